package com.tf.common.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The about box: the product picture with the product name written over it, in a borderless
 * modal window centred on the owner. A click or any key closes it.
 */
public final class AboutScreen {

  private AboutScreen() {
  }

  /**
   * Shows the about box and returns when it is closed.
   *
   * @param owner a component of the window the box belongs to
   * @param image the picture, or null for the text alone
   * @param textColor the colour of the text
   * @param text the product name
   */
  public static void show(Component owner, Image image, Color textColor, String text) {
    Window window = owner instanceof Window ? (Window) owner : SwingUtilities.getWindowAncestor(owner);
    JDialog dialog = new JDialog(window, Dialog.ModalityType.APPLICATION_MODAL);
    JLabel label = new JLabel(text, SwingConstants.CENTER);
    if (image != null) {
      label.setIcon(new ImageIcon(image));
      label.setHorizontalTextPosition(SwingConstants.CENTER);
      label.setVerticalTextPosition(SwingConstants.CENTER);
    }
    label.setForeground(textColor);
    label.setBorder(BorderFactory.createLineBorder(Color.GRAY));
    label.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        dialog.dispose();
      }
    });
    dialog.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        dialog.dispose();
      }
    });
    dialog.setUndecorated(true);
    dialog.add(label);
    dialog.pack();
    dialog.setLocationRelativeTo(owner);
    dialog.setVisible(true);
  }
}
