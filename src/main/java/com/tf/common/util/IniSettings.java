package com.tf.common.util;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The key=value entries of one [section] of an ini file. Saving rewrites only that section and
 * keeps the rest of the file as it is. A read or write failure is logged and changes nothing.
 */
public class IniSettings {

  private final Path path;
  private final String section;
  private final Map<String, String> entries = new LinkedHashMap<>();

  /**
   * @param path the ini file
   * @param section the section name, without brackets
   */
  public IniSettings(String path, String section) {
    this.path = Paths.get(path);
    this.section = section;
  }

  /** Replaces the entries with those of the section in the file. */
  public void load() {
    List<String> lines;
    try {
      lines = readLines();
    } catch (IOException e) {
      Logger.error(DebugCategory.WRITE, e.getMessage(), e);
      return;
    }
    entries.clear();
    boolean inSection = false;
    for (String line : lines) {
      String text = line.trim();
      if (isHeader(text)) {
        inSection = isOwnHeader(text);
      } else if (inSection && !isComment(text)) {
        int eq = text.indexOf('=');
        if (eq > 0) {
          entries.put(text.substring(0, eq).trim(), text.substring(eq + 1).trim());
        }
      }
    }
  }

  /** Writes the entries as the section of the file, after the other sections if it is new. */
  public void save() {
    try {
      Files.write(path, merge(readLines()), StandardCharsets.UTF_8);
    } catch (IOException e) {
      Logger.error(DebugCategory.WRITE, e.getMessage(), e);
    }
  }

  /** Returns the file's lines with the section replaced by the entries. */
  private List<String> merge(List<String> lines) {
    List<String> out = new ArrayList<>();
    boolean inSection = false;
    boolean written = false;
    for (String line : lines) {
      String text = line.trim();
      if (isHeader(text)) {
        inSection = isOwnHeader(text);
        if (inSection && !written) {
          writeSection(out);
          written = true;
        }
      }
      if (!inSection) {
        out.add(line);
      }
    }
    if (!written) {
      writeSection(out);
    }
    return out;
  }

  /** Returns the value of the key, or null when the section has none. */
  public String get(String key) {
    return entries.get(key);
  }

  /** Sets the value of the key; it is written by the next save. */
  public void set(String key, String value) {
    entries.put(key, value);
  }

  private void writeSection(List<String> out) {
    out.add("[" + section + "]");
    for (Map.Entry<String, String> e : entries.entrySet()) {
      out.add(e.getKey() + "=" + e.getValue());
    }
  }

  private List<String> readLines() throws IOException {
    return Files.exists(path) ? Files.readAllLines(path, StandardCharsets.UTF_8) : new ArrayList<>();
  }

  private static boolean isHeader(String text) {
    return text.startsWith("[") && text.endsWith("]");
  }

  private boolean isOwnHeader(String text) {
    return text.substring(1, text.length() - 1).trim().equalsIgnoreCase(section);
  }

  private static boolean isComment(String text) {
    return text.startsWith(";") || text.startsWith("#");
  }
}
