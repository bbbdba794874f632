package com.tf.write.api;

import com.tf.common.api.IDocument;
import com.tf.write.ActionContext;
import com.tf.write.ViewRegistry;
import com.tf.write.viewer.action.InquireSave;
import com.tf.write.viewer.action.Save;

import java.awt.event.ActionEvent;
import java.io.IOException;

/**
 * The document of an editor as automation uses it: save it, close it.
 */
public final class DocumentApi {

  private DocumentApi() {
  }

  /** Returns a handle of the editor's document; saving it saves to the document's file. */
  public static IDocument wrap(final ActionContext editor) {
    return mode -> {
      if (!Save.save(editor, false))
        throw new IOException("save cancelled");
    };
  }

  /**
   * Returns true when the editor shows a document whose edit context holds a format not yet
   * painted (the format painter); its clearFormatState drops it.
   */
  public static boolean hasPendingEdit(ActionContext editor) {
    return editor.getDocumentPane().getCurrentEditor() != null
        && editor.getDocumentPane().getCurrentEditor().getEditor().isFormatBlock();
  }

  /** Returns true while this is the only editor open. */
  public static boolean isSingleDocument(ActionContext editor) {
    return ViewRegistry.getEditors().size() == 1;
  }

  /**
   * Closes the editor's document, asking first whether to save it when modified.
   * @return false when the user cancelled
   */
  public static boolean closeDocument(ActionContext editor) {
    InquireSave inquire = new InquireSave();
    inquire.actionPerformed(new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, "close"));
    if (inquire.isCancelled())
      return false;
    editor.getDocumentPane().clearDocument();
    return true;
  }
}
