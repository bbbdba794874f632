package com.tf.common.dlg;

/**
 * The title of a group in a dialog's list or tree, e.g. "Headings" above the headings of the
 * document. It is not an item the user can pick.
 */
public class GroupHeader {

  private final String title;

  /** @param title the text shown for the group */
  public GroupHeader(String title) {
    this.title = title;
  }

  @Override
  public String toString() {
    return title;
  }
}
