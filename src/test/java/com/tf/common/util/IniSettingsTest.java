/*
 * Writes ini files under a JUnit temp directory and reads them back through new IniSettings
 * instances, so each check sees what save put on disk, not what an instance holds in memory. One
 * test mixes a foreign section and a comment with the tool's section; the other starts with no
 * file at all.
 */
package com.tf.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * IniSettings keeps its own section across load, change, save and load, and leaves the other
 * sections of the file alone.
 */
class IniSettingsTest {

  @Test
  void roundTripKeepsOtherSection(@TempDir Path dir) throws Exception {
    Path ini = dir.resolve("jcomposer.ini");
    Files.write(ini, ("[Other]\nkeep=me\n; a comment\n[JComposer]\nwidth=640\nheight=480\n")
        .getBytes(StandardCharsets.UTF_8));

    IniSettings settings = new IniSettings(ini.toString(), "JComposer");
    settings.load();
    assertEquals("640", settings.get("width"));
    // One existing key is changed and one new key is added, so the reload checks both an update
    // and an insertion, with height left as it was.
    settings.set("width", "800");
    settings.set("font", "Serif");
    settings.save();

    IniSettings reloaded = new IniSettings(ini.toString(), "JComposer");
    reloaded.load();
    assertEquals("800", reloaded.get("width"));
    assertEquals("480", reloaded.get("height"));
    assertEquals("Serif", reloaded.get("font"));

    IniSettings other = new IniSettings(ini.toString(), "Other");
    other.load();
    assertEquals("me", other.get("keep"));
    // Read from the raw file, since a comment is not a setting that get can return.
    assertTrue(Files.readAllLines(ini).contains("; a comment"));
  }

  @Test
  void saveAddsMissingSection(@TempDir Path dir) throws Exception {
    Path ini = dir.resolve("new.ini");
    IniSettings settings = new IniSettings(ini.toString(), "JComposer");
    // load runs on a file that does not exist yet, and save is expected to create it with the
    // section.
    settings.load();
    settings.set("a", "1");
    settings.save();

    IniSettings reloaded = new IniSettings(ini.toString(), "JComposer");
    reloaded.load();
    assertEquals("1", reloaded.get("a"));
  }
}
