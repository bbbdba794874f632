package com.tf.write.editor.ui.dlg.field;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.common.util.DialogInfo;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.Field;
import com.tf.write.model.field.FieldException;
import com.tf.write.model.field.FieldFormat;
import com.tf.write.model.util.FormatConstants;
import com.tf.write.model.util.FormatItem;
import com.tf.write.resource.Resources;
import com.tf.write.viewer.ui.dlg.BaseDialog;

import java.awt.Color;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;

/**
 * Options panel for the file-name field. It emits a \* format switch and a \p switch when the path
 * box is checked.
 */
public class FileNameFieldPanel
    extends FieldOptionsPanel
{
	/**
	 * The available format options.
	 */
	private final static Object[] fieldOptions =
		{
			FormatConstants.FORMAT_NONE,
			FormatConstants.FORMAT_UPPER,
			FormatConstants.FORMAT_LOWER,
			FormatConstants.FORMAT_FIRST_CAP,
			FormatConstants.FORMAT_CAPS,
			FormatConstants.FORMAT_MERGE,
			FormatConstants.FORMAT_CHAR
		};

	/**
	 * The list of available format options.
	 */
	private JList formatList;

	/**
	 * The path check box.
	 */
	private JCheckBox pathCheckBox;

	/**
	 * Construct a new file-name field-options panel.
	 * @param host The dialog host.
	 * @param field The field for which to provide the options.
	 */
	public FileNameFieldPanel(DialogHost host, Field field)
	{
		super(host);

		// build the panel
		initialize(
		    "com/tf/write/editor/ui/dlg/field/template/PanFileName.ui",
		    Resources.getDialogInfo(),
		    field);
	}//end FileNameFieldPanel();

	/**
	 * Build the panel.
	 * @param template A resource name from which to read a UI template.
	 * @param resources The resources with which to pre-populate UI fields.
	 * @param field The field for which to provide the options.
	 */
	public void initialize(
	    String template,
	    DialogInfo resources,
	    Field field)
	{
		// build the panel
		super.loadLayout(template, resources);

		// setup
		((JSeparator) getControl("IDC_SEP")).setOrientation(JSeparator.VERTICAL);
		getControl("IDC_LBL_PROP" ).setForeground(Color.BLUE);
		getControl("IDC_LBL_OPTION" ).setForeground(Color.BLUE);

		// find the path check box
		pathCheckBox = (JCheckBox) getControl("IDC_CHK_PATH");
		// The tooltip repeats the label so a clipped label can still be read; it is skipped when
		// the box has no text.
		if (pathCheckBox.getText() != null)
			pathCheckBox.setToolTipText(pathCheckBox.getText());

		// initialize the format list
		initFormatList();

		// populate the fields
		populate(field);
	}//end initialize();

	/**
	 * Initialize the format list.
	 */
	private void initFormatList()
	{
		// find and setup the scroll pane for the list
		JScrollPane scp = (JScrollPane) getControl("IDC_SCP_FORMAT");

		// find the format list
		formatList = (JList) getControl("IDC_LST_FORMAT");

		// replace scroll pane's default border
		scp.setBorder(BaseDialog.SCROLL_BORDER);
		// Vertical scroll bar always, horizontal never: entries wider than the list are cut off.
		scp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		// set list selection mode and border.
		formatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		formatList.setBorder(BaseDialog.LIST_BORDER);

		// set the list contents
		formatList.setListData(fieldOptions);
	}//end initFormatList();

	/**
	 * Populate the field-option user interface fields.
	 * @param field The field from which to source the data.
	 */
	private void populate(Field field)
	{
		// With a null field, the path box keeps its template state and the first format entry is
		// selected below.
		if (field != null)
		{
			// cast to an editable field
			ComplexField editField = (ComplexField) field;

			// the matched item
			FormatItem match = null;

			// If the format switch throws, the path check below is skipped and the box keeps its
			// template state.
			try
			{
				// get the format to populate the format controls
				FieldFormat format = editField.getFormatSwitch();
				if (format != null)
				{
					// get the format string to match
					String string = format.getArgument().getText(getCurrentModel(), false);

					// Case-insensitive linear search; the first match wins. No match leaves the
					// selection empty until it is reset to index 0.
					for (int i = 0; i<formatList.getModel().getSize(); i++)
					{
						// get the next format
						FormatItem item =
						    (FormatItem) formatList.getModel().getElementAt(i);

						// if match (case insensitive)
						if (item.getName().equalsIgnoreCase(string))
						{
							// save match and break
							match = item;
							// Passing true scrolls the matched entry into view.
							formatList.setSelectedValue(match, true);
							break;
						}//end if
					}//end for
				}//end if

				// check the path switch
				if (editField.getSwitches().hasSwitch('p'))
					pathCheckBox.setSelected(true);
				else
					pathCheckBox.setSelected(false);
			}//end try
			catch (FieldException ex)
			{
				// Logged at debug level only; no error reaches the user.
				Logger.debug(DebugCategory.WRITE, ex.getMessage(), ex);
			}//end catch
		}//end if

		// if the format hasn't been set, select the first item
		if (formatList.getSelectedIndex() < 0)
			formatList.setSelectedIndex(0);
	}//end populate();

	/**
	 * The format switch comes first and has no leading space; the path switch follows with one.
	 * For example, an item named Upper plus the path box gives `\* Upper \p`, and the path box
	 * alone gives ` \p`.
	 */
	@Override
	public String buildSwitches()
	{
		// Index 0 is the no-format entry and adds nothing.
		StringBuffer switches = new StringBuffer();

		// add format switch
		if (formatList.getSelectedIndex() > 0)
			switches.append(
			    "\\* "+((FormatItem) formatList.getSelectedValue()).getName());

		// add path switch
		if (pathCheckBox.isSelected())
			switches.append(" \\p");

		// return the switch string
		return switches.toString();
	}//end buildSwitches();
}//end FileNameFieldPanel.
