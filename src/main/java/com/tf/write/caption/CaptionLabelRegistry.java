package com.tf.write.caption;

import java.util.ArrayList;
import java.util.List;

import com.tf.write.viewer.ui.dlg.CaptionLabel;

/**
 * The caption labels of the program: the built-in Equation, Figure and Table (indexes 0 to 2),
 * then those the user adds.
 */
public final class CaptionLabelRegistry {

  private static final List<CaptionLabel> LABELS = new ArrayList<>();

  static {
    for (String name : new String[] {"Equation", "Figure", "Table"}) {
      CaptionLabel label = new CaptionLabel(name);
      label.builtIn = true;
      LABELS.add(label);
    }
  }

  private CaptionLabelRegistry() {
  }

  /**
   * @return all labels, built-in ones first
   */
  public static CaptionLabel[] getLabels() {
    return LABELS.toArray(new CaptionLabel[0]);
  }

  /**
   * @param index e.g. 1 for "Figure", 2 for "Table"
   * @return the name of the label at the index
   */
  public static String getLabelName(int index) {
    return LABELS.get(index).name;
  }

  /**
   * @return the label with the name, or null
   */
  public static CaptionLabel getLabel(String name) {
    for (CaptionLabel label : LABELS) {
      if (label.name.equals(name)) {
        return label;
      }
    }
    return null;
  }

  /**
   * @return true when a label has the name
   */
  public static boolean contains(String name) {
    return getLabel(name) != null;
  }

  /**
   * Adds a label after the others.
   */
  public static void add(CaptionLabel label) {
    LABELS.add(label);
  }

  /**
   * Removes the label with the name.
   */
  public static void remove(String name) {
    LABELS.remove(getLabel(name));
  }
}
