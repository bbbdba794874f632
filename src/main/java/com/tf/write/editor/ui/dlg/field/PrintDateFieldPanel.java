package com.tf.write.editor.ui.dlg.field;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.common.dlg.FormatList;
import com.tf.common.i18n.Localizer;
import com.tf.common.util.DialogInfo;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.Field;
import com.tf.write.model.field.FieldException;
import com.tf.write.model.field.FieldFormat;
import com.tf.write.model.util.FormatUtil;
import com.tf.write.resource.Resources;
import com.tf.write.viewer.ui.dlg.BaseDialog;

import java.awt.Color;
import java.util.Date;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class provides the UI for modifying the 'Print Date' field instruction
 *
 */
public class PrintDateFieldPanel extends FieldOptionsPanel
	implements ListSelectionListener
	{
	private JList dateFormatList;
	private JTextField dateFormatField;
	/**
	 * Creates a new PrintDateFieldPanel
	 * 
	 * @param host  The dialog that this panel will be hosted in 
	 */
	public PrintDateFieldPanel(DialogHost host, Field field)
		{
		super(host);

		// The controls are looked up and assigned inside loadTemplate, so the fields stay null
		// until the constructor returns.
		loadTemplate("com/tf/write/editor/ui/dlg/field/template/PanPrintDate.ui", 
					  Resources.getDialogInfo(), field);
		}
	/**
	 * Initializes the dialog from the template and loads the specified field
	 * 
	 * @param tmplName  The dialog template to load from
	 * @param info  The DialogInfo object where the locale specific strings are stored
	 * @param field  The field to load properties from
	 */
	public void loadTemplate(String tmplName, DialogInfo info, Field field)
		{
		super.loadLayout(tmplName, info);		
		
		JSeparator s = (JSeparator) getControl("IDC_SEP");
		s.setOrientation(JSeparator.VERTICAL);

		JComponent c = getControl("IDC_LBL_PROP");
		c.setForeground(Color.BLUE);
		c = getControl("IDC_LBL_OPTION");
		c.setForeground(Color.BLUE);

		JTextArea t = (JTextArea) getControl("IDC_TXT_MSG");
		t.setAutoscrolls(false);
		t.setOpaque(false);
		t.setLineWrap(true);
		t.setEditable(false);
		t.setFocusable(false);
		t.setWrapStyleWord(true);
		t.setText(Resources.getString("IDMS_FI_NO_FIELD_OPTIONS"));
		initDateList();

		// This must run after initDateList. It searches the list items and writes to
		// dateFormatField, and both are assigned there.
		loadFromField(field);
		}

	/**
	 * Initializes the date format list box.  Each item will contain
	 * a formatted date/time.
	 */
	private void initDateList()
		{
		JScrollPane sp = (JScrollPane) getControl("IDC_SCP_DATE_FORMAT");
		dateFormatList = (JList) getControl("IDC_LST_DATE_FORMAT");
		dateFormatField = (JTextField) getControl("IDC_TXT_DATE_FORMAT");
		
		sp.setBorder(BaseDialog.SCROLL_BORDER);
		sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		dateFormatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		dateFormatList.setBorder(BaseDialog.LIST_BORDER);
		// Once registered, a selection made in loadFromField also fires valueChanged. That copies
		// the matched format into dateFormatField, so the text field holds the format whether or
		// not it came from the list.
		dateFormatList.addListSelectionListener(this);

		//load the list of date formats for the current locale
		String[] formats = FormatList.getDateFormats(
			Localizer.getLanguage(FormatUtil.getLocale(getCurrentModel())));

		//load the items in the list as the formatted date
		Date d = new Date();
		// Every item formats the same Date instance, so all rows show one instant in each format.
		Vector list = new Vector(formats.length);
		for(int i = 0; i < formats.length; i++)
			list.add(new FormattedDate(d, formats[i], orderLocales(FormatUtil.getLocale(getCurrentModel())), getScriptType()));
		
		dateFormatList.setListData(list);
		}

	/** 
	 * Loads the controls of this panel from the given field
	 * 
	 * @param field  The field to load properties from
	 */
	private void loadFromField(Field field)
		{
		if (field != null)
			{
			// The cast assumes a ComplexField; any other Field type throws ClassCastException.
			ComplexField cf = (ComplexField) field;				
			try
				{
				FieldFormat f = null;

				if ((f = cf.getDateFormat()) != null)
					{
					//load the selection in the date format list
					String format = f.getArgument().getText(getCurrentModel(), false);

					for(int i=0;i<dateFormatList.getModel().getSize();i++)
						{
						// This match is exact and case-sensitive, unlike the case-insensitive
						// format matches in the other panels.
						if (((FormattedDate)dateFormatList.getModel().getElementAt(i)).getFormat().equals(format)) 
							{
							dateFormatList.setSelectedIndex(i);
							dateFormatList.ensureIndexIsVisible(i);
							break;
							}
						}

					//if the conversion format wasn't assigned from the list,
					//then it will be displayed in the text field
					if (dateFormatList.getSelectedIndex() < 0)
						dateFormatField.setText(format);
					}
				}
			catch(FieldException ex)
				{
				Logger.debug(DebugCategory.WRITE, ex.getMessage(), ex);
				}
			}
		}

	/**
	 * @see com.tf.write.editor.ui.dlg.field.FieldOptionsPanel#buildSwitches()
	 */
	@Override
	public String buildSwitches()
		{
		StringBuffer result = new StringBuffer();

		// Only the text field is read, never the list. An empty field gives an empty string and no
		// switch. For example, yyyy-MM-dd gives  \@ "yyyy-MM-dd".
		if (dateFormatField.getText().length() > 0)
			result.append(" \\@ \"" + escapeQuotes(dateFormatField.getText()) +  "\"");
			
		return result.toString();
		}
		
	public void valueChanged(ListSelectionEvent e) 
		{
		//copy the selected date format into the text field
		String c = getControlName(e.getSource());

		if (c.equalsIgnoreCase("IDC_LST_DATE_FORMAT")) 
			updateFormatField();
		}
		
	private void updateFormatField()
		{
		// A deselection (index -1) leaves the text field unchanged.
		if (dateFormatList.getSelectedIndex() >= 0)
			dateFormatField.setText(((FormattedDate)dateFormatList.getSelectedValue()).getFormat());
		}
	}
