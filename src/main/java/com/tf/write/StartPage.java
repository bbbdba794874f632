package com.tf.write;

/**
 * The start page of an editor: the editor window with no document in it.
 */
public final class StartPage {

  private StartPage() {
  }

  /**
   * Shows the start page in the editor: its document is closed and the title cleared.
   * @param context the editor, or null when there is none (nothing is shown)
   * @param show true to show the start page; false leaves the editor as it is
   */
  public static void show(ActionContext context, boolean show) {
    if (context == null || !show)
      return;
    context.getDocumentPane().clearDocument();
    context.updateTitle("");
  }
}
