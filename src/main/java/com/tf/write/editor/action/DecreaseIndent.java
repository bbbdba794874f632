/*
 * Moves paragraphs to the left. A plain paragraph's left indent shifts by a fixed step of 400; for
 * list paragraphs, either the list level is lowered or every level of the list definition is
 * shifted. actionPerformed has two paths. A caret with at most one range edits the paragraph at
 * the caret, while a selection walks each range paragraph by paragraph using getCharacterElement
 * and each element's end offset. Indents are checked with isIndentWithinMargins against the page
 * layout from the kit's default attributes before they are written. Writes happen between
 * beginEdit and endEdit; recorded lists are then reapplied and a ruler refresh is scheduled on the
 * Swing event thread.
 */
package com.tf.write.editor.action;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.write.model.DocumentException;
import com.tf.write.model.Element;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.DocumentEditorKit;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.PageLayout;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.TextRange;
import com.tf.write.model.StyleSheet;
import com.tf.write.model.ListInfo;
import com.tf.write.model.IndentLevel;
import com.tf.write.model.ListUtil;
import com.tf.write.model.ListMatch;
import com.tf.write.model.AttributeMap2;
import com.tf.write.model.Attributes;
import com.tf.write.model.EditContext;
import com.tf.write.viewer.ui.control.ruler.IndentRuler;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * <code>DecreaseIndent</code> decreases the indent or the list level of the current paragraphs.
 */
