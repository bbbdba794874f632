/*
 * Shows the editor's options dialog, built from a UI template. It loads the document's line-break
 * character rules and the global settings into the dialog's controls, and on apply writes them
 * back to the document properties, AutoCorrectSettings, the action context's settings and
 * BalloonSettings. initialize runs its steps in a fixed order: it sets the initializing flag,
 * reads the rules, wires the inputs, loads the settings, clears the flag, then applies ACL
 * restrictions and adds the tab listener. The standard start and end character sets are compared
 * as literal strings in several methods, and matching both clears the document's own rules.
 * validateBounds checks the two spinners against spinBounds before applyOptions writes anything.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.common.control.MessageDialogs;
import com.tf.common.control.TFSpinControl;
import com.tf.common.event.ControlEvent;
import com.tf.common.manager.AppInfo;
import com.tf.common.security.TFAclManager;
import com.tf.common.security.acl.Acl;
import com.tf.common.util.PlatformUtil;
import com.tf.write.ActionContext;
import com.tf.write.AutoCorrectSettings;
import com.tf.write.EditorRegistry;
import com.tf.write.FeatureFlags;
import com.tf.write.model.Attributes;
import com.tf.write.model.BalloonMode;
import com.tf.write.model.BalloonSettings;
import com.tf.write.model.ColorValue;
import com.tf.write.model.DeletionMarkValue;
import com.tf.write.model.DocumentController2;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.FormattingMarkValue;
import com.tf.write.model.InsertionMarkValue;
import com.tf.write.model.LineBreakRule;
import com.tf.write.model.LineInBalloonsValue;
import com.tf.write.model.LineInDocumentValue;
import com.tf.write.model.MarginValue;
import com.tf.write.model.MeasureUnitMode;
import com.tf.write.model.PaperSizeValue;
import com.tf.write.model.XMLDocument;
import com.tf.write.resource.Resources;
import com.tf.write.util.DialogUtil;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogActionHandler;

import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

/**
 * Options dialog of the editor.
 *
 */
public class OptionsDialog extends BaseDialog implements DialogActionHandler {

    // Minimum and maximum bounds for the recent file count and auto save.
    private static final int MIN_RECENT_FILE_COUNT = 1;
    /**
     * These limits fill spinBounds. The first pair belongs to the recent-file spinner and the
     * second to the auto-save spinner.
     */
    private static final int MAX_RECENT_FILE_COUNT = 9;
    private static final int MIN_AUTO_SAVE_MINUTES = 0;
    private static final int MAX_AUTO_SAVE_MINUTES = 120;

    /**
     * True only between beginUpdate and endUpdate in initialize. While it is true,
     * itemStateChanged skips the standard-rules confirmation.
     */
    private boolean initializing;

    // Spinner ids and bounds.
    private static final String[] spinControlIds = {
    	"IDC_RCNT_USED_FILE_COUNT_SPIN", "IDC_AUTO_SAVE_SPIN"
    };

    /**
     * Created in a field initializer, which runs after the BaseDialog constructor, so
     * getActionContext() is already available. Its panel is moved into the tab pane when track
     * changes is enabled, and its combo boxes and spinner supply the BalloonSettings values in
     * applyOptions.
     */
    private BorderDialog reviewingDlg = new BorderDialog(getActionContext());
    
    /**
     * Rows run in parallel with spinControlIds by index, and validateBounds reads both arrays with
     * the same i.
     */
    private final static int[][] spinBounds = {
    	{ MIN_RECENT_FILE_COUNT, MAX_RECENT_FILE_COUNT }, 
    	{ MIN_AUTO_SAVE_MINUTES, MAX_AUTO_SAVE_MINUTES }
    };

    /**
     * The tab that was selected at the last successful validateBounds call. A failed check with
     * onlySelected switches the pane back to it.
     */
    private int lastTabIndex = 0;

    /**
     * Line-break rules read from the document's properties in initialize. Either may be null, and
     * loadSettings then falls back to AutoCorrectSettings or the standard sets.
     */
    private LineBreakRule endRules = null;
    private LineBreakRule startRules = null;

    /**
     * Formats bounds for the warning text with grouping and up to two decimals. For example, 120.0
     * becomes "120" and 1234.5 becomes "1,234.5".
     */
    private final static DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,###.##");

