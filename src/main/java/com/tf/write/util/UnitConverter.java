package com.tf.write.util;

/**
 * Converts lengths between units. Units are numbered: 0 pixel (1/72 inch, the unit of Java2D
 * at 100% zoom), 1 half point (the unit of font sizes in WordML), 2 point, 3 inch,
 * 4 centimetre, 5 twip (1/20 point, the unit of the document and its layout), 6 millimetre.
 * AutoCorrectSettings.measurementUnit and WriteConstants.UNIT_LABELS use the same numbers.
 */
public final class UnitConverter {

  /** Twips per unit, indexed by unit number. */
  private static final double[] TWIPS = {20, 10, 20, 1440, 1440 / 2.54, 1, 144 / 2.54};

  private UnitConverter() {
  }

  /**
   * @param value the length in fromUnit
   * @return the length in toUnit, e.g. 1440 twips (5) give 72 pixels (0)
   */
  public static double convertValue(double value, int fromUnit, int toUnit) {
    return value * TWIPS[fromUnit] / TWIPS[toUnit];
  }

  /**
   * Converts twips into a unit shown to the user, rounded to a number of decimals.
   *
   * @param twips the length in twips
   * @param unit the unit to show it in
   * @param decimals the decimals to keep, e.g. 2 gives 55.88 cm for 31678 twips
   */
  public static double convert(double twips, int unit, int decimals) {
    double scale = Math.pow(10, decimals);
    return Math.round(convertValue(twips, 5, unit) * scale) / scale;
  }

  /**
   * @return the length in whole pixels, rounded
   */
  public static int convertToPixels(int unit, double value) {
    return (int) Math.round(convertValue(value, unit, 0));
  }

  /**
   * @return the length in whole twips, rounded, e.g. 1134 for 2 (cm, unit 4)
   */
  public static int toTwips(int unit, double value) {
    return (int) Math.round(convertValue(value, unit, 5));
  }
}
