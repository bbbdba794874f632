/*
 * Shows a modal dialog that inserts a numbered caption paragraph next to the table or picture at
 * the caret, or next to the selection. Setup binds the template controls and fills the label and
 * position combos. It then picks a starting label from whatever encloses the caret and builds the
 * header preview. The label actions edit the shared CaptionLabelRegistry or the selected
 * CaptionLabel object, and each one ends by rebuilding the preview from SequenceField.getNumber.
 * OK places an empty caption paragraph, fills it with optional label text, a SEQ field and the
 * typed caption, then updates and renumbers the sequence, all inside one beginEdit/endEdit pair.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.common.control.TFCheckBox;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.write.ActionContext;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.Style;
import static com.tf.write.model.XML.Tag;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.DocumentException;
import com.tf.write.model.field.FieldException;
import com.tf.write.model.field.FieldInfo;
import com.tf.write.model.FieldUpdateAction;
import com.tf.write.model.FieldInsertAction;
import com.tf.write.model.FragmentInsertAction;
import com.tf.write.model.util.FormatConstants;
import com.tf.write.resource.Resources;
import com.tf.write.caption.CaptionLabelRegistry;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.CaptionLabel;
import com.tf.write.model.field.SequenceField;
import com.tf.write.util.XmlEscape;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.io.UnsupportedEncodingException;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Listens for focus only to move focus from the read-only header preview to the caption field.
 * Button, checkbox and combo events arrive through the actionPerformed and itemStateChanged
 * overrides of BaseDialog.
 */
public class CaptionDialog extends BaseDialog implements FocusListener {
    /**
     * Read-only preview of the label and the next number; only updatePreview writes to it.
     */
    private JTextField headerField = null;

    private JTextField captionField = null;

    private JComboBox labelCombo = null;

    /**
     * Index 0 places the caption above the element or selection, and any other index places it
     * below. When this combo is disabled, onOk restyles the current paragraph instead of inserting
     * a new one.
     */
    private JComboBox positionCombo = null;

    private TFCheckBox excludeLabelCheck = null;

    private JButton deleteLabelButton = null;

    private JButton autoCaptionButton = null;

    private JButton cancelButton = null;

    // the element at the caret that the caption belongs to
    private Element currentElement = null;

    public CaptionDialog(ActionContext ac) {
        super(ac, true, "com/tf/write/editor/ui/dlg/template/DlgCaption.ui", Resources.getDialogInfo());
        initComponents();
    }

    public static void showDialog(ActionContext ac) {
        CaptionDialog dialog = new CaptionDialog(ac);

        dialog.display();
    }

    private void display() {
        setVisible(true);
    }

    private void initComponents() {
        headerField = (JTextField) getControl("IDC_TXT_HEADER");
        captionField = (JTextField) getControl("IDC_TXT_CAPTION");
        labelCombo = (JComboBox) getControl("IDC_CMB_LABEL");
        positionCombo = (JComboBox) getControl("IDC_CMB_POSITION");
        excludeLabelCheck = (TFCheckBox) getControl("IDC_CHK_EXCLUDE_LABEL");
        deleteLabelButton = (JButton) getControl("IDC_BTN_DELETE_LABEL");
        autoCaptionButton = (JButton) getControl("IDC_BTN_AUTOCAPTION");
        cancelButton = (JButton) getControl("IDC_BTN_CANCEL");

        getControl("IDC_PAN1").setBorder(SCROLL_BORDER);
        headerField.setBorder(SCROLL_BORDER);
        captionField.setBorder(SCROLL_BORDER);
        labelCombo.setBorder(SCROLL_BORDER);
        positionCombo.setBorder(SCROLL_BORDER);

        // register focus listener
        headerField.setEditable(false);
        headerField.addFocusListener(this);
        headerField.setFont(headerField.getFont().deriveFont(Font.BOLD));

        excludeLabelCheck.addActionListener(this);
        getControl("IDC_SEP1").setBackground(separatorColor);
        getControl("IDC_SEP2").setBackground(separatorColor);

        getControl("IDC_LBL_OPTION").setForeground(Color.BLUE);
        // set default command button
        getRootPane().setDefaultButton((JButton) getControl("IDC_BTN_OK"));

        // The models must be filled before initSelection picks an item and before
        // refreshLabelState reads the selected label. With an empty model the selected label would
        // be null.
        initLabelModel();
        initPositionModel();
        hideAutoCaptionButton();
        initSelection();
        refreshLabelState();
    }