    /**
     * Show the options dialog.
     *
     * @param ctx the action context.
     */
    public static void show(ActionContext ctx) {
    	// The constructor already calls initialize, so the dialog is fully loaded before it is
    	// shown.
    	OptionsDialog d = new OptionsDialog(ctx);
        d.setVisible(true);
        return;
    }

    /**
     * Initialize an OptionsDialog object with an action context.
     *
     * @param ctx the action context.
     */
    public OptionsDialog(ActionContext ctx) {
        super(ctx, true, "com/tf/write/editor/ui/dlg/template/DlgOption.ui", Resources.getDialogInfo());
        initialize();
    }

    /**
     * Initialize the dialog.
     */
    public void initialize() {
        // beginUpdate comes before the null check. With no edit context the method returns before
        // any control is set up.
        beginUpdate();
        EditContext ctx = getEditContext();
        if (ctx == null) {
            return;
        }

		XMLDocument doc = ctx.getDocument();
        // Both rules come from the same property set; either may be null when the document defines
        // none.
        endRules = ElementUtil.getLineEndRule(doc.getProperties());
        startRules = ElementUtil.getLineStartRule(doc.getProperties());
        setupInputs();
        loadSettings();
        endUpdate();

        // Runs after loadSettings, so a save state of 4 overrides the loaded auto-save value with
        // 0.
        applyAclRestrictions();

        // The listener receives the dialog itself. checkBounds gives same-package classes access
        // to validateBounds.
        ChangeListener listener = new ColumnOptionsChangeListener(this); 
        JTabbedPane tabbedPane = (JTabbedPane)getControl("IDC_TAB");
        tabbedPane.addChangeListener(listener);

        TFSpinControl spin = (TFSpinControl) getControl("IDC_AUTO_SAVE_SPIN");
        // Same 0 to 120 range as MIN_AUTO_SAVE_MINUTES and MAX_AUTO_SAVE_MINUTES.
        spin.setMinimum(0);
        spin.setMaximum(120);

        // Moves the reviewing panel of the helper BorderDialog into the tab pane at index 4, then
        // disposes the helper window. The helper stays referenced, and applyOptions reads its
        // controls.
        if (FeatureFlags.isTrackChangesEnabled()) {
            JPanel reviewingPanel = (JPanel)reviewingDlg.getControl("IDC_REVIEWING_PANEL");
            reviewingDlg.pack();
            reviewingDlg.setLocationRelativeTo(new JFrame());
            ((JTabbedPane) getControl("IDC_TAB")).insertTab(Resources.getString("IDS_TRACKCHANGES"), null, reviewingPanel, null, 4);
            reviewingDlg.dispose();
        }
    }

    /**
     * Hides the unit and print panels and three check boxes in every case, and makes OK the
     * default button. In viewer-only mode it also hides the general panel. It then applies the
     * "tools/options/save" state of ACL 2: 4 disables the auto-save controls with the spinner at
     * 0, 2 hides them, and any other value leaves them as they are.
     */
    private void applyAclRestrictions() {
    	Acl acl;
    	
        // hide unit combo box and print related controls.
        ((JPanel) getControl("IDC_UNIT_PANEL")).setVisible(false);
        ((JPanel) getControl("IDC_PRINT_PANEL")).setVisible(false);
        
        ((JCheckBox) getControl("IDC_BACK_COLOR_N_IMG_CHK")).setVisible(false);
        ((JCheckBox) getControl("IDC_OBJ_ANCHOR_CHK")).setVisible(false);
        ((JCheckBox) getControl("IDC_H_TEXT_CHK")).setVisible(false);
        
        // make OK the default button.
        getRootPane().setDefaultButton((JButton) getControl("IDC_OK"));

        // hide General options panel
        if (PlatformUtil.isViewerOnly()) {
            JPanel p = (JPanel)getControl("IDC_GNR_OPT_PANEL");
            p.setEnabled(false);
            p.setVisible(false);
        }
        
        // Used when there is no ACL, so the auto-save controls stay enabled.
        int saveAcl = 1;
        acl = TFAclManager.getAcl(2);
        if(acl!=null){
        	saveAcl = acl.getState("tools/options/save");
        }

        TFSpinControl spCtrl = (TFSpinControl) getControl("IDC_AUTO_SAVE_SPIN");
        JComponent autosaveC = getControl("IDC_AUTO_SAVE_CHK");
        JComponent autosaveL = getControl("IDS_AUTO_SAVE_UNIT_LBL");
        
        // disable auto save controls
        if(saveAcl == 4){
        	spCtrl.setValue(0);
        	spCtrl.setEnabled(false);
        	autosaveC.setEnabled(false);
        } 
        
        // hide auto save controls
        if(saveAcl == 2){
        	spCtrl.setVisible(false);
        	autosaveC.setVisible(false);
        	autosaveL.setVisible(false);
        } 
        
        
    }
    

