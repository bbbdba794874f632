package com.tf.write.editor.ui.dlg;

/**
 * Converts text as the Change Case dialog offers: sentence case, lower, upper, title case,
 * toggled case, half width and full width (kinds 1 to 7). Each character maps to one
 * character, so the text keeps its length.
 */
final class CaseConverter {

  private CaseConverter() {
  }

  /**
   * Returns the text converted.
   * @param text the text
   * @param kind 1 sentence, 2 lower, 3 upper, 4 title, 5 toggle, 6 half width, 7 full width
   */
  static String convert(String text, int kind) {
    StringBuilder sb = new StringBuilder(text.length());
    boolean start = true;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (kind) {
        case 1:
          c = start ? Character.toUpperCase(c) : Character.toLowerCase(c);
          break;
        case 2:
          c = Character.toLowerCase(c);
          break;
        case 3:
          c = Character.toUpperCase(c);
          break;
        case 4:
          c = i == 0 || !Character.isLetterOrDigit(text.charAt(i - 1)) && text.charAt(i - 1) != '\''
              ? Character.toUpperCase(c) : Character.toLowerCase(c);
          break;
        case 5:
          c = Character.isUpperCase(c) ? Character.toLowerCase(c) : Character.toUpperCase(c);
          break;
        case 6:
          c = c == '\u3000' ? ' ' : c >= '\uff01' && c <= '\uff5e' ? (char) (c - 0xfee0) : c;
          break;
        default:
          c = c == ' ' ? '\u3000' : c >= '!' && c <= '~' ? (char) (c + 0xfee0) : c;
          break;
      }
      if (Character.isLetterOrDigit(c)) {
        start = false;
      } else if (c == '.' || c == '!' || c == '?' || c == '\n') {
        start = true;
      }
      sb.append(c);
    }
    return sb.toString();
  }
}
