package com.tf.write.model;

/**
 * Removes the rows the selection touches.
 */
public class DeleteRowAction extends ActionRegistry.EditAction {

  private boolean tracked;

  /**
   * Says whether changes are tracked; the tracked deletion of rows belongs to the revision
   * model, so until it marks them the rows are removed either way.
   */
  public void setRemoveContent(boolean tracked) {
    this.tracked = tracked;
  }

  @Override
  protected void edit(EditContext ec, XMLDocument doc, String command) throws DocumentException {
    int s = ec.getSelectionStart();
    InsertColumnUtil.remove(doc, doc.getElements(s, ec.getSelectionEnd() - s, XML$Tag.ROW));
  }
}