    /**
     * Setup the input
     */
    public void setupInputs() {
        // Key listeners let keyReleased switch to the custom option as the user types in either
        // character field.
        JTextField textField = (JTextField) getControl("IDC_CANT_START_TXT");
        textField.addKeyListener(this);
        textField = (JTextField) getControl("IDC_CANT_END_TXT");
        textField.addKeyListener(this);

        String controlId = spinControlIds[0];

        // The range goes down to 0 rather than MIN_RECENT_FILE_COUNT, so the spinner can reach 0,
        // which valueChanged treats as turning the recent list off.
        setSpinRange(controlId, 0, 9);

        TFSpinControl spinControl = (TFSpinControl) getControl(controlId);
        // Registers this dialog so that valueChanged sees each change of the recent-file spinner.
        spinControl.addSpinListener(this);
    }

    
    /**
     * Key event handling: (KeyReleased)
     * 
     * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
     */
    @Override
    public void keyReleased(KeyEvent e) {
        // Any keystroke that leaves a field different from its standard set checks the custom
        // option. Retyping the standard text does not check the standard option again.
        if (e.getSource().equals(getControl("IDC_CANT_START_TXT"))) {
            String data = getControlText("IDC_CANT_START_TXT");
            if(!data.equals("!%),.:;?]}\u00b0\u2019\u201d\u2032\u2033\u2103\u3009\u300b\u300d\u300f\u3011\u3015\uff01\uff05\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff5d\uffe0")){
                setChecked("IDC_FNL_CUS_CHK", true);
            }
        } else if (e.getSource().equals(getControl("IDC_CANT_END_TXT"))) {
            String data = getControlText("IDC_CANT_END_TXT");
            if(!data.equals("([\\{‘“〈《「『【〔＄（［｛￦")){
                setChecked("IDC_FNL_CUS_CHK", true);
            }
        }
    }

