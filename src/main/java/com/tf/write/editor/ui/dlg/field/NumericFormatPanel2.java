/*
 * Shows two choices for a field's result format and turns them back into field switch text: a
 * general format from FormatConstants and a numeric picture. The constructor loads the layout,
 * then loadPanel sets up both lists and preselects them from the given field's existing \* and \#
 * switches. Picking an entry in the numeric list copies it into the editable numeric text field,
 * and only that text field feeds the \# switch. buildSwitches later reads that text field and the
 * general list's selection to produce the switch text.
 */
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

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 *  Implements the UI for setting numeric and general formatting options.
 *
 */
public class NumericFormatPanel2 extends FieldOptionsPanel implements ListSelectionListener {
    
    /** 
     *  Holds the list of general format switches.
     */
    private JList formatList;
    
    /** 
     *  Holds the list of available number formats.
     */
    private JList numericFormatList;
    
    /**
     * Holds a reference to the text field that holds the fields format 
     * information.
     */
    private JTextField numericFormatField;
    
    /**
     *  Constructs a NumericFormatPanel2.
     */
    public NumericFormatPanel2(DialogHost host, Field field) {
        super(host);
        // The field may be null; it is passed through so the controls can be preselected from its
        // current switches.
        loadPanel(FieldOptionsPanel.sectionTemplate, Resources.getDialogInfo(), field);
    }
    
    /**
     * Loads the panel from the given template and initializes its controls.
     */
    public void loadPanel(String template, DialogInfo info, Field field) {
        
        // Loads the controls first, because every getControl call below depends on them. The
        // shared loadLayout also adds key listeners to any spin controls in the layout.
        super.loadLayout(template, info);
        
        JSeparator jSeparator = (JSeparator)getControl("IDC_SEP");
        jSeparator.setOrientation(JSeparator.VERTICAL);
        getControl("IDC_LBL_PROP").setForeground(Color.BLUE);
        getControl("IDC_LBL_OPTION").setForeground(Color.BLUE);
        
        JTextArea jTextArea = (JTextArea)getControl("IDC_TXT_MSG");
        jTextArea.setAutoscrolls(false);
        jTextArea.setOpaque(false);
        jTextArea.setLineWrap(true);
        jTextArea.setEditable(false);
        jTextArea.setFocusable(false);
        jTextArea.setWrapStyleWord(true);
        jTextArea.setText(Resources.getString("IDMS_FI_NO_FIELD_OPTIONS"));
        
        // Both lists must be filled before selectFormats runs, because it searches formatList's
        // model and writes into numericFormatField.
        initFormat();
        initNumericFormat();
        
        selectFormats(field);
        
    }
    
    /**
     * Initializes the list for formatting options.
     */
    private void initNumericFormat() {
        
        JScrollPane jScrollPane = (JScrollPane)getControl("IDC_SCP_NUMERIC_FORMAT");
        
        numericFormatList = (JList)getControl("IDC_LST_NUMERIC_FORMAT");
        numericFormatField = (JTextField)getControl("IDC_TXT_NUMERIC_FORMAT");
        
        jScrollPane.setBorder(BaseDialog.SCROLL_BORDER);
        jScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        
        numericFormatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        numericFormatList.setBorder(BaseDialog.LIST_BORDER);
        
        // The entries are plain strings, which is why copyNumericSelection can cast the selected
        // value to String.
        numericFormatList.setListData(Resources.getStringArray("ID_NUMERIC_FORMATS"));
        
        // Only this list has a listener. Choosing a general format changes nothing until
        // buildSwitches reads the selection.
        numericFormatList.addListSelectionListener(this);
    }
    
    /**
     * Initializes the list for formatting options.
     */
    private void initFormat() {
        
        JScrollPane jScrollPane = (JScrollPane)getControl("IDC_SCP_FORMAT");
        
        formatList = (JList)getControl("IDC_LST_FORMAT");
        
        jScrollPane.setBorder(BaseDialog.SCROLL_BORDER);
        jScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        
        formatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        formatList.setBorder(BaseDialog.LIST_BORDER);
        
               
        // The items are FormatItem objects; selectFormats and buildSwitches cast the list's values
        // to that type and compare them by getName.
        formatList.setListData(FormatConstants.getFormats());
        
    }
    
    /**
     *  Selects the text in the format list.
     */
    private void selectFormats(Field field) {
        
        if (field != null) {
            // A non-null field must be a ComplexField, or this cast throws ClassCastException.
            ComplexField complexField = (ComplexField)field;
                    
            try {
                
                FieldFormat paragraphFormat = null;
                if ((paragraphFormat = complexField.getFormatSwitch()) != null) {
                    String paragraphFormatText = paragraphFormat.getArgument().getText(getCurrentModel(), false);
                    for (int i = 0; i < formatList.getModel().getSize(); i++) {
                        FormatItem formatItem = (FormatItem)formatList.getModel().getElementAt(i);
                        // Names are compared ignoring case, so a switch argument that differs from
                        // an item name only in case still matches that item. The first match wins
                        // and is scrolled into view.
                        if (formatItem.getName().equalsIgnoreCase(paragraphFormatText)) {
                            formatList.setSelectedValue(formatItem, true);
                            break;
                        }
                    }
                }
                FieldFormat numericFormat = null;
                if ((numericFormat = complexField.getNumericFormat()) != null) {
                    String numericFormatText = numericFormat.getArgument().getText(getCurrentModel(), false);
                    // The numeric picture goes straight into the text field and is not looked up
                    // in numericFormatList, so a picture that is not listed is kept as well.
                    numericFormatField.setText(numericFormatText);
                }
            } catch (FieldException e) {
                // A failed switch read is only logged. Anything selected before the failure stays
                // selected, and the fallback below still runs.
                Logger.error(DebugCategory.WRITE, e.getMessage(), e);
            }
        }
        
        // When there is no matching switch or no field, the first entry is selected, and
        // buildSwitches treats that entry as no general format.
        if (formatList.getSelectedIndex() < 0) {
            formatList.setSelectedIndex(0);
        }
    }
    
    /**
     * Building switches for field text
     */
    @Override
    public String buildSwitches() {
        
        StringBuffer switches = new StringBuffer();
        
        // Each switch starts with a space so the result can follow the field name directly. For
        // example, a text of 0.00 gives \# "0.00", and a text of a"b gives \# "a\"b" because
        // escapeQuotes runs first.
        if (numericFormatField.getText().length() > 0) {
            switches.append(" \\# \"" + escapeQuotes(numericFormatField.getText()) + "\"");
        }
        
        // Index 0, the default entry, adds nothing; any later entry adds \* followed by its name,
        // without quotes.
        if (formatList.getSelectedIndex() > 0) {
            switches.append(" \\* " + 
                    ((FormatItem)formatList.getSelectedValue()).getName());
        }
        
        return switches.toString();
        
    }
    
    /**
     * Responds to list selection events.
     * 
     * @param e 
     */
    public void valueChanged(ListSelectionEvent e) {
        
        // The control name, not the source object, decides which list fired; only the numeric list
        // is registered with this listener.
        if (getControlName(e.getSource()).equalsIgnoreCase("IDC_LST_NUMERIC_FORMAT")) {
            copyNumericSelection();
        }
    }
    
    /**
     * Copy strings in the format list box and copy them in the edit boxes.
     * 
     */
    private void copyNumericSelection() {
        
        // A cleared selection (index -1) leaves whatever text is already in the field.
        if (numericFormatList.getSelectedIndex() >= 0) {
            numericFormatField.setText((String)numericFormatList.getSelectedValue());
        }
    }
    
}
