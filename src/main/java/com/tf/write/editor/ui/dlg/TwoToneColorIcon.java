package com.tf.write.editor.ui.dlg;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/**
 * TwoToneColorIcon.
 * 
 */
class TwoToneColorIcon extends ColorIcon {

  /** Owning dialog */
  final BorderDialog ownerDialog;

  /**
   * Create instance.
   * 
   * @param dialog - owning dialog.
   * @param c - Color.
   */
  public TwoToneColorIcon(BorderDialog dialog, Color c){

    super(dialog, c);
    ownerDialog = dialog;
  }

  /*
   * @see ColorIcon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
   */
  public void paintIcon(Component c, Graphics g, int x, int y){

    // Upper half in the icon colour, lower half painted over in blue. A height of 14 gives 7 blue
    // rows starting at y+7.
    g.setColor(ColorIcon.getColor(this));
    g.fillRect(x + 2, y, getIconWidth(), getIconHeight());
    g.setColor(Color.blue);
    g.fillRect( x + 2, y + getIconHeight()/2, getIconWidth(), getIconHeight()/2 );
    g.setColor(Color.black);
    g.drawRect(x + 2, y, getIconWidth(), getIconHeight());
  }
}
