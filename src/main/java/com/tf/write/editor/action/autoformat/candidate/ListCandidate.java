/*
 * Turns the paragraph at the candidate range into a list item and carries list formatting to the
 * next paragraph, according to mode. Mode 0 creates a fresh list definition. Mode 1 copies the
 * list of the paragraph one before. Mode 2 copies the list of the paragraph two before, but only
 * when the paragraph in between is not a list item. apply finds the marker paragraph with
 * findMarkerElement, removes the leading characters, then formats paragraphs through
 * applyListStyle, which takes the list definition and level counters from the marker's ListMatch.
 * A DocumentException is logged and ends apply.
 */
package com.tf.write.editor.action.autoformat.candidate;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.write.editor.action.autoformat.DocumentRange;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.DocumentException;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.LevelDefinition;
import com.tf.write.model.ListDefinition;
import com.tf.write.model.ListMatch;
import com.tf.write.model.ListUtil;
import com.tf.write.model.NumberingDefinitions;
import com.tf.write.model.PositionRange;
import com.tf.write.model.TextRange;
import com.tf.write.model.XMLDocument;

/**
 * List Candidates turn paragraphs into list items and continue the
 * list style on the following paragraphs.
 */
public class ListCandidate extends BaseCandidate {
  /**
   * Number of leading characters removed from the range start before list formatting.
   */
  private int level;
  /**
   * Selects what apply does: 0, 1 or 2; any other value only removes the leading characters.
   */
  private int mode;

  public ListCandidate(XMLDocument document, DocumentRange range
      , int level, int mode) {
    super(document, range);
    this.mode = mode;
    this.level = level;
  }
  
  /**
   * Returns the paragraph that lies police paragraphs before the one at offset, if it is a list
   * item, and null otherwise. With police 0, the paragraph at offset must itself be a list item.
   * Example with police 2: the first step back reaches the preceding paragraph, which must not be
   * a list item; the second step reaches the paragraph two back, which must be one.
   */
  private Element findMarkerElement(int offset, int police) {
    Element pMarkerElement = getDocument().getParagraphElement(offset);
    NumberingDefinitions nd = getDocument().getStyleSheet();
    if ((pMarkerElement != null)
        && (police != 0 || ElementUtil.getListMatch(pMarkerElement.getAttributes(), nd, 
            AttributeKey.Option, AttributeValue.True) != null)) {

      Element test = pMarkerElement;
      
      // Because of the post-decrement, police is already 0 on the last step, so the in-between
      // check applies only to the earlier steps.
      while (police-- > 0) {
        // Offset start-1 falls in the previous paragraph.
        test = getDocument().getParagraphElement(test.getStartOffset() - 1);
        if (police > 0 && ElementUtil.getListMatch(test.getAttributes(), nd, 
            AttributeKey.Option, AttributeValue.True) != null) {
            return null;
        }
      }
      
      pMarkerElement = test;
      if (ElementUtil.getListMatch(pMarkerElement.getAttributes(), getDocument().getStyleSheet(), 
          AttributeKey.Option, AttributeValue.True) == null) {
        return null;
      }
    } else {
      return null;
    }
    return pMarkerElement;
  }

