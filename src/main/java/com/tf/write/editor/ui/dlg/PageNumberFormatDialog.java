/*
 * Lets the user choose a page-number format name and either a start number or continuation from
 * the previous section, then stores both as attributes on header/footer paragraph elements. Values
 * read in initControls come from the target element, and apply copies the controls into
 * numberFormat and startAt. Those values are written right away when constructed with
 * applyToElement true (as show2 does), or later by an owner calling applyTo. The chapter-number
 * controls are kept disabled and their panels hidden.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.common.control.MessageDialogs;
import com.tf.common.control.TFSpinControl;
import com.tf.common.manager.AppInfo;
import com.tf.write.ActionContext;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.util.FormatConstants;
import com.tf.write.model.util.FormatItem;
import com.tf.write.resource.Resources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogActionHandler;

import java.awt.event.ItemEvent;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * This class provides the function to select and change the page number format
 * and the number to start at.
 * The chapter number controls are hidden.
 */
public class PageNumberFormatDialog extends BaseDialog implements DialogActionHandler {
    public static final int MIN_START_AT = 0;
    public static final int MAX_START_AT = 32766;

    private String numberFormat;
    /**
     * -1 means continue numbering from the previous section; other values come from the spin
     * control.
     */
    private int startAt;
    
    private Element targetElement = null;
    /**
     * When false, apply only records numberFormat and startAt, and the creator must call applyTo
     * to write them.
     */
    private boolean applyToElements = true;
    /**
     * Set only after a successful apply, so a rejected start value or a cancel leaves it false.
     */
    private boolean applied = false;

    
    /** PageNumberFormatDialog's constructor. */
    public PageNumberFormatDialog(ActionContext actionContext, Element targetElement, boolean applyToElement) {
        super(actionContext, true, "com/tf/write/editor/ui/dlg/template/DlgInsertPageNumberFormat.ui", Resources.getDialogInfo());
        this.targetElement = targetElement;
        this.applyToElements = applyToElement;
        initialize();
    }

    public static void show2(ActionContext actionContext, Element targetElement) {
        // Built with applyToElement true, so apply writes straight to the given element.
        PageNumberFormatDialog pdialog = new PageNumberFormatDialog(actionContext, targetElement, true);
        pdialog.show();
    }

    public void itemStateChanged(ItemEvent e) {
        String id = getControlName(e.getSource());
        if (id.equals("IDC_CHAPTER_NUMBER")) {
            if (isChecked("IDC_CHAPTER_NUMBER")) {
                setControlEnabled("IDC_CHAPTER_STYLE", true);
                setControlEnabled("IDC_USE_SEPARATOR", true);
            } else {
                setControlEnabled("IDC_CHAPTER_STYLE", false);
                setControlEnabled("IDC_USE_SEPARATOR", false);
            }
        }
        repaint();
        super.itemStateChanged(e);
    }
    
    public void apply() {
        numberFormat = ((FormatItem) ((JComboBox)getControl("IDC_NUMBER_FORMAT")).getSelectedItem()).getFormat();

        // The continue option is stored as -1, matching how initControls reads it back.
        if (isChecked("IDC_CONTINUE_PREVIOUS")) {
            startAt = -1;
        }
        else {
            startAt = getSpinValue("IDC_STARTAT_SPINCONTROL");
            // Only the upper bound is checked here; on overflow the stored value is restored, a
            // warning with the min and max filled in is shown, and the dialog stays open without
            // setting applied.
            if (startAt > MAX_START_AT) {
                startAt = ElementUtil.getPageNumberStart(targetElement.getAttributes(), AttributeKey.Option, AttributeValue.True);
                MessageDialogs.showMessage(this, Resources.getString("ID_INVALID_NOTE_START_AT").replaceAll("@@MIN@@", Integer.toString(MIN_START_AT)).replaceAll("@@MAX@@", Integer.toString(MAX_START_AT)), AppInfo.getString("@@TFWRITE@@"), JOptionPane.WARNING_MESSAGE);
                return;
            }
        }
        
        // Owners that pass false, such as PageNumberDialog, call applyTo themselves later with
        // their own elements.
        if(applyToElements) {
            Element[] elements = new Element[1];
            elements[0] = targetElement;
            applyTo(elements);
        }
        applied = true;
        dispose();
    }

