package com.tf.io;

import java.io.File;

/**
 * A document file named by its path. Documents are local files, so an XFile is a java.io.File;
 * XFUtil opens its streams.
 */
public class XFile extends File {

  public XFile(String path) {
    super(path);
  }
}
