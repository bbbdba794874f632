/*
 * Builds one attribute map that gives the same font family to all five font slots (ASCII, high
 * ANSI, East Asian, complex script, fallback), then applies it to the editor's character
 * attributes.
 */
package com.tf.write.model;

/**
 * Sets the font of all scripts.
 */
public class FontFamilyAction extends FontAction {

  private final String family;

  /** Creates the action for a font family. */
  public FontFamilyAction(String name, String family) {
    super(name);
    this.family = family;
  }

  @Override
  protected void edit(EditContext ec, XMLDocument doc, String command) throws DocumentException {
    AttributeMap a = ActionRegistry.attributes(ElementUtil.FONT_ASCII, family);
    // Every slot gets the same family, so text in any script shows this font.
    a.addAttribute(ElementUtil.FONT_H_ANSI, family);
    a.addAttribute(ElementUtil.FONT_EAST_ASIA, family);
    a.addAttribute(ElementUtil.FONT_CS, family);
    a.addAttribute(ElementUtil.FONT_FALLBACK, family);
    ec.applyCharacterAttributes(a);
  }
}
