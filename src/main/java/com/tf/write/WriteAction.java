package com.tf.write;

import com.tf.common.swing.TFAction;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.RootPaneContainer;

/**
 * The base of the editor's commands. A command's state is an int of bits: 1 enabled, 2 checked.
 * @see com.tf.write.EditorAction
 */
public abstract class WriteAction extends TFAction {

  /**
   * Returns the state of the command in the editor: enabled (1) whenever there is an editor.
   * Commands override it and start from this state.
   * @param context the editor, or null
   * @return the state bits, 1 enabled and 2 checked
   */
  public int getActionState(ActionContext context) {
    return context != null ? 1 : 0;
  }

  /** Returns true when the state has the enabled bit. */
  public static boolean isEnabledState(int state) {
    return (state & 1) != 0;
  }

  /** Returns true when the state has the checked bit. */
  public static boolean isSelectedState(int state) {
    return (state & 2) != 0;
  }

  /** Returns whether the command is checked (its menu item or toggle button is pressed). */
  public boolean isSelected() {
    return Boolean.TRUE.equals(getValue(Action.SELECTED_KEY));
  }

  /** Checks or unchecks the command; the controls bound to it follow. */
  public void setSelected(boolean selected) {
    putValue(Action.SELECTED_KEY, Boolean.valueOf(selected));
  }

  /**
   * Returns the editor in which the event happened: the source itself, the editor holding the
   * source component (a menu item counts as inside the window of its menu bar), or else the
   * editor of the active window.
   * @param e the event, or null
   * @return the editor, or null when no editor is open
   */
  public ActionContext getActionContext(ActionEvent e) {
    Object source = (e != null) ? e.getSource() : null;
    Component c = (source instanceof Component) ? (Component) source : null;
    while (c != null) {
      if (c instanceof ActionContext)
        return (ActionContext) c;
      if (c instanceof RootPaneContainer && ((RootPaneContainer) c).getContentPane() instanceof ActionContext)
        return (ActionContext) ((RootPaneContainer) c).getContentPane();
      if (c instanceof JPopupMenu)
        c = ((JPopupMenu) c).getInvoker();
      else if (c instanceof Window && ((Window) c).getOwner() != null)
        c = ((Window) c).getOwner();
      else
        c = c.getParent();
    }
    return EditorRegistry.getActiveEditor();
  }

}
