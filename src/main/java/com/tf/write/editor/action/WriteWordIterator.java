package com.tf.write.editor.action;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.write.WriteOptions;
import com.tf.write.model.Attributes;
import com.tf.write.model.BadPositionException;
import com.tf.write.model.DocumentException;
import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.MarkableElement;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.field.FieldException;
import com.tf.write.model.field.FieldReference;
import com.tf.write.model.field.Field;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.FieldRange;
import com.tf.write.model.util.TermUtil;
import com.tf.write.model.util.WordFinder;
import com.tf.write.model.util.WordRange;
import com.tf.xcom.nspeller.SpellPopup;
import com.tf.xcom.nspeller.SpellWordIterator;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.text.Position;

/**
 * The iterator implementation of the write.
 */
public class WriteWordIterator implements SpellWordIterator {
	/** the editor */
	private EditContext editor;

	/** the index, that started to fetch a word */
	private int nextOffset = 0;

	/** the current word range */
	private WordRange currentRange = null;

	/** the current word. */
	private String currentWord = null;

	/** the spelling popup */
	private SpellPopup spellPopup = null;

	/* the caret position when the spell check started */
	private Position startPosition = null;

	/**
	 * Constructor
	 */
	public WriteWordIterator(EditContext editContext) {
		this.editor = editContext;

		try {
			// A mark position moves with the edits made during the check. If creating it fails, it
			// stays null and endSpellCheck puts the caret at offset 0.
			startPosition = editor.getDocument().createPosition(editor.getCaretPosition());
		} catch (BadPositionException ex) {
			Logger.error(DebugCategory.WRITE, ex.getMessage(), ex);
		}
	}

	/**
	 * @return the next word
	 */
	public String nextWord() {
		return fetchWord();
	}

	/* (non-Javadoc)
	 * @see com.tf.xcom.nspeller.SpellWordIterator#onWordAdded(java.lang.String)
	 */
	public void onWordAdded(String word) {
	}

	/**
	 * @return the next word
	 */
	private String fetchWord() {
		// A negative offset means the end of the document was reached; only reset() starts the
		// scan again, at 0.
		if (nextOffset < 0) {
			return null;
		}

		XMLDocument destDoc = editor.getDocument();

		try {
			// Get a word range
			currentRange = WordFinder.findWord(nextOffset, destDoc);

			// If there is a word
			if (currentRange != null) {
				// If the word is in a field
				if (ElementUtil.isInField(destDoc.getElement(currentRange.getStart(), XML$Tag.RUN).getAttributes())) {
					// For a word inside a field, the whole field's displayed text is used,
					// skipping field-marker terms, so the checker sees the field result rather
					// than the single word.
					FieldRange fieldRange = ComplexField.getFieldRange(currentRange.getStart(), destDoc);
					StringBuffer buf = new StringBuffer();
					int currentOffset = fieldRange.start;
					int endOffset = fieldRange.end;

					// While 'currentOffset' is in the field range.
					while (currentOffset < endOffset) {
						// Get the term.
						Element term = destDoc.getElement(currentOffset, XML$Tag.RUN);

						// If the term is not about a field.
						if (ElementUtil.getFieldMarker(term.getAttributes()) == null) {
							try {
								// Append the text of the term.
								buf.append(destDoc.getText(term.getStartOffset(), term.getEndOffset()
										- term.getStartOffset()));
							} catch (BadPositionException ex) {
								Logger.error(DebugCategory.WRITE, ex.getMessage(), ex);
							}
						}

						// Update the current offset.
						currentOffset = term.getEndOffset();
					}

					// Save the field text as the current word.
					currentWord = buf.toString();
				} else {
					// Save the text of the word range as the current word.
					currentWord = destDoc.getText(currentRange.getStart(), currentRange
									.getLength());

					// Get the range start & end offsets.
					StringBuffer buf = new StringBuffer();
					int currentOffset = currentRange.getStart();
					int endOffset = currentRange.getStart() + currentRange.getLength();

					// While the current offset is in the range.
					while (currentOffset < endOffset) {
						// Get the term.
						Element term = destDoc.getElement(currentOffset, XML$Tag.RUN);

						// If the term is not ignored.
						if (!TermUtil.isIgnored(term)) {
							try {
								// Calculate the text range for the term.
								int first = term.getStartOffset();
								// Terms can start before or end after the word range; a term
								// 10..20 around a word 12..18 adds only the text 12..18.
								if (currentOffset > term.getStartOffset()) {
									first = currentOffset;
								}
								int last = term.getEndOffset();
								if (endOffset < term.getEndOffset()) {
									last = endOffset;
								}

								// Get the text for the term and append it.
								buf.append(destDoc.getText(first, last - first));
							} catch (BadPositionException ex) {
								Logger.error(DebugCategory.WRITE, ex.getMessage(), ex);
							}
						}

						// Update the current offset.
						currentOffset = term.getEndOffset();
					}

					// Save the text as the current word.
					currentWord = buf.toString();
				}

				// Update the next offset.
				nextOffset = currentRange.getStart() + currentRange.getLength();
			} else {
				nextOffset = -1;
				currentWord = null;
			}
		} catch (BadPositionException ex) {
			Logger.error(DebugCategory.WRITE, ex.getMessage(), ex);
		}

		// Remove the control characters.
		if (currentWord != null) {
			StringBuffer buf = new StringBuffer(currentWord.length());

			for (int i = 0; i < currentWord.length(); ++i) {
				// Only the first entry of CONTROL_CHARS is removed; any other control characters
				// stay in the word.
				if (currentWord.charAt(i) != XMLDocument.CONTROL_CHARS[0]) {
					buf.append(currentWord.charAt(i));
				}
			}

			currentWord = buf.toString();
		}

		if (WriteOptions.SPELL_MARKING) {
			Element term = destDoc.getCharacterElement(nextOffset);

			if (term != null && term instanceof MarkableElement) {
				((MarkableElement) term).setMarked(true);
			}

			editor.repaint();
		}

		// Return the current word.
		return currentWord;
	}

