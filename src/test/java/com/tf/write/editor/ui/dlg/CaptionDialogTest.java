package com.tf.write.editor.ui.dlg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.tf.write.editor.EditorFixture;
import com.tf.write.model.XML$Tag;
import com.tf.write.viewer.ui.dlg.BaseDialog;

import java.nio.file.Path;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Insert, Caption run from its menu item in the started editor, with a new label (a label with a
 * backslash is refused first) and a numbering format chosen in their dialogs: the caption text
 * and its SEQ field go in at the caret. Needs a display.
 */
class CaptionDialogTest {

  private static void label(EditorFixture ed, String text) {
    ed.answer(d -> {
      ((JTextField) ((BaseDialog) d).getControl("IDC_TXT_LABEL")).setText(text);
      EditorFixture.click(d, "IDC_BTN_OK");
    });
  }

  @Test
  void insertsANewLabelWithItsNumberingField(@TempDir Path dir) throws Exception {
    try (EditorFixture ed = new EditorFixture(dir, "<w:p><w:r><w:t>Figure text</w:t></w:r></w:p>")) {
      ed.onEdt(() -> ed.editContext().setCaretPosition(0));
      ed.answer(d -> EditorFixture.click(d, "IDC_BTN_NEW_LABEL"));
      label(ed, "A\\B");
      ed.answer(message -> message.dispose());
      label(ed, "Chart");
      ed.answer(d -> EditorFixture.click(d, "IDC_BTN_NUMBERING"));
      ed.answer(d -> {
        JComboBox<?> format = (JComboBox<?>) ((BaseDialog) d).getControl("IDC_CMB_FORMAT");
        format.setSelectedIndex(2);
        EditorFixture.click(d, "IDC_BTN_OK");
      });
      ed.answer(d -> EditorFixture.click(d, "IDC_BTN_OK"));
      ed.run("Caption");
      assertEquals("Chart \u0013SEQ Chart \\* alphabetic\u0014a\u0015Figure text\n", ed.text());
    }
  }

  @Test
  void putsACaptionAboveATableBeforeIt(@TempDir Path dir) throws Exception {
    try (EditorFixture ed = new EditorFixture(dir, "<w:p><w:r><w:t>Before</w:t></w:r></w:p>"
        + "<w:tbl><w:tr><w:tc><w:p><w:r><w:t>cell</w:t></w:r></w:p></w:tc></w:tr></w:tbl><w:p/>")) {
      ed.onEdt(() -> ed.editContext().setCaretPosition(8));
      ed.answer(d -> {
        ((JComboBox<?>) ((BaseDialog) d).getControl("IDC_CMB_POSITION")).setSelectedIndex(0);
        EditorFixture.click(d, "IDC_BTN_OK");
      });
      ed.run("Caption");
      assertEquals("Before\nTable \u0013SEQ Table \\* ARABIC\u00141\u0015\ncell\n\n", ed.text());
      assertNull(ed.document().getElement(7, XML$Tag.CELL));
    }
  }
}
