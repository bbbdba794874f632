/*
 * Base auto-format rule: runs a regex over a character view of a document range and turns the
 * first accepted match into a candidate. match stores the document and range and resets searchPos
 * before searching. The call chain is findCandidate, findNextMatch, acceptMatch (the subclass
 * filter), buildCandidate, createCandidate, getDocumentRange, then expandRange. The matcher,
 * searchPos and trimEnd are instance state shared by these calls, so one instance serves one
 * search at a time. expandRange maps sequence indexes back to document positions, stepping over
 * hidden runs, type-1 field markers, link fields and, depending on skipMarkup, marker runs.
 */
package com.tf.write.editor.action.autoformat.rule;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.write.editor.action.autoformat.DocumentRange;
import com.tf.write.editor.action.autoformat.IndexRange;
import com.tf.write.editor.action.autoformat.Range;
import com.tf.write.editor.action.autoformat.XMLDocCharSequence;
import com.tf.write.editor.action.autoformat.candidate.BaseCandidate;
import com.tf.write.editor.action.autoformat.candidate.Candidate;
import com.tf.write.model.AttributeMap2;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.FieldMarker;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.DocumentException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.Position;

public class RegexRule
{
    private Pattern pattern = null;
    /**
     * Holds the group numbers that bound the candidate range; it stays null until setRange is
     * called.
     */
    private IndexRange indexRange = null;
    
    protected XMLDocument document = null;
    /**
     * Index 0 of the matched sequence corresponds to range.getStart(), so document offsets are
     * sequence indexes plus this start.
     */
    protected Range range = null;
    private Matcher matcher = null;
    private boolean skipMarkup = false;
    
    /**
     * A document offset: the next find starts at searchPos minus range.getStart() in the sequence.
     */
    int searchPos = 0;
    /**
     * The number of characters cut from the end group's end in expandRange. Subclasses may set it
     * in acceptMatch, and it stays set until changed.
     */
    int trimEnd = 0;
    
    /**
     * A list of ReplacementPart entries, applied in insertion order by buildCandidate.
     */
    protected ArrayList replacements = new ArrayList();
    
    public RegexRule (String regex, boolean skipMarkup)
    {
        // Matching ignores case, and '.' also matches line terminators.
        this.pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        this.skipMarkup = skipMarkup;
    }
    
    public void setRange (int start, int end)
    {
        // Stored as start and length (end - start). getDocumentRange passes getStart() and
        // getEnd() to expandRange as the start and end group numbers. If this is never called,
        // group 0, the whole match, is used.
        this.indexRange = new IndexRange (start, end - start);
    }
    
    public Candidate match (XMLDocument document, Range range)
            throws DocumentException
    {
        this.document = document;
        this.range = range;
        // Reset so each new search begins at the range start.
        this.searchPos = range.getStart ();
        
        CharSequence sequence = getSequence (document, range);
        
        this.matcher = pattern.matcher (sequence);
        
        return findCandidate ();
    }
    
    /**
     * Returns null when no match is accepted or when building the candidate throws; the exception
     * is logged. Later calls resume from the current searchPos.
     */
    public Candidate findCandidate ()
    {
        MatchResult match = findNextMatch ();
        Candidate candidate = null;
        
        if (match != null)
        {
            try {
                candidate = buildCandidate (match);
            } catch (DocumentException e)
            {
                Logger.debug(DebugCategory.WRITE, e.getMessage(), e);
            }
        }
        
        return candidate;
    }
    
    protected CharSequence getSequence (XMLDocument document, Range range)
            throws DocumentException
    {
        return XMLDocCharSequence.fromRange(document, range, false, skipMarkup);
    }
    
    protected MatchResult findNextMatch ()
    {
        MatchResult match = null;
        
        // find(int) resets the matcher and searches from that index. Each rejection advances the
        // start by only one, so a rejected match is found again until the start passes it. The
        // loop ends when find fails.
        while (matcher.find (searchPos - range.getStart ()))
        {
            match = acceptMatch (matcher);
            if (match != null)
                break;
            else
                searchPos++;
        }
        
        return match;
    }
    
    /**
     * Subclasses return null to reject a match; returning it keeps the match.
     */
    protected MatchResult acceptMatch (MatchResult match)
    {
        return match;
    }
    
    protected XMLDocument getDocument ()
    {
        return document;
    }
    
    protected Candidate buildCandidate (MatchResult match)
            throws DocumentException
    {
        // setReplacement is called once per part, in list order; with no parts, none is set.
        BaseCandidate candidate = createCandidate (match);
        for (Iterator i = replacements.iterator (); i.hasNext ();)
        {
            ReplacementPart part = (ReplacementPart)i.next ();
            String replacement = null;
            
            if (part.getGroup () == ReplacementPart.NO_GROUP)
                replacement = part.getLiteral ();
            else
                replacement = match.group (part.getGroup ());
            
            candidate.setReplacement (replacement);
        }
        return candidate;
    }
    
    protected BaseCandidate createCandidate (MatchResult match)
            throws DocumentException
    {
        return new BaseCandidate (document, getDocumentRange (match));
    }
    
    /**
     * Without setRange, group 0 (the whole match) bounds the range. Either way, expandRange also
     * updates searchPos.
     */
    protected DocumentRange getDocumentRange (MatchResult match)
            throws DocumentException
    {
        if (indexRange != null)
        {
            return expandRange (match, indexRange.getStart (),
                    indexRange.getEnd ());
        } else
        {
            return expandRange (match, 0, 0);
        }
    }
    
