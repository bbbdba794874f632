package com.tf.write.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

/**
 * Which document paths count as kept in the system's temporary folder (SendAttachedMail then
 * writes the document to the path itself rather than to a ".tmp" copy).
 */
class WriteFileUtilTest {

  @Test
  void anUntitledNameIsNotTemporaryWhereverTheWorkingFolderIs() {
    String old = System.getProperty("java.io.tmpdir");
    System.setProperty("java.io.tmpdir", System.getProperty("user.dir"));
    try {
      assertFalse(WriteFileUtil.isTemporaryPath("Document1"));
      assertTrue(WriteFileUtil.isTemporaryPath(new File(System.getProperty("user.dir"), "a.xml").getPath()));
    } finally {
      System.setProperty("java.io.tmpdir", old);
    }
  }
}
