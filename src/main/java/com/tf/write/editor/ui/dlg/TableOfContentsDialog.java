/*
 * Sets up a table-of-contents dialog from a UI template, with a read-only preview editor and a
 * TocPanelController that does the work. While mode is MODE_TOC, item, spin and OK events are
 * forwarded to that controller. setupComponents fills the combo boxes, places the preview in its
 * panel and pushes default settings before it turns on auto refresh. Style sheet updates, turned
 * off for the preview document's style sheet during setup, are turned back on in closeDialog,
 * which OK, Cancel and the window's close box all reach.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.common.control.TFSpinControl;
import com.tf.common.event.ControlEvent;
import com.tf.write.ActionContext;
import com.tf.write.model.EditContext;
import com.tf.write.resource.Resources;
import com.tf.write.viewer.ui.dlg.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

public class TableOfContentsDialog extends BaseDialog {
    /**
     * Only MODE_TOC has a branch in the dispatch methods below; with any other mode, refresh,
     * reload, the event forwards and apply's insert step do nothing.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_TOC = 1;
    public static final int MODE_INDEX = 2;
    public static final int MODE_TABLE = 3;
    
    public static final int MIN_LEVEL = 1;    
    public static final int MAX_LEVEL = 9;
    public static final int DEFAULT_LEVEL = 1;
        
    private static final Border VIEWPORT_BORDER = new LineBorder(Color.BLACK, 1);

    private int mode = MODE_TOC;
    
    private EditContext preview;
    private TocPanelController tocHandler;

    private JPanel previewPanel;
    private JScrollPane printPreviewScroll;
    
    public TableOfContentsDialog(ActionContext context) {
        super(context, true, "com/tf/write/editor/ui/dlg/template/DlgIndexAndTables.ui", Resources.getDialogInfo());
        initialize();
    }
    
    public static void open(ActionContext context) {
        TableOfContentsDialog dialog = new TableOfContentsDialog(context);
        dialog.showDialog();        
    }
    
    private void showDialog() {
        setVisible(true);
    }
    
    private void initialize() {
        setupComponents();
    }
    
    private void setupComponents() {
        // set up layout and decorative effects
        getControl("IDC_TOC_SEP1").setBackground(Color.GRAY);
        getControl("IDC_TOC_SEP2").setBackground(separatorColor);
        // color the "General" label blue
        getControl("IDC_TOC_LBL_GENERAL").setForeground(Color.BLUE);
        
        // set up the print preview panel
        printPreviewScroll = (JScrollPane) getControl("IDC_TOC_SCP_PRINT_PREVIEW");
        printPreviewScroll.setBorder(SCROLL_BORDER);
        printPreviewScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        printPreviewScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        printPreviewScroll.setViewportBorder(VIEWPORT_BORDER);
        printPreviewScroll.setPreferredSize(new Dimension(260, 170));
        previewPanel = (JPanel) getControl("IDC_TOC_PAN_PRINT_PREVIEW");        
        // setup the web preview panel
        JScrollPane webPreviewScroll = (JScrollPane) getControl("IDC_TOC_SCP_WEB_PREVIEW");
        webPreviewScroll.setBorder(SCROLL_BORDER);
        webPreviewScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        webPreviewScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        webPreviewScroll.setViewportBorder(VIEWPORT_BORDER);
        webPreviewScroll.setPreferredSize(new Dimension(260, 170));

        // set up the combo boxes
        JComboBox tabLeaderBox = (JComboBox) getControl("IDC_TOC_CMB_TAB_LEADER");
        tabLeaderBox.setBorder(SCROLL_BORDER);
        tabLeaderBox.setModel(new DefaultComboBoxModel<Object>(Resources.getStringArray("IDMS_IT_TAB_LEADERS")));
        
        JComboBox formatsBox = (JComboBox) getControl("IDC_TOC_CMB_FORMATS");
        formatsBox.setBorder(SCROLL_BORDER);
        formatsBox.setModel(new DefaultComboBoxModel<Object>(Resources.getStringArray("IDMS_IT_TOC_FORMATS")));
        
        // hide the unused buttons and controls
        hideUnusedControls();
        // pack runs before the preview editor joins previewPanel, so the packed size comes from
        // the template controls and the scroll panes' 260 by 170 preferred sizes.
        pack();

        // setup the preview
        preview = new EditContext(null, true);
        preview.setFocusable(false);
        preview.setEditable(false);

        // The preview document is given the style sheet returned by the edited document, and
        // updates on the preview's style sheet stay off until closeDialog turns them back on.
        preview.getDocument().setStyleSheet(getEditContext().getDocument().getStyleSheet());
        preview.getDocument().getStyleSheet().setUpdatesEnabled(false);
        
        // setup the TOC handler
        tocHandler = new TocPanelController(this);
        // add the print preview to the print preview panel
        previewPanel.setLayout(new BorderLayout());
        // The panel fills the viewport rather than growing with each preview page laid out at its width.
        previewPanel.setPreferredSize(new Dimension(0, 0));
        previewPanel.add(preview, BorderLayout.CENTER);
        
        // initialize some controls
        TFSpinControl showLevels = (TFSpinControl) getControl("IDC_TOC_SPN_SHOW_LEVELS");
        showLevels.setBorder(SCROLL_BORDER);
        // Levels run from 1 to 9 in steps of 1, starting at 3.
        showLevels.setMinimum(1.0);
        showLevels.setMaximum(9.0);
        showLevels.setStep(1.0);
        showLevels.setValue(3.0);
        showLevels.updateDisplay();
        // setValue reports nothing, so the handler is told of the default as of a user's change.
        valueChanged(new ControlEvent(showLevels, 3.0));
        setChecked("IDC_TOC_CHK_SHOW_PAGE", true);
        setChecked("IDC_TOC_CHK_RIGHT_ALIGN_PAGE", true);
        setChecked("IDC_TOC_CHK_INCLUDE_OUTLINE", true);
        // Index 1 selects the second entry of the IDMS_IT_TAB_LEADERS array.
        tabLeaderBox.setSelectedIndex(1);
        // Auto refresh is turned on last, after every default above has been set.
        tocHandler.setAutoRefresh(true);
    }

    private void hideUnusedControls() {
        getControl("IDC_TOC_SEP").setVisible(false);
        getControl("IDC_TOC_WEB_PREVIEW").setVisible(false);
        getControl("IDC_TOC_BTN_OUTLINING_TOOLBAR").setVisible(false);
        getControl("IDC_TOC_LBL_FORMATS").setVisible(false);
        getControl("IDC_TOC_CMB_FORMATS").setVisible(false);
        getControl("IDC_TOC_BTN_OPTIONS").setVisible(false);
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {        
        // actionPerformed for buttons
        String c = getControlName(e.getSource());
        if (c.equals("IDC_TOC_BTN_MODIFY")) {
            // Opens the style dialog with this dialog passed as its third argument.
            IndexAndTablesStyleDialog.open(getActionContext(), 1, this);
        } else if (c.equals("IDC_BTN_OK")) {
            apply();
        } else if (c.equals("IDC_BTN_CANCEL")) {
            closeDialog();
        }
    }
    
    /**
     * refresh and reload do the same thing: in MODE_TOC they call the controller's static refresh
     * with tocHandler.
     */
    public void refresh() {
        switch (mode) {
            case MODE_TOC:
            TocPanelController.refresh(tocHandler);
            break;
        }
    }
    
    /**
     * Inserts the table of contents through the controller and then closes; in any other mode it
     * only closes.
     */
    private void apply() {
        switch (mode) {
            case MODE_TOC:
            tocHandler.insertToc();
            break;
        }                
        closeDialog();
    }
    
    @Override
    public void itemStateChanged(ItemEvent e) {
        // Forward setting changes to the active handler.
        switch (mode) {
            case MODE_TOC:
            tocHandler.onItemChanged(e);
            break;
        }        
    }

    @Override
    public void valueChanged(ControlEvent e) {
        switch (mode) {
            case MODE_TOC:
            tocHandler.onSpinChanged(e);
            break;
        }        
    }
    
    /**
     * Reloads the contents of this dialog. 
     */
    public void reload() {
        switch (mode) {
            case MODE_TOC:
            TocPanelController.refresh(tocHandler);
            break;
        }        
    }
    
    @Override
    public void closeDialog() {
        // Turns back on the style sheet updates that setupComponents turned off, before the dialog
        // closes.
        preview.getDocument().getStyleSheet().setUpdatesEnabled(true);
        super.closeDialog();
    }

    @Override
    public void windowClosing(WindowEvent e) {
        closeDialog();
    }

    /**
     * Static package accessors hand out a given dialog's preview editor, its panel and the print
     * preview scroll pane.
     */
    static EditContext getPreview(TableOfContentsDialog dialog) {
        return dialog.preview;
    }

    static JPanel getPreviewPanel(TableOfContentsDialog dialog) {
        return dialog.previewPanel;
        
    }
    static JScrollPane getPrintPreviewScroll(TableOfContentsDialog dialog) {
        return dialog.printPreviewScroll;
        
    }
}
