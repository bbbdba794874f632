package com.tf.write.editor.action.ruby;

/**
 * How ruby text is aligned over its base text, with the code of the ruby field's jc switch.
 */
public enum RubyAlign {
  center(0), left(3), right(4), distribute_0_1_0(1), distribute_1_2_1(2);

  /** The value of the field's \* jc switch. */
  final int jc;

  RubyAlign(int jc) {
    this.jc = jc;
  }

  /** Returns the alignment of a jc code; centred for an unknown one. */
  static RubyAlign of(int jc) {
    for (RubyAlign a : values()) {
      if (a.jc == jc) {
        return a;
      }
    }
    return center;
  }
}
