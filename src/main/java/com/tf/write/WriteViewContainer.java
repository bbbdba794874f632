package com.tf.write;

import com.tf.write.model.DocumentView;

/**
 * A component that shows a document through a view.
 */
public interface WriteViewContainer {

  /** Returns the view shown. */
  DocumentView getView();
}
