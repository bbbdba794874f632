package com.tf.write.editor.ui.dlg;

import com.tf.write.model.PageInfo;
import com.tf.write.util.UnitConverter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * Display a preview of the user's column changes.
 */
class ColumnPreviewPanel2 extends JPanel {
	/** The width to use for the preview of the page */
	private static final int PREVIEW_WIDTH = 150;
	/** The height to use for preview of the page */
	private static final int PREVIEW_HEIGHT = 150;
	/** The minimum gap between columns, also the spacing of the text lines */
	private static final int MIN_GAP = 3;
	/** The space between a block of text lines and the columns */
	private static final int RULE_SPACING = 5;

	/** The dialog holding the column settings */
	private InsertColumnDialog settings;

	/** The width of the page in this preview */
    private int previewWidth;
	/** The height of the page in this preview */
    private int previewHeight;

	/** The area covered by the layout sample */
	private Rectangle sampleRect;

	/**
	 * Page size and margins are scaled once, here, so later changes to the page are not reflected.
	 */
	public ColumnPreviewPanel2(InsertColumnDialog settings, PageInfo pageInfo) {
		this.settings = settings;

		previewWidth = toScaled(pageInfo.getWidth());
		previewHeight = toScaled(pageInfo.getHeight());
		sampleRect = new Rectangle(0, 0, previewWidth, previewHeight);

		Insets margins = pageInfo.getMargins();

		if (margins != null) {
			sampleRect.x = toScaled(margins.left);
			sampleRect.y = toScaled(margins.top);
			sampleRect.width -= toScaled(margins.left + margins.right);
			sampleRect.height -= toScaled(margins.top + margins.bottom);
		}
	}

	@Override
	public void paint(Graphics g) {
		// This centers the page in the 150x150 area; a page larger than that gets a negative
		// offset.
		int x = (PREVIEW_WIDTH - previewWidth) / 2;
		int y = (PREVIEW_HEIGHT - previewHeight) / 2;

		drawPage(g, x, y);

		g.setColor(Color.lightGray);
		
		// Define the start and dimensions for the lines
		int previewX = x + sampleRect.x;
		int previewY = y + sampleRect.y;
		int lineHeight = sampleRect.height;
		int ruleCount = 0;
		
		String applyTarget = settings.getApplyTarget();

		// One block of text lines goes above the columns. ruleCount is used as that block's pixel
		// height: a sample 110 high gives ruleCount 35 and columns 110 - 40 = 70 high.
		if (applyTarget.equals("IDS_RANGE_FROM")) {
			ruleCount = (sampleRect.height - RULE_SPACING) / 3;
			lineHeight = sampleRect.height - (ruleCount + RULE_SPACING);
			drawRuleLines(g, previewX, previewY, sampleRect.width, ruleCount);
			previewY += ruleCount + RULE_SPACING;
		} else if (applyTarget.equals("IDS_RANGE_TEXT") || applyTarget.equals("IDS_RANGE_BLOCK")
				|| applyTarget.equals("IDS_RANGE_THIS")) {
			// Text blocks go above and below the columns. A sample 110 high gives ruleCount 26 and
			// columns 110 - 62 = 48 high.
			ruleCount = (sampleRect.height - RULE_SPACING) / 4;
			lineHeight = sampleRect.height - ((ruleCount + RULE_SPACING) * 2);
			drawRuleLines(g, previewX, previewY, sampleRect.width, ruleCount);
			previewY += ruleCount + RULE_SPACING;
			// The lower block starts RULE_SPACING below the bottom of the column area.
			drawRuleLines(g, previewX, previewY + lineHeight + RULE_SPACING, sampleRect.width, ruleCount);
		}

		boolean drawLine = settings.isChecked("IDC_INSERT_LINE");
		int gap;
		int width;

		g.setColor(Color.black);

		int columnCount = (int)settings.getDoubleValue("IDC_COL_COUNT");
		int right = ((x + sampleRect.x) + sampleRect.width);

		// Every column but the last is drawn from its own width and gap fields; the last column
		// fills to the right edge of the sample area.
		for (int i = 0; i < columnCount - 1; i++) {
			width = widthOf("IDC_COL_WIDTH" + i);
			gap = widthOf("IDC_COL_GAP" + i);

			// A gap under MIN_GAP is widened, and the difference comes out of the column width, so
			// the advance stays the same: width 20 and gap 1 become 18 and 3.
			if (gap < MIN_GAP) {
				width -= MIN_GAP - gap;
				gap = MIN_GAP;
			}

			drawRuleLines(g, previewX, previewY, width, lineHeight);
			previewX += width + gap;
			if (drawLine) {
				// The separator line goes at the middle of the gap just passed.
				g.drawLine(previewX - gap / 2, previewY, previewX - gap / 2, previewY + lineHeight);
			}
		}

		drawRuleLines(g, previewX, previewY, right - previewX, lineHeight);		
	}

	private int toScaled(int twips) {
		// The converted value is divided by 11 and rounded to get preview pixels.
		return (int) Math.round(UnitConverter.convertValue(twips, 5, 0) / 11.0f);
	}

	private int widthOf(String fieldName) {
		return toScaled(settings.getSpinValue(fieldName));
	}

	/**
	 * Draw a representation of the page.
	 * @param g the target Graphics object
	 * @param x the x coordinate of the page's origin
	 * @param y the y coordinate of the page's origin
	 */
	private void drawPage(Graphics g, int x, int y) {
		g.setColor(Color.white);
		// The fill starts one pixel inside the outline drawn below.
		g.fillRect(x + 1, y + 1, previewWidth + 1, previewHeight + 1);

		g.setColor(Color.gray);
		g.drawRect(x, y, previewWidth, previewHeight);
	}
	
	/**
	 * Draw horizontal lines representing text.
	 * @param g the target Graphics object
	 * @param x the origin x coordinate
	 * @param y the origin y coordinate
	 * @param width the width of the lines
	 * @param height the height of the area to fill
	 */
	private void drawRuleLines(Graphics g, int x, int y, int width, int height) {
		// Lines are drawn every MIN_GAP pixels, including y + height. A height of 0 still draws
		// one line; a negative height draws none.
		for (int i = y; i <= y + height; i += MIN_GAP) {
			g.drawLine(x, i, x + width, i);
		}
	}

	/**
	 * Get the preferred size of this panel.
	 * @return the size of the panel
	 */
	@Override
	public Dimension getPreferredSize() {
		// The extra 2 pixels leave room for the page outline and the fill, which reach one pixel
		// past the preview size.
		return new Dimension(PREVIEW_WIDTH + 2, PREVIEW_HEIGHT + 2);
	}
	
}
