package host;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;

/**
 * Stand-in for the desktop's web browser: instead of showing the addresses named on the command
 * line, it appends each one as a line to a file (the system property tfo.browser.log, else
 * ~/.tfwrite/browser.log).
 */
public final class Browser {

  private Browser() {
  }

  public static void main(String[] args) throws Exception {
    Path log = Paths.get(System.getProperty("tfo.browser.log",
        Paths.get(System.getProperty("user.home"), ".tfwrite", "browser.log").toString()));
    Files.createDirectories(log.toAbsolutePath().getParent());
    Files.write(log, Arrays.asList(args), StandardCharsets.UTF_8, StandardOpenOption.CREATE,
        StandardOpenOption.APPEND);
  }
}
