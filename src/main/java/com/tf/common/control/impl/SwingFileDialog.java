package com.tf.common.control.impl;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * A file dialog on a {@link JFileChooser}. It reads the chooser when asked, so the answers follow
 * the chooser's current file and file type.
 */
public class SwingFileDialog extends JDialog implements IFileDialog {

  private final JFileChooser chooser = new JFileChooser();

  /** The extensions of each filter row, in the order given. */
  private final List<String[]> extensions = new ArrayList<>();

  private final List<FileFilter> filters = new ArrayList<>();

  private int option = JFileChooser.CANCEL_OPTION;

  /**
   * @param parent a component in the window that owns the dialog, or null
   * @param title the dialog's title
   * @param type {@link JFileChooser#OPEN_DIALOG} (0) or {@link JFileChooser#SAVE_DIALOG} (1)
   */
  public SwingFileDialog(Component parent, String title, int type) {
    super(parent == null || parent instanceof Window ? (Window) parent
        : SwingUtilities.getWindowAncestor(parent), title, ModalityType.APPLICATION_MODAL);
    chooser.setDialogType(type);
    chooser.addActionListener(e -> {
      option = JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand())
          ? JFileChooser.APPROVE_OPTION : JFileChooser.CANCEL_OPTION;
      setVisible(false);
    });
    getContentPane().add(chooser);
    pack();
    setLocationRelativeTo(parent);
  }

  @Override
  public void setFileFilters(String[][] rows, int selectedIndex) {
    chooser.resetChoosableFileFilters();
    chooser.setAcceptAllFileFilterUsed(false);
    filters.clear();
    extensions.clear();
    for (String[] row : rows) {
      String[] ext = Arrays.copyOfRange(row, 1, row.length);
      FileFilter f = ext.length > 0 ? new FileNameExtensionFilter(row[0], ext)
          : chooser.getAcceptAllFileFilter();
      filters.add(f);
      extensions.add(ext);
      chooser.addChoosableFileFilter(f);
    }
    chooser.setFileFilter(filters.get(selectedIndex));
  }

  @Override
  public void setInitialDirectory(String directory) {
    chooser.setCurrentDirectory(new File(directory));
  }

  @Override
  public void setFile(String file) {
    File f = new File(file);
    chooser.setSelectedFile(f.isAbsolute() ? f : new File(chooser.getCurrentDirectory(), file));
  }

  @Override
  public void setVisible(boolean visible) {
    if (visible)
      option = JFileChooser.CANCEL_OPTION;
    super.setVisible(visible);
  }

  @Override
  public int getSelectedOption() {
    return option;
  }

  /** Returns the chosen file with the extension rule of {@link #getFile()}, or null. */
  public File getSelectedFile() {
    File f = chooser.getSelectedFile();
    if (f == null)
      return null;
    int index = getSelectedFilterIndex();
    if (chooser.getDialogType() != JFileChooser.SAVE_DIALOG || index < 0
        || extensions.get(index).length == 0)
      return f;
    String[] ext = extensions.get(index);
    String name = f.getName().toLowerCase();
    for (String e : ext)
      if (name.endsWith("." + e.toLowerCase()))
        return f;
    return new File(f.getParentFile(), f.getName() + "." + ext[0]);
  }

  @Override
  public String getFile() {
    File f = getSelectedFile();
    return f != null ? f.getName() : null;
  }

  @Override
  public String getDirectory() {
    File f = getSelectedFile();
    return f != null ? f.getAbsoluteFile().getParent() + File.separator : null;
  }

  @Override
  public int getSelectedFilterIndex() {
    return filters.indexOf(chooser.getFileFilter());
  }
}
