package com.tf.write.model;

import java.nio.charset.StandardCharsets;

/**
 * Inserts a page number (a PAGE field in a framed paragraph) at the start of a header or
 * footer.
 */
public class InsertPageNumberAction extends ActionRegistry.EditAction {

  private Element target;
  private String frame;

  /**
   * Sets where the page number goes and how its frame is placed.
   *
   * @param headerOrFooter the header or footer element
   * @param horizontalAnchor "margin" or "page"
   * @param horizontalAlign "left", "center", "right", "inside" or "outside"
   * @param verticalAnchor "text" or "page"
   * @param verticalAlign "center", "inside", "outside" or null
   * @return whether there is a header or footer to insert into
   */
  public boolean prepare(Element headerOrFooter, String horizontalAnchor, String horizontalAlign, String verticalAnchor, String verticalAlign) {
    target = headerOrFooter;
    frame = "<w:framePr w:wrap=\"around\" w:hanchor=\"" + horizontalAnchor + "\" w:vanchor=\"" + verticalAnchor + "\""
        + (horizontalAlign == null ? "" : " w:x-align=\"" + horizontalAlign + "\"")
        + (verticalAlign == null ? "" : " w:y-align=\"" + verticalAlign + "\"") + "/>";
    return headerOrFooter != null;
  }

  @Override
  protected void edit(EditContext ec, XMLDocument doc, String command) throws DocumentException {
    String xml = "<wx:sect><?StartFragment?><w:p><w:pPr>" + frame + "</w:pPr>"
        + "<w:r><w:fldChar w:fldCharType=\"begin\"/></w:r><w:r><w:instrText> PAGE </w:instrText></w:r>"
        + "<w:r><w:fldChar w:fldCharType=\"separate\"/></w:r><w:r><w:t>1</w:t></w:r>"
        + "<w:r><w:fldChar w:fldCharType=\"end\"/></w:r></w:p><?EndFragment?></wx:sect>";
    doc.insertFragment(target.getStartOffset(), xml.getBytes(StandardCharsets.UTF_8));
  }
}
