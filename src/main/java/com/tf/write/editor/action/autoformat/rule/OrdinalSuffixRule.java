/*
 * Accepts a number followed by an ordinal suffix only when group 3, in any case, is the correct
 * English suffix for the number in group 2. With checkFollowing, group 4 must also not begin with
 * an ASCII letter. Accepted matches become ClearCandidates. With checkFollowing, their override
 * range spans group 1 to group 4.
 */
package com.tf.write.editor.action.autoformat.rule;

import com.tf.write.editor.action.autoformat.candidate.BaseCandidate;
import com.tf.write.editor.action.autoformat.candidate.ClearCandidate;
import com.tf.write.model.DocumentException;

import java.util.regex.MatchResult;

public class OrdinalSuffixRule extends RegexRule
{
    private boolean checkFollowing = false;
    
    public OrdinalSuffixRule (String regex, int startIndex, int endIndex, boolean checkFollowing, boolean skipMarkup)
    {
        super(regex, skipMarkup);
        this.setRange(startIndex, endIndex);
        this.checkFollowing = checkFollowing;
    }
    
    @Override
    protected BaseCandidate createCandidate (MatchResult match)
            throws DocumentException
    {
        BaseCandidate candidate = new ClearCandidate (document, getDocumentRange (match));
        if (checkFollowing)
            candidate.setOverrideRange(expandRange (match, 1, 4));
        return candidate;
    }
    
    @Override
    protected MatchResult acceptMatch (MatchResult match)
    {
        // Group 2 must parse as an int; otherwise NumberFormatException leaves acceptMatch.
        String correctSuffix = getOrdinalSuffix (Integer.parseInt (match.group (2)));
        if (checkFollowing)
        {
            char character = match.group (4).charAt(0);
            if ((character >= 'a' && character <= 'z') || (character >= 'A' && character <= 'Z'))
                return null;
        }
        
        if (!match.group (3).toLowerCase ().equals (correctSuffix))
            return null;
        
        return match;
    }
    
    private String getOrdinalSuffix (int number)
    {
        if (number == 1)
            return "st";
        if (number == 2)
            return "nd";
        if (number == 3)
            return "rd";
        // For example, 12 gives "th" because it is under 20, 111 gives "th" because 111 % 100 =
        // 11, 21 gives "st", 102 gives "nd", and 0 gives "th".
        if (number < 20 || (number % 100 >= 11 && number % 100 <= 13))
            return "th";
        if (number % 10 == 1)
            return "st";
        if (number % 10 == 2)
            return "nd";
        if (number % 10 == 3)
            return "rd";
        return "th";
    }
}