  @Override
  public void apply() {
    try {
      Element markerElement = null;
      // locate marker element one paragraph before
      if (mode == 1) {
        markerElement = findMarkerElement(getRange().getStart(), 1);
      }

      // locate marker element two paragraphs before
      if (mode == 2) {
        markerElement = findMarkerElement(getRange().getStart(), 2);
      }

      // no marker -> skip
      if ((mode == 1
          || mode == 2) && markerElement == null) {
        return;
      }

      // remove the leading characters of the range
      getDocument().remove(getRange().getStart(), level);

      // mark list item with the marker's list attributes
      if ((mode == 1) 
          || (mode == 2)) {
        applyListStyle(getRange().getStart(), getRange().getEnd(), markerElement);
      }

      // mark successor list item in the same style
      if (mode == 2) {
        
        // format the following paragraph and insert a paragraph break
        PositionRange pListEnd = new PositionRange();
        // Positions follow later edits; end+1..end+2 addresses the paragraph after the range.
        pListEnd.startPosition = getDocument().createPosition(getRange().getEnd() + 1);
        pListEnd.endPosition = getDocument().createPosition(getRange().getEnd() + 2);
        ListUtil.prepareParagraphs(pListEnd.getStart(), pListEnd.getEnd(), getDocument());
        
        Element startp = getDocument().getParagraphElement(pListEnd.getStart());
        AttributeMap pAttr = new AttributeMap(startp.getAttributes());
        // Sets a left indent of 800 on the following paragraph and then inserts a paragraph break
        // at its start, which is why the next list style goes to end+2..end+3 rather than end+1.
        ElementUtil.setLeftIndent(pAttr, 800);
        getDocument().setParagraphAttributes(pListEnd.getStart(), 1, pAttr, true); 
        getDocument().insertString(pListEnd.getStart(), "\n", null);

        // With police 0, the paragraph at the range end, which is now a list item, serves as the
        // marker.
        markerElement = findMarkerElement(getRange().getEnd(), 0);
        applyListStyle(getRange().getEnd() + 2, getRange().getEnd() + 3, markerElement);
      }

      // create a new list
      if (mode == 0) {

        // prepare list definition and range
        ListDefinition rldIn =  ListUtil.createListDefinition();
        PositionRange pListEnd = new PositionRange();
        TextRange ranges[] = new TextRange[1];

        // ensure there is a full set of list attributes to start with
        for (int i = 0; i < 9; i++) {
          LevelDefinition ld = rldIn.getLevel(i);
          if (ld == null)
            continue;
          if (ld.getProperties() == null)
            ld.setProperties(ListUtil.createDefaultProperties(getDocument().getStyleSheet()));
        }

        // apply list definition to the range
        pListEnd.startPosition = getDocument().createPosition(getRange().getStart());
        pListEnd.endPosition = getDocument().createPosition(getRange().getEnd());
        ranges[0] = pListEnd;
        ListUtil.prepareParagraphs(pListEnd.getStart(), pListEnd.getEnd(), getDocument());
        ListUtil.applyList(getDocument(), pListEnd.getStart(), pListEnd.getEnd(), rldIn, false, -1, 0, null,
            ranges);

      }
      
      // continue the list style on the following paragraph
      if (mode == 0
          || mode == 1) {
        markerElement = findMarkerElement(getRange().getEnd(), 0);
        applyListStyle(getRange().getEnd() + 1, getRange().getEnd() + 2, markerElement);
      }

    } catch (DocumentException de) {
      Logger.debug(DebugCategory.WRITE, de.getMessage(), de);
    }
  }

  /**
   * Builds a position-based range r1s..r1e, copies the marker's outline mode and its nine level
   * counters, and adds one to the counter at the marker's level so the new item numbers after the
   * marker. Example: a marker at level 0 with counter 3 gives levels[0] = 4. It then applies the
   * list definition resolved from the marker's ListMatch.
   */
  private void applyListStyle(int r1s, int r1e, Element markerElement)
      throws DocumentException {
    ListDefinition rldIn;
    PositionRange pListEnd = new PositionRange();
    TextRange ranges[] = new TextRange[1];
    pListEnd.startPosition = getDocument().createPosition(r1s);
    pListEnd.endPosition = getDocument().createPosition(r1e);
    int levels[] = new int[9];

    // copy the style of the marker's list
    ranges[0] = pListEnd;
    ListUtil.prepareParagraphs(pListEnd.getStart(), pListEnd.getEnd(), getDocument());
    ListMatch lm = ElementUtil.getListMatch(
        markerElement.getAttributes(), getDocument().getStyleSheet(), 
        AttributeKey.Option,
        AttributeValue.True);
    int outlineMode = lm.getOutlineMode();
    // get levels
    for (int i = 0; i < levels.length; i++) {
      levels[i] = lm.getLevelValue(i);
    }
    int level = lm.getLevel();
    levels[level]++;
    // prepare list definition for the autocorrection result
    rldIn = ListUtil.getListDefinition(getDocument()
        .getStyleSheet(), lm);

    ListUtil.applyList(getDocument(), pListEnd.getEnd(), pListEnd.getEnd(), rldIn, true,
        outlineMode, level, levels, ranges);
  }
}
