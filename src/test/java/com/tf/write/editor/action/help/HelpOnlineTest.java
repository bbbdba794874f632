package com.tf.write.editor.action.help;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.tf.write.editor.EditorFixture;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Help menu as the editor runs it: each page address, under the help base, goes to the
 * browser that tfo.help.browser names, here the stand-in host.Browser logging what it opens; the
 * pages of the default base (the help folder where the program runs) ship with the program.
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

  @Test
  void helpTopicsOnlineHelpAndUpdatesOpenPagesThatShip(@TempDir Path dir) throws Exception {
    assertEquals(List.of("contents.html", "online.html", "updates.html"), openPages(dir, "Help", "HelpOnline", "HelpUpdates"));
  }

  @Test
  void theOtherHelpCommandsAreOnTheHelpMenuWithTheirPages(@TempDir Path dir) throws Exception {
    assertEquals(List.of("customer.html", "feedback.html", "register.html", "releasenotes.html", "support.html", "website.html"),
        openPages(dir, "HelpVisitWebsite", "HelpFeedback", "HelpRegister", "HelpRegisterCustomer", "HelpReleaseNotes", "HelpTechSupport"));
  }

  /**
   * Clicks the Help menu items, each of which must be enabled, and returns the names of the
   * pages the browser was asked to open, in order, each an existing file.
   */
  private static List<String> openPages(Path dir, String... ids) throws Exception {
    assumeFalse(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
    Path log = dir.resolve("browser.log");
    System.setProperty("tfo.help.browser", EditorFixture.hostCommand("-Dtfo.browser.log=" + log, "host.Browser"));
    try (EditorFixture f = new EditorFixture(dir, "<w:p/>")) {
      for (String id : ids)
        assertTrue(f.run(id), id);
      for (int i = 0; i < 300 && (!Files.exists(log) || Files.readAllLines(log).size() < ids.length); i++)
        Thread.sleep(100);
      List<Path> pages = Files.readAllLines(log).stream().map(a -> Path.of(URI.create(a))).sorted().collect(Collectors.toList());
      for (Path p : pages)
        assertTrue(Files.exists(p), p.toString());
      return pages.stream().map(p -> p.getFileName().toString()).collect(Collectors.toList());
    } finally {
      System.clearProperty("tfo.help.browser");
    }
  }
}
