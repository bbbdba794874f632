package com.tf.write.editor.ui.dlg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.write.editor.EditorFixture;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeMap2;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.ElementUtil;
import com.tf.write.viewer.ui.dlg.BaseDialog;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Format, Drop Cap run from its menu item in the started editor: the paragraph's first letter
 * goes into a drop cap frame paragraph before it, sized to the lines chosen; lines out of range
 * are refused, and a field with no result at the paragraph start is passed over. Needs a display.
 */
class DropCapDialogTest {

  private static final String TEXT = "Hello world, a paragraph long enough to run over more than one line of the page so"
      + " that a dropped capital has lines to sit beside.";

  private static void answer(EditorFixture ed, double lines) {
    ed.answer(d -> {
      EditorFixture.click(d, "IDC_DROPPED");
      ((BaseDialog) d).setSpinValue("IDC_SPN_LINES", lines);
      EditorFixture.click(d, "IDC_BTN_OK");
    });
  }

  @Test
  void dropsTheFirstLetterIntoAFrameUnlessTheLinesAreOutOfRange(@TempDir Path dir) throws Exception {
    try (EditorFixture ed = new EditorFixture(dir, "<w:p><w:r><w:t>" + TEXT + "</w:t></w:r></w:p>")) {
      ed.onEdt(() -> ed.editContext().setCaretPosition(3));
      answer(ed, 11);
      ed.answer(message -> message.dispose());
      ed.answer(d -> EditorFixture.click(d, "IDC_BTN_CANCEL"));
      ed.run("DropCap");
      assertEquals(TEXT + "\n", ed.text());

      answer(ed, 3);
      ed.run("DropCap");
      assertEquals("H\n" + TEXT.substring(1) + "\n", ed.text());
      AttributeMap2 frame = ed.document().getParagraphElement(0).getAttributes();
      assertEquals("drop", frame.getAttribute(ElementUtil.FRAME_ATTR_1, AttributeKey.ItselfOrFinal, AttributeValue.False));
      assertEquals("3", frame.getAttribute(ElementUtil.FRAME_ATTR_2, AttributeKey.ItselfOrFinal, AttributeValue.False));
      // The letter is sized to the three lines it drops beside, so it is far larger than the text.
      int letter = ElementUtil.getFontSize(ed.document().getCharacterElement(0).getAttributes(), AttributeKey.Option,
          AttributeValue.True);
      int text = ElementUtil.getFontSize(ed.document().getCharacterElement(3).getAttributes(), AttributeKey.Option,
          AttributeValue.True);
      assertTrue(letter > 2 * text, letter + " against " + text);
    }
  }

  @Test
  void aSelectionInTheParagraphKeepsItsText(@TempDir Path dir) throws Exception {
    try (EditorFixture ed = new EditorFixture(dir, "<w:p><w:r><w:t>" + TEXT + "</w:t></w:r></w:p>")) {
      ed.onEdt(() -> ed.editContext().select(3, 8));
      answer(ed, 3);
      ed.run("DropCap");
      assertEquals("H\n" + TEXT.substring(1) + "\n", ed.text());
    }
  }

  @Test
  @Timeout(30)
  void aParagraphStartingWithAnEmptyFieldOffersTheLetterAfterIt(@TempDir Path dir) throws Exception {
    String field = "<w:r><w:fldChar w:fldCharType=\"begin\"/></w:r><w:r><w:instrText> TOC </w:instrText></w:r>"
        + "<w:r><w:fldChar w:fldCharType=\"separate\"/></w:r><w:r><w:fldChar w:fldCharType=\"end\"/></w:r>";
    try (EditorFixture ed = new EditorFixture(dir, "<w:p>" + field + "<w:r><w:t>Text</w:t></w:r></w:p>")) {
      ed.onEdt(() -> ed.editContext().setCaretPosition(ed.document().getLength() - 1));
      ed.answer(d -> EditorFixture.click(d, "IDC_BTN_CANCEL"));
      assertTrue(ed.run("DropCap"));
    }
  }

  @Test
  void typingOverASelectionAfterTheDropCapIsUndoneAsOneEdit(@TempDir Path dir) throws Exception {
    try (EditorFixture ed = new EditorFixture(dir, "<w:p><w:r><w:t>" + TEXT + "</w:t></w:r></w:p>")) {
      ed.onEdt(() -> ed.editContext().setCaretPosition(3));
      answer(ed, 3);
      ed.run("DropCap");
      ed.onEdt(() -> ed.editContext().select(2, 6));
      ed.type("J");
      assertEquals("H\nJ" + TEXT.substring(5) + "\n", ed.text());
      ed.run("Undo");
      assertEquals("H\n" + TEXT.substring(1) + "\n", ed.text());
    }
  }
}