	/**
	 * Replace the specified word range by the specified word.
	 *
	 * @param word       the word.
	 */
	public void replaceWord(String word) {
		if (currentRange == null) {
			return;
		}

		// The returned offset is shifted by the change in length, so the scan continues right
		// after the replaced text.
		nextOffset = replaceWordAt(word, currentRange.getStart(),
				currentRange.getLength(), editor, nextOffset);
	}

	public static int replaceWordAt(String word, int start, int len,
			 EditContext editContext, int nextOff) {
		// Get the first term of the word range.
		XMLDocument destDoc = editContext.getDocument();
		Element firstTerm = destDoc.getElement(start, XML$Tag.RUN);

		// Get a set for the token.
		Attributes set = null;

		// If the token is in a field
		if (ElementUtil.isInField(firstTerm.getAttributes())) {
			FieldRange fieldRange = ComplexField.getFieldRange(start, destDoc);

			try {
				ComplexField raw = (ComplexField)Field.create(new FieldReference(fieldRange, destDoc),
										destDoc, null);

				if (raw != null) {
					// Formatting is taken from the term just after the field separator, which is
					// the field result; when none is found, the first term of the word supplies
					// it.
					int termIndex = ComplexField.findSeparatorOffset(raw.getPosition(), destDoc, raw.getLevel()) + 1;

					if (termIndex > 0) { // 0: no separator (-1 + 1)
						set = ElementUtil.extractAttributes(destDoc.getElement(termIndex, XML$Tag.RUN).getAttributes(), null);
					}
				}
			} catch (FieldException ex) {
				Logger.error(DebugCategory.WRITE, ex.getMessage(), ex);
			} catch (BadPositionException ex) {
				Logger.error(DebugCategory.WRITE, ex.getMessage(), ex);
			}
		}

		if (set == null) {
			set = ElementUtil.extractAttributes(firstTerm.getAttributes(), null);
		}

		try {
			// Begin a transaction.
			destDoc.beginEdit(editContext.getCaretPosition());

			// Correct the words.
			destDoc.replace(start, len, word, null);

			// Apply the set of the word.
			destDoc.setCharacterAttributes(start, word.length(), set, false);

			// Re-calc the current next offset.
			nextOff += word.length() - len;
		} catch (DocumentException ex) {
			Logger.error(DebugCategory.WRITE, ex.getMessage(), ex);
		} finally {
			// End the transaction.
			destDoc.endEdit();
		}

		return nextOff;
	}

