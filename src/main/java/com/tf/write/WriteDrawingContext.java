package com.tf.write;

import com.tf.drawing.DrawingContext;

/**
 * The editor's link to the drawing engine.
 */
class WriteDrawingContext implements DrawingContext {

  final WriteEditor editor;

  WriteDrawingContext(WriteEditor editor) {
    this.editor = editor;
  }
}
