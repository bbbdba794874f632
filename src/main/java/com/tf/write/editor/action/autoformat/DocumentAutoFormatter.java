/*
 * Formats a whole document, or selected parts of it, after the text is written. addDefaultRules
 * builds the rule list from the auto-format switches in AutoCorrectSettings. formatDocument walks
 * the document, gathers ranges of eligible paragraphs, clips them to any given selections and
 * passes each range to formatRange. The override of formatRange drops candidates in EXCLUDED
 * stories or in fields before applying the rest. With an empty rule list, no candidate is found.
 */
package com.tf.write.editor.action.autoformat;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.write.AutoCorrectSettings;
import com.tf.write.editor.action.autoformat.candidate.Candidate;
import com.tf.write.editor.action.autoformat.rule.AsciiSuffixRule;
import com.tf.write.editor.action.autoformat.rule.EmphasisRule;
import com.tf.write.editor.action.autoformat.rule.FractionRule;
import com.tf.write.editor.action.autoformat.rule.OrdinalSuffixRule;
import com.tf.write.editor.action.autoformat.rule.RegexRule;
import com.tf.write.editor.action.autoformat.rule.WordEdgeRule;
import com.tf.write.model.DocumentException;
import com.tf.write.model.Element;
import com.tf.write.model.ElementChecker;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.StoryType;
import com.tf.write.model.TextRange;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.AttributeMap2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

public class DocumentAutoFormatter extends AutoFormatter {

	public DocumentAutoFormatter(boolean aapplyActionDirectly) {
		super(aapplyActionDirectly);
	}

	public void addDefaultRules() {
		if (AutoCorrectSettings.isDashAutoFormat()) {
			// 2 --- 4
			addRule(new WordEdgeRule("(.)(\\s?)(--)(\\s?)(.)", 2, 4, -1, "\u2015", false, isAutoCorrect()));
		}

		if (AutoCorrectSettings.isSmartQuotesAutoFormat()) {
			// Opening quotes are recognised only after the start of the text, whitespace, a hyphen
			// or an open parenthesis; these three rules cover double quotes and the next three
			// repeat them for single quotes, each with the quote as group 2.
			RegexRule doubleQuote = new RegexRule("(\\A|\\s)(\")", isAutoCorrect());
			doubleQuote.setRange(2, 2);
			doubleQuote.addLiteral("\u201C");
			addRule(doubleQuote);

			RegexRule doubleQuote2 = new RegexRule("(-)(\")", isAutoCorrect());
			doubleQuote2.setRange(2, 2);
			doubleQuote2.addLiteral("\u201C");
			addRule(doubleQuote2);

			RegexRule doubleQuote3 = new RegexRule("(\\()(\")", isAutoCorrect());
			doubleQuote3.setRange(2, 2);
			doubleQuote3.addLiteral("\u201C");
			addRule(doubleQuote3);

			RegexRule singleQuote = new RegexRule("(\\A|\\s)(')", isAutoCorrect());
			singleQuote.setRange(2, 2);
			singleQuote.addLiteral("\u2018");
			addRule(singleQuote);

			RegexRule singleQuote2 = new RegexRule("(-)(')", isAutoCorrect());
			singleQuote2.setRange(2, 2);
			singleQuote2.addLiteral("\u2018");
			addRule(singleQuote2);

			RegexRule singleQuote3 = new RegexRule("(\\()(')", isAutoCorrect());
			singleQuote3.setRange(2, 2);
			singleQuote3.addLiteral("\u2018");
			addRule(singleQuote3);
		}

		if (AutoCorrectSettings.isOrdinalNumAutoFormat()) {
			// The first two patterns need the ordinal to end the text and pass false; the last two
			// allow trailing text in group 4 and pass true. Group 3, the suffix, is the index
			// passed twice; for example "21st" at the start of the text gives group 2 = 21 and
			// group 3 = st.
			addRule(new OrdinalSuffixRule("(\\A)(\\d+)(st|nd|rd|th)(\\z)", 3, 3, false, isAutoCorrect()));
			addRule(new OrdinalSuffixRule("(\\D)(\\d+)(st|nd|rd|th)(\\z)", 3, 3, false, isAutoCorrect()));
			addRule(new OrdinalSuffixRule("(\\A)(\\d+)(st|nd|rd|th)(.+)", 3, 3, true, isAutoCorrect()));
			addRule(new OrdinalSuffixRule("(\\D)(\\d+)(st|nd|rd|th)(.+)", 3, 3, true, isAutoCorrect()));
		}
		if (AutoCorrectSettings.isFractionNumAutoFormat()) {
			//2 3
			addRule(new FractionRule("(\\A|\\s)(\\d+)/(\\d+)(\uFF3C)", 2, 3, false, isAutoCorrect()));
			// Groups 2 and 3 are the two numbers, so "3/4" after a space gives 3 and 4; of the
			// three fraction rules, only this one, with a trailing (.+) group, passes true.
			addRule(new FractionRule("(\\A|\\s)(\\d+)/(\\d+)(.+)", 2, 3, true, isAutoCorrect()));
			addRule(new FractionRule("(\\A|\\s)(\\d+)/(\\d+)(\\z)", 2, 3, false, isAutoCorrect()));
		}

		if (AutoCorrectSettings.isBoldItalicAutoFormat()) {
			// The star rules pass true as the first flag and the underscore rules pass false. In
			// each pair the second flag is false when group 5 is whitespace or the end of the
			// text, and true when another character follows the closing marker.
			addRule(new EmphasisRule("(\\A|\\s)(\\*)([^*]+)(\\*)(\\s|\\z)", 2, 4, true, false, isAutoCorrect()));
			addRule(new EmphasisRule("(\\A|\\s)(\\*)([^*]+)(\\*)([^\\s*])", 2, 4, true, true, isAutoCorrect()));
			addRule(new EmphasisRule("(\\A|\\s)(_)([^_]+)(_)(\\s|\\z)", 2, 4, false, false, isAutoCorrect()));
			addRule(new EmphasisRule("(\\A|\\s)(_)([^_]+)(_)([^\\s*])", 2, 4, false, true, isAutoCorrect()));
		}
		if (AutoCorrectSettings.isHyperlinkAutoFormat()) {
			addRule(new AsciiSuffixRule("(\\A|\\s)(http://|ftp://|www\\.|mailto:|gopher://|telnet://|mms://|file://)([^\\s]*)(\\s|\\z)", 2, 3, true, isAutoCorrect()));
			addRule(new AsciiSuffixRule("([\uac00-\ud7a3]+)(http://|ftp://|www\\.|mailto:|gopher://|telnet://|mms://|file://)([^\\s]*)(\\s|\\z)", 2, 3, true, isAutoCorrect()));
			addRule(new AsciiSuffixRule("(\\()(http://|ftp://|www\\.|mailto:|gopher://|telnet://|mms://|file://)([^\\s]*)(\\s|\\z)", 2, 3, true, isAutoCorrect()));
		}
	}

