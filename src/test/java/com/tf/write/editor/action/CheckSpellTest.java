/*
 * Runs Tools, Spelling and the background spell marks on a started editor through EditorFixture.
 * Dialog answers are queued in advance with f.answer, one callback for each dialog in the order
 * the dialogs open. Marks are measured by painting the editor into an offscreen image and counting
 * pure red pixels. Because the first paint starts the check, those tests paint twice and count
 * only the second time. The right-click tests press mouse button 3 at the view rectangle of an
 * offset and read the SuggestComboBox that the editor adds to itself.
 */
package com.tf.write.editor.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.write.editor.EditorFixture;
import com.tf.write.viewer.ui.control.SuggestComboBox;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tools, Spelling as the editor runs it (CheckSpell through SpellCheckInvoker and
 * WriteWordIterator into the speller), with its dialogs answered as a user would. Needs a display
 * (run under xvfb-run).
 */
class CheckSpellTest {

  @Test
  void changeReplacesTheMisspeltWordWithTheSuggestion(@TempDir Path dir) throws Exception {
    // The text "quick brwn" is followed directly by "fox" inside a bookmark, with no space between
    // them.
    try (EditorFixture f = new EditorFixture(dir,
        "<w:p><w:r><w:t>quick brwn</w:t></w:r><aml:annotation aml:id=\"0\" w:type=\"Word.Bookmark.Start\" w:name=\"m\"/>"
        + "<w:r><w:t>fox</w:t></w:r><aml:annotation aml:id=\"0\" w:type=\"Word.Bookmark.End\"/></w:p>")) {
      List<String> offered = new ArrayList<>();
      AtomicReference<String> selected = new AtomicReference<>();
      AtomicReference<String> title = new AtomicReference<>();
      // This runs while the speller dialog is open; it records the title, the offered words and
      // the editor's selection, and then presses Change.
      f.answer(speller -> {
        title.set(((JDialog) speller).getTitle());
        JList<?> list = find(speller, JList.class).get(0);
        for (int i = 0; i < list.getModel().getSize(); i++)
          offered.add(String.valueOf(list.getModel().getElementAt(i)));
        // 6..10 is "brwn" in "quick brwn", so the speller selected the misspelt word in the
        // editor.
        selected.set(f.editContext().getSelectionStart() + ".." + f.editContext().getSelectionEnd());
        for (AbstractButton b : find(speller, AbstractButton.class))
          if ("Change".equals(b.getText()))
            b.doClick();
      });
      // The second dialog is a JOptionPane; setting its value to OK answers it as a click on OK
      // does.
      f.answer(done -> ((JOptionPane) ((JDialog) done).getContentPane().getComponent(0)).setValue(JOptionPane.OK_OPTION));
      assertTrue(f.run("CheckSpell"));
      assertEquals("Spelling", title.get());
      assertEquals("6..10", selected.get());
      assertTrue(offered.contains("brown"), offered.toString());
      assertEquals("quick " + offered.get(0) + "\uFEFFfox\uFEFF", f.document().getText(0, f.document().getLength()));
    }
  }

