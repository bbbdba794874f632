/*
 * Replaces the span between the configured start and end groups with one fixed literal, wrapped in
 * an InsertCandidate. Because acceptMatch keeps the base behaviour, every match is accepted.
 */
package com.tf.write.editor.action.autoformat.rule;

import com.tf.write.editor.action.autoformat.candidate.BaseCandidate;
import com.tf.write.editor.action.autoformat.candidate.InsertCandidate;
import com.tf.write.model.DocumentException;

import java.util.regex.MatchResult;

public class ReplacementRule extends RegexRule
{
    
    public ReplacementRule (String regex, String replacement, int startIndex, int endIndex, boolean skipMarkup)
    {
        super(regex, skipMarkup);
        this.setRange(startIndex, endIndex);
        // The literal is the only replacement part, so buildCandidate sets it exactly once.
        this.addLiteral(replacement);
    }
    
    @Override
    protected BaseCandidate createCandidate (MatchResult match)
            throws DocumentException
    {
        return new InsertCandidate (document, getDocumentRange (match));
    }
    
}