    /**
     * A picture at the caret takes precedence over a table. For a table, the editor selection is
     * widened to cover the whole table so that onOk brackets it.
     */
    private void initSelection() {

        XMLDocument doc = getEditor().getDocument();
        Element itemOrCaption = doc.getElement(getEditor().getSelectionStart(), Tag.TABLE);
        Element captionElement = doc.getElement(getEditor().getSelectionStart(), Tag.PICTURE);
        if (captionElement != null) {
            labelCombo.setSelectedItem(CaptionLabelRegistry.getLabel(CaptionLabelRegistry
                    .getLabelName(1)));
            currentElement = captionElement;
        } else if (itemOrCaption != null) {
            getEditor().setSelectionStart(itemOrCaption.getStartOffset());
            getEditor().setSelectionEnd(itemOrCaption.getEndOffset());
            labelCombo.setSelectedItem(CaptionLabelRegistry.getLabel(CaptionLabelRegistry
                    .getLabelName(2)));
            currentElement = itemOrCaption;
        }

        // A plain caret with no selected items leaves the position combo disabled, which sends
        // onOk down its restyle-only branch.
        boolean hasSelected = getEditor().getSelectedItems().length > 0;
        this.positionCombo.setEnabled(hasSelected);
    }

    private void initLabelModel() {
        labelCombo.setModel(new DefaultComboBoxModel(CaptionLabelRegistry.getLabels()));
    }

    private void initPositionModel() {
        String[] positions = Resources.getStringArray("IDMS_CT_CMB_POSITION");

        positionCombo.setModel(new DefaultComboBoxModel(positions));
    }

