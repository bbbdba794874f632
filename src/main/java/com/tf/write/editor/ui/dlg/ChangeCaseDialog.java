/*
 * Shows a dialog of seven radio buttons, one per case conversion, and on OK rewrites the editor's
 * selection with CaseConverter. Each button's model carries its case code as an action command,
 * and applyCase parses that code back from the group's selection. The converted text is written
 * back run by run inside one beginEdit/endEdit pair, and only the pieces whose text actually
 * changed are replaced.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.write.ActionContext;
import com.tf.write.model.DocumentException;
import com.tf.write.model.Element;
import com.tf.write.model.XMLDocument;
import com.tf.write.resource.Resources;
import com.tf.write.viewer.ui.dlg.BaseDialog;

import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * 대문자로, 소문자로 등등..
 *
 */
public class ChangeCaseDialog extends BaseDialog {

    /**
     * Codes 1 to 7 become the buttons' action command strings in initButtons and are parsed back
     * into an int for CaseConverter, so changing a value changes the conversion that CaseConverter
     * receives.
     */
    private static final int CASE_SENTENCE = 1;

    private static final int CASE_LOWER = 2;

    private static final int CASE_UPPER = 3;

    private static final int CASE_TITLE = 4;

    private static final int CASE_TOGGLE = 5;

    private static final int CASE_HALF_WIDTH = 6;

    private static final int CASE_FULL_WIDTH = 7;

    /**
     * Holds the seven buttons so that only one can be selected; applyCase reads the choice back
     * from here as a ButtonModel.
     */
    private ButtonGroup caseGroup = null;



    public ChangeCaseDialog(ActionContext actionContext) {
        super(actionContext, false,
                "com/tf/write/editor/ui/dlg/template/DlgChangeCase.ui", Resources.getDialogInfo());
        // initButtons uses getControl, so it has to run after the base constructor.
        initButtons();
    }

    /**
     * 대화 상자 띄우기.
     * @param actionContext
     */
    public static void show(ActionContext actionContext) {
        ChangeCaseDialog dialog = new ChangeCaseDialog(actionContext);
        dialog.showDialog();
    }

    private void showDialog() {
    	this.setVisible(true);
    }

    private void initButtons() {
        caseGroup = new ButtonGroup();

        JRadioButton button = null;
        button = (JRadioButton) getControl("IDC_SENTENCE_CASE");
        // The code is set on the model because ButtonGroup.getSelection returns the model, and
        // applyCase reads the command from there.
        button.getModel().setActionCommand(String.valueOf(CASE_SENTENCE));
        caseGroup.add(button);
        button = (JRadioButton) getControl("IDC_LOWERCASE");
        button.getModel().setActionCommand(String.valueOf(CASE_LOWER));
        caseGroup.add(button);
        button = (JRadioButton) getControl("IDC_UPPERCASE");
        button.getModel().setActionCommand(String.valueOf(CASE_UPPER));
        caseGroup.add(button);
        button = (JRadioButton) getControl("IDC_TITLE_CASE");
        button.getModel().setActionCommand(String.valueOf(CASE_TITLE));
        caseGroup.add(button);
        button = (JRadioButton) getControl("IDC_TOGGLE_CASE");
        button.getModel().setActionCommand(String.valueOf(CASE_TOGGLE));
        caseGroup.add(button);
        button = (JRadioButton) getControl("IDC_HALF_WIDTH");
        button.getModel().setActionCommand(String.valueOf(CASE_HALF_WIDTH));
        caseGroup.add(button);
        button = (JRadioButton) getControl("IDC_FULL_WIDTH");
        button.getModel().setActionCommand(String.valueOf(CASE_FULL_WIDTH));
        caseGroup.add(button);

        // Sentence case is selected by default, so getSelection has a model to return in applyCase
        // even when the user changes nothing.
        button = (JRadioButton) getControl("IDC_SENTENCE_CASE");
        caseGroup.setSelected(button.getModel(), true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        String id = getControlName(source);

        // A DocumentException from applyCase is logged. The dialog closes either way.
        if (id.equals("IDC_OK")) {
        	try {
				applyCase();
			} catch (DocumentException e1) {
				Logger.debug(DebugCategory.WRITE, e1.getMessage(), e1);
			}
			closeDialog();
        } else if (id.equals("IDC_CANCEL")) {
            closeDialog();
        }
    }

    /**
     * @throws DocumentException
     */
    private void applyCase() throws DocumentException {
        // Each run whose text changes is rewritten with its own attributes, as one undoable
        // edit, and the same range is selected again.
        int start = getEditor().getSelectionStart();
        int end = getEditor().getSelectionEnd();
        XMLDocument doc = getEditor().getDocument();
        // The loop below slices this string by document offsets, so it relies on the converted
        // text having the same length as the selection; for a selection of 10 to 25, the string
        // covers indices 0 to 15.
        String text = CaseConverter.convert(doc.getText(start, end - start),
                Integer.parseInt(caseGroup.getSelection().getActionCommand()));
        // endEdit is in a finally block, so the edit is closed even when a replace throws.
        doc.beginEdit(start);
        try {
            // Each pass handles one run, clipped to the selection. For runs [0,8) and [8,20) and a
            // selection of 5 to 12, the pieces are 5 to 8 and then 8 to 12.
            for (int i = start, e; i < end; i = e) {
                Element run = doc.getCharacterElement(i);
                e = Math.min(run.getEndOffset(), end);
                // Unchanged pieces are left alone, and each changed piece is written with its own
                // run's attributes so that its formatting is kept.
                if (!text.substring(i - start, e - start).equals(doc.getText(i, e - i)))
                    doc.replace(i, e - i, text.substring(i - start, e - start), run.getAttributes());
            }
        } finally {
            doc.endEdit();
        }

        // The same offsets are selected again, which is valid because the text keeps its length.
        getEditor().select(start, end);

    }

}
