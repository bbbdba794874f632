/*
 * Runs a dialog that reads, edits and rewrites a drop cap: the first character of the caret's
 * paragraph, set large in a framed paragraph placed just before it. The constructor builds the
 * controls, and loadSettings reads any existing frame in the previous paragraph into
 * originalSettings. The mode buttons drive setMode. OK, or a double-click on a mode button, runs
 * applyChanges, which checks the spinners, builds newSettings and, inside one beginEdit/endEdit
 * pair, removes the old frame, builds a new one, or does both. The static canApplyDropCap and
 * findDropCapTarget can be called without a dialog to decide whether a drop cap is possible at the
 * caret.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.common.control.MessageDialogs;
import com.tf.common.control.TFSpinControl;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.common.i18n.LocaleUtil;
import com.tf.common.manager.AppInfo;
import com.tf.common.swing.IconLoader;
import com.tf.drawing.DrawingShape;
import com.tf.write.ActionContext;
import com.tf.write.AutoCorrectSettings;
import com.tf.write.WriteConstants;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.AttributeMap2;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.Attributes;
import com.tf.write.model.DocumentException;
import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.InsertBdrGroupAction;
import com.tf.write.model.InsertBlankImageAction;
import com.tf.write.model.PageNumberFormat;
import com.tf.write.model.StoryType;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.Field;
import com.tf.write.model.field.FieldRange;
import com.tf.write.model.field.FieldReference;
import com.tf.write.model.util.FontUtil;
import com.tf.write.model.view5.format.ShapeFormatter;
import com.tf.write.resource.Resources;
import com.tf.write.util.CharUtil;
import com.tf.write.util.UnitConverter;
import com.tf.write.util.XmlEscape;
import com.tf.write.viewer.ui.dlg.BaseDialog;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.Rectangle2D;
import java.io.UnsupportedEncodingException;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * Listens to its own mode buttons for item and mouse events, so the dialog reacts both to mode
 * changes and to double-clicks.
 */
public class DropCapDialog extends BaseDialog implements ItemListener, MouseListener {
    
    /**
     * Attribute keys passed to ElementUtil.extractAttributes when the attributes of the first run
     * are taken over for the new frame paragraph.
     */
    private static final Object[] dropCapFrameAttrs = {
            ElementUtil.FRAME_ATTR_1,
            ElementUtil.FRAME_ATTR_2,
            ElementUtil.FRAME_ATTR_3,
            ElementUtil.FRAME_ATTR_4,
            ElementUtil.FRAME_ATTR_5,
            ElementUtil.FRAME_ATTR_6,
        };

    /**
     * Attribute keys passed to ElementUtil.copyAttributes to copy part of the source paragraph's
     * attributes onto the new frame paragraph.
     */
    private static final Object[] dropCapRunAttrs = {
            ElementUtil.RUN_ATTR_1,
            ElementUtil.RUN_ATTR_2,
        };
    
    /**
     * Mode values double as indexes into DROP_CAP_TYPES and modeButtons, so they must stay 0, 1
     * and 2 in this order.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_DROPPED = 1;
    public static final int MODE_IN_MARGIN = 2;

    /**
     * Indexed by mode. The strings are written as w:drop-cap in new fragments, and are compared
     * with the stored type in loadSettings and canApplyDropCap.
     */
    public static final String[] DROP_CAP_TYPES = new String[] {
            "none",
            "drop",
            "margin",
        };

    /**
     * Inclusive bounds for the line count, set on the spinner and checked again in applyChanges.
     */
    public static final int MIN_LINES = 1;
    public static final int MAX_LINES = 10;

    /**
     * Equal to java.awt.Font.PLAIN, which is the style that loadSettings passes as a literal 0.
     */
    public static final int FONT_STYLE_PLAIN = 0;
    /**
     * The same literal is used directly for the distance spinner's maximum and for the check in
     * applyChanges, so changing only this constant changes neither of them.
     */
    public static final int MAX_DISTANCE = 31678;
    
    /**
     * Makes the three mode toggle buttons mutually exclusive. loadSettings selects the stored mode
     * through this group.
     */
    private ButtonGroup modeGroup = new ButtonGroup();

    private static final String NONE_ICON_PATH = "com/tf/write/images/dropcap/none.png";
    private static final String DROPPED_ICON_PATH = "com/tf/write/images/dropcap/dropped.png";
    private static final String IN_MARGIN_ICON_PATH = "com/tf/write/images/dropcap/in_margin.png";

    /* GUI CONTROLS . */
    private JComboBox fontCombo;
    private TFSpinControl linesSpinner;
    private TFSpinControl distanceSpinner;
    /**
     * Indexed by the MODE_* constants, which loadSettings relies on when it selects
     * modeButtons[mode].
     */
    private JToggleButton[] modeButtons;
    
    /**
     * Settings read from the document when the dialog opens. resetAndReapply overwrites its type,
     * so after applying it no longer shows the document's earlier state.
     */
    private DropCapData originalSettings;
    /**
     * Built by applyChanges from the controls and read by the apply and create methods. It stays
     * null until OK is accepted.
     */
    private DropCapData newSettings;

    /**
     * Starts at -1, which no mode has, so the first setMode call always runs and sets the enabled
     * state of the controls.
     */
    private int currentMode = -1;
    
    /**
     * Set by applyDropCap and read by every fragment builder to add w:pageBreakBefore. No shown
     * code resets it for this dialog instance.
     */
    boolean pageBreakNeeded = false;
    
    /**
     * The template path names the UI layout whose control ids (IDC_*) initControls looks up.
     * Controls are set up and filled from the document before the dialog is shown.
     */
    public DropCapDialog(ActionContext context) {
        super(context, true, "com/tf/write/editor/ui/dlg/template/DlgDropCap.ui", Resources.getDialogInfo());
        
        initControls();
    }

    /**
     * Entry point: builds the dialog for the given context and shows it.
     */
    public static void showDialog(ActionContext context) {
        new DropCapDialog(context).makeVisible();
    }
    
    private void makeVisible() {
        setVisible(true);
    }
    
