package com.tf.write.model.event;

import java.util.EventListener;

/**
 * Marks a panel that shows an edit context and follows its changes.
 */
public interface EditorListener extends EventListener {
}
