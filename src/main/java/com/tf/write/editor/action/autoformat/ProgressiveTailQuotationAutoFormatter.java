package com.tf.write.editor.action.autoformat;

import com.tf.write.AutoCorrectSettings;
import com.tf.write.editor.action.autoformat.rule.ReplacementRule;

/**
 * Manach auto text autocorrection of the end part quotation
 * 
 * @see ProgressiveAutoFormatter
 */
public class ProgressiveTailQuotationAutoFormatter extends ProgressiveAutoFormatter  {

	/**
	 * create a instance
	 * 
	 * @see ProgressiveAutoFormatter#ProgressiveAutoFormatter(boolean)
	 */
	public ProgressiveTailQuotationAutoFormatter(boolean aapplyActionDirectly) {
		super(aapplyActionDirectly);
	}
	
	/* 지정된 문서에 대해 가장 문서의 끝 따옴표(', ")만을 대상으로
	 * AutoCorrect 를 수행합니다.
	 */
	@Override
	public void addDefaultRules() {
		// Any straight quote becomes a closing quote. The caret check in applyCandidate limits
		// this to the quote just before the caret.
		if (AutoCorrectSettings.isSmartQuotesAsType()) {
			addRule(new ReplacementRule("(\")", "\u201D", 1, 1, isAutoCorrect()));
			addRule(new ReplacementRule("(')", "\u2019", 1, 1, isAutoCorrect()));

		}
	}
}
