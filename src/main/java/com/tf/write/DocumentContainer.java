package com.tf.write;

/**
 * The component of the editor window that contains the document panel.
 */
public interface DocumentContainer extends DocumentPane {
}
