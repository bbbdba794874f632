package com.tf.write;

import com.tf.common.kong.layout.FloatableComponentFactory;

import javax.swing.JComponent;

/**
 * Hands the editor's eleven toolbars to the Kong, which lays them out above the document.
 */
class WriteFloatableComponentFactory implements FloatableComponentFactory {

  final WriteEditor editor;

  WriteFloatableComponentFactory(WriteEditor editor) {
    this.editor = editor;
  }

  public JComponent[] createComponents() {
    JComponent[] bars = new JComponent[11];
    for (int i = 0; i < bars.length; i++)
      bars[i] = editor.getToolbar(i);
    return bars;
  }
}
