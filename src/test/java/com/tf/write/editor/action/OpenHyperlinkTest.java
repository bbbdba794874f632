package com.tf.write.editor.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.tf.write.WriteApp;
import com.tf.write.WriteEditor;
import com.tf.write.model.EditContext;
import com.tf.write.model.XMLDocument;

import java.awt.Desktop;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A click on a hyperlink in the editor only moves the caret; a Ctrl-click opens the link
 * (OpenHyperlink) in the browser that tfo.help.browser names, here the stand-in host.Browser
 * logging what it opens. Needs a display (run under xvfb-run) without a desktop browser Java can
 * use.
 */
class OpenHyperlinkTest {

  @Test
  void ctrlClickOpensTheLinkAndAPlainClickDoesNot(@TempDir Path dir) throws Exception {
    assumeFalse(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
    String oldHome = System.getProperty("user.home");
    System.setProperty("user.home", dir.toString());
    Path log = dir.resolve("browser.log");
    System.setProperty("tfo.help.browser", System.getProperty("java.home") + File.separator + "bin"
        + File.separator + "java -Dtfo.browser.log=" + log + " -cp " + classPath() + " host.Browser");
    Path file = dir.resolve("link.xml");
    Files.write(file, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><w:wordDocument"
        + " xmlns:w=\"http://schemas.microsoft.com/office/word/2003/wordml\"><w:body><w:p>"
        + "<w:r><w:t>See </w:t></w:r><w:r><w:fldChar w:fldCharType=\"begin\"/></w:r>"
        + "<w:r><w:instrText> HYPERLINK \"https://example.org/a.html\" </w:instrText></w:r>"
        + "<w:r><w:fldChar w:fldCharType=\"separate\"/></w:r><w:r><w:t>the page</w:t></w:r>"
        + "<w:r><w:fldChar w:fldCharType=\"end\"/></w:r></w:p></w:body></w:wordDocument>")
        .getBytes(StandardCharsets.UTF_8));
    AtomicReference<WriteEditor> editor = new AtomicReference<>();
    try {
      SwingUtilities.invokeAndWait(() -> editor.set(WriteApp.openWindow(file.toString())));
      for (int modifiers : new int[] { 0, InputEvent.CTRL_DOWN_MASK }) {
        SwingUtilities.invokeAndWait(() -> {
          EditContext ec = editor.get().getDocumentPane().getCurrentEditor().getEditor();
          try {
            XMLDocument doc = ec.getDocument();
            Rectangle r = ec.getTextUI().modelToView(ec, doc.getText(0, doc.getLength()).indexOf("page"));
            ec.dispatchEvent(new MouseEvent(ec, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                modifiers | InputEvent.BUTTON1_DOWN_MASK, r.x + 2, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
          } catch (Exception e) {
            throw new IllegalStateException(e);
          }
        });
      }
      for (int i = 0; i < 300 && (!Files.exists(log) || Files.size(log) == 0); i++)
        Thread.sleep(100);
      Thread.sleep(1000);
      assertEquals(List.of("https://example.org/a.html"), Files.readAllLines(log));
    } finally {
      if (editor.get() != null)
        SwingUtilities.invokeAndWait(() -> editor.get().getKongWindow().dispose());
      System.clearProperty("tfo.help.browser");
      System.setProperty("user.home", oldHome);
    }
  }

  /** The test's class path, for the browser's own JVM (a test runner may load from URLs). */
  private static String classPath() throws Exception {
    StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
    for (ClassLoader l = OpenHyperlinkTest.class.getClassLoader(); l != null; l = l.getParent())
      if (l instanceof URLClassLoader)
        for (URL u : ((URLClassLoader) l).getURLs())
          cp.append(File.pathSeparator).append(new File(u.toURI()));
    return cp.toString();
  }
}