    /**
     * When kind of checkbox button is clicked, this function process that.
     *
     * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        // Handles three check boxes. The custom option needs no action. The standard option may
        // restore both character fields. The recent-file box sets or resets its spinner.
        Object source = e.getSource();
        
            // Switching back to the standard rules asks for confirmation.
            if (source.equals(getControl("IDC_FNL_CUS_CHK"))) {
                // nothing to do for the custom option
            } else if (source.equals(getControl("IDC_FNL_STN_CHK"))) {
                // Only a change made by the user, after loading has finished, can raise the
                // confirmation.
                if(!initializing){	
                    if (isChecked("IDC_FNL_STN_CHK")) {
                    	String start = getControlText("IDC_CANT_START_TXT");
                    	String end = getControlText("IDC_CANT_END_TXT");
                        // The prompt appears only when at least one field differs from its
                        // standard set; if both already match, nothing changes.
                        if(!start.equals("!%),.:;?]}\u00b0\u2019\u201d\u2032\u2033\u2103\u3009\u300b\u300d\u300f\u3011\u3015\uff01\uff05\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff5d\uffe0")
                                || !end.equals("([\\{‘“〈《「『【〔＄（［｛￦")){
                            int result = DialogUtil.showConfirmDialog(
                                    this, "IDMS_WARNING_CANT_START_END_LINE", 0);
                            
                            // Any result other than 0 counts as refusal: the custom option is
                            // selected again and the fields keep their text.
                            if(result != 0){
                                setChecked("IDC_FNL_CUS_CHK", true);
                                return;
                            }
                            
                            setControlText("IDC_CANT_START_TXT", "!%),.:;?]}\u00b0\u2019\u201d\u2032\u2033\u2103\u3009\u300b\u300d\u300f\u3011\u3015\uff01\uff05\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff5d\uffe0");
                            setControlText("IDC_CANT_END_TXT", "([\\{‘“〈《「『【〔＄（［｛￦");
                        }
                    } 
                }
            } else if (source.equals(getControl("IDC_RCNT_USED_FILE_CHK"))) {
                if (isChecked("IDC_RCNT_USED_FILE_CHK")) {
                    // Restores the stored count, for example 4, when the box is checked again.
                    setSpinValue("IDC_RCNT_USED_FILE_COUNT_SPIN", AutoCorrectSettings.recentFileCount);
                } else {
                    resetSpin("IDC_RCNT_USED_FILE_COUNT_SPIN");
                }
            }
    }
    
    /**
     * Load initial settings.
     */
    public void loadSettings() {
	// Each field is filled from the first available source: the document rule, then the non-empty
	// AutoCorrectSettings string, then the standard set.
	if (endRules != null) {
            setControlText("IDC_CANT_END_TXT", endRules.getLineEndChars());
	} else if (AutoCorrectSettings.lineEndChars != null && !AutoCorrectSettings.lineEndChars.equals("")) {
             setControlText("IDC_CANT_END_TXT", AutoCorrectSettings.lineEndChars);
        } else {
               setControlText("IDC_CANT_END_TXT", "([\\{‘“〈《「『【〔＄（［｛￦");        
	}

        if (startRules != null) {
            // The start field is filled from the start rule's getLineEndChars(), the same accessor
            // used for the end rule.
            setControlText("IDC_CANT_START_TXT", startRules.getLineEndChars());
        } else if (AutoCorrectSettings.lineStartChars != null && !AutoCorrectSettings.lineStartChars.equals("")) {
            setControlText("IDC_CANT_START_TXT", AutoCorrectSettings.lineStartChars);
        } else {
            setControlText("IDC_CANT_START_TXT", "!%),.:;?]}\u00b0\u2019\u201d\u2032\u2033\u2103\u3009\u300b\u300d\u300f\u3011\u3015\uff01\uff05\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff5d\uffe0");   
        }
        
        // When the document has both rules, they decide between the standard and custom options.
        // Otherwise the AutoCorrectSettings strings decide. Standard is chosen only when both
        // strings match their standard sets exactly.
        if (endRules != null && startRules != null) { 
            if (endRules.getLineEndChars().equals("([\\{‘“〈《「『【〔＄（［｛￦")
                 && startRules.getLineEndChars().equals("!%),.:;?]}\u00b0\u2019\u201d\u2032\u2033\u2103\u3009\u300b\u300d\u300f\u3011\u3015\uff01\uff05\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff5d\uffe0"))     
               setChecked("IDC_FNL_STN_CHK", true);
        else		
               setChecked("IDC_FNL_CUS_CHK", true);
        } else {
              if (AutoCorrectSettings.lineStartChars.equals("!%),.:;?]}\u00b0\u2019\u201d\u2032\u2033\u2103\u3009\u300b\u300d\u300f\u3011\u3015\uff01\uff05\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff5d\uffe0")
                   && AutoCorrectSettings.lineEndChars.equals("([\\{‘“〈《「『【〔＄（［｛￦"))    
               setChecked("IDC_FNL_STN_CHK", true);
               else	
             setChecked("IDC_FNL_CUS_CHK", true);
         }


        // Full mode and normal mode keep separate status bar and scroll bar flags, and only the
        // current mode's flags are shown.
        if (getActionContext().isFullMode()) {
            setChecked("IDC_STATUSBAR_CHK", getActionContext().getSettings().showStatusBarFullMode);
            setChecked("IDC_H_SCRLBAR_CHK", getActionContext().getSettings().showHorizontalScrollFullMode);
            setChecked("IDC_V_SCRLBAR_CHK", getActionContext().getSettings().showVerticalScrollFullMode);

        } else {
            setChecked("IDC_STATUSBAR_CHK", getActionContext().getSettings().showStatusBar);
            setChecked("IDC_H_SCRLBAR_CHK", getActionContext().getSettings().showHorizontalScroll);
            setChecked("IDC_V_SCRLBAR_CHK", getActionContext().getSettings().showVerticalScroll);
        }
        
        setChecked("IDC_BOOKMARK_CHK", AutoCorrectSettings.showBookmarks);

        // A count of 0 or less means the list is off. For example, a count of 4 checks the box and
        // sets the spinner to 4.
        if ((AutoCorrectSettings.recentFileCount <= 0)) {
            setChecked("IDC_RCNT_USED_FILE_CHK", false);
            resetSpin("IDC_RCNT_USED_FILE_COUNT_SPIN");
        } else {
            setChecked("IDC_RCNT_USED_FILE_CHK", true);
            setSpinValue("IDC_RCNT_USED_FILE_COUNT_SPIN", AutoCorrectSettings.recentFileCount);
        }

        // formatting marks
        setChecked("IDC_TAB_CHR_CHK", AutoCorrectSettings.showTabChars);
        setChecked("IDC_H_TEXT_CHK", AutoCorrectSettings.showHiddenText);

        setChecked("IDC_OPT_BRK_CHK", AutoCorrectSettings.showOptionalBreaks);
        setChecked("IDC_SPACE_CHK", AutoCorrectSettings.showSpaces);
        setChecked("IDC_OPT_HYP_CHK", AutoCorrectSettings.showOptionalHyphens);

        setChecked("IDC_P_MARK_CHK", AutoCorrectSettings.showParagraphMarks);
        setChecked("IDC_F_MARK_ALL_CHK", AutoCorrectSettings.showAllMarks);

        setChecked("IDC_V_RULER_CHK", getActionContext().getSettings().visibleVRuler);

        setChecked("IDC_AWS_BACKUPFILE_CHK", AutoCorrectSettings.createBackupFile);

        // The spinner is loaded even when the value is 0. The box is checked only for a positive
        // value, so 15 checks it and 0 leaves it unchecked.
        setSpinValue("IDC_AUTO_SAVE_SPIN", AutoCorrectSettings.autoSaveMinutes);
        setChecked("IDC_AUTO_SAVE_CHK", AutoCorrectSettings.autoSaveMinutes > 0);
        setChecked("IDC_SPELLCHECK_CHK", AutoCorrectSettings.backgroundSpellCheck);
    }

