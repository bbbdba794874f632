package com.tf.write.model.util;

import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.EditContext;
import java.util.Locale;

/**
 * The formatting conventions at an editor's caret.
 */
public final class FormatUtil {

  private FormatUtil() {
  }

  /**
   * Returns the locale of the text at the caret (its w:lang), or the default locale.
   */
  public static Locale getLocale(EditContext ec) {
    Object lang = ec.getDocument().getCharacterElement(ec.getCaretPosition()).getAttributes()
        .getAttribute("w:lang", AttributeKey.Option, AttributeValue.True);
    return lang == null ? Locale.getDefault() : Locale.forLanguageTag(lang.toString());
  }
}
