package com.tf.common.control;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * Modal message, confirmation and option dialogs. The int arguments and results are those of
 * {@link JOptionPane}, e.g. message type 2 = WARNING_MESSAGE, option type 2 = OK_CANCEL_OPTION,
 * result 0 = YES/OK.
 */
public final class MessageDialogs {

  private static final ResourceBundle TEXT = ResourceBundle.getBundle("com.tf.common.control.Controls");

  private MessageDialogs() {
  }

  /**
   * Shows a message with an OK button.
   * @param parent the component the dialog is centred on, or null
   */
  public static void showMessage(Component parent, Object message, String title, int messageType) {
    JOptionPane.showMessageDialog(parent, message, title, messageType);
  }

  /** Asks a question with the buttons of optionType and returns the button chosen. */
  public static int showConfirm(Component parent, Object message, String title, int optionType,
      int messageType) {
    return JOptionPane.showConfirmDialog(parent, message, title, optionType, messageType);
  }

  /** Asks a question with the given buttons and returns the index of the one chosen. */
  public static int showOptionDialog(Component parent, Object message, String title, int optionType,
      int messageType, Icon icon, Object[] options, Object initialValue) {
    return JOptionPane.showOptionDialog(parent, message, title, optionType, messageType, icon,
        options, initialValue);
  }

  /** Tells the user that the document opens read-only, so changes must be saved elsewhere. */
  public static void showReadOnlyNotice(Component parent) {
    showMessage(parent, TEXT.getString("readOnly.message"), TEXT.getString("readOnly.title"),
        JOptionPane.INFORMATION_MESSAGE);
  }
}
