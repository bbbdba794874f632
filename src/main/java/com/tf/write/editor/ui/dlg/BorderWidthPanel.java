package com.tf.write.editor.ui.dlg;

import com.tf.common.awt.ImageUtil;
import com.tf.write.model.Border2;
import com.tf.write.model.view5.view.BorderPainter;
import com.tf.write.viewer.ui.util.ViewerTheme;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.font.LineMetrics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * This panel displays one border width option for selection by the user.
 */
class BorderWidthPanel extends JPanel {
	/** Gray color */
	protected static final Color grayColor = Color.gray;

    /** The preferred size of the panel */
    private static final Dimension preferredSize = new Dimension(0, 30);

	/** The stroke used to draw the dotted border */
	private static final BasicStroke dashedStroke = new BasicStroke(1.0f,
		BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.0f,
		new float[] { 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f }, 0.0f);

	/** The stroke used to draw the selection frame */
	private static final BasicStroke solidStroke = new BasicStroke(1.0f);

	/** The color to use for the selection rectangle */
	private static final Color selectionColor = ViewerTheme.getSelectionColor();

	/** The border model containing the display attributes */
	private Border2 borderModel;

	/** True if there should be a frame around the panel */
	private boolean showFocus;

	/** True if there should be a dotted border around the panel */
	private boolean showBorder;

	/** All possible border width icons */
	private static ImageIcon[] widthIcons;

	/** Load border width icons */
    static {
		// The strip image is cut into nine 20x20 tiles, left to right; tile i starts at x = 20 *
		// i, so tile 3 starts at x = 60.
		Image image = ImageUtil.getImage("/com/tf/write/images/border_widths.gif");
		Rectangle rect = new Rectangle(0, 0, 20, 20);

		// The size must match the nine cases in getWidthIcon, which index this array from 0 to 8.
		widthIcons = new ImageIcon[9];

		for(int i= 0; i < 9; i++) {
			widthIcons[i] = new ImageIcon(ImageUtil.getSubImage(image, rect));
			rect.setLocation(rect.x + 20, 0);
		}
    }

	/**
	 * Paint the panel based on the width provided by the model.
	 * @param g the target Graphics object
	 */
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		// A disabled panel gets neither the dotted border nor the selection frame, but the border
		// sample is still painted.
		if (isEnabled()) {
			if (showBorder) {
				paintDottedBorder(g);
			}

			if (showFocus) {
				paintFocus(g);
			}
		}

		paintUnitLabel(g);
	}

	/**
	 * Paint the outside rectangle around the current rendition.
	 * @param g the target Graphics object
	 */
	private void paintFocus(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;

		// Save old settings
		Color color = g2.getColor();
		Stroke stroke = g2.getStroke();

		// Paint the frame
		g2.setColor(selectionColor);
		g2.setStroke(solidStroke);
		// The frame sits 2 px in, just inside the dotted border at 1 px, so both can show at once.
		g2.drawRect(2, 2, getWidth() - 4, getHeight() - 4);

		// Restore old settings
		g2.setColor(color);
		g2.setStroke(stroke);
	}

	/**
	 * Paint a dashed line around the item.
	 * @param g the target Graphics object
	 */
	private void paintDottedBorder(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;

		// Save old settings
		Stroke stroke = g2.getStroke();
		Color color = g2.getColor();

		// Paint the dashed line
		g2.setStroke(dashedStroke);
		g2.setColor(Color.BLACK);
		g2.drawRect(1, 1, getWidth() - 2, getHeight() - 2);

		// Restore old settings
		g2.setStroke(stroke);
		g2.setColor(color);
	}

	/**
	 * Return the preferred size of this panel.
	 * @return the preferred dimensions of this panel
	 */
	@Override
	public Dimension getPreferredSize() {
		// Every call returns the same shared instance, so a change to it would affect all these
		// panels. The width of 0 leaves the width to the layout.
		return preferredSize;
	}

	/**
	 * Paint the border sample together with its width icon and unit label.
	 * @param g the target Graphics object
	 */
	private void paintUnitLabel(Graphics g) {
		if (borderModel != null) {
			// The sample band is centered vertically. It starts at x = 40, clear of the icon and
			// the "pt" label, and stops 10 px short of the right edge; on a 200 px panel it covers
			// x = 40 to 190.
			int height = BorderPainter.getBorderHeight(borderModel.style, borderModel.width, 1.0f); 
			Rectangle rect = new Rectangle(40, (getHeight() - height) / 2, getWidth() - 50, height);

			BorderPainter.paintBorder((Graphics2D) g, borderModel, rect);
			
			// A width with no icon draws only the sample, with neither icon nor unit label.
			ImageIcon icon = getWidthIcon(borderModel.width);
			
			if (icon != null) {
				g.setColor(Color.black);
				// Draw the image
				g.drawImage(icon.getImage(), 0, 5, this);

				// Draw the unit
				LineMetrics metrics = g.getFontMetrics().getLineMetrics("pt", g);
				// This centers the text line vertically: with height 30, line height 14 and ascent
				// 11, the baseline is (30 - 14) / 2 + 11 = 19.
				g.drawString("pt", 23, Math.round((getHeight() - metrics.getHeight()) / 2.0f + metrics.getAscent()));
			}
		}
	}

	/**
	 * Create a new BorderWidthPanel.
	 * @param bm A Border2 object containing content information.
	 * @param showFocus Indicates whether a focus rectangle should be shown.
	 * @param showBorder Indicates whether a dotted line border should be shown.
	 */
	BorderWidthPanel(Border2 bm, boolean showFocus, boolean showBorder) {
		this.borderModel = bm;
		this.showFocus = showFocus;
		this.showBorder = showBorder;
		
		setBackground(Color.white);
	}

	/**
	 * Only the nine listed widths have an icon; any other width returns null. The case order
	 * follows the tile order in the strip.
	 */
	private ImageIcon getWidthIcon(int width) {
		switch(width) {
		case 2:
			return widthIcons[0];
		case 4:
			return widthIcons[1];
		case 6:
			return widthIcons[2];
		case 8:
			return widthIcons[3];
		case 12:
			return widthIcons[4];
		case 18:
			return widthIcons[5];
		case 24:
			return widthIcons[6];
		case 36:
			return widthIcons[7];
		case 48:
			return widthIcons[8];
		}
		
		return null;
	}
}
