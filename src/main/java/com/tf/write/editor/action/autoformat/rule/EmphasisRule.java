/*
 * Accepts an emphasis match only when group 3 has no leading or trailing space and does not
 * contain the marker character: '*' when useAsterisk is set, '_' otherwise. With checkPunctuation,
 * the first character of group 5 must also be '?', '!', ',', '.', ')' or a space. Accepted matches
 * become ToggleCandidates.
 */
package com.tf.write.editor.action.autoformat.rule;

import com.tf.write.editor.action.autoformat.candidate.BaseCandidate;
import com.tf.write.editor.action.autoformat.candidate.ToggleCandidate;
import com.tf.write.model.DocumentException;

import java.util.regex.MatchResult;

public class EmphasisRule extends RegexRule
{
    private boolean useAsterisk = false;
    private boolean checkPunctuation = false;
    
    public EmphasisRule (String regex, int startIndex, int endIndex, boolean useAsterisk, boolean checkPunctuation, boolean skipMarkup)
    {
        super(regex, skipMarkup);
        this.setRange(startIndex, endIndex);
        this.useAsterisk = useAsterisk;
        this.checkPunctuation = checkPunctuation;
    }
    
    @Override
    protected BaseCandidate createCandidate (MatchResult match)
            throws DocumentException
    {
        ToggleCandidate candidate = new ToggleCandidate (document,
                getDocumentRange (match), useAsterisk, isSkipMarkup ());
        // The override range widens from the start of group 1 to the end of group 5.
        if (checkPunctuation)
        {
            candidate.setOverrideRange(expandRange (match, 1, 5));
        }
        return candidate;
    }
    
    @Override
    protected MatchResult acceptMatch (MatchResult match)
    {
        String group = match.group (3);
        
        if (!group.startsWith (" ") && !group.endsWith (" "))
        {
            // For example, with useAsterisk set, a group 3 of "a*b" is rejected, while "a_b"
            // passes this check.
            if (useAsterisk && group.indexOf ("*") != -1)
                return null;
            if (!useAsterisk && group.indexOf ("_") != -1)
                return null;
            if (checkPunctuation)
            {
                // Group 5 must hold at least one character here for charAt(0).
                char character = match.group(5).charAt(0);
                if (character== '?' || character== '!' || character== ',' ||
                        character== '.' || character== ')' || character== ' ')
                    return match;
                else
                    return null;
            } else
            {
                return match;
            }
        }
        
        // Group 3 begins or ends with a space.
        return null;
    }
    
}
