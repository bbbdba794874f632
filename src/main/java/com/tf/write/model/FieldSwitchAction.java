package com.tf.write.model;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;

/**
 * Switches the editor of the event source between showing field codes and field results.
 */
public class FieldSwitchAction extends AbstractAction implements PreviewSafeAction {

  private int display;

  /**
   * Sets how the next run shows fields.
   *
   * @param display 0 switches between codes and results; any other value shows results
   * @param content the content whose fields switch; fields show alike in the whole document
   */
  public void setFieldDisplay(int display, Element content) {
    this.display = display;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    EditContext ec = (EditContext) e.getSource();
    XMLDocument doc = ec.getDocument();
    doc.fieldCodes = display == 0 && !doc.fieldCodes;
    ec.getTextUI().invalidate();
    ec.repaint();
  }
}
