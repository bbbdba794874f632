/*
 * Saves settings with user.home pointed at a temp directory, changes them in memory, loads, and
 * checks that the saved values came back. Instance fields are checked on the new object;
 * measurementUnit, the dash flag and the last directory are static, so they are checked on the
 * class.
 */
package com.tf.write;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The settings saved to the config directory are the ones loaded from it.
 */
class AutoCorrectSettingsTest {

  @Test
  void savedSettingsLoadBack(@TempDir Path home) {
    String oldHome = System.getProperty("user.home");
    System.setProperty("user.home", home.toString());
    try {
      AutoCorrectSettings saved = new AutoCorrectSettings();
      saved.showTableFullMode = true;
      saved.showStandard = false;
      AutoCorrectSettings.measurementUnit = 6;
      AutoCorrectSettings.setDashAsType(false);
      AutoCorrectSettings.setLastDirectory("/docs");
      saved.save(new JPanel());

      // Set to other values before loading, so a load that did nothing would leave these and fail
      // the checks.
      AutoCorrectSettings.measurementUnit = 3;
      AutoCorrectSettings.setDashAsType(true);
      AutoCorrectSettings.setLastDirectory("/tmp");
      AutoCorrectSettings loaded = new AutoCorrectSettings();
      loaded.load(new JPanel());

      assertTrue(loaded.showTableFullMode);
      assertFalse(loaded.showStandard);
      assertEquals(6, AutoCorrectSettings.measurementUnit);
      assertFalse(AutoCorrectSettings.isDashAsType());
      assertEquals("/docs", AutoCorrectSettings.getLastDirectory());
      // Loading also makes the loaded object the one getInstance returns.
      assertSame(loaded, AutoCorrectSettings.getInstance());
    } finally {
      // Restored so the temp directory does not leak into later tests.
      System.setProperty("user.home", oldHome);
    }
  }
}
