package com.tf.common.i18n;

import java.nio.charset.Charset;

/**
 * Character encodings of text files.
 */
public final class EncodingUtil {

  private EncodingUtil() {
  }

  /** Returns the name of the platform's encoding, used for plain text files. */
  public static String getDefaultEncoding() {
    return Charset.defaultCharset().name();
  }
}
