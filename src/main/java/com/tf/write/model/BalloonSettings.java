/*
 * Keeps the track-changes display options as static fields, so one value per option is shared by
 * every document and editor in the process. Each option starts at the default given here and has a
 * setter and a getter that store and return it directly, with no check, so null is kept as passed.
 * BasicTextUI.getRootView compares getBalloonMode with the mode its layout was built for and lays
 * the document out again when they differ. The setters here only assign, so other options reach
 * the screen only when something lays out or repaints.
 */
package com.tf.write.model;

/**
 * The track-changes options of the user (the options dialog and the reviewing toolbar): how
 * revisions are marked, and when and how balloons are shown.
 */
public final class BalloonSettings {

  /**
   * Read by BasicTextUI on each getRootView call, so a change here discards the cached layout at
   * the next paint, size query or hit test.
   */
  private static BalloonMode balloonMode = BalloonMode.Always;
  private static InsertionMarkValue insertionMark = InsertionMarkValue.Underline;
  private static DeletionMarkValue deletionMark = DeletionMarkValue.Strikethrough;
  private static FormattingMarkValue formattingMark = FormattingMarkValue.None;
  private static LineInDocumentValue changedLinesMark = LineInDocumentValue.OutsideBorder;
  private static ColorValue insertionColor = ColorValue.ByAuthor;
  private static ColorValue deletionColor = ColorValue.ByAuthor;
  private static ColorValue formattingColor = ColorValue.ByAuthor;
  private static ColorValue commentsColor = ColorValue.ByAuthor;
  private static LineInBalloonsValue changedLinesColor = LineInBalloonsValue.Auto;
  /**
   * The width and its unit form a pair: 6.5 is meant in centimetres because of the default unit
   * below.
   */
  private static float preferredWidth = 6.5f;
  private static MeasureUnitMode preferredWidthUnit = MeasureUnitMode.Centimeters;
  private static MarginValue margin = MarginValue.Right;
  private static boolean showLines = true;
  private static PaperSizeValue paperSize = PaperSizeValue.Preserve;

  /**
   * Only static state, so no instance is ever made.
   */
  private BalloonSettings() {
  }

  public static BalloonMode getBalloonMode() {
    return balloonMode;
  }

  /**
   * No listener is told of the change; an editor picks up the new mode the next time it asks for
   * its root view.
   */
  public static void setBalloonMode(BalloonMode mode) {
    balloonMode = mode;
  }

  public static void setInsertionMark(InsertionMarkValue v) {
    insertionMark = v;
  }

  public static void setDeletionMark(DeletionMarkValue v) {
    deletionMark = v;
  }

  public static void setFormattingMark(FormattingMarkValue v) {
    formattingMark = v;
  }

  public static void setChangedLinesMark(LineInDocumentValue v) {
    changedLinesMark = v;
  }

  public static void setInsertionColor(ColorValue v) {
    insertionColor = v;
  }

  public static void setDeletionColor(ColorValue v) {
    deletionColor = v;
  }

  public static void setFormattingColor(ColorValue v) {
    formattingColor = v;
  }

  public static void setCommentsColor(ColorValue v) {
    commentsColor = v;
  }

  public static void setChangedLinesColor(LineInBalloonsValue v) {
    changedLinesColor = v;
  }

  /** Sets the preferred balloon width, in the unit given. */
  public static void setPreferredWidth(float width, MeasureUnitMode unit) {
    // Both are set together so the number never pairs with a stale unit; no conversion happens, so
    // (2.5, Centimeters) is stored as 2.5.
    preferredWidth = width;
    preferredWidthUnit = unit;
  }

  public static void setMargin(MarginValue v) {
    margin = v;
  }

  /** Sets whether lines join the balloons to the text. */
  public static void setShowLines(boolean b) {
    showLines = b;
  }

  public static void setPaperSize(PaperSizeValue v) {
    paperSize = v;
  }

  // The getters let the options dialog show the current settings.

  public static InsertionMarkValue getInsertionMark() {
    return insertionMark;
  }

  public static DeletionMarkValue getDeletionMark() {
    return deletionMark;
  }

  public static FormattingMarkValue getFormattingMark() {
    return formattingMark;
  }

  public static LineInDocumentValue getChangedLinesMark() {
    return changedLinesMark;
  }

  public static ColorValue getInsertionColor() {
    return insertionColor;
  }

  public static ColorValue getDeletionColor() {
    return deletionColor;
  }

  public static ColorValue getFormattingColor() {
    return formattingColor;
  }

  public static ColorValue getCommentsColor() {
    return commentsColor;
  }

  public static LineInBalloonsValue getChangedLinesColor() {
    return changedLinesColor;
  }

  /**
   * Meaningful only with getPreferredWidthUnit, since the number is kept in whatever unit was last
   * given.
   */
  public static float getPreferredWidth() {
    return preferredWidth;
  }

  public static MeasureUnitMode getPreferredWidthUnit() {
    return preferredWidthUnit;
  }

  public static MarginValue getMargin() {
    return margin;
  }

  public static boolean isShowLines() {
    return showLines;
  }

  public static PaperSizeValue getPaperSize() {
    return paperSize;
  }
}
