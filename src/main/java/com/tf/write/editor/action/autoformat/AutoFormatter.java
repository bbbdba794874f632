/*
 * Holds an ordered list of regex rules and runs them over one range of a document. formatRange
 * first gathers every candidate that each rule finds, and only then applies them one by one
 * through applyCandidate, which subclasses override. The autoCorrect flag given at construction is
 * handed to the rules that subclasses build.
 */
package com.tf.write.editor.action.autoformat;

import com.tf.write.editor.action.autoformat.candidate.Candidate;
import com.tf.write.editor.action.autoformat.rule.RegexRule;
import com.tf.write.model.DocumentException;
import com.tf.write.model.XMLDocument;

import java.util.ArrayList;
import java.util.Iterator;

public class AutoFormatter {

	private ArrayList rules = new ArrayList();
	/**
	 * Set by formatRange on each call so that applyCandidate overrides can reach the document
	 * being edited.
	 */
	XMLDocument document = null;
	private boolean autoCorrect;

	public AutoFormatter(boolean aapplyActionDirectly) {
		autoCorrect = aapplyActionDirectly;
	}

	protected Iterator iterateRules() {
		return rules.iterator();
	}
	protected void formatRange(XMLDocument adocument, Range arange) throws DocumentException {
		document = adocument;
		ArrayList candidates = new ArrayList();
		for (Iterator i = iterateRules(); i.hasNext();) {
			RegexRule rule = (RegexRule) i.next();
			// A rule yields its first match from match and further ones from findCandidate, until
			// findCandidate returns null.
			for (Candidate candidate = rule.match(adocument, arange); candidate != null; candidate = rule.findCandidate()) {
				candidates.add(candidate);
			}
		}

		for (Iterator i = candidates.iterator(); i.hasNext();) {
			Candidate candidate = (Candidate) i.next();
			applyCandidate(candidate);
		}
	}
	protected void applyCandidate(Candidate candidate) throws DocumentException {
		candidate.apply();
	}
	protected void addRule(RegexRule rule) {
		rules.add(rule);
	}
	protected boolean isAutoCorrect() {
		return autoCorrect;
	}
	protected void clearRules() {
		rules.removeAll(rules);
	}
}
