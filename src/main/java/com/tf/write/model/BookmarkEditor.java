package com.tf.write.model;

import com.tf.write.viewer.ui.dlg.BookmarkFinder;
import com.tf.write.viewer.ui.dlg.BookmarkItem;

/**
 * Adds and deletes the bookmarks of a document (their start and end markers).
 */
public final class BookmarkEditor {

  private BookmarkEditor() {
  }

  /** Marks the selection of an editor as a bookmark. */
  public static void addBookmark(EditContext ec, String name, BookmarkFinder finder) {
    finder.addBookmark(ec, name, ec.getSelectionStart(), ec.getSelectionEnd());
  }

  /**
   * Removes a bookmark's markers, keeping its text.
   */
  public static void deleteBookmark(XMLDocument doc, String name, BookmarkFinder finder) {
    BookmarkItem item = finder.find(name);
    doc.beginEdit(item.getStart());
    try {
      doc.remove(item.getEnd(), 1);
      doc.remove(item.getStart() - 1, 1);
    } catch (DocumentException e) {
      throw new IllegalStateException(e);
    } finally {
      doc.endEdit();
    }
    finder.refresh();
  }
}
