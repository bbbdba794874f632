package com.tf.write;

/**
 * The edition of the editor.
 */
public final class WriteEdition {

  private WriteEdition() {
  }

  /**
   * @return true: this is the full edition, with every autocorrect options tab
   */
  public static boolean isFullEdition() {
    return true;
  }
}
