package com.tf.write.editor.ui.dlg.field;

import com.tf.common.util.DialogInfo;
import com.tf.write.model.field.Field;
import com.tf.write.resource.Resources;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTextArea;

/**
 * Panel with no options of its own. Its button hands off to the formula dialog, and it contributes
 * no switches.
 */
public class FormulaFieldPanel
    extends FieldOptionsPanel
    implements ActionListener
{
	/**
	 * Construct a new formula field-options panel.
	 * @param host The dialog host.
	 * @param field The field for which to provide the options.
	 */
	public FormulaFieldPanel(DialogHost host, Field field)
	{
		super(host);

		// read panel's conteent
		loadLayout("com/tf/write/editor/ui/dlg/field/template/PanFormula.ui",
		    Resources.getDialogInfo());
	}//end FormulaFieldPanel();

	/**
	 * Build the panel.
	 * @param template A resource name from which to read a UI template.
	 * @param resources The resources with which to pre-populate UI fields.
	 */
	@Override
	public void loadLayout(
	    String template,
	    DialogInfo resources)
	{
		// build the panel
		super.loadLayout(template, resources);

		// setup the user interface
		getControl("IDC_FORMULA_LBL_PROP" ).setForeground(Color.BLUE);

		// setup the instruction text area
		JTextArea instructionTextA = (JTextArea) getControl("IDC_FI_FORMULA_0");
		// The instruction area is styled as a read-only, unfocusable, word-wrapped label.
		instructionTextA.setAutoscrolls(false);
		instructionTextA.setOpaque(false);
		instructionTextA.setLineWrap(true);
		instructionTextA.setEditable(false);
		instructionTextA.setFocusable(false);
		instructionTextA.setWrapStyleWord(true);
		instructionTextA.setText(Resources.getString("IDS_FI_FORMULA_0"));

		// add an action listener to the formula properties button
		JButton propBTN = (JButton) getControl("IDC_FORMULA_BTN_PROP");
		propBTN.addActionListener(this);
	}//end loadLayout();

	public void actionPerformed(ActionEvent action)
	{
		// The component name must match exactly, case included.
		if (getControlName(action.getSource()).equals("IDC_FORMULA_BTN_PROP"))
			showFormulaDialog();
	}//end actionPerformed();

	/**
	 * The containing dialog is hidden, not disposed, before the formula dialog opens, so the two
	 * are never shown at once.
	 */
	private void showFormulaDialog()
	{
		// hide the containing dialog
		dialog.setVisible(false);

		// open the formula dialog
		FormulaDialog.show(dialog.getActionContext());
	}//end showFormulaDialog();

	/**
	 * An empty string means no switches are appended to the field code.
	 */
	@Override
	public String buildSwitches()
	{
		// nothing to do
		return "";
	}//end buildSwitches();
}//end FormulaFieldPanel.
