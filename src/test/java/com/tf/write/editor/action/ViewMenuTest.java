/*
 * Drives the started editor's view commands through an EditorFixture and reads the results back on
 * the event dispatch thread, through edt (which returns a value) or onEdt (which does not). Each
 * test opens its own fixture over the two-paragraph BODY in a JUnit temporary directory and closes
 * it with try-with-resources. Menu checks go through checked, which refreshes the controls before
 * reading an action's selected state. Ruler placement goes through textRightOfRulerZero, which
 * waits for the window to become active before it measures anything.
 */
package com.tf.write.editor.action;

import static com.tf.write.editor.EditorFixture.edt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.write.WriteAction;
import com.tf.write.editor.EditorFixture;
import com.tf.write.viewer.ui.control.ruler.Ruler;

import java.awt.event.KeyEvent;
import java.nio.file.Path;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The View menu, full screen, the Standard toolbar's zoom box and the print preview of the
 * started editor, run through their menu items, keys and toolbars. Needs a display (run under xvfb-run).
 */
class ViewMenuTest {

  /**
   * Two short paragraphs, "one" and "two", enough text for the caret and the rulers to have
   * something to lay out against.
   */
  private static final String BODY = "<w:p><w:r><w:t>one</w:t></w:r></w:p><w:p><w:r><w:t>two</w:t></w:r></w:p>";

  /**
   * JUnit creates a fresh directory for each test, and every fixture writes its document there.
   */
  @TempDir
  Path dir;

  /** Returns whether the menu item of the command shows a check, once the controls are updated. */
  private static boolean checked(EditorFixture ed, String id) throws Exception {
    // updateMenus runs first, because an action's selected state is only refreshed when the
    // controls are updated; read without it, the check could still show the state from before the
    // last command.
    return edt(() -> {
      ed.editor().updateMenus();
      return ((WriteAction) ed.editor().getActions().get(id)).isSelected();
    });
  }

  @Test
  void statusStripShowsAtStartAndViewStatusBarHidesItWithItsCheck() throws Exception {
    try (EditorFixture ed = new EditorFixture(dir, BODY)) {
      // getPreviewPanel is the status strip that ShowHideStatusBar toggles; it is expected visible
      // and checked before any command runs.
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
      // After ViewNormal only that mode's item is checked; the print layout item, another mode,
      // must lose its check.
      assertTrue(checked(ed, "ViewNormal"));
      assertFalse(checked(ed, "ViewPrintLayout"));
    }
  }

