package com.tf.drawing.ui.dlg;

/**
 * Stand-in for the suite's shared drawing engine: the helper for its shape dialogs. The editor
 * only declares a field of this type.
 */
public class DrawingDialogHelper {
}
