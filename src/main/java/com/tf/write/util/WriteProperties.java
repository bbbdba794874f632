package com.tf.write.util;

import java.util.HashMap;

/**
 * The properties of an open document: "file.path" (its path or untitled name),
 * "file.canRead" and "file.canWrite" (Boolean).
 */
public class WriteProperties extends HashMap<String, Object> {

  private static final long serialVersionUID = 1L;

  /**
   * @return the "file.path" property, or null when none is set
   */
  public String getPath() {
    return (String) get("file.path");
  }
}
