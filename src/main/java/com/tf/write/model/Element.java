package com.tf.write.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the document tree: a tag, its attributes and the range of the document text it
 * spans. Leaves (runs, annotation markers) hold the text; branches span their children.
 */
public class Element {

  final XMLDocument document;
  final AttributeMap attributes;
  final List<Element> children = new ArrayList<>();
  Element parent;
  int start;
  int end;

  /**
   * Creates a detached element of a document.
   */
  Element(XMLDocument document, XML$Tag tag, AttributeMap2 attributes) {
    this.document = document;
    this.attributes = new AttributeMap(attributes);
    this.attributes.map.put(ElementUtil.TAG, tag);
    this.attributes.owner = this;
  }

  /** Creates a detached element of a document; a run is a {@link TextRun}. */
  static Element create(XMLDocument document, XML$Tag tag, AttributeMap2 attributes) {
    return tag == XML$Tag.RUN ? new TextRun(document, attributes) : new Element(document, tag, attributes);
  }

  /** Returns the document of this element. */
  public XMLDocument getDocument() {
    return document;
  }

  /** Returns the tag. */
  public XML$Tag getTag() {
    return (XML$Tag) attributes.map.get(ElementUtil.TAG);
  }

  /** Returns the qualified element name, e.g. "w:p". */
  public String getName() {
    return getTag().getName();
  }

  /** Returns the first offset of the element. */
  public int getStartOffset() {
    return start;
  }

  /** Returns the offset after the element. */
  public int getEndOffset() {
    return end;
  }

  /** Returns the element's own attributes, which resolve through its style and ancestors. */
  public AttributeMap getAttributes() {
    return attributes;
  }

  /** Returns the number of children. */
  public int getElementCount() {
    return children.size();
  }

  /** Returns a child. */
  public Element getElement(int index) {
    return children.get(index);
  }

  /** Returns the parent, or null for the root. */
  public Element getParentElement() {
    return parent;
  }

  /** Returns the index of this element in its parent, or -1 for the root. */
  public int getParentIndex() {
    return parent == null ? -1 : parent.children.indexOf(this);
  }

  /**
   * Returns the index of the child that holds an offset: the first child for offsets before it,
   * the last for offsets after it.
   */
  public int getElementIndex(int offset) {
    int n = children.size();
    for (int i = 0; i < n; i++) {
      if (offset < children.get(i).end) {
        return i;
      }
    }
    return n - 1;
  }

  /** Returns whether this element has no children. */
  public boolean isLeaf() {
    return children.isEmpty();
  }

  /** Returns the text the element spans. */
  public String getText() {
    return document.text.substring(start, end);
  }

  /**
   * Returns the value a key gets from this element's style, enclosing paragraph and the
   * document defaults.
   */
  Object resolve(Object key, AttributeValue flag) {
    Style s = attributes.getStyle();
    boolean paragraph = getTag() == XML$Tag.PARAGRAPH;
    Object v = paragraph ? listLevelValue(s, key) : null;
    if (v == null && s != null) {
      v = s.getAttribute(key, AttributeKey.Option, AttributeValue.False);
    }
    if (v != null) {
      return v;
    }
    for (Element p = paragraph ? null : parent; p != null; p = p.parent) {
      if (p.getTag() == XML$Tag.PARAGRAPH) {
        return p.attributes.getAttribute(key, AttributeKey.Option, flag);
      }
    }
    return flag == AttributeValue.True ? document.getStyleSheet().defaults.map.get(key) : null;
  }

  /**
   * Returns a paragraph property of the list level of this paragraph (or of its style), or null.
   */
  private Object listLevelValue(Style s, Object key) {
    Object id = attributes.map.get(ElementUtil.LIST);
    Object level = attributes.map.get(ElementUtil.LIST_LEVEL);
    if (id == null && s != null) {
      id = s.getAttribute(ElementUtil.LIST, AttributeKey.Option, AttributeValue.False);
      level = s.getAttribute(ElementUtil.LIST_LEVEL, AttributeKey.Option, AttributeValue.False);
    }
    ListDefinition list = document.getStyleSheet().getListDefinition(ElementUtil.toInt(id, 0));
    return list == null ? null : list.getLevel(ElementUtil.toInt(level, 0)).getProperties().map.get("w:pPr/" + key);
  }

  /**
   * Returns a deep copy of this subtree for another document.
   */
  Element copy(XMLDocument doc) {
    Element e = create(doc, getTag(), attributes);
    e.start = start;
    e.end = end;
    for (Element c : children) {
      Element cc = c.copy(doc);
      cc.parent = e;
      e.children.add(cc);
    }
    return e;
  }

  /**
   * Adds a child at an index.
   */
  void add(int index, Element child) {
    child.parent = this;
    children.add(index, child);
  }

  @Override
  public String toString() {
    return getName() + "[" + start + "," + end + ")" + children;
  }
}