  @Test
  void marksFollowTheTextAsItIsOpenedAndTyped(@TempDir Path dir) throws Exception {
    try (EditorFixture f = new EditorFixture(dir, "<w:p><w:r><w:t>quick brwn fox</w:t></w:r></w:p>")) {
      // the first paint of the window starts the check
      EditorFixture.edt(() -> redPixels(f.editContext()));
      // The count from the second paint, taken after the check has run, is the baseline.
      int opened = EditorFixture.edt(() -> redPixels(f.editContext()));
      assertTrue(opened > 0);
      // The keys go to the end of the document, so " jumpd" becomes a new misspelt word that
      // should gain a mark.
      f.onEdt(() -> {
        f.editContext().setCaretPosition(f.editContext().getDocument().getLength());
        for (char c : " jumpd".toCharArray())
          f.editContext().dispatchEvent(new KeyEvent(f.editContext(), KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
      });
      assertTrue(EditorFixture.edt(() -> redPixels(f.editContext())) > opened);
    }
  }

  @Test
  void aWordBeforeANoteIsCheckedWithoutTheNotesText(@TempDir Path dir) throws Exception {
    try (EditorFixture f = new EditorFixture(dir, "<w:p><w:r><w:t>Two</w:t></w:r><w:r><w:footnote><w:p><w:r><w:t>third</w:t></w:r></w:p>"
        + "</w:footnote></w:r></w:p>")) {
      EditorFixture.edt(() -> redPixels(f.editContext()));
      // No red pixels at all means "Two" was not joined with the footnote's "third" into one word.
      assertEquals(0, EditorFixture.edt(() -> redPixels(f.editContext())));
    }
  }

  @Test
  void aCommentedWordIsCheckedWithoutItsMarksAndNote(@TempDir Path dir) throws Exception {
    // The format arguments are %1$s for the comment id, %2$s for the commented word and %3$s for
    // the note's text.
    String comment = "<w:p><aml:annotation aml:id=\"%1$s\" w:type=\"Word.Comment.Start\"/><w:r><w:t>%2$s</w:t></w:r>"
        + "<aml:annotation aml:id=\"%1$s\" w:type=\"Word.Comment.End\"/><w:r><aml:annotation aml:id=\"%1$s\" w:type=\"Word.Comment\""
        + " aml:author=\"Ann\"><aml:content><w:p><w:r><w:t>%3$s</w:t></w:r></w:p></aml:content></aml:annotation></w:r></w:p>";
    try (EditorFixture f = new EditorFixture(dir, String.format(comment, 1, "gamma", "First note") + String.format(comment, 2, "brwn", "Third note"))) {
      EditorFixture.edt(() -> redPixels(f.editContext()));
      int brwn = f.text().indexOf("brwn");
      List<String> offered = new ArrayList<>();
      // Each click lands one letter into the word, first "gamma" and then "brwn".
      for (int at : new int[] {f.text().indexOf("gamma") + 1, brwn + 1}) {
        EditorFixture.edt(() -> {
          Rectangle r = f.editContext().getTextUI().modelToView(f.editContext(), at);
          // The press is made at the vertical middle of the caret rectangle, one pixel to the
          // right of it.
          f.editContext().dispatchEvent(new MouseEvent(f.editContext(), MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
              r.x + 1, r.y + r.height / 2, 1, false, MouseEvent.BUTTON3));
          for (SuggestComboBox box : find(f.editContext(), SuggestComboBox.class)) {
            offered.add(box.getSelectionStart() + ".." + box.getSelectionEnd());
            // Each box is removed after it is recorded, so the next click starts with no box in
            // the editor.
            f.editContext().remove(box);
          }
          return null;
        });
      }
      // Only "brwn" offers suggestions, and the range is exactly its four letters, with no comment
      // marks included.
      assertEquals(List.of(brwn + ".." + (brwn + 4)), offered);
    }
  }

  /** Counts the pixels of the spell marks the editor paints. */
  private static int redPixels(Component c) {
    BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
    c.paint(image.getGraphics());
    // Only exact 0xFF0000 (the alpha byte is masked off) counts, so the number is a relative
    // measure for comparing paints, not the mark's full area.
    int n = 0;
    for (int rgb : image.getRGB(0, 0, c.getWidth(), c.getHeight(), null, 0, c.getWidth()))
      n += (rgb & 0xFFFFFF) == 0xFF0000 ? 1 : 0;
    return n;
  }

  @Test
  void aRightClickOnAMarkedWordOffersItsSuggestionsAndAChoiceReplacesIt(@TempDir Path dir) throws Exception {
    try (EditorFixture f = new EditorFixture(dir, "<w:p><w:r><w:t>This is teh word.</w:t></w:r></w:p>")) {
      assertTrue(f.run("CheckSpell")); // its dialogs closed, the misspelt words are marked
      SuggestComboBox box = EditorFixture.edt(() -> {
        // Offset 9 lies inside "teh", which spans 8..11.
        Rectangle r = f.editContext().getTextUI().modelToView(f.editContext(), 9);
        f.editContext().dispatchEvent(new MouseEvent(f.editContext(), MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
            r.x + 1, r.y + r.height / 2, 1, false, MouseEvent.BUTTON3));
        return find(f.editContext(), SuggestComboBox.class).get(0);
      });
      assertEquals("8..11", box.getSelectionStart() + ".." + box.getSelectionEnd());
      // Choosing an item replaces the word at once.
      f.onEdt(() -> box.setSelectedItem("the"));
      assertEquals("This is the word.", f.document().getText(0, f.document().getLength()));
      // After a choice, the suggestion box is removed from the editor.
      assertEquals(0, f.editContext().getComponentCount());
    }
  }

  /**
   * Searches depth-first through nested containers, listing a parent before its children.
   */
  private static <T> List<T> find(Container c, Class<T> type) {
    List<T> out = new ArrayList<>();
    for (Component k : c.getComponents()) {
      if (type.isInstance(k))
        out.add(type.cast(k));
      if (k instanceof Container)
        out.addAll(find((Container) k, type));
    }
    return out;
  }
}
