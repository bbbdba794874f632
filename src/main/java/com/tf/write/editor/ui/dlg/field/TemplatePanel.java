/*
 * Builds the options panel for a field whose result can be case-formatted and can optionally
 * include a path. loadField reads the field's format switch and whether it carries a 'p' switch
 * into formatList and pathCheckBox. buildSwitches writes both back out as switch text. The first
 * list entry, FORMAT_NONE, serves both as the default selection and as the choice that writes no
 * format switch.
 */
package com.tf.write.editor.ui.dlg.field;

import com.tf.write.model.field.Field;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.FieldException;
import com.tf.write.model.field.FieldFormat;
import com.tf.write.model.util.FormatConstants;
import com.tf.write.model.util.FormatItem;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.resource.Resources;
import com.tf.common.util.DialogInfo;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;

import java.awt.Color;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**
 * The options panel for Template field.
 */
public class TemplatePanel extends FieldOptionsPanel
{

	/**
	 * Entries are cast to FormatItem in loadField and buildSwitches. Index 0 must stay
	 * FORMAT_NONE, because buildSwitches treats that index as no format.
	 */
	private static final Object[] formatNames = {
		FormatConstants.FORMAT_NONE, FormatConstants.FORMAT_UPPER, FormatConstants.FORMAT_LOWER, 
		FormatConstants.FORMAT_FIRST_CAP, FormatConstants.FORMAT_CAPS, FormatConstants.FORMAT_MERGE, FormatConstants.FORMAT_CHAR};

	/** The list of format	 */
	private JList formatList;

	/** The checkbox for show path	 */
	private JCheckBox pathCheckBox;

	/**
	 * Constructor.
	 * 
	 * @param host A DialogHost instance which contains this panel
	 * @param field An instance of Field
	 */
	public TemplatePanel(DialogHost host, Field field)
	{
		super(host);
		init("com/tf/write/editor/ui/dlg/field/template/PanTemplate.ui", Resources.getDialogInfo(), field);
	}
	
	/**
	 * Initialize the panel
	 *
	 * @param res The resource path of the panel
	 * @param props The DialogInfo
	 * @param field An instance of Field
	 */
	public void init(String res, DialogInfo props, Field field)
	{
		super.loadLayout(res, props);
		((JSeparator)getControl("IDC_SEP")).setOrientation(SwingConstants.VERTICAL);
		
		getControl("IDC_LBL_PROP")    .setForeground(Color.BLUE);
		getControl("IDC_LBL_OPTION")  .setForeground(Color.BLUE);
		
		pathCheckBox = (JCheckBox)getControl("IDC_CHK_PATH"); // $NON-NLS-1$

		// The checkbox label is reused as its tooltip, and this is skipped when the label is null.
		if (pathCheckBox.getText() != null) {
			pathCheckBox.setToolTipText(pathCheckBox.getText());
		}

		// formatList must exist before loadField sets a selection in it.
		initFormatList();

		loadField(field);
	}

	/**
	 * Initialize the format list
	 */
	private void initFormatList()
	{
		JScrollPane formatScp = (JScrollPane)getControl("IDC_SCP_FORMAT"); // $NON-NLS-1$
		formatList = (JList)getControl("IDC_LST_FORMAT"); // $NON-NLS-1$

		formatScp.setBorder(BaseDialog.SCROLL_BORDER);
		formatScp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		formatScp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		formatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		formatList.setBorder(BaseDialog.LIST_BORDER);
		formatList.setListData(formatNames);
	}

	/**
	 * Loads a Field and its switches to this panel
	 *
	 * @param field The Field to be loaded
	 */
	private void loadField(Field field)
	{
		if (field == null) {
			if (formatList.getSelectedIndex() < 0) {
				formatList.setSelectedIndex(0);
			}
			return;
		}
		ComplexField cField = (ComplexField)field;
		try {
			FieldFormat format = null;
			if ((format = cField.getFormatSwitch()) != null) {
				// The format argument is compared by name, ignoring case, against each list entry.
				// When nothing matches, the selection stays empty and the fallback below picks
				// index 0.
				String formatName = format.getArgument().getText(getCurrentModel(), false);
				for (int i=0; i<formatList.getModel().getSize(); i++) {
					FormatItem item = (FormatItem)formatList.getModel().getElementAt(i);
					if (item.getName().equalsIgnoreCase(formatName)) {
						formatList.setSelectedValue(item, true);
						break;
					}
				}
			}
			// The checkbox is set in both branches, so it mirrors whether the loaded field has a
			// 'p' switch rather than any earlier state; a FieldException thrown above skips this.
			if (cField.getSwitches().hasSwitch('p')) {
				pathCheckBox.setSelected(true);
			}
			else {
				pathCheckBox.setSelected(false);
			}
		}
		catch (FieldException e) {
            Logger.debug(DebugCategory.WRITE, e.getMessage(), e);
        }

		if (formatList.getSelectedIndex() < 0) {
			formatList.setSelectedIndex(0);
		}
	}

	/**
	 * @see com.tf.write.editor.ui.dlg.field.FieldOptionsPanel#buildSwitches()
	 */
	@Override
	public String buildSwitches()
	{
		StringBuffer switches = new StringBuffer();
		// The test is greater than zero, so FORMAT_NONE at index 0 adds nothing; any other entry
		// adds \* and the item's name.
		if (formatList.getSelectedIndex() > 0) {
			switches.append("\\*");
			switches.append(" "); // $NON-NLS-1$
			switches.append(((FormatItem)formatList.getSelectedValue()).getName());
		}
		// Each part is built on its own. With index 0 and the box ticked the result is " \p"; with
		// a format and the box ticked it is \* name \p.
		if (pathCheckBox.isSelected()) {
			switches.append(" "); // $NON-NLS-1$
			switches.append("\\p");
		}
		return switches.toString();
	}
}
