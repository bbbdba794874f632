/*
 * Resets the selection's character formatting to the default character style, and its paragraph
 * formatting to the default paragraph style when a selected range includes a paragraph's last
 * position; then runs FormatPaste and updates the layout.
 */
package com.tf.write.editor.action;

import com.tf.write.model.XMLDocument;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.DocumentController2;
import com.tf.write.model.TextRange;
import com.tf.write.model.StyleSheet;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.EditContext;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

public class ClearFormat extends EditorAction {
	private static final long serialVersionUID = -977272634982871339L;

	public void actionPerformed(ActionEvent e) {
		EditContext controller = getEditContext(e);
		StyleSheet styleSheet = controller.getStyleSheet();

		// Paragraph formatting is cleared only if needsParagraphMark finds such a position inside
		// a selected range.
		if (needsParagraphMark(controller.getDocument(), controller.getSelectedRanges())) {
			AttributeMap am = new AttributeMap();
			am.addAttribute(ElementUtil.TAG, XML$Tag.PARAGRAPH);
			am.addAttribute(ElementUtil.STYLE, styleSheet.getDefaultParagraphStyle());
			controller.resetParagraphFormat(am);
		}

		AttributeMap am = new AttributeMap();
		am.addAttribute(ElementUtil.TAG, XML$Tag.RUN);
		am.addAttribute(ElementUtil.CHARACTER_STYLE, styleSheet.getDefaultCharacterStyle());
		controller.resetCharacterFormat(am);
		
		ActionContext context = getActionContext(e);
		// FormatPaste is run with the command string ClearFormat and the original source, id and
		// modifiers.
		context.runAction(
				"FormatPaste",
				new ActionEvent(e.getSource(), e.getID(), "ClearFormat",
						e.getModifiers()));

		controller.getController().getLayout().update(controller);
	}	
	
	public boolean isToggleable() {
		return true;
	}


	/**
	 * 
	 * @param document
	 * @param ranges
	 * @return Whether need to clear paragraph formatting.
	 */
	private static boolean needsParagraphMark(XMLDocument document, TextRange[] ranges) {
		// Tests every offset of every range; an offset one before its paragraph's end offset is
		// that paragraph's last position. Example: a paragraph spanning 0 to 10 and a range 5 to
		// 10 check offsets 5 to 9, and 9 == 10 - 1 returns true. An empty range checks nothing.
		int i, start, length;

		for (i = 0; i < ranges.length; i++) {
			start = ranges[i].getStart();
			length = ranges[i].getEnd() - start;
			for (int j = 0; j < length; j++) {
				int paragraphEnd = document.getParagraphElement(start + j).getEndOffset();
				if (paragraphEnd - 1 == start + j) {
					return true;
				}
			}
		}
		return false;
	}
}
