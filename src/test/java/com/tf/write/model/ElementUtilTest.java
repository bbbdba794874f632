package com.tf.write.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.tf.write.viewer.ui.control.ruler.TabStop;
import com.tf.write.viewer.ui.control.ruler.TabStopRange;
import java.awt.Color;
import org.junit.jupiter.api.Test;

/**
 * Tests that {@link ElementUtil}'s tab stops and borders use the WordprocessingML property paths
 * the reader makes.
 */
class ElementUtilTest {

  @Test
  void tabStopsAndBordersUseThePropertyPaths() {
    AttributeMap a = new AttributeMap();
    TabStopRange stops = new TabStopRange();
    stops.add(new TabStop(2, 2880));
    stops.add(new TabStop(1, 720));
    ElementUtil.setTabStops(a, stops);
    assertEquals("right", a.getAttribute("w:tabs/w:tab[2]", AttributeKey.ItselfOrFinal, AttributeValue.False));
    TabStopRange read = ElementUtil.getTabStops(a, AttributeKey.Option, AttributeValue.True);
    assertEquals(1, read.get(0).getAlignment());
    assertEquals(2880, read.get(1).getPosition());

    a.addAttribute("w:pBdr/w:bottom", "double");
    a.addAttribute("w:pBdr/w:bottom@w:sz", "6");
    a.addAttribute("w:pBdr/w:bottom@w:color", "FF0000");
    Border2 b = ElementUtil.getParagraphBorders(a, AttributeKey.Option, AttributeValue.True).sides[2];
    assertEquals(3, b.style);
    assertEquals(6, b.width);
    assertEquals(Color.RED, b.color);
  }
}
