/*
 * Forwards to the DisplaySelector registered as "ReviewingRejectDelete" once its own state is
 * enabled. The other Reject actions and DeleteComment use the same key.
 */
package com.tf.write.editor.action.reviewing;

import com.tf.write.DisplaySelector;
import com.tf.write.EditorAction;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

public class RejectFormatChange extends EditorAction{
    
    @Override
    public void actionPerformed( ActionEvent e ) {
        if ( !isEnabledState(getActionState(getActionContext(e))) ) return;
        
        DisplaySelector displaySelector = (DisplaySelector) getActionContext(e).getActions().get("ReviewingRejectDelete");
        EditContext editContext = getActionContext(e).getDocumentPane().getCurrentEditor().getEditor();
        // The edit context is passed as the event source, so the target works on the current
        // editor.
        displaySelector.actionPerformed( new ActionEvent( editContext, ActionEvent.ACTION_PERFORMED, "ReviewingRejectDelete" ) );
    }

}
