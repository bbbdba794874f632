package com.tf.common.control;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * A combo box model whose items are loaded on first use, e.g. the installed font names. A
 * subclass fills {@link #items} and sets {@link #initialized} the first time
 * {@link #getElementAt(int)} is called; {@link #getSize()} asks for element 0 to trigger that.
 */
public abstract class LazyListModel extends AbstractListModel<Object> implements ComboBoxModel<Object> {

  /** The loaded items. */
  protected List<String> items = new ArrayList<>();

  /** Whether {@link #items} has been loaded. */
  protected boolean initialized;

  private Object selected;

  @Override
  public int getSize() {
    if (!initialized)
      getElementAt(0);
    return items.size();
  }

  @Override
  public Object getSelectedItem() {
    return selected;
  }

  @Override
  public void setSelectedItem(Object item) {
    selected = item;
    fireContentsChanged(this, -1, -1);
  }
}
