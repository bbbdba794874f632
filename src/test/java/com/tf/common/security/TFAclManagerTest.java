package com.tf.common.security;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The shipped policy allows auto-save; an administrator's file overrides it for its own list.
 */
class TFAclManagerTest {

  @AfterEach
  void clearOverride() {
    System.clearProperty("tfo.acl.file");
  }

  @Test
  void shippedPolicyAllowsSave(@TempDir Path dir) {
    System.setProperty("tfo.acl.file", dir.resolve("absent.properties").toString());
    assertEquals(1, TFAclManager.getAcl(2).getState("tools/options/save"));
  }

  @Test
  void fileOverridesShippedPolicy(@TempDir Path dir) throws Exception {
    Path file = dir.resolve("acl.properties");
    Files.write(file, List.of("2.tools/options/save=4", "3.tools/options/save=2"));
    System.setProperty("tfo.acl.file", file.toString());
    assertEquals(4, TFAclManager.getAcl(2).getState("tools/options/save"));
    assertEquals(2, TFAclManager.getAcl(3).getState("tools/options/save"));
  }

  @Test
  void unreadableFileLocksFeatures(@TempDir Path dir) throws Exception {
    // The file cannot be read as UTF-8, as a file the user may not read cannot be read at all.
    Path file = dir.resolve("acl.properties");
    Files.write(file, new byte[] {(byte) 0xff, '\n'});
    System.setProperty("tfo.acl.file", file.toString());
    assertEquals(4, TFAclManager.getAcl(2).getState("tools/options/save"));
  }
}
