/*
 * Shows one style as a row of the styles panel: a type icon, the style's display name in a
 * read-only text field, and a border that marks selection. The kind given at construction decides
 * the row's role. TYPE_NORMAL rows show the icon for the style's type, TYPE_PREVIEW rows show no
 * type icon, and TYPE_CLEAR rows ignore the style and show the clear formatting text. The
 * constructor loads the layout, which looks up the controls and attaches the mouse listeners, and
 * only then calls setStyle to fill them. The package-level static accessors give the helper
 * listener classes access to the owner, the kind and the inner components.
 */
package com.tf.write.editor.ui.control;

import com.tf.common.abs.ResourcePanel;
import com.tf.common.swing.TFUIManager;
import com.tf.common.swing.IconLoader;
import com.tf.common.util.DialogInfo;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.Style;
import com.tf.write.model.StyleProperty;
import com.tf.write.resource.Resources;
import com.tf.write.viewer.ui.util.ViewerTheme;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * <pre>
 * One entry of the styles panel, which displays one Style.
 *
 * It is used for
 * _ the preview of the current style
 * _ the style list
 * _ the clear formatting entry
 *
 * The item displays the Style's type icon and name and it has the selection
 * and highlight state.
 * </pre>
 */
public class StylePreviewPanel extends ResourcePanel {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_PREVIEW = 1;
    public static final int TYPE_CLEAR = 2;

    /**
     * Both borders are single static instances shared by every row; setSelected only swaps which
     * one the body panel uses.
     */
    public static final StyleItemBorder SELECTED_BORDER = new StyleItemBorder(
            ViewerTheme.getBorderColor(), 2, true);
    public static final StyleItemBorder PLAIN_BORDER = new StyleItemBorder(
            ViewerTheme.getBackgroundColor(), 2, false);

    private static final Icon PARAGRAPH_ICON = IconLoader.getIcon(
            "com/tf/write/images/style/paragraph.gif", StylePreviewPanel.class); //$NON-NLS-1$
    private static final Icon CHARACTER_ICON = IconLoader.getIcon(
            "com/tf/write/images/style/character.gif", StylePreviewPanel.class); //$NON-NLS-1$
    private static final Icon LIST_ICON = IconLoader.getIcon(
            "com/tf/write/images/style/list.gif", StylePreviewPanel.class); //$NON-NLS-1$
    private static final Icon TABLE_ICON = IconLoader.getIcon(
            "com/tf/write/images/style/table.gif", StylePreviewPanel.class); //$NON-NLS-1$
    private static final Icon NONE_ICON = IconLoader.getIcon(
            "com/tf/write/images/style/type_none.gif", StylePreviewPanel.class); //$NON-NLS-1$

    /**
     * Static, so one colour serves all rows; updateUI on any row refreshes it for every row styled
     * afterwards.
     */
    private static Color background = ViewerTheme.getBackgroundColor();

    private JComponent bodyPanel; // border panel with preview text, type icon and arrow
    private JTextField styleNameField;
    private JLabel actionLabel; // label for type icon in body panel
    private JButton arrowButton;

    private Style style;
    /**
     * Fixed at construction; setStyle and equals both branch on it.
     */
    private int kind = TYPE_NORMAL;
    private boolean selected;
    private boolean highlighted;

    private StylesPanel owner;
    private JPanel arrowPanel;
    private Icon icon;

    public StylePreviewPanel(StylesPanel owner, Style style, int kind) {
        // kind and owner are set before loadLayout because the listeners created there receive
        // this panel.
        this.kind = kind;
        this.owner = owner;

        loadLayout("com/tf/write/editor/ui/dlg/template/StylePanel.ui", //$NON-NLS-1$
                Resources.getDialogInfo());

        // Must follow loadLayout, since setStyle writes to actionLabel and styleNameField, which
        // loadLayout looks up.
        setStyle(style);
    }

    @Override
    public void loadLayout(String viewId, DialogInfo dialogInfo) {
        super.loadLayout(viewId, dialogInfo);

        actionLabel = (JLabel) getControl("IDC_LBL_ACTION"); //$NON-NLS-1$
        bodyPanel = (JPanel) getControl("IDC_BG1"); //$NON-NLS-1$
        bodyPanel.setOpaque(true);
        bodyPanel.setBorder(PLAIN_BORDER);
        bodyPanel.setBackground(background);

        getControl("IDC_BG2").setBackground(background); //$NON-NLS-1$
        getControl("IDC_BG2").setOpaque(true); //$NON-NLS-1$
        getControl("IDC_BG3").setBackground(background); //$NON-NLS-1$
        getControl("IDC_BG3").setOpaque(true); //$NON-NLS-1$

        // One listener instance is shared by the name field and the panel itself, so clicks on
        // either reach the same handler.
        StyleItemMouseListener mouseListener = new StyleItemMouseListener(this);

        styleNameField = (JTextField) getControl("IDC_TXT_STYLE"); //$NON-NLS-1$
        styleNameField.setBorder(BorderFactory.createEmptyBorder());
        styleNameField.setEditable(false);
        // Neither editable nor focusable, the field acts as a label that still receives mouse
        // events.
        styleNameField.setFocusable(false);
        styleNameField.addMouseListener(mouseListener);
        styleNameField.setOpaque(true);
        styleNameField.setBackground(background);

        JPanel previewPanel = (JPanel) getControl("IDC_PAN_PREVIEW"); //$NON-NLS-1$
        previewPanel.setLayout(new BorderLayout());
        previewPanel.add(styleNameField, BorderLayout.CENTER);
        previewPanel.setBackground(background);

        arrowButton = TFUIManager.createArrowButton();

        arrowButton.addMouseListener(new ArrowMouseListener(this));
        arrowPanel = (JPanel) getControl("IDC_PAN_ARROW");
        arrowPanel.setLayout(new BorderLayout());
        arrowPanel.add(arrowButton, BorderLayout.CENTER);
        arrowPanel.setMaximumSize(new Dimension(15, 28));
        // The arrow starts hidden, and setSelected hides it again on every selection change.
        arrowPanel.setVisible(false);

        addMouseListener(mouseListener);
    }

