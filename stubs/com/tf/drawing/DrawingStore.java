package com.tf.drawing;

/**
 * Stand-in for the suite's shared drawing engine: all drawing data of a document, that is two
 * shape containers (0 the body, 1 the headers and footers) and the pictures.
 */
public class DrawingStore {

  private final DrawingContainer[] containers = { new DrawingContainer(), new DrawingContainer() };
  private final BlipStore blipStore = new BlipStore();

  public DrawingContainer getContainer(int index) {
    return containers[index];
  }

  public BlipStore getBlipStore() {
    return blipStore;
  }
}
