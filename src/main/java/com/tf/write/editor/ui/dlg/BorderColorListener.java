/*
 * Copies the color of the balloon line value chosen in a combo box onto the border preview label,
 * then repaints the preview so it shows that color.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.model.LineInBalloonsValue;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class BorderColorListener implements ActionListener {
    private BorderPreviewLabel preview;
    final BorderDialog dialog;

    public BorderColorListener(BorderDialog borderDialog, BorderPreviewLabel preview) {
        this.dialog=borderDialog;
        this.preview = preview;
    }

    public void actionPerformed(ActionEvent e) {
        JComboBox combo = (JComboBox) e.getSource();
        // The selection must be a non-null LineInBalloonsValue, or the cast or getColor() fails.
        LineInBalloonsValue item = (LineInBalloonsValue) combo.getSelectedItem();
        Color color = item.getColor();
        preview.setColor(color);
        // setColor only stores the color, so this repaint is what makes paintComponent draw the
        // strokes in the new color.
        preview.repaint();
    }
}
