package com.tf.write;

import com.tf.write.model.Document2;
import com.tf.write.model.EditContext;
import com.tf.write.util.TitleUtil;

/**
 * The panel that shows one document, as the document pane sees it.
 * @see com.tf.write.WritePanel
 */
public interface DocumentPanel {

  /** Returns the edit context of the document. */
  EditContext getEditor();

  /** Returns the document. */
  Document2 getDocument();

  /** Returns the path of the document; the generated name of an untitled document. */
  String getFilePath();

  /** Returns the view mode: 10 normal, 11 print layout, 12 web, 13 JS. */
  int getLayoutMode();

  /** Sets the zoom in percent, 10 to 500. */
  void setZoomPercent(int zoomPercent);

  /** Shows the title of the document in the window. */
  void updateTitle(boolean recovered, boolean readOnly);

  /** Returns true while the document cannot be changed. */
  boolean isReadOnly();

  /** Called when the panel is shown as the active document. */
  void onShow();

  /** Releases the panel's listeners and its edit context. */
  void release();

  /**
   * Makes the document read-only or editable and shows it in the title.
   * @param readOnly true for read-only
   */
  default void setReadOnly(boolean readOnly) {
    getEditor().setEditable(!readOnly);
    updateTitle(TitleUtil.isRecovered(getFilePath()), readOnly);
  }

  /**
   * Prepares the loaded document: read-only as given; a text file opens in the normal view.
   * @param textFile true for a plain text file
   * @param readOnly true for read-only
   */
  default void initDocument(boolean textFile, boolean readOnly) {
    if (textFile)
      getEditor().setLayoutMode(10);
    setReadOnly(readOnly);
  }
}
