package com.tf.write.viewer.ui.control;

import com.tf.write.ActionContext;
import com.tf.write.OverwriteSupport;
import com.tf.write.TextEditor;
import com.tf.write.model.EditContext;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The editor's status strip: the caret position in the document, and the
 * overwrite mode; "Opening..." while a document opens.
 */
public class PreviewPanel extends JPanel {

  private final ActionContext editor;

  private final JLabel position = new JLabel();

  private final JLabel mode = new JLabel();

  private boolean opening;

  /** Constructor
   * @param editor the editor whose document the strip describes
   */
  public PreviewPanel(ActionContext editor) {
    super(new FlowLayout(FlowLayout.LEFT, 12, 2));
    this.editor = editor;
    setBorder(BorderFactory.createEtchedBorder());
    add(position);
    add(mode);
  }

  /** Shows the state of the document now. */
  public void refreshStatus() {
    TextEditor page = (editor.getDocumentPane() != null) ? editor.getDocumentPane().getCurrentEditor() : null;
    EditContext ec = (page != null) ? page.getEditor() : null;
    if (opening)
      position.setText("Opening...");
    else if (ec == null)
      position.setText(" ");
    else
      position.setText("At " + ec.getCaretPosition());
    mode.setText(OverwriteSupport.isActive() ? "OVR" : "INS");
  }

  /** Marks the strip while a document opens. */
  public void setOpening(boolean opening) {
    this.opening = opening;
    refreshStatus();
  }
}
