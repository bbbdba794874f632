package com.tf.write.util;

import java.awt.Component;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

import com.tf.common.manager.AppInfo;
import com.tf.write.resource.Resources;

/**
 * Message and confirm boxes whose text comes from the resources, titled with the product name.
 * The type numbers are those of JOptionPane: 0 error, 1 information, 2 warning.
 */
public final class DialogUtil {

  private DialogUtil() {
  }

  /**
   * @param parent the owner, or null
   * @param key the resource key of the message (a text that is no key is shown as it is)
   * @param type the message type
   */
  public static void showMessage(Component parent, String key, int type) {
    JOptionPane.showMessageDialog(parent, Resources.getString(key), title(), type);
  }

  /**
   * Shows a message whose {0}, {1} ... are filled with the arguments.
   */
  public static void showFormattedMessage(Component parent, String key, Object[] args, int type) {
    showMessage(parent, MessageFormat.format(Resources.getString(key), args), type);
  }

  /**
   * @param optionType the buttons, e.g. 0 for yes and no
   * @return the chosen option, 0 for yes
   */
  public static int showConfirmDialog(Component parent, String key, int optionType) {
    return JOptionPane.showConfirmDialog(parent, Resources.getString(key), title(), optionType);
  }

  private static String title() {
    return AppInfo.getString("@@TFWRITE@@");
  }
}
