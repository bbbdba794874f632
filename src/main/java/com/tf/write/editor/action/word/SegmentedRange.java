/*
 * Records an overall start and end as document positions plus a list of sub-ranges; RangeSearcher
 * fills the list with one PositionRange per run of valid characters, and getText joins only those
 * runs.
 */
package com.tf.write.editor.action.word;

import com.tf.write.model.DocumentException;
import com.tf.write.model.Document2;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.text.Position;

/**
 * A positional wrapper for a set of document data ranges.
 */
public class SegmentedRange
{
   private ArrayList segments = new ArrayList();
   
   private Position start = null;
   private Position end   = null;
   
   public SegmentedRange(Document2 document, int start, int end) throws DocumentException
   {
      this.start = document.createPosition(start);
      this.end   = document.createPosition(end);
   }
   
   public void addSegment(Document2 document, int start, int end) throws DocumentException
   {
      segments.add(new PositionRange(document, start, end));
   }
   
   /**
    * Adds the given elements as they are, with no type check; getText later casts each one to
    * PositionRange.
    */
   public void addAllSegments(Collection segments)
   {
      this.segments.addAll(segments);
   }
   
   /**
    * Returns the live list, so a caller's changes alter this range's segments.
    */
   public Collection getSegments()
   {
      return segments;
   }
   
   public int getStart() 
   {
      return start.getOffset();
   }
   
   public int getEnd() 
   {
      return end.getOffset();
   }
   
   public int length()
   {
      return getEnd() - getStart();
   }
   
   public String getText(Document2 document) throws DocumentException
   {
      StringBuffer buffer = new StringBuffer();
      // Text between segments is skipped, so the result can be shorter than length() of the whole
      // range.
      for(int i=0; i<segments.size(); i++)
      {
         PositionRange range = (PositionRange)segments.get(i);
         buffer.append(document.getText(range.getStart(), range.length()));
      }
      return buffer.toString();
   }
   
   @Override
   public String toString()
   {
      return "Start:" + getStart() + " End:" + getEnd(); 
   }
}
