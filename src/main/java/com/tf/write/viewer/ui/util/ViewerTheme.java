package com.tf.write.viewer.ui.util;

import java.awt.Color;
import java.awt.Font;

import javax.swing.UIManager;

/**
 * The colors and fonts of the editor's own panels.
 */
public final class ViewerTheme {

  private ViewerTheme() {
  }

  /** @return the background of list-like panels */
  public static Color getBackgroundColor() {
    return UIManager.getColor("List.background");
  }

  /** @return the border of a chosen entry and of panel separators */
  public static Color getBorderColor() {
    return UIManager.getColor("controlShadow");
  }

  /** @return the fill of a chosen swatch or line width */
  public static Color getSelectionColor() {
    return UIManager.getColor("List.selectionBackground");
  }

  /** @return the dashed outline of the focused cell */
  public static Color getFocusColor() {
    return Color.black;
  }

  /** @return the top color of the document area's background gradient */
  public static Color getBackgroundStart() {
    return new Color(0xE8ECF2);
  }

  /** @return the bottom color of the document area's background gradient */
  public static Color getBackgroundEnd() {
    return new Color(0xB8C2D0);
  }

  /** @return the font of style names */
  public static Font getStyleFont() {
    return UIManager.getFont("Label.font");
  }
}
