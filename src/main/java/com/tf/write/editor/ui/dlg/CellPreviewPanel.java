/*
 * Paints a one-line border preview on a white panel. The border described by the Border2 model is
 * drawn horizontally across the middle. When the panel is enabled, a dotted black frame and a
 * focus-colored rectangle can be added around it, according to the two flags fixed at
 * construction. The static block builds the shared strokes, colors and size before any instance is
 * made.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.model.Border2;
import com.tf.write.model.view5.view.BorderPainter;
import com.tf.write.viewer.ui.util.ViewerTheme;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;

import javax.swing.JPanel;

class CellPreviewPanel extends JPanel{

	protected static final Color GRAY_COLOR;
	private static final Dimension PREFERRED_SIZE;
	private Border2 model; // 모델
	private boolean showFocus;
	private boolean showBorder;
	private static final BasicStroke DASH_STROKE;
	private static final BasicStroke PLAIN_STROKE;
	private static final Color FOCUS_COLOR;

	public void paintComponent(Graphics g){
		super.paintComponent(g);
		// The frame and focus rectangle are skipped while the panel is disabled, but the border
		// line itself is still painted.
		if(this.isEnabled()){
         	if (showBorder) {
         		this.paintBorderFrame(g);
         	}
         	if (showFocus) {
         		this.paintFocusRect(g);
         	}
		}
		// Painted last, so the border line lies on top of the frame and the focus rectangle.
		this.paintContent(g);
	}
	
	private void paintFocusRect(Graphics g) {
    Graphics2D g2 = (Graphics2D)g;

    // The color and stroke are restored afterwards so that later painting on the same Graphics is
    // not affected.
    Color c = g2.getColor();
    Stroke s = g2.getStroke();

    g2.setColor( FOCUS_COLOR );
    g2.setStroke( PLAIN_STROKE );
    // Inset by 2 so the rectangle sits just inside the dotted frame, which is drawn at an inset of
    // 1.
    g2.drawRect(2, 2, this.getWidth() - 4, this.getHeight() - 4);
    
    g2.setColor( c );
    g2.setStroke( s );
	}
	
	private void paintBorderFrame(Graphics g){
		Graphics2D g2 = (Graphics2D)g;
		Stroke oldStroke = g2.getStroke();
		Color oldColor = g2.getColor();
		g2.setStroke(DASH_STROKE);
		g2.setColor(Color.BLACK);
		g2.drawRect(1, 1, this.getWidth() - 2, this.getHeight() - 2);
		g2.setStroke(oldStroke);
		g2.setColor(oldColor);
	}

	 /* 
	   정의한 컨트롤의 preferredDimension을 반환한다.
	   * @return Dimension 너비와 높이값을 가지고 있는 오브젝트.
	   * @see java.awt.Component#getPreferredSize()
	   */
	 public Dimension getPreferredSize(){
		 // A width of 0 leaves the width to the layout; only the 30 px height is requested.
		 return PREFERRED_SIZE;
	 }
	 
	/**
	 * 미리보기 선을 그려준다.
	 * 
	 * @param g - graphics.
	 */
	private void paintContent(Graphics g){
		if(this.model != null){
			// The pixel height of the line for the model's style and width, at scale 1.0.
			int contentHeight = BorderPainter.getBorderHeight(this.model.style, this.model.width, 1.0F);
			// Centered vertically with 10 px margins on the left and right; for example, a 30 px
			// high panel and a 4 px line give y = 13.
			Rectangle bounds = new Rectangle(10, (this.getHeight() - contentHeight) / 2, this.getWidth() - 20, contentHeight);
			BorderPainter.paintBorder((Graphics2D)g, this.model, bounds);
		}
	}
	 
	/**
	 * 생성자.
	 * @param model - 모델.
	 * @param showFocus - 포커스 사각형 표시 여부.
	 * @param showBorder - 점선 테두리 표시 여부.
	 */
	CellPreviewPanel(Border2 model, boolean showFocus, boolean showBorder){
		this.model = model;
		this.showFocus = showFocus;
		this.showBorder = showBorder;
		this.setBackground(Color.white);
	}

	static{
		GRAY_COLOR = Color.gray;
		PREFERRED_SIZE = new Dimension(0, 30);
		// Cap 0 and join 2 are butt caps and bevel joins. The dash array of ones alternates 1 px
		// drawn with 1 px skipped.
		DASH_STROKE = new BasicStroke(1.0F, 0, 2, 0.0F, new float[]{1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F}, 0.0F);
		PLAIN_STROKE = new BasicStroke(1.0F);
		FOCUS_COLOR = ViewerTheme.getFocusColor();
	}
}
