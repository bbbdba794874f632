package com.tf.write.editor.ui.dlg;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * ColorIcon.
 * 
 */
class ColorIcon implements Icon{
  /** Color */
  private Color c;
  /** Owning dialog */
  final BorderDialog dialog;

  /**
   * Create instance.
   * 
   * @param dialog - owning dialog.
   * @param c - Color.
   */
  public ColorIcon(BorderDialog dialog, Color c){

    this.dialog = dialog;
    this.c = c;
  }

  /*
   * (non-Javadoc)
   * @return height.
   * @see javax.swing.Icon#getIconHeight()
   */
  public int getIconHeight(){

    return 14;
  }

  /*
   * (non-Javadoc)
   * @return width.
   * @see javax.swing.Icon#getIconWidth()
   */
  public int getIconWidth(){

    return 14;
  }

  /**
   * {@inheritDoc}
   */
  public void paintIcon(Component c, Graphics g, int x, int y){

    g.setColor(this.c);
    // Drawn 2 pixels right of x. The outline spans 15x15 pixels, one more than the 14 reported, so
    // it reaches x+16.
    g.fillRect(x + 2, y, getIconWidth(), getIconHeight());
    g.setColor(Color.black);
    g.drawRect(x + 2, y, getIconWidth(), getIconHeight());
  }

  /**
   * Lets subclasses read the private colour.
   */
  static Color getColor(ColorIcon icon){

    return icon.c;
  }
}
