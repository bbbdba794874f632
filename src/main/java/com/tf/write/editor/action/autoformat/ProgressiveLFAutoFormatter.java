/*
 * Adds two rule sets on top of ProgressiveAutoFormatter. addLineFeedRules replaces the whole list
 * with numbered-list rules that match across line feeds. addDefaultRules adds rules whose patterns
 * have no trailing typed-character group.
 */
package com.tf.write.editor.action.autoformat;

import com.tf.write.AutoCorrectSettings;
import com.tf.write.editor.action.autoformat.rule.AsciiSuffixRule;
import com.tf.write.editor.action.autoformat.rule.FractionRule;
import com.tf.write.editor.action.autoformat.rule.ListNumberRule;
import com.tf.write.editor.action.autoformat.rule.OrdinalSuffixRule;
import com.tf.write.editor.action.autoformat.rule.WordEdgeRule;

public class ProgressiveLFAutoFormatter extends ProgressiveAutoFormatter {

	public ProgressiveLFAutoFormatter(boolean aapplyActionDirectly) {
		super(aapplyActionDirectly);
	}

	/**
	 * clearRules runs first, so rules from an earlier addDefaultRules call are gone. The
	 * two-line-feed rule is added before the one-line-feed rule and is therefore matched first;
	 * the last argument equals the number of line feeds in group 1.
	 */
	public void addLineFeedRules() {
		clearRules();
		if (AutoCorrectSettings.isNumListAsType()) {
			addRule(new ListNumberRule("(\n\n)(\\d+)(\\.([^\n]+))", 2, 3, isAutoCorrect(), 2));
		}
		if (AutoCorrectSettings.isNumListAsType()) {
			addRule(new ListNumberRule("(\n)(\\d+)(\\.([^\n]+))", 2, 3, isAutoCorrect(), 1));
		}
	}

	@Override
	public void addDefaultRules() {
		// This override does not call super, so the parent's quote and emphasis rules are not
		// added. The list rule here matches only a 1 at the start of the text, with 0 as its last
		// argument.
		if (AutoCorrectSettings.isNumListAsType()) {
			addRule(new ListNumberRule("(\\A)(1)(\\.(.+))", 2, 3, isAutoCorrect(), 0));
		}
		if (AutoCorrectSettings.isHyperlinkAsType()) {
			addRule(new AsciiSuffixRule("(\\A|\\s)(http://|ftp://|www\\.|mailto:|gopher://|telnet://|mms://|file://)([^\\s]*)", 2, 3, false, isAutoCorrect()));
			addRule(new AsciiSuffixRule("([\uac00-\ud7a3]+)(http://|ftp://|www\\.|mailto:|gopher://|telnet://|mms://|file://)([^\\s]*)", 2, 3, false, isAutoCorrect()));
			addRule(new AsciiSuffixRule("(\\()(http://|ftp://|www\\.|mailto:|gopher://|telnet://|mms://|file://)([^\\s]*)", 2, 3, false, isAutoCorrect()));
		}
		if (AutoCorrectSettings.isOrdinalNumAsType()) {
			addRule(new OrdinalSuffixRule("(\\D)(\\d+)(st|nd|rd|th)", 3, 3, false, isAutoCorrect()));
			addRule(new OrdinalSuffixRule("(\\A)(\\d+)(st|nd|rd|th)", 3, 3, false, isAutoCorrect()));
		}
		if (AutoCorrectSettings.isDashAsType()) {
			addRule(new WordEdgeRule("(.)(\\s?)(--)(\\s?)(.+)", 2, 4, 5, "\u2015", true, isAutoCorrect()));
		}
		if (AutoCorrectSettings.isFractionNumAsType()) {
			addRule(new FractionRule("(\\A|\\s)(\\d+)/(\\d+)", 2, 3, false, isAutoCorrect()));
		}
	}
}
