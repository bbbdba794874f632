package com.tf.write.editor.action.help;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.tf.write.editor.EditorFixture;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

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
    Path log = dir.resolve("browser.log");
    System.setProperty("tfo.help.browser", EditorFixture.hostCommand("-Dtfo.browser.log=" + log, "host.Browser"));
    System.setProperty("tfo.help.base", "https://help.example.org/write/");
    try (EditorFixture f = new EditorFixture(dir, "<w:p/>")) {
      AtomicReference<Integer> state = new AtomicReference<>();
      f.onEdt(() -> {
        state.set(new HelpOnline().getActionState(f.editor()));
        f.editor().getActions().get("HelpOnline")
            .actionPerformed(new ActionEvent(f.editor(), ActionEvent.ACTION_PERFORMED, "HelpOnline"));
      });
      assertEquals(1, state.get());
      for (int i = 0; i < 300 && (!Files.exists(log) || Files.size(log) == 0); i++)
        Thread.sleep(100);
      assertEquals(List.of("https://help.example.org/write/" + Locale.getDefault().getLanguage() + "/online.html"),
          Files.readAllLines(log));
    } finally {
      System.clearProperty("tfo.help.browser");
      System.clearProperty("tfo.help.base");
    }
  }
}
