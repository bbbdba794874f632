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
 * The options panel for CreateDate field.
 */
public class CreateDatePanel extends FieldOptionsPanel
	implements ListSelectionListener
{
	/** The list for date format selection	 */
	private JList dateList;

	/** The textfield to input format	 */
	private JTextField dateFormatField;

	/**
	 * Constructor.
	 *
	 * @param host A DialogHost instance which contains this panel
	 * @param field An instance of Field
	 */
	public CreateDatePanel(DialogHost host, Field field)
	{
		super(host);
		// init runs inside the constructor, so dateList and dateFormatField are assigned and the
		// field is already loaded before the constructor returns.
		init("com/tf/write/editor/ui/dlg/field/template/PanCreateDate.ui", Resources.getDialogInfo(), field);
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

		initDateList();

		// Must follow initDateList, because loadField reads dateList and dateFormatField and both
		// are null until that call.
		loadField(field);
	}

	/**
	 * Initialize the date list
	 */
	private void initDateList()
	{
		JScrollPane dateScp = (JScrollPane)getControl("IDC_SCP_DATE_FORMAT"); // $NON-NLS-1$
		dateList = (JList)getControl("IDC_LST_DATE_FORMAT"); // $NON-NLS-1$
		dateFormatField = (JTextField)getControl("IDC_TXT_DATE_FORMAT"); // $NON-NLS-1$

		dateScp.setBorder(BaseDialog.SCROLL_BORDER);
		dateScp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		dateScp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		dateList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		dateList.setBorder(BaseDialog.LIST_BORDER);
		// The listener is added before the list is filled, so a selection made later by loadField
		// also copies that entry's format into the text field.
		dateList.addListSelectionListener(this);

		String[] name = FormatList.getDateFormats(Localizer.getLanguage(FormatUtil.getLocale(getCurrentModel())));
		// One Date instance is shared, so every entry previews the same moment and the entries
		// differ only by format.
		Date datetimeformat = new Date();
		Vector nameList = new Vector(name.length);
		for (int i=0; i<name.length; i++) {
			nameList.add(new FormattedDate(datetimeformat, name[i], orderLocales(FormatUtil.getLocale(getCurrentModel())), getScriptType()));
		}
		dateList.setListData(nameList);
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
		// A non-null field must be a ComplexField; any other type throws ClassCastException here.
		ComplexField cField = (ComplexField)field;
		try {
			FieldFormat format = null;
			if ((format = cField.getDateFormat()) != null) {
                String formatName = format.getArgument().getText(getCurrentModel(), false);
				for (int i=0; i<dateList.getModel().getSize(); i++) {
					// An exact, case-sensitive match on the format string; the first matching
					// entry wins.
					if (((FormattedDate)dateList.getModel().getElementAt(i)).getFormat().equals(formatName)) {
						dateList.setSelectedIndex(i);
						dateList.ensureIndexIsVisible(i);
						break;
					}
				}
				// When no entry matches, the stored format goes straight into the text field, so a
				// custom format is kept on reload.
				if (dateList.getSelectedIndex() < 0) {
					dateFormatField.setText(formatName);
				}
			}
		}
		catch (FieldException e) {
            // A FieldException leaves the panel as far as it got; the dialog still opens.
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
		// Empty text yields an empty string, so no \@ switch is written.
		if (dateFormatField.getText().length() > 0) {
			// For the text MMMM d, yyyy the result is ` \@ "MMMM d, yyyy"`, with a leading space;
			// the text passes through escapeQuotes before it is quoted.
			switches.append(" \\@");
			switches.append(" \"");
			switches.append(escapeQuotes(dateFormatField.getText()));
			switches.append("\"");
		}
		return switches.toString();
	}

	/**
	 * Listener to the date list, which simply update the textfield when a date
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
		// A cleared selection (index -1) leaves the text field alone, so typed text is not wiped.
		if (dateList.getSelectedIndex() >= 0) {
			dateFormatField.setText(((FormattedDate)dateList.getSelectedValue()).getFormat());
		}
	}
}
