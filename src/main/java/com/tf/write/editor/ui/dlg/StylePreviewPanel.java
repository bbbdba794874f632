/*
 * Draws a 123x123 style preview whose content depends on the current mode. One mode paints a
 * centered text sample and two modes paint dashed corner marks. The other two modes paint the
 * corner marks plus the four side borders through BorderPainter, then fill the space left inside
 * with gray text-like stripes. The borders are wrapped in a CellBorders adapter backed by a static
 * 2x2 sample cell grid. The text position and the cell grid are static, so every instance shares
 * them.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.model.Border2;
import com.tf.write.model.CellBorders;
import com.tf.write.model.view5.view.BorderPainter;
import com.tf.write.model.view5.view.CellBox;
import com.tf.write.resource.Resources;
import com.tf.write.util.UnitConverter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.font.LineMetrics;

import javax.swing.JPanel;

class StylePreviewPanel extends JPanel{

	private static final Dimension PREVIEW_SIZE = new Dimension(123, 123);
	private static final String FONT_PREVIEW_TEXT = Resources.getString("IDS_FONT_PREVIEW_STR_1");
	/**
	 * -1 means the text position has not been measured yet. Because it is static, the first panel
	 * to paint in text mode fixes the position for every later instance, whatever its size or
	 * font.
	 */
	private static int cachedX = -1;
	private static int cachedY = -1;
	private static final Stroke DASHED_STROKE;
	private static final int MARGIN = 9;
	static final int MODE_TEXT = 0;
	static final int MODE_BORDER = 1;
	static final int MODE_BORDER_SAMPLE = 2;
	static final int MODE_CORNERS = 3;
	/**
	 * paint maps mode 3 to paintCornerMarksAlt and mode 4 to paintCornerMarks; both draw the same
	 * marks.
	 */
	static final int MODE_CORNERS_ALT = 4;
	private int mode;
	private Border2[] borders;
	/**
	 * A shared 2x2 grid of sample cells given to each ModelAdapter as its cells.
	 */
	private static CellBox[][] sampleCells = new CellBox[][]{{new CellBox(null, 0, 1, 0, 1, 1), new CellBox(null, 1, 1, 0, 1, 1)},{new CellBox(null, 0, 1, 1, 2, 1), new CellBox(null, 1, 1, 1, 2, 1)}};

	StylePreviewPanel(int initialMode, Border2[] borders){
		// setMode below assigns the real mode and requests a repaint.
		this.mode = 0;
		this.borders = borders;
		this.setBackground(Color.white);
		this.setMode(initialMode);
	}

	void setMode(int mode){
		this.mode = mode;
		this.repaint();
	}

	public void paint(Graphics g){
		super.paint(g);
		// A mode outside 0 to 4 paints only the background.
		switch(this.mode){
			case 0:
				this.paintFontSample(g);
				break;
			case 1:
				this.paintBorders(g, false);
				break;
			case 2:
				this.paintBorderSample(g);
				break;
			case 3:
				this.paintCornerMarksAlt(g);
				break;
			case 4:
				this.paintCornerMarks(g);
		}
	}

	/**
	 * Draws an L of two 9 px dashed lines at each corner. For example, with width 123 the
	 * right-hand marks sit at x = 114.
	 */
	private void drawCornerMarks(Graphics g){
		Graphics2D g2 = (Graphics2D)g;
		Stroke oldStroke = g2.getStroke();
		g2.setStroke(DASHED_STROKE);
		g2.drawLine(0, 9, 9, 9);
		g2.drawLine(9, 0, 9, 9);
		g2.drawLine(this.getWidth() - 9, 9, this.getWidth(), 9);
		g2.drawLine(this.getWidth() - 9, 0, this.getWidth() - 9, 9);
		g2.drawLine(0, this.getHeight() - 9, 9, this.getHeight() - 9);
		g2.drawLine(9, this.getHeight() - 9, 9, this.getHeight());
		g2.drawLine(this.getWidth() - 9, this.getHeight() - 9, this.getWidth(), this.getHeight() - 9);
		g2.drawLine(this.getWidth() - 9, this.getHeight() - 9, this.getWidth() - 9, this.getHeight());
		g2.setStroke(oldStroke);
	}

	private void paintCornerMarks(Graphics g){
		this.drawCornerMarks(g);
	}

	private void paintCornerMarksAlt(Graphics g){
		this.drawCornerMarks(g);
	}

	private void paintBorderSample(Graphics g){
		this.paintBorders(g, true);
		if(this.borders != null){
		}
	}

	private void paintBorders(Graphics g, boolean sampleMode){
		this.drawCornerMarks(g);
		if(this.borders != null){
			// The area is inset by 9 on each side, so a 123 px panel gives a 105x105 area.
			Rectangle area = new Rectangle(9, 9, this.getWidth() - 9 * 2, this.getHeight() - 9 * 2);
			CellBorders borderModel = new StylePreviewPanel.ModelAdapter(this);
			// borders must hold at least four entries. The offsets below treat index 0 as top, 1
			// as left, 2 as bottom and 3 as right.
			borderModel.sides = new Border2[4];
			borderModel.sides[0] = this.borders[0];
			borderModel.sides[1] = this.borders[1];
			borderModel.sides[2] = this.borders[2];
			borderModel.sides[3] = this.borders[3];
			// A null entry in the result means that side has no border and takes no space.
			Rectangle[] borderRects = BorderPainter.computeBorderRects(borderModel, 0, (Graphics2D)g, 1.0F, area, sampleMode, true);
			BorderPainter.paintBorders((Graphics2D)g, 1.0F, borderModel, area, borderRects);
			area.grow(-1, -1);
			int offset;
			if(borderRects[0] != null){
				// Each side shrinks the area by its drawn thickness plus its spacing converted to
				// pixels. For example, a 3 px top border with 2.4 px of spacing gives round(5.4) =
				// 5, so y moves down 5 and the height drops by 5.
				offset = Math.round((float)borderRects[0].height + UnitConverter.convertToPixels(2, borderModel.sides[0].space));
				area.y += offset;
				area.height -= offset;
			}
			if(borderRects[2] != null){
				offset = Math.round((float)borderRects[2].height + UnitConverter.convertToPixels(2, borderModel.sides[2].space));
				area.height -= offset;
			}
			if(borderRects[1] != null){
				offset = Math.round((float)borderRects[1].width + UnitConverter.convertToPixels(2, borderModel.sides[1].space));
				area.x += offset;
				area.width -= offset;
			}
			if(borderRects[3] != null){
				offset = Math.round((float)borderRects[3].width + UnitConverter.convertToPixels(2, borderModel.sides[3].space));
				area.width -= offset;
			}
			this.drawStripes(g, area);
		}
	}

	private void paintFontSample(Graphics g){
		// The position is measured once and then reused on every later paint.
		if(cachedX < 0){
			LineMetrics metrics = g.getFontMetrics().getLineMetrics(FONT_PREVIEW_TEXT, g);
			float textWidth = (float)g.getFontMetrics().stringWidth(FONT_PREVIEW_TEXT);
			// Centers the line box vertically: (height - line height) / 2 + ascent. For example,
			// with height 123, line height 16 and ascent 12 the result is 65.5, rounded to 66.
			float baseline = ((float)this.getHeight() - metrics.getHeight()) / 2.0F + metrics.getAscent();
			cachedX = Math.round(((float)this.getWidth() - textWidth) / 2.0F);
			cachedY = Math.round(baseline);
		}
		g.drawString(FONT_PREVIEW_TEXT, cachedX, cachedY);
	}

	/**
	 * Draws 2 px gray bars every 4 px like lines of text. The first bar is indented by a third of
	 * the width and the last bar stops a third short; for example, a 90 px wide area gives first
	 * and last bars 60 px wide.
	 */
	private void drawStripes(Graphics g, Rectangle area){
		Color oldColor = g.getColor();
		g.setColor(Color.gray);
		for(int y = area.y; y + 2 <= area.y + area.height; y += 4){
			if(y == area.y){
				g.fillRect(area.x + area.width / 3, y, area.width - area.width / 3, 2);
			} else if(y + 6 > area.y + area.height){
				g.fillRect(area.x, y, area.width - area.width / 3, 2);
			} else{
				g.fillRect(area.x, y, area.width, 2);
			}
		}
		g.setColor(oldColor);
	}

	public Dimension getPreferredSize(){
		return PREVIEW_SIZE;
	}

	/**
	 * Returns the array just assigned; no repaint is requested.
	 */
	static Border2[] setBorders(StylePreviewPanel panel, Border2[] borders){
		return panel.borders = borders;
	}

	private static class ModelAdapter extends CellBorders{

		ModelAdapter(StylePreviewPanel panel){
			// Each adapter reads the same static sample grid.
			this.cells = StylePreviewPanel.sampleCells;
		}
	}

	static{
		// One pixel drawn, one pixel skipped, with butt caps and bevel joins.
		DASHED_STROKE = new BasicStroke(1.0F, 0, 2, 0.0F, new float[]{1.0F, 1.0F}, 0.0F);
	}
}
