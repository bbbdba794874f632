/*
 * Points DocumentPrinter.PRINT_FILE at a PostScript file in the temporary folder, prints a
 * three-page document through the DoPrint and PrintOption actions, and counts the pages written
 * after each print. Each f.answer call supplies the code that answers the dialog before the action
 * that opens it is run.
 */
package com.tf.write.viewer.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.write.editor.EditorFixture;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JFormattedTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The editor's Print command prints the laid-out pages chosen in its print dialog, or in Print
 * Options before it, to the file print service the setting names; those dialogs offer that
 * service as the printer. Needs a display (run under xvfb-run).
 */
class DocumentPrinterTest {

  @Test
  void printsThePagesChosenInTheDialogsToThePostScriptFile(@TempDir Path dir) throws Exception {
    Path ps = dir.resolve("three.ps");
    System.setProperty(DocumentPrinter.PRINT_FILE, ps.toString());
    try (EditorFixture f = new EditorFixture(dir, "<w:p><w:r><w:t>one</w:t><w:br w:type=\"page\"/><w:t>two</w:t>"
        + "<w:br w:type=\"page\"/><w:t>three</w:t></w:r></w:p>")) {
      f.answer(d -> button(d, "Print").doClick());
      f.run("DoPrint");
      assertEquals(3, pages(ps));
      f.answer(d -> {
        try {
          button(d, "Pages").doClick();
          // The page-range field is looked for among the Pages button's siblings in the same
          // container.
          for (Component c : button(d, "Pages").getParent().getComponents())
            if (c instanceof JFormattedTextField) {
              ((JFormattedTextField) c).setText("2");
              // JFormattedTextField commits typed text to its value when it loses focus; no real
              // focus change happens here, so the listeners are called directly.
              for (FocusListener l : c.getFocusListeners())
                l.focusLost(new FocusEvent(c, FocusEvent.FOCUS_LOST));
            }
          button(d, "Print").doClick();
        } finally {
          // The dialog is disposed whether or not the clicks succeed, so no window is left open.
          d.dispose();
        }
      });
      f.run("PrintOption");
      f.answer(d -> button(d, "Cancel").doClick());
      f.run("DoPrint");
      // Cancel printed nothing, so the file still holds the three pages from the first print.
      assertEquals(3, pages(ps));
      f.answer(d -> button(d, "Print").doClick());
      f.run("DoPrint");
      // The range chosen in Print Options carries over to this print dialog, so only page 2 is
      // written.
      assertEquals(1, pages(ps));
      assertTrue(Files.readString(ps, StandardCharsets.ISO_8859_1).contains("<74776f>"), "page 2's text, two");
    } finally {
      System.clearProperty(DocumentPrinter.PRINT_FILE);
    }
  }

  private static long pages(Path ps) throws Exception {
    // Counts the %%Page: comments, one per page under PostScript's document structure conventions;
    // ISO-8859-1 reads any byte without a decoding error.
    return Files.readAllLines(ps, StandardCharsets.ISO_8859_1).stream().filter(l -> l.startsWith("%%Page:")).count();
  }

  private static AbstractButton button(Container c, String text) {
    for (Component k : c.getComponents()) {
      if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
        return (AbstractButton) k;
      // Depth-first: a button nested inside a child is found before later siblings are looked at;
      // null comes back when no button has the label.
      AbstractButton b = k instanceof Container ? button((Container) k, text) : null;
      if (b != null)
        return b;
    }
    return null;
  }
}