public class DecreaseIndent extends EditorAction {
    /**
     * The operation to perform when this action is triggered.
     *
     * @param e
     *            the action event
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        // Without an edit context nothing can be changed.
        final EditContext editContext = getEditContext(e);
        if (editContext == null) {
            return;
        }
        TextRange[] ranges = editContext.getSelectedRanges();
        // The caret position serves as the start of the change, the offset given to beginEdit, and
        // the offset of the list updates at the end.
        final int startOffset = editContext.getCaretPosition();
        final int endOffset = editContext.getSelectionEnd();
        final XMLDocument document = editContext.getDocument();
        try {
            // The finally block always calls endEdit, even on the early returns below, but those
            // returns skip the ruler refresh after it.
            document.beginEdit(startOffset);
            // Used only in the plain-paragraph caret case, where it holds just the new left
            // indent.
            AttributeMap attrs = new AttributeMap();
            final StyleSheet styleSheet = document.getStyleSheet();

            // ids of the lists to update after the list level change
            Vector updatedlist = new Vector();

            // Caret path: nothing is selected between caret and selection end, and there is at
            // most one range.
            if (startOffset == endOffset && (ranges == null || ranges.length <= 1)) {
                // make sure whether it has list or not
                final Element element = document.getCharacterElement(startOffset);
                AttributeMap2 oldElement_atr = element.getAttributes();
                // Attributes that pass this test are handled as a list item. The level changes
                // below work on the object returned by copy().
                if (ElementUtil.isAttributeTrue(oldElement_atr, AttributeKey.Option, AttributeValue.True)) {
                    ListMatch match = ElementUtil.getListMatch(oldElement_atr, document.getStyleSheet(), AttributeKey.Option, AttributeValue.True).copy();
                    // list id of present element
                    final int listId = match.getListId();
                    // get the list level
                    final int oldLevel = match.getLevel();

                    // Only this path records a list id. The selection path leaves the vector
                    // empty, so applyLists at the end gets no ids from it.
                    updatedlist.add(Integer.valueOf(listId));

                    ListInfo listInfo = ListUtil.getListInfo(styleSheet, match);
                    // When the list info has no levels according to ListUtil.hasLevels, the level
                    // itself may change. Otherwise only the paragraph's left indent shifts.
                    if (!ListUtil.hasLevels(listInfo)) {
                        // When the match's own levels include the current level, the whole list
                        // definition is shifted instead of the paragraph's level.
                        if (ListUtil.hasLevel(match.getLevels(), oldLevel)) {
                            // explicit list revision
                            IndentLevel[] oldLevels = ListUtil.getListLevels(document.getStyleSheet(), match.getListId()).getLevels();

                            // Calculate left indent
                            final int left = oldLevels[0].getLeft() - 400;
                            // Calculate hanging indent
                            final int hanging = oldLevels[0].getHanging();
                            // Calculate right indent
                            final int right = oldLevels[0].getTrailing();

                            // The margin test uses the first level's left indent after the shift.
                            // A first-level left of 1200 gives 800 and can pass. A first-level
                            // left of 400 gives 0, which fails the sum test when trailing is 0, so
                            // nothing is shifted.
                            if (isIndentWithinMargins(editContext, left, right, hanging)) {
                                // Every non-null level moves 400 to the left on both its left and
                                // right values, so the levels keep their spacing relative to each
                                // other.
                                for (int i = 0; i < oldLevels.length; i++) {
                                    if (oldLevels[i] != null) {
                                        oldLevels[i].setLeft(oldLevels[i].getLeft() - 400);
                                        oldLevels[i].setRight(oldLevels[i].getRight() - 400);
                                    }
                                }

                                // Writes the shifted levels into the list definition looked up by
                                // listId.
                                ListUtil.applyLevels(document, styleSheet, styleSheet.getListDefinition(listId), oldLevels);
                            } else {
                                // new left indent crosses the margins.
                                return;
                            }
                        } else {
                            // possible implicit list revision
                            int revLevel = ListUtil.listLevel(element);
                            // need to revise the list, when the list level not zero(0).
                            if (oldLevel > 0) {
                                // When ListUtil.listLevel is positive, the new level depends on
                                // the previous list paragraph, and match stays unchanged if none
                                // is found. Otherwise the else branch lowers level and index by
                                // one without looking at neighbours. A level of 0 is never
                                // changed.
                                if (revLevel > 0) {
                                    int prevLevel = -1;
                                    ListMatch prevMatch = null;
                                    Element prevElement = ListUtil.getPreviousListElement(editContext);
                                    if (prevElement != null) {
                                        prevMatch = ElementUtil.getListMatch(prevElement.getAttributes(), styleSheet, AttributeKey.Option, AttributeValue.True);
                                    }

                                    if (prevMatch != null) {
                                        prevLevel = prevMatch.getLevel();
                                        // Cases with oldLevel 2: a previous paragraph at 2 gives
                                        // level and index 1, with the level-2 indent reset to 0. A
                                        // previous paragraph at 3 gives level and index 1, with
                                        // the level-2 indent copied from the previous paragraph. A
                                        // previous paragraph at 1 behaves like the equal case. Any
                                        // other previous level lowers only the level and leaves
                                        // the index.
                                        if (prevLevel == match.getLevel()) {
                                            match.setLevel(oldLevel - 1);
                                            match.setIndex(oldLevel - 1);
                                            match.setLevelIndent(oldLevel, 0);
                                        } else if (prevLevel > match.getLevel()) {
                                            match.setLevel(oldLevel - 1);
                                            match.setIndex(oldLevel - 1);
                                            match.setLevelIndent(oldLevel, prevMatch.getIndent(oldLevel));
                                        } else if (prevMatch.getLevel() == match.getLevel() - 1) {
                                            match.setIndex(oldLevel - 1);
                                            match.setLevel(oldLevel - 1);
                                            match.setLevelIndent(oldLevel, 0);
                                        } else {
                                            match.setLevel(oldLevel - 1);
                                            match.setLevelIndent(oldLevel, 0);
                                        }
                                    }
                                } else {
                                    // unindent by one
                                    match.setLevel(oldLevel - 1);
                                    match.setIndex(oldLevel - 1);
                                    match.setLevelIndent(oldLevel, 0);
                                }
                                // store the changed match in the list
                                ListUtil.setListMatch(listInfo, match);
                            }
                        }
                        // set paragraph
                        // get present attr into new
                        Attributes atr = new AttributeMap();
                        // Reached after any level change, including none at level 0. The new
                        // paragraph attributes start as a copy of the old ones.
                        atr.setAttributes(oldElement_atr);

                        ElementUtil.applyListMatch(atr, match);

                        // The indent level is read for oldLevel from the list info of the updated
                        // match. The ruler is then positioned at its right value, and the ruler's
                        // value becomes the new left indent.
                        IndentLevel iLevel = ListUtil.getListInfo(document.getStyleSheet(), match).getLevel(oldLevel);
                        // Indent and list attributes are cleared from the copy first, so only the
                        // ruler-derived left indent and the reapplied match remain.
                        ElementUtil.clearIndent(atr);
                        ElementUtil.removeListAttributes(atr);

                        IndentRuler indRuler = ElementUtil.getRulerIndent(oldElement_atr, styleSheet, AttributeKey.Option, AttributeValue.True);
                        indRuler.setPosition(iLevel.getRight());
                        ElementUtil.setLeftIndent(atr, indRuler.getValue());

                        // The list attributes are removed from the old attribute object as well,
                        // before the match is applied to atr again.
                        ElementUtil.removeListAttributes(oldElement_atr);
                        ElementUtil.applyListMatch(atr, match);

                        // The length is at least 1. In this path start equals end, so exactly one
                        // offset is written.
                        if (!oldElement_atr.equals(new AttributeMap())) {
                            // add the paragraph to the document.
                            document.setParagraphAttributes(startOffset, Math.max(1, (endOffset - startOffset)), atr, true);
                        }
                    } // has levels
                    else {
                        // only shift the left indent of the paragraph
                        int oldleft = ElementUtil.getLeftIndent(oldElement_atr, styleSheet, AttributeKey.Option, AttributeValue.True);
                        // This branch tests the current indents, not the shifted ones, so a
                        // paragraph whose left plus right is 0 or less is refused.
                        int oldright = ElementUtil.getRightIndent(oldElement_atr, styleSheet, AttributeKey.Option, AttributeValue.True);
                        int oldhanging = ElementUtil.getHangingIndent(oldElement_atr, styleSheet, AttributeKey.Option, AttributeValue.True);

                        if (!isIndentWithinMargins(editContext, oldleft, oldright, oldhanging)) {
                            return;
                        } else {
                            // Works on a copy of the element's attributes, so only the left indent
                            // changes; it is written at the paragraph start with length 1.
                            // Example: a left indent of 1200 becomes 800.
                            AttributeMap listAttrs = new AttributeMap(element.getAttributes().copy());
                            int newLeft = oldleft - 400;

                            ElementUtil.setLeftIndent(listAttrs, newLeft);
                            ElementUtil.removeListAttributes(oldElement_atr);
                            document.setParagraphAttributes(element.getStartOffset(), 1, listAttrs, true);
                        }
                    }
                } // not a list here
                else {
                    // only handle indents
                    int oldleft = ElementUtil.getLeftIndent(oldElement_atr, document.getStyleSheet(), AttributeKey.Option, AttributeValue.True);
                    int oldright = ElementUtil.getRightIndent(oldElement_atr, document.getStyleSheet(), AttributeKey.Option, AttributeValue.True);
                    int oldhanging = ElementUtil.getHangingIndent(oldElement_atr, document.getStyleSheet(), AttributeKey.Option, AttributeValue.True);

                    // Plain paragraph: the current indents are tested. A left of 400 with right 0
                    // passes (sum 400) and becomes 0, while left 0 with right 0 fails and nothing
                    // changes.
                    if (isIndentWithinMargins(editContext, oldleft, oldright, oldhanging)) {
                        int newLeft = oldleft - 400;
                        ElementUtil.setLeftIndent(attrs, newLeft);
                        if (!attrs.equals(new AttributeMap()) == true) {
                            document.setParagraphAttributes(startOffset, Math.max(1, endOffset - startOffset), attrs, false);
                        }
                    }
                }
            } else {
                // got a selection
                Element run = document.getCharacterElement(ranges[0].getStart());
                AttributeMap2 runAttributes = run.getAttributes();
                // Selection path: the paragraph at the start of the first range fixes the level
                // used for the whole selection. The level stays 0 when that paragraph has no list
                // match.
                ListMatch match = ElementUtil.getListMatch(runAttributes, document.getStyleSheet(), AttributeKey.Option, AttributeValue.True);
                // first element of selection or current element level.
                int level = 0;
                if (match != null) {
                    match = match.copy();
                    level = match.getLevel();
                }
                // decrease the list level of each selected paragraph
                if (ListUtil.isValidRange(document, startOffset, endOffset, ranges) && (match != null && !ListUtil.hasLevel(match.getLevels(), level))) {
                    // This per-paragraph level decrease runs only when ListUtil.isValidRange
                    // accepts the selection and the first paragraph's match does not list its own
                    // level. Any other case goes to the shifting branch.
                    for (int i = 0; i < ranges.length; i++) {
                        int rangeStart = ranges[i].getStart();
                        int rangeEnd = ranges[i].getEnd();

                        while (rangeStart < rangeEnd) {
                            Element element = document.getCharacterElement(rangeStart);
                            decreaseElementIndent(element, styleSheet, document, editContext);
                            rangeStart = element.getEndOffset();
                        }
                    }
                } // otherwise shift the list levels and the paragraph indents
                else {
                    // Remembers which lists already had their definition shifted, so a list
                    // spanning several selected paragraphs moves only once.
                    Vector vlist = new Vector();
                    for (int i = 0; i < ranges.length; i++) {
                        int rangeStart = ranges[i].getStart();
                        int rangeEnd = ranges[i].getEnd();

                        while (rangeStart < rangeEnd) {
                            // get the element at rangStart
                            Element element = document.getCharacterElement(rangeStart);
                            Attributes atr = new AttributeMap();
                            AttributeMap2 oldElement_atr = element.getAttributes();

                            // check whether it has list or not.
                            if (ElementUtil.isAttributeTrue(oldElement_atr, AttributeKey.Option, AttributeValue.True)) {
                                // match1 comes from this paragraph, but the IndentLevel below is
                                // looked up with level from the first selected paragraph.
                                ListMatch match1 = ElementUtil.getListMatch(oldElement_atr, document.getStyleSheet(), AttributeKey.Option, AttributeValue.True).copy();
                                int listId = match1.getListId();

                                // The match is applied both before and after copying the old
                                // attributes, so its values are the last ones written.
                                ElementUtil.applyListMatch(atr, match1);
                                atr.setAttributes(oldElement_atr);
                                ElementUtil.applyListMatch(atr, match1);

                                IndentLevel iLevel = ListUtil.getListInfo(document.getStyleSheet(), match1).getLevel(level);
                                ElementUtil.clearIndent(atr);
                                ElementUtil.removeListAttributes(atr);

                                IndentRuler indRuler = ElementUtil.getRulerIndent(oldElement_atr, styleSheet, AttributeKey.Option, AttributeValue.True);
                                indRuler.setPosition(iLevel.getRight());
                                ElementUtil.setLeftIndent(atr, indRuler.getValue());

                                ElementUtil.removeListAttributes(oldElement_atr);
                                // Each paragraph is written at its own start with length 1.
                                document.setParagraphAttributes(rangeStart, 1, atr, true);

                                // The first paragraph met from a list shifts that list's
                                // definition, using the same first-level margin test as the caret
                                // path.
                                if (ListUtil.containsId(vlist, listId) == false) {
                                    vlist.add(new Integer(listId));

                                    IndentLevel[] oldLevels = ListUtil.getListLevels(document.getStyleSheet(), match1.getListId()).getLevels();

                                    // Calculate left indent
                                    final int left = oldLevels[0].getLeft() - 400;
                                    // Calculate hanging indent
                                    final int hanging = oldLevels[0].getHanging();
                                    // Calculate right indent
                                    final int right = oldLevels[0].getTrailing();

                                    if (isIndentWithinMargins(editContext, left, right, hanging)) {
                                        for (int s = 0; s < oldLevels.length; s++) {
                                            if (oldLevels[s] != null) {
                                                oldLevels[s].setLeft(oldLevels[s].getLeft() - 400);
                                                oldLevels[s].setRight(oldLevels[s].getRight() - 400);
                                            }
                                        }

                                        ListUtil.applyLevels(document, styleSheet, styleSheet.getListDefinition(listId), oldLevels);
                                    } else {
                                        // new left indent crosses the margins.
                                        return;
                                    }
                                } else {
                                    // A later paragraph of an already shifted list just moves on,
                                    // since its attributes were written above.
                                    rangeStart = element.getEndOffset();
                                    continue;
                                }
                                rangeStart = element.getEndOffset();

                            } // not a list type.
                            else {
                                int oldleft = ElementUtil.getLeftIndent(oldElement_atr, document.getStyleSheet(), AttributeKey.Option, AttributeValue.True);
                                int oldright = ElementUtil.getRightIndent(oldElement_atr, document.getStyleSheet(), AttributeKey.Option, AttributeValue.True);
                                int oldhanging = ElementUtil.getHangingIndent(oldElement_atr, document.getStyleSheet(), AttributeKey.Option, AttributeValue.True);

                                // Non-list paragraphs follow the caret rule: the current indents
                                // are tested and the left indent moves by 400.
                                if (isIndentWithinMargins(editContext, oldleft, oldright, oldhanging)) {
                                    int newLeft = oldleft - 400;
                                    ElementUtil.setLeftIndent(atr, newLeft);
                                    if (!atr.equals(new AttributeMap()) == true) {
                                        document.setParagraphAttributes(rangeStart, 1, atr, false);
                                    }
                                }
                                rangeStart = element.getEndOffset();
                            }// end of else not a list type
                        }// end of while  for rangStart < rangEnd
                    } // for ranges
                } // end of else ranges
            }
            // Reapplies the recorded lists. Then the list match at the caret offset is read and,
            // when present, applied again at that offset.
            ListUtil.applyLists(document, startOffset, updatedlist);
            // now update with latest
            final ListMatch matchAtChar = ListUtil.getListMatchAt(document, startOffset, 1);
            if (matchAtChar != null) {
                ListUtil.applyListMatchAt(document, startOffset, matchAtChar);
            }
        } catch (final RuntimeException | DocumentException ex) {
            // Runtime and document errors are logged and not rethrown, and the finally block still
            // closes the edit.
            Logger.error(DebugCategory.WRITE, ex.getMessage(), ex);
        } finally {
            document.endEdit();
        }
        // The controller is cast to DocumentEditorKit, and the ruler refresh runs later on the
        // Swing event thread.
        final DocumentEditorKit kit = (DocumentEditorKit) editContext.getController();
        if (kit != null) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    kit.getRuler().update(editContext);
                }
            });
        }
    }

    /**
     * This method decrease the indent of the given element.
     * @param element Element to decrease indent
     * @param styleSheet Style sheet of the document
     * @param document Xml document
     * @param editContext Edit context
     */
    public void decreaseElementIndent(Element element, StyleSheet styleSheet, XMLDocument document, EditContext editContext) throws DocumentException {
        // Uses the same level rules as the caret path's implicit case, but without margin checks.
        // It also has no separate case for a previous paragraph one level lower; the final else
        // gives that case the same result.
        int prevLevel;
        ListMatch match = ElementUtil.getListMatch(element.getAttributes(), styleSheet, AttributeKey.Option, AttributeValue.True).copy();
        int oldLevel = match.getLevel();
        int revLevel = ListUtil.listLevel(element);
        // A level of 0 keeps the match as it is, but the attributes are still rebuilt and written.
        if (oldLevel > 0) {
            if (revLevel > 0) {
                prevLevel = -1;
                ListMatch prevMatch = null;
                Element prevElement = ListUtil.getPreviousListElement(editContext);
                if (prevElement != null) {
                    prevMatch = ElementUtil.getListMatch(prevElement.getAttributes(), styleSheet, AttributeKey.Option, AttributeValue.True);
                }
                if (prevMatch != null) {
                    prevLevel = prevMatch.getLevel();
                    if (prevLevel == match.getLevel()) {
                        match.setLevel(oldLevel - 1);
                        match.setIndex(oldLevel - 1);
                        match.setLevelIndent(oldLevel, 0);
                    } else if (prevLevel > match.getLevel()) {
                        match.setLevel(oldLevel - 1);
                        match.setIndex(oldLevel - 1);
                        match.setLevelIndent(oldLevel, prevMatch.getIndent(oldLevel));
                    } else {
                        match.setLevel(oldLevel - 1);
                        match.setIndex(oldLevel - 1);
                        match.setLevelIndent(oldLevel, 0);
                    }
                }
            } else {
                // unindent by one
                match.setLevel(oldLevel - 1);
                match.setIndex(oldLevel - 1);
                match.setLevelIndent(oldLevel, 0);
            }
        }
        Attributes atr = new AttributeMap();
        AttributeMap2 oldElement_atr = element.getAttributes();
        atr.setAttributes(oldElement_atr);

        ElementUtil.applyListMatch(atr, match);

        // The indent level is looked up for oldLevel. The ruler positioned at its right value then
        // gives the new left indent.
        IndentLevel iLevel = ListUtil.getListInfo(document.getStyleSheet(), match).getLevel(oldLevel);
        ElementUtil.clearIndent(atr);
        ElementUtil.removeListAttributes(atr);

        IndentRuler indRuler = ElementUtil.getRulerIndent(oldElement_atr, styleSheet, AttributeKey.Option, AttributeValue.True);
        indRuler.setPosition(iLevel.getRight());
        ElementUtil.setLeftIndent(atr, indRuler.getValue());

        ElementUtil.removeListAttributes(oldElement_atr);
        // The write covers one offset at the element's start.
        if (!element.equals(new AttributeMap())) {
            // add the paragraph to the document.
            document.setParagraphAttributes(element.getStartOffset(), 1, atr, true);
        }
    }

