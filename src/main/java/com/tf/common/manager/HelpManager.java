package com.tf.common.manager;

import com.tf.common.help.HelpLinks;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Toolkit;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

import javax.swing.JOptionPane;

/**
 * Opens help pages in the browser. The page addresses come from {@link HelpLinks}.
 */
public class HelpManager {

  private static final HelpManager INSTANCE = new HelpManager();

  private HelpManager() {
  }

  /** Returns the help manager. */
  public static HelpManager getInstance() {
    return INSTANCE;
  }

  /**
   * Returns true when the administrator turned off the pages that reach the vendor, such as
   * registration and updates (system property tfo.help.restricted).
   */
  public static boolean isRestricted() {
    return Boolean.getBoolean("tfo.help.restricted");
  }

  /**
   * Opens the help page with the id. The desktop's browser is used where Java supports it;
   * otherwise the command named by the system property tfo.help.browser gets the address as its
   * argument. Without an address or a browser it beeps; a failure to start the browser is shown
   * in a message over the parent.
   */
  public void showHelp(Component parent, int id) {
    String address = HelpLinks.getAddress(id);
    String command = System.getProperty("tfo.help.browser");
    boolean desktop = Desktop.isDesktopSupported()
        && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE);
    if (address == null || (!desktop && command == null)) {
      Toolkit.getDefaultToolkit().beep();
      return;
    }
    address = address.replace("{lang}", Locale.getDefault().getLanguage());
    try {
      if (desktop)
        Desktop.getDesktop().browse(new URI(address));
      else
        new ProcessBuilder(command, address).start();
    } catch (IOException | URISyntaxException e) {
      JOptionPane.showMessageDialog(parent, e.getMessage(), AppInfo.getString("@@TFWRITE@@"),
          JOptionPane.ERROR_MESSAGE);
    }
  }
}
