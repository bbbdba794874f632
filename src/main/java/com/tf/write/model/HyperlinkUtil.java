package com.tf.write.model;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.write.ActionContext;
import com.tf.write.model.field.Field;
import com.tf.write.model.field.HyperlinkField;
import java.awt.Desktop;
import java.awt.Toolkit;
import java.net.URI;
import java.util.List;

/**
 * Follows hyperlinks.
 */
public final class HyperlinkUtil {

  private HyperlinkUtil() {
  }

  /**
   * Opens the address of a HYPERLINK field in the desktop's browser, or else with the command
   * the system property tfo.help.browser names; beeps when the field has no address or there is
   * no browser.
   */
  public static void open(ActionContext context, HyperlinkField link) {
    List<Field> args = link.getArguments();
    String address = args.isEmpty() ? null : args.get(0).getName();
    String command = System.getProperty("tfo.help.browser");
    boolean desktop = Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE);
    if (address == null || !desktop && command == null) {
      Toolkit.getDefaultToolkit().beep();
      return;
    }
    try {
      if (desktop) {
        Desktop.getDesktop().browse(new URI(address));
      } else {
        new ProcessBuilder(command, address).start();
      }
    } catch (Exception e) {
      Logger.error(DebugCategory.WRITE, e.getMessage(), e);
    }
  }
}