    /**
     * Always returns true.
     *
     * @return boolean true
     */
    public boolean isActionEnabled() {
        return true;
    }

    /**
     * This method returns true if the new left indent does not cross the doc margins false otherwise
     * 
     * @param editContext
     *            Edit context
     * @param left
     *            new Left indent
     * @param right
     *            new right indent
     * @param first
     *            new hanging indent
     */
    protected boolean isIndentWithinMargins(EditContext editContext, int left, int right, int first) {
        // Four checks in order. First, totalIndent must not be negative; it is left plus right
        // when right is non-negative, else left alone. Second, left plus right must be positive.
        // Third, a document must exist. Finally, the indents must fit on the page.
        PageLayout ps = null;
        int totalIndent = 0;
        if (right >= 0) {
            totalIndent = right + left;
        } else {
            totalIndent = left;
        }
        final int firstLine = first;

        // Example: left -200 with right 100 gives totalIndent -100, so the indent is refused.
        if (totalIndent < 0) {
            return false;
        }
        int sum = 0;
        sum = right + left;
        // Example: left 0 with right 0 fails here, so a paragraph already at zero indent cannot
        // move further left.
        if (sum <= 0) {
            return false;
        }

        if ((editContext == null) || (editContext.getDocument() == null)) {
            return false;
        }

        final ActionRegistry kit = editContext.getController();

        // Page size and margins come from the kit's default attributes.
        ps = ElementUtil.getLayout(kit.getDefaultAttributes(), AttributeKey.Option, AttributeValue.True);

        // minimum width kept free for the text line
        final int baseLineRuler = 720;

        // Example: width 12240, margins 1440 and 1440, left 800, right 0 and first 0 give 1440 +
        // 1440 + 800 + 0 + 720 = 4400, which is below 12240, so the result is true.
        return (ps.getWidth() > (ps.getMargins().left + ps.getMargins().right + totalIndent + firstLine + baseLineRuler));
    }
}
