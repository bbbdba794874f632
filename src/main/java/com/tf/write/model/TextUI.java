package com.tf.write.model;

import java.awt.Rectangle;

/**
 * The look of an editor: where its offsets are shown, and whether it shows the print preview.
 */
public abstract class TextUI {

  /**
   * Returns the caret box of an offset in the editor's pixels.
   *
   * @throws DocumentException for an offset outside the document
   */
  public abstract Rectangle modelToView(EditContext ec, int offset) throws DocumentException;

  /**
   * Switches the print preview on or off.
   *
   * @return the zoom the editor had before the preview, or a negative number when the editor is
   *     already in that mode or not laid out yet
   */
  public abstract float setPrintPreviewMode(boolean preview);

  /** Returns the layout mode the editor had when the preview was switched on. */
  public abstract int getLayoutModeBeforePreview();
}
