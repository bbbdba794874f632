package com.tf.write.viewer.action;

/**
 * The command to save the document under a path and format asked for in the file dialog.
 * @see com.tf.write.viewer.action.Save
 */
public class SaveAs extends Save {

  @Override
  protected boolean asksForPath() {
    return true;
  }
}
