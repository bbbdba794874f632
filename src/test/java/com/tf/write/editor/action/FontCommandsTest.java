/*
 * Drives the started editor's font commands and checks what they do to the document and the
 * controls. Each test builds an EditorFixture from a WordML body and makes selections and
 * dispatches events on the event thread. It runs actions by name, then reads the result from the
 * character elements or from the WordML that WordMLWriter writes. The Bold tests poll until the
 * timer-driven menu item and toolbar button agree.
 */
package com.tf.write.editor.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.common.control.TFColorChooser;
import com.tf.write.WriteAction;
import com.tf.write.editor.EditorFixture;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.WordMLWriter;
import com.tf.write.util.ComponentLookup;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.StringWriter;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Increase Font, Decrease Font and Clear Formatting from the menus of the started editor: the
 * sizes step through the font size list on the selection only, and clearing drops the run
 * formatting but keeps a field whole. Needs a display.
 */
class FontCommandsTest {

  /**
   * A bold run "Bold twelve" with w:sz 24, then a PAGE field whose result is "1"; the tests rely
   * on the text starting at offset 0 and the field coming after it.
   */
  private static final String BODY = "<w:p><w:r><w:rPr><w:b/><w:sz w:val=\"24\"/></w:rPr><w:t>Bold twelve</w:t></w:r>"
      + "<w:r><w:fldChar w:fldCharType=\"begin\"/></w:r><w:r><w:instrText> PAGE </w:instrText></w:r>"
      + "<w:r><w:fldChar w:fldCharType=\"separate\"/></w:r><w:r><w:t>1</w:t></w:r><w:r><w:fldChar w:fldCharType=\"end\"/></w:r></w:p>";

  /**
   * Reads the size through ElementUtil.getFontSize from the character element at the offset; the
   * asserts compare it in the same units as w:sz, so the first run reads 24.
   */
  private static int size(EditorFixture ed, int offset) {
    return ElementUtil.getFontSize(ed.document().getCharacterElement(offset).getAttributes(), AttributeKey.Option,
        AttributeValue.True);
  }

  @Test
  void stepsTheSizeOfTheSelectionAndClearsItsFormatting(@TempDir Path dir) throws Exception {
    try (EditorFixture ed = new EditorFixture(dir, BODY)) {
      // Offsets 0 to 4 cover "Bold" only, so offset 5 ("twelve") must keep 24 while offset 0 goes
      // to 28.
      ed.onEdt(() -> ed.editContext().select(0, 4));
      ed.run("IncreaseFont");
      assertEquals(28, size(ed, 0));
      assertEquals(24, size(ed, 5));
      ed.run("DecreaseFont");
      // Two steps down from 28 are expected to land on 22, not on 20, because the sizes follow the
      // editor's font size list rather than a fixed step.
      ed.run("DecreaseFont");
      assertEquals(22, size(ed, 0));

      ed.onEdt(() -> ed.editContext().select(0, ed.document().getLength()));
      // ClearFormat runs over the whole document length, so the field runs are inside the
      // selection too.
      ed.run("ClearFormat");
      assertFalse(ElementUtil.isBold(ed.document().getCharacterElement(0).getAttributes(), AttributeKey.Option,
          AttributeValue.True));
      // 20 is the size the test expects once the run's own w:sz is gone.
      assertEquals(20, size(ed, 0));
      // Finds the first U+0013 character in the editor text and checks that its element still
      // carries a field marker, so clearing did not break the field apart.
      assertNotNull(ElementUtil.getFieldMarker(ed.document().getCharacterElement(ed.text().indexOf('\u0013')).getAttributes()));
    }
  }

  @Test
  void onePressIsOneSizeStepWhenTheSelectionStartsInsideARun(@TempDir Path dir) throws Exception {
    try (EditorFixture ed = new EditorFixture(dir, BODY)) {
      // Offsets 5 to 11 are "twelve", which starts in the middle of the "Bold twelve" run; one
      // press must give exactly one step, 24 to 28.
      ed.onEdt(() -> ed.editContext().select(5, 11));
      ed.run("IncreaseFont");
      assertEquals(28, size(ed, 5));
      ed.onEdt(() -> ed.editContext().select(6, 11));
      ed.run("DecreaseFont");
      assertEquals(24, size(ed, 6));
      // Offset 5 keeps 28 because the second selection starts at 6, so only "welve" steps back
      // down to 24.
      assertEquals(28, size(ed, 5));
    }
  }

  @Test
  void theFontColorOfTheFormattingToolbarColoursTheSelectionWithThePickedColour(@TempDir Path dir) throws Exception {
    try (EditorFixture ed = new EditorFixture(dir, BODY)) {
      ed.onEdt(() -> {
        ed.editContext().select(0, 4);
        ((TFColorChooser) ComponentLookup.find(ed.editor().getToolbar(2), "CharColor")).doClick(0);
        // Clicking the chooser opens its palette as a popup, which heads the menu selection path;
        // the colour button is then picked by its position in the palette's first panel.
        JPopupMenu palette = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
        ((JButton) ((JPanel) palette.getComponent(0)).getComponent(8)).doClick(0);
      });
      StringWriter xml = new StringWriter();
      WordMLWriter.write(ed.document(), xml);
      // The substring ties the picked colour and the unchanged size 24 to a run that holds "Bold"
      // alone.
      assertTrue(xml.toString().contains("<w:color w:val=\"FF2626\"/><w:sz w:val=\"24\"/></w:rPr><w:t>Bold</w:t>"), xml.toString());
    }
  }

