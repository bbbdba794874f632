package com.tf.common.control;

import javax.swing.JCheckBox;

/**
 * The check box that dialog templates create.
 */
public class TFCheckBox extends JCheckBox {
}
