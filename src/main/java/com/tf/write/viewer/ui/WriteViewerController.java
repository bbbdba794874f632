package com.tf.write.viewer.ui;

import com.tf.write.ActionContext;
import com.tf.write.DisplaySelector;
import com.tf.write.WriteAction;
import com.tf.write.WriteActionMap;
import com.tf.write.viewer.ViewerController;

import javax.swing.Action;
import javax.swing.Timer;

/**
 * The editor's controller of control states. The items are bound to the actions (one
 * DisplaySelector per id), so an action's state shows in all its items. While an editor is
 * bound, the states are polled twice a second, since the caret and the document change them; so is the status strip.
 */
public class WriteViewerController implements ViewerController {

  private final Timer poll;

  private ActionContext bound;

  /** Constructor
   * @param editor the editor of the controller
   */
  public WriteViewerController(ActionContext editor) {
    poll = new Timer(500, e -> {
      if (bound != null && bound.isActive()) {
        updateControls(bound);
        bound.getPreviewPanel().refreshStatus();
      }
    });
  }

  public void bindEditor(ActionContext editor) {
    bound = editor;
    poll.start();
  }

  public void updateControls(ActionContext editor) {
    WriteActionMap actions = editor.getActions();
    Object[] keys = actions.keys();
    if (keys == null)
      return;
    for (Object key : keys) {
      Action action = actions.get(key);
      if (action instanceof DisplaySelector)
        ((DisplaySelector) action).update(editor);
    }
    com.tf.write.editor.ui.WriteControlFactory.showCaretFont(editor);
    if (editor instanceof com.tf.common.kong.Kong)
      ((com.tf.common.kong.Kong) editor).updateModeVisibility();
  }

  public void setSelected(ActionContext editor, String actionId, boolean selected) {
    Action action = editor.getActions().get(actionId);
    if (action instanceof WriteAction)
      ((WriteAction) action).setSelected(selected);
  }
}
