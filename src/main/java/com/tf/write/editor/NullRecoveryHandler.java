package com.tf.write.editor;

import com.tf.write.WriteEditor;

import java.util.Collections;
import java.util.List;

/**
 * The recovery handler where the access list does not allow saving: it finds nothing.
 */
public class NullRecoveryHandler implements RecoveryHandler {

  /** Constructor
   * @param editor the editor
   */
  public NullRecoveryHandler(WriteEditor editor) {
  }

  public List<String> findRecoveryFiles(String path) {
    return Collections.emptyList();
  }

  public boolean recover(String path, List<String> files) {
    return false;
  }
}
