/*
 * Holds the same hyperlink, ordinal, dash and fraction rules as ProgressiveLFAutoFormatter's
 * addDefaultRules, minus the numbered-list rule; addLineFeedRules and the caret handling are
 * inherited.
 */
package com.tf.write.editor.action.autoformat;

import com.tf.write.AutoCorrectSettings;
import com.tf.write.editor.action.autoformat.rule.AsciiSuffixRule;
import com.tf.write.editor.action.autoformat.rule.FractionRule;
import com.tf.write.editor.action.autoformat.rule.OrdinalSuffixRule;
import com.tf.write.editor.action.autoformat.rule.WordEdgeRule;

public class ProgressiveTabAutoFormatter extends ProgressiveLFAutoFormatter {
	public ProgressiveTabAutoFormatter(boolean aapplyActionDirectly) {
		super(aapplyActionDirectly);
	}

	@Override
	public void addDefaultRules() {
		// Each pattern stops at its last group with no trailing character, so a match can end
		// right at the end of a range cut at the caret.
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
			// Group 5 takes the rest of the range after the dashes and is passed as the third
			// index.
			addRule(new WordEdgeRule("(.)(\\s?)(--)(\\s?)(.+)", 2, 4, 5, "\u2015", true, isAutoCorrect()));
		}
		if (AutoCorrectSettings.isFractionNumAsType()) {
			addRule(new FractionRule("(\\A|\\s)(\\d+)/(\\d+)", 2, 3, false, isAutoCorrect()));
		}
	}
}
