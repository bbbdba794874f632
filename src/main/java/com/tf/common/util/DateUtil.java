package com.tf.common.util;

import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Date;

/**
 * Writes dates as documents store them.
 */
public final class DateUtil {

  private DateUtil() {
  }

  /** Returns the date in UTC as ISO 8601 to the second, e.g. 2024-05-01T09:30:00Z. */
  public static String format(Date date) {
    return DateTimeFormatter.ISO_INSTANT.format(date.toInstant().truncatedTo(ChronoUnit.SECONDS));
  }
}
