/*
 * Accepts the tracked changes of an XMLDocument through the revision manager with true as the last
 * argument. It is enabled only when the manager reports shown changes, or when the two display
 * toggles disagree.
 */
package com.tf.write.editor.action.reviewing;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.model.Document2;
import com.tf.write.model.EditContext;
import com.tf.write.model.TrackedDocument;
import com.tf.write.model.XMLDocument;

import java.awt.event.ActionEvent;

public class ReviewingAcceptAllChangesShown extends EditorAction {
    
    private static final long serialVersionUID = 1191052189488424521L;
    
    
    @Override
    public void actionPerformed(ActionEvent e){
        if ( !isEnabledState(getActionState(getActionContext(e))) ) return;
        
        EditContext editContext = getActionContext(e).getDocumentPane().getCurrentEditor().getEditor();
        Document2 doc = editContext.getDocument();
        
        
        if (doc != null && doc instanceof XMLDocument )
        {
        	XMLDocument xmlDocument = (XMLDocument)doc;
            xmlDocument.getRevisionManager().acceptAllChanges(xmlDocument, editContext.getSelectionStart(), true);
            editContext.repaint();
            
        }
    }
    
    
    @Override
    public int getActionState(ActionContext context) {
        if ( !isEnabledState(super.getActionState(context)) ) {
            return 0;
        }
        
        boolean shownTracedChanges = false;
        Document2 doc = context.getDocumentPane().getCurrentEditor().getEditor().getDocument();
        
        
        // The state is computed for any TrackedDocument, but actionPerformed acts only on an
        // XMLDocument. A TrackedDocument that is not an XMLDocument can therefore enable the
        // action while actionPerformed changes nothing.
        if (doc instanceof TrackedDocument)
        {
            if (doc != null && ((TrackedDocument)doc).getRevisionManager().hasShownChanges())
            	{
            		shownTracedChanges = true;
            	}
            
            EditorAction displayIns = (EditorAction)context.getActions().get("ReviewingShowInsertionsDeletions");
            EditorAction displayFrm = (EditorAction)context.getActions().get("ReviewingShowFormatting");            	
            
            // The exclusive-or is true when exactly one of the two display actions is selected.
            // Insertions on with formatting off gives true; when both are on or both off, the
            // result rests on hasShownChanges. Both actions must be registered for this check to
            // count.
            if(displayIns != null && displayFrm!= null &&
            		displayIns.isSelected()^displayFrm.isSelected())
            {
            	shownTracedChanges = true;
            }
        }
        
        return shownTracedChanges == true ? 1 : 0;
    }
    
}