    /**
     * Apply the options to the settings.
     */
    public void applyOptions() {
        // Writes every control back to its setting, then closes the dialog. If validation fails,
        // nothing is written and the dialog stays open.
        String startCharacters = "" ;
        String endCharacters = "" ;
        Attributes attrs = null;
    	Acl acl ;
        
        boolean chk = validateBounds(false);

        if(!chk)
            return;

		EditContext ctx = getEditContext();
		XMLDocument doc = ctx.getDocument();
		
    	// The document stays locked for the whole write, and the finally block unlocks it even
    	// when a step throws.
    	doc.lock();

    	try {
            startCharacters = getControlText("IDC_CANT_START_TXT");
            // remove duplicated data.
            startCharacters = removeDuplicateChars(startCharacters);
            endCharacters = getControlText("IDC_CANT_END_TXT");
            // remove duplicated data.
            endCharacters = removeDuplicateChars(endCharacters);

            // When both sets equal the standard ones, the document's own rules are removed.
            // Otherwise both are stored with "KO". The two branches pass different flags to
            // applyProperties.
            if(startCharacters.equals("!%),.:;?]}\u00b0\u2019\u201d\u2032\u2033\u2103\u3009\u300b\u300d\u300f\u3011\u3015\uff01\uff05\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff5d\uffe0")
            	&& endCharacters.equals("([\\{‘“〈《「『【〔＄（［｛￦")
          ){       
            	attrs = doc.getProperties();
            	ElementUtil.clearLineEndRule(attrs);
            	ElementUtil.clearLineStartRule(attrs);
            	doc.applyProperties(attrs.copy(), true);
            }else{
            	attrs = doc.getProperties();
            	ElementUtil.setLineEndRule(attrs, "KO", endCharacters);
            	ElementUtil.setLineStartRule(attrs, "KO", startCharacters);
                doc.applyProperties(attrs.copy(),false);
            }

            // The default fields change only when the set-as-default box is checked; the current
            // fields are always updated.
            if (isChecked("IDC_CANT_SNL_SET_DFT_CHK")) {
                AutoCorrectSettings.defaultLineEndChars = endCharacters;
                AutoCorrectSettings.defaultLineStartChars = startCharacters;
            }
            AutoCorrectSettings.lineEndChars = endCharacters;
            AutoCorrectSettings.lineStartChars = startCharacters;

            AutoCorrectSettings.showTabChars = isChecked("IDC_TAB_CHR_CHK");
            AutoCorrectSettings.showHiddenText = isChecked("IDC_H_TEXT_CHK");

            AutoCorrectSettings.showOptionalBreaks = isChecked("IDC_OPT_BRK_CHK");
            AutoCorrectSettings.showSpaces = isChecked("IDC_SPACE_CHK");
            AutoCorrectSettings.showOptionalHyphens = isChecked("IDC_OPT_HYP_CHK");

            AutoCorrectSettings.showParagraphMarks = isChecked("IDC_P_MARK_CHK");
            AutoCorrectSettings.showAllMarks = isChecked("IDC_F_MARK_ALL_CHK");

            getActionContext().getSettings().visibleVRuler = isChecked("IDC_V_RULER_CHK");

            AutoCorrectSettings.backgroundSpellCheck = isChecked("IDC_SPELLCHECK_CHK");
            // update spell checking in every open document.
            String[] titles = EditorRegistry.getNames().toArray(new String[0]);
            ActionContext activeCtx;
            DocumentController2 controller;
			for (int i = 0; i < titles.length; i++) {
				activeCtx = EditorRegistry.getEditor(titles[i]);
				if (activeCtx != null) {
				    if(AutoCorrectSettings.backgroundSpellCheck) {
				        controller = (DocumentController2) activeCtx.getDocumentPane().getCurrentEditor().getEditor().getController();
				        controller.getSpellChecker().checkAll();
					} else {
					    controller = (DocumentController2) activeCtx.getDocumentPane().getCurrentEditor().getEditor().getController();
					    controller.getSpellChecker().clear(true);
					}
				}
			}

            if (getActionContext().isFullMode()) {
                getActionContext().getSettings().showStatusBarFullMode = isChecked("IDC_STATUSBAR_CHK");
                getActionContext().getSettings().showHorizontalScrollFullMode = isChecked("IDC_H_SCRLBAR_CHK");
                getActionContext().getSettings().showVerticalScrollFullMode = isChecked("IDC_V_SCRLBAR_CHK");
            } else {
                getActionContext().getSettings().showStatusBar = isChecked("IDC_STATUSBAR_CHK");
                getActionContext().getSettings().showHorizontalScroll = isChecked("IDC_H_SCRLBAR_CHK");
                getActionContext().getSettings().showVerticalScroll = isChecked("IDC_V_SCRLBAR_CHK");
            }
            
            // Visibility is applied only to the current context's preview panel and scroll bars,
            // using the flags of its current mode.
            getActionContext().getPreviewPanel().setVisible((getActionContext().isFullMode())
                    ? getActionContext().getSettings().showStatusBarFullMode
                    : getActionContext().getSettings().showStatusBar);
            getActionContext().getDocumentPane().getCurrentEditor().getHorizontalScroll().setVisible(
            		(getActionContext().isFullMode())
                    ? getActionContext().getSettings().showHorizontalScrollFullMode
                    : getActionContext().getSettings().showHorizontalScroll);
            getActionContext().getDocumentPane().getCurrentEditor().getVerticalScroll().setVisible(
            		(getActionContext().isFullMode())
                    ? getActionContext().getSettings().showVerticalScrollFullMode
                    : getActionContext().getSettings().showVerticalScroll);
            
			com.tf.write.editor.action.FullScreen.applyLayout(getActionContext(), getActionContext().isFullMode());

            AutoCorrectSettings.showBookmarks = isChecked("IDC_BOOKMARK_CHK");

            AutoCorrectSettings.createBackupFile = isChecked("IDC_AWS_BACKUPFILE_CHK");

            // Reads the save state again in the same way as applyAclRestrictions, with 1 when
            // there is no ACL.
            acl = TFAclManager.getAcl(2);
	        int saveAcl = 1;
	        if(acl!=null){
	        	saveAcl = acl.getState("tools/options/save");
	        }

            // A checked box stores the spinner's minutes; an unchecked box stores 0.
            if (isChecked("IDC_AUTO_SAVE_CHK")) {

                int auto_save = getSpinValue("IDC_AUTO_SAVE_SPIN");
                AutoCorrectSettings.autoSaveMinutes = auto_save;
                if(saveAcl == 1){
                    EditorRegistry.setAutoSaveInterval(auto_save);
                }
            } else {
                AutoCorrectSettings.autoSaveMinutes = 0;
            }
            
	        // the auto save interval is applied only with the default save permission
	        if(saveAcl == 1){
	            EditorRegistry.setAutoSaveInterval(AutoCorrectSettings.autoSaveMinutes);
	        }
            
            // Taken from the spinner even when the recent-file box is unchecked.
            AutoCorrectSettings.recentFileCount = getSpinValue("IDC_RCNT_USED_FILE_COUNT_SPIN");
			// trim the recent file list to the new maximum count.

            if (AutoCorrectSettings.getRecentFileListSize() > AutoCorrectSettings.recentFileCount) {
            	AutoCorrectSettings.trimRecentFiles(AutoCorrectSettings.recentFileCount);
            }

            getActionContext().updateMenus();
            
			EditorRegistry.getNames().toArray(new String[0]);	
            // These casts depend on the reviewing combo boxes holding these value types.
            BalloonSettings.setInsertionMark((InsertionMarkValue) ((JComboBox) reviewingDlg.getControl("IDC_COMBO_INSERTIONS")).getSelectedItem());
            BalloonSettings.setDeletionMark((DeletionMarkValue) ((JComboBox) reviewingDlg.getControl("IDC_COMBO_DELETIONS")).getSelectedItem());
            BalloonSettings.setFormattingMark((FormattingMarkValue) ((JComboBox) reviewingDlg.getControl("IDC_COMBO_FORMATTING")).getSelectedItem());
            BalloonSettings.setChangedLinesMark((LineInDocumentValue) ((JComboBox) reviewingDlg.getControl("IDC_COMBO_CHANGEDLINES")).getSelectedItem());
            BalloonSettings.setInsertionColor((ColorValue) ((JComboBox) reviewingDlg.getControl("IDC_COMBO_INSERTIONS_COLOR")).getSelectedItem());
            BalloonSettings.setDeletionColor((ColorValue) ((JComboBox) reviewingDlg.getControl("IDC_COMBO_DELETIONS_COLOR")).getSelectedItem());
            BalloonSettings.setFormattingColor((ColorValue) ((JComboBox) reviewingDlg.getControl("IDC_COMBO_FORMATTING_COLOR")).getSelectedItem());
            BalloonSettings.setChangedLinesColor((LineInBalloonsValue) ((JComboBox) reviewingDlg.getControl("IDC_COMBO_CHANGEDLINES_COLOR")).getSelectedItem());
            BalloonSettings.setCommentsColor((ColorValue) ((JComboBox) reviewingDlg.getControl("IDC_COMBO_COMMENTSCOLOR")).getSelectedItem());
            
            BalloonSettings.setBalloonMode((BalloonMode) ((JComboBox) reviewingDlg.getControl("IDC_COMBO_USEBALLOONS")).getSelectedItem());

            // The spinner's value is narrowed to float and stored together with the selected
            // measuring unit.
            float val = (float) ((TFSpinControl) reviewingDlg.getControl("IDC_SPIN_PREFERREDWIDTH")).getValue();
            BalloonSettings.setPreferredWidth(val, (MeasureUnitMode) ((JComboBox) reviewingDlg.getControl("IDC_COMBO_MEASUREIN")).getSelectedItem());

            BalloonSettings.setMargin((MarginValue) ((JComboBox) reviewingDlg.getControl("IDC_COMBO_MARGIN")).getSelectedItem());
            BalloonSettings.setShowLines(((JCheckBox) reviewingDlg.getControl("IDC_CHB_SHOWLINES")).isSelected());
            
            // save paper size.
            BalloonSettings.setPaperSize((PaperSizeValue) ((JComboBox) reviewingDlg.getControl("IDC_COMBO_PAPER")).getSelectedItem());
            
            // The action context is passed as the AWT component for saving.
            getActionContext().getSettings().save((java.awt.Component) getActionContext());
            
            getEditContext().repaint();

            EditorRegistry.refreshAll();

            // The dialog closes only after every write above succeeds; unlock still runs
            // afterwards in finally.
            super.closeDialog();
    	} finally {
            doc.unlock();
    	}
    }

