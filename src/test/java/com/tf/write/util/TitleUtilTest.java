/*
 * Runs TitleUtil's static methods on path strings alone, with no files on disk: one test covers
 * names the auto-saver gives recovery files, the other ordinary names.
 */
package com.tf.write.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The window title of a document and of a recovery file made by the auto-saver.
 */
class TitleUtilTest {

  @Test
  void recoveryFileIsTitledAfterItsDocument() {
    assertTrue(TitleUtil.isRecovered("/home/a/report_123012.doc.wbf"));
    assertEquals("report.doc", TitleUtil.getBaseTitle("/home/a/report_123012.doc.wbf"));
    // Backslash separators are split as well, and a name without the numeric suffix loses only the
    // .wbf ending.
    assertEquals("report.doc", TitleUtil.getBaseTitle("C:\\a\\report.doc.wbf"));
    // getTitle keeps the whole file name, suffix and .wbf ending included.
    assertEquals("notes_123012.doc.wbf", TitleUtil.getTitle("/home/a/notes_123012.doc.wbf"));
  }

  @Test
  void documentIsTitledByItsFileName() {
    assertFalse(TitleUtil.isRecovered("/home/a/report.doc"));
    assertEquals("report.doc", TitleUtil.getTitle("/home/a/report.doc"));
    // A bare name with no separator comes back unchanged.
    assertEquals("Document1", TitleUtil.getTitle("Document1"));
  }
}
