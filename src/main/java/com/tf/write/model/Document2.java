package com.tf.write.model;

import com.tf.write.model.event.DocumentListener2;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Position;

/**
 * A text document with offsets, positions that move with edits, listeners and undo.
 */
public interface Document2 {

  /** Returns the number of characters, without the implicit final paragraph mark. */
  int getLength();

  /** Returns text. */
  String getText(int offset, int length) throws DocumentException;

  /** Inserts text with run attributes (null: those of the text at the offset). */
  void insertString(int offset, String s, AttributeMap2 attributes) throws DocumentException;

  /** Removes text. */
  void remove(int offset, int length) throws DocumentException;

  /** Returns a position that moves with the edits. */
  Position createPosition(int offset) throws DocumentException;

  /** Sets a document property. */
  void putProperty(Object key, Object value);

  /** Returns a document property. */
  Object getProperty(Object key);

  /** Returns the story an offset belongs to. */
  StoryType getStoryType(int offset);

  /** Adds a listener of text and attribute changes. */
  void addDocumentListener(DocumentListener2 l);

  /** Removes a document listener. */
  void removeDocumentListener(DocumentListener2 l);

  /** Adds a listener told of each undoable edit (a whole begin/end group). */
  void addUndoListener(UndoableEditListener l);

  /** Removes an undo listener. */
  void removeUndoListener(UndoableEditListener l);
}
