package com.tf.write.model;

/**
 * Inserts one part of a comment at a set offset: the start or end marker of the commented range
 * (aml:annotation typed Word.Comment.Start/End) or the comment itself (aml:annotation typed
 * Word.Comment, with its id, author and date, holding one paragraph). A range start takes a new
 * id; its end and the comment after it share that id.
 */
public class InsertCommentAction extends ActionRegistry.EditAction {

  private String type;
  private String author;
  private String date;
  private String initials;
  private AttributeMap2 textStyle;
  private AttributeMap2 referenceStyle;
  private int offset;
  private int id = -1;

  /** Prepares the start marker of a commented range, which takes a new id. */
  public void prepareRangeStart(String author) {
    this.type = "Word.Comment.Start";
    this.author = author;
    id = -1;
  }

  /** Prepares the end marker of the range last started. */
  public void prepareRangeEnd(String author) {
    this.type = "Word.Comment.End";
    this.author = author;
  }

  /**
   * Prepares the comment: the one of the range just ended, else one with a new id.
   *
   * @param date the date in ISO 8601 (aml:createdate)
   * @param shownDate the date as shown, which is computed from the date again when shown
   * @param textStyle the paragraph properties of the comment text
   * @param referenceStyle the run properties of the comment's mark
   */
  public void prepareComment(String author, String date, String initials, String shownDate, AttributeMap2 textStyle,
      AttributeMap2 referenceStyle) {
    if (!"Word.Comment.End".equals(type)) {
      id = -1;
    }
    this.type = "Word.Comment";
    this.author = author;
    this.date = date;
    this.initials = initials;
    this.textStyle = textStyle;
    this.referenceStyle = referenceStyle;
  }

  /** Sets the offset to insert at. */
  public void setInsertOffset(int offset) {
    this.offset = offset;
  }

  @Override
  protected void edit(EditContext ec, XMLDocument doc, String command) throws DocumentException {
    if (id < 0) {
      id = 0;
      for (XML$Tag tag : new XML$Tag[] {XML$Tag.ANNOTATION, XML$Tag.ins, XML$Tag.del}) {
        for (Element a : doc.getElements(0, doc.text.length(), tag)) {
          id = Math.max(id, ElementUtil.toInt(a.attributes.map.get(StyleProperty.ID), 0) + 1);
        }
      }
    }
    doc.insertMarker(offset, type, id, null);
    Element comment = doc.getCharacterElement(offset);
    comment.attributes.addAttribute("aml:author", author);
    if (type.equals("Word.Comment")) {
      // the marker becomes the comment: its character is the mark of the comment's paragraph
      comment.attributes.addAttribute("aml:createdate", date);
      comment.attributes.addAttribute("w:initials", initials);
      Element p = new Element(doc, XML$Tag.PARAGRAPH, textStyle);
      Element r = Element.create(doc, XML$Tag.RUN, referenceStyle);
      r.start = offset;
      r.end = offset + 1;
      p.add(0, r);
      comment.add(0, p);
      doc.text.setCharAt(offset, '\n');
      XMLDocument.fix(doc.getRootElement());
      doc.treeChanged();
      doc.invalidateLayout();
    }
  }
}
