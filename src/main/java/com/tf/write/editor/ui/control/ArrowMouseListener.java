package com.tf.write.editor.ui.control;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on a style entry's arrow opens the entry's menu (modify, delete, new style) below it.
 */
class ArrowMouseListener extends MouseAdapter {

  final StylePreviewPanel item;

  ArrowMouseListener(StylePreviewPanel item) {
    this.item = item;
  }

  @Override
  public void mousePressed(MouseEvent e) {
    new StyleMenu(item).showAt(e.getComponent());
  }
}
