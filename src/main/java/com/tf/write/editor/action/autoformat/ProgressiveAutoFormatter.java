/*
 * Formats text as the user types. formatAt records the caret, collects ranges of eligible
 * paragraphs inside the element at the caret, and runs the rules over each range cut off at the
 * caret. applyCandidate then applies only a candidate whose match ends exactly at the caret,
 * inside a beginEdit/endEdit pair. addDefaultRules takes its rules from the as-you-type switches
 * in AutoCorrectSettings, and most of its patterns end with a one-character trailing group.
 */
package com.tf.write.editor.action.autoformat;

import com.tf.write.AutoCorrectSettings;
import com.tf.write.editor.action.autoformat.candidate.Candidate;
import com.tf.write.editor.action.autoformat.candidate.TextCandidate;
import com.tf.write.editor.action.autoformat.rule.AsciiSuffixRule;
import com.tf.write.editor.action.autoformat.rule.EmphasisRule;
import com.tf.write.editor.action.autoformat.rule.FractionRule;
import com.tf.write.editor.action.autoformat.rule.OrdinalSuffixRule;
import com.tf.write.editor.action.autoformat.rule.ReplacementRule;
import com.tf.write.editor.action.autoformat.rule.WordEdgeRule;
import com.tf.write.model.AttributeMap2;
import com.tf.write.model.DocumentException;
import com.tf.write.model.Element;
import com.tf.write.model.ElementChecker;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;

import java.util.Iterator;
import java.util.Vector;

public class ProgressiveAutoFormatter extends AutoFormatter {

	/**
	 * The caret offset from the last formatAt call, read by applyCandidate; it is -1 until
	 * formatAt is first called.
	 */
	protected int position = -1;
	public ProgressiveAutoFormatter(boolean aapplyActionDirectly) {
		super(aapplyActionDirectly);
	}

	public void addDefaultRules() {
		if (AutoCorrectSettings.isSmartQuotesAsType()) {
			addRule(new ReplacementRule("(\\A|\\s)(\")", "\u201C", 2, 2, isAutoCorrect()));
			// The whitespace is nested in its own group here, so the quote is group 3 rather than
			// 2.
			addRule(new ReplacementRule("(\\A|(\\s))(')", "\u2018", 3, 3, isAutoCorrect()));
		}

		if (AutoCorrectSettings.isOrdinalNumAsType()) {
			addRule(new OrdinalSuffixRule("(\\D)(\\d+)(st|nd|rd|th)(.)", 3, 3, true, isAutoCorrect()));
			addRule(new OrdinalSuffixRule("(\\A)(\\d+)(st|nd|rd|th)(.)", 3, 3, true, isAutoCorrect()));
		}
		if (AutoCorrectSettings.isFractionNumAsType()) {
			//2 3
			addRule(new FractionRule("(\\A|\\s)(\\d+)/(\\d+)(.)", 2, 3, true, isAutoCorrect()));
		}

		if (AutoCorrectSettings.isDashAsType()) {
			// Group 6, the whitespace after the word that follows the dashes, is passed as the
			// third index.
			addRule(new WordEdgeRule("(.)(\\s?)(--)(\\s?)([^\\s]+)(\\s)", 2, 4, 6, "\u2015", true, isAutoCorrect()));
		}
		if (AutoCorrectSettings.isBoldItalicAsType()) {
			// The typed character after the closing marker is group 5, so the match ends at the caret.
			addRule(new EmphasisRule("(\\A|\\s)(\\*)([^*]+)(\\*)(.)", 2, 4, true, true, isAutoCorrect()));
			addRule(new EmphasisRule("(\\A|\\s)(_)([^_]+)(_)(.)", 2, 4, false, true, isAutoCorrect()));
		}

		if (AutoCorrectSettings.isHyperlinkAsType()) {
			addRule(new AsciiSuffixRule("(\\A|\\s)(http://|ftp://|www\\.|mailto:|gopher://|telnet://|mms://|file://)([^\\s]+)(\\s)", 2, 3, true, isAutoCorrect()));
			addRule(new AsciiSuffixRule("([\uac00-\ud7a3]+)(http://|ftp://|www\\.|mailto:|gopher://|telnet://|mms://|file://)([^\\s]+)(\\s)", 2, 3, true, isAutoCorrect()));
			addRule(new AsciiSuffixRule("(\\()(http://|ftp://|www\\.|mailto:|gopher://|telnet://|mms://|file://)([^\\s]+)(\\s)", 2, 3, true, isAutoCorrect()));
		}
	}

