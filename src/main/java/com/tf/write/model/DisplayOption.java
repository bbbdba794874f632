package com.tf.write.model;

/**
 * An item of the reviewing display combo: the document after the changes (final) or before them
 * (original), with or without the markup of insertions, deletions and formatting changes.
 */
public enum DisplayOption {
  /** Final showing markup: every change marked. */
  FinalShowingMarkup("Final Showing Markup", false, true),
  /** Final: the changes applied, no markup. */
  Final("Final", false, false),
  /** Original showing markup: every change marked. */
  OriginalShowingMarkup("Original Showing Markup", true, true),
  /** Original: the document before the changes, no markup. */
  Original("Original", true, false);

  private final String label;
  private final boolean original;
  private final boolean markup;

  DisplayOption(String label, boolean original, boolean markup) {
    this.label = label;
    this.original = original;
    this.markup = markup;
  }

  /**
   * Returns the option showing formatting changes and insertions/deletions as given, before or
   * after the changes; null when the two kinds are not both shown or both hidden.
   */
  public static DisplayOption of(boolean formatting, boolean revisions, boolean original) {
    for (DisplayOption o : values()) {
      if (o.markup == formatting && o.markup == revisions && o.original == original) {
        return o;
      }
    }
    return null;
  }

  /** Returns whether formatting changes are shown. */
  public boolean getDisplayMode() {
    return markup;
  }

  /** Returns whether insertions and deletions are shown. */
  public boolean isWholeDocVisible() {
    return markup;
  }

  /** Returns whether the document is shown as it was before the changes. */
  public boolean isOriginal() {
    return original;
  }

  /** Shows a document before or after its changes, as this option says; relays it out on a change. */
  public void applyTo(XMLDocument doc) {
    ReviewDisplaySettings s = doc.getReviewDisplaySettings();
    if (s.isShowOriginal() != original) {
      s.setShowOriginal(original);
      doc.invalidateLayout();
    }
  }

  @Override
  public String toString() {
    return label;
  }
}