	/**
	 * Each step of the walk moves p to the end of one skipped element, marker or paragraph. A
	 * DocumentException anywhere is logged rather than rethrown, and it ends the whole call.
	 */
	public void formatDocument(XMLDocument document, TextRange[] aranges) {
		try {
			Vector ranges = new Vector();
			int p = 0;
			boolean marker = false;

			while (p < document.getLength()) {
				Element elem = document.getSkippedElement(p);
				if (elem != null) {
					// start + (end - start) is the element's end offset, so the walk resumes right
					// after it.
					p = elem.getStartOffset() + (elem.getEndOffset() - elem.getStartOffset());
				}
				else {
					elem = document.getStartMarker(p);
					if (elem == null)
						elem = document.getEndMarker(p);

					if (elem != null) {
						p = elem.getStartOffset() + (elem.getEndOffset() - elem.getStartOffset());
						// A passed marker makes the next accepted paragraph join the previous
						// range even when they are not adjacent; the flag stays set until such a
						// merge clears it.
						marker = true;
					}
					else {
						elem = document.getElement(p, XML.Tag.PARAGRAPH);
						AttributeMap2 map = elem.getAttributes();
						// Only paragraphs whose element type is one of these six codes, and that
						// ElementChecker does not exclude, are collected; the others are just
						// stepped past.
						if ((ElementUtil.getElementType(map) == 0 ||
							ElementUtil.getElementType(map) == 3 ||
							ElementUtil.getElementType(map) == 17 ||
							ElementUtil.getElementType(map) == 18 ||
							ElementUtil.getElementType(map) == 11 ||
							ElementUtil.getElementType(map) == 12) && !ElementChecker.isExcluded(elem)) {
							// auto format

							if (ranges.size() > 0) {
								DocumentRange lastRange = (DocumentRange) ranges.lastElement();
								// Example: a last range 0–10 and a paragraph 10–25 give one range
								// 0–25 that replaces the last entry.
								if (elem.getStartOffset() == lastRange.getEnd() || marker) {
									DocumentRange range = new DocumentRange(document.createPosition(lastRange.getStart()), document.createPosition(elem.getEndOffset()));
									ranges.remove(ranges.lastElement());
									ranges.add(range);
									p = elem.getStartOffset() + (elem.getEndOffset() - elem.getStartOffset());
									marker = false;
								}
								else
									ranges.add(new DocumentRange(document.createPosition(elem.getStartOffset()), document.createPosition(elem.getEndOffset())));
							}
							else
								ranges.add(new DocumentRange(document.createPosition(elem.getStartOffset()), document.createPosition(elem.getEndOffset())));
						}

						p = elem.getStartOffset() + (elem.getEndOffset() - elem.getStartOffset());
					}
				}
			}

			// extract selection range
			Vector selections = new Vector();
			// Selections are sorted by TextRange's natural ordering, which requires them to be
			// Comparable, and then clipped against the paragraph ranges in order.
			if (aranges.length > 0 && ranges.size() > 0) {
				Vector arangeVector = new Vector();
				for (int q = 0; q < aranges.length; q++)
					arangeVector.add(aranges[q]);
				Collections.sort(arangeVector);

				Iterator iter = arangeVector.iterator();
				TextRange r = (TextRange) iter.next();
				int start = r.getStart();

				scan:
				for (int q = 0; q < ranges.size(); q++) {
					DocumentRange range = (DocumentRange) ranges.get(q);

					// Example: ranges 0–10 and 20–30 with one selection 5–25. The first range ends
					// before 25, so 5–10 is added and start becomes 11. The second ends at 30,
					// which is at least 25, so 11–25 is added, and with no selection left the scan
					// stops.
					while (start <= range.getEnd()) {
						if (range.getEnd() >= r.getEnd()) {
							selections.add(new DocumentRange(document.createPosition(start), document.createPosition(r.getEnd())));
							if (iter.hasNext()) {
								r = (TextRange) iter.next();
								start = r.getStart();
								continue;
							}
							else
								break scan;
						}
						else if (range.getEnd() < r.getEnd()) {
							selections.add(new DocumentRange(document.createPosition(start), document.createPosition(range.getEnd())));
							start = range.getEnd() + 1;
							break;
						}
					}
				}
			}
			// When aranges is empty, every accepted range is formatted.
			Iterator iter = aranges.length > 0 ? selections.iterator() : ranges.iterator();
			// When selections are given but no paragraph was eligible, the selections vector is
			// empty and nothing is formatted.
			while (iter.hasNext())
				formatRange(document, (Range)iter.next());

		} catch (DocumentException e) {
			Logger.debug(DebugCategory.WRITE, e.getMessage(), e);
		}
	}

	/**
	 * format range except StoryType.EXCLUDED
	 */
	@Override
	protected void formatRange(XMLDocument adocument, Range arange) throws DocumentException {
		// Same as the base method, except that candidates starting in an EXCLUDED story or in a
		// field are dropped.
		document = adocument;
		ArrayList candidates = new ArrayList();
		for (Iterator i = iterateRules(); i.hasNext();) {
			RegexRule rule = (RegexRule) i.next();
			for (Candidate candidate = rule.match(adocument, arange); candidate != null; candidate = rule.findCandidate()) {
				// StoryType.EXCLUDED isn't applied auto format
				StoryType type = adocument.getStoryType(candidate.getRange().getStart());
				if (StoryType.EXCLUDED.equals(type))
					continue;
				// nor to a field: its code and result stay as they are
				if (ElementUtil.isInField(adocument.getElement(candidate.getRange().getStart(), XML.Tag.RUN).getAttributes()))
					continue;
				candidates.add(candidate);
			}
		}

		for (Iterator i = candidates.iterator(); i.hasNext();) {
			Candidate candidate = (Candidate) i.next();
			applyCandidate(candidate);
		}
	}
}
