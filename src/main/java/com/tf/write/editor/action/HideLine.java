/*
 * Toggles whether lines are hidden by flipping the static AutoCorrectSettings.lineHidden flag from
 * a checkbox and refreshing every registered editor. Both methods also rename the "HideLine"
 * action from resources to match the flag.
 */
package com.tf.write.editor.action;

import com.tf.common.control.CheckBoxItem;
import com.tf.common.swing.TFAction;
import com.tf.write.ActionContext;
import com.tf.write.AutoCorrectSettings;
import com.tf.write.EditorRegistry;
import com.tf.write.EditorAction;
import com.tf.write.resource.ResourceFormatter;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class HideLine extends EditorAction {
    public HideLine() {
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        CheckBoxItem item = (CheckBoxItem) e.getSource();
        // The flag is the inverse of the checkbox selection, and being static it affects all
        // editors at once.
        AutoCorrectSettings.lineHidden = !item.isSelected();
        
        EditorRegistry.refreshAll();

        TFAction action = (EditorAction)getActionContext(e).getActions().get("HideLine");
        String[] string = ResourceFormatter.getResourceMap().get("HideLine");
        // When lines are hidden the name is the "HideLine" resource string; otherwise it is the
        // first entry of the resource map array for that key.
        action.putValue(Action.NAME, AutoCorrectSettings.lineHidden ? ResourceFormatter.getString("HideLine"): string[0]);
    }
    
    @Override
    public int getActionState(ActionContext context) {
        int state = 1;
        // Bit 1 is always set and bit 2 only while lines are shown; polling the state also
        // rewrites the action name and calls setActive(false).
        state |= AutoCorrectSettings.lineHidden ? 0: 2;
        

        TFAction action = (EditorAction)context.getActions().get("HideLine");
        String[] string = ResourceFormatter.getResourceMap().get("HideLine");
        action.putValue(Action.NAME, AutoCorrectSettings.lineHidden ? ResourceFormatter.getString("HideLine"): string[0]);
        action.setActive(false);
        
        return state;
    }
}
