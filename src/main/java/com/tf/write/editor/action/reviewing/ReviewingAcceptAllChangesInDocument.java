/*
 * Accepts the tracked changes of an XMLDocument through its revision manager, passing the
 * selection start and false as the last argument, then repaints.
 */
package com.tf.write.editor.action.reviewing;

import com.tf.write.EditorAction;
import com.tf.write.model.Document2;
import com.tf.write.model.EditContext;
import com.tf.write.model.XMLDocument;

import java.awt.event.ActionEvent;

public class ReviewingAcceptAllChangesInDocument extends EditorAction {
    
    private static final long serialVersionUID = 497634755856429640L;
    
    
    @Override
    public void actionPerformed(ActionEvent e){
        if ( !isEnabledState(getActionState(getActionContext(e))) ) return;
        
        EditContext editContext = getActionContext(e).getDocumentPane().getCurrentEditor().getEditor();
        Document2 doc = editContext.getDocument();
        
        
        if (doc != null && doc instanceof XMLDocument)
        {
        	XMLDocument xmlDocument = (XMLDocument)doc;
            // ReviewingAcceptAllChangesShown makes the same call with true. This class does not
            // override getActionState, so only the base action decides whether it is enabled.
            xmlDocument.getRevisionManager().acceptAllChanges(xmlDocument, editContext.getSelectionStart(), false);
            editContext.repaint();         
            
        }
        
    }

}
