package com.tf.write.model.field;

import com.tf.write.model.EditContext;
import com.tf.write.model.XMLDocument;

/**
 * A plain argument of a field instruction (a word or a quoted text), and the reading of document
 * text with its fields shown as results.
 */
public class FieldText extends Field {

  private final String text;

  /** Creates an argument with its text (quotes removed). */
  public FieldText(String text) {
    this.text = text;
  }

  @Override
  public String getName() {
    return text;
  }

  @Override
  public String getText(EditContext ec, boolean codes) {
    return text;
  }

  /**
   * Returns the text of a range as it reads: fields give their results, field and bookmark
   * markers are left out.
   */
  public static String getText(int start, int end, EditContext ec) {
    return getText(start, end, ec.getDocument());
  }

  static String getText(int start, int end, XMLDocument doc) {
    String s;
    try {
      s = doc.getText(start, end - start);
    } catch (com.tf.write.model.DocumentException e) {
      throw new FieldException(e.getMessage());
    }
    StringBuilder sb = new StringBuilder();
    // for each field open at this point: whether its instruction is being read
    java.util.ArrayDeque<Boolean> open = new java.util.ArrayDeque<>();
    for (char c : s.toCharArray()) {
      if (c == '\u0013') {
        open.push(true);
      } else if (c == '\u0014' && !open.isEmpty()) {
        open.pop();
        open.push(false);
      } else if (c == '\u0015' && !open.isEmpty()) {
        open.pop();
      } else if (c != '\uFEFF' && c != '\u0014' && c != '\u0015' && !open.contains(true)) {
        sb.append(c);
      }
    }
    return sb.toString();
  }
}
