package com.tf.write.editor;

import java.util.List;

/**
 * Finds the auto-save (.wbf) files left by an editor that did not close, and opens them again.
 */
public interface RecoveryHandler {

  /**
   * Returns the auto-save files of the document (all of its folder's for null), as paths
   * without the ".wbf" extension.
   */
  List<String> findRecoveryFiles(String path);

  /**
   * Lets the user choose which of the files to open again, and opens them.
   * @return true when a document was opened
   */
  boolean recover(String path, List<String> files);
}
