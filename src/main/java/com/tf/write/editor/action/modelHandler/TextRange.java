package com.tf.write.editor.action.modelHandler;

/**
 * A span of document offsets; the length is end minus start.
 */
public interface TextRange {

  /** Returns the start offset. */
  int getStart();

  /** Returns the end offset. */
  int getEnd();

  /** Returns end minus start. */
  int getLength();
}
