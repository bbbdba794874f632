/*
 * Side panel that lists the current document's styles as a column of StylePreviewPanel rows and
 * shows the style at the caret in a separate preview row. Showing the panel registers it as a
 * model listener with the editor's controller and as a change listener with the style sheet, then
 * builds the rows and the preview. Hiding it unregisters both and drops the rows. The items vector
 * holds the rows in the order they sit in applyPanel, and selectedItem points at the row drawn as
 * selected. Style sheet changes, the new style button and the show combo all rebuild the rows
 * through rebuildItems.
 */
package com.tf.write.editor.ui.control;

import com.tf.common.abs.ResourcePanel;
import com.tf.common.control.TFPanel;
import com.tf.common.layout.Glue;
import com.tf.common.util.DialogInfo;
import com.tf.write.ActionContext;
import com.tf.write.StyleNameResolver;
import com.tf.write.model.DocumentController2;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.Style;
import com.tf.write.model.StyleSheet;
import com.tf.write.model.event.ModelListener;
import com.tf.write.resource.Resources;
import com.tf.write.viewer.ui.dlg.StyleDialog;
import com.tf.write.viewer.ui.util.ViewerTheme;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel listing the document's styles, with a preview of the style at the
 * caret.
 */
public class StylesPanel extends ResourcePanel implements ModelListener, ActionListener, ChangeListener {
    /**
     * Inner white line of the preview area's compound border.
     */
    private static final LineBorder WHITE_BORDER = new LineBorder(Color.WHITE);
    private static final SeparatorBorder SEPARATOR_BORDER = new SeparatorBorder(ViewerTheme
            .getBorderColor(), 1);

    /**
     * The TYPE_PREVIEW row; replaced by updatePreview and cleared by clearItems.
     */
    private StylePreviewPanel previewItem; // preview item in current style
                                            // field

    private ActionContext editor;

    private JScrollPane scrollPane;
    private TFPanel applyPanel; // panel holding the style entries
    private TFPanel selectedPanel; // panel with the preview field
    private StylePreviewPanel selectedItem;

    private JButton newStyleButton;

    /**
     * Rows in display order, matching applyPanel's children except the trailing glue; scrollToItem
     * relies on this order. It is null after clearItems until rebuildItems runs.
     */
    private Vector items; // style entries
    private JComboBox showCombo;

    /**
     * Width ranges from 150 to 600, while the preferred width stays at the maximum.
     */
    private static Dimension MIN_SIZE = new Dimension(150, 0);
    private static Dimension MAX_SIZE = new Dimension(600, 0);
    private static Dimension PREFERRED_SIZE = new Dimension(600, 0);

    public StylesPanel(ActionContext editor) {
        this.editor = editor;

        loadLayout("com/tf/write/editor/ui/dlg/template/DlgStyles.ui",
                Resources.getDialogInfo());
    }

    @Override
    public void loadLayout(String viewId, DialogInfo dialogInfo) {
        super.loadLayout(viewId, dialogInfo);

        getControl("IDC_SEP1").setBorder(SEPARATOR_BORDER);
        getControl("IDC_SEP2").setBorder(SEPARATOR_BORDER);

        newStyleButton = (JButton) getControl("IDC_BTN_NEW_STYLE");
        newStyleButton.addActionListener(this);

        initTitle();
        initSelectedBorder();
        initApplyPanels();
        initShowCombo();
        initBorders();
    }

    private void initShowCombo() {
        showCombo = (JComboBox) getControl("IDC_CMB_SHOW");
        showCombo.setModel(new DefaultComboBoxModel(Resources.getStringArray("IDMS_SF_SHOW")));
        showCombo.addActionListener(this);
    }

    public StylePreviewPanel getPreviewItem() {
        return previewItem;
    }

    public StylePreviewPanel getSelectedItem() {
        return selectedItem;
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);

