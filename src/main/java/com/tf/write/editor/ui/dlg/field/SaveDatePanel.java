/*
 * Lets the user choose a date pattern for a save-date field and turns it into the \@ switch.
 * loadPanel loads the layout, fills a list with one FormattedDate entry per pattern for the
 * document language, and then preselects from the given field's existing date switch. Selecting a
 * list entry copies its pattern into the editable text field, and buildSwitches reads only that
 * text field.
 */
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

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 *  Implements the UI for setting options for the SAVEDATE field.
 *
 */
public class SaveDatePanel extends FieldOptionsPanel implements ListSelectionListener {
    /**
     * Holds FormattedDate entries, each pairing a pattern with a sample date that is shown in that
     * pattern.
     */
    private JList dateFormatList;
    /**
     * The editable pattern that buildSwitches turns into the \@ switch; it is filled from list
     * picks or from the field's existing switch.
     */
    private JTextField dateFormatField;
    
    /**
     *  Constructs a panel for setting SAVEDATE field options.
     */
    public SaveDatePanel(DialogHost host, Field field) {
        super(host);
        loadPanel(FieldOptionsPanel.saveDateTemplate, Resources.getDialogInfo(), field);
    }
    
    /**
     * Loads the panel from the given template and initializes its controls.
     */
    public void loadPanel(String template, DialogInfo info, Field field) {
        
        // Loads the controls first, because every getControl call below depends on them.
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
        String noFieldOptions = Resources.getString("IDMS_FI_NO_FIELD_OPTIONS");
        jTextArea.setText(noFieldOptions);
        
        // This must run before selectFieldFormat, which searches this list and relies on the
        // list's listener to fill the text field.
        initDateList();
        
        selectFieldFormat(field);
    }
    
    /**
     * Initializes the list for formatting options.
     */
    private void initDateList() {
        
        JScrollPane jScrollPane = (JScrollPane)getControl("IDC_SCP_DATE_FORMAT");
        
        //  Get list and text field for date and time formats.
        dateFormatList = (JList)getControl("IDC_LST_DATE_FORMAT");
        dateFormatField = (JTextField)getControl("IDC_TXT_DATE_FORMAT");
        
        jScrollPane.setBorder(BaseDialog.SCROLL_BORDER);
        jScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        
        dateFormatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        dateFormatList.setBorder(BaseDialog.LIST_BORDER);
        
        // The listener is registered before the list is filled and before preselection, so a
        // selection made in selectFieldFormat copies the pattern into dateFormatField through
        // copyListSelection.
        dateFormatList.addListSelectionListener(this);
        
        // The pattern set comes from the language of the document locale. Each entry is then built
        // with the same date, the locales ordered by orderLocales, and the script type at the
        // caret (0 default, 1 far east, 2 complex script).
        String[] formats = FormatList.getDateFormats(Localizer.getLanguage(FormatUtil.getLocale(getCurrentModel())));
        // A single Date is shared so that every entry shows the same moment, each in its own
        // pattern.
        Date date = new Date();
        Vector dateList = new Vector(formats.length);
        for (int i = 0; i < formats.length; i++) {
            dateList.add(new FormattedDate(
                    date, 
                    formats[i], 
                    orderLocales(FormatUtil.getLocale(getCurrentModel())), 
                    getScriptType() 
                    )
                );
        }
        dateFormatList.setListData(dateList);
        
        
    }
    
    /**
     *  Selects the text in the format list.
     */
    private void selectFieldFormat(Field field) {
        
        // With no field, nothing is selected and the text field stays empty, so buildSwitches
        // yields an empty string.
        if (field == null) {
            return;
        }
        
        ComplexField complexField = (ComplexField)field;
        
        try {
            FieldFormat dateFormat = null;
            if ((dateFormat = complexField.getDateFormat()) != null) {
                String format = dateFormat.getArgument().getText(getCurrentModel(), false);
                for (int i = 0; i < dateFormatList.getModel().getSize(); i++) {
                    // Patterns are compared exactly, including case; the first equal one is
                    // selected and scrolled into view.
                    if (((FormattedDate)dateFormatList.getModel().getElementAt(i)).
                            getFormat().equals(format)) {
                        dateFormatList.setSelectedIndex(i);
                        dateFormatList.ensureIndexIsVisible(i);
                        break;
                    }
                }
                // A pattern that is not offered in the list is still kept by placing it in the
                // text field directly. A listed pattern has already reached the field through the
                // selection listener.
                if (dateFormatList.getSelectedIndex() < 0) { // Not in the list.
                    dateFormatField.setText(format);
                }
            }
        } catch (FieldException e) {
            // A failed read is logged and leaves both controls as they were.
            Logger.error(DebugCategory.WRITE, e.getMessage(), e);
            return;
        }       
    }
    
    /**
     * Building switches for field text
     */
    @Override
    public String buildSwitches() {
        
        StringBuffer switches = new StringBuffer();
        
        // For example, a text of dd/MM/yyyy gives \@ "dd/MM/yyyy" with a leading space; quotes and
        // backslashes in the text are escaped first.
        if (dateFormatField.getText().length() > 0) {
            switches.append(" \\@ \"" + escapeQuotes(dateFormatField.getText()) + "\"");
        }
        
        return switches.toString();
        
    }
    
    /**
     * Responds to list selection events.
     * 
     * @param e 
     */
    public void valueChanged(ListSelectionEvent e) {
        
        // Only the date list is registered, and the control name confirms the source before its
        // pattern is copied.
        if (getControlName(e.getSource()).equalsIgnoreCase("IDC_LST_DATE_FORMAT")) {
            copyListSelection();
        }
    }
    
    /**
     * Copy strings in the format list box and copy them in the edit boxes.
     * 
     */
    private void copyListSelection() {
        
        // Clearing the selection leaves the text field unchanged, so a pattern typed by hand is
        // kept.
        if (dateFormatList.getSelectedIndex() >= 0) {
            dateFormatField.setText(
                    ((FormattedDate)dateFormatList.getSelectedValue()).getFormat());
        }
    }
}
