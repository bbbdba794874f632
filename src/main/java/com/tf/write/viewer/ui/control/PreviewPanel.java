package com.tf.write.viewer.ui.control;

import com.tf.write.ActionContext;
import com.tf.write.OverwriteSupport;
import com.tf.write.TextEditor;
import com.tf.write.model.EditContext;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JPanel;

/**
 * The editor's status strip: the caret position in the document, and the
 * overwrite mode; "Opening..." while a document opens.
 */
public class PreviewPanel extends JPanel {

  private final ActionContext editor;

  private final JLabel position = new JLabel();

  private final JLabel mode = new JLabel();

  private final JProgressBar progress = new JProgressBar(0, 100);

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
    add(progress);
    progress.setVisible(false);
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

  /**
   * Shows the progress bar of a long task in the strip.
   * @param task the kind of task (3 counting words)
   * @param indeterminate true when the task cannot tell how far it is
   */
  public void setMode(int task, boolean indeterminate) {
    progress.setValue(0);
    progress.setIndeterminate(indeterminate);
    progress.setVisible(true);
  }

  /** Returns the progress bar shown by setMode. */
  public JProgressBar getProgressBar() {
    return progress;
  }

  /** Hides the progress bar: the task is over. */
  public void clearMode() {
    progress.setVisible(false);
  }

  /** Marks the strip while a document opens. */
  public void setOpening(boolean opening) {
    this.opening = opening;
    refreshStatus();
  }
}
