package com.tf.write.viewer.ui;

import com.tf.common.control.TFToolBar;
import com.tf.write.ActionContext;

/**
 * The drawing toolbar (toolbar 5): text boxes and the picture toolbar switch.
 */
public class DrawingToolBar extends TFToolBar {

  /**
   * @param editor the editor whose actions the buttons run
   * @param floatable whether the toolbar can be dragged off
   * @param name the name the layout knows the toolbar by
   * @param title the title of the toolbar's window when it floats
   */
  public DrawingToolBar(ActionContext editor, boolean floatable, String name, String title) {
    super(name, title);
    setFloatable(floatable);
    editor.getControlFactory().fillToolBar(this, 5, editor);
  }
}
