package com.tf.drawing;

/**
 * Stand-in for the suite's shared drawing engine: the view of a shape being edited. The editor
 * only remembers the active one.
 */
public interface DrawingView {
}
