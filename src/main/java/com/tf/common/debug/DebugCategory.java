package com.tf.common.debug;

/**
 * The parts of the program that log. Each category writes to its own java.util.logging logger,
 * so its output can be filtered in the logging configuration.
 */
public enum DebugCategory {

  /** The word processor. */
  WRITE("com.tf.write");

  /** The logger that receives this category's messages. */
  final java.util.logging.Logger logger;

  DebugCategory(String loggerName) {
    logger = java.util.logging.Logger.getLogger(loggerName);
  }
}