        // Without a current editor nothing is registered, rebuilt or scheduled.
        DocumentController2 dc = null;
        if (editor.getDocumentPane().getCurrentEditor() != null)
            dc = (DocumentController2) editor.getDocumentPane().getCurrentEditor().getEditor().getController();

        if (dc != null) {
            StyleSheet styleSheet = editor.getDocumentPane().getCurrentEditor()
                    .getEditor().getDocument().getStyleSheet();

            if (visible) {
                // add listeners and rebuild view elements
                dc.addModelListener(this);
                styleSheet.addChangeListener(this);

                // Clearing the selection keeps updatePreview from taking its nothing-to-do exit.
                selectedItem = null;
                // Selecting the stored mode may fire actionPerformed, but applyShowChoice rebuilds
                // only when the index differs from the editor's mode, which it does not here.
                showCombo.setSelectedIndex(editor.getDocumentPane().getCurrentEditor().getEditor().getStyleShowMode());

                rebuildItems();

                updatePreview();
            } else {
                styleSheet.removeChangeListener(this);
                dc.removeModelListener(this);
                clearItems();
            }

            // Queued on the event thread so it runs after the current show or hide has been
            // processed.
            SwingUtilities.invokeLater(new VisibilityUpdateTask(this));
        }
    }

    private void initBorders() {
        ((TFPanel) getControl("IDC_PAN_0")).setPaintStyle(2);
        ((TFPanel) getControl("IDC_PAN_1")).setPaintStyle(2);
        ((TFPanel) getControl("IDC_PAN_2")).setPaintStyle(2);
        ((TFPanel) getControl("IDC_PAN_3")).setPaintStyle(2);
        ((TFPanel) getControl("IDC_PAN_4")).setPaintStyle(2);
        ((TFPanel) getControl("IDC_PAN_5")).setPaintStyle(2);
        ((TFPanel) getControl("IDC_PAN_TITLE")).setPaintStyle(2);
        ((TFPanel) getControl("IDC_PAN_SELECTED")).setBackground(Color.WHITE);
    }

    private void initTitle() {
        TFPanel titlePanel = (TFPanel) getControl("IDC_PAN_TITLE");
        titlePanel.setLayout(new BorderLayout());

        TitleBarPanel titleBarPanel = new TitleBarPanel(editor);
        titleBarPanel.setBorder(new CompoundBorder());
        titlePanel.add(titleBarPanel, BorderLayout.CENTER);
    }

    private void initSelectedBorder() {
        ((TFPanel) getControl("IDC_PAN_SELECTED")).setBorder(
                new CompoundBorder(new SeparatorBorder(ViewerTheme.getBorderColor(), 1),
                        StylesPanel.WHITE_BORDER));
    }

    private void initApplyPanels() {
        scrollPane = (JScrollPane) getControl("IDC_SCP_APPLY");
        // The vertical bar is always shown so the rows keep the same width when the list outgrows
        // the view; no horizontal bar is needed because rows stretch to the width.
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.getVerticalScrollBar().setUnitIncrement(31);
        scrollPane.getVerticalScrollBar().setBlockIncrement(31);
        scrollPane.getVerticalScrollBar().setVisibleAmount(31);

        applyPanel = new TFPanel();
        // Rows stack top to bottom, and each row's unbounded maximum size makes it fill the width.
        applyPanel.setLayout(new BoxLayout(applyPanel, BoxLayout.PAGE_AXIS));
        applyPanel.setBackground(ViewerTheme.getBackgroundColor());
        applyPanel.setOpaque(true);

        TFPanel panel = (TFPanel) getControl("IDC_PAN_APPLY");
        panel.setLayout(new BorderLayout());
        panel.add(applyPanel);

        // Holds the single preview row built by updatePreview.
        selectedPanel = new TFPanel();
        selectedPanel.setLayout(new BoxLayout(selectedPanel, BoxLayout.PAGE_AXIS));
        panel = (TFPanel) getControl("IDC_PAN_SELECTED");
        panel.setLayout(new BorderLayout());
        panel.add(selectedPanel);
    }

    @Override
    public void updateUI() {
        super.updateUI();

        if (applyPanel != null)
            applyPanel.setBackground(ViewerTheme.getBackgroundColor());
    }

    private void clearItems() {
        previewItem = null;

        if (applyPanel != null)
            applyPanel.removeAll();

        selectedItem = null;

        if (items != null) {
            items.clear();
            items = null;
        }
    }

    protected void rebuildItems() {
        StyleSheet styleSheet = editor.getDocumentPane().getCurrentEditor()
                .getEditor().getDocument().getStyleSheet();
        EditContext ec = editor.getDocumentPane().getCurrentEditor().getEditor();
        // The show mode decides which names are listed; mode 0 also puts the clear formatting row
        // at the top.
        String[] styleNames = ElementUtil.getStyleNames(ec.getDocument(), ec
                .getStyleShowMode());

        clearItems();
        // One extra slot for the clear formatting row.
        items = new Vector(styleNames.length + 1);

        if (ec.getStyleShowMode() == 0) {
            StylePreviewPanel itemPanel = new StylePreviewPanel(this,
                    null, StylePreviewPanel.TYPE_CLEAR);
            applyPanel.add(itemPanel);
            items.add(itemPanel);
        }

        for (int i = 0; i < styleNames.length; i++) {
            Style style = styleSheet.getStyle(styleNames[i]);
            // Names without a style in the sheet get no row.
            if (style != null) {
                StylePreviewPanel itemPanel = new StylePreviewPanel(this,
                        style, StylePreviewPanel.TYPE_NORMAL);
                applyPanel.add(itemPanel);
                items.add(itemPanel);
            }
        }

        // The glue goes after the rows and stays out of items, so indices in items still match the
        // rows' positions.
        applyPanel.add(new Glue());

        applyPanel.revalidate();
        applyPanel.repaint();

        // Queued so the selection update runs after this rebuild has returned.
        SwingUtilities.invokeLater(new SelectionUpdateTask(this));
    }

    /**
     * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
     */
    public void stateChanged(ChangeEvent e) {
        StyleSheet styleSheet = editor.getDocumentPane().getCurrentEditor()
                .getEditor().getDocument().getStyleSheet();

        // Any change to the style sheet rebuilds.
        if (e.getSource().equals(styleSheet))
            rebuildItems();
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(newStyleButton)) {
            // The dialog runs inside one edit of the document, and the list is rebuilt afterwards
            // so a style added there shows up.
            editor.getDocumentPane().getCurrentEditor().getEditor().getDocument()
                    .beginEdit(editor.getDocumentPane().getCurrentEditor().getEditor().getSelectionStart());
            StyleDialog.showDialog(editor, null);
            editor.getDocumentPane().getCurrentEditor().getEditor().getDocument().endEdit();
            rebuildItems();
        } else if (e.getSource().equals(showCombo))
            applyShowChoice();
    }

    /**
     * Shows the style at the caret in the preview field and selects it in the
     * list.
     */
    public void updatePreview() {
        if (editor == null || editor.getDocumentPane() == null
                || editor.getDocumentPane().getCurrentEditor() == null
                || editor.getDocumentPane().getCurrentEditor().getEditor() == null) {
            return;
        }

        EditContext ec = editor.getDocumentPane().getCurrentEditor().getEditor();
        StyleSheet styleSheet = editor.getDocumentPane().getCurrentEditor()
                .getEditor().getDocument().getStyleSheet();

        String styleStr = StyleNameResolver.getStyleName(ec.getSelectionStart(), ec.getSelectionEnd(), ec);
        // A missing name, or a name the sheet does not know, leaves the current preview and
        // selection as they were.
        if (styleStr == null)
            return;
        Style style = styleSheet.getStyle(styleStr);

        if (style == null)
            return;

        // nothing to do
        if (selectedItem != null && selectedItem.getStyle() != null
                && selectedItem.getStyle().equals(style) && previewItem != null
                && previewItem.getStyle() != null && previewItem.getStyle().equals(style))
            return;

        selectedPanel.removeAll();
        // A fresh preview row replaces the old one on each change of style.
        previewItem = new StylePreviewPanel(this, style,
                StylePreviewPanel.TYPE_PREVIEW);
        selectedPanel.add(previewItem);
        previewItem.setStyle(style);

        // set selection
        int s = items.size();
        for (int i = 0; i < s; i++) {
            StylePreviewPanel item = (StylePreviewPanel) items.get(i);

            // Matching uses StylePreviewPanel.equals with a Style, so the clear row, which has no
            // style, is never selected here; every other row is deselected.
            if (item.equals(style)) {
                item.setSelected(true);
                selectedItem = item;
            } else
                item.setSelected(false);
        }

        // Scrolls so the selected row sits at the top of the view.
        if (selectedItem != null)
            this.scrollToItem(selectedItem);

        revalidate();
        repaint();
    }

    /**
     * Deselects the previous row before selecting the new one, so only one row shows the selected
     * border. Passing the already selected row, or an equal one, does nothing.
     */
    public void selectItem(StylePreviewPanel item) {
        // nothing to do if the item is already selected
        if (item.equals(selectedItem))
            return;

        // Deselect the current item
        if (selectedItem != null)
            this.selectedItem.setSelected(false);

        // Cache the new current item
        item.setSelected(true);
        selectedItem = item;
    }

    /**
     * Sets the highlighted flag on every row; items must have been built by rebuildItems.
     */
    public void setItemsHighlighted(boolean highlight) {
        for (int i = 0; i < items.size(); i++)
            ((StylePreviewPanel) items.get(i)).setHighlighted(highlight);
    }

    /**
     * Rows are treated as equal in height: the offset is height times index, so the fifth row
     * (index 4) at 30 pixels scrolls to 120. A row not in items gives index -1, and the scroll
     * bar's model clamps the negative value to its minimum.
     */
    public void scrollToItem(StylePreviewPanel item) {
        int itemHeight = item.getHeight();
        int itemIdx = items.indexOf(item);
        scrollPane.getVerticalScrollBar().setValue(itemHeight * itemIdx);
    }

    /**
     * Removes the row from items and from the layout first, then deletes its style from the sheet
     * by name. The row must hold a style.
     */
    public void removeItem(StylePreviewPanel item) {
        items.remove(item);
        applyPanel.remove(item);
        applyPanel.validate();

        StyleSheet styleSheet = editor.getDocumentPane().getCurrentEditor()
                .getEditor().getDocument().getStyleSheet();

        styleSheet.removeStyle(item.getStyle().getName());
    }

    /**
     * Apply showChoice
     */
    public void applyShowChoice() {
        int newShowChoice = showCombo.getSelectedIndex();
        EditContext ec = editor.getDocumentPane().getCurrentEditor().getEditor();

        // Only indices 0 and 1 are handled; any other index, including -1, changes nothing.
        switch (newShowChoice) {
        case 0:
        case 1:
            if (ec.getStyleShowMode() != newShowChoice) {
                // The mode is stored on the edit context, which the editor's style box shares; the
                // box is refreshed before the list is rebuilt.
                ec.setStyleShowMode(newShowChoice);
                editor.getDocumentPane().getCurrentEditor().refreshStyleBox();
                rebuildItems();
            }
            break;

        default:
            break;
        }
    }

    public ActionContext getEditor() {
        return editor;
    }

    @Override
    public Dimension getMinimumSize() {
        // Shared static Dimension instances are returned directly.
        return MIN_SIZE;
    }

    @Override
    public Dimension getMaximumSize() {
        return MAX_SIZE;
    }

    @Override
    public Dimension getPreferredSize() {
        return PREFERRED_SIZE;
    }
}
