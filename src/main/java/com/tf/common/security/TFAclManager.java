package com.tf.common.security;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.common.manager.AppManager;
import com.tf.common.security.acl.Acl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

/**
 * Reads the administrator's access lists. The program ships acl.properties next to this class;
 * an acl.properties file in the user's config directory, or the file named by the system
 * property tfo.acl.file, overrides its entries. Each entry is "list.feature=state", e.g.
 * "2.tools/options/save=1" for list 2, the word processor. The files are read on every call, so
 * a changed policy applies to the next check.
 */
public final class TFAclManager {

  private TFAclManager() {
  }

  /** Returns the access list with the number; a list the files do not name allows everything. */
  public static Acl getAcl(int list) {
    Properties all = new Properties();
    try (InputStream in = TFAclManager.class.getResourceAsStream("acl.properties")) {
      if (in != null) {
        all.load(in);
      }
      File override = overrideFile();
      if (override.isFile()) {
        try (Reader r = Files.newBufferedReader(override.toPath(), StandardCharsets.UTF_8)) {
          all.load(r);
        }
      }
    } catch (IOException e) {
      Logger.error(DebugCategory.WRITE, e.getMessage(), e);
      // A policy that cannot be read shows every feature locked (4) rather than allowed.
      return new Acl(new Properties()) {
        @Override
        public int getState(String key) {
          return 4;
        }
      };
    }
    Properties states = new Properties();
    String prefix = list + ".";
    for (String key : all.stringPropertyNames()) {
      if (key.startsWith(prefix)) {
        states.setProperty(key.substring(prefix.length()), all.getProperty(key));
      }
    }
    return new Acl(states);
  }

  private static File overrideFile() {
    String named = System.getProperty("tfo.acl.file");
    if (named != null) {
      return new File(named);
    }
    return new File(String.valueOf(AppManager.getInstance().getConfigDirectory()), "acl.properties");
  }
}
