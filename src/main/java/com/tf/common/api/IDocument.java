package com.tf.common.api;

import java.io.IOException;

/**
 * A document as seen by automation: what a script can do with an open document.
 */
public interface IDocument {

  /**
   * Saves the document.
   * @param mode the caller's save request; the editor passes 1 when it saves before closing
   */
  void save(int mode) throws IOException;
}
