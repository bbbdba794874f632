/*
 * Opens the footnote and endnote options dialog for the note at the caret. It checks whether the
 * selection start is in a footnote (target 1) or an endnote (target 2), reads both note formats
 * from the enclosing section, and passes them to the dialog. getActionState allows the main,
 * footnote and endnote stories and rejects a selection that spans two different notes.
 */
package com.tf.write.editor.action;

import com.tf.write.ActionContext;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.EndnoteFormat;
import com.tf.write.model.FootnoteFormat;
import com.tf.write.model.StoryType;
import com.tf.write.model.XMLDocument;
import com.tf.write.viewer.ui.dlg.NoteOptionDialog;

import java.awt.event.ActionEvent;

/**
 * Changes the options of footnotes and endnotes.
 */
public class NoteOption extends com.tf.write.EditorAction {

    @Override
    public void actionPerformed(ActionEvent ae) {
        if(!isEnabledState(getActionState(getActionContext(ae)))) {
            return;
        }
        EditContext caret = getEditContext(ae);
        XMLDocument doc = caret.getDocument();
        // target stays 0 when the caret is in neither kind of note, and then no dialog is shown.
        int target = 0;
        if(doc.getElement(caret.getSelectionStart(), XML$Tag.FOOTNOTE) != null) {
            target = 1;
        } else if(doc.getElement(caret.getSelectionStart(), XML$Tag.ENDNOTE) != null) {
            target = 2;
        }

        if(target != 0) {
            Element section = doc.getElement(caret.getSelectionStart(), XML$Tag.SECTION);

            // Both formats are read from the same section, whatever the target, so the dialog
            // always receives footnote and endnote settings together.
            FootnoteFormat noteFormat = ElementUtil.getFootnoteProperty(section.getAttributes(),
                AttributeKey.Option, AttributeValue.True);
            EndnoteFormat element = ElementUtil.getEndnoteProperty(
                section.getAttributes(), AttributeKey.Option, AttributeValue.True);

            // The section's endnote format is given the document-level endnote properties as its
            // inherited values.
            element.setInherited(ElementUtil.getEndnoteProperty(
                doc.getProperties(), AttributeKey.Option, AttributeValue.True)
                );

            Element header = doc.getRootElement();
            // isPaging is true when the root element has more than one child.
            boolean isPaging = header.getElementCount() > 1;
            NoteOptionDialog
                .showDialog(getActionContext(ae), noteFormat, element, isPaging, target);
        }
    }

    @Override
    public int getActionState(ActionContext context) {
        int result = super.getActionState(context);
        if(!isEnabledState(result)) {
            result = 0;
        } else {
            com.tf.write.model.EditContext caret = context.getDocumentPane().getCurrentEditor().getEditor();
            com.tf.write.model.StoryType storyType = caret.getStoryType();
            if(StoryType.MAIN_DOCUMENT.equals(storyType)
                    || StoryType.FOOTNOTE.equals(storyType)
                    || StoryType.ENDNOTE.equals(storyType)) {
                result = 1;

                XMLDocument document = caret.getDocument();
                int start = caret.getSelectionStart();
                int end = caret.getSelectionEnd();

                // a selection must stay within one note
                if(start != end) {
                    Element element = document.getElement(start, XML$Tag.FOOTNOTE);
                    if(element != null) {
                        if(element != document.getElement(end - 1, XML$Tag.FOOTNOTE)) {
                            result = 0;
                        }
                    } else {
                        element = document.getElement(start, XML$Tag.ENDNOTE);
                        if(element != document.getElement(end - 1, XML$Tag.ENDNOTE)) {
                            result = 0;
                        }
                    }
                }
            } else {
                result = 0;
            }
        }
        return result;
    }
}
