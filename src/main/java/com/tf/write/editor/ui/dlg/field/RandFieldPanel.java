package com.tf.write.editor.ui.dlg.field;

import com.tf.common.control.TFSpinControl;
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
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * This class provides the UI for modifying the 'Random' field instruction
 * 
 * 
 */
public class RandFieldPanel extends FieldOptionsPanel
	{
	/** The format options for this panel */
	private static final Object[] formatOptions =
		{
		FormatConstants.FORMAT_NONE,
		FormatConstants.FORMAT_UPPER,
		FormatConstants.FORMAT_LOWER,
		FormatConstants.FORMAT_FIRST_CAP,
		FormatConstants.FORMAT_CAPS,
		FormatConstants.FORMAT_CHAR,
		FormatConstants.FORMAT_MERGE };

	/** The formats for the current field instruction */
	private JList formatList;
	
	/** The <i>Korean</i> option */
	private JCheckBox koreanBox;
	
	/** The <i>English</i> option */
	private JCheckBox englishBox;
	
	/** The <i>Fixed Text</i> option */
	private JCheckBox customBox;
	
	/** The <i>Fixed Text</i> editor field */
	private JTextField customText;
	
	/** The number of paragraphs to display */
	private TFSpinControl paragraphsSpinner;
	
	/** The number of sentences to display */
	private TFSpinControl sentencesSpinner;
	
	/**
	 * Creates a new RandFieldPanel
	 * 
	 * @param host  The dialog that this panel will be hosted in 
	 */
	public RandFieldPanel(DialogHost host, Field field)
		{
		super(host);

		loadTemplate("com/tf/write/editor/ui/dlg/field/template/PanRand.ui", 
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

		koreanBox = (JCheckBox) getControl("IDC_CHK_KOREAN");
		if (koreanBox.getText() !=  null)
			{ koreanBox.setToolTipText(koreanBox.getText()); }

		englishBox = (JCheckBox) getControl("IDC_CHK_ENGLISH");
		if (englishBox.getText() != null)
			{ englishBox.setToolTipText(englishBox.getText()); }
		
		customBox = (JCheckBox) getControl("IDC_CHK_CUSTOM");
		if (customBox.getText() != null)
			{ customBox.setToolTipText(customBox.getText()); }
		
		customText = (JTextField) getControl("IDC_TXT_CUSTOM");
		
		paragraphsSpinner = (TFSpinControl) getControl("IDC_SPN_PARAGRAPHS");
		sentencesSpinner = (TFSpinControl) getControl("IDC_SPN_SENTENCES");
		
		//set default values for controls
		paragraphsSpinner.setValue(3);
		// These defaults stay in effect when the field is null or its arguments are missing or not
		// numeric. Both fall inside the 1..100 range set below.
		sentencesSpinner.setValue(5);
		paragraphsSpinner.setMinimum(1);
		sentencesSpinner.setMinimum(1);		
		paragraphsSpinner.setMaximum(100);
		sentencesSpinner.setMaximum(100);
		
		initFormatList();
		loadFromField(field);
		}
	
	/**
	 * Initialize the format field list from the formatOptions
	 * array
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
		formatList.setListData(formatOptions);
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

				// Load the paragraph and sentence count.
				if (cf.getArguments().size() > 0)
					{
					Field subfield = cf.getArguments().get(0);
					String value = subfield.getText(getCurrentModel(), false);

					if (value != null)
						{
						try
							{
							// An out-of-range value is clamped to the spinner range 1..100, so "0"
							// becomes 1 and "250" becomes 100. A non-numeric value leaves the
							// default in place.
							int newVal = Integer.parseInt(value);
							newVal = newVal < 1 ? 1 : newVal;
							newVal = newVal > 100 ? 100 : newVal;
							paragraphsSpinner.setValue(newVal);
							}
						catch(NumberFormatException nef)
							{ }
						}
					}
				
				// The second positional argument is the sentence count, the first the paragraph
				// count; buildSwitches writes them in the same order.
				if (cf.getArguments().size() > 1)
					{
					Field subfield = cf.getArguments().get(1);
					String value = subfield.getText(getCurrentModel(), false);

					if (value != null)
						{
						try
							{
							int newVal = Integer.parseInt(value);
							newVal = newVal < 1 ? 1 : newVal;
							newVal = newVal > 100 ? 100 : newVal;
							sentencesSpinner.setValue(newVal);
							}
						catch(NumberFormatException nef)
							{ }
						}
					}

				if ((f = cf.getFormatSwitch()) != null)
					{
					//load the selection in the format list
					String format = f.getArgument().getText(getCurrentModel(), false);

					for(int i=0;i<formatList.getModel().getSize();i++)
						{
						FormatItem item = (FormatItem) formatList.getModel().getElementAt(i);
						// Format names match case-insensitively, and the first match wins. With no
						// match, the selection falls through to the default below.
						if (item.getName().equalsIgnoreCase(format)) 
							{
							formatList.setSelectedValue(item, true);
							break;
							}
						}
					}

				if (cf.getSwitches().hasSwitch('k'))
					koreanBox.setSelected(true);
				else
					koreanBox.setSelected(false);
					
				if (cf.getSwitches().hasSwitch('e'))
					englishBox.setSelected(true);
				else
					englishBox.setSelected(false);				

				if (cf.getSwitches().hasSwitch('t'))
					{
					customBox.setSelected(true);
				
					// The \t switch may carry no argument. The box is then checked and customText
					// stays empty.
					Field subfield = cf.getSwitches().getSwitch('t').getArgument();
					if (subfield != null)
						customText.setText(subfield.getText(getCurrentModel(), false));
					}
				else
					customBox.setSelected(false);
				}
			catch(FieldException ex)
				{
				Logger.debug(DebugCategory.WRITE, ex.getMessage(), ex);
				}
			}
		
		// This runs even when the field is null or a FieldException was caught. Index 0 is
		// FORMAT_NONE, which buildSwitches skips, so it stands for "no format".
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
		
		// Both counts are always written as positional arguments, paragraphs first. Swapping them
		// would swap the values on reload. The defaults give " 3 5".
		result.append(" " + (int) paragraphsSpinner.getValue());
		result.append(" " + (int) sentencesSpinner.getValue());

		//append the format, if present
		if (formatList.getSelectedIndex() > 0)
			result.append(" \\* " + ((FormatItem)formatList.getSelectedValue()).getName());
		
		//append the locale options
		if (koreanBox.isSelected())
			result.append(" \\k");

		if (englishBox.isSelected())
			result.append(" \\e");		

		// A checked box with empty text emits nothing, so reloading that field shows the box
		// unchecked.
		if (customBox.isSelected() && customText.getText().length() > 0)
			{
			result.append(" \\t");
			// The custom text is always quoted with its quotes escaped. For example, ab gives  \t
			// "ab".
			result.append(" \"" + escapeQuotes(customText.getText()) +  "\"");
			}
			
		return result.toString();
		}
	}