    private void hideAutoCaptionButton() {
        autoCaptionButton.setVisible(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String commandName = getControlName(e.getSource());
        if (commandName.equals("IDC_BTN_OK")) {
            onOk();
        } else if (commandName.equals("IDC_BTN_CANCEL")) {
            onCancel();
        } else if (commandName.equals("IDC_CHK_EXCLUDE_LABEL")) {
            toggleExcludeLabel();
        } else if (commandName.equals("IDC_BTN_NEW_LABEL")) {
            newLabel();
        } else if (commandName.equals("IDC_BTN_DELETE_LABEL")) {
            deleteLabel();
        } else if (commandName.equals("IDC_BTN_NUMBERING")) {
            insertNumbering();
        }
    }

    /**
     * Changing the selection also fires a DESELECTED event for the old item. Only SELECTED events
     * are handled, so the refresh runs once per change.
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        String commandName = getControlName(e.getSource());
        if (e.getStateChange() == ItemEvent.SELECTED) {
            if (commandName.equals("IDC_CMB_LABEL")) {
                refreshLabelState();
            }
        }
    }

    public void focusGained(FocusEvent e) {
        // when the focus goes to the header field, put the focus on the caption
        // field
        String commandName = getControlName(e.getSource());
        if (commandName.equals("IDC_TXT_HEADER")) {
            focusCaptionField();
        }
    }

    /**
     * Also called by CaptionNumberingDialog after it saves its settings, since label changes
     * already take effect without OK.
     */
    public void setCancelLabel(boolean isClose) {
        if (isClose) {
            cancelButton.setText(Resources.getString("IDMS_CLOSE"));
        } else {
            cancelButton.setText(Resources.getString("IDMS_CANCEL"));
        }
    }

    public void focusLost(FocusEvent e) {

    }

    private void focusCaptionField() {
        captionField.grabFocus();
    }

    /**
     * The child dialog edits the same CaptionLabel object in place, so the preview refresh
     * afterwards shows the new format.
     */
    private void insertNumbering() {
        // pop up the CaptionNumberingDialog
        CaptionNumberingDialog.showDialog(this, (CaptionLabel) labelCombo.getSelectedItem());
        updatePreview();
    }

    /**
     * Built-in labels are left alone. Rebuilding the model from the registry drops the removed
     * label, and the new DefaultComboBoxModel selects its first entry.
     */
    private void deleteLabel() {
        CaptionLabel label = (CaptionLabel) labelCombo.getSelectedItem();

        if (!label.builtIn)// can not delete the basic label
        {
            CaptionLabelRegistry.remove(label.name);
            labelCombo.setModel(new DefaultComboBoxModel(CaptionLabelRegistry.getLabels()));
            refreshLabelState();

            // after delete label, Caption label->close.
            setCancelLabel(true);
        }

        updatePreview();
    }

    /**
     * A name the registry already contains is only selected, so no duplicate label is added.
     */
    private void newLabel() {
        String str = CaptionLabelDialog.promptLabel(this);

        // null when the user cancels the operation
        if (str != null) {
            if (CaptionLabelRegistry.contains(str)) {
                labelCombo.setSelectedItem(CaptionLabelRegistry.getLabel(str));
            } else {
                CaptionLabel label = new CaptionLabel(str);
                CaptionLabelRegistry.add(label);
                labelCombo.setModel(new DefaultComboBoxModel(CaptionLabelRegistry.getLabels()));
                labelCombo.setSelectedItem(label);
            }

            refreshLabelState();
        }

        updatePreview();
    }

    /**
     * Writes straight into the shared CaptionLabel, so the choice stays with that label in the
     * registry.
     */
    private void toggleExcludeLabel() {
        CaptionLabel label = (CaptionLabel) labelCombo.getSelectedItem();
        label.excludeLabel = excludeLabelCheck.isSelected();

        updatePreview();
    }

    /**
     * Keeps the checkbox and the delete button in step with the selected label, then refreshes the
     * preview.
     */
    private void refreshLabelState() {
        CaptionLabel label = (CaptionLabel) labelCombo.getSelectedItem();
        setChecked("IDC_CHK_EXCLUDE_LABEL", label.excludeLabel);
        deleteLabelButton.setEnabled(!label.builtIn);

        updatePreview();
    }

    /**
     * The insertion point is the selection start, and the range end is the selection end. When the
     * caret was in a table, the table's own bounds are used instead. Every document change happens
     * between beginEdit and endEdit, and the finally block ends the edit even if an exception
     * escapes.
     */
    private void onOk() {
        int offset = getEditor().getSelectionStart();
        int end = getEditor().getSelectionEnd();
        if (currentElement != null && currentElement.getName().equals(Tag.TABLE.toString())) {
            offset = currentElement.getStartOffset();
            end = currentElement.getEndOffset();
        }
        XMLDocument doc = getEditor().getDocument();

        doc.beginEdit(offset);

        try {
            // insert a caption.
            // 1. find a caption style
            boolean isP = false;
            Style captionStyle = doc.getStyleSheet().getStyle("caption");

            // Restyle-only path: the paragraph at the caret takes the caption style, and no new
            // paragraph is made. If no caption style exists, only a warning is logged.
            if (positionCombo.isEnabled() == false) {
                Element currentW_r = doc.getElement(getEditor().getSelectionStart(), Tag.PARAGRAPH);
                if (currentW_r != null) {
                    if (captionStyle != null) {
                        // set the style to the W_p
                        AttributeMap attr = new AttributeMap();
                        attr.addAttribute(ElementUtil.STYLE, captionStyle);
                        doc.applyAttributes(currentW_r.getStartOffset(), 1, attr, false, true, true);
                    } else {
                        Logger.warn(DebugCategory.WRITE,
                                "[CaptionDialog].onOK() - could not find a matched Element W_p at offset "
                                        + offset);
                    }
                }
            } else {
                String caption2WP = "";
                boolean position = positionCombo.getSelectedIndex() == 0;
                if (currentElement != null) {
                    // Above an element, an empty paragraph fragment goes at the element start. For
                    // a table, isP makes the insert use an element index instead of a plain
                    // offset.
                    if (position) {
                        caption2WP = "<?StartFragment?><w:p></w:p><?EndFragment?>";
                        if(currentElement.getName().equals(Tag.TABLE.getName()))
                            isP = true;
                    } else {
                        // Below an element, the fragment goes at the element end.
                        caption2WP = "<?StartFragment?><w:p></w:p><?EndFragment?>";
                        offset = end;
                    }
                } else {
                    // Without an enclosing element, a newline is first inserted at the start or
                    // end, and the fragment offset moves one past it. For example, with a
                    // selection of 10 to 25 placed below, the newline goes at 25 and the paragraph
                    // at 26.
                    if (position) {
                        try {
                            doc.insertString(offset, "\n", null);
                        } catch (DocumentException ex) {
                            Logger.error(DebugCategory.WRITE, ex.getMessage(), ex);
                        }
                        caption2WP = "<?StartFragment?><w:p></w:p><?EndFragment?>";
                        offset = offset + 1;
                    } else {
                        try {
                            doc.insertString(end, "\n", null);
                        } catch (DocumentException ex) {
                            Logger.error(DebugCategory.WRITE, ex.getMessage(), ex);
                        }
                        caption2WP = "<?StartFragment?><w:p></w:p><?EndFragment?>";
                        offset = end + 1;
                    }
                }

                if (caption2WP.length() > 0) {
                    FragmentInsertAction insertCaption = new FragmentInsertAction();
                    insertCaption.setInsertOffset(offset);
                    try {
                        insertCaption.setFragment(caption2WP.getBytes("UTF-8"));
                        if (isP) {
                            // For a table at the very start of the document, the insert index is
                            // the table's element index plus one.
                            if (offset == 0) {
                                insertCaption.setInsertIndex(insertCaption.getElementIndex(doc,
                                        currentElement.getStartOffset(), Tag.TABLE) + 1);
                                insertCaption.setUseInsertIndex(true);
                            } else {
                                // The index counts the ancestors of the character at the caret
                                // that start exactly at the caret, starting from -1, so the
                                // caption goes before the table rather than into its first cell.
                                int indexAfterW_p = -1;
                                // For example, if the character element and its parent both start
                                // at the caret but the grandparent does not, the loop runs twice
                                // and the index ends at 1.
                                Element curElement = doc.getCharacterElement(getEditor().getSelectionStart());
                                while (curElement != null) {
                                    if (curElement.getStartOffset() == getEditor().getSelectionStart()) {
                                        curElement = curElement.getParentElement();
                                        indexAfterW_p++;
                                    } else {
                                        break;
                                    }
                                }

                                insertCaption.setInsertIndex(indexAfterW_p);
                                insertCaption.setUseInsertIndex(true);
                            }
                        }
                    } catch (UnsupportedEncodingException ex) {
                        Logger.error(DebugCategory.WRITE, ex.getMessage(), ex);
                    }
                    insertCaption.actionPerformed(new ActionEvent(getEditor(), ActionEvent.ACTION_PERFORMED,
                            "\n"));

                    // set up the style to caption
                    Element caption = doc.getElement(offset, Tag.PARAGRAPH);
                    if (caption != null) {
                        if (captionStyle != null) {
                            AttributeMap attr = new AttributeMap();
                            attr.addAttribute(ElementUtil.STYLE, captionStyle);
                            attr.addAttribute(ElementUtil.IS_CAPTION, true);
                            doc.applyAttributes(caption.getStartOffset(), 1, attr, false, true, true);
                        } else {
                            Logger.warn(DebugCategory.WRITE,
                                    "[CaptionDialog].onOK() - could not find a caption style");
                        }
                    }
                }
            }

            // insert the caption field before the end of the W_p
            CaptionLabel label = (CaptionLabel) labelCombo.getSelectedItem();
            // The caption text and the label name are XML-escaped so that characters such as < or
            // & cannot break the fragment markup.
            String midName = XmlEscape.escape(captionField.getText());
            String labelStr = XmlEscape.escape(label.name);
            StringBuffer code = new StringBuffer();
            code.append("<w:p><?StartFragment?>");

            // The label text run ends with a space, and it is left out entirely when the label
            // excludes its text.
            if (!label.excludeLabel) {
                code.append("<w:r><w:t>" + labelStr + " </w:t></w:r>");
            }

            // The field has only begin and end markers around an instruction, with no result run.
            // For a label named Table, the instruction reads SEQ Table \* followed by the label's
            // format key. The number appears only after the FieldUpdate call below.
            String fldCode = new StringBuilder().append("<w:r>")
                    .append("<w:fldChar w:fldCharType=\"begin\"></w:fldChar>").append("</w:r>")
                    .append("<w:r><w:instrText>SEQ ").append(labelStr).append(" \\* ")
                    .append(label.format).append("</w:instrText></w:r>").append("<w:r>")
                    .append("<w:fldChar w:fldCharType=\"end\" />").append("</w:r>").toString();

            code.append(fldCode);

            // The caption text run is added only when text was typed, and it keeps a trailing
            // space.
            if (midName.length() > 0) {
                code.append("<w:r><w:t>" + midName + " </w:t></w:r>");
            }
            code.append("<?EndFragment?></w:p>");

            // Inserted at the same offset as the empty paragraph made above. Every JVM supports
            // UTF-8, so the empty catch block cannot run.
            FieldInsertAction insertFld = new FieldInsertAction();
            insertFld.setInsertOffset(offset);
            try {
                insertFld.setFragment(code.toString().getBytes("UTF-8"));
            } catch (UnsupportedEncodingException ex) {
            }

            ActionEvent ae = new ActionEvent(getEditor(), ActionEvent.ACTION_PERFORMED, "InsertRun");
            FieldInfo info = new FieldInfo();
            // Marks the inserted field as needing an update.
            info.setUpdateRequired(true);
            insertFld.setFieldInfo(info);
            insertFld.actionPerformed(ae);

            // set the SelectStart_Run
            Element caption = doc.getElement(offset, Tag.PARAGRAPH);
            getEditor().setSelectionStart(offset);
            getEditor().setSelectionEnd(caption.getEndOffset());
            Action updateFieldAction = getEditor().getController()
                    .getAction("FieldUpdate");
            ActionEvent updateEvent = new ActionEvent(getEditor(), ActionEvent.ACTION_PERFORMED,
                    "FieldUpdate");
            FieldUpdateAction insertFldDiff = (FieldUpdateAction) updateFieldAction;
            insertFldDiff.setActionContext(getActionContext());
            insertFldDiff.actionPerformed(updateEvent, false);

            try {
                // Renumbers the label's sequence through the editor after the new field is in
                // place.
                SequenceField.renumber(label.name, getEditor());
            } catch (FieldException ex) {
                Logger.error(DebugCategory.WRITE, ex.getMessage(), ex);
            }

            // Leaves the caret just before the end of the caption paragraph, after the inserted
            // text.
            getEditor().setSelectionStart(caption.getEndOffset() - 1);
        } finally {
            doc.endEdit();
        }

        // The dialog closes only after endEdit has run.
        closeDialog();
    }

    private void onCancel() {
        closeDialog();
    }

    /**
     * Show the preview string: the label (unless excluded) followed by the
     * formatted sequence number.
     */
    private void updatePreview() {

        // A name longer than 20 characters keeps only its last 20; a 25-character name keeps
        // characters 5 to 24. Each part is prefixed with a space, so the preview starts with a
        // space. If getNumber fails, only the label is shown. pack() resizes the dialog to fit the
        // new text.
        CaptionLabel label = (CaptionLabel) labelCombo.getSelectedItem();
        StringBuffer buf = new StringBuffer();
        if (!label.excludeLabel) {
            String s = label.name;
            if (s.length() > 20) {
                s = s.substring(s.length() - 20);
            }
            buf.append(" " + s);
        }
        try {
            int id = SequenceField.getNumber(label.name, getEditor().getSelectionStart(), null, getEditor(), false);
            buf.append(' ' + FormatConstants.format(label.format, String.valueOf(id)));
        } catch (FieldException e) {
            Logger.error(DebugCategory.WRITE, e.getMessage(), e);
        }

        headerField.setText(buf.toString());
        pack();
    }
}
