package com.tf.common.debug;

import java.util.logging.Level;

/**
 * Writes log messages of a category at five levels on top of java.util.logging: trace (FINEST),
 * debug (FINE), info (INFO), warn (WARNING) and error (SEVERE).
 */
public final class Logger {

  private Logger() {
  }

  /** Logs a step-by-step message. */
  public static void trace(DebugCategory category, String message) {
    write(category, Level.FINEST, message, null);
  }

  /** Logs a diagnostic message. */
  public static void debug(DebugCategory category, String message) {
    write(category, Level.FINE, message, null);
  }

  /** Logs a diagnostic message with the exception that caused it. */
  public static void debug(DebugCategory category, String message, Throwable cause) {
    write(category, Level.FINE, message, cause);
  }

  /** Logs a normal event. */
  public static void info(DebugCategory category, String message) {
    write(category, Level.INFO, message, null);
  }

  /** Logs a problem the program works around. */
  public static void warn(DebugCategory category, String message) {
    write(category, Level.WARNING, message, null);
  }

  /** Logs a problem the program works around, with the exception that caused it. */
  public static void warn(DebugCategory category, String message, Throwable cause) {
    write(category, Level.WARNING, message, cause);
  }

  /** Logs a failure. */
  public static void error(DebugCategory category, String message) {
    write(category, Level.SEVERE, message, null);
  }

  /** Logs a failure with the exception that caused it. */
  public static void error(DebugCategory category, String message, Throwable cause) {
    write(category, Level.SEVERE, message, cause);
  }

  private static void write(DebugCategory category, Level level, String message, Throwable cause) {
    category.logger.log(level, message, cause);
  }
}
