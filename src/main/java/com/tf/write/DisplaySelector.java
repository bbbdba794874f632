package com.tf.write;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.write.resource.WriteActionResource;

import java.awt.event.ActionEvent;

/**
 * The entry of the action map for one action id. It runs the command class named by the id,
 * com.tf.write.editor.action.&lt;id&gt; (or one of its sub-packages, or the viewer's
 * com.tf.write.viewer.action.&lt;id&gt;), and takes its state from it; an id without a class is
 * disabled.
 */
public class DisplaySelector extends EditorAction {

  /** The packages searched for the command class, in order. */
  private static final String[] PACKAGES = {
      "com.tf.write.editor.action.", "com.tf.write.editor.action.table.",
      "com.tf.write.editor.action.reviewing.", "com.tf.write.editor.action.help.",
      "com.tf.write.viewer.action."
  };

  private final String id;

  private WriteAction command;

  private boolean searched;

  /** Constructor
   * @param id the action id, e.g. "Open"
   */
  public DisplaySelector(String id) {
    this.id = id;
    putValue(NAME, WriteActionResource.getString(id));
    putValue(ACTION_COMMAND_KEY, id);
  }

  /** Returns the action id. */
  public String getId() {
    return id;
  }

  /** Returns the command of the id, created on first use; null when there is none. */
  public WriteAction getCommand() {
    if (!searched) {
      searched = true;
      for (String pkg : PACKAGES) {
        try {
          Class<?> c = Class.forName(pkg + id);
          if (WriteAction.class.isAssignableFrom(c)) {
            command = (WriteAction) c.getDeclaredConstructor().newInstance();
            break;
          }
        } catch (ClassNotFoundException e) {
          // not in this package
        } catch (ReflectiveOperationException | LinkageError e) {
          Logger.warn(DebugCategory.WRITE, "[DisplaySelector] " + id + ": " + e, e);
          break;
        }
      }
    }
    return command;
  }

  /**
   * Returns the command's state; 0 when there is no command or its state cannot be computed in
   * this editor now.
   */
  @Override
  public int getActionState(ActionContext context) {
    WriteAction c = getCommand();
    if (c == null)
      return 0;
    try {
      return c.getActionState(context);
    } catch (RuntimeException e) {
      Logger.debug(DebugCategory.WRITE, "[DisplaySelector] state of " + id + ": " + e);
      return 0;
    }
  }

  /** Brings the enabled and checked marks of the controls to the command's state. */
  public void update(ActionContext context) {
    int state = getActionState(context);
    setEnabled(isEnabledState(state));
    setSelected(isSelectedState(state));
  }

  /** Runs the command. */
  @Override
  public void actionPerformed(ActionEvent e) {
    WriteAction c = getCommand();
    if (c != null)
      c.actionPerformed(e);
  }

  /**
   * Shows the item as the selected (or no longer selected) entry of the control of this action,
   * e.g. the display option of the reviewing toolbar.
   */
  public void setSelectedItem(Object item, boolean selected) {
    putValue("selectedItem", selected ? item : null);
  }
}
