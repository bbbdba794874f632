/*
 * Title bar at the top of the styles side panel, holding a read-only title and a close button.
 * Pressing the button tells the action context to hide the side pane. It then revalidates the
 * document pane so its layout takes back the freed space.
 */
package com.tf.write.editor.ui.control;

import com.tf.common.control.TFPanel;
import com.tf.common.control.CloseButton;
import com.tf.common.swing.IconLoader;
import com.tf.write.ActionContext;
import com.tf.write.resource.Resources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

final class TitleBarPanel extends TFPanel implements ActionListener {
    private static final Icon CLOSE_ICON = IconLoader.getIcon(
            "com/tf/write/images/style/close_default.gif", TitleBarPanel.class); //$NON-NLS-1$

    JTextField titleField;
    JButton closeButton;

    ActionContext editor;

    public TitleBarPanel(ActionContext editor) {
        super();

        this.editor = editor;

        this.setLayout(new BorderLayout());
        this.setBorder(new LineBorder(new Color(12118525), 2));

        // The two leading spaces indent the title text from the left edge.
        this.titleField = new JTextField("  " + Resources.getString("IDS_SF_TITLE")); //$NON-NLS-1$ //$NON-NLS-2$
        this.titleField.setBorder(BorderFactory.createEmptyBorder());
        this.titleField.setEditable(false);
        // Neither editable nor focusable, the field reads as a plain label.
        this.titleField.setFocusable(false);
        this.titleField.setOpaque(false);
        this.titleField.setFont(titleField.getFont().deriveFont(12f));

        this.closeButton = new CloseButton();
        this.closeButton.setIcon(CLOSE_ICON);
        // The panel listens to its own close button, the only source actionPerformed handles.
        this.closeButton.addActionListener(this);

        this.add(titleField, BorderLayout.CENTER);
        this.add(closeButton, BorderLayout.EAST);

        this.setMargins(2, 6);
        this.setBorderStyle(3);
    }

    public void actionPerformed(ActionEvent e) {
        editor.setSidePaneVisible(false);
        editor.getDocumentPane().revalidate();
    }
}
