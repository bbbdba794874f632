/*
 * Raises the font size of the selection or at the caret to the next step. With selected ranges, it
 * walks each range run by run inside one edit, computes each run's next size from its own size,
 * applies it to the part of the run within the range and sets the input attributes. Without
 * ranges, it reads the size at the caret, or the registry defaults at a run edge, and fires a
 * NamedSizeAction. Font sizes are stored as twice the point size, hence the halving and doubling.
 */
package com.tf.write.editor.action;

import java.awt.Component;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.write.FontSizes;
import com.tf.write.KeyModifiers;
import com.tf.write.model.Element;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.FontAction;
import com.tf.write.model.DocumentException;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.TextRange;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.NamedSizeAction;
import com.tf.write.model.EditContext;
import com.tf.write.ActionContext;
import com.tf.write.viewer.ui.util.ActionGuard;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * Increase the font to the next size in the size list.
 */
public class IncreaseFont extends EditorAction {
    
    @Override
    public void actionPerformed(ActionEvent ae) {
        if (!isEnabledState(getActionState(getActionContext(ae)))) {
            return;
        }
        
        EditContext editContext = getEditContext(ae);
        XMLDocument document = editContext.getDocument();
        final ActionRegistry actionRegistry = editContext.getController();
        TextRange[] ranges = editContext.getSelectedRanges();
        final EditContext fEditContext = editContext;
        
        // Starts at 1 so the final check passes unless a computation returned -1; in the ranged
        // case it holds the result for the last run visited.
        float newFontSize = 1;

        boolean showInline = false;
        boolean roundFontSize = true;
        // Ctrl without Shift steps by exactly one point instead of moving to the next size in the
        // list.
        if (KeyModifiers.isControlDown(ae) && (!KeyModifiers.isShiftDown(ae))) {
            roundFontSize = false;
        }
        
        int start = editContext.getSelectionStart();
        
        if (ranges != null && ranges.length > 0) {
            document.beginEdit(start);
            for (int i = 0; i < ranges.length; i++) {
                int s = ranges[i].getStart();
                int e = ranges[i].getEnd();
                while (s < e) {


                    Element element = document.getElement(s, XML.Tag.RUN);
                    if (element != null) {
                        // applyAttributes leaves the element as the part before s, so its end is read first.
                        int runEnd = element.getEndOffset();

                        // The stored value is halved to points, so a stored 22 becomes 11.0.
                        float fontSize = (float) ElementUtil.getFontSize(element.getAttributes(),
                                AttributeKey.Option, AttributeValue.True) / 2;
                        
                        newFontSize = computeNextFontSize(fontSize, roundFontSize);
                        
    
                        if (newFontSize > 0) {
                            // Converts back to stored units, so 12.0 points becomes 24.
                            int fontSizeAttr = (int) (newFontSize * 2);
                            AttributeMap attrs = new AttributeMap();
                            ElementUtil.setFontSize(attrs, fontSizeAttr);
                            // The change is clipped to the range: a run at 5..30 inside a range at
                            // 10..20 is changed only over 10..20, a length of 10.
                            int orgStart = Math.max(element.getStartOffset(), s);
                            int orgEnd = Math.min(element.getEndOffset(), e);
                            document.applyAttributes(orgStart, orgEnd - orgStart, attrs, false, true, false);
                            // The input attributes are also set so that new typing uses the new
                            // size; since this happens for each run, the last run's size is the
                            // one kept.
                            ElementUtil.setFontSize(editContext.getInputAttributes(), fontSizeAttr);
                        }
                        
                        s = runEnd;
                    } else {
                    	Logger.warn(DebugCategory.WRITE, "[IncreaseFont].actionPerformed() - could not find a matched Name Element(ranged) w_r at offset " + s);
                    	// When no run is found, the walk advances by one offset so it always makes
                    	// progress.
                    	s++;
                    }
                }
            }
            document.endEdit();
            // If the context has no selected ranges after the edit, the ranges saved before the
            // edit are set back.
            if (editContext.getSelectedRanges() == null || editContext.getSelectedRanges().length == 0) {
                try {
                    editContext.setRanges(ranges);
                } catch (DocumentException de) {
                    Logger.error(DebugCategory.WRITE, de.getMessage(), de);
                }
            }
       } else {
            Element element = document.getElement(start, XML.Tag.RUN);
            Element rangeElem = document.getElement(start, XML.Tag.RUN);
            if (element != null) {
            
            	int fontSize;
            	// Only a caret strictly inside a run uses that run's size. For a run at 10..20, a
            	// caret at 15 uses the run, while a caret at 10 or 19 uses the registry defaults
            	// and asks for the inline message.
            	if ( rangeElem.getStartOffset() != start && rangeElem.getEndOffset() - 1 != start ) {
                    fontSize = ElementUtil.getFontSize(element.getAttributes(), AttributeKey.Option, AttributeValue.True);
            	} else {
            		fontSize = ElementUtil.getFontSize(actionRegistry.getDefaultAttributes(), AttributeKey.Option, AttributeValue.True);
            		showInline = true;
            	}
            	
                newFontSize = computeNextFontSize((float) fontSize / 2, roundFontSize);
                if (newFontSize > 0) {
                    // The new size is passed in stored units, and the action is fired with the
                    // edit context as the event source.
                    FontAction sizeAction = new NamedSizeAction("SizeAction", (int) (newFontSize * 2));
                    sizeAction.actionPerformed(new ActionEvent(editContext, ActionEvent.ACTION_PERFORMED,
                            "SizeAction"));
                }

            } else {
            	// When no run is found only a warning is logged; newFontSize stays 1, so the size
            	// updater below still runs.
            	Logger.warn(DebugCategory.WRITE, "[GoToTOC].gotoTOC(IWrite] - could not find a matched Name Element(no ranged) w_r at offset "+start);
            }

        }
        
        if (newFontSize > 0) {

        	// The inline message shows the new size in whole points; otherwise the font-size
        	// updater refreshes later on the event thread, after this edit is done.
        	if ( showInline ) {
        		ActionGuard.showMessage((Component) getActionContext(ae), String.valueOf((int) newFontSize));
        	} else {
		        SwingUtilities.invokeLater(new Runnable() {
		            public void run() {
		                actionRegistry.getFontSizeUpdater().update(fEditContext);
		            }
		        });
        	}
        }
    }
    