  @Test
  void escLeavesFullScreenFromItsWindowAndBringsBackTheToolbarsShownBefore() throws Exception {
    try (EditorFixture ed = new EditorFixture(dir, BODY)) {
      // shown as the saved layout or View > Markup shows it, without the toolbar setting
      ed.onEdt(() -> ed.editor().setToolbarVisible(8, true));
      ed.run("FullScreen");
      JFrame full = edt(() -> (JFrame) ed.editor().getFullWindow());
      assertNotNull(full.getJMenuBar());
      // Calls the action bound to Escape on the full-screen window's root pane directly, with a
      // null event, instead of sending a key press.
      ed.onEdt(() -> full.getRootPane().getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0)).actionPerformed(null));
      assertFalse(edt(() -> ed.editor().isFullMode()));
      // The toolbar made visible before entering full screen must be shown again after leaving it,
      // even though the toolbar setting was never changed.
      assertTrue(edt(() -> ed.editor().getToolbar(8).isVisible()));
      // Hides the toolbar again, undoing the change made at the start of this test.
      ed.onEdt(() -> ed.editor().setToolbarVisible(8, false));
    }
  }

  @Test
  void toggleFullScreenEntersFullScreenAndLeavesItAgain() throws Exception {
    try (EditorFixture ed = new EditorFixture(dir, BODY)) {
      ed.onEdt(() -> ed.editor().toggleFullScreen());
      assertTrue(edt(() -> ed.editor().isFullMode()));
      ed.onEdt(() -> ed.editor().toggleFullScreen());
      assertFalse(edt(() -> ed.editor().isFullMode()));
    }
  }

  @Test
  void fullScreenAndLeavingItComeBackInTheViewChosenInEachMode() throws Exception {
    try (EditorFixture ed = new EditorFixture(dir, BODY)) {
      ed.run("ViewNormal");
      ed.run("FullScreen");
      ed.run("ViewWeb");
      ed.run("FullScreen");
      // Leaving full screen restores the mode chosen before entering it, so 10 is expected here;
      // entering again below restores the mode chosen inside full screen (ViewWeb), so 12 is
      // expected.
      assertEquals(10, (int) edt(() -> ed.editor().getDocumentPane().getCurrentEditor().getLayoutMode()));
      ed.run("FullScreen");
      assertEquals(12, (int) edt(() -> ed.editor().getDocumentPane().getCurrentEditor().getLayoutMode()));
      // Leaves full screen again so the fixture closes in the ordinary window.
      ed.run("FullScreen");
    }
  }

  @Test
  void viewMenuChecksInFullScreenFollowTheViewShown() throws Exception {
    try (EditorFixture ed = new EditorFixture(dir, BODY)) {
      ed.run("ViewNormal");
      ed.run("FullScreen");
      ed.run("ViewWeb");
      // the controls' timer, as the caret gives it no cause
      Thread.sleep(1500);
      // Reads isSelected directly, without updateMenus, because the test checks that the controls'
      // own timer has already refreshed the checks.
      assertTrue(edt(() -> ((WriteAction) ed.editor().getActions().get("ViewWeb")).isSelected()));
      assertFalse(edt(() -> ((WriteAction) ed.editor().getActions().get("ViewNormal")).isSelected()));
      ed.run("FullScreen");
    }
  }

  @Test
  void rulersInFullScreenFollowItsRulerSettingThroughTheViewsChosen() throws Exception {
    try (EditorFixture ed = new EditorFixture(dir, BODY)) {
      ed.run("ViewNormal");
      ed.run("FullScreen");
      // In full screen the ruler starts hidden, even in the mode that shows it outside full
      // screen.
      assertFalse(edt(() -> ed.editor().getDocumentPane().getCurrentEditor().getHorizontalRuler().isVisible()));
      ed.run("ViewPrintLayout");
      // Full screen keeps its own ruler setting, so the ShowHideRuler check stays off after the
      // change of view.
      assertFalse(checked(ed, "ShowHideRuler"));
      assertFalse(edt(() -> ed.editor().getDocumentPane().getCurrentEditor().getHorizontalRuler().isVisible()));
      // Turns full screen's ruler on; the ruler must then stay visible through ViewNormal and
      // after leaving full screen.
      ed.run("ShowHideRuler");
      ed.run("ViewNormal");
      assertTrue(edt(() -> ed.editor().getDocumentPane().getCurrentEditor().getHorizontalRuler().isVisible()));
      ed.run("FullScreen");
      assertTrue(edt(() -> ed.editor().getDocumentPane().getCurrentEditor().getHorizontalRuler().isVisible()));
    }
  }

  @Test
  void rulersHiddenByViewRulerStayHiddenThroughChangesOfView() throws Exception {
    try (EditorFixture ed = new EditorFixture(dir, BODY)) {
      ed.run("ShowHideRuler");
      // The two FullScreen entries first enter and then leave full screen; the view name is passed
      // as the assertion message so that a failure names the step.
      for (String view : new String[] {"ViewWeb", "ViewPrintLayout", "ViewNormal", "FullScreen", "FullScreen"}) {
        ed.run(view);
        assertFalse(edt(() -> ed.editor().getDocumentPane().getCurrentEditor().getHorizontalRuler().isVisible()), view);
      }
      assertFalse(checked(ed, "ShowHideRuler"));
    }
  }

  /** Returns how far, in pixels, the text at the caret starts right of the horizontal ruler's 0, once both are laid out. */
  private static int textRightOfRulerZero(EditorFixture ed) throws Exception {
    // the rulers are laid out when the display activates the window, some time after it opens
    for (int i = 0; i < 200 && !edt(() -> ed.editor().getKongWindow().isActive()); i++) {
      Thread.sleep(50);
    }
    // An empty task on the event thread, so that events already queued, such as the layout that
    // follows activation, have run before the measurement.
    ed.onEdt(() -> { });
    return edt(() -> {
      Ruler r = ed.editor().getDocumentPane().getCurrentEditor().getHorizontalRuler();
      int x = ed.editContext().getTextUI().getRootView(ed.editContext()).modelToView(ed.editContext(), ed.editContext().getCaretPosition()).x;
      // Subtracts the ruler's origin plus the start of its first range, divided by 20, from the
      // caret's x; the caller allows a difference of 1, which absorbs the integer division's
      // rounding.
      return x - (r.getOrigin() + r.getRangeModel().get(0).getStart()) / 20;
    });
  }

  @Test
  void rulerZeroStaysOverTheTextThroughChangesOfView() throws Exception {
    try (EditorFixture ed = new EditorFixture(dir, BODY)) {
      // tall enough that no view scrolls
      ed.onEdt(() -> SwingUtilities.getWindowAncestor(ed.editContext()).setSize(1280, 1400));
      // The offset in the starting view is the reference that every later view must reproduce.
      int atStart = textRightOfRulerZero(ed);
      for (String view : new String[] {"ViewNormal", "ViewPrintLayout", "ViewWeb", "ViewPrintLayout"}) {
        ed.onEdt(() -> ed.fire(view));
        // A tolerance of 1 pixel; the view name labels the failing step.
        assertEquals(atStart, textRightOfRulerZero(ed), 1, view);
      }
    }
  }

  @Test
  void zoomBoxZoomsTheDocumentInItsView() throws Exception {
    try (EditorFixture ed = new EditorFixture(dir, BODY)) {
      // The first of the editor's zoom combos; the test expects it to be the Standard toolbar's.
      JComboBox combo = edt(() -> ed.editor().getZoomCombos()[0]);
      ed.onEdt(() -> combo.setSelectedItem("200%"));
      // Choosing "200%" gives a zoom ratio of 2; the layout mode must stay at 11, the same value
      // that ViewPrintLayout leaves in the last test, so zooming does not switch the view.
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
      // Closing the preview returns the same layout mode, 11, that ViewPrintLayout set before it.
      assertEquals(11, (int) edt(() -> ed.editor().getDocumentPane().getCurrentEditor().getLayoutMode()));
    }
  }
}
