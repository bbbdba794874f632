package com.tf.write.editor.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.write.WriteApp;
import com.tf.write.WriteEditor;
import com.tf.write.model.EditContext;

import jakarta.mail.Session;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * File, Send as Attachment as the editor runs it: the document goes to the mail composer that
 * tfo.mail.command names, here the stand-in host.MailComposer writing into an outbox folder.
 * Needs a display (run under xvfb-run).
 */
class SendAttachedMailTest {

  @Test
  void theOutboxMessageHasTheDocumentAttached(@TempDir Path dir) throws Exception {
    String oldHome = System.getProperty("user.home");
    System.setProperty("user.home", dir.toString());
    Path outbox = dir.resolve("outbox");
    System.setProperty("tfo.mail.command", System.getProperty("java.home") + File.separator + "bin"
        + File.separator + "java -Dtfo.outbox=" + outbox + " -cp " + classPath()
        + " host.MailComposer");
    Path file = dir.resolve("letter.xml");
    Files.write(file, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><w:wordDocument"
        + " xmlns:w=\"http://schemas.microsoft.com/office/word/2003/wordml\"><w:body>"
        + "<w:p><w:r><w:t>Dear reader</w:t></w:r></w:p></w:body></w:wordDocument>")
        .getBytes(StandardCharsets.UTF_8));
    AtomicReference<WriteEditor> editor = new AtomicReference<>();
    try {
      SwingUtilities.invokeAndWait(() -> editor.set(WriteApp.openWindow(file.toString())));
      SwingUtilities.invokeAndWait(() -> {
        EditContext ec = editor.get().getDocumentPane().getCurrentEditor().getEditor();
        editor.get().getActions().get("SendAttachedMail")
            .actionPerformed(new ActionEvent(ec, ActionEvent.ACTION_PERFORMED, "SendAttachedMail"));
      });

      File[] mails = new File[0];
      for (int i = 0; i < 300 && (mails.length == 0 || mails[0].length() == 0); i++) {
        Thread.sleep(100);
        mails = outbox.toFile().exists() ? outbox.toFile().listFiles() : mails;
      }
      assertEquals(1, mails.length);
      Thread.sleep(500);
      MimeMessage mail;
      try (InputStream in = Files.newInputStream(mails[0].toPath())) {
        mail = new MimeMessage(Session.getInstance(new Properties()), in);
      }
      MimeBodyPart attachment = (MimeBodyPart) ((MimeMultipart) mail.getContent()).getBodyPart(1);
      assertEquals("letter.xml.tmp", attachment.getFileName());
      String content = new String(attachment.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
      assertTrue(content.contains("<w:t>Dear reader</w:t>"), content);
    } finally {
      if (editor.get() != null)
        SwingUtilities.invokeAndWait(() -> editor.get().getKongWindow().dispose());
      System.clearProperty("tfo.mail.command");
      System.setProperty("user.home", oldHome);
    }
  }

  /** The test's class path, for the composer's own JVM (a test runner may load from URLs). */
  private static String classPath() throws Exception {
    StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
    for (ClassLoader l = SendAttachedMailTest.class.getClassLoader(); l != null; l = l.getParent())
      if (l instanceof URLClassLoader)
        for (URL u : ((URLClassLoader) l).getURLs())
          cp.append(File.pathSeparator).append(new File(u.toURI()));
    return cp.toString();
  }
}
