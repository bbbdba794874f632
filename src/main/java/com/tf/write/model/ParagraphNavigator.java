package com.tf.write.model;

/**
 * Moves the caret by paragraphs: down to the start of the next paragraph, up to the start of the
 * current one or, from there, of the previous one.
 */
public final class ParagraphNavigator {

  /** Moves the caret up. */
  public static final int MOVE_UP = 0;
  /** Moves the caret down. */
  public static final int MOVE_DOWN = 1;
  /** Extends the selection up. */
  public static final int EXTEND_UP = 2;
  /** Extends the selection down. */
  public static final int EXTEND_DOWN = 3;

  private ParagraphNavigator() {
  }

  /**
   * Moves the caret by one paragraph.
   *
   * @param ec the editor
   * @param mode {@link #MOVE_UP}, {@link #MOVE_DOWN}, {@link #EXTEND_UP} or {@link #EXTEND_DOWN}
   * @param modifiers the modifiers of the key event
   */
  public static void move(EditContext ec, int mode, int modifiers) {
    XMLDocument doc = ec.getDocument();
    int dot = ec.getCaretPosition();
    int to;
    if (mode == MOVE_DOWN || mode == EXTEND_DOWN) {
      to = Math.min(doc.getParagraphElement(dot).getEndOffset(), doc.getLength());
    } else {
      to = doc.getParagraphElement(dot).getStartOffset();
      if (to == dot && dot > 0) {
        to = doc.getParagraphElement(dot - 1).getStartOffset();
      }
    }
    if (mode == EXTEND_UP || mode == EXTEND_DOWN) {
      ec.moveCaretPosition(to);
    } else {
      ec.setCaretPosition(to);
    }
  }
}
