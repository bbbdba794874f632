package com.tf.write.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies of document content made by the block commands: a range of text with its run and
 * paragraph formatting, whole tables, headers and footers. Each copy is one undoable edit.
 */
final class ElementCopies {

  private ElementCopies() {
  }

  /**
   * Inserts a copy of a range of a document's text at an offset: each run's part keeps the run's
   * formatting, and each paragraph mark copied gives its paragraph the source paragraph's
   * formatting.
   *
   * @return the offset after the copy
   */
  static int copyText(XMLDocument doc, int at, int start, int end) throws DocumentException {
    return insert(doc, at, pieces(doc, start, end));
  }

  /** Returns the parts of the runs of a range: text, run attributes and paragraph attributes. */
  private static List<Object[]> pieces(XMLDocument doc, int start, int end) throws DocumentException {
    List<Object[]> out = new ArrayList<>();
    for (Element r : doc.getElements(start, end - start, XML$Tag.RUN)) {
      int a = Math.max(start, r.getStartOffset());
      int b = Math.min(end, r.getEndOffset());
      if (a < b) {
        out.add(new Object[] {doc.getText(a, b - a), EditContext.ownAttributes(r),
            EditContext.ownAttributes(doc.getParagraphElement(a))});
      }
    }
    return out;
  }

  private static int insert(XMLDocument doc, int at, List<Object[]> pieces) throws DocumentException {
    doc.beginEdit(at);
    try {
      for (Object[] piece : pieces) {
        String t = (String) piece[0];
        doc.insertString(at, t, (AttributeMap) piece[1]);
        for (int k = t.indexOf('\n'); k >= 0; k = t.indexOf('\n', k + 1)) {
          doc.setParagraphAttributes(at + k, 0, (AttributeMap) piece[2], true);
        }
        at += t.length();
      }
    } finally {
      doc.endEdit();
    }
    return at;
  }

  /**
   * Copies a range of an element into a table cell, after its content or, for a new paragraph,
   * in paragraphs of its own after the cell's last one. A table is copied whole; it gets a new
   * empty paragraph after it, since a cell ends with a paragraph.
   */
  static void copyIntoCell(XMLDocument doc, Element cell, Element source, int start, int end, boolean newParagraph)
      throws DocumentException {
    Element last = cell.children.get(cell.children.size() - 1);
    List<Object[]> pieces = source.getTag() == XML$Tag.TABLE ? null : pieces(doc, start, end);
    doc.beginEdit(cell.start);
    try {
      if (newParagraph) {
        doc.insertString(last.end - 1, "\n", null);
        last = cell.children.get(cell.children.size() - 1);
      }
      if (source.getTag() == XML$Tag.TABLE) {
        doc.insertCopies(cell, cell.children.indexOf(last), List.of(source));
      } else {
        insert(doc, last.end - 1, pieces);
      }
    } finally {
      doc.endEdit();
    }
  }

  /** Removes an element and puts a copy of another in its place. */
  static void replace(XMLDocument doc, Element old, Element source) throws DocumentException {
    Element parent = old.parent;
    int index = old.getParentIndex();
    doc.beginEdit(old.start);
    try {
      doc.remove(old.start, old.end - old.start, true);
      doc.insertCopies(parent, Math.min(index, parent.children.size()), List.of(source));
    } finally {
      doc.endEdit();
    }
  }

  /**
   * Adds an empty header or footer (for odd pages, one empty paragraph) as the last child of a
   * section, as one undoable edit.
   *
   * @return the header or footer added
   */
  static Element addStory(XMLDocument doc, Element section, XML$Tag tag) {
    XMLDocument scratch = new XMLDocument();
    Element sect = scratch.root.children.get(0);
    Element story = new Element(scratch, tag, null);
    story.attributes.addAttribute("w:type", "odd");
    story.add(0, sect.children.remove(0));
    sect.add(0, story);
    XMLDocument.fix(scratch.root);
    doc.insertCopies(section, section.children.size(), List.of(story));
    return section.children.get(section.children.size() - 1);
  }
}