    public void applyTo(Element[] elements){
        EditContext context = getEditContext();
        XMLDocument doc = context.getDocument();
        doc.beginEdit(context.getSelectionStart());
        
        // Each element gets a new attribute map that collects only the values that differ from
        // what it already stores.
        for (int i = 0; i < elements.length; ++i) {
            boolean removeAndAdd = false;
            Element tagElement = elements[i];
            AttributeMap attr = new AttributeMap();
            String fmt = ElementUtil.getPageNumberFormatName(tagElement.getAttributes(), AttributeKey.Option, AttributeValue.True);
            // A format name is written when the element has none and one was chosen, or when the
            // names differ ignoring case; "decimal" is used if numberFormat is null.
            if (fmt == null) {
                if (numberFormat != null) {
                    removeAndAdd = true;
                }
            }
            else if (numberFormat != null && !fmt.equalsIgnoreCase(numberFormat)) {
                removeAndAdd = true;
            }
     
            if (removeAndAdd) {
                ElementUtil.setPageNumberFormatName(attr, numberFormat != null ? numberFormat : "decimal");
                removeAndAdd = true;
            }
            
            int currentStart = ElementUtil.getPageNumberStart(tagElement.getAttributes(), AttributeKey.Option, AttributeValue.True);
            // Any difference in start value is written, including -1 for continuing numbering.
            if (currentStart != startAt) {
                removeAndAdd = true;
                ElementUtil.setPageNumberStart(attr, startAt);
            }
            
            if (removeAndAdd == true) {
                // The attributes are set on the one-character range at the element's start offset.
                doc.setParagraphAttributes(tagElement.getStartOffset(), 1, attr, false, true, true);
            }
        }
        doc.endEdit();
    }
    
    private void initialize() {
        populateFormats();
        initControls();
    }

    /** Creates the format items */
    private void populateFormats() {
        JComboBox cb = (JComboBox) getControl("IDC_NUMBER_FORMAT");

        String[] formatList = Resources.getStringArray("ID_PAGENUMBER_FORMAT");
        for (int i = 0; i < formatList.length; i++) {
            cb.addItem(FormatConstants.getFormatItem(formatList[i]));
        }

        loadComboItems("IDC_CHAPTER_STYLE", "ID_CHAPTER_STYLE");
        loadComboItems("IDC_USE_SEPARATOR", "ID_USE_SEPARATOR");
    }

    private void initControls() {
        setChecked("IDC_CHAPTER_NUMBER", false);
        setControlEnabled("IDC_CHAPTER_STYLE", false);
        setControlEnabled("IDC_USE_SEPARATOR", false);

        // An element with no stored format shows "decimal" instead.
        numberFormat = ElementUtil.getPageNumberFormatName(targetElement.getAttributes(), AttributeKey.Option, AttributeValue.True);
        if (numberFormat == null) {
            numberFormat = "decimal";
        }

        ((JComboBox) getControl("IDC_NUMBER_FORMAT")).setSelectedItem(FormatConstants.getFormatItem((numberFormat)));

        ButtonGroup bg = new ButtonGroup();
        bg.add((JRadioButton) getControl("IDC_CONTINUE_PREVIOUS"));
        bg.add((JRadioButton) getControl("IDC_STARTAT"));

        startAt = ElementUtil.getPageNumberStart(targetElement.getAttributes(), AttributeKey.Option, AttributeValue.True);
        setChecked("IDC_CONTINUE_PREVIOUS", startAt == -1);
        setChecked("IDC_STARTAT", startAt != -1);

        ((TFSpinControl) getControl("IDC_STARTAT_SPINCONTROL")).setMinimum(MIN_START_AT);
        ((TFSpinControl) getControl("IDC_STARTAT_SPINCONTROL")).setMaximum(MAX_START_AT);
        // When numbering continues, the spin control still shows 1 so the Start-at option has a
        // valid value.
        setSpinValue("IDC_STARTAT_SPINCONTROL", startAt != -1 ? startAt : 1);
        ((JPanel) getControl("IDC_INCLUDE_CHAPTER_NUMBER_PANEL")).setVisible(false);
        ((JPanel) getControl("IDC_CHAPTER_NUMBER_STYLE_PANEL")).setVisible(false);
    }

    public String getNumberFormat() {
        return numberFormat;
    }

    public int getStartAt() {
        return startAt;
    }
    
    public boolean isApplied() {
        return applied;
    }
}