    /**
     * Converts the start of one group and the end of another, minus trimEnd, into document
     * Positions. The first pass walks forward from the range start to find the end position. The
     * second pass walks back from the end to find the start.
     */
    protected DocumentRange expandRange (MatchResult match, int startIndex, int endIndex)
        throws DocumentException
    {
        startIndex = match.start (startIndex);
        // For example, a group end of 10 with trimEnd 2 gives 8.
        endIndex = match.end (endIndex) - trimEnd;
        // Later finds resume one past this match's start, so a following search cannot return the
        // same start again.
        searchPos = range.getStart () + startIndex + 1;
        int size = endIndex - startIndex;
        
        int pos = range.getStart ();
        int offset = 0;
        
        // Map the match end to a document position, counting skipped runs
        if (startIndex < endIndex)
        {
            while (size > 0 && pos < range.getEnd())
            {
                // Loop invariant: offset counts document characters skipped so far, and size
                // counts matched characters still to consume.
                Element startMarker = document.getStartMarker (pos);
                Element endMarker = document.getEndMarker (pos, range.getStart (), range.getEnd ());
                Element dc = document.getElement(pos, XML.Tag.RUN);
                AttributeMap2 att = dc.getAttributes ();
                FieldMarker fieldMarker = ElementUtil.getFieldMarker(att);
                boolean hidden = att.isAttributeSet (ElementUtil.HIDDEN, true);
                
                // These runs are absent from the sequence, so their full length is added to
                // offset.
                if (hidden || (fieldMarker != null && fieldMarker.getType()==1) || ElementUtil.getLinkField(att)!=null)
                {
                    offset += (dc.getEndOffset () - dc.getStartOffset ());
                } else if ((skipMarkup && (startMarker != null || endMarker != null)) ||
                            (!skipMarkup && startMarker == null && endMarker == null))
                {
                    // Worked example, with range start 0 and the match spanning sequence 2 to 7
                    // (size 5). Run [0,4) consumes 2, leaving 3. A hidden run [4,6) adds offset 2.
                    // Run [6,20) has length 14, which exceeds 3, so the loop breaks and the end is
                    // 0+7+2=9.
                    if (startIndex + offset + range.getStart() < dc.getEndOffset ())
                    {
                        int length = dc.getEndOffset() - Math.max (dc.getStartOffset(), startIndex + offset + range.getStart());
                        if (length > size)
                        {
                            break;
                        } else
                        {
                            size -= length;
                        }
                    }
                }
                // When skipMarkup is false, runs at a start or end marker are absent from the
                // sequence, so their length also counts as skipped.
                if (!skipMarkup && (startMarker != null || endMarker != null)) {
                    offset += dc.getEndOffset () - dc.getStartOffset ();
                }
                pos = dc.getEndOffset ();
            }
        }
        Position end = document.createPosition(range.getStart() + endIndex + offset);
        // The walk back starts at the last character before the end.
        int EOPoffset = (end.getOffset ()-1);
        size = endIndex - startIndex;
        offset = 0;
        // Walk back from the end position to find the start position
        if (startIndex < endIndex)
        {
            while (size > 0)
            {
                Element startMarker = document.getStartMarker (EOPoffset);
                Element endMarker = document.getEndMarker (EOPoffset, range.getStart (), range.getEnd ());
                Element dc = document.getElement(EOPoffset, XML.Tag.RUN);
                AttributeMap2 att = dc.getAttributes ();
                boolean hidden = att.isAttributeSet (ElementUtil.HIDDEN, true);
                FieldMarker fieldMarker = ElementUtil.getFieldMarker(att);
                
                if (hidden || (fieldMarker != null && fieldMarker.getType()==1) || ElementUtil.getLinkField(att)!=null)
                {
                    offset += (dc.getEndOffset () - dc.getStartOffset ());
                } else if ((skipMarkup && (startMarker != null || endMarker != null)) ||
                            (!skipMarkup && startMarker == null && endMarker == null))
                {
                    // The length is clipped at the end position. Continuing the example from end
                    // 9: run [6,20) gives 3, leaving 2 with offset 3. The hidden [4,6) raises
                    // offset to 5. Run [0,4) covers the remaining 2, so offset is 7 and the start
                    // is 9-7=2.
                    int length = Math.min (dc.getEndOffset(), end.getOffset()) - dc.getStartOffset();
                    if (length >= size)
                    {
                        offset += size;
                        break;
                    } else
                    {
                        size -= length;
                        offset += length;
                    }
                }
                if (!skipMarkup && (startMarker != null || endMarker != null)) {
                    offset += dc.getEndOffset () - dc.getStartOffset ();
                }
                // Steps to the run before the current one.
                EOPoffset = dc.getStartOffset()-1;
            }
        }
        Position start = document.createPosition(end.getOffset() - offset);
        return new DocumentRange (start, end);
    }
    
    /**
     * Appends a part whose replacement is the text matched by that group.
     */
    public void addGroup (int groupNum)
    {
        replacements.add (new ReplacementPart (groupNum));
    }
    
    public void addLiteral (String literal)
    {
        replacements.add (new ReplacementPart (literal));
    }
    
    public boolean isSkipMarkup ()
    {
        return skipMarkup;
    }
    
    /**
     * The value persists across matches until reset, as AsciiSuffixRule does after building a
     * candidate.
     */
    public void setTrimEnd (int trimEnd)
    {
        this.trimEnd = trimEnd;
    }
    
    public int getTrimEnd ()
    {
        return trimEnd;
    }
}
