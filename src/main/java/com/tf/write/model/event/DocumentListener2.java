package com.tf.write.model.event;

import java.util.EventListener;

/**
 * Told of every change of a document.
 */
public interface DocumentListener2 extends EventListener {

  /** Text was inserted. */
  void insertUpdate(DocumentEvent2 e);

  /** Text was removed. */
  void removeUpdate(DocumentEvent2 e);

  /** Attributes or structure changed. */
  void changeUpdate(DocumentEvent2 e);
}