  @Test
  void theSymbolFontKeySetsTheSelectionInSymbol(@TempDir Path dir) throws Exception {
    try (EditorFixture ed = new EditorFixture(dir, BODY)) {
      ed.onEdt(() -> {
        ed.editContext().select(0, 4);
        // Ctrl+Shift+Q is dispatched as a KEY_PRESSED straight to the edit context; the expected
        // WordML has Symbol in all four rFonts slots and in wx:font, with the bold and size kept.
        ed.editContext().dispatchEvent(new KeyEvent(ed.editContext(), KeyEvent.KEY_PRESSED, 0,
            InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_Q, KeyEvent.CHAR_UNDEFINED));
      });
      StringWriter xml = new StringWriter();
      WordMLWriter.write(ed.document(), xml);
      assertTrue(xml.toString().contains("<w:rFonts w:ascii=\"Symbol\" w:h-ansi=\"Symbol\" w:fareast=\"Symbol\" w:cs=\"Symbol\"/>"
          + "<w:b/><w:sz w:val=\"24\"/><wx:font wx:val=\"Symbol\"/></w:rPr><w:t>Bold</w:t>"), xml.toString());
    }
  }

  /**
   * Returns whether Format > Bold and the Formatting toolbar's B show a check (null while the two
   * differ), once the timer that refreshes the controls has shown the state expected, or after 3 s.
   */
  private static Boolean boldChecked(EditorFixture ed, boolean expected) throws Exception {
    Boolean checked = null;
    // At most 30 polls of 100 ms give the 3 s limit; checked starts as null, so the first poll
    // always runs, and the loop stops early once it reads the expected value.
    for (int i = 0; i < 30 && !Boolean.valueOf(expected).equals(checked); i++) {
      Thread.sleep(100);
      checked = EditorFixture.edt(() -> {
        boolean item = ((WriteAction) ed.editor().getActions().get("CharBold")).isSelected();
        AbstractButton b = (AbstractButton) ComponentLookup.find(ed.editor().getToolbar(2), "CharBold");
        // A null result means the action's check and the toolbar button disagree, so
        // assertEquals(true or false, …) fails on any mismatch.
        return b.isSelected() != item ? null : item;
      });
    }
    return checked;
  }

  @Test
  void theBoldCheckFollowsTheTextAfterBoldUndoAndRedo(@TempDir Path dir) throws Exception {
    try (EditorFixture ed = new EditorFixture(dir, "<w:p><w:r><w:t>Hello brave world</w:t></w:r></w:p>")) {
      ed.onEdt(() -> ed.editContext().select(6, 11));
      assertEquals(false, boldChecked(ed, false));
      ed.run("CharBold");
      assertTrue(ElementUtil.isBold(ed.document().getCharacterElement(6).getAttributes(), AttributeKey.Option, AttributeValue.True));
      assertEquals(true, boldChecked(ed, true));
      ed.run("Undo");
      assertFalse(ElementUtil.isBold(ed.document().getCharacterElement(6).getAttributes(), AttributeKey.Option, AttributeValue.True));
      assertEquals(false, boldChecked(ed, false));
      ed.run("Redo");
      assertEquals(true, boldChecked(ed, true));
      // With the caret at 8, inside "brave", the check must follow the text at the caret after the
      // undo.
      ed.onEdt(() -> ed.editContext().setCaretPosition(8));
      ed.run("Undo");
      assertEquals(false, boldChecked(ed, false));

      // At a caret Bold sets the format of the text typed next alone.
      ed.onEdt(() -> ed.editContext().setCaretPosition(2));
      assertEquals(false, boldChecked(ed, false));
      ed.run("CharBold");
      assertEquals(true, boldChecked(ed, true));
      // Offset 1 stays plain while the check shows bold, because at a caret Bold only changes the
      // pending format.
      assertFalse(ElementUtil.isBold(ed.document().getCharacterElement(1).getAttributes(), AttributeKey.Option, AttributeValue.True));
    }
  }

  @Test
  void theBoldCheckFollowsTextSelectedBackwards(@TempDir Path dir) throws Exception {
    try (EditorFixture ed = new EditorFixture(dir, "<w:p><w:r><w:t>one </w:t></w:r><w:r><w:rPr><w:b/></w:rPr><w:t>bold</w:t></w:r><w:r><w:t> two three</w:t></w:r></w:p>")) {
      // The start (8) lies after the end (4), and the range spans "bold" at offsets 4 to 7; the
      // check must read the bold run whichever way the range runs.
      ed.onEdt(() -> ed.editContext().select(8, 4));
      assertEquals(true, boldChecked(ed, true));
      // From 12 back to 9 spans "two" in the plain run.
      ed.onEdt(() -> ed.editContext().select(12, 9));
      assertEquals(false, boldChecked(ed, false));
      ed.run("CharBold");
      assertEquals(true, boldChecked(ed, true));
    }
  }
}
