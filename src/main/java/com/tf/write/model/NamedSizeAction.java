package com.tf.write.model;

/**
 * Sets the font size.
 */
public class NamedSizeAction extends FontAction {

  private final int halfPoints;

  /** Creates the action for a size in half points. */
  public NamedSizeAction(String name, int halfPoints) {
    super(name);
    this.halfPoints = halfPoints;
  }

  @Override
  protected void edit(EditContext ec, XMLDocument doc, String command) throws DocumentException {
    AttributeMap a = ActionRegistry.attributes("w:sz", String.valueOf(halfPoints));
    a.addAttribute("w:sz-cs", String.valueOf(halfPoints));
    ec.applyCharacterAttributes(a);
  }
}
