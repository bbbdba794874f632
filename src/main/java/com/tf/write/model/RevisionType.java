package com.tf.write.model;

/**
 * The kinds of revisions: tracked insertions, deletions and formatting changes, and comments
 * with the start and end markers of the text they comment on.
 */
public enum RevisionType {
  Insertion, Deletion, Formatting, Comment, CommentStart, CommentEnd
}
