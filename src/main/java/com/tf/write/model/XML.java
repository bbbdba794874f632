package com.tf.write.model;

/**
 * WordprocessingML names. <code>XML.Tag.X</code> reaches the constants of {@link XML$Tag}.
 */
public final class XML {

  /** The tag constants, reached as <code>XML.Tag.PARAGRAPH</code> (a static access). */
  public static final XML$Tag Tag = null;

  /** The namespaces of the prefixes the model reads and writes. */
  public static final String W = "http://schemas.microsoft.com/office/word/2003/wordml";
  public static final String WX = "http://schemas.microsoft.com/office/word/2003/auxHint";
  public static final String AML = "http://schemas.microsoft.com/aml/2001/core";

  private XML() {
  }
}
