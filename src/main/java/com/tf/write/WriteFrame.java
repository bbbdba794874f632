package com.tf.write;

import com.tf.write.editor.ControlFactory;
import com.tf.write.viewer.ViewerController;

import java.awt.Cursor;

import javax.swing.InputMap;

/**
 * The editor window as its document pane sees it: the pane, the actions and key bindings it
 * shares, and the few window jobs a document load needs.
 * @see com.tf.write.WriteMultiPanel
 */
public interface WriteFrame {

  /** Returns the pane that holds the document. */
  DocumentPane getDocumentPane();

  /** Returns the action map: one DisplaySelector per action id. */
  WriteActionMap getActions();

  /** Returns the key bindings: keystroke to action id. */
  InputMap getKeyBindings();

  /** Returns the factory of menus, toolbars and their controls. */
  ControlFactory getControlFactory();

  /** Returns the controller that keeps menu and toolbar states. */
  ViewerController getViewer();

  /** Returns the holder of the active document's session. */
  DocumentHelper getDocumentHelper();

  /** Returns the number of editors open in this program. */
  int getInstanceCount();

  /** Closes this editor. */
  void close();

  /** Sets the mouse cursor of the window. */
  void setCursor(Cursor cursor);

  /**
   * Shows the wait cursor while busy, e.g. while a document loads.
   * @param busy true while busy
   */
  default void setBusy(boolean busy) {
    setCursor(Cursor.getPredefinedCursor(busy ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
  }

  /** Brings every menu item and toolbar button to its action's state. */
  default void updateMenus() {
    getViewer().updateControls((ActionContext) this);
  }
}
