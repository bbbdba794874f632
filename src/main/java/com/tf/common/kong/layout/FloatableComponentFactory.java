package com.tf.common.kong.layout;

import javax.swing.JComponent;

/**
 * Supplies the floatable components (toolbars) that a Kong lays out above its centre.
 * @see com.tf.common.kong.Kong#initFloatableComponentContainer()
 */
public interface FloatableComponentFactory {

  /**
   * Returns the floatable components in top-to-bottom order. Each one must carry a name
   * (Component.getName), by which the Kong later shows or hides it.
   */
  JComponent[] createComponents();
}
