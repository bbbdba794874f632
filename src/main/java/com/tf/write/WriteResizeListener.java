/*
 * Recomputes the document's zoom whenever the frame's component is resized, using the section's
 * page width and the LanaView's view width.
 */
package com.tf.write;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.write.model.DocumentView;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.view5.LanaView;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Component의 ComponentResized 이벤트에 따라 zoom을 조절하는 Listener.
 */
public class WriteResizeListener extends ComponentAdapter {

	private WriteFrame owner;

	/**
	 *  constructor
	 * 
	 * @param owner WriteFrame
	 */
	protected WriteResizeListener(WriteFrame owner) {
		this.owner = owner;
	}

	public void componentResized(ComponentEvent evt) {
		// Returns early when no document pane, panel or editor exists; only layout mode 11 is
		// handled, and other modes just log an info message.
		boolean isNormalView = true;
		// NoView일 경우.
		if (owner.getDocumentPane() == null || owner.getDocumentPane().getDocumentPanel() == null
				|| owner.getDocumentPane().getDocumentPanel().getEditor() == null) {
			return;
		}
		// NormalView(LanaView)가 아닐 경우에는 지원 못함.
		else if (owner.getDocumentPane().getDocumentPanel().getLayoutMode() != 11) {
			isNormalView = false;
		}

		// A page width of 0 skips the update; otherwise computeZoom's factor is rounded to a whole
		// percent, so 0.876 becomes 88.
		int pageWidth = ElementUtil.getPageWidth( owner.getDocumentPane().getDocumentPanel().getEditor().getDocument().getSectionProperties() );
		if (isNormalView) {
			if( pageWidth != 0 ) {
				EditContext ctx = owner.getDocumentPane().getDocumentPanel().getEditor();
				DocumentView view = ctx.getTextUI().getRootView(ctx).getView(0);
				
				if (view instanceof LanaView) {
					int viewWidth = ((LanaView) view).getViewWidth();
					float newZoom = ((LanaView)view).computeZoom( pageWidth, viewWidth );
			
					owner.getDocumentPane().getDocumentPanel().setZoomPercent(Math.round(newZoom * 100));
				}
				else {
					Logger.warn(DebugCategory.WRITE,
							"[WriteResizeListener] 현재는 LanaView만 가능하다.");
				}
			}
		}
		else {
			Logger.info(DebugCategory.WRITE,
					"[WriteResizeListener] 현재는 Print View Mode만 지원됨.");
		}
	}
}
