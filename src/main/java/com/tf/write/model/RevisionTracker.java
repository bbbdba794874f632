package com.tf.write.model;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * The questions the reviewing commands ask about the revisions of a document, and the listeners
 * told when revisions are accepted, rejected or deleted.
 */
public final class RevisionTracker {

  private final PositionUtil manager;
  private final EventListenerList listeners = new EventListenerList();

  RevisionTracker(PositionUtil manager) {
    this.manager = manager;
  }

  /** Returns whether the document has tracked insertions, deletions or formatting changes. */
  public boolean hasChanges() {
    RevisionRange r = manager.getRevisions();
    return r.hasInsertionsOrDeletions() || r.hasFormattingChanges();
  }

  /** Returns whether the document has comments. */
  public boolean hasComments() {
    return manager.getRevisions().containsType(RevisionType.Comment);
  }

  /** Returns whether a change is shown by the display settings and the reviewer filter. */
  public boolean areChangesShown(XMLDocument doc) {
    for (RevisionItem it : doc.getRevisionManager().getRevisions().list()) {
      if (it.type.ordinal() <= RevisionType.Formatting.ordinal() && doc.getRevisionManager().isShown(it)) {
        return true;
      }
    }
    return false;
  }

  /** Returns whether a comment is shown by the display settings and the reviewer filter. */
  public boolean areCommentsShown(XMLDocument doc) {
    for (RevisionItem it : doc.getRevisionManager().getRevisions().list()) {
      if (it.type == RevisionType.Comment && doc.getRevisionManager().isShown(it)) {
        return true;
      }
    }
    return false;
  }

  /** Returns whether the run or the paragraph at an offset has a formatting change. */
  public boolean hasFormattingAt(int offset) {
    return getFormattingAt(offset) != null;
  }

  /** Returns the formatting change of the run at an offset, else of its paragraph, or null. */
  public RevisionItem getFormattingAt(int offset) {
    XMLDocument doc = manager.document();
    for (Element e = doc.getCharacterElement(offset); e != null; e = e.parent) {
      if (PositionUtil.hasChange(e)) {
        return new RevisionItem(RevisionType.Formatting, e);
      }
    }
    return null;
  }

  /** Adds a listener told after revisions were accepted, rejected or deleted. */
  void addListener(ChangeListener l) {
    listeners.add(ChangeListener.class, l);
  }

  /** Removes a listener. */
  public void removeListener(ChangeListener l) {
    listeners.remove(ChangeListener.class, l);
  }

  void fire() {
    ChangeEvent e = new ChangeEvent(manager.document());
    for (ChangeListener l : listeners.getListeners(ChangeListener.class)) {
      l.stateChanged(e);
    }
  }
}
