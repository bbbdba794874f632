/*
 * Applies the display option chosen in a combo box to the current document and editor. On each
 * state query it pushes the document's current review display settings back into the selector, so
 * the combo box matches the document.
 */
package com.tf.write.editor.action.reviewing;

import com.tf.write.DisplaySelector;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.DisplayOption;
import com.tf.write.ActionContext;

import java.awt.event.ActionEvent;

import javax.swing.JComboBox;

/**
 * The action controller for selecting a reviewing display option.
 */
public class ReviewingSelectDisplay extends AbstractReviewingDisplayAction {

    private static final long serialVersionUID = 5395533929682178835L;

    @Override
    public void actionPerformed(ActionEvent e) {    
        if (!isEnabledState(getActionState(getActionContext(e)))) {
            return;
        }

        // The event source must be a JComboBox whose selected item is a DisplayOption.
        DisplayOption option = (DisplayOption) ((JComboBox) e.getSource()).getSelectedItem();
        option.applyTo(getEditContext(e).getDocument());
        applyDisplayFlags(getActionContext(e), option.getDisplayMode(), option.isWholeDocVisible());
    }

    @Override
    public int getActionState(ActionContext context) {
        if (!isEnabledState(super.getActionState(context))) {
            return 0;
        }
        
        DisplaySelector selector = (DisplaySelector) context.getActions().get("ReviewingSelectDisplay");
        XMLDocument document = context.getDocumentPane().getCurrentEditor().getEditor().getDocument();     
        boolean displayMode = document.getReviewDisplaySettings().isShowFormatting();
        boolean isWholeDocVisible = document.getReviewDisplaySettings().isShowRevisions();

        // DisplayOption.of receives the show-formatting, show-revisions and show-original settings
        // in that order. This side effect runs whenever the state is queried, and the state is
        // always 1 once the base check passes.
        selector.setSelectedItem(DisplayOption.of(displayMode, isWholeDocVisible, document.getReviewDisplaySettings().isShowOriginal()), true);
        return 1;
    }
    
    public boolean isSelectable() {
        return true;
    }
}
