package com.tf.common.manager;

import com.tf.common.help.HelpLinks;
import com.tf.common.util.TFSystemUtil;

import java.awt.Component;
import java.awt.Toolkit;
import java.io.IOException;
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
   * Opens the help page with the id in the browser (see {@link TFSystemUtil#browse(String)}).
   * Without an address or a browser it beeps; a failure to start the browser is shown in a
   * message over the parent.
   */
  public void showHelp(Component parent, int id) {
    String address = HelpLinks.getAddress(id);
    try {
      if (address == null || !TFSystemUtil.browse(address.replace("{lang}", Locale.getDefault().getLanguage())))
        Toolkit.getDefaultToolkit().beep();
    } catch (IOException | URISyntaxException e) {
      JOptionPane.showMessageDialog(parent, e.getMessage(), AppInfo.getString("@@TFWRITE@@"),
          JOptionPane.ERROR_MESSAGE);
    }
  }
}
