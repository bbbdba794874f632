package com.tf.write.editor.ui.dlg.field;

import com.tf.write.model.field.Field;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.FieldException;
import com.tf.write.model.field.FieldFormat;
import com.tf.write.model.util.FormatUtil;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.resource.Resources;
import com.tf.common.util.DialogInfo;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.common.dlg.FormatList;
import com.tf.common.i18n.Localizer;

import java.awt.Color;
import java.util.Date;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The options panel for Time field.
 */
public class TimePanel extends FieldOptionsPanel
	implements ListSelectionListener
{

	/** The list for date format selection	 */
	private JList timeList;

	/** The textfield to input format	 */
	private JTextField timeFormatField;

	/**
	 * Constructor.
	 *
	 * @param host A DialogHost instance which contains this panel
	 * @param field An instance of Field
	 */
	public TimePanel(DialogHost host, Field field)
	{
		super(host);
		// init runs inside the constructor, so timeList and timeFormatField are set and the field
		// is loaded before the constructor returns.
		init("com/tf/write/editor/ui/dlg/field/template/PanTime.ui", Resources.getDialogInfo(), field);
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

		JTextArea tta = (JTextArea)getControl("IDC_TXT_MSG");
		tta.setAutoscrolls(false);
		tta.setOpaque(false);
		tta.setLineWrap(true);
		tta.setEditable(false);
		tta.setFocusable(false);
		tta.setWrapStyleWord(true);
		tta.setText(Resources.getString("IDMS_FI_NO_FIELD_OPTIONS")); // $NON-NLS-1$

		initTimeList();

		// Must follow initTimeList, because loadField reads timeList and timeFormatField.
		loadField(field);
	}

	/**
	 * Initialize the time list
	 */
	private void initTimeList()
	{
		// This panel looks up the IDC_*_DATE_FORMAT component names, and valueChanged tests the
		// same list name.
		JScrollPane timeScp = (JScrollPane)getControl("IDC_SCP_DATE_FORMAT"); // $NON-NLS-1$
		timeList = (JList)getControl("IDC_LST_DATE_FORMAT"); // $NON-NLS-1$
		timeFormatField = (JTextField)getControl("IDC_TXT_DATE_FORMAT"); // $NON-NLS-1$

		timeScp.setBorder(BaseDialog.SCROLL_BORDER);
		timeScp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		timeScp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		timeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		timeList.setBorder(BaseDialog.LIST_BORDER);
		// Registered before loadField runs, so a selection made during loading also copies the
		// format into the text field.
		timeList.addListSelectionListener(this);

		// The entries come from FormatList.getDateFormats for the model's locale language, all
		// previewed against one shared Date.
		String[] name = FormatList.getDateFormats(Localizer.getLanguage(FormatUtil.getLocale(getCurrentModel())));
		Date datetimeformat = new Date();
		Vector nameList = new Vector(name.length);
		for (int i=0; i<name.length; i++) {
			nameList.add(new FormattedDate(datetimeformat, name[i], orderLocales(FormatUtil.getLocale(getCurrentModel())), getScriptType()));
		}
		timeList.setListData(nameList);
	}

	/**
	 * Loads a Field and its switches to this panel
	 *
	 * @param field The Field to be loaded
	 */
	private void loadField(Field field)
	{
		if (field == null) {
			return;
		}
		// A non-null field must be a ComplexField; any other type throws ClassCastException.
		ComplexField cField = (ComplexField)field;
		try {
			FieldFormat format = null;
			// The stored format is read with getDateFormat.
			if ((format = cField.getDateFormat()) != null) {
				String formatName = format.getArgument().getText(getCurrentModel(), false);
				for (int i=0; i<timeList.getModel().getSize(); i++) {
					// An exact, case-sensitive match; the first matching entry is selected and
					// scrolled into view.
					if (((FormattedDate)timeList.getModel().getElementAt(i)).getFormat().equals(formatName)) {
						timeList.setSelectedIndex(i);
						timeList.ensureIndexIsVisible(i);
						break;
					}
				}
				// With no matching entry, the stored format text goes into the text field, so a
				// custom format is not lost.
				if (timeList.getSelectedIndex() < 0) {
					timeFormatField.setText(formatName);
				}
			}
		}
		catch (FieldException e) {
            // A FieldException is logged and loading stops where it was.
            Logger.debug(DebugCategory.WRITE, e.getMessage(), e);
        }
	}

	/**
	 * @see com.tf.write.editor.ui.dlg.field.FieldOptionsPanel#buildSwitches()
	 */
	@Override
	public String buildSwitches()
	{
		StringBuffer switches = new StringBuffer();
		// Empty text gives an empty string and no \@ switch.
		if (timeFormatField.getText().length() > 0) {
			// Example: text HH:mm becomes ` \@ "HH:mm"`, with a leading space; the text goes
			// through escapeQuotes first.
			switches.append(" \\@");
			switches.append(" \""); // $NON-NLS-1$
			switches.append(escapeQuotes(timeFormatField.getText()));
			switches.append("\""); // $NON-NLS-1$
		}
		return switches.toString();
	}

	/**
	 * Listener to the time list, which simply update the textfield when a date
	 * is selected
	 *
	 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		if (getControlName(e.getSource()).equalsIgnoreCase("IDC_LST_DATE_FORMAT")) { // $NON-NLS-1$
			updateFieldFromSelection();
		}
	}

	/**
	 * Update the date format field when a date is selected
	 */
	private void updateFieldFromSelection()
	{
		// A deselect (index -1) keeps the current text.
		if (timeList.getSelectedIndex() >= 0) {
			timeFormatField.setText(((FormattedDate)timeList.getSelectedValue()).getFormat());
		}
	}
}
