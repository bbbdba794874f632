package com.tf.write.model;

/**
 * Applies a style by name: a character style to the selection, any other to the selected
 * paragraphs.
 */
public class StyleSelection extends FontAction {

  private final String styleName;

  /** Creates the action for a style name. */
  public StyleSelection(String name, String styleName) {
    super(name);
    this.styleName = styleName;
  }

  @Override
  protected void edit(EditContext ec, XMLDocument doc, String command) throws DocumentException {
    Style style = doc.getStyleSheet().getStyle(styleName);
    if (style == null) {
      return;
    }
    if ("character".equals(style.getType())) {
      ec.applyCharacterAttributes(ActionRegistry.attributes(ElementUtil.CHARACTER_STYLE, style.getStyleId()));
    } else {
      ec.applyParagraphAttributes(ActionRegistry.attributes(ElementUtil.STYLE, style.getStyleId()));
    }
  }
}
