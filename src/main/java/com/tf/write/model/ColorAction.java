package com.tf.write.model;

import com.tf.writefilter.xmlmodel.ColorValue;

/**
 * Sets the text colour of the selection, or of the input attributes at a caret;
 * {@link ColorValue#NONE} sets the automatic colour.
 */
public class ColorAction extends ActionRegistry.EditAction {

  private ColorValue value = ColorValue.NONE;

  /** Sets the colour to apply. */
  public void setColorValue(ColorValue value) {
    this.value = value;
  }

  @Override
  protected void edit(EditContext ec, XMLDocument doc, String command) throws DocumentException {
    ec.applyCharacterAttributes(ActionRegistry.attributes("w:color",
        ColorValue.NONE.equals(value) ? "auto" : String.format("%06X", value.getRgb() & 0xFFFFFF)));
  }
}
