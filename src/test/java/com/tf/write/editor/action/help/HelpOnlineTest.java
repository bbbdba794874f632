package com.tf.write.editor.action.help;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.tf.write.WriteApp;
import com.tf.write.WriteEditor;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Help, Online Help as the editor runs it: its page address, under the help base, goes to the
 * browser that tfo.help.browser names, here the stand-in host.Browser logging what it opens.
 * Needs a display (run under xvfb-run) without a desktop browser Java can use.
 */
class HelpOnlineTest {

  @Test
  void theHelpPageReachesTheBrowser(@TempDir Path dir) throws Exception {
    assumeFalse(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
    String oldHome = System.getProperty("user.home");
    System.setProperty("user.home", dir.toString());
    Path log = dir.resolve("browser.log");
    System.setProperty("tfo.help.browser", System.getProperty("java.home") + File.separator + "bin"
        + File.separator + "java -Dtfo.browser.log=" + log + " -cp " + classPath() + " host.Browser");
    System.setProperty("tfo.help.base", "https://help.example.org/write/");
    AtomicReference<WriteEditor> editor = new AtomicReference<>();
    try {
      SwingUtilities.invokeAndWait(() -> editor.set(WriteApp.openWindow(null)));
      AtomicReference<Integer> state = new AtomicReference<>();
      SwingUtilities.invokeAndWait(() -> {
        state.set(new HelpOnline().getActionState(editor.get()));
        editor.get().getActions().get("HelpOnline")
            .actionPerformed(new ActionEvent(editor.get(), ActionEvent.ACTION_PERFORMED, "HelpOnline"));
      });
      assertEquals(1, state.get());
      for (int i = 0; i < 300 && (!Files.exists(log) || Files.size(log) == 0); i++)
        Thread.sleep(100);
      assertEquals(List.of("https://help.example.org/write/" + Locale.getDefault().getLanguage() + "/online.html"),
          Files.readAllLines(log));
    } finally {
      if (editor.get() != null)
        SwingUtilities.invokeAndWait(() -> editor.get().getKongWindow().dispose());
      System.clearProperty("tfo.help.browser");
      System.clearProperty("tfo.help.base");
      System.setProperty("user.home", oldHome);
    }
  }

  /** The test's class path, for the browser's own JVM (a test runner may load from URLs). */
  private static String classPath() throws Exception {
    StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
    for (ClassLoader l = HelpOnlineTest.class.getClassLoader(); l != null; l = l.getParent())
      if (l instanceof URLClassLoader)
        for (URL u : ((URLClassLoader) l).getURLs())
          cp.append(File.pathSeparator).append(new File(u.toURI()));
    return cp.toString();
  }
}
