/*
 * Maps the border style chosen in a combo box to a BorderPreviewLabel style code, then repaints
 * the preview so it shows that style.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.model.LineInDocumentValue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class BorderStyleListener implements ActionListener {
    private BorderPreviewLabel preview;
    final BorderDialog dialog;
    
    public BorderStyleListener(BorderDialog borderDialog, BorderPreviewLabel preview) {
        this.dialog=borderDialog;
        this.preview = preview;
    }

    public void actionPerformed(ActionEvent e) {
        // The event source must be a JComboBox, or this cast throws ClassCastException.
        JComboBox combo = (JComboBox) e.getSource();
        Object selectedItem = combo.getSelectedItem();
        // Compares the LineInDocumentValue constants by identity. Any other position, or no selection,
        // clears the preview.
        if (selectedItem == LineInDocumentValue.LeftBorder) {
            preview.setStyle(BorderPreviewLabel.STYLE_LEFT);
        } else if (selectedItem == LineInDocumentValue.RightBorder) {
            preview.setStyle(BorderPreviewLabel.STYLE_RIGHT);
        } else if (selectedItem == LineInDocumentValue.OutsideBorder) {
            preview.setStyle(BorderPreviewLabel.STYLE_OUTSIDE);
        } else {
            preview.setStyle(BorderPreviewLabel.STYLE_NONE);            
        }
        // setStyle only stores the code, so this repaint is what makes paintComponent draw the new
        // strokes.
        preview.repaint();
    }
}
