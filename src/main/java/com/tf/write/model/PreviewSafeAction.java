package com.tf.write.model;

/**
 * Marks an action that stays enabled in print preview because it does not change the document.
 */
public interface PreviewSafeAction {
}
