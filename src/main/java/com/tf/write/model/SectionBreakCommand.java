package com.tf.write.model;

/**
 * Inserts a section break: the paragraph at the offset (or the caret) is split there and the
 * text after the break becomes a new section that starts as the break type says.
 */
public class SectionBreakCommand extends ActionRegistry.EditAction {

  private static final String[] TYPES = {"continuous", "nextColumn", "nextPage", "evenPage", "oddPage"};

  private int offset = -1;
  private int breakType = 2;

  /** Sets the offset of the break; a negative one means the caret. */
  public void setOffset(int offset) {
    this.offset = offset;
  }

  /** Sets how the new section starts: 0 continuous, 2 next page, 3 even page, 4 odd page. */
  public void setBreakType(int breakType) {
    this.breakType = breakType;
  }

  @Override
  protected void edit(EditContext ec, XMLDocument doc, String command) throws DocumentException {
    int at = offset >= 0 ? offset : ec.getCaretPosition();
    // In a table the break goes before the row, which starts the new section.
    Element row = doc.getElement(at, XML$Tag.ROW);
    at = row != null ? row.getStartOffset() : at;
    Element p = doc.getParagraphElement(at);
    if (at != p.getStartOffset()) {
      doc.insertString(at, "\n", null);
      at++;
    }
    Element section = doc.getElement(at, XML$Tag.SECTION);
    if (section.getStartOffset() < at) {
      doc.split(section, at);
    }
    doc.setSectionAttributes(at, 0, ActionRegistry.attributes("w:type", TYPES[breakType]), false);
    ec.setCaretPosition(at);
  }
}
