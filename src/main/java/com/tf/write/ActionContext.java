package com.tf.write;

import com.tf.common.api.IDocument;
import com.tf.common.control.TFToolBar;
import com.tf.common.kong.Kong;
import com.tf.write.viewer.ui.control.PreviewPanel;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JComboBox;

/**
 * The editor as its commands see it: its document pane, actions, settings, bars and combos.
 * WriteEditor implements it.
 * @see com.tf.write.EditorAction#getActionContext(ActionEvent)
 */
public interface ActionContext extends WriteFrame, EditorFrame, WriteHost {

  /** Returns the settings of the editor (view, toolbars, rulers). */
  AutoCorrectSettings getSettings();

  /** Returns the toolbar with the index, 0 to 10. */
  TFToolBar getToolbar(int index);

  /** Shows or hides the toolbar with the index, 0 to 10. */
  void setToolbarVisible(int index, boolean visible);

  /**
   * Shows or hides a bar by the id FullScreen.applyLayout gives it: 1 to 8 are the toolbars of
   * those indices, 9 the status strip; 10, the ruler bar, has no component of its own here (the
   * rulers follow TextEditor.updateLayoutPanels).
   */
  default void setBarVisible(int id, boolean visible) {
    if (id == 9) {
      getPreviewPanel().setVisible(visible);
    } else if (id != 10) {
      setToolbarVisible(id, visible);
    }
  }

  /** Records a toolbar's visibility in the settings and checks its menu item. */
  void setUISelected(String toolbarName, boolean selected);

  /** Returns true while the editor is in full screen mode. */
  boolean isFullMode();

  /** Hides the toolbars and the document pane for print preview or reading mode. */
  void hideToolbarsTemporarily();

  /** Shows again what hideToolbarsTemporarily hid. */
  void restoreToolbars();

  /** Shows or hides the styles pane. */
  void setSidePaneVisible(boolean visible);

  /** Shows the status panel. */
  void showStatusPanel();

  /** Hides the status panel. */
  void hideStatusPanel();

  /** Returns the status strip (page, section, line, overwrite mode). */
  PreviewPanel getPreviewPanel();

  /**
   * Shows the zoom in the zoom combos.
   * @return the zoom shown; -1 for none
   */
  float setZoom(float zoom);

  /** Returns the document zoom combo and the preview zoom combo; either may be null. */
  JComboBox[] getZoomCombos();

  /** Returns the font name combo, or null. */
  JComboBox getFontNameCombo();

  /** Returns the outline level combo, or null. */
  JComboBox getOutlineLevelCombo();

  /** Returns the style (paragraph list) combo, or null. */
  JComboBox getParaListCombo();

  /** Shows the title of the document in the window. */
  void updateTitle(String title);

  /** Marks the window title while the document is modified. */
  void setModified(boolean modified);

  /** Returns the path of the active document, or null. */
  String getFilePath();

  /** Opens the file, or a blank document for null. */
  IDocument open(String filePath);

  /**
   * Runs the action with the id.
   * @return false when there is no such action
   */
  boolean runAction(String id, ActionEvent ae);

  /**
   * Returns what formats documents as they are typed; null while the editor has none (the
   * as-you-type formatters of editor.action.autoformat are not attached yet).
   */
  default AutoValueSupport getAutoValueSupport() {
    return null;
  }

  /** Returns the state at the caret of the active document's editor. */
  CaretInfo getCaretInfo();

  /** Returns true while the editor's window, or its full screen window, is the active window. */
  default boolean isActive() {
    Window window = isFullMode() ? ((Kong) this).getFullWindow() : getKongWindow();
    return window != null && window.isActive();
  }
}
