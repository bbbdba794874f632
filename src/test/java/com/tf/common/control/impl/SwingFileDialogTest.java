package com.tf.common.control.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;

import javax.swing.JFileChooser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A save names the file by the file type the user chose: a typed name without that type's
 * extension gets it, and the chosen row is what the dialog reports.
 */
class SwingFileDialogTest {

  private static final String[][] FILTERS = {
      {"Text (*.txt)", "txt"},
      {"PDF (*.pdf)", "pdf"},
      {"All files"}
  };

  @Test
  void saveAppliesExtensionOfChosenFilter(@TempDir Path dir) {
    SwingFileDialog dialog = new SwingFileDialog(null, "Save", JFileChooser.SAVE_DIALOG);
    dialog.setFileFilters(FILTERS, 1);
    dialog.setInitialDirectory(dir.toString());
    dialog.setFile("report");
    assertEquals(1, dialog.getSelectedFilterIndex());
    assertEquals("report.pdf", dialog.getFile());
    assertEquals(dir.toFile().getAbsolutePath() + File.separator, dialog.getDirectory());

    // The user switches to the text type and saves the same typed name: it now saves as text.
    JFileChooser chooser = (JFileChooser) dialog.getContentPane().getComponent(0);
    chooser.setFileFilter(chooser.getChoosableFileFilters()[0]);
    dialog.setFile("report");
    assertEquals(0, dialog.getSelectedFilterIndex());
    assertEquals("report.txt", dialog.getFile());

    // A name already carrying the type's extension, in any case, is kept; a name with another
    // extension still gets the type's one.
    dialog.setFile("Report.TXT");
    assertEquals("Report.TXT", dialog.getFile());
    dialog.setFile("report.v2");
    assertEquals("report.v2.txt", dialog.getFile());

    // A type without extensions leaves the name alone.
    chooser.setFileFilter(chooser.getChoosableFileFilters()[2]);
    dialog.setFile("notes");
    assertEquals("notes", dialog.getFile());
    dialog.dispose();
  }

  @Test
  void openKeepsTheNameAsChosen(@TempDir Path dir) {
    SwingFileDialog dialog = new SwingFileDialog(null, "Open", JFileChooser.OPEN_DIALOG);
    dialog.setFileFilters(FILTERS, 1);
    dialog.setFile(dir.resolve("notes").toString());
    assertEquals("notes", dialog.getFile());
    dialog.dispose();
  }
}
