package com.tf.write.editor.ui.dlg;

import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * the Document that controls the amount of inserted characters.
 */
public class MaxLengthDocument extends PlainDocument{

    final CaptionLabelDialog owner;

    /**
     * @param captionLabelDialog th dialog which use this document.
     */
    public MaxLengthDocument(CaptionLabelDialog captionLabelDialog) {
        super();
        owner = captionLabelDialog;
    }

    @Override
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {

        // A null insert is ignored without feedback.
        if (str == null)
            return;

        // The limit is checked on the text as it would be after the insert, not on the inserted
        // piece alone. With 38 characters present, pasting 3 gives 41, so the whole paste is
        // rejected.
        String oldString = getText(0, getLength());
        String newString = oldString.substring(0, offs) + str + oldString.substring(offs);

        if (isValidLength(newString)) {
            super.insertString(offs, str, a);
        }
        else {
            // A rejected insert changes nothing and only signals the look and feel's error
            // feedback.
            UIManager.getLookAndFeel().provideErrorFeedback(null);
        }
    }

    /**
     * check whether it satisfies the condition.
     * @param text target string
     * @return inserting the string can satisfies the condition.
     */
    public boolean isValidLength(String text) {
        if (text == null)
            return false;

        // At most 40 characters; exactly 40 is accepted.
        if (text.length() > 40) {
            return false;
        }
        else {
            return true;
        }
    }
}