    @Override
    public void updateUI() {
        super.updateUI();

        background = ViewerTheme.getBackgroundColor();

        // The null checks let this run when the layout's controls are not present.
        if (getControl("IDC_BG1") != null)
            getControl("IDC_BG1").setBackground(background);
        if (getControl("IDC_BG2") != null)
            getControl("IDC_BG2").setBackground(background);
        if (getControl("IDC_BG3") != null)
            getControl("IDC_BG3").setBackground(background);
        if (getControl("IDC_PAN_PREVIEW") != null)
            getControl("IDC_PAN_PREVIEW").setBackground(background);
    }

    public Style getStyle() {
        return style;
    }

    public StylePreviewPanel setStyle(Style style) {
        this.style = style;
        // A null style on a non-clear row is stored but leaves the displayed icon and text as they
        // were.
        if (style == null && kind != TYPE_CLEAR)
            return this;

        String itself = ""; //$NON-NLS-1$
        icon = NONE_ICON;
        if (kind != TYPE_CLEAR) {
            // The type string picks the icon by case-insensitive match; any other value, or null,
            // keeps NONE_ICON.
            itself = (String) style.getAttribute(StyleProperty.TYPE,
                    AttributeKey.ItselfOrFinal, AttributeValue.False);

            if ("paragraph".equalsIgnoreCase(itself)) //$NON-NLS-1$
                icon = PARAGRAPH_ICON;
            else if ("character".equalsIgnoreCase(itself)) //$NON-NLS-1$
                icon = CHARACTER_ICON;
            else if ("list".equalsIgnoreCase(itself)) //$NON-NLS-1$
                icon = LIST_ICON;
            else if ("table".equalsIgnoreCase(itself)) //$NON-NLS-1$
                icon = TABLE_ICON;

            // Preview rows drop the icon, which leaves actionLabel showing whatever icon it
            // already had.
            if (kind != TYPE_NORMAL)
                icon = null;
            itself = ElementUtil.getDisplayName(style);
            // Names over 30 characters are cut to 29 characters plus an ellipsis, so a
            // 40-character name becomes 32 characters.
            if (itself != null && itself.length() > 30)
                itself = itself.substring(0, 29) + "..."; //$NON-NLS-1$
        } else {
            itself = Resources.getString("IDMS_SF_CLEAR_FORMATTING"); //$NON-NLS-1$
            icon = null;
        }

        if (icon != null)
            actionLabel.setIcon(icon);

        styleNameField.setFont(ViewerTheme.getStyleFont());
        styleNameField.setText(itself);
        // Caret at 0 keeps the start of the name visible in the field.
        styleNameField.setCaretPosition(0);

        return this;
    }

    @Override
    public String toString() {
        return ElementUtil.getDisplayName(getStyle());
    }

    @Override
    public boolean equals(Object other) {
        // Any two clear rows are equal whatever their styles, which lets selectItem recognise the
        // clear entry as already selected.
        if (kind == TYPE_CLEAR && other instanceof StylePreviewPanel && other != null
                && ((StylePreviewPanel) other).kind == TYPE_CLEAR)
            return true;

        if (other != null && getStyle() != null) {
            // A row also equals a bare Style with the same value, which updatePreview uses to find
            // the caret's style in the list. A row with a null style equals nothing except another
            // clear row.
            if (other instanceof StylePreviewPanel)
                return getStyle().equals(((StylePreviewPanel) other).getStyle());
            else if (other instanceof Style)
                return getStyle().equals((Style) other);
            else
                return false;
        } else
            return false;
    }

    public void setSelected(boolean value) {
        selected = value;
        // Any selection change hides the arrow and shows the type icon label again.
        arrowPanel.setVisible(false);
        actionLabel.setVisible(true);

        if (selected)
            bodyPanel.setBorder(SELECTED_BORDER);
        else
            bodyPanel.setBorder(PLAIN_BORDER);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setHighlighted(boolean value) {
        highlighted = value;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    @Override
    public Dimension getMaximumSize() {
        // The unbounded maximum lets the vertical BoxLayout in StylesPanel stretch each row to the
        // full list width.
        return new Dimension(Short.MAX_VALUE, Short.MAX_VALUE);
    }

    // accessors for the helper classes of this package

    static StylesPanel getOwner(StylePreviewPanel panel) {
        return panel.owner;
    }

    static int getKind(StylePreviewPanel panel) {
        return panel.kind;
    }

    static JComponent getBodyPanel(StylePreviewPanel panel) {
        return panel.bodyPanel;
    }

    static JPanel getArrowPanel(StylePreviewPanel panel) {
        return panel.arrowPanel;
    }

    static JLabel getActionLabel(StylePreviewPanel panel) {
        return panel.actionLabel;
    }
}
