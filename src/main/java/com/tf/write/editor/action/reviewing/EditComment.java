/*
 * Moves the caret into the comment at the selection start. The action is enabled only for an
 * XMLDocument that has a comment at that offset.
 */
package com.tf.write.editor.action.reviewing;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.model.Document2;
import com.tf.write.model.EditContext;
import com.tf.write.model.PositionUtil;
import com.tf.write.model.XMLDocument;

import java.awt.event.ActionEvent;

public class EditComment extends EditorAction{
	@Override
	public void actionPerformed(ActionEvent e){
        if ( !isEnabledState(getActionState(getActionContext(e))) ) return;

		EditContext editContext = getActionContext(e).getDocumentPane().getCurrentEditor().getEditor();
		Document2 doc = editContext.getDocument();
		int offset = editContext.getSelectionStart();
		// The guard above passes only when getActionState found an XMLDocument with a comment at
		// this offset. The caret lands one offset before the end of the comment's first range,
		// e.g. 39 for a range ending at 40.
		editContext.setCaretPosition( PositionUtil.findComment(((XMLDocument)doc).getRevisionManager().getRevisions().getRevisionAt(offset)).getRanges()[0].getEnd() - 1);
	}

	@Override
	public int getActionState(ActionContext context){
	    // State is 0 when the base state is disabled or no comment sits at the selection start. A
	    // non-XMLDocument reports 0.
	    if ( !isEnabledState(super.getActionState(context)) ) {
            return 0;
        }

		EditContext editContext = context.getDocumentPane().getCurrentEditor().getEditor();
		Document2 doc = editContext.getDocument();
        if(doc instanceof XMLDocument){
			int offset = editContext.getSelectionStart();
			boolean isComment = ((XMLDocument)doc).getRevisionManager().getRevisions().isCommentAt(offset);
			return isComment == true ? 1 : 0;
        }
		return 0;
	}
}
