package com.tf.write.model;

import com.tf.write.AutoCorrectSettings;
import com.tf.write.model.event.DocumentEvent2;
import com.tf.write.model.event.DocumentListener2;
import com.tf.write.viewer.ui.control.SuggestComboBox;
import com.tf.xcom.nspeller.SpellerManager;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.Position;

/**
 * The background spell check of an editor: marks the misspelt words of its document with a red
 * wavy line under them.
 */
public class SpellChecker {

  private final EditContext editor;

  /** The start and end of each misspelt word; positions follow the edits. */
  private final List<Position[]> marks = new ArrayList<>();

  /** Whether a check of the edits made so far is queued. */
  private boolean queued;

  /**
   * Constructor. While checking as you type is on, the document is checked now and again after
   * its edits, and so is each document the editor shows next.
   * @param editor the editor whose document is checked
   */
  public SpellChecker(EditContext editor) {
    this.editor = editor;
    DocumentListener2 edits = new DocumentListener2() {
      @Override
      public void insertUpdate(DocumentEvent2 e) {
        follow();
      }

      @Override
      public void removeUpdate(DocumentEvent2 e) {
        follow();
      }

      @Override
      public void changeUpdate(DocumentEvent2 e) {
      }
    };
    editor.getDocument().addDocumentListener(edits);
    editor.addPropertyChangeListener("document", e -> {
      ((XMLDocument) e.getOldValue()).removeDocumentListener(edits);
      editor.getDocument().addDocumentListener(edits);
      follow();
    });
    follow();
  }

  /** Checks the document once the edits under way are done, while checking as you type is on. */
  private void follow() {
    if (AutoCorrectSettings.backgroundSpellCheck && !queued) {
      queued = true;
      SwingUtilities.invokeLater(() -> {
        queued = false;
        checkAll();
      });
    }
  }

  /** Checks every word of the document and marks the misspelt ones. */
  public void checkAll() {
    clear(false);
    XMLDocument doc = editor.getDocument();
    try {
      String text = doc.getText(0, doc.getLength());
      // A note's or comment's text follows the word before its mark, and the marks of comments
      // and bookmarks are no part of a word: words end where one of them starts or ends.
      TreeSet<Integer> cuts = new TreeSet<>();
      for (XML$Tag tag : new XML$Tag[] {XML$Tag.FOOTNOTE, XML$Tag.ENDNOTE, XML$Tag.ANNOTATION}) {
        for (Element n : doc.getElements(0, text.length(), tag)) {
          cuts.add(n.getStartOffset());
          cuts.add(n.getEndOffset());
        }
      }
      BreakIterator words = BreakIterator.getWordInstance();
      words.setText(text);
      for (int s = words.first(), e = words.next(); e != BreakIterator.DONE; s = e, e = words.next()) {
        Integer cut = cuts.higher(s);
        if (cut != null && cut < e) {
          e = cut;
          words.preceding(cut + 1);
        }
        if (Character.isLetter(text.charAt(s)) && SpellerManager.getInstance().isMisspelt(text.substring(s, e))) {
          marks.add(new Position[] {doc.createPosition(s), doc.createPosition(e)});
        }
      }
    } catch (DocumentException ex) {
      // offsets of the document are valid
    }
    editor.repaint();
  }

  /**
   * Removes the marks.
   * @param repaint true to show the editor without them at once
   */
  public void clear(boolean repaint) {
    marks.clear();
    if (repaint) {
      editor.repaint();
    }
  }

  /**
   * Offers the speller's suggestions for the marked word at a point of the editor in a
   * SuggestComboBox under the word; choosing one runs the editor's Suggest command, which puts it
   * in the word's place.
   */
  public void showSuggestions(Point p) {
    int at = editor.getTextUI().viewToModel(editor, p);
    Action suggest = null;
    for (Container c = editor.getParent(); c != null && suggest == null; c = c.getParent()) {
      suggest = c instanceof JComponent ? ((JComponent) c).getActionMap().get("Suggest") : null;
    }
    for (Position[] m : marks) {
      int s = m[0].getOffset();
      int e = m[1].getOffset();
      if (at < s || at > e) {
        continue;
      }
      try {
        List<String> words = SpellerManager.getInstance().suggest(editor.getDocument().getText(s, e - s));
        Rectangle r = editor.getTextUI().modelToView(editor, s);
        SuggestComboBox box = new SuggestComboBox(words.toArray(new String[0]), s, e);
        box.setBounds(r.x, r.y + r.height, box.getPreferredSize().width, box.getPreferredSize().height);
        // the word keeps no mark once replaced; listeners run last added first
        box.addActionListener(ev -> {
          marks.remove(m);
          editor.remove(box);
          editor.repaint();
        });
        box.addActionListener(suggest);
        box.addPopupMenuListener(new PopupMenuListener() {
          public void popupMenuWillBecomeVisible(PopupMenuEvent ev) {
          }

          public void popupMenuWillBecomeInvisible(PopupMenuEvent ev) {
          }

          public void popupMenuCanceled(PopupMenuEvent ev) {
            editor.remove(box);
            editor.repaint();
          }
        });
        editor.add(box);
        box.showPopup();
      } catch (DocumentException ex) {
        // offsets of the marks are valid
      }
      return;
    }
  }

  /** Draws the marks of the words on one line each. */
  void paint(Graphics g) {
    g.setColor(Color.RED);
    for (Position[] m : marks) {
      try {
        Rectangle a = editor.getTextUI().modelToView(editor, m[0].getOffset());
        Rectangle b = editor.getTextUI().modelToView(editor, m[1].getOffset());
        int y = a.y + a.height - 2;
        for (int x = a.x; x + 2 <= b.x; x += 4) {
          g.drawLine(x, y, x + 2, y + 2);
          g.drawLine(x + 2, y + 2, x + 4, y);
        }
      } catch (DocumentException ex) {
        // the word is gone
      }
    }
  }
}
