package com.tf.write.editor.ui.dlg.field;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.common.util.DialogInfo;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.Field;
import com.tf.write.model.field.FieldException;
import com.tf.write.resource.Resources;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class SymbolPanel extends FieldOptionsPanel implements ActionListener{	
	// Dialog Control Identifiers:	
	private static final String ANSI_CHECK = "IDC_CHK_ANSI";
	private static final String FONT_CHECK = "IDC_CHK_FONT";
	private static final String LINESPACING_CHECK = "IDC_CHK_LINESPACING";
	private static final String KOREAN_CHECK = "IDC_CHK_KS";
	private static final String SIZE_CHECK = "IDC_CHK_SIZE";
	private static final String UNICODE_CHECK = "IDC_CHK_UNICODE";	
	private JCheckBox ansiCheck;
	private JCheckBox fontCheck;
	private JCheckBox lineSpacingCheck;
	private JCheckBox koreanCheck;
	private JCheckBox sizeCheck;
	private JCheckBox unicodeCheck;

	private static final String CHARNUM_FIELD = "IDC_TXT_CHNUM";
	private static final String FONT_FIELD = "IDC_TXT_FONT";
	private static final String SIZE_FIELD = "IDC_TXT_SIZE";
	private JTextField characterNumberField;
	private JTextField fontNameField;
	private JTextField fontSizeField;
	

	public SymbolPanel(DialogHost dlgHost, Field field){
		super(dlgHost);
		init("com/tf/write/editor/ui/dlg/field/template/PanSymbol.ui", 
				Resources.getDialogInfo(), field);
	}
	
	public void init(String dlgPath, DialogInfo dlgInfo, Field field){
		// Every getControl call below reads from this layout, so loading it has to happen first.
		super.loadLayout(dlgPath, dlgInfo);

		JSeparator sep = (JSeparator) getControl("IDC_SEP");
		sep.setOrientation(JSeparator.VERTICAL);

		JComponent propHdr = getControl("IDC_LBL_PROP");
		propHdr.setForeground(Color.BLUE);		
		JComponent optHdr = getControl("IDC_LBL_OPTION");
		optHdr.setForeground(Color.BLUE);

		//Initialize checkboxes
        ansiCheck = (JCheckBox)getControl(ANSI_CHECK);
        fontCheck = (JCheckBox)getControl(FONT_CHECK);
        lineSpacingCheck = (JCheckBox)getControl(LINESPACING_CHECK);
        koreanCheck = (JCheckBox)getControl(KOREAN_CHECK);
        sizeCheck = (JCheckBox)getControl(SIZE_CHECK);
        unicodeCheck = (JCheckBox)getControl(UNICODE_CHECK);

        
		//Initialize text fields
		characterNumberField = (JTextField)getControl(CHARNUM_FIELD);
		fontNameField = (JTextField)getControl(FONT_FIELD);
		fontSizeField = (JTextField)getControl(SIZE_FIELD);

		// Only the font and size boxes get a listener; they are the two checkboxes paired with a
		// text field.
		fontCheck.addActionListener(this);
		sizeCheck.addActionListener(this);
		
		// This call comes last because it writes to every checkbox and text field fetched above.
		loadField(field);
	}
	
	private void loadField(Field field){
        if (field != null) {
            // The cast throws ClassCastException for a non-ComplexField, and the catch below
            // handles only FieldException.
            ComplexField cf = (ComplexField)field;
			try {
				//Load symbol character
				if (cf.getArguments().size() > 0) {
					Field nameField = cf.getArguments().get(0);
					String authorName = nameField.getText(getCurrentModel(), false);
					characterNumberField.setText(authorName);
				}

				//Load ansi
				if (cf.getSwitches().hasSwitch('a')) {
					ansiCheck.setSelected(true);
				}else {
					ansiCheck.setSelected(false);
				}
				//Load Font
				if (cf.getSwitches().hasSwitch('f')) {
					fontCheck.setSelected(true);					
					// A \f switch with no argument ticks the box but leaves the font text empty,
					// and buildSwitches then writes no \f at all.
					Field fontArg = cf.getSwitches().getSwitch('f').getArgument();
					if (fontArg != null) {
						fontNameField.setText(fontArg.getText(getCurrentModel(), false));
					}	
				}else {
					fontCheck.setSelected(false);
				}	

				if (cf.getSwitches().hasSwitch('h')) {
					lineSpacingCheck.setSelected(true);
				}else {
					lineSpacingCheck.setSelected(false);
				}

				if (cf.getSwitches().hasSwitch('j')) {
					koreanCheck.setSelected(true);
				}else {
					koreanCheck.setSelected(false);
				}

				if (cf.getSwitches().hasSwitch('s')) {
					sizeCheck.setSelected(true);					
					// Like \f, the size text is filled only when the \s switch has an argument.
					Field sizeArg = cf.getSwitches().getSwitch('s').getArgument();
					if (sizeArg != null) {
						fontSizeField.setText(sizeArg.getText(getCurrentModel(), false));
					}	
				}else {
					sizeCheck.setSelected(false);
				}	

				if (cf.getSwitches().hasSwitch('u')) {
					unicodeCheck.setSelected(true);
				}else {
					unicodeCheck.setSelected(false);
				}
				
			} catch (FieldException e) {
				// Loading stops at the failing step, so checkboxes after that step keep their
				// layout defaults while earlier ones are already set.
				Logger.debug(DebugCategory.WRITE, e.getMessage(), e);
			}
		}
	}

	public void actionPerformed(ActionEvent evt) {
		// The listener fires on both ticking and unticking, so focus moves to the matching text
		// field either way.
		String cmp = getControlName(evt.getSource());
		
		if(cmp.equals(FONT_CHECK)){
			fontNameField.requestFocus();	
		}else if(cmp.equals(SIZE_CHECK)){
			fontSizeField.requestFocus();
		}

	}

	@Override
	public String buildSwitches()
	{
		String optionStr = "";
		StringBuffer buffer = new StringBuffer();
		
		// Trace: character text 65, \a ticked, and the size box ticked with text 12 give a leading
		// space, then "65" \a \s "12". Each part carries its own leading space.
		if (characterNumberField.getText().length() > 0) {
			buffer.append(" \"" + escapeQuotes(characterNumberField.getText()) + "\"");
		}

		if (ansiCheck.isSelected()) {
			buffer.append(" \\a");
		}

		// A ticked box with empty text writes nothing for that switch, so \f and \s are never
		// written without a quoted value.
		if (fontCheck.isSelected() &&
				fontNameField.getText().length() > 0) {
			buffer.append(" \\f");
			if (fontNameField.getText().length() > 0) {
				buffer.append(" \"" + escapeQuotes(fontNameField.getText()) + "\"");
			}	
		}

		if (lineSpacingCheck.isSelected()) {
			buffer.append(" \\h");
		}

		if (koreanCheck.isSelected()) {
			buffer.append(" \\j");
		}

		// The same rule as \f applies: \s and its quoted size are written only when both the box
		// is ticked and the size text is non-empty.
		if (sizeCheck.isSelected() &&
				fontSizeField.getText().length() > 0) {
			buffer.append(" \\s");
			if (fontSizeField.getText().length() > 0) {
				buffer.append(" \"" + escapeQuotes(fontSizeField.getText()) + "\"");
			}
		}

		if (unicodeCheck.isSelected()) {
			buffer.append(" \\u");
		}

		optionStr = buffer.toString();
		return optionStr;
	}

}
