package com.tf.common.control.impl;

/**
 * A modal dialog that asks for a file to open or save.
 */
public interface IFileDialog {

  /**
   * Sets the file types the user can choose from.
   * @param filters one row per type: the description, then its extensions without dots, e.g.
   *     {"PDF (*.pdf)", "pdf"}; a row with no extension accepts every file
   * @param selectedIndex the row chosen at first
   */
  void setFileFilters(String[][] filters, int selectedIndex);

  /** Sets the directory the dialog opens in. */
  void setInitialDirectory(String directory);

  /** Proposes a file name, relative to the current directory, or a full path. */
  void setFile(String file);

  /** Shows the dialog; showing blocks until the user closes it. */
  void setVisible(boolean visible);

  /** Returns 0 when the user approved a file, another value when the dialog was cancelled. */
  int getSelectedOption();

  /**
   * Returns the name of the chosen file, or null. A save gives a name without an extension of
   * the chosen type that type's first extension.
   */
  String getFile();

  /** Returns the chosen file's directory ending with a separator, or null. */
  String getDirectory();

  /** Returns the row of the file type chosen, as passed to {@link #setFileFilters}. */
  int getSelectedFilterIndex();
}
