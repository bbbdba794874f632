/*
 * Toggles a selectable flag each time it runs and reports that flag through its action state, so a
 * checkable control can show the pane as on or off.
 */
package com.tf.write.editor.action.reviewing;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

public class ReviewingPane extends EditorAction {

    @Override
    public void actionPerformed(ActionEvent e) {
        setSelected(!isSelected());
    }
    
    @Override
    public int getActionState(ActionContext actionContext) {
        if (!isEnabledState(super.getActionState(actionContext))) {
            return 0;
        }
        
        // enabled, plus selected when the pane is shown
        int state = 1 | (isSelected() ? 2 : 0);
        
        // For example, a shown pane yields 1 | 2 = 3 and a hidden one yields 1.
        return state;        
    }
    
    public boolean isSelectable() {
        return true;
    }
}
