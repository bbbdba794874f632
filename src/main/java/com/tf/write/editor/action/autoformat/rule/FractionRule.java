/*
 * Turns the matches 1/4, 1/2 and 3/4 into single fraction characters. acceptMatch checks the
 * numerator (group 2) and denominator (group 3) against exactly these three pairs. With
 * keepLeading, it also requires group 4 to begin with a space or one of the listed ASCII symbols.
 * buildCandidate replaces the base version and ignores the replacements list. It sets one of
 * U+00BC, U+00BD or U+00BE, chosen by the same pairs. Because only those pairs get past
 * acceptMatch, exactly one branch of buildCandidate applies.
 */
package com.tf.write.editor.action.autoformat.rule;

import com.tf.write.editor.action.autoformat.candidate.BaseCandidate;
import com.tf.write.editor.action.autoformat.candidate.Candidate;
import com.tf.write.model.DocumentException;

import java.util.regex.MatchResult;

public class FractionRule extends RegexRule
{
    /**
     * buildCandidate reads groups 2 and 3 directly, so those literals must stay equal to these two
     * fields.
     */
    private final int numeratorGroup = 2;
    private final int denominatorGroup = 3;
    
    private boolean keepLeading = false;
    
    public FractionRule (String regex, int startIndex, int endIndex, boolean keepLeading, boolean skipMarkup)
    {
        super(regex, skipMarkup);
        this.setRange(startIndex, endIndex);
        this.keepLeading = keepLeading;
    }
    
    @Override
    protected MatchResult acceptMatch (MatchResult match)
    {
        String numerator = match.group(numeratorGroup);
        String denominator = match.group(denominatorGroup);
        
        // The comparison is on exact strings, so "01/4" or "2/4" is rejected.
        if ((numerator.equals ("1") && denominator.equals ("4")) ||
                (numerator.equals ("1") && denominator.equals ("2")) ||
                (numerator.equals ("3") && denominator.equals ("4")))
        {
            if (keepLeading)
            {
                // For example, a group 4 starting with '!' or '"' is accepted, and one starting
                // with a letter, a digit or '/' is rejected.
                char character = match.group(4).charAt(0);
                if (character == ' ' || character == '!' ||
                        character == '@' || character == '#' ||
                        character == '$' || character == '%' ||
                        character == '^' || character == '&' ||
                        character == '*' || character == '(' ||
                        character == ')' || character == '-' ||
                        character == '_' || character == '+' ||
                        character == '=' || character == '{' ||
                        character == '}' || character == '[' ||
                        character == ']' || character == '|' ||
                        character == '\\' || character == ':' ||
                        character == ';' || character == '<' ||
                        character == '>' || character == '?' ||
                        character == '~' || character == ',' ||
                        character == '.' || character == '`' ||
                        character == '\"' || character == '\'')
                {
                    return match;
                } else
                {
                    return null;
                }
            } else
            {
                return match;
            }
        }
        
        return null;
    }
    
    @Override
    protected Candidate buildCandidate (MatchResult match)
            throws DocumentException
    {
        // The inherited createCandidate gives a plain BaseCandidate over the range from setRange.
        BaseCandidate candidate = createCandidate (match);
        // The override range runs from the start of group 1 to the end of group 4.
        if (keepLeading)
            candidate.setOverrideRange(expandRange (match, 1, 4));
        
        // The mapping is 1/4 to U+00BC, 1/2 to U+00BD and 3/4 to U+00BE.
        if (match.group (2).equals ("1") && match.group (3).equals ("4"))
            candidate.setReplacement ("\u00BC");
        else if (match.group (2).equals ("1") && match.group (3).equals ("2"))
            candidate.setReplacement ("\u00BD");
        else if (match.group (2).equals ("3") && match.group (3).equals ("4"))
            candidate.setReplacement ("\u00BE");
        
        return candidate;
    }
    
}
