/*
 * Runs File, Send as Attachment through the editor's action map, with tfo.mail.command pointing to
 * a host command that writes each message into an outbox folder. The test polls the folder until a
 * non-empty file appears. It then parses that file with Jakarta Mail and checks the attachment's
 * name and its WordML content.
 */
package com.tf.write.editor.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.write.editor.EditorFixture;

import jakarta.mail.Session;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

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
    Path outbox = dir.resolve("outbox");
    // hostCommand passes the outbox path to the composer as a system property.
    System.setProperty("tfo.mail.command", EditorFixture.hostCommand("-Dtfo.outbox=" + outbox, "host.MailComposer"));
    try (EditorFixture f = new EditorFixture(dir, "<w:p><w:r><w:t>Dear reader</w:t></w:r></w:p>")) {
      // The action is taken from the editor's action map and called directly on the event thread,
      // with the edit context as the event source.
      f.onEdt(() -> f.editor().getActions().get("SendAttachedMail")
          .actionPerformed(new ActionEvent(f.editContext(), ActionEvent.ACTION_PERFORMED, "SendAttachedMail")));

      File[] mails = new File[0];
      // Up to 300 polls of 100 ms (30 s); the listing is refreshed only once the outbox exists,
      // and the loop ends when the first file has bytes.
      for (int i = 0; i < 300 && (mails.length == 0 || mails[0].length() == 0); i++) {
        Thread.sleep(100);
        mails = outbox.toFile().exists() ? outbox.toFile().listFiles() : mails;
      }
      assertEquals(1, mails.length);
      // The extra half second gives the composer time to finish writing before the file is parsed.
      Thread.sleep(500);
      MimeMessage mail;
      try (InputStream in = Files.newInputStream(mails[0].toPath())) {
        // A Session built from empty Properties is enough to parse a stored message.
        mail = new MimeMessage(Session.getInstance(new Properties()), in);
      }
      // The attachment is taken as body part index 1, the second part of the multipart content.
      MimeBodyPart attachment = (MimeBodyPart) ((MimeMultipart) mail.getContent()).getBodyPart(1);
      // The attachment is named after the document file with ".tmp" appended.
      assertEquals(f.file().getFileName() + ".tmp", attachment.getFileName());
      String content = new String(attachment.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
      assertTrue(content.contains("<w:t>Dear reader</w:t>"), content);
    } finally {
      // Cleared in finally so that the mail command does not reach other tests.
      System.clearProperty("tfo.mail.command");
    }
  }
}
