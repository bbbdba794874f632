package com.tf.write.model.event;

import java.util.EventListener;

/**
 * Told by a document controller when the caret moved, so that what shows the caret's style can
 * follow it.
 */
public interface ModelListener extends EventListener {

  /** Shows the state at the caret again. */
  void updatePreview();
}
