/*
 * Puts four paragraphs into two lists created from the document's style sheet. It then moves the
 * second list's paragraphs into the first by calling findList, collectParagraphs, removeFromList
 * and addToList in that order. The test checks that numbering carries on from the first list:
 * before the move the second list restarts at 1, and after it, it continues from 3.
 */
package com.tf.write.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Vector;
import org.junit.jupiter.api.Test;

/**
 * Tests the continue-numbering rules of {@link ListUtil}.
 */
class ContinueNumberingTest {

  @Test
  void paragraphsOfALaterListContinueTheEarlierOne() throws DocumentException {
    XMLDocument doc = new XMLDocument();
    // a, b, c and d start at offsets 0, 2, 4 and 6, which the setList calls below address.
    doc.insertString(0, "a\nb\nc\nd", null);
    int first = doc.getStyleSheet().createList(0).getId();
    int second = doc.getStyleSheet().createList(0).getId();
    setList(doc, 0, first, 0);
    setList(doc, 2, first, 0);
    setList(doc, 4, second, 0);
    // d sits one level below c in the second list, so it is numbered as a sub-item of c.
    setList(doc, 6, second, 1);
    assertEquals("1.", ListUtil.getNumberingText(doc.getParagraphElement(4)));

    ListMatch target = ListUtil.findList(doc, 4);
    assertEquals(first, target.getListId());
    // Both c and d come back, so the level-1 paragraph d moves together with c.
    Vector<Element> moved = ListUtil.collectParagraphs(doc, second, 0, 4);
    assertEquals(2, moved.size());
    ListUtil.removeFromList(moved, doc);
    ListUtil.addToList(doc, moved, target.getListId(), target.getLevel());

    // After a = 1 and b = 2, c continues as 3, and d keeps its level and reads 3.1.
    assertEquals("3.", ListUtil.getNumberingText(doc.getParagraphElement(4)));
    assertEquals("3.1.", ListUtil.getNumberingText(doc.getParagraphElement(6)));
  }

  /**
   * Writes the list id and level as string attributes on the paragraph at the given offset.
   */
  private static void setList(XMLDocument doc, int offset, int id, int level) throws DocumentException {
    AttributeMap a = new AttributeMap();
    a.addAttribute(ElementUtil.LIST, String.valueOf(id));
    a.addAttribute(ElementUtil.LIST_LEVEL, String.valueOf(level));
    doc.setParagraphAttributes(offset, 0, a, false);
  }
}
