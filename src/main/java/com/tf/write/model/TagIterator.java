package com.tf.write.model;

import java.util.List;

/**
 * Walks the elements of one tag in document order, e.g. all paragraphs or sections.
 */
public class TagIterator {

  private final List<Element> elements;
  private int index;

  TagIterator(List<Element> elements) {
    this.elements = elements;
  }

  /** Returns whether the iterator is on an element. */
  public boolean hasCurrent() {
    return index < elements.size();
  }

  /** Returns the element the iterator is on. */
  public Element current() {
    return elements.get(index);
  }

  /** Moves to the next element. */
  public void advance() {
    index++;
  }
}
