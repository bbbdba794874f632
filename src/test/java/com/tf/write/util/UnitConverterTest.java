package com.tf.write.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The conversions the dialogs and the panel rest on.
 */
class UnitConverterTest {

  @Test
  void dropCapDistanceBoundsRoundTripThroughCentimetres() {
    // DropCapDialog: 31678 twips shown in cm with 2 decimals, written back as w:hspace twips
    double cm = UnitConverter.convert(31678, 4, 2);
    assertEquals(55.88, cm);
    assertEquals(31680, UnitConverter.toTwips(4, cm));
    assertEquals(1134, UnitConverter.toTwips(4, 2.0));
  }

  @Test
  void inchPointAndPixelAgreeWithTwips() {
    assertEquals(1.0, UnitConverter.convert(1440, 3, 2));
    assertEquals(72.0, UnitConverter.convert(1440, 2, 2));
    assertEquals(1440, UnitConverter.toTwips(3, 1));
    assertEquals(72, UnitConverter.convertToPixels(5, 1440));
    assertEquals(36.0, UnitConverter.convertValue(720, 5, 0));
    assertEquals(200, UnitConverter.toTwips(0, 10));
  }

  @Test
  void dropCapLineHeightIsMeasuredInHalfPoints() {
    // two 12pt lines (480 twips) leave room for a 48 half point (24pt) font
    assertEquals(48.0, UnitConverter.convert(480, 1, 2));
  }
}
