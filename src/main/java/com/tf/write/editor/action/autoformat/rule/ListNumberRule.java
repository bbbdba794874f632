/*
 * Decides whether a typed number may become a numbered list item of the given depth, producing a
 * ListCandidate. For depth 1 or 2, acceptMatch looks at the character element at the match start.
 * If that element is not in a list, or is in a bullet list, it steps back one element (two for
 * depth 2). If that element is in a numbered list, the typed number must then be one or two more
 * than that item's number. All other cases accept the match.
 */
package com.tf.write.editor.action.autoformat.rule;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.write.editor.action.autoformat.candidate.BaseCandidate;
import com.tf.write.editor.action.autoformat.candidate.ListCandidate;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.DocumentException;
import com.tf.write.model.ListMatch;
import com.tf.write.model.ListUtil;
import com.tf.write.model.NumberingDefinitions;
import com.tf.write.model.PositionRange;

import java.util.regex.MatchResult;

public class ListNumberRule extends RegexRule
{
    private int depth = 0;
    
    public ListNumberRule (String regex, int startIndex, int endIndex, boolean skipMarkup, int depth)
    {
        super(regex, skipMarkup);
        this.setRange(startIndex, endIndex);
        this.depth = depth;
    }
    
    @Override
    protected BaseCandidate createCandidate (MatchResult match)
        throws DocumentException
    {
        // The third argument is the length of group 2 plus one; for example, "12" gives 3.
        return new ListCandidate (document,
                getDocumentRange (match), match.group (2).length () + 1, depth);
    }
    
    @Override
    protected MatchResult acceptMatch (MatchResult match)
    {
        if (depth == 1 || depth == 2)
        {
            NumberingDefinitions nd = getDocument().getStyleSheet();
            PositionRange ts = new PositionRange();
            // getDocumentRange also moves searchPos to one past the match start, which changes
            // where findNextMatch resumes if this match is rejected.
            try {
                ts.startPosition = getDocument().createPosition(getDocumentRange(match).getStart());
                ts.endPosition = getDocument().createPosition(getDocumentRange(match).getEnd());
            } catch (DocumentException e)
            {
                // A failure is only logged, and the check continues with the positions it has.
                Logger.debug(DebugCategory.WRITE, e.getMessage(), e);
            }
            boolean list = false;
            Element element = null;
            element = getDocument().getCharacterElement(ts.getStart());
            ListMatch listMatch = ElementUtil.getListMatch(element.getAttributes(),
                        nd, AttributeKey.Option, AttributeValue.True);
            
            if (listMatch == null || ListUtil.isBullet(ListUtil.getListKind(nd, listMatch)))
            {
                ListMatch oldListMatch = null;
                // Stepping back uses the element at the current element's start offset minus one.
                element = getDocument().getCharacterElement(element.getStartOffset()-1);
                if (depth==2)
                    element = getDocument().getCharacterElement(element.getStartOffset()-1);
                if (element != null )
                {
                    oldListMatch = ElementUtil.getListMatch(element.getAttributes(),
                        nd, AttributeKey.Option, AttributeValue.True);
                    if (ListUtil.isNumbered(ListUtil.getListKind(nd, oldListMatch)))
                    {
                        list = true;
                    }
                }
                // Strict rules for lists
                if (list) {
                    try {
                        int number = Integer.parseInt(match.group (2));
                        // The previous item's text loses its last character before parsing. For
                        // example, "3." gives 3, so a typed 4 or 5 is accepted and 7 is rejected.
                        // Text that does not parse also rejects the match.
                        int old = Integer.parseInt(oldListMatch.getText().substring(0, oldListMatch.getText().length() - 1));
                        if ((number == (old + 1)) || (number == (old + 2))) {
                            return match;
                        }
                        return null;
                    } catch (NumberFormatException e) {
                        return null;
                    }
                }
            }
        }
        
        // Other depths, or a predecessor that is not a numbered list, accept the match unchanged.
        return match;
    }
}
