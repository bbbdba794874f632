package com.tf.write.model;

/**
 * A document that tracks whether it was modified and can be locked for reading.
 */
public interface TrackedDocument extends Document2 {

  /** Returns whether the document changed since it was loaded or saved. */
  boolean isModified();

  /** Sets the modified flag, telling the modified listeners when it flips. */
  void setModified(boolean modified);

  /** Adds a listener of the modified flag. */
  void addModifiedListener(DocumentModifiedListener l);

  /** Removes a listener of the modified flag. */
  void removeModifiedListener(DocumentModifiedListener l);

  /** Returns whether the document may be written over. */
  boolean isSaveable();

  /** Returns whether editing restrictions are enforced. */
  boolean isProtected();

  /** Blocks edits until {@link #readUnlock()}; readers may share the lock. */
  void readLock();

  /** Releases a read lock. */
  void readUnlock();

  /** Returns the revision manager: tracked changes and comments. */
  PositionUtil getRevisionManager();
}
