/*
 * Lets the user set the current editor's zoom as a percentage from 10 to 500, as one of four
 * preset percentages, or as a full page, best fit or text fit mode. Every radio button shares one
 * ButtonGroup that syncSelection keeps in step with the spin value, using a hidden button when no
 * preset matches. On OK or Enter, applyZoom checks the range, stores the zoom type in the document
 * properties, passes it to the current editor, and sets the percent only when it differs from the
 * zoom read at start.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.common.control.MessageDialogs;
import com.tf.common.control.TFSpinControl;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.common.event.ControlEvent;
import com.tf.common.manager.AppInfo;
import com.tf.write.ActionContext;
import com.tf.write.model.Attributes;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.ViewElement;
import com.tf.write.model.XMLDocument;
import com.tf.write.resource.Resources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogActionHandler;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

// Zoom types: 0 = percentage, 1 = full page, 2 = best fit, 3 = text fit.
public class ZoomSelectDialog extends BaseDialog implements DialogActionHandler {
    /**
     * Each preset needs a radio button named IDC_ZOOM_ plus the number, such as IDC_ZOOM_150, and
     * actionPerformed parses the percent back from that name.
     */
    private static final int ZOOM_LEVELS[] = { 50, 100, 150, 200 };

    private static final double MAX_PERCENT = 500;
    private static final double MIN_PERCENT = 10;

    private TFSpinControl percentSpin;
    private JRadioButton[] zoomButtons;
    private ButtonGroup buttonGroup;
    private JRadioButton hiddenButton;

    /**
     * Zoom at the time the dialog opened, as a percentage; a ratio of 1.25 gives 125. applyZoom
     * compares the chosen value against it.
     */
    private float originalZoom;

    public ZoomSelectDialog(ActionContext context) {
        super(context, true, "com/tf/write/editor/ui/dlg/template/DlgZoomSelect.ui", Resources.getDialogInfo());
        this.initComponents();
    }

    public static void open(ActionContext context) {
        ZoomSelectDialog dialog = new ZoomSelectDialog(context);
        dialog.setVisible(true);
    }

    @Override
    public void valueChanged(final ControlEvent Event) {
        // Any change to the spin re-selects the matching preset button, or the hidden button if
        // none matches.
        syncSelection();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String c = getControlName(e.getSource());
        // The fit names must be tested before the startsWith branch, because IDC_ZOOM_BEST_FIT
        // would otherwise reach parseDouble with FIT and throw NumberFormatException.
        if (c.equals("IDC_ZOOM_BEST_FIT") 
                || c.equals("IDC_ZOOM_TEXT_FIT")
                || c.equals("IDC_ZOOM_FULL_PAGE")) {
            EditContext editor_ = getActionContext().getDocumentPane().getCurrentEditor().getEditor();
            ViewElement element = editor_.getTextUI().getRootView(editor_).getView(0);
            if (element instanceof com.tf.write.model.view5.PageView) {
                // The page view computes the zoom factor for the chosen mode and paper length; a
                // factor of 0.755 shows as round(75.5) = 76 in the spin.
                int paperLength = ((com.tf.write.model.view5.PageView) element).getPaperLength();
                float zoom = ((com.tf.write.model.view5.PageView) element).getZoomFactor(zoomModeFor(c), paperLength);
                percentSpin.setValue(Math.round(zoom * 100));                
            } else {
                Logger.debug(DebugCategory.WRITE, new Throwable().getMessage());
            }
        } else if (c.startsWith("IDC_ZOOM_")) {
            // Takes the text after the last underscore, so IDC_ZOOM_150 sets the spin to 150.0.
            percentSpin.setValue(Double.parseDouble(c.substring(c.lastIndexOf('_') + 1)));
        } else if (c.equals("IDC_CANCEL")) {
            closeDialog();
        } else if (c.equals("IDC_OK")) {
            applyZoom();
        }
    }

    /**
     * Maps a fit button name to its zoom type; any name other than best fit or text fit gives 1,
     * full page.
     */
    private int zoomModeFor(String c) {
        if (c.equals("IDC_ZOOM_BEST_FIT")) {
            return 2;
        } else if (c.equals("IDC_ZOOM_TEXT_FIT")) {
            return 3;
        } else {
            return 1;
        }
    }

    private void applyZoom() {
        double value = percentSpin.getValue();
        // A value out of range, such as 600 or 5, shows a message with @@MIN@@ and @@MAX@@
        // replaced by 10 and 500 and returns without closing the dialog.
        if (value < MIN_PERCENT || value > MAX_PERCENT) {
            String title = AppInfo.getString("@@TFWRITE@@");
            MessageDialogs.showMessage(this,
                    Resources.getString("IDMS_DC_LINES_OUT_OF_BOUNDS").replaceAll("@@MIN@@", "" + ((int) MIN_PERCENT)).replaceAll("@@MAX@@", "" + ((int) MAX_PERCENT)),
                    title, 2);
            return;
        }

        Attributes attribute;
        EditContext editor_;
        editor_ = getActionContext().getDocumentPane().getCurrentEditor().getEditor();
        XMLDocument document = editor_.getDocument();
        attribute = document.getProperties();
        // If full page or best fit was selected, use the correct factor.
        if (isChecked("IDC_ZOOM_BEST_FIT")) {
            ElementUtil.setZoomType(attribute, 2);
        } else if (isChecked("IDC_ZOOM_TEXT_FIT")) {
            ElementUtil.setZoomType(attribute, 3);
        } else if (isChecked("IDC_ZOOM_FULL_PAGE")) {
            ElementUtil.setZoomType(attribute, 1);
        } else {
            ElementUtil.setZoomType(attribute, 0);
        }
        // The editor receives the zoom type read back from the properties that were just written.
        getActionContext().getDocumentPane().getCurrentEditor().setZoomType(ElementUtil.getZoomType(attribute));
        // A value of 125 against an original of 125.0 skips setZoomPercent; the int cast drops any
        // fraction of the value.
        if (originalZoom != value) {
            getActionContext().getDocumentPane().getCurrentEditor().setZoomPercent((int) value);
        }
        
        closeDialog();
    }

    /**
     * Compares the spin value with each preset exactly: 150 selects the third preset button, while
     * 75 matches none and selects the hidden button, which clears every visible button in the
     * group, the fit buttons included.
     */
    private void syncSelection() {
        boolean found = false;
        for (int i = 0; i < ZOOM_LEVELS.length; i++) {
            if (percentSpin.getValue() == ZOOM_LEVELS[i]) {
                zoomButtons[i].setSelected(true);
                found = true;
            }
        }
        if (!found) {
            buttonGroup.setSelected(hiddenButton.getModel(), true);
        }
    }

    @Override
    public void keyPressed(KeyEvent keyevent) {
        // Escape closes without applying, and Enter applies the same way OK does.
        if (keyevent.getKeyCode() == KeyEvent.VK_ESCAPE) {
            closeDialog();
        } else if (keyevent.getKeyCode() == KeyEvent.VK_ENTER) {
            applyZoom();
        }
    }

    private void initComponents() {
        buttonGroup = new ButtonGroup();
        zoomButtons = new JRadioButton[ZOOM_LEVELS.length];
        percentSpin = (TFSpinControl) getControl("IDC_PERCENT_SPIN");
        percentSpin.setMinimum(MIN_PERCENT);
        percentSpin.setMaximum(MAX_PERCENT);
        percentSpin.setUnit("%");
        percentSpin.setIntegerOnly(true);

        for (int i = 0; i < ZOOM_LEVELS.length; i++) {
            zoomButtons[i] = (JRadioButton) getControl("IDC_ZOOM_" + ZOOM_LEVELS[i]);
            zoomButtons[i].addActionListener(this);
            buttonGroup.add(zoomButtons[i]);
        }

        // The fit buttons join the same group, so choosing a preset deselects them and choosing a
        // fit button deselects the presets.
        buttonGroup.add((AbstractButton) getControl("IDC_ZOOM_BEST_FIT"));
        ((AbstractButton) getControl("IDC_ZOOM_BEST_FIT")).addActionListener(this);
        buttonGroup.add((AbstractButton) getControl("IDC_ZOOM_TEXT_FIT"));
        ((AbstractButton) getControl("IDC_ZOOM_TEXT_FIT")).addActionListener(this);
        buttonGroup.add((AbstractButton) getControl("IDC_ZOOM_FULL_PAGE"));
        ((AbstractButton) getControl("IDC_ZOOM_FULL_PAGE")).addActionListener(this);

        // A hidden button is selected when the percentage matches no preset,
        // so that the visible buttons all get unselected.
        buttonGroup.add(hiddenButton = new JRadioButton());

        // Set initial conditions
        this.originalZoom = getActionContext().getDocumentPane().getCurrentEditor().getZoomRatio() * 100;
        // A stored zoom type of 1, 2 or 3 selects its fit button; any other type falls back to
        // syncSelection on the starting percent, which relies on hiddenButton already being in the
        // group.
        percentSpin.setValue(originalZoom);
        switch (ElementUtil.getZoomType(getActionContext().getDocumentPane().getCurrentEditor().getEditor().getDocument().getProperties())) {
        case 1:
            buttonGroup.setSelected(((JRadioButton) getControl("IDC_ZOOM_FULL_PAGE")).getModel(), true);
            break;
        case 2:
            buttonGroup.setSelected(((JRadioButton) getControl("IDC_ZOOM_BEST_FIT")).getModel(), true);
            break;
        case 3:
            buttonGroup.setSelected(((JRadioButton) getControl("IDC_ZOOM_TEXT_FIT")).getModel(), true);
            break;
        default:
            syncSelection();
            break;
        }
    }
}
