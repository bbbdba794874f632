/*
 * Starts the editor through EditorFixture on a small WordML body and runs commands by id with
 * f.run, changing the caret or selection on the event thread first with f.onEdt. The checks read
 * the plain text (each paragraph ends in "\n"), section counts, the bold attribute of single
 * characters and the caret. The undo checks rely on how many steps each command and each piece of
 * typing leaves on the undo stack.
 */
package com.tf.write.editor.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.write.editor.EditorFixture;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.XML;

import java.awt.event.KeyEvent;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Cut, Paste and Section Break from the Edit and Insert menus of a started editor change the
 * document as they say, and Edit → Undo takes each back; the caret keys move the caret as the
 * user expects. Needs a display.
 */
class EditCommandsTest {

  @TempDir
  Path dir;

  /**
   * Reads bold from the character element at an offset.
   */
  private static boolean bold(EditorFixture f, int offset) {
    return ElementUtil.isBold(f.document().getCharacterElement(offset).getAttributes(), AttributeKey.Option,
        AttributeValue.True);
  }

  @Test
  void cutPasteAndSectionBreakUndoOneByOne() throws Exception {
    try (EditorFixture f = new EditorFixture(dir,
        "<w:p><w:r><w:rPr><w:b/></w:rPr><w:t>Hello</w:t></w:r><w:r><w:t> world</w:t></w:r></w:p>")) {
      // The range 0..6 is "Hello " together with its space, which leaves "world".
      f.onEdt(() -> f.editContext().select(0, 6));
      assertTrue(f.run("Cut"));
      assertEquals("world\n", f.text());
      // Offset 5 is the end of "world".
      f.onEdt(() -> f.editContext().setCaretPosition(5));
      assertTrue(f.run("Paste"));
      assertEquals("worldHello \n", f.text());
      // The pasted "H" at offset 5 kept its bold, while the "w" at 0 stayed plain.
      assertTrue(bold(f, 5));
      assertFalse(bold(f, 0));

      f.onEdt(() -> f.editContext().setCaretPosition(5));
      assertTrue(f.run("SectionBreak"));
      assertEquals(2, f.document().getElements(0, f.document().getLength(), XML.Tag.SECTION).size());

      // The three Undos take back the section break, the paste and the cut, in that order,
      // restoring the bold as well.
      assertTrue(f.run("Undo"));
      assertEquals(1, f.document().getElements(0, f.document().getLength(), XML.Tag.SECTION).size());
      assertTrue(f.run("Undo"));
      assertEquals("world\n", f.text());
      assertTrue(f.run("Undo"));
      assertEquals("Hello world\n", f.text());
      assertTrue(bold(f, 0));
    }
  }

  @Test
  void undoPutsTheCaretWhereTheTypingBeganAndRedoAfterIt() throws Exception {
    try (EditorFixture f = new EditorFixture(dir, "<w:p><w:r><w:t>Lamp end</w:t></w:r></w:p><w:p><w:r><w:t>Signed,</w:t></w:r></w:p>")) {
      // Offset 4 is right after "Lamp"; the eight typed characters make the inserted text span
      // 4..12.
      f.onEdt(() -> f.editContext().setCaretPosition(4));
      f.type(" Lantern");
      assertEquals("Lamp Lantern end\nSigned,\n", f.text());
      // A loop is used because typing may leave more than one undo step.
      while (!f.text().startsWith("Lamp end"))
        assertTrue(f.run("Undo"));
      // Undo returns the caret to where the typing began, 4.
      assertEquals(4, (int) EditorFixture.edt(() -> f.editContext().getCaretPosition()));
      while (!f.text().startsWith("Lamp Lantern end"))
        assertTrue(f.run("Redo"));
      // Redo leaves the caret after the retyped text: 4 + 8 = 12.
      assertEquals(12, (int) EditorFixture.edt(() -> f.editContext().getCaretPosition()));
    }
  }

