/*
 * Applies the show-revisions and show-formatting flags to the current document's review display
 * settings for its subclasses. The flags are set together, and the layout is rebuilt and the pane
 * repainted only when at least one of them changes.
 */
package com.tf.write.editor.action.reviewing;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.WriteMultiPanel;
import com.tf.write.model.ReviewDisplaySettings;
import com.tf.write.model.XMLDocument;

abstract class AbstractReviewingDisplayAction extends EditorAction{
    
    
    /**
     * The argument order is formatting, then revision. If the settings already match both flags,
     * nothing happens, not even a repaint.
     */
    final void applyDisplayFlags( ActionContext actionContext, boolean showFormatting , boolean showRevision ) {
        // A null anywhere in the context, pane, editor or edit-context chain leaves the settings
        // untouched.
        if( actionContext==null || actionContext.getDocumentPane()==null || actionContext.getDocumentPane().getCurrentEditor()==null || actionContext.getDocumentPane().getCurrentEditor().getEditor()==null ) return;
        
        XMLDocument doc = actionContext.getDocumentPane().getCurrentEditor().getEditor().getDocument();
        ReviewDisplaySettings reviewDisplaySettings = doc.getReviewDisplaySettings();

        if( reviewDisplaySettings.isShowRevisions()!=showRevision || reviewDisplaySettings.isShowFormatting()!=showFormatting ) {
    		reviewDisplaySettings.setShowRevisions(showRevision);
            reviewDisplaySettings.setShowFormatting(showFormatting);

    		// relayout, keeping the previous tracking state
    		boolean track = doc.isTrackingChanges();
    		doc.invalidateLayout();
            if( !track ) doc.setTrackingChanges( false );

    		((WriteMultiPanel)actionContext.getDocumentPane()).repaint();
        }
    }
}
