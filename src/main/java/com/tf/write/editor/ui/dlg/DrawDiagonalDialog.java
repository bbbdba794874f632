package com.tf.write.editor.ui.dlg;

import com.tf.write.ActionContext;
import com.tf.write.FontSizes;
import com.tf.write.WriteDefaults;
import com.tf.write.model.DocumentException;
import com.tf.write.resource.Resources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogActionHandler;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ItemEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Dialog with five diagonal styles, each showing two to four labelled text fields (IDC_LABEL0..3
 * and IDC_TEXTFIELD0..3).
 */
public class DrawDiagonalDialog extends BaseDialog implements DialogActionHandler {

    /** Constant for F-Style: 0 */
    private static final int STYLE_INDEX_0 = 0;

    /** Constant for F-Style: 1 */
    private static final int STYLE_INDEX_1 = 1;

    /** Constant for F-Style: 2 */
    private static final int STYLE_INDEX_2 = 2;

    /** Constant for F-Style: 3 */
    private static final int STYLE_INDEX_3 = 3;

    /** Constant for F-Style: 4 */
    private static final int STYLE_INDEX_4 = 4;

    /** border pane. */
    private BorderPreviewPanel stylePane;

    /** currently selected style */
    private int selectedStyle = -1;


    /**
     * Create a Draw Diagonal dialog.
     *
     * @param ctx  ActionContext used as a reference
     */
    public DrawDiagonalDialog(ActionContext ctx) {
        super(ctx, true, "com/tf/write/editor/ui/dlg/template/DlgDrawDiagonal.ui", Resources.getDialogInfo());
        
        // buildControls creates stylePane before it selects the first style, so a style event
        // arriving at that point finds the preview panel.
        buildControls();
    }

    /**
     * Create and show a Diagonal Border dialog.
     * 
     * @param ctx  ActionContext in the Write editor
     */
    public static void showDialog(ActionContext ctx) {
        final DrawDiagonalDialog diagonalDialog = new DrawDiagonalDialog(ctx);
        diagonalDialog.show();
    }

    /**
     * Re-runs the base dialog layout.
     */
    public void refreshLayout() {
        pack();
    }

    /**
     * Applies style 1 to the cell at the caret and closes: its diagonal, the column title top
     * right and the row title bottom left. The other styles draw lines to the middle of the cell's
     * sides, which no cell border holds, so OK only signals them, as it does outside a table.
     */
    public void applyDiagonal() {
        try {
            if (selectedStyle == STYLE_INDEX_0 && DiagonalCell.apply(getEditor(), getControlText("IDC_TEXTFIELD0"),
                    getControlText("IDC_TEXTFIELD1"), Integer.parseInt(getControlText("IDC_CHAR_SIZE")))) {
                closeDialog();
                return;
            }
        } catch (DocumentException ex) {
            // signalled below
        }
        UIManager.getLookAndFeel().provideErrorFeedback(this);
    }

    @Override
    public void itemStateChanged(ItemEvent e) {

        final String controlId = getControlName(e.getSource());

        if (controlId.equals("IDC_DIAGONAL_STYLE")) {
            // Changing a combo selection fires DESELECTED for the old item and SELECTED for the
            // new one. Only SELECTED is handled, and the early return skips the base handler.
            if (e.getStateChange() == ItemEvent.DESELECTED) {
                return;
            }

            final JComboBox comboBox = (JComboBox) e.getSource();

            // An unchanged index returns early, so repeated events neither reset the labels nor
            // clear the fields.
            if (selectedStyle == comboBox.getSelectedIndex()) {
                return;
            }

            selectedStyle = comboBox.getSelectedIndex();

            stylePane.setStyle(selectedStyle);

            // updates the row and column descriptions
            switch (selectedStyle) {
                // Style 0 uses two rows, styles 1 to 3 use three, and style 4 uses all four.
                case STYLE_INDEX_0:
                    setVisibleRows(2);
                    setLabelText(0, "IDS_ROW_DOT");
                    setLabelText(1, "IDS_COL_DOT");
                    break;

                case STYLE_INDEX_1:
                    setVisibleRows(3);
                    setLabelText(0, "IDS_ROW_DOT");
                    setLabelText(1, "IDS_DATA");
                    setLabelText(2, "IDS_COL_DOT");
                    break;

                case STYLE_INDEX_2:
                    setVisibleRows(3);
                    setLabelText(0, "IDS_ROW_DOT_1");
                    setLabelText(1, "IDS_ROW_DOT_2");
                    setLabelText(2, "IDS_COL_DOT");
                    break;

                case STYLE_INDEX_3:
                    setVisibleRows(3);
                    setLabelText(0, "IDS_ROW_DOT");
                    setLabelText(1, "IDS_COL_DOT_1");
                    setLabelText(2, "IDS_COL_DOT_2");
                    break;

                case STYLE_INDEX_4:
                    setVisibleRows(4);
                    setLabelText(0, "IDS_ROW_DOT_1");
                    setLabelText(1, "IDS_ROW_DOT_2");
                    setLabelText(2, "IDS_COL_DOT_1");
                    setLabelText(3, "IDS_COL_DOT_2");
                    break;
            }

        }

        // Runs for every other control and for each new style selection. The early returns above
        // skip it.
        super.itemStateChanged(e);
    }
    /*
     * Initialize the preview pane and F-Style's combo box.
     */
    private void buildControls() {

        stylePane = new BorderPreviewPanel(this, "IDC_STYLE_PANE", 0);
        // disable preview pane's behaviour.
        stylePane.setPreviewEnabled(false);
        BorderPreviewPanel[] panels = new BorderPreviewPanel[1];
        panels[0] = stylePane;
        ((JPanel) getControl("IDC_STYLE_PANE")).add(panels[0]);

        // F-Style combo box
        final JComboBox comboStyle = (JComboBox) getControl("IDC_DIAGONAL_STYLE");
        final String styleString = Resources.getString("IDS_F_STYLE");

        // Adds five entries matching STYLE_INDEX_0 to STYLE_INDEX_4. Captions are 1-based, so
        // index 0 reads as the IDS_F_STYLE text followed by " 1".
        for (int i = 0; i < 5; i++) {
            comboStyle.addItem(styleString + " " + (i + 1));
        }

        // selectedStyle starts at -1, so a handled selection of index 0 here is not skipped as
        // unchanged.
        comboStyle.setSelectedIndex(0);

        // size the row/column label to fit the longest caption
        sizeLabelToLongestText();

        // updates the point size list
        final JComboBox comboPointSize = (JComboBox) getControl("IDC_CHAR_SIZE");

        for (int i = 0; i < FontSizes.SIZES.length; i++) {
            comboPointSize.addItem(Integer.toString(FontSizes.SIZES[i]));
        }

        // DEFAULT_POINT_SIZE_INDEX must lie within FontSizes.SIZES, or setSelectedIndex throws
        // IllegalArgumentException.
        comboPointSize.setSelectedIndex(WriteDefaults.DEFAULT_POINT_SIZE_INDEX);
    }

