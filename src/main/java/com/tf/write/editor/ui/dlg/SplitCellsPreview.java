/*
 * Paints a toggle button's icon as gray bars, using a two-column pattern when the button is marked
 * and a one-column pattern otherwise, then restores the previous colour.
 */
package com.tf.write.editor.ui.dlg;

import java.awt.Color;
import java.awt.Graphics;

class SplitCellsPreview extends SwatchToggleButton {
	
	
	/**
	 * Each entry is x, y, width, height for one fillRect; these six bars form a single column.
	 */
	private static final int[][] SINGLE_CELL_RECTS = {
		{14, 7, 15, 2}, // top
		{ 7, 11, 22, 2},
		{ 7, 15, 22, 2},
		{ 7, 19, 22, 2},
		{ 7, 23, 22, 2},
		{ 7, 27, 15, 2}, // bottom
	};
	
	
	/**
	 * Twelve bars in two columns, the left starting at x 7 or 10 and the right at x 19 or 22.
	 */
	private static final int[][] MERGED_CELL_RECTS = {
		{10, 7, 7, 2}, // top
		{22, 7, 7, 2},
		{ 7, 11, 10, 2},
		{19, 11, 10, 2},
		{ 7, 15, 7, 2},
		{19, 15, 7, 2},
		{10, 19, 7, 2},
		{22, 19, 7, 2},
		{ 7, 23, 10, 2},
		{19, 23, 10, 2},
		{ 7, 27, 7, 2}, // bottom
		{19, 27, 7, 2},
	};
	
	
	SplitCellsPreview() {
	}
	
	
	@Override
	protected void paintIcon(final Graphics g) {
		// The colour is saved so the gray does not carry over into later painting with the same
		// Graphics.
		final Color c = g.getColor();
		g.setColor(GRAY_COLOR);
		final int[][] rects = isMarked() ? MERGED_CELL_RECTS : SINGLE_CELL_RECTS;
		for (int i = 0; i < rects.length; i++) {
			g.fillRect(rects[i][0], rects[i][1], rects[i][2], rects[i][3]);
		}
		g.setColor(c);
	}
}
