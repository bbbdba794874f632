package com.tf.write.editor.ui.dlg.field;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.common.util.DialogInfo;
import com.tf.write.AutoCorrectSettings;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.Field;
import com.tf.write.model.field.FieldException;
import com.tf.write.model.field.FieldFormat;
import com.tf.write.model.util.FormatConstants;
import com.tf.write.model.util.FormatItem;
import com.tf.write.resource.Resources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.BookmarkFinder;
import com.tf.write.viewer.ui.dlg.BookmarkItem;

import java.awt.Color;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * This class provides the UI for modifying the 'Ref' field instruction
 * 
 *
 */ 
public class RefFieldPanel extends FieldOptionsPanel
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

	/** The bookmarks that can be referenced by this instruction */
	private JList bookmarkList;

	/** The formats for the current field instruction */
	private JComboBox formatCombo;
	
	/** The <i>DDD</i> option */
	private JCheckBox dBox;
	
	/** The <i>F</i> option */
	private JCheckBox fBox;
	/** The <i>H</i> option */
	private JCheckBox hBox;
	
	/** The <i>N</i> option */
	private JCheckBox nBox;
	
	/** The <i>P</i> option */
	private JCheckBox pBox;
	
	/** The <i>R</i> option */
	private JCheckBox rBox;
	
	/** The <i>T</i> option */
	private JCheckBox tBox;

	/** The <i>W</i> option */
	private JCheckBox wBox;
	
	/** The <i>DDD</i> option text */
	private JTextField dText;
	
	/**
	 * Creates a new RefFieldPanel
	 * 
	 * @param host  The dialog that this panel will be hosted in 
	 */
	public RefFieldPanel(DialogHost host, Field field)
		{
		super(host);

		// The controls are looked up and assigned inside loadTemplate, so the fields stay null
		// until the constructor returns.
		loadTemplate("com/tf/write/editor/ui/dlg/field/template/PanRef.ui", 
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

		dBox = (JCheckBox) getControl("IDC_CHK_D");
		if (dBox.getText() !=  null)
			{
			dBox.setToolTipText(dBox.getText());
			// The tooltip is set before truncation, so it keeps the full label text.
			dBox.setText(truncateLabel(dBox));
			}

		fBox = (JCheckBox) getControl("IDC_CHK_F");
		if (fBox.getText() != null)
			{
			fBox.setToolTipText(fBox.getText());
			fBox.setText(truncateLabel(fBox));
			}
		
		hBox = (JCheckBox) getControl("IDC_CHK_H");
		if (hBox.getText() != null)
			{
			hBox.setToolTipText(hBox.getText());
			hBox.setText(truncateLabel(hBox));
			}

		nBox = (JCheckBox) getControl("IDC_CHK_N");
		if (nBox.getText() !=  null)
			{
			nBox.setToolTipText(nBox.getText());
			nBox.setText(truncateLabel(nBox));
			}

		pBox = (JCheckBox) getControl("IDC_CHK_P");
		if (pBox.getText() != null)
			{
			pBox.setToolTipText(pBox.getText());
			pBox.setText(truncateLabel(pBox));
			}
			
		rBox = (JCheckBox) getControl("IDC_CHK_R");
		if (rBox.getText() !=  null)
			{
			rBox.setToolTipText(rBox.getText());
			rBox.setText(truncateLabel(rBox));
			}

		tBox = (JCheckBox) getControl("IDC_CHK_T");
		if (tBox.getText() != null)
			{
			tBox.setToolTipText(tBox.getText());
			tBox.setText(truncateLabel(tBox));
			}

		wBox = (JCheckBox) getControl("IDC_CHK_W");
		if (wBox.getText() != null)
			{
			wBox.setToolTipText(wBox.getText());
			wBox.setText(truncateLabel(wBox));
			}

		dText = (JTextField) getControl("IDC_TXT_D");

		// Both lists must be filled before loadFromField, which searches their models for the
		// field's values.
		initBookmarks();
		initFormatCombo();
		loadFromField(field);
		}
	
	/**
	 * Initialize the format field combo from the formatOptions
	 * array
	 */
	private void initFormatCombo()
		{
		formatCombo = (JComboBox) getControl("IDC_CMB_FORMAT");
		formatCombo.setModel(new DefaultComboBoxModel(formatOptions));
		// At most four rows show before the popup scrolls.
		formatCombo.setMaximumRowCount(4);
		}
	
	/**
	 * Initializes the list of bookmarks that can be referenced by this
	 * field
	 */
	private void initBookmarks()
		{
		JScrollPane sp = (JScrollPane) getControl("IDC_SCP_BM");
		bookmarkList = (JList) getControl("IDC_LST_BM");

		sp.setBorder(BaseDialog.SCROLL_BORDER);
		sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		bookmarkList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		bookmarkList.setBorder(BaseDialog.LIST_BORDER);

		//load the bookmark items from the active document	
		Object[] items = new BookmarkFinder(dialog.getEditContext().getDocument())
			.getBookmarks(0, 
			AutoCorrectSettings.BOOKMARK_LIST_MODE);

		//add a 'None' item to the list and then add the bookmarks after that
		Object[] allItems = new Object[items.length + 1];	
		// Index 0 is a String, not a BookmarkItem. Loops over bookmarks start at 1 and
		// buildSwitches tests for an index above 0, so this entry is never cast.
		allItems[0] = Resources.getString("IDMS_CT_FORMAT_NONE");
		for(int i = 0; i < items.length; i++)
			allItems[i + 1] = items[i];	
		
		bookmarkList.setListData(allItems);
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

				if (cf.getArguments().size() > 0)
					{
					Field subfield = cf.getArguments().get(0);
					String markName = subfield.getText(getCurrentModel(), false);

					if (markName != null)
						{
						// The loop starts at 1 to skip the String "None" entry. Names compare
						// case-insensitively, and the first match wins.
						for(int i = 1; i < bookmarkList.getModel().getSize(); i++)
							{
							if (markName.equalsIgnoreCase(
								((BookmarkItem)bookmarkList.getModel().getElementAt(i)).getName()))
								{
								bookmarkList.setSelectedIndex(i);
								bookmarkList.ensureIndexIsVisible(i);
								break;
								}
							}
						}
					}

				if ((f = cf.getFormatSwitch()) != null)
					{
					//load the selection in the format combo
					String format = f.getArgument().getText(getCurrentModel(), false);

					for(int i = 0; i < formatCombo.getModel().getSize(); i++)
						{
						FormatItem item = (FormatItem) formatCombo.getModel().getElementAt(i);
						if (item.getName().equalsIgnoreCase(format)) 
							{
							// With no match, the combo keeps its first item, FORMAT_NONE, which
							// DefaultComboBoxModel selects when built from a non-empty array.
							formatCombo.setSelectedItem(item);
							break;
							}
						}
					}

				//load the <i>d</i> setting
				if (cf.getSwitches().hasSwitch('d'))
					{
					dBox.setSelected(true);

					// The \d switch may carry no argument. The box is then checked and dText stays
					// empty.
					Field subfield = cf.getSwitches().getSwitch('d').getArgument();
					if (subfield != null)
						dText.setText(subfield.getText(getCurrentModel(), false));
					}
				else
					dBox.setSelected(false);

				//load the <i>f</i> setting
				if (cf.getSwitches().hasSwitch('f'))
					fBox.setSelected(true);
				else
					fBox.setSelected(false);

				//load the <i>h</i> setting
				if (cf.getSwitches().hasSwitch('h'))
					hBox.setSelected(true);
				else
					hBox.setSelected(false);

				//load the <i>n</i> setting
				if (cf.getSwitches().hasSwitch('n'))
					nBox.setSelected(true);
				else
					nBox.setSelected(false);

				//load the <i>p</i> setting
				if (cf.getSwitches().hasSwitch('p'))
					pBox.setSelected(true);
				else
					pBox.setSelected(false);
				
				//load the <i>r</i> setting
				if (cf.getSwitches().hasSwitch('r'))
					rBox.setSelected(true);
				else
					rBox.setSelected(false);

				//load the <i>t</i> setting
				if (cf.getSwitches().hasSwitch('t'))
					tBox.setSelected(true);
				else
					tBox.setSelected(false);
					
				//load the <i>w</i> setting
				if (cf.getSwitches().hasSwitch('w'))
					wBox.setSelected(true);
				else
					wBox.setSelected(false);
				}
			catch(FieldException ex)
				{
				Logger.debug(DebugCategory.WRITE, ex.getMessage(), ex);
				}
			}
		
		// With no field or no matching bookmark, "None" is selected, and buildSwitches then writes
		// no bookmark argument.
		if (bookmarkList.getSelectedIndex() < 0)
			bookmarkList.setSelectedIndex(0);
		}

	/**
	 * @see com.tf.write.editor.ui.dlg.field.FieldOptionsPanel#buildSwitches()
	 */
	@Override
	public String buildSwitches()
		{
		StringBuffer result = new StringBuffer();

		//get the bookmark name that was selected
		if (bookmarkList.getSelectedIndex() > 0)
			{
			BookmarkItem param = (BookmarkItem) bookmarkList.getSelectedValue();
			// The bookmark name is the first positional argument, read back by loadFromField as
			// argument 0. It is escaped but written without surrounding quotes.
			result.append(" " + escapeQuotes(param.getName()));	
			}
			
		//append the format, if present
		if (formatCombo.getSelectedIndex() > 0)
			result.append(" \\* " + ((FormatItem) formatCombo.getSelectedItem()).getName());

		//append the <i>d</i> setting and the seperator string
		if (dBox.isSelected())
			{
			// \d is written whenever the box is checked. The separator follows only when
			// non-empty, and always quoted: ab gives  \d "ab".
			result.append(" \\d");
		
			if (dText.getText().length() > 0)
				result.append(" \"" + escapeQuotes(dText.getText()) +  "\"");
			}

		//append the <i>f</i> setting
		if (fBox.isSelected())
			result.append(" \\f");		

		//append the <i>h</i> setting
		if (hBox.isSelected())
			result.append(" \\h");		

		//append the <i>n</i> setting
		if (nBox.isSelected())
			result.append(" \\n");

		//append the <i>p</i> setting
		if (pBox.isSelected())
			result.append(" \\p");
			
		//append the <i>r</i> setting
		if (rBox.isSelected())
			result.append(" \\r");
			
		//append the <i>t</i> setting
		if (tBox.isSelected())
			result.append(" \\t");

		//append the <i>w</i> setting
		if (wBox.isSelected())
			result.append(" \\w");
			
		return result.toString();
		}
	
	/**
	 * Truncate the label on a check box if it exceeds the maximum pixel size
	 * 
	 * @param c  The JCheckBox component whose label is to be measured
	 */
	private String truncateLabel(JCheckBox c)
		{
		// The width is estimated as the first character's width times the length. For example, a
		// 7-pixel first character and 50 characters give 350 > 275, so the first 275/7 = 39
		// characters are kept and "..." is appended.
		final int maxSize = 275; //max number of pixels for the box text
		String text = c.getText();
		// The text must be non-empty, since charAt(0) is read. Callers check only for null.
		int size = c.getFontMetrics(c.getFont()).charWidth(text.charAt(0));
		int l = size * text.length();
		String result;
		
		// A zero character width gives l = 0, so the division below is reached only when size is
		// positive.
		if (l > maxSize)
			{
			StringBuffer build = new StringBuffer();
			
			build.append(text.substring(0, maxSize/size));
			build.append("...");			
			result = build.toString();
			}
		else
			result = text;
		
		return result;
		}
	}