	@Override
	protected void applyCandidate(Candidate candidate) throws DocumentException {
		// Every candidate the rules produce must be a TextCandidate for this cast. Example: an
		// effective range ending at 12 with a count of 1 is applied only when the caret is at 13.
		TextCandidate textCandidate = (TextCandidate)candidate;
		// only the match that ends at the caret is applied
		if(textCandidate.getEffectiveRange().getEnd()+textCandidate.getCount() == position){
			document.beginEdit(position);
			candidate.apply();
			document.endEdit();
		}
	}

	/**
	 * @param p : caret position
	 */
	public void formatAt(XMLDocument document, int p, boolean leading) throws DocumentException {
		// This must be set before formatRange runs, because applyCandidate compares against it.
		position = p;
		
		Element elem = null;
		boolean marker = false;
	
		// leading selects getLeadingElement and also admits paragraph type 14 below; the walk
		// covers only this element's offsets.
		elem = leading ? document.getLeadingElement(p) : document.getContainingElement(p);
		int offset = elem.getStartOffset();

		// collector elements to be autoformatted
		Vector ranges = new Vector();
		// Without auto-correct, markers are skipped and the next paragraph is merged into the
		// previous range. With auto-correct, the walk stops at the first offset that has no
		// marker.
		// Stops at the element's end: a walk past it went on adding the last paragraph forever.
		while (offset < elem.getEndOffset()) {
			// The end-marker lookup is bounded to the current element.
			Element marke = document.getStartMarker(offset);
			if (marke == null)
				marke = document.getEndMarker(offset, elem.getStartOffset(), elem.getEndOffset());
			
			if (!isAutoCorrect() && marke != null) {
				offset = marke.getStartOffset() + (marke.getEndOffset() - marke.getStartOffset());
				marker = true;
				continue;
			}
			if(isAutoCorrect() && marke == null){
				break;
			}
				
			Element paragraph = document.getElement(offset, XML.Tag.PARAGRAPH);

			AttributeMap2 map = paragraph.getAttributes();
			
			if ((	ElementUtil.getElementType(map) == 0 ||
					ElementUtil.getElementType(map) == 3 ||
					ElementUtil.getElementType(map) == 17 ||
					ElementUtil.getElementType(map) == 18 ||
					ElementUtil.getElementType(map) == 11 ||
					ElementUtil.getElementType(map) == 12 ||
					leading && ElementUtil.getElementType(map) == 14) 
					&& !ElementChecker.isExcluded(paragraph) ) { 
				// might be auto formatted
				
				if (ranges.size() > 0) {
					DocumentRange lastRange = (DocumentRange) ranges.lastElement();
					// Example: a last range 40–60 and a paragraph 60–90 become one range 40–90; if
					// that paragraph ends where the element ends, the walk stops there.
					if (paragraph.getStartOffset() == lastRange.getEnd() || marker) {
						DocumentRange range = new DocumentRange(document.createPosition(lastRange.getStart()), document.createPosition(paragraph.getEndOffset()));
						ranges.remove(ranges.lastElement());
						ranges.add(range);
						if(paragraph.getEndOffset() == elem.getEndOffset()){
							break;
						}
						offset = paragraph.getStartOffset() + (paragraph.getEndOffset() - paragraph.getStartOffset());
						marker = false;
					}
					else {
						ranges.add(new DocumentRange(document.createPosition(paragraph.getStartOffset()), document.createPosition(paragraph.getEndOffset())));
						offset = paragraph.getStartOffset() + (paragraph.getEndOffset() - paragraph.getStartOffset());
					}
				}
				else {
					ranges.add(new DocumentRange(document.createPosition(paragraph.getStartOffset()), document.createPosition(paragraph.getEndOffset())));
					offset = paragraph.getStartOffset() + (paragraph.getEndOffset() - paragraph.getStartOffset());
				}
			}
			else{
				offset = paragraph.getStartOffset() + (paragraph.getEndOffset() - paragraph.getStartOffset());
				
				// A rejected paragraph that reaches the element's end also ends the walk.
				if(offset==elem.getEndOffset())
					break;
			}
		}

		// Uses the base formatRange, which does not skip EXCLUDED stories.
		// Each range ends at the caret: what follows it, the paragraph mark at least, is not typed.
		for (Iterator i = ranges.iterator(); i.hasNext();) {
			Range range = (Range)i.next();
			if (range.getStart() > position)
				continue;
			// The second argument is a length: range 40–80 with the caret at 55 gives
			// IndexRange(40, 15), so text after the caret is never matched.
			formatRange(document, new IndexRange(range.getStart(), Math.min(range.getEnd(), position) - range.getStart()));
		}

	}
}
