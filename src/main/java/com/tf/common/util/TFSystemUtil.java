package com.tf.common.util;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Hands work to other programs of the desktop.
 */
public final class TFSystemUtil {

  /** The mail composer command used when the system property tfo.mail.command is not set. */
  private static final String DEFAULT_MAIL_COMMAND = "xdg-email --attach";

  private TFSystemUtil() {
  }

  /**
   * Opens a new mail with the file attached in the desktop's mail composer. The composer command
   * is the system property tfo.mail.command, split at spaces; the file's absolute path is added as
   * its last argument. The composer runs on its own and is not waited for.
   */
  public static void sendMailWithAttachment(File file) throws IOException {
    String command = System.getProperty("tfo.mail.command", DEFAULT_MAIL_COMMAND);
    List<String> args = new ArrayList<>(Arrays.asList(command.trim().split("\\s+")));
    args.add(file.getAbsolutePath());
    new ProcessBuilder(args).inheritIO().start();
  }

  /**
   * Opens an address in the desktop's browser where Java supports it; otherwise the command named
   * by the system property tfo.help.browser, split at spaces, gets the address as its last
   * argument. The browser runs on its own and is not waited for.
   *
   * @return false when there is no browser to open the address with
   */
  public static boolean browse(String address) throws IOException, URISyntaxException {
    if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
      Desktop.getDesktop().browse(new URI(address));
      return true;
    }
    String command = System.getProperty("tfo.help.browser");
    if (command == null) {
      return false;
    }
    List<String> args = new ArrayList<>(Arrays.asList(command.trim().split("\\s+")));
    args.add(address);
    new ProcessBuilder(args).inheritIO().start();
    return true;
  }
}
