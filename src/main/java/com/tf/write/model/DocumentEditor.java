package com.tf.write.model;

/**
 * An editor an embedding host can ask for; the embedded viewer offers none.
 */
public interface DocumentEditor {
}
