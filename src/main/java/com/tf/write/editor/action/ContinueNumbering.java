package com.tf.write.editor.action;

import com.tf.write.model.Element;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.StyleSheet;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.NumberingDefinitions;
import com.tf.write.model.ListUtil;
import com.tf.write.model.ListMatch;
import com.tf.write.model.EditContext;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;
import java.util.Vector;

/**
 * Class that attaches the selected paragraphs to the previous list numbering,
 * if any exists according to our definition.
 */
public class ContinueNumbering extends EditorAction {

	/**
	 * Constructor
	 */
	public ContinueNumbering() {
	}

	/**
	 * @see com.tf.write.EditorAction#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// Moves the paragraphs of the list at the selection start into a preceding list, at that
		// list's level, and then renumbers.
		EditContext controller = getEditContext(e);
		XMLDocument document = controller.getDocument();
		int parentKind;
		Vector elems;

		StyleSheet numberingDefinitions = document.getStyleSheet();
		int startOffset = controller.getSelectionStart();
		ListMatch parentMatch = ElementUtil.getListMatch(document.getParagraphElement(startOffset).getAttributes(), numberingDefinitions,
				AttributeKey.Option, AttributeValue.True);
		// Preference goes to the nearest earlier paragraph whose list level uses the same number
		// format. Failing that, ListUtil.findList supplies the target.
		ListMatch targetMatch = findPrecedingList(document, numberingDefinitions, startOffset, parentMatch);
		if (targetMatch == null) {
			// no preceding list with the same number format was found
			targetMatch = ListUtil.findList(document, startOffset);
		}
		// no list to continue
		if (targetMatch == null)
			return;

		// Removal, addition and renumbering happen between beginUpdate and endUpdate as a single
		// update.
		document.beginEdit(startOffset);
		
		parentKind = parentMatch.getListId();
		elems = ListUtil.collectParagraphs(document,
				parentKind, parentMatch.getLevel(), startOffset);
		// Paragraphs are taken out of their current list before being added to the target. Both
		// steps use the same collected vector.
		ListUtil.removeFromList(elems, document);

		int targetKind = targetMatch.getListId();
		int targetLevel = targetMatch.getLevel();
		ListUtil.addToList(document, elems, targetKind, targetLevel);
		// Only the target list is renumbered, starting from the selection start.
		ListUtil.applyLists(document, startOffset, java.util.List.of(targetKind));
		document.endEdit();
	}

	/**
	 * Enabled only with the selection start in a list paragraph, the only place the action has
	 * numbering to continue.
	 */
	public int getActionState(ActionContext context) {
		if (!isEnabledState(super.getActionState(context)))
			return 0;
		return context.getCaretInfo().getParagraphAttributes().getListType() == 0 ? 0 : 1;
	}

	/**
	 * 
	 * @param document
	 * @param styleSheet
	 * @param startOffset
	 * @param parentMatch
	 * @return The preceding list element that has the same NumType of the given parentMatch.
	 */
	private ListMatch findPrecedingList(XMLDocument document, StyleSheet styleSheet, int startOffset,
			ListMatch parentMatch) {
		int parentListNumType = ListUtil.getListDefinition(styleSheet, parentMatch)
				.getLevel(parentMatch.getLevel()).getNumberFormat();

		// A paragraph at offset 0 has no predecessor.
		if (startOffset <= 0) {
			return null;
		}

		Element prev = document.getParagraphElement(document.getParagraphElement(startOffset).getStartOffset() - 1);
		int prevOffset = startOffset;
		// The walk goes backwards from the paragraph before the start one. It stops at parent
		// index 0, at a null element, or at the first list paragraph whose number format matches.
		while (null != prev && prev.getParentIndex() > 0) {
			ListMatch prevElemMatch = ElementUtil.getListMatch(prev.getAttributes(), document.getStyleSheet(),
					AttributeKey.Option, AttributeValue.True);

			if (prevElemMatch != null) {
				int prevListNumType = ListUtil.getListDefinition(styleSheet, prevElemMatch)
						.getLevel(prevElemMatch.getLevel()).getNumberFormat();

				if (parentListNumType == prevListNumType) {
					return prevElemMatch;
				} else {
					prevOffset = prev.getStartOffset() - 1;
					prev = document.getParagraphElement(prevOffset);
				}
			} else {
				prevOffset = prev.getStartOffset() - 1;
				prev = document.getParagraphElement(prevOffset);
			}
		}

		return null;
	}
}
