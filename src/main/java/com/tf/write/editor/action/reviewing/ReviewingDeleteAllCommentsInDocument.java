/*
 * Deletes all comments of an XMLDocument through its revision manager with false as the last
 * argument. It is enabled when the revisions contain any of the three comment-related types.
 */
package com.tf.write.editor.action.reviewing;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.model.Document2;
import com.tf.write.model.EditContext;
import com.tf.write.model.RevisionType;
import com.tf.write.model.TrackedDocument;
import com.tf.write.model.XMLDocument;

import java.awt.event.ActionEvent;

public class ReviewingDeleteAllCommentsInDocument extends EditorAction {
    
    private static final long serialVersionUID = 2538973740427778336L;
    
    
    @Override
    public void actionPerformed(ActionEvent e){
        if ( !isEnabledState(getActionState(getActionContext(e))) ) return;
        
        EditContext editContext = getActionContext(e).getDocumentPane().getCurrentEditor().getEditor();
        Document2 doc = editContext.getDocument();
        
        
        if (doc != null && doc instanceof XMLDocument )
        {
        	XMLDocument xmlDocument = (XMLDocument)doc;
            // ReviewingDeleteAllCommentsShown makes the same call with true. The selection start
            // is passed along with the document.
            xmlDocument.getRevisionManager().deleteAllComments( xmlDocument, editContext.getSelectionStart(), false);
            editContext.repaint();         
            
        }
    }    
    
    @Override
    public int getActionState(ActionContext context) {
        if ( !isEnabledState(super.getActionState(context)) ) {
            return 0;
        }
        
        boolean hasbeencommented = false;
        
        Document2 doc = context.getDocumentPane().getCurrentEditor().getEditor().getDocument();
        
        
        // The check accepts any TrackedDocument, while actionPerformed acts only on an
        // XMLDocument.
        if (doc != null && doc instanceof TrackedDocument  )
        {
        	// Any one of the three types is enough: a document that holds only a CommentEnd
        	// revision still enables the action.
        	if(((TrackedDocument)doc).getRevisionManager().getRevisions().containsType(RevisionType.CommentStart) ||
        			((TrackedDocument)doc).getRevisionManager().getRevisions().containsType(RevisionType.CommentEnd) ||
        			((TrackedDocument)doc).getRevisionManager().getRevisions().containsType(RevisionType.Comment))
            {
        		hasbeencommented = true;
            }
        	
        }
        
        return hasbeencommented == true ? 1 : 0;
    }
    
}
