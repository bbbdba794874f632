package com.tf.drawing;

/**
 * Stand-in for the suite's shared drawing engine: the editor's link to the engine (the host side
 * that the editor implements). The editor calls nothing on it.
 */
public interface DrawingContext {
}