    /**
     * Returns the next size in points, or -1 when the old size is above 1638. Unrounded steps add
     * one point, capped at 1638. Rounded steps add one below the first list size, move to the next
     * larger list entry within the list, and beyond the last entry move to the nearest ten above.
     * For example, 72 gives round(7.7) * 10 = 80, capped at 1638.
     */
    static public float computeNextFontSize(float old, boolean roundFontSize) {
        float newFontSize;
        if (old <= 1638) {
            if (roundFontSize == false) {
                newFontSize = Math.min(old + 1, 1638);
            } else {
                if (old + 1 < FontSizes.SIZES[0]) {
                    newFontSize = old + 1;
                } else if (old < FontSizes.SIZES[FontSizes.SIZES.length - 1]) {
                    // Remains -1 only if no list entry is larger than the old size.
                    newFontSize = -1;

                    for (int i = 0; i < FontSizes.SIZES.length; i++) {
                        if (FontSizes.SIZES[i] > old) {
                            newFontSize = FontSizes.SIZES[i];
                            break;
                        }
                    }
                } else {
                	// Adding 5 before rounding to tens moves a size at least one step up when it
                	// is already a multiple of ten: 100 becomes round(10.5) * 10 = 110.
                	newFontSize = Math.round((old + 5) / 10f) * 10;
            		if ( newFontSize > 1638 ) {
            			newFontSize = 1638;
            		}
                }
            }
        } else {
            newFontSize = -1;
        }
        
        return newFontSize;
    }

    
    /**
     * Returns 0 when the base state is disabled or the selection type is 9 or 10, and 1 otherwise.
     */
    @Override
    public int getActionState(ActionContext context) {
        if (!isEnabledState(super.getActionState(context))) {
            return 0;
        }
        
        EditContext editContext = context.getDocumentPane().getCurrentEditor().getEditor();
        
        // disabled in selection states 9 and 10
        switch(editContext.getSelectionType()) {
        case 10:
        case 9:
    		return 0;
        }
        return 1;
    }
}
