/*
 * Accepts one tracked change: the selected revision range if there is one, otherwise the range of
 * the character element at the cursor. acceptChanges makes the edit between beginEdit and endEdit
 * and picks the accept call from the revision type. getActionState enables the action when there
 * is a revision at the selection start, or a selected range inside a story.
 */
package com.tf.write.editor.action.reviewing;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.model.Document2;
import com.tf.write.model.Element;
import com.tf.write.model.EditContext;
import com.tf.write.model.PositionUtil;
import com.tf.write.model.RevisionRange;
import com.tf.write.model.RevisionType;
import com.tf.write.model.StoryType;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.util.ElementChecks;

import java.awt.event.ActionEvent;

public class ReviewingAcceptChange extends EditorAction {

    private static final long serialVersionUID = 5263816891489642382L;

    @Override
    public void actionPerformed(ActionEvent e) {
        if( !isEnabledState(getActionState(getActionContext(e))) ) return;

        EditContext editContext = getActionContext(e).getDocumentPane().getCurrentEditor().getEditor();
        Document2 doc = editContext.getDocument();

        if (doc != null && doc instanceof XMLDocument ) {
            XMLDocument xmlDocument = (XMLDocument)doc;
            RevisionRange rr = editContext.getSelectedRange();

			if (rr != null) {
                acceptChanges(rr, editContext, xmlDocument);
			} else {
				// no selected revision: use the revision at the cursor
                int offset = editContext.getSelectionStart();
				
                Element element = xmlDocument.getCharacterElement(offset);
				
                if(element != null) {
                    rr = ElementChecks.getRevisionRange(element);
					
                    acceptChanges(rr, editContext, xmlDocument);
                }
            }
        }
    }
    
    /**
     * Content ranges take priority: when getContentRanges() is non-null, the ranges branch is
     * never tried, even if that array is empty. The first item's type decides the call for every
     * range. For example, a first item of type Deletion with three content ranges gives three
     * acceptDeletion calls inside one edit. Any type other than the three listed is skipped.
     */
    public static void acceptChanges( RevisionRange revisionRange, EditContext editContext, XMLDocument xmlDocument ) {
        if( revisionRange != null && revisionRange.getContentRanges()!=null) {
            if (revisionRange.getContentRanges().length > 0 ){
                
                PositionUtil revChecker = xmlDocument.getRevisionManager();
                
                // beginEdit and endEdit enclose all the per-range calls. This edit starts at the
                // selection start, while the ranges branch below starts its edit at the caret.
                xmlDocument.beginEdit(editContext.getSelectionStart());
                
                for (int i = 0; i < revisionRange.getContentRanges().length; i++) {
                    if (revisionRange.getItems()[0].type == RevisionType.Insertion)
                        revChecker.acceptRevision(xmlDocument, revisionRange.getContentRanges()[i]);
                    else if (revisionRange.getItems()[0].type== RevisionType.Deletion)
                        revChecker.acceptDeletion(xmlDocument, revisionRange.getContentRanges()[i]);
                    else if (revisionRange.getItems()[0].type == RevisionType.Formatting)
                        revChecker.acceptFormatting(xmlDocument, revisionRange.getContentRanges()[i]);
                }
                
                xmlDocument.endEdit();
                
            }
        } else if (revisionRange != null && revisionRange.getRanges() != null && revisionRange.getRanges().length > 0){
            PositionUtil revChecker = xmlDocument.getRevisionManager();
            xmlDocument.beginEdit(editContext.getCaretPosition());
            for (int i = 0; i < revisionRange.getRanges().length; i++) {
                // In this branch only Formatting revisions are accepted, and through
                // acceptRevision rather than acceptFormatting. Other types go through the loop
                // with no effect.
                if (revisionRange.getItems()[0].type == RevisionType.Formatting )
                    revChecker.acceptRevision(xmlDocument, revisionRange.getRanges()[i]);
            }
            xmlDocument.endEdit();
        }
        
        // The repaint runs on every path, including a null range where nothing was accepted.
        editContext.repaint();
    }
    

    @Override
    public int getActionState(ActionContext context) {
        if ( !isEnabledState(super.getActionState(context)) ) {
            return 0;
        }
        
        boolean hasChange = false;
        EditContext editContext = context.getDocumentPane().getCurrentEditor().getEditor();
        int offset = editContext.getSelectionStart();
        Document2 doc = editContext.getDocument();
        
        if (doc != null && doc instanceof XMLDocument) {
            XMLDocument xmlDocument = (XMLDocument)doc;
            if( ElementChecks.hasRevision(xmlDocument.getCharacterElement(offset)) ) hasChange = true;
            
            RevisionRange rr = editContext.getSelectedRange();
            if( rr != null && editContext.getStoryType() != StoryType.NONE ) hasChange = true;
        }
        
        return hasChange == true ? 1 : 0;
    }
}
