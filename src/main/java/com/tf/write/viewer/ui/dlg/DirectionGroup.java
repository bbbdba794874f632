package com.tf.write.viewer.ui.dlg;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A row of previews of which the user picks one by clicking it, like radio buttons.
 */
public class DirectionGroup {

  /** The number of columns of the column presets: one, two, three, left, right. */
  private static final int[] COLUMNS = {1, 2, 3, 2, 2};

  private final TitledPreviewPanel[] items;
  private int selected = -1;
  private ActionHandler listener;

  /**
   * Constructor
   * @param items the previews, in index order
   */
  public DirectionGroup(TitledPreviewPanel[] items) {
    this.items = items;
    for (int i = 0; i < items.length; i++) {
      final int index = i;
      items[i].addMouseListener(new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
          if (items[index].isEnabled()) {
            setSelectedIndex(index);
            if (listener != null) {
              listener.handleAction();
            }
          }
        }
      });
    }
  }

  /** Sets what is told of the user's picks. */
  public void setListener(ActionHandler listener) {
    this.listener = listener;
  }

  /** Returns the index of the picked preview, -1 for none. */
  public int getSelectedIndex() {
    return selected;
  }

  /** Picks the preview at the index; -1 picks none. */
  public void setSelectedIndex(int index) {
    selected = index;
    for (int i = 0; i < items.length; i++) {
      items[i].setSelected(i == index);
    }
  }

  /** Returns the preview at the index. */
  public TitledPreviewPanel getItem(int index) {
    return items[index];
  }

  /** Returns the number of columns of the column preset at the index, 0 for none. */
  public int getColumnCount(int index) {
    return index >= 0 && index < COLUMNS.length ? COLUMNS[index] : 0;
  }
}
