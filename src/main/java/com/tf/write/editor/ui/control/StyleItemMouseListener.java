package com.tf.write.editor.ui.control;

import com.tf.write.ActionContext;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

/**
 * The mouse on a style entry: the pointer over it shows the entry's arrow; a click selects the
 * entry and applies its style through the style combo (or clears the formatting, for the clear
 * entry).
 */
class StyleItemMouseListener extends MouseAdapter {

  final StylePreviewPanel item;

  StyleItemMouseListener(StylePreviewPanel item) {
    this.item = item;
  }

  @Override
  public void mouseEntered(MouseEvent e) {
    if (item.getStyle() != null)
      StylePreviewPanel.getArrowPanel(item).setVisible(true);
  }

  @Override
  public void mouseExited(MouseEvent e) {
    if (!item.contains(SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), item)))
      StylePreviewPanel.getArrowPanel(item).setVisible(false);
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    StylesPanel owner = StylePreviewPanel.getOwner(item);
    ActionContext editor = owner.getEditor();
    if (item.getStyle() == null) {
      editor.runAction("ClearFormat", new ActionEvent(owner, ActionEvent.ACTION_PERFORMED, "ClearFormat"));
    } else {
      JComboBox combo = editor.getParaListCombo();
      if (combo != null)
        combo.setSelectedItem(item.getStyle().getName());
    }
    owner.selectItem(item);
  }
}