    /**
     * Check bounds.
     * 
     * @param onlySelected true to report only when the selected tab changed
     * @return true if all spin values are within their bounds
     */
    private boolean validateBounds(boolean onlySelected) {
        // Check if the value of the spin controls are out of bounds.
        boolean failed = false;
        // Checks the spinners in spinControlIds order and stops at the first out-of-range value,
        // so only one warning shows at a time. For example, an auto-save value of 150 reports min
        // "0" and max "120".
        JTabbedPane tab = (JTabbedPane) getControl("IDC_TAB");
        int index = tab.getSelectedIndex();
        for (int i = 0; i < spinControlIds.length; i++) {

            TFSpinControl spinControl = (TFSpinControl) getControl(spinControlIds[i]);
            double minBound, maxBound;
            minBound = spinBounds[i][0];
            maxBound = spinBounds[i][1];
            if (spinControlIds[i].equals("IDC_PER_PAGE")) {
                minBound = spinBounds[i][0];
                maxBound = spinBounds[i][1];
            }
            double value = spinControl.getValue();
            boolean isOutOfBounds = value < minBound || value > maxBound;
            // just one error message is displayed at a time.
            if (isOutOfBounds) {
                // With onlySelected, the warning appears only when the selected tab differs from
                // lastTabIndex. If the tab has not changed, an out-of-range value is passed over
                // and the method returns true.
                if ((onlySelected && lastTabIndex != index) || !onlySelected) {
                    String strTitle = AppInfo.getString("@@TFWRITE@@");
                    String desc = Resources.getString("IDMS_DC_LINES_OUT_OF_BOUNDS");
                    desc = desc.replaceAll("@@MIN@@", DECIMAL_FORMAT.format(minBound));
                    desc = desc.replaceAll("@@MAX@@", DECIMAL_FORMAT.format(maxBound));

                    MessageDialogs.showMessage(this, desc, strTitle, JOptionPane.WARNING_MESSAGE);
                    if (onlySelected)
                        tab.setSelectedIndex(lastTabIndex);
                    SpinFocusTask spinFocusTask = new SpinFocusTask(this, spinControl);
                    // Focus is requested through invokeLater, so it runs after the warning dialog
                    // returns and the pending events are processed.
                    SwingUtilities.invokeLater(spinFocusTask);
                    failed = true;
                    break;
                }
            }
        }
        // lastTabIndex advances only after a check with no failure.
        if (!failed)
            lastTabIndex = index;

        return !failed;
    }

