/*
 * Clicks a hyperlink field in the editor with and without Ctrl, and checks that only the
 * Ctrl-click opens it. The external browser is a host command that tfo.help.browser names, and it
 * appends each opened address to a log file. The web toolbar's OpenHyperlink is checked against
 * the same log. A second test follows a HYPERLINK field with a bookmark switch inside the
 * document.
 */
package com.tf.write.editor.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.tf.write.editor.EditorFixture;
import com.tf.write.model.EditContext;

import java.awt.Desktop;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A click on a hyperlink in the editor only moves the caret; a Ctrl-click opens the link
 * (OpenHyperlink), as does the web toolbar's button, in the browser that tfo.help.browser names,
 * here the stand-in host.Browser logging what it opens. Needs a display (run under xvfb-run)
 * without a desktop browser Java can use.
 */
class OpenHyperlinkTest {

  @Test
  void ctrlClickOpensTheLinkAndAPlainClickDoesNot(@TempDir Path dir) throws Exception {
    // Skipped, not failed, where Java's Desktop supports BROWSE.
    assumeFalse(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
    Path log = dir.resolve("browser.log");
    // hostCommand builds the browser command with the log path passed as a system property.
    System.setProperty("tfo.help.browser", EditorFixture.hostCommand("-Dtfo.browser.log=" + log, "host.Browser"));
    try (EditorFixture f = new EditorFixture(dir, "<w:p>"
        + "<w:r><w:t>See </w:t></w:r><w:r><w:fldChar w:fldCharType=\"begin\"/></w:r>"
        + "<w:r><w:instrText> HYPERLINK \"https://example.org/a.html\" </w:instrText></w:r>"
        + "<w:r><w:fldChar w:fldCharType=\"separate\"/></w:r><w:r><w:t>the page</w:t></w:r>"
        + "<w:r><w:fldChar w:fldCharType=\"end\"/></w:r></w:p>")) {
      // The plain press comes first, so any open it caused would show as an extra line in the log.
      for (int modifiers : new int[] { 0, InputEvent.CTRL_DOWN_MASK }) {
        f.onEdt(() -> {
          EditContext ec = f.editContext();
          try {
            // The click lands 2 pixels right of the start of "page" and half-way down its line,
            // inside the field result.
            Rectangle r = ec.getTextUI().modelToView(ec, f.text().indexOf("page"));
            ec.dispatchEvent(new MouseEvent(ec, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                modifiers | InputEvent.BUTTON1_DOWN_MASK, r.x + 2, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
          } catch (Exception e) {
            // modelToView throws a checked exception, which the event-thread lambda cannot throw,
            // so it is wrapped.
            throw new IllegalStateException(e);
          }
        });
      }
      // Waits up to 30 s (300 polls of 100 ms) for a non-empty log, then one more second so that a
      // late second open would still be logged before the check.
      for (int i = 0; i < 300 && (!Files.exists(log) || Files.size(log) == 0); i++)
        Thread.sleep(100);
      Thread.sleep(1000);
      // Exactly one line is expected: the Ctrl-click opened the link and the plain click did not.
      assertEquals(List.of("https://example.org/a.html"), Files.readAllLines(log));
      // with the caret on the link, the web toolbar shows, and its button opens it too
      assertTrue(EditorFixture.edt(() -> f.editor().getToolbar(10).isShowing()) && f.run("OpenHyperlink"));
      // Waits up to 30 s for the toolbar's open to add a second line.
      for (int i = 0; i < 300 && Files.readAllLines(log).size() < 2; i++)
        Thread.sleep(100);
      assertEquals(List.of("https://example.org/a.html", "https://example.org/a.html"), Files.readAllLines(log));
    } finally {
      // Cleared in finally so that the browser command does not reach other tests.
      System.clearProperty("tfo.help.browser");
    }
  }

  @Test
  void aLinkToABookmarkSelectsTheBookmark(@TempDir Path dir) throws Exception {
    // \l makes the HYPERLINK target the bookmark "target", which wraps the run "marked" in the
    // second paragraph.
    try (EditorFixture f = new EditorFixture(dir, "<w:p><w:r><w:fldChar w:fldCharType=\"begin\"/></w:r>"
        + "<w:r><w:instrText> HYPERLINK \\l \"target\" </w:instrText></w:r>"
        + "<w:r><w:fldChar w:fldCharType=\"separate\"/></w:r><w:r><w:t>go</w:t></w:r>"
        + "<w:r><w:fldChar w:fldCharType=\"end\"/></w:r></w:p><w:p><w:r><w:t>Some </w:t></w:r>"
        + "<aml:annotation aml:id=\"0\" w:type=\"Word.Bookmark.Start\" w:name=\"target\"/><w:r><w:t>marked</w:t></w:r>"
        + "<aml:annotation aml:id=\"0\" w:type=\"Word.Bookmark.End\"/><w:r><w:t> text</w:t></w:r></w:p>")) {
      String text = f.text();
      // The caret is put inside "go" so that OpenHyperlink finds the field.
      f.onEdt(() -> f.editContext().setCaretPosition(text.indexOf("go") + 1));
      assertTrue(f.run("OpenHyperlink"));
      EditContext ec = f.editContext();
      // The text is read once before the jump, so its offsets match the selection bounds.
      assertEquals("marked", EditorFixture.edt(() -> text.substring(ec.getSelectionStart(), ec.getSelectionEnd())));
    }
  }
}
