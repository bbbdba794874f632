package com.tf.write.model;

import com.tf.write.util.XmlEscape;
import java.awt.Rectangle;

/**
 * Replaces the selection by a text box holding the selected text.
 */
public class TextBoxAction extends ActionRegistry.EditAction {

  private boolean vertical;
  private String text;
  private Rectangle bounds;

  /**
   * Sets the text box to insert.
   *
   * @param vertical whether the text runs top to bottom (else horizontally; TextBoxVertical passes true)
   * @param text the text of the box, or null
   * @param bounds the position and size of the box, in twips (1/20 point, the document's unit)
   */
  public void configure(boolean vertical, String text, Rectangle bounds) {
    this.vertical = vertical;
    this.text = text;
    this.bounds = bounds;
  }

  @Override
  protected void edit(EditContext ec, XMLDocument doc, String command) throws DocumentException {
    String xml = "<w:pict><v:shape xmlns:v=\"urn:schemas-microsoft-com:vml\" type=\"#_x0000_t202\" style=\"position:absolute;margin-left:"
        + bounds.x / 20f + "pt;margin-top:" + bounds.y / 20f + "pt;width:" + bounds.width / 20f + "pt;height:" + bounds.height / 20f + "pt"
        + (vertical ? ";layout-flow:vertical" : "") + "\"><v:textbox><w:txbxContent><w:p><w:r><w:t>"
        + XmlEscape.escape(text == null ? "" : text) + "</w:t></w:r></w:p></w:txbxContent></v:textbox></v:shape></w:pict>";
    ec.replaceSelection("");
    doc.insertString(ec.getCaretPosition(), "\ufffc", ActionRegistry.attributes("#xml", xml));
  }
}