    /**
     * remove duplicated data.
     */
    public String removeDuplicateChars(String dataStr){
        // Builds the result in order, keeping each character unless an equal one is already in
        // newChars. For example, "abca" becomes "abc". A null input gives null and "" gives "".
        // The work grows with the square of the length.
        char [] chars = null;
        char [] newChars = null;
        int length = 0;
        boolean isOverlapped;
        String newStr = null;
        
        if(dataStr != null){
            chars = dataStr.toCharArray();
            length = dataStr.length();
            newChars = new char[length];
            int i = 0, j, k = 0;
            while(i < chars.length){
                j = 0;
                isOverlapped = false;
                while(j < i){
                    if(newChars[j] == chars[i]){
                        isOverlapped = true;
                        break;
                    }
                    j++;
                }
                if(!isOverlapped){
                    newChars[k++] = chars[i];
                }
                i++;
            }
            newStr = String.valueOf(newChars, 0, k);
        }
        return newStr;
    }
    
    private void beginUpdate() {
        initializing = true;
    }

    private void endUpdate() {
        initializing = false;
    }

    /**
     * Keeps the recent file check box in step with the recent file count spinner.
     */
    @Override
    public void valueChanged(ControlEvent event) {
        // Keeps the recent-file box in step with the spinner: 0 or less unchecks it and resets the
        // spinner, and a positive value checks it if it is not already checked.
        if (event.getSource().equals(
        		getControl("IDC_RCNT_USED_FILE_COUNT_SPIN"))) {
        	int v = (int)event.getValue();
            if (v <= 0) {
                setChecked("IDC_RCNT_USED_FILE_CHK", false);
                resetSpin("IDC_RCNT_USED_FILE_COUNT_SPIN");
            } else {
                if(!isChecked("IDC_RCNT_USED_FILE_CHK"))
                    setChecked("IDC_RCNT_USED_FILE_CHK", true);
            }
        }
    }


    /**
     * Runs the bounds check of the given dialog.
     *
     */
    static boolean checkBounds(OptionsDialog dlg, boolean b) {
        // Static so that same-package classes can run the bounds check of a given dialog.
        return dlg.validateBounds(b);
    }
}
