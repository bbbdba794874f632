package com.tf.write.editor;

import com.tf.common.control.TFMenuBar;
import com.tf.common.control.TFToolBar;
import com.tf.write.ActionContext;
import com.tf.write.WriteFrame;

/**
 * Makes the menu bar and the toolbars of an editor, whose items run the editor's actions.
 * @see com.tf.write.editor.ui.WriteControlFactory
 */
public interface ControlFactory {

  /** Returns the menu bar of the editor. */
  TFMenuBar createMenuBar(ActionContext editor);

  /**
   * Returns the toolbar with the index, 0 to 10.
   * @param owner unused by the desktop toolbars; null
   */
  TFToolBar createToolBar(int index, ActionContext editor, Object owner);

  /** Adds the items of the toolbar with the index to the bar. */
  void fillToolBar(TFToolBar bar, int index, ActionContext editor);

  /**
   * Brings the controls to the caret's position: every item shows its action's state.
   * @param values the formatting values at the caret; the items read the formatting through
   *     their actions
   */
  void initializeControls(WriteFrame editor, Object[] values);
}
