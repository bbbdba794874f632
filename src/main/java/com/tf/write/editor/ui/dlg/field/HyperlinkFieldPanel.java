package com.tf.write.editor.ui.dlg.field;

import com.tf.common.util.DialogInfo;
import com.tf.write.DisplaySelector;
import com.tf.write.model.field.Field;
import com.tf.write.resource.Resources;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTextArea;

/**
 * Panel with no options of its own. Its button runs the editor's DoHyperlink action, and it
 * contributes no switches.
 */
public class HyperlinkFieldPanel
    extends FieldOptionsPanel
    implements ActionListener
{
	/**
	 * Construct a new hyperlink field-options panel.
	 * @param host The dialog host.
	 * @param field The field for which to provide the options.
	 */
	public HyperlinkFieldPanel(DialogHost host, Field field)
	{
		super(host);

		// read panel's conteent
		loadLayout("com/tf/write/editor/ui/dlg/field/template/PanHyperlink.ui",
		    Resources.getDialogInfo());
	}//end HyperlinkFieldPanel();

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
		getControl("IDC_HYPERLINK_LBL_PROP" ).setForeground(Color.BLUE);

		// setup the instruction text area
		JTextArea instructionTextA = (JTextArea) getControl("IDC_FI_FORMULA_0");
		// Styled as a read-only label. The id and message key are the same ones the formula panel
		// uses.
		instructionTextA.setAutoscrolls(false);
		instructionTextA.setOpaque(false);
		instructionTextA.setLineWrap(true);
		instructionTextA.setEditable(false);
		instructionTextA.setFocusable(false);
		instructionTextA.setWrapStyleWord(true);
		instructionTextA.setText(Resources.getString("IDS_FI_FORMULA_0"));

		// add an action listener to the hyperlink properties button
		JButton propBTN = (JButton) getControl("IDC_HYPERLINK_BTN_PROP");
		propBTN.addActionListener(this);
	}//end loadLayout();

	public void actionPerformed(ActionEvent action)
	{
		// The component name must match exactly, case included.
		if (getControlName(action.getSource()).equals("IDC_HYPERLINK_BTN_PROP"))
			runHyperlink();
	}//end actionPerformed();

	/**
	 * The dialog is hidden first, then the registered DoHyperlink action runs with the editor
	 * component as the event source. If no action is registered under that name, the dialog stays
	 * hidden and nothing opens.
	 */
	private void runHyperlink()
	{
		// hide the containing dialog
		dialog.setVisible(false);

		// get the hyperlink display selector.
		DisplaySelector selector = (DisplaySelector)
		    dialog.getActionContext().getActions().get("DoHyperlink");

		// if the selector exists
		if (selector != null)
			selector.actionPerformed
			    (new ActionEvent
			        (dialog.getEditContext(),
			         ActionEvent.ACTION_PERFORMED,
			         "DoHyperlink"));
	}//end runHyperlink();

	/**
	 * An empty string means no switches are appended to the field code.
	 */
	@Override
	public String buildSwitches()
	{
		// nothing to do
		return "";
	}//end buildSwitches();
}//end HyperlinkFieldPanel.
