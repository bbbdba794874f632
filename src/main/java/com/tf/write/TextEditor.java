package com.tf.write;

import com.tf.write.model.view5.PageView;
import com.tf.write.util.WriteFileUtil;
import com.tf.write.viewer.ui.control.ruler.Ruler;

import javax.swing.JScrollBar;

/**
 * The panel of one document, as the editor and its commands see it.
 * @see com.tf.write.WritePanel
 */
public interface TextEditor extends DocumentPanel {

  /** Returns true for a new document that has no file yet. */
  boolean isUntitled();

  /** Sets the view mode: 10 normal, 11 print layout, 12 web, 13 JS. */
  void setLayoutMode(int layoutMode);

  /** Returns the zoom as a fraction, 1 for 100 %. */
  float getZoomRatio();

  /** Shows the rulers the view mode has (visible true), or hides them all. */
  void updateLayoutPanels(boolean visible);

  /** Returns the horizontal scroll bar. */
  JScrollBar getHorizontalScroll();

  /** Returns the vertical scroll bar. */
  JScrollBar getVerticalScroll();

  /** Returns the horizontal ruler. */
  Ruler getHorizontalRuler();

  /** Returns the vertical ruler. */
  Ruler getVerticalRuler();

  /** Fills the style combo with the document's styles and shows the caret's style. */
  void refreshStyleBox();

  /** Lays the rulers out again after the next event. */
  void refreshLater();

  /** Marks the document as untitled (no file yet) or not. */
  void setUntitled(boolean untitled);

  /** Gives the document a new path, unless another open document has it. */
  void changeFileName2(String path);

  /** Returns whether the document may be printed: 1 yes, 0 no, -1 not checked yet. */
  int getSavedPrintMode();

  /** Keeps the result of the check whether the document may be printed (1 yes, 0 no). */
  void setSavedPrintMode(int mode);

  /** Fits the zoom to the first page: 1 the whole page, 2 its width, 3 its text; 0 keeps it. */
  default void setZoomType(int type) {
    if (type != 0 && !getEditor().getPageLayout().getPages().isEmpty()) {
      PageView page = getEditor().getPageLayout().getPageView(0);
      setZoomPercent(Math.round(page.getZoomFactor(type, page.getPaperLength()) * 100));
    }
  }

  /** Returns true for a document kept in the system's temporary folder. */
  default boolean isTemporary() {
    return WriteFileUtil.isTemporaryPath(getFilePath());
  }
}
