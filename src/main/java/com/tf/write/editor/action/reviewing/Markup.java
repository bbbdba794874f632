/*
 * Switches the display of tracked revisions from a check-box item. The check box state becomes the
 * show-revisions flag and the layout is rebuilt. Turning the markup on also warns when the
 * document has no tracked changes and brings up the reviewing toolbar.
 */
package com.tf.write.editor.action.reviewing;

import com.tf.common.control.CheckBoxItem;
import com.tf.common.control.MessageDialogs;
import com.tf.common.kong.Kong;
import com.tf.common.manager.AppInfo;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.model.EditContext;
import com.tf.write.model.XMLDocument;
import com.tf.write.resource.Resources;

import java.awt.event.ActionEvent;

public class Markup extends EditorAction{

	@Override
	public void actionPerformed( ActionEvent e ) {
        if ( !isEnabledState(getActionState(getActionContext(e))) ) return;

		// The event source must be a CheckBoxItem. Its selected state sets the flag and decides
		// whether the steps after the repaint setup run.
		CheckBoxItem checkbox = (CheckBoxItem) e.getSource();
		EditContext editContext = getActionContext(e).getDocumentPane().getCurrentEditor().getEditor();
		XMLDocument doc = editContext.getDocument();

		// apply Display Flag
		doc.getReviewDisplaySettings().setShowRevisions( checkbox.isSelected() );
		boolean track = doc.isTrackingChanges();
		doc.invalidateLayout();
        // If tracking was off before the relayout, it is set off again, so it stays off
        // afterwards.
        if( !track ) doc.setTrackingChanges( false );

		if( checkbox.isSelected() ) {

			// check whether the document has tracked changes
			if( !doc.getRevisionManager().getRevisions().hasInsertionsOrDeletions() && !doc.getRevisionManager().getRevisions().hasFormattingChanges() ) {
				MessageDialogs.showMessage((Kong)editContext.getOwner(),
							Resources.getString("IDMS_TRACK_MGS_NO_TRACKCHANGES"),
							AppInfo.getString("@@TFWRITE@@"),
                            0);
			}

			// if there is a Reviewing toolbar (8), display it
			if(getActionContext(e).getToolbar(8) != null){
        		ActionContext context = getActionContext(e);
        		context.setToolbarVisible(8, true);
        		context.getViewer().setSelected(getActionContext(e), "ShowHideToolbarReviewing", true);
			}
		}

		editContext.repaint();
	}

	@Override
	public int getActionState(ActionContext context){
	    if ( !isEnabledState(super.getActionState(context)) ) {
            return 0;
        }

		EditContext editContext = context.getDocumentPane().getCurrentEditor().getEditor();
		XMLDocument doc = editContext.getDocument();
		// Value 1 is always set once the base state is enabled, and 2 is added while revisions are
		// shown: 3 when shown, 1 when hidden.
		return 1 | (doc.getReviewDisplaySettings().isShowRevisions() ? 2 : 0);
	}

	public boolean isAvailable(){
		return true;
	}
}
