/*
 * Shows the options of a field that takes a keyword argument and a text-case format switch, and
 * turns the user's choices back into switch text. The constructor loads the panel layout and wires
 * the controls. loadField then copies the existing field's first argument and format switch into
 * keywordField and formatList. buildSwitches later reads those same two controls to build a quoted
 * keyword followed by an optional "\*" switch. Index 0 of the format list means no format: it is
 * both the fallback selection and the choice that adds nothing.
 */
package com.tf.write.editor.ui.dlg.field;

import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.Field;
import com.tf.write.model.field.FieldException;
import com.tf.write.model.field.FieldFormat;
import com.tf.write.model.util.FormatConstants;
import com.tf.write.model.util.FormatItem;
import com.tf.write.resource.Resources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.common.util.DialogInfo;

import java.awt.Color;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

public class KeywordsPanel extends FieldOptionsPanel {

	/**
	 * Fixed choices for the format list. The first entry must stay FORMAT_NONE, because loadField
	 * and buildSwitches both treat index 0 as "no format switch".
	 */
	private static final Object[] formatOptions = new Object[] {
		FormatConstants.FORMAT_NONE,
		FormatConstants.FORMAT_UPPER,
		FormatConstants.FORMAT_LOWER,
		FormatConstants.FORMAT_FIRST_CAP,
		FormatConstants.FORMAT_CAPS,
		FormatConstants.FORMAT_MERGE,
		FormatConstants.FORMAT_CHAR,
	};
	
	private JTextField keywordField;
	private JList formatList;
	
	public KeywordsPanel(DialogHost dialog, Field field) {
		super(dialog);
		initialize("com/tf/write/editor/ui/dlg/field/template/PanKeywords.ui", Resources.getDialogInfo(), field);
	}
	
	/**
	 * Order matters here: keywordField and formatList must be assigned before loadField runs,
	 * because it writes into both.
	 */
	public void initialize(String xmlFile, DialogInfo dInfo, Field field) {
		super.loadLayout(xmlFile, dInfo);
		
      ((JSeparator) getControl("IDC_SEP")).setOrientation(JSeparator.VERTICAL);

      getControl("IDC_LBL_PROP").setForeground(Color.BLUE);
      getControl("IDC_LBL_OPTION").setForeground(Color.BLUE);

      // A wrapped, read-only text area that cannot take focus and shows the no-options message
      // inside the panel.
      JTextArea msg = (JTextArea) getControl("IDC_TXT_MSG");
      
      msg.setAutoscrolls(false);
      msg.setOpaque(false);
      msg.setLineWrap(true);
      msg.setEditable(false);
      msg.setFocusable(false);
      msg.setWrapStyleWord(true);
      msg.setText(Resources.getString("IDMS_FI_NO_FIELD_OPTIONS"));
      
      keywordField = (JTextField) getControl("IDC_NEW_KEYWORD");
      
      initFormatList();
      
      loadField(field);
	}

	private void initFormatList() {
      JScrollPane scp = (JScrollPane) getControl("IDC_SCP_FORMAT");
      formatList = (JList) getControl("IDC_LST_FORMAT");

      scp.setBorder(BaseDialog.SCROLL_BORDER);
      scp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      scp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

      formatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      formatList.setBorder(BaseDialog.LIST_BORDER);
      formatList.setListData(formatOptions);
	}
	
	/**
	 * A non-null field must be a ComplexField, or the cast throws. A FieldException is only
	 * logged, and the steps after the failing call are skipped, but the fallback selection below
	 * still runs.
	 */
	private void loadField(Field field) {
		if (field != null) {
			ComplexField cf = (ComplexField) field;

			try {
				if(cf.getArguments().size() > 0) {
					Field fldNameField = cf.getArguments().get(0);
					
	            	// The first argument's text becomes the keyword; any further arguments are
	            	// ignored.
	            	String snippet = fldNameField.getText(getCurrentModel(), false);
	            	
					keywordField.setText(snippet);
	            }
				
	            FieldFormat format = null;
	            if ((format = cf.getFormatSwitch()) != null) {
	            	String currentFormat = format.getArgument().getText(getCurrentModel(), false);
	            	
		            // Compares each list item's name to the format case-insensitively. The first
		            // match is selected and scrolled into view; a format name with no match leaves
		            // the list unselected for the fallback.
		            for (int cx = 0; cx < formatList.getModel().getSize(); cx++) {
		            	FormatItem item = (FormatItem) formatList.getModel().getElementAt(cx);
		      
		            	if (item.getName().equalsIgnoreCase(currentFormat)) {
		            		formatList.setSelectedValue(item, true);
		            		
		            		break;
		            	}
		            }	            	
	            }
			} catch (FieldException e) {
				Logger.debug(DebugCategory.WRITE, e.getMessage(), e);
			}
		}
		
		// Whether there was no field, no format switch or no matching name, index 0 ends up
		// selected, so buildSwitches always sees a selection.
		if (formatList.getSelectedIndex() < 0) {
			formatList.setSelectedIndex(0);
		}
	}

	/**
	 * @see com.tf.write.editor.ui.dlg.field.FieldOptionsPanel#buildSwitches()
	 */
	@Override
	public String buildSwitches() {
      StringBuffer switchBuffer = new StringBuffer();
      
      // An empty keyword adds nothing. Otherwise the escaped text is wrapped in double quotes and
      // followed by a space, so a keyword of report with format index 1 gives "report", a space,
      // then "\* " and that item's name.
      if (keywordField.getText().length() > 0) {
    	  switchBuffer.append("\"" + escapeQuotes(keywordField.getText()) + "\" ");
      }      
      
      // Index 0 is FORMAT_NONE, so only a real format choice emits the "\*" switch.
      if (formatList.getSelectedIndex() > 0) {
    	  switchBuffer.append("\\* " + ((FormatItem)formatList.getSelectedValue()).getName());
      }

      return switchBuffer.toString();
	}
}
