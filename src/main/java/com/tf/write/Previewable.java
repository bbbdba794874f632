package com.tf.write;

/**
 * Marks a command that shows the document as it will print (print preview).
 */
public interface Previewable {
}