    /**
     * Turn off the excess row or column text boxes.
     * 
     * @param rowCount  total number of rows or columns
     */
    private void setVisibleRows(int rowCount) {
        // for every row or column in the dialog, do:
        for (int i = 0; i < rowCount; i++) {
            //if the control has been disabled, re-enable it
            if (!((JTextField) getControl("IDC_TEXTFIELD" + i)).isEnabled()) {
                // rowCount must not exceed 4. Only disabled rows are re-enabled, so text in rows
                // that are already enabled is kept.
                setControlEnabled("IDC_LABEL" + i, true);
                setControlEnabled("IDC_TEXTFIELD" + i, true);
            }
        }

        // since the dialog can only support up to four columns, if any component
        // is still enabled here, disables them

        for (int i = rowCount; i < 4; i++) {
            // Rows from rowCount up to 3 are cleared and disabled, so a style with fewer rows
            // carries no stale input.
            JTextField field = (JTextField) getControl("IDC_TEXTFIELD" + i);
            if (field.isEnabled()) {
                // clears the text before disabling the component
                field.setText("");
                setControlEnabled("IDC_LABEL" + i, false);
                setControlEnabled("IDC_TEXTFIELD" + i, false);
            }
        }

    }

    /**
     * Rename a label component of the dialog.
     * 
     * @param index order of the target label in the dialog
     * @param fieldName new name of the label
     */
    private void setLabelText(int index, String fieldName) {
        // index must be 0 to 3, matching the IDC_LABEL ids.
        JLabel label = (JLabel) getControl("IDC_LABEL" + index);
        label.setText(Resources.getString(fieldName));
    }

    /*
     * resize the row/column label according to the longest text.
     */
    private void sizeLabelToLongestText() {

        // Picks the caption with the most characters, not the widest in pixels. A later caption
        // replaces the current pick only when strictly longer, so ties keep the earlier one.
        String longest = Resources.getString("IDS_COL_DOT");
        String one = Resources.getString("IDS_COL_DOT_1");
        String two = Resources.getString("IDS_COL_DOT_2");

        String three = Resources.getString("IDS_ROW_DOT");
        String four = Resources.getString("IDS_ROW_DOT_1");
        String five = Resources.getString("IDS_ROW_DOT_2");
        
        String six = Resources.getString("IDS_DATA");
        
        
        if (six.length() < longest.length()) {
            six = longest;
        }

        if (six.length() < one.length()) {
            six = one;
        }

        if (six.length() < two.length()) {
            six = two;
        }
        if (six.length() < three.length()) {
            six = three;
        }
        if (six.length() < four.length()) {
            six = four;
        }
        if (six.length() < five.length()) {
            six = five;
        }
        
        // Only IDC_LABEL0's font is measured and only that label is resized, with a fixed height
        // of 20 pixels.
        JLabel label = (JLabel) getControl("IDC_LABEL0");
        
        FontMetrics fm = label.getFontMetrics(label.getFont());

        int maxWidth = fm.stringWidth(six);
        label.setPreferredSize(new Dimension(maxWidth, 20));
    }
}
