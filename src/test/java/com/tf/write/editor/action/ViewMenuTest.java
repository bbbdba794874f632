package com.tf.write.editor.action;

import static com.tf.write.editor.EditorFixture.edt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.write.WriteAction;
import com.tf.write.editor.EditorFixture;

import java.nio.file.Path;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The View menu, the Standard toolbar's zoom box and the print preview of the started editor,
 * run through their menu items and toolbars. Needs a display (run under xvfb-run).
 */
class ViewMenuTest {

  private static final String BODY = "<w:p><w:r><w:t>one</w:t></w:r></w:p><w:p><w:r><w:t>two</w:t></w:r></w:p>";

  @TempDir
  Path dir;

  /** Returns whether the menu item of the command shows a check, once the controls are updated. */
  private static boolean checked(EditorFixture ed, String id) throws Exception {
    return edt(() -> {
      ed.editor().updateMenus();
      return ((WriteAction) ed.editor().getActions().get(id)).isSelected();
    });
  }

  @Test
  void statusStripShowsAtStartAndViewStatusBarHidesItWithItsCheck() throws Exception {
    try (EditorFixture ed = new EditorFixture(dir, BODY)) {
      assertTrue(edt(() -> ed.editor().getPreviewPanel().isVisible()));
      assertTrue(checked(ed, "ShowHideStatusBar"));
      ed.run("ShowHideStatusBar");
      assertFalse(edt(() -> ed.editor().getPreviewPanel().isVisible()));
      assertFalse(checked(ed, "ShowHideStatusBar"));
    }
  }

  @Test
  void viewModeInUseIsChecked() throws Exception {
    try (EditorFixture ed = new EditorFixture(dir, BODY)) {
      ed.run("ViewNormal");
      assertTrue(checked(ed, "ViewNormal"));
      assertFalse(checked(ed, "ViewPrintLayout"));
    }
  }

  @Test
  void zoomBoxZoomsTheDocumentInItsView() throws Exception {
    try (EditorFixture ed = new EditorFixture(dir, BODY)) {
      JComboBox combo = edt(() -> ed.editor().getZoomCombos()[0]);
      ed.onEdt(() -> combo.setSelectedItem("200%"));
      assertEquals(2f, edt(() -> ed.editor().getDocumentPane().getCurrentEditor().getZoomRatio()));
      assertEquals(11, (int) edt(() -> ed.editor().getDocumentPane().getCurrentEditor().getLayoutMode()));
    }
  }

  @Test
  void closePreviewBringsBackThePrintLayout() throws Exception {
    try (EditorFixture ed = new EditorFixture(dir, BODY)) {
      ed.run("ViewPrintLayout");
      ed.run("PrintPreview");
      ed.run("PreviewClose");
      assertEquals(11, (int) edt(() -> ed.editor().getDocumentPane().getCurrentEditor().getLayoutMode()));
    }
  }
}
