/*
 * Finds the first table-of-contents field in the document and selects it. The scan runs from
 * offset 0 one run element at a time. For each field run whose marker is of type 0, it resolves
 * the field range and builds the field to read its name. The first field named "TOC" is selected
 * and sets the found flag, which actionPerformed and getFound read after the scan. The action is
 * enabled only in the main-document story and outside selection types 9 and 10.
 */
package com.tf.write.editor.action;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.model.Element;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.field.FieldReference;
import com.tf.write.model.field.Field;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.FieldRange;
import com.tf.write.model.StoryType;
import com.tf.write.model.FieldMarker;
import com.tf.write.model.EditContext;
import com.tf.write.util.DialogUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Looks for a table of contents and moves the selection to it.
 */
public class GoToTOC extends EditorAction {
    
    /**
     * Instance state shared between the scan and its callers: reset at the start of every scan and
     * set to true only when a match is selected.
     */
    boolean found = false;
    
    public GoToTOC() {
    }
    
    @Override
    public void actionPerformed(ActionEvent ae) {
        if (!isEnabledState(getActionState(getActionContext(ae)))) {
            return;
        }
        
        gotoTableOfContents(getActionContext(ae));
        // The information message appears only when the whole scan ends without a match.
        if (!found)
        	DialogUtil.showMessage((Component)getActionContext(ae), "IDMS_NONE_TOC_ERROR", JOptionPane.INFORMATION_MESSAGE);
    }
    
    /**
     * Looks for a table of contents and moves the selection to it.
     * 
     * @param context the current context
     */
    public void gotoTableOfContents(ActionContext context) {
    	found = false;
        EditContext editContext = context.getDocumentPane().getCurrentEditor().getEditor();
        XMLDocument doc = editContext.getDocument();
        
        Element elem;
        int cursor = 0;
        // The scan is bounded by the document length read once here; the cursor moves forward to
        // each element's end offset.
        int len = editContext.getDocument().getLength();
        
        FieldRange root = null;
        
        while (cursor < len) {
            elem = doc.getElement(cursor, XML.Tag.RUN);
            if (elem != null) {
                if (com.tf.write.model.util.ElementChecks.isFieldElement(elem)) {
                    FieldMarker marker = ElementUtil.getFieldMarker(elem.getAttributes());
                    if (marker != null) {
                        // Only markers of type 0 start a field-range lookup; other field runs are
                        // passed over like plain runs.
                        if (marker.getType() == 0) {
                            root = ComplexField.getFieldRange(elem.getStartOffset(), doc);
                            if (root == null) {
                            	Logger.warn(DebugCategory.WRITE, "[GoToTOC].gotoTCO(IWrite) - could not find a rootFieldPos");
                            } else {
                            	try {
                            		FieldReference ref = new FieldReference(root, doc);
									// The name is compared ignoring case. On a match the whole
									// field range is selected and the method returns at once;
									// otherwise the cursor jumps to the field's end, skipping
									// every run inside it.
									if ("TOC".equalsIgnoreCase(Field.create(ref, doc, null).getName())) {
										editContext.select(root.start, root.end);
										found = true;
										return;
									} else {
										cursor = root.end;
										continue;
									}
								} catch (Exception e) {
									// If building the field throws, the error is logged and the
									// scan goes on from this element's end offset.
									Logger.error(DebugCategory.WRITE, e.getMessage(), e);
								}
                            }
                        }
                    }
                }

                cursor = elem.getEndOffset();
            } else {
            	Logger.warn(DebugCategory.WRITE, "[GoToTOC].gotoTOC(IWrite) - could not find a matched Name Element w_r at offset " + cursor);
            	// When no run is found at an offset, the cursor advances by one so the loop keeps
            	// moving.
            	cursor++;
            }
        }
    }
    
    /**
     * Answers whether this action is enabled within given ActionContext.
     */
    @Override
    public int getActionState(ActionContext context) {
        if (!isEnabledState(super.getActionState(context))) {
            return 0;
        }
        
        EditContext editContext = context.getDocumentPane().getCurrentEditor().getEditor();
        StoryType storyType = editContext.getStoryType();
        if (StoryType.MAIN_DOCUMENT.equals(storyType)) {
        	// disabled in selection states 9 and 10
        	switch(editContext.getSelectionType()) {
            case 9:
            case 10:
        		return 0;
        	}
        	return 1;
        }
        
        return 0;
    }

    /**
     * Reports the result of the most recent scan; it is false before any scan has run.
     */
    public boolean getFound() {
    	return found;
    }
}
