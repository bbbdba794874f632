package com.tf.write.viewer.ui.dlg;

import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.DocumentException;
import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.StyleProperty;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.XMLDocument;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.UIManager;

/**
 * Reads the bookmarks of a document from its start and end markers, and adds new ones. Names
 * compare without case; names starting with '_' are hidden bookmarks.
 */
public class BookmarkFinder {

  private final XMLDocument document;
  private final List<BookmarkItem> items = new ArrayList<>();

  /**
   * Constructor
   * @param document the document whose bookmarks are read
   */
  public BookmarkFinder(XMLDocument document) {
    this.document = document;
    refresh();
  }

  /** Reads the bookmarks of the document again. */
  public void refresh() {
    items.clear();
    Map<Object, Element> starts = new HashMap<>();
    for (Element a : document.getElements(0, document.getLength(), XML$Tag.ANNOTATION)) {
      Object id = get(a, StyleProperty.ID);
      Object type = get(a, StyleProperty.TYPE);
      if ("Word.Bookmark.Start".equals(type)) {
        starts.put(id, a);
      } else if ("Word.Bookmark.End".equals(type) && starts.containsKey(id)) {
        Element s = starts.remove(id);
        items.add(new BookmarkItem(String.valueOf(get(s, StyleProperty.NAME)), s.getEndOffset(), a.getStartOffset()));
      }
    }
  }

  private static Object get(Element e, String key) {
    return e.getAttributes().getAttribute(key, AttributeKey.ItselfOrFinal, AttributeValue.False);
  }

  /**
   * Returns the bookmarks as BookmarkItems.
   * @param order 0 by name, 1 by location
   * @param hidden true to list hidden bookmarks too
   */
  public Object[] getBookmarks(int order, boolean hidden) {
    List<BookmarkItem> list = new ArrayList<>();
    for (BookmarkItem b : items) {
      if (hidden || !b.getName().startsWith("_")) {
        list.add(b);
      }
    }
    if (order == 0) {
      list.sort(Comparator.comparing(BookmarkItem::getName, String.CASE_INSENSITIVE_ORDER));
    } else {
      list.sort(Comparator.comparingInt(BookmarkItem::getStart));
    }
    return list.toArray();
  }

  /** Returns the bookmark with the name, or null. */
  public BookmarkItem find(String name) {
    for (BookmarkItem b : items) {
      if (b.getName().equalsIgnoreCase(name)) {
        return b;
      }
    }
    return null;
  }

  /** Returns whether the document has a bookmark with the name. */
  public boolean contains(String name) {
    return find(name) != null;
  }

  /** Returns the innermost bookmark holding the offset, or null. */
  public BookmarkItem findAt(int offset) {
    BookmarkItem found = null;
    for (BookmarkItem b : items) {
      if (b.getStart() <= offset && offset <= b.getEnd()
          && (found == null || b.getEnd() - b.getStart() < found.getEnd() - found.getStart())) {
        found = b;
      }
    }
    return found;
  }

  /**
   * Marks a range of the editor's document as a bookmark.
   * @param ec the editor
   * @param name the bookmark name
   * @param start the first offset marked
   * @param end the offset after the last one marked
   */
  public void addBookmark(EditContext ec, String name, int start, int end) {
    try {
      ec.getDocument().insertBookmark(name, start, end);
    } catch (DocumentException e) {
      UIManager.getLookAndFeel().provideErrorFeedback(ec);
    }
    refresh();
  }
}
