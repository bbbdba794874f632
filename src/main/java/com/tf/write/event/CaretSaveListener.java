package com.tf.write.event;

import com.tf.write.model.EditContext;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Saves the caret position of an edit context in its document (property {@link #CARET}) each
 * time the caret moves, so that the document can be shown again where it was left.
 */
public class CaretSaveListener implements ChangeListener {

  /** The document property that holds the saved caret offset, an Integer. */
  public static final String CARET = "caret";

  private final EditContext editor;

  /** Creates a listener saving the caret of the edit context. */
  public CaretSaveListener(EditContext editor) {
    this.editor = editor;
  }

  @Override
  public void stateChanged(ChangeEvent e) {
    if (editor.getDocument() != null) {
      editor.getDocument().putProperty(CARET, editor.getCaretPosition());
    }
  }
}
