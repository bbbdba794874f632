package com.tf.write.editor.action.autoformat;

import com.tf.write.AutoCorrectSettings;
import com.tf.write.editor.action.autoformat.rule.RegexRule;

/**
 * Manach auto text autocorrection of the end part quotation
 *
 * @see DocumentAutoFormatter
 */
public class DocumentTailQuotationAutoFormatter extends DocumentAutoFormatter {

	/**
	 * create a instance
	 *
	 * @see DocumentAutoFormatter#DocumentAutoFormatter(boolean)
	 */
	public DocumentTailQuotationAutoFormatter(boolean aapplyActionDirectly) {
		super(aapplyActionDirectly);
	}

	/* 지정된 문서에 대해 가장 문서의 끝 따옴표(', ")만을 대상으로
	 * AutoCorrect 를 수행합니다.
	 */
	@Override
	public void addDefaultRules() {
		// Every straight quote still present matches here. If these rules ran before
		// DocumentAutoFormatter's opening-quote rules, the opening quotes would become closing
		// quotes too.
		if (AutoCorrectSettings.isSmartQuotesAutoFormat()) {
			RegexRule doubleQuote = new RegexRule("(\")", isAutoCorrect());
			doubleQuote.setRange(1, 1);
			doubleQuote.addLiteral("\u201D");
			addRule(doubleQuote);
			
			RegexRule singleQuote = new RegexRule("(')", isAutoCorrect());
			singleQuote.setRange(1, 1);
			singleQuote.addLiteral("\u2019");
			addRule(singleQuote);
		}
	}
}
