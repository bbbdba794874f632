package com.tf.write;

import javax.swing.ActionMap;

/**
 * The action map of an editor: one DisplaySelector under each action id.
 * @see com.tf.write.WriteEditor#initActions()
 */
public class WriteActionMap extends ActionMap {
}
