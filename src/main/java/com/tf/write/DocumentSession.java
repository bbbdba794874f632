package com.tf.write;

import com.tf.write.model.EditContext;

/**
 * One document as the auto-save sees it: its edit context, its path and the suffix of its
 * auto-save file.
 * @see com.tf.write.editor.action.WriteAutoSaver
 */
public class DocumentSession {

  private final TextEditor editor;

  private String autoSaveSuffix;

  /** Constructor
   * @param editor the panel of the document
   */
  public DocumentSession(TextEditor editor) {
    this.editor = editor;
  }

  /** Returns the panel of the document. */
  public TextEditor getTextEditor() {
    return editor;
  }

  /** Returns the edit context, which holds the document. */
  public EditContext getDocumentHolder() {
    return editor.getEditor();
  }

  /** Returns the path of the document; the generated name of an untitled document. */
  public String getFilePath() {
    return editor.getFilePath();
  }

  /** Returns true once an auto-save file was named for this document. */
  public boolean hasAutoSaveFile() {
    return autoSaveSuffix != null;
  }

  /** Returns the suffix of the auto-save file's name, or null. */
  public String getAutoSaveSuffix() {
    return autoSaveSuffix;
  }

  /** Sets the suffix of the auto-save file's name; null when the file is removed. */
  public void setAutoSaveSuffix(String suffix) {
    autoSaveSuffix = suffix;
  }
}
