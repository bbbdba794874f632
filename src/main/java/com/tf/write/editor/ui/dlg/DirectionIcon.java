/*
 * Paints a toggle-button icon. It fills five gray bars from the rects table, where each row gives
 * x, y, width and height. It then draws a frame in the button's color with an extra one-pixel
 * right and bottom edge, and restores the previous graphics color afterwards.
 */
package com.tf.write.editor.ui.dlg;

import java.awt.Color;
import java.awt.Graphics;

class DirectionIcon extends SwatchToggleButton
{

	private static final int[][] rects =
	{
	{ 16, 8, 11, 2 },
	{ 9, 12, 18, 2 },
	{ 9, 16, 18, 2 },
	{ 9, 20, 18, 2 },
	{ 9, 24, 11, 2 } };

	DirectionIcon()
	{
	}

	@Override
	protected void paintIcon(Graphics g)
	{
		Color tmpColor = g.getColor();
		g.setColor(GRAY_COLOR);
		for (int i = 0; i < rects.length; i++)
		{
			g.fillRect(rects[i][0], rects[i][1], rects[i][2], rects[i][3]);
		}

		g.setColor(getColor());
		g.drawRect(6, 6, 22, 22);
		g.fillRect(29, 6, 1, 24);
		g.fillRect(6, 29, 24, 1);

		g.setColor(tmpColor);
	}
}// end of DirectionIcon
