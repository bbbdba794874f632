/*
 * Filters matches for a URL-like candidate and trims the end of the match. acceptMatch rejects a
 * group 3 that starts with a space or ends in '%', '^' or '<'. For other matches it records in the
 * shared trimEnd field how many trailing tabs and non-ASCII characters to drop. createCandidate
 * builds a UrlCandidate over the shortened range, passes it that count, then clears trimEnd.
 */
package com.tf.write.editor.action.autoformat.rule;

import com.tf.write.editor.action.autoformat.Range;
import com.tf.write.editor.action.autoformat.XMLDocCharSequence;
import com.tf.write.editor.action.autoformat.candidate.BaseCandidate;
import com.tf.write.editor.action.autoformat.candidate.UrlCandidate;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.DocumentException;

import java.util.regex.MatchResult;

public class AsciiSuffixRule extends RegexRule
{
    private boolean includeSuffix = false;
    
    public AsciiSuffixRule (String regex, int startIndex, int endIndex, boolean includeSuffix, boolean skipMarkup)
    {
        super(regex, skipMarkup);
        this.setRange(startIndex, endIndex);
        this.includeSuffix = includeSuffix;
    }
    
    @Override
    protected MatchResult acceptMatch (MatchResult match)
    {
        String group = match.group(3).toLowerCase();
        
        if (group.startsWith(" "))
            return null;
        if (group.endsWith("%") || group.endsWith("^") || group.endsWith("<"))
            return null;
        
        // Trailing tabs and non-ASCII characters are trimmed from the match end
        for (int i = (group.length() - 1); i >= 0; i--) {
            char x = group.charAt(i);
            boolean isAscii = (x >= 0 && x <= 127);
            if (x == '\t') {
                setTrimEnd(group.length() - i);
            } else if (isAscii) {
                return match;
            } else {
                setTrimEnd(group.length() - i);
            }
        }
        
        // Reached when every character is a tab or non-ASCII, leaving trimEnd equal to the group
        // length, or when the group is empty.
        return match;
    }
    
    @Override
    protected BaseCandidate createCandidate (MatchResult match)
            throws DocumentException
    {
        BaseCandidate candidate = new UrlCandidate (document,
                getDocumentRange (match));
        // The override range runs from the start of group 2 to the end of group 4. expandRange
        // also subtracts trimEnd from that end.
        if (includeSuffix)
            candidate.setOverrideRange(expandRange (match, 2, 4));
        ((UrlCandidate)candidate).setCount(getTrimEnd());
        // trimEnd is shared with expandRange in RegexRule, so a value left here would shorten the
        // ranges of later matches.
        setTrimEnd(0);
        return candidate;
    }
    
    @Override
    protected CharSequence getSequence (XMLDocument document, Range range)
            throws DocumentException
    {
        // Passes true as the third argument to fromRange, where the base rule passes false.
        return XMLDocCharSequence.fromRange(document, range, true, isSkipMarkup());
    }
    
}
