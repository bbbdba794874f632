package com.tf.write.viewer.ui.control;

import javax.swing.JComboBox;

/**
 * A combo box of the editor's tool bars.
 */
public class WriteComboBox extends JComboBox<Object> {

  private static final long serialVersionUID = 1L;
}