  @Test
  void undoAndRedoMoveACaretThatStoodAwayFromTheEdit() throws Exception {
    try (EditorFixture f = new EditorFixture(dir, "<w:p><w:r><w:t>Lamp end</w:t></w:r></w:p>")) {
      // Offset 8 is the end of "Lamp end", so the text becomes "Lamp end Lantern", 16 characters
      // long.
      f.onEdt(() -> f.editContext().setCaretPosition(8));
      f.type(" Lantern");
      f.onEdt(() -> f.editContext().setCaretPosition(0));
      assertTrue(f.run("Undo"));
      // The caret moves from 0 to 15, where the undone edit was (the last typed letter), instead
      // of staying where it stood.
      assertEquals(15, (int) EditorFixture.edt(() -> f.editContext().getCaretPosition()));
      f.onEdt(() -> f.editContext().setCaretPosition(0));
      assertTrue(f.run("Redo"));
      // After Redo, the caret stands past the restored letter, at 16.
      assertEquals(16, (int) EditorFixture.edt(() -> f.editContext().getCaretPosition()));
    }
  }

  /** Presses a key in the editor as the user does: its key handler, then the window's key bindings. */
  private static void key(EditorFixture f, int code, int modifiers) {
    // Only KEY_PRESSED is sent, with CHAR_UNDEFINED, so no character is typed.
    f.editContext().dispatchEvent(new KeyEvent(f.editContext(), KeyEvent.KEY_PRESSED, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED));
  }

  @Test
  void ctrlArrowsMoveTheCaretByWordsAndParagraphs() throws Exception {
    // In "one two, three", "two" starts at 4 and "three" at 9; "next" starts at 15, after 14
    // letters and the paragraph mark.
    try (EditorFixture f = new EditorFixture(dir, "<w:p><w:r><w:t>one two, three</w:t></w:r></w:p><w:p><w:r><w:t>next</w:t></w:r></w:p>")) {
      int ctrl = KeyEvent.CTRL_DOWN_MASK;
      int shift = KeyEvent.SHIFT_DOWN_MASK;
      f.onEdt(() -> {
        f.editContext().setCaretPosition(1);
        key(f, KeyEvent.VK_RIGHT, ctrl);
      });
      assertEquals(4, f.editContext().getCaretPosition());
      // The selection extends over "two, ", with the comma and space going along with the word.
      f.onEdt(() -> key(f, KeyEvent.VK_RIGHT, ctrl | shift));
      assertEquals(4, f.editContext().getSelectionStart());
      assertEquals(9, f.editContext().getSelectionEnd());
      f.onEdt(() -> key(f, KeyEvent.VK_LEFT, ctrl));
      assertEquals(4, f.editContext().getCaretPosition());
      // Ctrl+Down goes to the start of the next paragraph.
      f.onEdt(() -> key(f, KeyEvent.VK_DOWN, ctrl));
      assertEquals(15, f.editContext().getCaretPosition());
      // From 15, Ctrl+Shift+Up selects back to the start of the previous paragraph.
      f.onEdt(() -> key(f, KeyEvent.VK_UP, ctrl | shift));
      assertEquals(0, f.editContext().getSelectionStart());
      assertEquals(15, f.editContext().getSelectionEnd());
    }
  }

  @Test
  void downFromAHeadingGoesToTheNextParagraph() throws Exception {
    try (EditorFixture f = new EditorFixture(dir, "<w:p><w:pPr><w:pStyle w:val=\"Heading1\"/></w:pPr><w:r><w:t>Head</w:t>"
        + "</w:r></w:p><w:p><w:r><w:t>one</w:t></w:r></w:p><w:p><w:r><w:t>two</w:t></w:r></w:p>")) {
      f.onEdt(() -> {
        f.editContext().setCaretPosition(2);
        key(f, KeyEvent.VK_DOWN, 0);
      });
      // "Head" and its mark take offsets 0..4, so the paragraph right after the heading starts at
      // 5; Down must not skip it.
      assertEquals(5, f.document().getParagraphElement(f.editContext().getCaretPosition()).getStartOffset());
    }
  }
}
