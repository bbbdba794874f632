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
 * This class provides the UI for modifying the 'Revision Number' field instruction
 * 
 *
 */
public class RevNumFieldPanel extends FieldOptionsPanel
	implements ListSelectionListener
	{
	/** The formats for the current field instruction */
	private JList formatList;
	
	/** The list containing the pre-defined numeric formats */
	private JList numericFormatList;
	
	/** The field that can be edited to specify the current numeric format */
	private JTextField numericText;
	
	/**
	 * Creates a new RevNumFieldPanel
	 * 
	 * @param host  The dialog that this panel will be hosted in 
	 */
	public RevNumFieldPanel(DialogHost host, Field field)
		{
		super(host);

		// The controls are looked up and assigned inside loadTemplate, so the fields stay null
		// until the constructor returns.
		loadTemplate("com/tf/write/editor/ui/dlg/field/template/PanRevNum.ui", 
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
		
		// Both lists must be initialized before loadFromField, which selects in formatList and
		// writes to numericText.
		initFormatList();
		initNumericFormats();
		loadFromField(field);
		}
	
	/**
	 * Initializes the containers that display the predefined numeric formats
	 */
	private void initNumericFormats()
		{
		JScrollPane sp = (JScrollPane) getControl("IDC_SCP_NUMERIC_FORMAT");
		numericFormatList = (JList) getControl("IDC_LST_NUMERIC_FORMAT");
		numericText = (JTextField) getControl("IDC_TXT_NUMERIC_FORMAT");
		
		sp.setBorder(BaseDialog.SCROLL_BORDER);
		sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		numericFormatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		numericFormatList.setBorder(BaseDialog.LIST_BORDER);	
		// The items are cast to String in updateNumericText, so this resource list must hold
		// strings.
		numericFormatList.setListData(Resources.getStringArray("ID_NUMERIC_FORMATS"));
		numericFormatList.addListSelectionListener(this);
		}
	
	/** 
	 * Creates the scroll pane to contain the format list
	 */
	private void initFormatList()
		{
		JScrollPane sp = (JScrollPane) getControl("IDC_SCP_FORMAT");
		formatList = (JList) getControl("IDC_LST_FORMAT");

		sp.setBorder(BaseDialog.SCROLL_BORDER);
		sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		formatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		formatList.setBorder(BaseDialog.LIST_BORDER);
		// Index 0 stands for "no format". loadFromField selects it by default, and buildSwitches
		// emits no \* switch for it.
		formatList.setListData(FormatConstants.getFormats());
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
			ComplexField cf = (ComplexField) field;				
			try
				{
				FieldFormat f = null;

				if ((f = cf.getFormatSwitch()) != null)
					{
					//load the selection in the format list
					String format = f.getArgument().getText(getCurrentModel(), false);

					for(int i=0;i<formatList.getModel().getSize();i++)
						{
						FormatItem item = (FormatItem) formatList.getModel().getElementAt(i);
						if (item.getName().equalsIgnoreCase(format)) 
							{
							formatList.setSelectedValue(item, true);
							break;
							}
						}
					}
					
				// Only the text field is restored; the numeric format list keeps no selection, and
				// the text alone feeds buildSwitches.
				if ((f = cf.getNumericFormat()) != null)
					{
					String format = f.getArgument().getText(getCurrentModel(), false);
					numericText.setText(format);
					}
				}
			catch(FieldException ex)
				{
				Logger.debug(DebugCategory.WRITE, ex.getMessage(), ex);
				}
			}
		
		if (formatList.getSelectedIndex() < 0)
			formatList.setSelectedIndex(0);
		}

	/**
	 * @see com.tf.write.editor.ui.dlg.field.FieldOptionsPanel#buildSwitches()
	 */
	@Override
	public String buildSwitches()
		{
		StringBuffer result = new StringBuffer();

		//get the picture string and escape any double-quotes
		if (numericText.getText().length() > 0)
			result.append(" \\# \"" + escapeQuotes(numericText.getText()) +  "\"");
			
		//append the format, if present
		if (formatList.getSelectedIndex() > 0)
			result.append(" \\* " + ((FormatItem)formatList.getSelectedValue()).getName());
		
		return result.toString();
		}

	/** 
	 * @see javax.swing.event.ListSelectionListener#valueChanged(ListSelectionEvent)
	 */
	public void valueChanged(ListSelectionEvent e)
		{
		String c = getControlName(e.getSource());

		if (c.equalsIgnoreCase("IDC_LST_NUMERIC_FORMAT"))
			updateNumericText();
		}
	
	/**
	 * Update the text field that contains the value of the selected
	 * item in the numericFormatList
	 */
	private void updateNumericText()
		{
		// A deselection (index -1) leaves numericText unchanged, so hand edits survive it.
		if (numericFormatList.getSelectedIndex() >= 0)
			numericText.setText((String)numericFormatList.getSelectedValue());
		}
	}
