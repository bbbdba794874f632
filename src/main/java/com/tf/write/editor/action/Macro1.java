/*
 * Shows diagnostic selection information when the write.developerMode system property is true, and
 * otherwise shows the About screen. In developer mode, the caret's toString is wrapped into
 * 150-character lines. The story type and the selection type follow, with the selection type's
 * name taken from selectionNames.
 */
package com.tf.write.editor.action;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.common.manager.AppInfo;
import com.tf.common.awt.ImageUtil;
import com.tf.common.util.AboutScreen;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.model.EditContext;
import com.tf.write.model.SelectionCaret;
import com.tf.write.model.StoryType;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class Macro1 extends EditorAction {

    /**
     * Eleven names indexed directly by selection type: type 0 is SelectionNoSelection and type 10
     * is SelectionShape.
     */
    private final String[] selectionNames = { "SelectionNoSelection",
        "SelectionIP", "SelectionText", "SelectionColumn", "SelectionRow",
        "SelectionCell", "SelectionCellDrag", "SelectionFrame",
        "SelectionBlock", "SelectionInlineShape", "SelectionShape" };

    /**
     * Cuts text into chunks of size characters separated by newlines. For a 320-character text and
     * size 150, the loop runs for count 1 and 2, giving 0–150 and 150–300, and the tail 300–320 is
     * appended without a newline. A text no longer than size comes back unchanged.
     */
    private String wrapText(String text, int size) {
        String appendText = "";
        int idx = 0;
        for(int count = 1; (count * size) < text.length(); count++) {
            appendText += text.substring(idx, count * size) + "\n";
            idx = count * size;
        }

        appendText += text.substring(idx, text.length());
        return appendText;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        // Boolean.getBoolean reads a system property, so developer mode is turned on with
        // -Dwrite.developerMode=true at launch.
        if(Boolean.getBoolean("write.developerMode")) {
            ActionContext actionContext = getActionContext(ae);
            EditContext editContext = actionContext.getDocumentPane().getCurrentEditor().getEditor();
            SelectionCaret caret = editContext;
            Logger.debug(DebugCategory.WRITE, "Caret : " + caret);
            Logger.debug(DebugCategory.WRITE, String.valueOf(editContext.getCaretPosition()));
            String msg = wrapText(caret.toString(), 150);
            msg += "\n-----------------------------------------";
            StoryType storyType = editContext.getStoryType();
            msg += "\nStoryType : " + storyType;
            msg += " (" + storyType + ")";
            msg += "\n-----------------------------------------";
            int selectionType = caret.getSelectionType();
            msg += "\nSelectionType : "+ selectionType;
            // The selection type is used directly as an index into selectionNames to print its
            // name.
            msg += " (" + selectionNames[selectionType] + ")";
            JOptionPane.showMessageDialog(null, msg, "Selection Information",
                JOptionPane.INFORMATION_MESSAGE);
        } else {
            // The action context is cast to Component so it can be the parent of the About screen.
            AboutScreen.show((Component) getActionContext(ae),
                ImageUtil.getImage("com/tf/common/images/about_write.jpg"),
                Color.BLACK, AppInfo.getString("@@TFWRITE@@"));
        }
    }

}
