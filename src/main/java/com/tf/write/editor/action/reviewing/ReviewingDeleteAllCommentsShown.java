/*
 * Deletes comments of an XMLDocument through the revision manager with true as the last argument.
 * It is enabled only when the revision manager reports shown changes.
 */
package com.tf.write.editor.action.reviewing;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.model.Document2;
import com.tf.write.model.EditContext;
import com.tf.write.model.TrackedDocument;
import com.tf.write.model.XMLDocument;

import java.awt.event.ActionEvent;

public class ReviewingDeleteAllCommentsShown extends EditorAction {
    
    private static final long serialVersionUID = 1531787470715018981L;
    
    
    @Override
    public void actionPerformed(ActionEvent e){
        if ( !isEnabledState(getActionState(getActionContext(e))) ) return;
        
        EditContext editContext = getActionContext(e).getDocumentPane().getCurrentEditor().getEditor();
        Document2 doc = editContext.getDocument();
        
        
        if (doc != null && doc instanceof XMLDocument )
        {	            
			XMLDocument xmlDocument = (XMLDocument)doc;
            // This is the same call as in ReviewingDeleteAllCommentsInDocument, except that true
            // replaces false.
            xmlDocument.getRevisionManager().deleteAllComments( xmlDocument, editContext.getSelectionStart(), true);
            editContext.repaint();            
        }
    }
	

    @Override
    public int getActionState(ActionContext context) {
        if ( !isEnabledState(super.getActionState(context)) ) {
            return 0;
        }
        
        boolean shownTracedChangesCommited = false;
        
        Document2 doc = context.getDocumentPane().getCurrentEditor().getEditor().getDocument();
        
        
        // Unlike ReviewingDeleteAllCommentsInDocument, the state ignores whether comment revisions
        // exist and rests on hasShownChanges alone. Any document that is not a TrackedDocument
        // yields 0.
        if (doc instanceof TrackedDocument )
        {            
            if (doc != null && ((TrackedDocument)doc).getRevisionManager().hasShownChanges())
            	{
            		shownTracedChangesCommited = true;
            	}
            
        }
        
        return shownTracedChangesCommited == true ? 1 : 0;
    }
    
}