    /**
     * The font combo is editable, so applyChanges reads the typed text from its editor rather than
     * the selected item. The distance limits are converted into the user's measurement unit, so
     * the spinner shows and accepts values in that unit.
     */
    private void initControls() {
        this.fontCombo = (JComboBox)getControl("IDC_CMB_FONT");
        this.fontCombo.setEditable(true);
        FontNameListModel model = new FontNameListModel(this);
        
        this.fontCombo.setModel(model);
        this.fontCombo.setMaximumRowCount(5);
        
        this.linesSpinner = (TFSpinControl)getControl("IDC_SPN_LINES");
        this.linesSpinner.setMinimum(MIN_LINES);
        this.linesSpinner.setMaximum(MAX_LINES);
        // Only a starting value; loadSettings replaces it with the value read from the document,
        // or with its own default of 3.
        this.linesSpinner.setValue(3); /*default*/
        
        this.distanceSpinner = (TFSpinControl)getControl("IDC_SPN_DISTANCE");
        this.distanceSpinner.setMinimum(UnitConverter.convert(0.0F, AutoCorrectSettings.measurementUnit, 2));
        this.distanceSpinner.setMaximum(UnitConverter.convert(31678.0F, AutoCorrectSettings.measurementUnit, 2));
        this.distanceSpinner.setUnit(WriteConstants.UNIT_LABELS[AutoCorrectSettings.measurementUnit]);
        this.distanceSpinner.setUnitVisible(true);
        this.distanceSpinner.setIntegerOnly(false);
        // Fractional steps are allowed because setIntegerOnly(false) was set above, and two
        // fraction digits are shown.
        this.distanceSpinner.setStep(0.1);
        this.distanceSpinner.setFractionDigits(2);
        this.distanceSpinner.setValue(0.0);
        
        // Each button gets both an item listener (for mode changes) and a mouse listener (so a
        // double-click applies at once).
        this.modeButtons = new JToggleButton[3];
        
        this.modeButtons[0] = (JToggleButton)getControl("IDC_NONE");
        this.modeButtons[0].setIcon(IconLoader.getIcon(NONE_ICON_PATH, getClass()));
        this.modeButtons[0].addItemListener(this);
        this.modeButtons[0].addMouseListener(this);
        this.modeGroup.add(this.modeButtons[0]);
        
        this.modeButtons[1] = (JToggleButton)getControl("IDC_DROPPED");
        this.modeButtons[1].setIcon(IconLoader.getIcon(DROPPED_ICON_PATH, getClass()));
        this.modeButtons[1].addItemListener(this);
        this.modeButtons[1].addMouseListener(this);
        this.modeGroup.add(this.modeButtons[1]);
        
        this.modeButtons[2] = (JToggleButton)getControl("IDC_IN_MARGIN");
        this.modeButtons[2].setIcon(IconLoader.getIcon(IN_MARGIN_ICON_PATH, getClass()));
        this.modeButtons[2].addItemListener(this);
        this.modeButtons[2].addMouseListener(this);
        this.modeGroup.add(this.modeButtons[2]);
        
        // Redraws the distance spinner after its unit, limits and format were set.
        initDistanceControl();
        
        // Must come last, because it fills controls that have to exist already and selects a
        // button whose item event calls setMode.
        loadSettings();
    }
    
    /**
     * Refreshes the distance spinner's display so the unit and formatting set earlier are shown.
     */
    private void initDistanceControl() {
        this.distanceSpinner.updateDisplay();
    }

    /**
     * An existing drop cap is recognised by the previous paragraph carrying the Option attribute.
     * If the caret paragraph starts at offset 0 there is no previous paragraph, and the defaults
     * apply: mode none, 3 lines, distance 0.
     */
    private void loadSettings() {
        XMLDocument doc = getEditContext().getDocument();

        Element currentBc = doc.getElement(getEditContext().getCaretPosition(), XML$Tag.PARAGRAPH);

        int mode = MODE_NONE;
        int lines = 3;
        double distance = 0;
        String fontName = null;
        boolean settingsFound = false;
        Element prevBc = null;
        PageNumberFormat opt = null;

        Element runDc = null;
        // The offset just before the current paragraph falls inside the previous paragraph.
        int pos = currentBc.getStartOffset() - 1;
        if (pos >= 0) {
            prevBc = doc.getElement(pos, XML$Tag.PARAGRAPH);
            opt = ElementUtil.findAttribute(prevBc.getAttributes(), AttributeKey.Option, AttributeValue.True);
            if (opt != null) {
                String aval = (String) opt.getType();
                // A type other than "drop" or "margin", or none at all, leaves the mode at none
                // even though a frame attribute was found.
                if (aval != null && DROP_CAP_TYPES[1].compareTo(aval) == 0) {
                    mode = MODE_DROPPED;
                } else if (aval != null && DROP_CAP_TYPES[2].compareTo(aval) == 0) {
                    mode = MODE_IN_MARGIN;
                } else {
                    mode = MODE_NONE;
                }

                // A missing, unparsable or negative line count gives 0 here, which is below
                // MIN_LINES.
                aval = (String) opt.getLines();
                if (aval != null) {
                    try {
                        lines = Integer.parseInt(aval);
                        if (lines < 0) {
                            lines = 0;
                        }
                    } catch (NumberFormatException nfe) {
                        lines = 0;
                    }
                } else {
                    lines = 0;
                }

                // The stored distance is read as an integer and then converted into the user's
                // unit for the spinner. Bad or missing values give 0, and negative values are
                // clamped to 0.
                aval = (String) opt.getDistance();
                if (aval != null) {
                    try {
                        double val = Integer.parseInt(aval);
                        if (val < 0) {
                            val = 0;
                        }
                        distance = UnitConverter.convert(val, AutoCorrectSettings.measurementUnit, 2);
                    } catch (NumberFormatException nfe) {
                        distance = 0;
                    }
                } else {
                    distance = 0;
                }

                // The frame's font comes from the first run of the frame paragraph. Wrapping the
                // family in a Font gives the face name for the current locale, which is what the
                // combo shows.
                runDc = doc.getElement(prevBc.getStartOffset(), XML$Tag.RUN);
                AttributeMap2 runAttrs = runDc.getAttributes();
                String family = ElementUtil.getAsciiFont(runAttrs, AttributeKey.Option, AttributeValue.True);
                Font f = new Font(family, 0, 10);
                fontName = f.getFontName(LocaleUtil.getCurrentLocale());
                this.fontCombo.setSelectedItem(fontName);

                settingsFound = true;
            }
        }
        
        // No frame was found, so the combo starts with the font of the current paragraph's first
        // run.
        if (!settingsFound) {
            runDc = doc.getElement(currentBc.getStartOffset(), XML$Tag.RUN);
            AttributeMap2 runAttrs = runDc.getAttributes();
            String family = ElementUtil.getAsciiFont(runAttrs, AttributeKey.Option, AttributeValue.True);
            Font f = new Font(family, 0, 10);
            fontName = f.getFontName(LocaleUtil.getCurrentLocale());
        
            this.fontCombo.setSelectedItem(fontName);
    
        }

        // Records what the document held when the dialog opened. applyModeChange compares this
        // with newSettings to decide between adding, removing and replacing.
        this.originalSettings = new DropCapData(mode, fontName, lines, distance);
        
        // Set Up GUI
        this.modeGroup.setSelected(this.modeButtons[mode].getModel(), true);
        // A line count of 0 read from the document is passed to the spinner as is.
        this.linesSpinner.setValue(lines);
        this.distanceSpinner.setValue(distance);
    }
    
