package com.tf.write.util;

/**
 * The properties a document is loaded with; the same map as {@link WriteProperties}.
 */
public class DocumentProperties extends WriteProperties {

  private static final long serialVersionUID = 1L;
}
