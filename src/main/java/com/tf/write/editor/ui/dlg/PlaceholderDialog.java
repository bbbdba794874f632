/*
 * Declares an empty public class with no fields or methods.
 */
package com.tf.write.editor.ui.dlg;

public class PlaceholderDialog {
}
