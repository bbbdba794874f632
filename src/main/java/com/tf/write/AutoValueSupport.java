package com.tf.write;

import com.tf.write.model.EditContext;

/**
 * Formats a document as it is typed (the "as you type" options of AutoCorrectSettings), once
 * attached to its edit context.
 */
public interface AutoValueSupport {

  /** Starts formatting the document of the edit context as it is typed. */
  void attach(EditContext editContext);

  /** Stops formatting the document of the edit context. */
  void detach(EditContext editContext);
}