    /**
     * Maps the button that fired to its mode. Both deselection and selection fire events, and
     * ButtonGroup deselects the old button before it selects the new one, so the last call sets
     * the mode of the selected button.
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        String cname = getControlName(e.getSource());
        if (cname.equals("IDC_NONE")) {
            setMode(MODE_NONE);
        } else if (cname.equals("IDC_DROPPED")) {
            setMode(MODE_DROPPED);
        } else if (cname.equals("IDC_IN_MARGIN")) {
            setMode(MODE_IN_MARGIN);
        }
    }
    
    /**
     * A left double-click on a mode button applies the dialog at once, as OK does, with the mode
     * that the first click selected.
     */
    public void mouseClicked(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e)) {
            if (e.getClickCount() >= 2) {
                applyChanges();
            }
        }
    }
    
    public void mousePressed(MouseEvent e) {
    }
    
    public void mouseEntered(MouseEvent e) {
    }
    
    public void mouseExited(MouseEvent e) {
    }
    
    public void mouseReleased(MouseEvent e) {
    }

    /**
     * Does nothing if the mode is unchanged. Mode none disables the font, lines and distance
     * controls; both drop modes enable all three.
     */
    public void setMode(int mode) {
        if (mode == this.currentMode) {
            return;
        }

        currentMode = mode;

        switch (currentMode) {
            case MODE_NONE: {
                this.fontCombo.setEnabled(false);
                this.linesSpinner.setEnabled(false);
                this.distanceSpinner.setEnabled(false);
            }
            break;

            case MODE_DROPPED: {
                this.fontCombo.setEnabled(true);
                this.linesSpinner.setEnabled(true);
                this.distanceSpinner.setEnabled(true);
            }
            break;

            case MODE_IN_MARGIN: {
                this.fontCombo.setEnabled(true);
                this.linesSpinner.setEnabled(true);
                this.distanceSpinner.setEnabled(true);
            }
            break;
        }
    }
    
    /**
     * Routes the OK and Cancel buttons by their control id. Other action sources are ignored.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        String cname = getControlName(e.getSource());
        if (cname.equals("IDC_BTN_OK")) {
            applyChanges();
        } else if (cname.equals("IDC_BTN_CANCEL")) {
            closeDialog();
        }
    }
    
    /**
     * Validation happens before anything in the document changes. A bad value shows a message,
     * queues a focus task and returns, leaving the dialog open.
     */
    private void applyChanges() {
        int lines = (int)this.linesSpinner.getValue();
        if (lines < MIN_LINES || lines > MAX_LINES) {
            String title = AppInfo.getString("@@TFWRITE@@");
            String msg = Resources.getString("IDMS_DC_LINES_OUT_OF_BOUNDS");
            msg = msg.replaceAll("@@MIN@@", String.valueOf(MIN_LINES));
            msg = msg.replaceAll("@@MAX@@", String.valueOf(MAX_LINES));

            MessageDialogs.showMessage((Component)getActionContext(), msg, title, 2);
            
            // Queued with invokeLater so it runs on the event thread after the modal message has
            // returned.
            SwingUtilities.invokeLater(new FocusLinesTask(this));
            
            return;
        }
        
        // The bounds are recomputed with the same conversions as the spinner's limits. For
        // example, a spinner reading of 40 is rejected if 40 is above the converted maximum.
        double distance = this.distanceSpinner.getValue();
        if (distance < (UnitConverter.convert(0.0F, AutoCorrectSettings.measurementUnit, 2)) || distance > (UnitConverter.convert(31678.0F, AutoCorrectSettings.measurementUnit, 2)) ) {
            String title = AppInfo.getString("@@TFWRITE@@");
            String msg = Resources.getString("IDMS_DC_DISTANCE_OUT_OF_BOUNDS");
            msg = msg.replaceAll("@@MIN@@", String.valueOf(UnitConverter.convert(0.0F, AutoCorrectSettings.measurementUnit, 2)));
            msg = msg.replaceAll("@@MAX@@", String.valueOf(UnitConverter.convert(31678.0F, AutoCorrectSettings.measurementUnit, 2)));
            msg = msg.replaceAll("@@UNIT@@", this.distanceSpinner.getUnit());
            
            MessageDialogs.showMessage((Component)getActionContext(), msg, title, 2);
            
            // Queued the same way as for the lines check, but with FocusRequester instead of
            // FocusLinesTask.
            SwingUtilities.invokeLater(new FocusRequester(this));
            return;
        }
        
        // Reads the typed text from the combo's editor, so a name the list does not contain is
        // accepted. Empty text falls back to the font read when the dialog opened.
        String fontName = ((JTextField)this.fontCombo.getEditor().getEditorComponent()).getText();
        if (fontName == null || fontName.length() == 0) {
            fontName = this.originalSettings.fontName;
        }

        this.newSettings = new DropCapData(currentMode, fontName, lines, distance);

        // Grouping the changes between beginEdit and endEdit makes the removal and the insertion
        // one edit on the document.
        getEditContext().getDocument().beginEdit(getEditContext().getCaretPosition());
        applyModeChange();
        getEditContext().getDocument().endEdit();
        
        // The dialog closes only after a successful apply; the validation paths above return
        // before this.
        dispose();
    }
    
    /**
     * Decides by the pair of old and new types: none to a drop mode adds a frame, a drop mode to
     * none removes it, a drop mode to a drop mode replaces it. None to none changes nothing.
     */
    private void applyModeChange() {
        if (originalSettings.type == MODE_NONE && newSettings.type != MODE_NONE) {
            // Nothing is applied when the paragraph has no first character that can become a drop
            // cap.
            Object o = findDropCapTarget(getActionContext());
            if(o != null) {
                applyDropCap(o);
            }

        } else if (originalSettings.type != MODE_NONE && newSettings.type == MODE_NONE) {
            removeExistingDropCap();
            
        } else if (originalSettings.type != MODE_NONE && newSettings.type != MODE_NONE){
            resetAndReapply();

        }
    }
    
    /**
     * Setting the old type to none makes the recursive applyModeChange take the add branch, so it
     * recurses exactly once. This also changes originalSettings for any later use.
     */
    private void resetAndReapply() {
        removeExistingDropCap();
        this.originalSettings.type = MODE_NONE;
        applyModeChange();
    }
    
    /**
     * Walks backwards from the caret paragraph through every preceding paragraph that carries the
     * frame attribute. Each one's content is put back as plain text or as a picture at the same
     * offset, and given the first-run attributes of the caret paragraph.
     */
    private void removeExistingDropCap() {
        XMLDocument doc = getEditContext().getDocument();

        Element currentBc = doc.getElement(getEditContext().getCaretPosition(), XML$Tag.PARAGRAPH);

        // Step 1 : Find previous text or shape, extracting attributes along the way
        int pos = currentBc.getStartOffset() - 1;
        // The caret paragraph starts the document, so no frame can come before it.
        if (currentBc.getStartOffset() - 1 < 0) {
            return;
        }

        Element runDc = doc.getElement(currentBc.getStartOffset(), XML$Tag.RUN);
        AttributeMap2 runAttrs = (AttributeMap2) runDc.getAttributes();
        // These attributes are taken from the caret paragraph's first run before anything is
        // removed, and are reused for every restored piece.
        Attributes saveRunAttrs = ElementUtil.extractAttributes(runAttrs, null);

        // the paragraph mark is left out only for the first drop cap paragraph that has text
        boolean doOnce = true;
        // pos moves back one paragraph each pass. The loop stops at the document start, at a
        // paragraph without the frame attribute, or on a document error.
        while (pos >= 0) {
            Element dc;
            Element bc = doc.getElement(pos, XML$Tag.PARAGRAPH);
            if (bc == null || ElementUtil.findAttribute(bc.getAttributes(), AttributeKey.Option, AttributeValue.True) == null) {
                break;
            }
            try {
                // For a frame paragraph spanning offsets 10 to 12 that holds "A" and its mark, len
                // is first 2 and becomes 1 on the first text paragraph, so the text read is "A".
                int pinx = bc.getStartOffset();
                int len = bc.getEndOffset() - pinx;
                if (doOnce) {
                    --len;
                }

                // pos is moved before the empty-text check, so continue still moves on to the
                // previous paragraph.
                pos = bc.getStartOffset() - 1;

                String extractedText = doc.getText(pinx, len);
                if (extractedText.length() == 0) {
                    continue;
                }

                dc = doc.getElement(bc.getStartOffset(), XML$Tag.RUN);
                // The shape is read before the removal, while the run still exists.
                DrawingShape sp = ElementUtil.getDrawingShape(dc.getAttributes());
                
                // On the first pass the extra 1 also deletes the paragraph mark, so the restored
                // text joins the paragraph that followed the frame.
                doc.remove(pinx, len + (doOnce ? 1 : 0));

                // A frame that held a shape is restored by inserting a blank image at the same
                // offset with the shape applied to the saved attributes. Otherwise the extracted
                // text is inserted again.
                if (sp != null) {
                    ElementUtil.applyDrawingShape((AttributeMap) saveRunAttrs, sp);
                    InsertBlankImageAction action = new InsertBlankImageAction();
                    action.setInsertOffset(pinx);
                    action.actionPerformed(new ActionEvent(getEditContext(), ActionEvent.ACTION_PERFORMED,
                            "InsertBlankImageAction"));
                } else {
                    doc.insertString(pinx, extractedText, null);
                }

                // Gives the restored text the formatting of the caret paragraph's first run, not
                // that of the frame.
                doc.setCharacterAttributes(pinx, extractedText.length(), saveRunAttrs, false);
                doOnce = false;

            } catch (DocumentException bl) {
                Logger.error(DebugCategory.WRITE, bl.getMessage(), bl);
                break;
            }
        }
    }
    
    /**
     * Chooses the horizontal anchor from the mode, then hands the target to the builder for its
     * kind. Element types other than 0, 2 and 8 are not handled, and nothing happens for them.
     */
    private void applyDropCap(Object o) {
        if (o == null) {
            return;
        }
        
        if (newSettings.type == MODE_NONE) {
            return;
        }
        
        // Written as w:hanchor: "text" for dropped, "page" for in-margin.
        String anchor = "text";
        
        if (newSettings.type == MODE_IN_MARGIN) {
            anchor = "page";
        }
        
        XMLDocument doc = getEditContext().getDocument();

        Element currentBc = doc.getElement(getEditContext().getCaretPosition(), XML$Tag.PARAGRAPH);
        Element currentDc = doc.getElement(currentBc.getStartOffset(), XML$Tag.RUN);
        
        int ebtype = ElementUtil.getElementType(currentDc.getAttributes());
       
        // When the current paragraph's first run has element type 4, a newline is inserted and
        // removed at its start, and pageBreakNeeded is set so the fragment gets w:pageBreakBefore.
        if(ebtype == 4) {
            try {
                doc.insertString(currentDc.getStartOffset(), "\n", null);   // 임시 문자 삽입
                doc.remove(currentDc.getStartOffset(), 1);     // 삽입한 문자 삭제
                
                pageBreakNeeded = true;
            } catch (DocumentException dex) {
                Logger.error(DebugCategory.WRITE, dex.getMessage(), dex);
            }
        }
        
        if (o instanceof ComplexField) {
            createFieldDropCap((ComplexField) o, anchor);
        } else if (o instanceof Element) {
            Element e = (Element) o;
            int etype = ElementUtil.getElementType(e.getAttributes());
            if (etype == 0) {
                createTextRunDropCap(e, anchor);
            } else if (etype == 2) {
                createPictDropCap(e, anchor);
            } else if (etype == 8) {
                createSymbolRunDropCap(e, anchor);
            }
        }
    }
        
    /**
     * Moves the leading whitespace and first visible character of a field's result into a new
     * frame paragraph placed before the field's paragraph. The text is removed right after the
     * field start marker, and the frame is inserted from an XML fragment.
     */
    private void createFieldDropCap(ComplexField e, String anchor) {
        EditContext context = getEditContext();
        XMLDocument doc = context.getDocument();

        String fieldText = e.getText();
        if (fieldText == null || fieldText.length() == 0) {
            return;
        }

        // Counts leading whitespace plus the first non-whitespace character. For a result of "
        // X", len is 3. A result made only of whitespace gives its full length, and any non-empty
        // result gives at least 1.
        int len = 0;
        for (int i = 0; i < fieldText.length(); i++) {
            char ch = fieldText.charAt(i);
            if (!CharUtil.isWhitespace(ch)) {
                len += 1;
                break;
            } else {
                len += 1;
            }
        }
        
        if (len <= 0) {
            return;
        }
        
        // A negative start means the field's start marker was not found, and nothing changes.
        int pos = ComplexField.findFieldStart(e, doc, e.getPosition());
        if (pos < 0) {
            return;
        }

        // fs is the first offset after the field start marker, where both the run attributes and
        // the removed characters are taken from.
        int fs = pos + 1;
        String dropString = fieldText.substring(0, len);

        Element bc = doc.getElement(e.getPosition(), XML$Tag.PARAGRAPH);
        AttributeMap2 paragraphAttrs = (AttributeMap2) bc.getAttributes();

        Attributes savedAttrs = ElementUtil.copyAttributes(paragraphAttrs, dropCapRunAttrs);

        Element dc = doc.getElement(fs, XML$Tag.RUN);
        Attributes textAttrs = ElementUtil.extractAttributes((AttributeMap2) dc.getAttributes(), dropCapFrameAttrs);

        // Metrics are measured while the characters are still in place, before the removal and
        // insertion below. The font only becomes part of textAttrs after the measuring; the
        // metrics use newSettings.fontName directly.
        DialogState state = buildDropCapMetrics(e.getPosition(), dropString, textAttrs, savedAttrs);
        if (FontUtil.isSymbolFont(newSettings.fontName)) {
            ElementUtil.setSymbolFont(textAttrs, newSettings.fontName);
        } else {
            ElementUtil.setTextFont(textAttrs, newSettings.fontName);
        }
        
        // The fragment is a bordered-group paragraph with a frame. Its paragraph and run
        // properties both carry the computed position (state.count) and size (state.offset), and
        // its line spacing is state.level with an exact rule.
        StringBuffer buf = new StringBuffer();
        buf.append("<?StartFragment?>");
        buf.append("<wx:pBdrGroup><wx:apo><wx:jc wx:val=\"left\" /></wx:apo>");
        buf.append("<w:p>");
        buf.append("<w:pPr>");
        buf.append("<w:keepNext />");
        if (pageBreakNeeded) {
            buf.append("<w:pageBreakBefore />");
        }
        // The distance is written in twips converted from the user's unit. For example, with a
        // 3-line drop cap the attribute reads w:lines="3".
        buf.append("<w:framePr w:drop-cap=\"" + DROP_CAP_TYPES[newSettings.type] + "\" w:lines=\"" + newSettings.lines + "\" " +
                "w:hspace=\"" + UnitConverter.toTwips(AutoCorrectSettings.measurementUnit, newSettings.distance) + "\" w:wrap=\"around\" w:vanchor=\"text\" " +
                "w:hanchor=\"" + anchor + "\" />");
        
        buf.append("<w:spacing w:line=\"" + state.level + "\" w:line-rule=\"exact\" />");
        buf.append("<w:textAlignment w:val=\"baseline\" />");
        buf.append("<w:rPr>");
        buf.append("<wx:font wx:val=\"" + XmlEscape.escape(newSettings.fontName) + "\" />");
        buf.append("<w:position w:val=\"" + state.count + "\" />");
        buf.append("<w:sz w:val=\"" + state.offset + "\" />");
        buf.append("<w:sz-cs w:val=\"" + state.offset + "\" />");
        buf.append("</w:rPr>");
        buf.append("</w:pPr>");
        buf.append("<w:r>");
        buf.append("<w:rPr>");
        buf.append("<w:rFonts w:hint=\"fareast\" />");
        
        buf.append("<wx:font wx:val=\"" + XmlEscape.escape(newSettings.fontName) + "\" />");
        
        buf.append("<w:position w:val=\"" + state.count + "\" />");
        buf.append("<w:sz w:val=\"" + state.offset + "\" />");
        buf.append("<w:sz-cs w:val=\"" + state.offset + "\" />");
        buf.append("</w:rPr>");
        buf.append("<w:t>" + XmlEscape.escape(dropString) + "</w:t>");
        buf.append("</w:r>");
        buf.append("</w:p>");
        buf.append("</wx:pBdrGroup>");
        buf.append("<?EndFragment?>");
        
        // A failed removal is only logged; the frame is still inserted, so the characters would
        // then appear twice.
        try {
            doc.remove(fs, len);
        } catch (DocumentException ex) {
            Logger.error(DebugCategory.WRITE, ex.getMessage(), ex);
        }

        // The fragment is inserted as UTF-8 bytes at the start of the source paragraph.
        InsertBdrGroupAction action = new InsertBdrGroupAction();
        action.setInsertOffset(bc.getStartOffset());
        try {
            action.setFragment(buf.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            Logger.error(DebugCategory.WRITE, ex.getMessage(), ex);
        }
        action.actionPerformed(new ActionEvent(context,
                ActionEvent.ACTION_PERFORMED, "insert-bdrgroup"));

        // Applies the saved paragraph attributes and the run attributes, now carrying the chosen
        // font, to the whole paragraph ending just before the source paragraph's start.
        Element prevParagraph = doc.getElement(bc.getStartOffset() - 1, XML$Tag.PARAGRAPH);
        if (prevParagraph != null) {
            doc.setParagraphAttributes(prevParagraph.getStartOffset(), prevParagraph.getEndOffset() - prevParagraph.getStartOffset(), savedAttrs, false, false, false);
            doc.applyAttributes(prevParagraph.getStartOffset(), prevParagraph.getEndOffset() - prevParagraph.getStartOffset(), textAttrs, false, false, false);
        }

    }
        
    /**
     * Symbol runs are dispatched here, but this method only logs a warning, so choosing a symbol
     * run changes nothing.
     */
    private void createSymbolRunDropCap(Element o, String anchor) {
        Logger.warn(DebugCategory.WRITE, "[DropCapDialog].createNewSymbolRunDropCap(..) - empty Body");
    }
    
    /**
     * Builds a frame paragraph for a picture run, with line spacing fixed at 1080 (exact),
     * position -11 and an empty w:pict element instead of the measured values used for text. The
     * source run is not removed here.
     */
    private void createPictDropCap(Element e, String anchor) {
        EditContext context = getEditContext();
        XMLDocument doc = context.getDocument();

        Element bc = doc.getElement(e.getStartOffset(), XML$Tag.PARAGRAPH);
        AttributeMap2 paragraphAttrs = (AttributeMap2) bc.getAttributes();

        Attributes savedAttrs = ElementUtil.copyAttributes(paragraphAttrs, dropCapRunAttrs);

        Element dc = doc.getElement(e.getStartOffset(), XML$Tag.RUN);
        Attributes shapeAttrs = ElementUtil.extractAttributes((AttributeMap2) dc.getAttributes(), dropCapFrameAttrs);
        
        // The drawing shape is taken from the paragraph's first run and copied into shapeAttrs, so
        // the frame takes over that shape.
        DrawingShape sp = ElementUtil.getDrawingShape(doc.getElement(bc.getStartOffset(), XML$Tag.RUN).getAttributes());
        if (sp != null) {
            ElementUtil.applyDrawingShape((AttributeMap) shapeAttrs, sp);
        }
        
        StringBuffer buf = new StringBuffer();
        buf.append("<?StartFragment?>");
        buf.append("<wx:pBdrGroup><wx:apo><wx:jc wx:val=\"left\" /></wx:apo>");
        buf.append("<w:p>");
        buf.append("<w:pPr>");
        buf.append("<w:keepNext />");
        if (pageBreakNeeded) {
            buf.append("<w:pageBreakBefore />");
        }
        buf.append("<w:framePr w:drop-cap=\"" + DROP_CAP_TYPES[newSettings.type] + "\" w:lines=\"" + newSettings.lines + "\" " +
                "w:hspace=\"" + UnitConverter.toTwips(AutoCorrectSettings.measurementUnit, newSettings.distance) + "\" w:wrap=\"around\" w:vanchor=\"text\" " +
                "w:hanchor=\"" + anchor + "\" />");
        
        buf.append("<w:spacing w:line=\"1080\" w:line-rule=\"exact\" />");
        buf.append("<w:textAlignment w:val=\"baseline\" />");
        buf.append("<w:rPr>");
        buf.append("<wx:font wx:val=\"" + XmlEscape.escape(newSettings.fontName)  + "\" />");
        buf.append("<w:position w:val=\"-11\" />");
        buf.append("</w:rPr>");
        buf.append("</w:pPr>");
        buf.append("<w:pict>");
        buf.append("</w:pict>");
        buf.append("</w:p>");
        buf.append("</wx:pBdrGroup>");
        buf.append("<?EndFragment?>");

        InsertBdrGroupAction action = new InsertBdrGroupAction();
        action.setInsertOffset(bc.getStartOffset());
        try {
            action.setFragment(buf.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            Logger.error(DebugCategory.WRITE, ex.getMessage(), ex);
        }
        action.actionPerformed(new ActionEvent(context,
                ActionEvent.ACTION_PERFORMED, "insert-bdrgroup"));

        Element prevParagraph = doc.getElement(bc.getStartOffset() - 1, XML$Tag.PARAGRAPH);
        if (prevParagraph != null) {
            // Unlike the text and field builders, the attributes cover only the first offset of
            // the new paragraph.
            doc.setParagraphAttributes(prevParagraph.getStartOffset(), 1, savedAttrs, false, false, false);
            doc.applyAttributes(prevParagraph.getStartOffset(), 1, shapeAttrs, false, false, false);
        }
    }

    /**
     * Moves the first character of a text run into a new frame paragraph inserted before the run's
     * paragraph, using measured metrics and the chosen font. Attributes are read first, then
     * metrics are taken, the character is removed, the fragment is inserted and the attributes are
     * applied.
     */
    private void createTextRunDropCap(Element e, String anchor) {
        EditContext context = getEditContext();
        XMLDocument doc = context.getDocument();

        Element bc = doc.getElement(e.getStartOffset(), XML$Tag.PARAGRAPH);
        AttributeMap2 paragraphAttrs = (AttributeMap2) bc.getAttributes();

        // Attributes from both the paragraph and the run are captured before any change, because
        // the character they describe is deleted below.
        Attributes savedAttrs = ElementUtil.copyAttributes(paragraphAttrs, dropCapRunAttrs);

        Element dc = doc.getElement(e.getStartOffset(), XML$Tag.RUN);
        Attributes textAttrs = ElementUtil.extractAttributes((AttributeMap2) dc.getAttributes(), dropCapFrameAttrs);

        String runText = null;
        try {
            // The first character is read as is and escaped only when appended to the fragment
            // below. This unescaped form is also the string that buildDropCapMetrics measures.
            runText = doc.getText(e.getStartOffset(), 1);
        } catch (DocumentException ex) {
            Logger.error(DebugCategory.WRITE, ex.getMessage(), ex);
            return;
        }

        if (runText == null || runText.length() == 0) {
            Logger.debug(DebugCategory.WRITE, "[DropCapDialog].createNewTextRunDropCap(..) - text is null or empty", new Throwable());
            return;
        }

        // Any selection is dropped first (its text stays), so the deletion and insert below work
        // on an unselected paragraph.
        context.setCaretPosition(context.getCaretPosition());

        // Measured before the character is deleted, so the line height comes from the current
        // layout at this offset.
        DialogState state = buildDropCapMetrics(e.getStartOffset(), runText, textAttrs, savedAttrs);
        
        if (FontUtil.isSymbolFont(newSettings.fontName)) {
            ElementUtil.setSymbolFont(textAttrs, newSettings.fontName);
        } else {
            ElementUtil.setTextFont(textAttrs, newSettings.fontName);
        }
        
        StringBuffer buf = new StringBuffer();
        buf.append("<?StartFragment?>");
        buf.append("<wx:pBdrGroup><wx:apo><wx:jc wx:val=\"left\" /></wx:apo>");
        buf.append("<w:p>");
        buf.append("<w:pPr>");
        buf.append("<w:keepNext />");
        if (pageBreakNeeded) {
            buf.append("<w:pageBreakBefore />");
        }
        buf.append("<w:framePr w:drop-cap=\"" + DROP_CAP_TYPES[newSettings.type] + "\" w:lines=\"" + newSettings.lines + "\" " +
                        "w:hspace=\"" + UnitConverter.toTwips(AutoCorrectSettings.measurementUnit, newSettings.distance) + "\" w:wrap=\"around\" w:vanchor=\"text\" " +
                        "w:hanchor=\"" + anchor + "\" />");
        
        buf.append("<w:spacing w:line=\"" + state.level + "\" w:line-rule=\"exact\" />");
        buf.append("<w:textAlignment w:val=\"baseline\" />");
        buf.append("<w:rPr>");
        buf.append("<wx:font wx:val=\"" + XmlEscape.escape(newSettings.fontName)  + "\" />");
        buf.append("<w:position w:val=\"" + state.count + "\" />");
        buf.append("<w:sz w:val=\"" + state.offset + "\" />");
        buf.append("<w:sz-cs w:val=\"" + state.offset + "\" />");
        buf.append("</w:rPr>");
        buf.append("</w:pPr>");
        buf.append("<w:r>");
        buf.append("<w:rPr>");
        buf.append("<w:rFonts w:hint=\"fareast\" />");        
        
        buf.append("<wx:font wx:val=\"" + XmlEscape.escape(newSettings.fontName) + "\" />");
        
        buf.append("<w:position w:val=\"" + state.count + "\" />");
        buf.append("<w:sz w:val=\"" + state.offset + "\" />");
        buf.append("<w:sz-cs w:val=\"" + state.offset + "\" />");
        buf.append("</w:rPr>");
        buf.append("<w:t>" + XmlEscape.escape(runText) + "</w:t>");
        buf.append("</w:r>");
        buf.append("</w:p>");
        buf.append("</wx:pBdrGroup>");
        buf.append("<?EndFragment?>");

        // Sets the controller to the state it already has, before the document is changed.
        context.getController().setState(context.getController().getState());

        // Exactly one character is deleted: the one now copied into the fragment.
        try {
            doc.remove(e.getStartOffset(), 1);
        } catch (DocumentException ex) {
            Logger.error(DebugCategory.WRITE, ex.getMessage(), ex);
        }

        InsertBdrGroupAction action = new InsertBdrGroupAction();
        action.setInsertOffset(bc.getStartOffset());
        try {
            action.setFragment(buf.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            Logger.error(DebugCategory.WRITE, ex.getMessage(), ex);
        }
        action.actionPerformed(new ActionEvent(context,
                ActionEvent.ACTION_PERFORMED, "insert-bdrgroup"));

        // Gives the whole paragraph just before the source paragraph's start the saved paragraph
        // attributes and the first run's attributes, now carrying the chosen font.
        Element prevParagraph = doc.getElement(bc.getStartOffset() - 1, XML$Tag.PARAGRAPH);
        if (prevParagraph != null) {
            doc.setParagraphAttributes(prevParagraph.getStartOffset(), prevParagraph.getEndOffset() - prevParagraph.getStartOffset(), 
                    savedAttrs, false, false, false);
            doc.applyAttributes(prevParagraph.getStartOffset(), prevParagraph.getEndOffset() - prevParagraph.getStartOffset(), 
                    textAttrs, false, false, false);
        }
        
    }
    
    /**
     * Returns level (the frame's line spacing), offset (the font size put in w:sz) and count (the
     * position put in w:position). All three come from the height of the line at pos + 1, the line
     * count, the paragraph spacing and glyph bounds of the text in the chosen font.
     */
    private DialogState buildDropCapMetrics(int pos, String text, AttributeMap2 textAttrs, AttributeMap2 paragraphAttrs) {
        int height = getEditContext().getPageLayout().getHeightOfLineContains(pos + 1);
        // For example, a line height of 240 with 3 lines gives 720, which becomes state.level
        // unchanged.
        int lineHeight = height * newSettings.lines;

        // The paragraph's top and bottom spacing are subtracted, so the letter is fitted to the
        // lines' height without that spacing.
        int vspacing = ElementUtil.getTopSpacing(paragraphAttrs, AttributeKey.Option, AttributeValue.True);
        int pdspacing = ElementUtil.getBottomSpacing(paragraphAttrs, AttributeKey.Option, AttributeValue.True);
        ElementUtil.getIndent(paragraphAttrs, AttributeKey.Option, AttributeValue.True);

        // UnitConverter.convert is given unit codes 1 and 2 as they stand, and the result is
        // rounded to an integer.
        int drawLimit = (int) Math.round(UnitConverter.convert((float) (lineHeight - vspacing - pdspacing), 1, 2));
        
        String fontFamily = newSettings.fontName;
        boolean bold = ElementUtil.isBold(textAttrs, AttributeKey.Option, AttributeValue.True);
        boolean italic = ElementUtil.isItalic(textAttrs, AttributeKey.Option, AttributeValue.True);
        boolean superScript = false;
        boolean subScript = false;

        if (ElementUtil.getVerticalAlign(textAttrs, AttributeKey.Option, AttributeValue.True) == 2) {
            superScript = true;
        }

        if (ElementUtil.getVerticalAlign(textAttrs, AttributeKey.Option, AttributeValue.True) == 1) {
            subScript = true;
        }
        // Vertical alignment 2 gives script code 2 and alignment 1 gives 1; any other alignment
        // gives 0.
        int script = (superScript ? 2 : (subScript ? 1 : 0));
        // The first measuring is done at size 10. Scaling that height to the available height
        // gives the size, because glyph height grows in proportion to size.
        Font font = FontUtil.createFont(bold, italic, fontFamily, 10, script);
        FontRenderContext frc = ((Graphics2D)getEditContext().getGraphics()).getFontRenderContext();
        font.getLineMetrics(text.toCharArray(), 0, text.length(), frc);
        GlyphVector dcGlyph = font.layoutGlyphVector(frc, text.toCharArray(), 0, text.length(),
                Font.LAYOUT_LEFT_TO_RIGHT);
        // Visual bounds are the inked outline of the glyphs, not the font's ascent and descent.
        // For example, a 12-unit high "A" at size 10 with a drawLimit of 60 gives 60 / 12 * 10 =
        // 50.
        double height1 = dcGlyph.getVisualBounds().getHeight();
        
        // font size in half points that makes the text as tall as the available height
        double dcOffset = drawLimit / height1;
        dcOffset *= 10;
        DialogState state = new DialogState(this);
        state.offset = (int) Math.round(dcOffset);
        state.level = lineHeight;

        int startIndex = 0;
        int endIndex = text.length();
        
        // The text is measured again at half of state.offset, which gives 25 in the example above.
        font = FontUtil.createFont(bold, italic, fontFamily, state.offset / 2, script);
        font.getLineMetrics(text.toCharArray(), startIndex, endIndex, frc);
        dcGlyph = font.layoutGlyphVector(frc, text.toCharArray(), startIndex, endIndex, Font.LAYOUT_LEFT_TO_RIGHT);
        Rectangle2D bounds = dcGlyph.getVisualBounds();
        // Visual bounds are relative to the baseline, and y is negative above it, so height plus y
        // is how far the ink reaches below the baseline. For height 40 and y -36 that is 4, which
        // becomes count. Anything under 3 gives the fixed value -18.
        if (bounds.getHeight() + bounds.getY() < 3) {
            state.count = -18; 
        } else {
            state.count = (int)Math.round(bounds.getHeight() + bounds.getY());
        }
        
        return state;
    }
    
    /**
     * canApplyDropCap
     * @param context the ActionContext
     * @return boolean result
     */
    public static boolean canApplyDropCap(ActionContext context) {

        // Allowed only in the main document story, for selection types -1, 0, 1, 2, 7 and 8, with
        // the caret outside a complex field and in a paragraph that is not itself a frame.
        EditContext editContext = context.getDocumentPane().getCurrentEditor().getEditor();
        if (!StoryType.MAIN_DOCUMENT.equals(editContext.getStoryType())) {
            return false;
        }

        int type = editContext.getSelectionType();
        if (type == -1 || type == 0 || type == 1 || type == 2 || type == 7 || type == 8) {

            XMLDocument document = editContext.getDocument();
            if (ComplexField.getFieldRange(editContext.getCaretPosition(), document) != null) {
                return false;
            }

            Element bc = document.getElement(editContext.getCaretPosition(), XML$Tag.PARAGRAPH);
            // The caret is inside a frame paragraph, which this dialog does not edit directly.
            if (bc != null && ElementUtil.findAttribute(bc.getAttributes(), AttributeKey.Option, AttributeValue.True) != null) {
                return false;
            }

            // anyGood becomes true when the previous paragraph already holds a drop or in-margin
            // frame, so the dialog can open to change or remove it even without a new target.
            boolean anyGood = false;

            if (editContext != null) {
                XMLDocument document2 = editContext.getDocument();
                if (document2 != null) {
                    Element bc2 = document2.getElement(editContext.getCaretPosition(), XML$Tag.PARAGRAPH);
                    int pinx = bc2.getStartOffset();
                    // A paragraph starting at offset 0 has no previous paragraph to check.
                    if (pinx > 0) {
                        Element prev = document2.getElement(bc2.getStartOffset() - 1, XML$Tag.PARAGRAPH);
                        PageNumberFormat format = ElementUtil.findAttribute(prev.getAttributes(), AttributeKey.Option, AttributeValue.True);
                        if (format != null && format.getType() != null) {
                            String s = (String) format.getType();
                            if (s.equals(DROP_CAP_TYPES[MODE_DROPPED]) || s.equals(DROP_CAP_TYPES[MODE_IN_MARGIN])) {
                                anyGood = true;
                            }
                        }
                    }
                }
            }

            // Either an existing frame before the paragraph or a usable first character makes the
            // dialog available.
            return (anyGood) || findDropCapTarget(context) != null;
        }

        return false;
    }
    
    /*
     * Returns the run element or complex field at the start of the current paragraph whose first
     * character can become the drop cap, or null when there is none.
     */
    public static Object findDropCapTarget(ActionContext context) {  

        // Scans the runs of the caret paragraph from its start. Some kinds of runs are skipped
        // over; the first run that is not skipped decides the result.
        EditContext editContext = context.getDocumentPane().getCurrentEditor().getEditor();
        XMLDocument doc = editContext.getDocument();
        Element bodyC = doc.getElement(editContext.getCaretPosition(), XML$Tag.PARAGRAPH);
        if (bodyC != null) {
            int pos = bodyC.getStartOffset();
            // Each case that goes on moves pos past the run it looked at, so the scan always moves
            // forward and ends at the paragraph end.
            while (pos < bodyC.getEndOffset()) {
                Element dc = doc.getElement(pos, XML$Tag.RUN);
                if (dc == null) {
                    Logger.warn(DebugCategory.WRITE, "이런 경우도 있나? ㅡㅡ;"); 
                    return null;
                }
                // Field runs are given type 9 and group elements type 15, so the switch can handle
                // them apart from their stored element type.
                int elementType = ElementUtil.getElementType(dc.getAttributes());
                if (com.tf.write.model.util.ElementChecks.isFieldElement(dc)) {
                    elementType = 9;
                } else if (dc.getTag() == XML$Tag.group) {
                    elementType = 15;
                }
                switch (elementType) {
                    // A text run counts only if its first character is not whitespace; a leading
                    // space ends the search with null.
                    case 0: {
                        try {
                            String text = doc.getText(dc.getStartOffset(), 1);
                            if (text != null && text.length() > 0 && !CharUtil.isWhitespace(text.charAt(0))) {
                                return dc;
                            } else {
                                return null;
                            }
                        } catch (DocumentException dex) {
                            Logger.error(DebugCategory.WRITE, dex.getMessage(), dex);
                            return null;
                        }
                    }
                    // Shapes whose format flags are 0 stop the search; shapes with any other flags
                    // are skipped.
                    case 2: {
                        int formatFlags = ShapeFormatter.getFormatFlags(ElementUtil
                                .getDrawingShape(dc.getAttributes()));
                        if (formatFlags == 0) {
                            return null;
                        }
                        pos = dc.getEndOffset();
                        continue;
                    }
                    // A field is usable when its result is non-empty and its first character,
                    // after trimming, is not whitespace. The ComplexField itself is returned, not
                    // the run, and applyDropCap sends it to createFieldDropCap.
                    case 9: {
                        FieldRange range = ComplexField.getFieldRange(
                                dc.getStartOffset(), doc);
                        if (range == null) {
                            return null;
                        }
                        try {
                            Field field = Field.create(new FieldReference(range, doc),
                                    doc,
                                    null);
                            if (!(field instanceof ComplexField)) {
                                return null;
                            }
                            ComplexField compField = (ComplexField) field;
                            String fieldText = compField.getText();
                            // A field with an empty result is skipped past its end marker.
                            if (fieldText == null || fieldText.length() <= 0) {
                                // range.end + 1 is the first offset after the field's end marker.
                                pos = range.end + 1;
                                continue;
                            }
                            // trim only removes characters up to U+0020, so the following check
                            // still rejects a first character that CharUtil treats as whitespace.
                            fieldText = fieldText.trim();
                            if (fieldText.length() <= 0 || CharUtil.isWhitespace(fieldText.charAt(0))) {
                                return null;
                            }
                            return compField;
                        } catch (Exception e) {
                            Logger.error(DebugCategory.WRITE, e.getMessage(), e);
                            return null;
                        }
                    }
                    // Runs of types 4, 5 and 15 (groups) are skipped over.
                    case 4:
                    case 5:
                    case 15: {
                        pos = dc.getEndOffset();
                        continue;
                    }
                    // A type-17 run is skipped together with the FOOTNOTE element that directly
                    // follows it, if there is one, so the note's content is not scanned. Type 18
                    // does the same with an ENDNOTE element.
                    case 17: {
                        pos = dc.getEndOffset();
                        if (pos < bodyC.getEndOffset()) {
                            Element bcElement = doc.getElement(pos, XML$Tag.FOOTNOTE);
                            if (bcElement != null) {
                                pos = bcElement.getEndOffset();
                            }
                        }
                        continue;
                    }
                    case 18: {
                        pos = dc.getEndOffset();
                        if (pos < bodyC.getEndOffset()) {
                            Element bcElement = doc.getElement(pos, XML$Tag.ENDNOTE);
                            if (bcElement != null) {
                                pos = bcElement.getEndOffset();
                            }
                        }
                        continue;
                    }
                    // Any other run type ends the search with no target.
                    default: {
                        return null;
                    }
                }
            }
        }
        // Reached when the caret is not in a paragraph or the scan reached the paragraph end
        // without a target.
        return null;
    }

    /**
     * Package-level static access to the private spinners, for other classes in this package such
     * as the focus tasks queued in applyChanges.
     */
    static TFSpinControl getLinesSpinner(DropCapDialog dialog) {
        return dialog.linesSpinner;
    }

    static TFSpinControl getDistanceSpinner(DropCapDialog dialog) {
        return dialog.distanceSpinner;
    }
    
}
