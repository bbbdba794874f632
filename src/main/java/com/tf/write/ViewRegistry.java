package com.tf.write;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The editors open in this program, in the order they opened.
 */
public final class ViewRegistry {

  private static final List<ActionContext> EDITORS = new CopyOnWriteArrayList<>();

  private ViewRegistry() {
  }

  /** Adds an editor once its user interface exists. */
  public static void register(ActionContext editor) {
    EDITORS.add(editor);
  }

  /** Removes a closed editor. */
  public static void unregister(ActionContext editor) {
    EDITORS.remove(editor);
  }

  /** Returns the open editors, oldest first. */
  public static List<ActionContext> getEditors() {
    return EDITORS;
  }
}