	/**
	 * Replace all matched words by the specified word.
	 *
	 * @param word        the word.
	 */
	public void replaceAllMatches(String word) {
		// If there is no current word.
		if (currentWord == null || currentRange == null) {
			return;
		}

		// If the current word equals to the specified word.
		if (currentWord.equals(word)) {
			return;
		}

		// Get the document.
		XMLDocument destDoc = editor.getDocument();

		// Begin a transaction.
		destDoc.beginEdit(editor.getCaretPosition());

		// The target is saved before reset because each fetchWord call overwrites currentWord.
		String target = currentWord;

		// Reset the iterator of to first word.
		reset();

		// While there is any word.
		while (currentWord != null) {
			// Get te word
			String string = fetchWord();

			// If the word equals to the target word.
			if (string != null && target.equals(string)) {
				// Replace the word.
				replaceWord(word);
			}
		}

		// End the transaction.
		destDoc.endEdit();
	}

	/**
	 * Select the current word range and scroll to visible that range.
	 */
	public void selectAndShow() {
		if (currentRange != null) {
			// Select the text of the word range.
			editor.select(currentRange.getStart(), currentRange.getStart() + currentRange.getLength());
		} else {
			return;
		}

		if (spellPopup != null) {
			try {
				// Get the view of the model.
				Rectangle docRect = editor.getTextUI().modelToView(
						editor, currentRange.getStart());

				if (docRect != null) {
					positionPopup(docRect);
				}
			} catch (DocumentException ex) {
				Logger.debug(DebugCategory.WRITE, ex.getMessage());
			}
		} else {
			Logger.debug(DebugCategory.WRITE, new Throwable().getMessage());
		}
	}

	/**
	 * Position the popup window
	 *
	 * @param docRect   the model view, that popup position.
	 */
	private void positionPopup(Rectangle docRect) {
		if (overlapsPopup(docRect)) {
			Rectangle popupRect = spellPopup.getPopupBounds((Component) editor);
			Rectangle rect = toScreenRect(docRect);

			// The popup goes above the word when it fits on screen there; otherwise it goes just
			// below the word.
			if (rect.y - popupRect.height >= 0) {
				spellPopup.setPopupLocation(
						(Component) editor, popupRect.x,
						rect.y - popupRect.height);
			} else {
				spellPopup.setPopupLocation(
						(Component) editor, popupRect.x, rect.y
								+ rect.height);
			}
		}
	}

	/**
	 * Determine if the specified model view rectangle overlaps the popup window.
	 *
	 * @param docRect   the rectangle
	 */
	private boolean overlapsPopup(Rectangle docRect) {
		Rectangle rect = toScreenRect(docRect);
		Rectangle popupRect = spellPopup.getPopupBounds((Component) editor);

		if (popupRect.intersects(rect)) {
			return true;
		}

		return false;
	}

	/**
	 * Convert the specified model view rectangle to a screen rectangle.
	 *
	 * @param docRect   the model view,
	 */
	private Rectangle toScreenRect(Rectangle docRect) {
		Rectangle screenRect = (Rectangle) docRect.clone();
		screenRect.x += editor.getLocationOnScreen().x;
		screenRect.y += editor.getLocationOnScreen().y;
		// A width of 1 means only the word's starting column is tested for overlap with the popup.
		screenRect.width = 1;

		return screenRect;
	}

	/*
	 * (non-Javadoc)
	 * @see com.tf.xcom.nspeller.SpellWordIterator#reset()
	 */
	public void reset() {
		nextOffset = 0;
	}

	/**
	 * This method must be called, when the spell check is end.
	 * This method restores the caret & hides the spell popup window.
	 **/
	public void endSpellCheck() {
		editor.requestFocusInWindow();

		int off = 0;
		if(startPosition!=null){
			off = startPosition.getOffset();
			startPosition = null;
		}

		// A negative mark offset falls back to the editor's default caret offset.
		if (off>=0) {
			editor.setCaretPosition(off);
		} else {
			int offset = 0;
			editor.setCaretPosition(offset);
		}

		// Spell marks are cleared only while the popup is showing.
		if (spellPopup != null && spellPopup.isPopupVisible()) {
			if (WriteOptions.SPELL_MARKING) {
				editor.getController().getSpellChecker().clear(true);
			}
			spellPopup.hidePopup();
		}
	}

	/* (non-Javadoc)
	 * @see com.tf.xcom.nspeller.SpellWordIterator#getCurrentRangeText()
	 */
	public String getCurrentRangeText() {
		// Requires a current range; before the first word is found, or after replacing a word,
		// this call fails.
		return currentRange.getText();
	}

	/**
	 * Set the spell popup window.
	 *
	 * @param spellPopup the spell popup window
	 */
	public void setPopup(SpellPopup spellPopup) {
		this.spellPopup = spellPopup;
	}
}
