package com.tf.write.viewer.ui.control.ruler;

/**
 * The characters that fill the space before a tab stop.
 */
public final class TabLeader {

  /**
   * The WordML names of the leaders, indexed by leader code: 0 none, 1 dots, 2 hyphens,
   * 3 underscores, 4 a heavy line, 5 and 6 middle dots (6 is the code the table of contents
   * dialog gives its middle-dot choice).
   */
  public static final String[] LEADER_NAMES = {
      "none", "dot", "hyphen", "underscore", "heavy", "middle-dot", "middle-dot"};

  private TabLeader() {
  }
}
