/*
 * Accepts a match only when neither the first character of group 1 nor that of group 5 is a digit,
 * a space or one of the listed ASCII symbols. Group 5 is also rejected for '.', which group 1
 * allows. Accepted matches become BaseCandidates carrying a fixed literal replacement. With
 * includeGroup, their override range runs from group 1 to endGroup.
 */
package com.tf.write.editor.action.autoformat.rule;

import com.tf.write.editor.action.autoformat.candidate.BaseCandidate;
import com.tf.write.model.DocumentException;

import java.util.regex.MatchResult;

public class WordEdgeRule extends RegexRule
{
    /**
     * The group that ends the override range, used only when includeGroup is set.
     */
    private int endGroup = -1;
    private boolean includeGroup = false;
    
    public WordEdgeRule (String regex, int startIndex, int endIndex, int endGroup,
                         String replacement, boolean includeGroup, boolean skipMarkup)
    {
        super(regex, skipMarkup);
        this.setRange(startIndex, endIndex);
        this.endGroup = endGroup;
        this.addLiteral (replacement);
        this.includeGroup = includeGroup;
    }
    
    @Override
    protected MatchResult acceptMatch (MatchResult match)
    {
        String group1 = match.group (1);
        // Groups 1 and 5 must each hold at least one character here.
        char startChar = group1.charAt (0);
        char endChar = match.group (5).charAt (0);
        // For example, a group 5 starting with '.', '/' or '3' rejects the match, while letters,
        // quotes, apostrophes and backticks pass at both ends.
        if ((startChar >= '0' && startChar <= '9') ||
                (endChar >= '0' && endChar <= '9') ||
                startChar == ' ' || endChar == ' ' ||
                startChar == '!' || startChar == '@' || startChar == '#' ||
                startChar == '$' || startChar == '%' || startChar == '^' ||
                startChar == '&' || startChar == '*' || startChar == '(' ||
                startChar == ')' || startChar == '-' || startChar == '_' ||
                startChar == '+' || startChar == '=' || startChar == '{' ||
                startChar == '}' || startChar == '[' || startChar == ']' ||
                startChar == '|' || startChar == '\\' || startChar == ':' ||
                startChar == ';' || startChar == '<' || startChar == '>' ||
                startChar == '?' || startChar == '/' || startChar == '~' ||
                startChar == ',' ||
                endChar == '!' || endChar == '@' || endChar == '#' ||
                endChar == '$' || endChar == '%' || endChar == '^' ||
                endChar == '&' || endChar == '*' || endChar == '(' ||
                endChar == ')' || endChar == '-' || endChar == '_' ||
                endChar == '+' || endChar == '=' || endChar == '{' ||
                endChar == '}' || endChar == '[' || endChar == ']' ||
                endChar == '|' || endChar == '\\' || endChar == ':' ||
                endChar == ';' || endChar == '<' || endChar == '>' ||
                endChar == '?' || endChar == '/' || endChar == '~' ||
                endChar == ',' || endChar == '.')
        {
            return null;
        }
        
        return match;
    }
    
    @Override
    protected BaseCandidate createCandidate (MatchResult match)
            throws DocumentException
    {
        BaseCandidate candidate = new BaseCandidate (
                document,
                getDocumentRange (match));
        // The override range spans the start of group 1 to the end of endGroup, independent of the
        // setRange groups.
        if (includeGroup)
            candidate.setOverrideRange(expandRange (match, 1, endGroup));
        return candidate;
    }
    
}
