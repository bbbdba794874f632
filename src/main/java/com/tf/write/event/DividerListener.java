package com.tf.write.event;

import java.util.EventListener;

/**
 * Receives the mouse actions on a divider.
 */
public interface DividerListener extends EventListener {

  void dividerPressed(DividerEvent event);

  void dividerDoubleClicked(DividerEvent event);

  void dividerDragged(DividerEvent event);

  void dividerReleased(DividerEvent event);
}
