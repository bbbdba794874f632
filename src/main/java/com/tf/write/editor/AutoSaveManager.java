package com.tf.write.editor;

import com.tf.write.AutoCorrectSettings;
import com.tf.write.TextEditor;
import com.tf.write.WriteEditor;
import com.tf.write.editor.action.WriteAutoSaveTimer;
import com.tf.write.model.XMLDocument;

/**
 * Saves the editor's document to its auto-save (.wbf) file a while after it changes: the first
 * change starts a timer of AutoCorrectSettings.autoSaveMinutes, and when it fires the editor
 * saves a modified document (WriteEditor.autoSaveIfNeeded).
 */
public class AutoSaveManager implements AutoSaveHandler {

  private final WriteEditor editor;

  private final WriteAutoSaveTimer timer;

  private XMLDocument watched;

  /** Constructor
   * @param editor the editor whose document is saved
   */
  public AutoSaveManager(final WriteEditor editor) {
    this.editor = editor;
    this.timer = new WriteAutoSaveTimer(e -> editor.autoSaveIfNeeded(), AutoCorrectSettings.autoSaveMinutes * 60000);
  }

  public void reset() {
    stop();
    timer.setInitialDelay(AutoCorrectSettings.autoSaveMinutes * 60000);
    TextEditor current = editor.getDocumentPane().getCurrentEditor();
    if (current != null && current.getEditor() != null) {
      watched = current.getEditor().getDocument();
      watched.addDocumentListener(timer);
    }
  }

  public void stop() {
    timer.stop();
    if (watched != null)
      watched.removeDocumentListener(timer);
    watched = null;
  }
}
