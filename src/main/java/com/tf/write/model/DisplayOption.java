package com.tf.write.model;

/**
 * An item of the reviewing display combo: which revisions are shown.
 */
public enum DisplayOption {
  /** Final showing markup: every change. */
  FinalShowingMarkup(true, true),
  /** Insertions and deletions only. */
  InsertionsAndDeletions(false, true),
  /** Formatting changes only. */
  FormattingOnly(true, false),
  /** Final: no markup. */
  Final(false, false);

  private final boolean formatting;
  private final boolean revisions;

  DisplayOption(boolean formatting, boolean revisions) {
    this.formatting = formatting;
    this.revisions = revisions;
  }

  /** Returns the option showing formatting changes and insertions/deletions as given. */
  public static DisplayOption of(boolean formatting, boolean revisions) {
    for (DisplayOption o : values()) {
      if (o.formatting == formatting && o.revisions == revisions) {
        return o;
      }
    }
    return null;
  }

  /** Returns whether formatting changes are shown. */
  public boolean getDisplayMode() {
    return formatting;
  }

  /** Returns whether insertions and deletions are shown. */
  public boolean isWholeDocVisible() {
    return revisions;
  }
}
