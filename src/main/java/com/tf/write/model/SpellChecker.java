package com.tf.write.model;

import com.tf.xcom.nspeller.SpellerManager;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.Position;

/**
 * The background spell check of an editor: marks the misspelt words of its document with a red
 * wavy line under them.
 */
public class SpellChecker {

  private final EditContext editor;

  /** The start and end of each misspelt word; positions follow the edits. */
  private final List<Position[]> marks = new ArrayList<>();

  /**
   * Constructor.
   * @param editor the editor whose document is checked
   */
  public SpellChecker(EditContext editor) {
    this.editor = editor;
  }

  /** Checks every word of the document and marks the misspelt ones. */
  public void checkAll() {
    clear(false);
    XMLDocument doc = editor.getDocument();
    try {
      String text = doc.getText(0, doc.getLength());
      BreakIterator words = BreakIterator.getWordInstance();
      words.setText(text);
      for (int s = words.first(), e = words.next(); e != BreakIterator.DONE; s = e, e = words.next()) {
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
