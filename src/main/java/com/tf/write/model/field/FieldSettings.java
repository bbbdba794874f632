package com.tf.write.model.field;

/**
 * Settings that the dialogs set around a field update.
 */
public final class FieldSettings {

  /**
   * The tab leader of the entries of a table of contents being built, as an index of
   * {@link com.tf.write.viewer.ui.control.ruler.TabLeader#LEADER_NAMES}.
   */
  public static int tabLeader = 1;

  private FieldSettings() {
  }
}
