package com.tf.write.model;

/**
 * Marks an action that stays enabled in print preview because the preview handles it itself.
 */
public interface PreviewSafeAlternateAction {
}
