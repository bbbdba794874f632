/*
 * Lowers the font size of the text at the caret or in every selected range by one step. Sizes are
 * stored at double scale: they are halved when read and doubled when written. actionPerformed
 * picks the new size with getDecreasedFontSize, which either subtracts one or snaps to a smaller
 * entry of FontSizes.SIZES. At the caret the write is handed to a NamedSizeAction; with a
 * selection, attributes are applied run by run inside one beginEdit/endEdit pair. Afterwards the
 * new size is either shown in a message or a layout refresh is scheduled on the Swing event
 * thread.
 */
package com.tf.write.editor.action;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.write.KeyModifiers;
import com.tf.write.FontSizes;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.DocumentException;
import com.tf.write.model.Element;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.EditContext;
import com.tf.write.model.FontAction;
import com.tf.write.model.NamedSizeAction;
import com.tf.write.model.TextRange;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.viewer.ui.util.ActionGuard;
import com.tf.write.EditorAction;
import com.tf.write.ActionContext;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * a class for the decrease font action.
 * 
 */
public class DecreaseFont extends EditorAction {
    /**
     * The operation to perform when this action is triggered.
     * 
     * @param e
     *            the action event
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        // The action runs only when getActionState reports an enabled state, so the blocked
        // selection types do nothing.
        if (!isEnabledState(getActionState(getActionContext(e)))) {
            return;
        }

        final EditContext editContext = getEditContext(e);
        final XMLDocument document = editContext.getDocument();
        final ActionRegistry kit = editContext.getController();

        TextRange[] ranges = editContext.getSelectedRanges();

        // Starts at 1 so that, when no run is found, the closing check still sees a positive size
        // and schedules a layout refresh.
        float newSize = 1;

        Element first = null;
        // True snaps to the table of standard sizes. Shift without Ctrl turns it off, so the size
        // drops by exactly one.
        boolean selectiveDecrease = true;
        // Set only when the caret sits on a paragraph boundary. It makes the end of the method
        // show the size in a message instead of refreshing the layout.
        boolean isRanged = false;

        // check for Shift/Ctrl-Shift combo
        if (KeyModifiers.isShiftDown(e) && !KeyModifiers.isControlDown(e)) {
            selectiveDecrease = false;
        }

        {
            final int offset = editContext.getCaretPosition();

            // Without a selection, the run under the caret decides the size.
            if (ranges == null || ranges.length <= 0) {
                first = document.getElement(offset, XML.Tag.RUN);
                final Element runContainer = document.getElement(offset, XML.Tag.PARAGRAPH);
                if (first != null) {
                    float size = 0;

                    // At the paragraph's first offset, or the offset just before its end, the
                    // kit's default attributes give the size instead of the run. Example: for a
                    // paragraph spanning 10..25, this matches caret 10 or caret 24.
                    if (runContainer.getStartOffset() == offset || runContainer.getEndOffset() - 1 == offset) {
                        // caret at the paragraph boundary: use the default size
                        size = ElementUtil.getFontSize(kit.getDefaultAttributes(), AttributeKey.Option, AttributeValue.True) / 2f;
                        isRanged = true;
                    } else {
                        // use the size of the run at the caret
                        size = ElementUtil.getFontSize(first.getAttributes(), AttributeKey.Option, AttributeValue.True) / 2f;
                    }
                    newSize = getDecreasedFontSize(size, selectiveDecrease);
                    // getDecreasedFontSize returns -1 for sizes of 1 or less, and a result that is
                    // not positive leaves the text unchanged.
                    if (newSize > 0) {
                        // The size is doubled back to the stored scale and cast to int, so 10.5
                        // becomes 21. The edit context is passed as the event source.
                        FontAction sizeAction = new NamedSizeAction("SizeAction", (int) (newSize * 2));
                        sizeAction.actionPerformed(new ActionEvent(editContext, ActionEvent.ACTION_PERFORMED, "SizeAction"));
                    }
                } else {
                    Logger.debug(DebugCategory.WRITE, "[DecreaseFont].actionPerformed() - could not find a MatchedNamedElement(no ranged) w_r at offset " + offset);
                }
            } else {
                // Ranged case
                document.beginEdit(offset);

                // All range changes happen inside the single edit opened just above, and endEdit
                // after the loop closes it.
                for (int index = 0; index < ranges.length; index++) {
                    int i = ranges[index].getStart();
                    final int max = ranges[index].getEnd();
                    // Walks the range run by run, and each pass jumps to the end of the run found
                    // at i.
                    while (i < max) {
                        first = document.getElement(i, XML.Tag.RUN);
                        if (first != null) {
                            final int start = i;
                            final int end = max;
                            // applyAttributes leaves first as the part before i, so its end is read now.
                            final int runEnd = first.getEndOffset();

                            // apply new font size
                            final float fontSize = ElementUtil.getFontSize(first.getAttributes(), AttributeKey.Option, AttributeValue.True) / 2f;
                            newSize = getDecreasedFontSize(fontSize, selectiveDecrease);

                            if (newSize > 0) {
                                final int newFontSize = (int) (newSize * 2);
                                final AttributeMap nA = new AttributeMap();
                                ElementUtil.setFontSize(nA, newFontSize);
                                // The write is clamped to the overlap of the run and the range.
                                // Example: run 5..20 and range 8..15 give altStart 8 and altLen 7.
                                final int altStart = Math.max(first.getStartOffset(), start);
                                final int altLen = Math.min(first.getEndOffset(), end) - altStart;
                                document.applyAttributes(altStart, altLen, nA, false, true, false);
                                // The input attributes get the new size too, so text typed next
                                // matches.
                                ElementUtil.setFontSize(editContext.getInputAttributes(), newFontSize);
                            }
                            i = runEnd;
                        } else {
                            Logger.debug(DebugCategory.WRITE, "[DecreaseFont].actionPerformed() - could not find a MatchedNamedElement(ranged) w_r at offset " + i);
                            // When no run is found, the scan steps one offset so the loop still
                            // ends.
                            i++; // advance by one
                        }
                    }
                }
                document.endEdit();
                // If the edit cleared the selection, the ranges read before the loop are put back.
                if (editContext.getSelectedRanges() == null || editContext.getSelectedRanges().length == 0) {
                    try {
                        editContext.setRanges(ranges);
                    } catch (final DocumentException ex) {
                        Logger.error(DebugCategory.WRITE, ex.getMessage(), ex);
                    }
                }
            }
        }

        // No message and no refresh when the size could not be decreased.
        if (newSize > 0) {
            if (isRanged) {
                // Shows the new size truncated to a whole number, e.g. 10.5 shows as 10.
                ActionGuard.showMessage(getActionContext(e).getPreviewPanel(), String.valueOf((int) newSize));
            } else {
                // The layout refresh is deferred to the Swing event thread and runs after this
                // action returns.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        kit.getLayout().update(editContext);
                    }
                });
            }
        }
    }

    /**
     * gets the next size of the font.
     * @param fontSize the current font size
     * @param decreaseSelect decrease a conventional size
     * @return the next size of the font
     */
    public static float getDecreasedFontSize(float fontSize, boolean decreaseSelect) {
        // -1 means there is no smaller size, and callers act only on positive results.
        float newFontSize = -1f;
        // Sizes of 1 or less are never reduced.
        if (fontSize > 1) {
            if (!decreaseSelect) {
                newFontSize = fontSize - 1;
            } else {
                // At or below the first table entry, the size drops by one but never below 1, so
                // 1.5 gives 1.
                if (fontSize <= FontSizes.SIZES[0]) {
                    newFontSize = Math.max(1, fontSize - 1);
                } else if (fontSize > FontSizes.SIZES[0] && Math.round((fontSize - 6) / 10) * 10 < FontSizes.SIZES[FontSizes.SIZES.length - 1]) {
                    // Reached when the size is above the first entry and the rounded tens value is
                    // below the last entry. The tens value is (fontSize - 6) / 10, rounded, times
                    // 10: for 100 that is 94/10 = 9.4, rounded to 9, giving 90. The scan runs from
                    // the last entry backwards and takes the first entry smaller than fontSize.
                    for (int j = FontSizes.SIZES.length - 1; j >= 0; j--) {
                        if (FontSizes.SIZES[j] < fontSize) {
                            newFontSize = FontSizes.SIZES[j];
                            break;
                        }
                    }
                } else {
                    // Beyond the table the size snaps to the rounded tens value, so 100 gives 90.
                    newFontSize = Math.round((fontSize - 6) / 10) * 10;
                }
            }
        }
        return newFontSize;
    }

    /**
     * Gets the state of the action. A number of the defined state flags.
     * <p>
     * Override the <code>getState</code> method of the <code>EditorAction</code>.
     * </p>
     */
    @Override
    public int getActionState(final ActionContext context) {
        // The base state is checked first, and any disabled base state yields 0.
        if (!isEnabledState(super.getActionState(context))) {
            return 0;
        }
        final int result = 1;

        final EditContext ec = context.getDocumentPane().getCurrentEditor().getEditor();
        // Selection types 9 and 10 disable the action.
        if ((ec.getSelectionType() == 10) || (ec.getSelectionType() == 9)) {
            return 0;
        }

        return result;
    }
}
