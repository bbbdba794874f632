package host;

import jakarta.mail.Session;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * Stand-in for the desktop's mail composer: instead of opening a new mail for the user, it writes
 * that mail, with each file named on the command line attached, as an unsent MIME message into
 * the outbox folder (the system property tfo.outbox, else ~/.tfwrite/outbox), and prints its
 * path.
 */
public final class MailComposer {

  private MailComposer() {
  }

  public static void main(String[] args) throws Exception {
    Path outbox = Paths.get(System.getProperty("tfo.outbox",
        Paths.get(System.getProperty("user.home"), ".tfwrite", "outbox").toString()));
    Files.createDirectories(outbox);
    MimeMessage message = new MimeMessage(Session.getInstance(new Properties()));
    MimeMultipart parts = new MimeMultipart();
    MimeBodyPart text = new MimeBodyPart();
    StringBuilder names = new StringBuilder();
    parts.addBodyPart(text);
    for (String arg : args) {
      File file = new File(arg);
      MimeBodyPart attachment = new MimeBodyPart();
      attachment.attachFile(file);
      parts.addBodyPart(attachment);
      names.append(names.length() == 0 ? "" : ", ").append(file.getName());
    }
    text.setText("Attached: " + names + "\n", "UTF-8");
    message.setSubject(names.toString(), "UTF-8");
    message.setHeader("X-Unsent", "1");
    message.setContent(parts);
    message.saveChanges();
    Path mail = Files.createTempFile(outbox, "mail-", ".eml");
    try (OutputStream out = Files.newOutputStream(mail)) {
      message.writeTo(out);
    }
    System.out.println(mail);
  }
}
