package com.tf.write.util;

/**
 * Escapes text pasted into XML markup.
 */
public final class XmlEscape {

  private XmlEscape() {
  }

  /**
   * @return the text with &amp;, &lt;, &gt;, &quot; and &apos; replaced by entities
   */
  public static String escape(String text) {
    StringBuilder b = new StringBuilder(text.length());
    for (char c : text.toCharArray()) {
      switch (c) {
        case '&': b.append("&amp;"); break;
        case '<': b.append("&lt;"); break;
        case '>': b.append("&gt;"); break;
        case '"': b.append("&quot;"); break;
        case '\'': b.append("&apos;"); break;
        default: b.append(c);
      }
    }
    return b.toString();
  }
}
