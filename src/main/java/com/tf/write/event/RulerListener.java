package com.tf.write.event;

import java.util.EventListener;

/**
 * Receives the changes the user makes on a ruler.
 */
public interface RulerListener extends EventListener {

  /** The left indent was dragged; the source is the new indent. */
  void onLeftMarginChanged(RulerEvent event);

  /** The right indent was dragged; the source is the new indent. */
  void onRightMarginChanged(RulerEvent event);

  /** The first line indent was dragged; the source is the new indent. */
  void onFirstLineChanged(RulerEvent event);

  /** A tab stop (the source) was set. */
  void onTabStopAdded(RulerEvent event);

  /** A tab stop (the source) was moved from the event's position. */
  void onTabStopMoved(RulerEvent event);

  /** The tab stop at the event's position was dragged off. */
  void onTabStopRemoved(RulerEvent event);

  /** A column border is being dragged. */
  void onColumnDrag(RulerEvent event);

  /** A column border drag ended. */
  void onColumnDragEnd(RulerEvent event);

  /** The tab alignment (the value) for new tab stops was chosen. */
  void setTabAlignment(RulerEvent event);

  /** A drag on the ruler started. */
  void onRulerDragStart(RulerEvent event);

  /** A drag on the ruler ended. */
  void onRulerDragEnd(RulerEvent event);

  /** The drag marker at the event's position is to be shown. */
  void onRulerShow(RulerEvent event);

  /** The drag marker is to be hidden. */
  void onRulerHide(RulerEvent event);
}
