package com.tf.write.editor.action.word;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.write.model.DocumentException;
import com.tf.write.model.Element;
import com.tf.write.model.XMLDocument;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Enumerates a sequence of valid ranges from a {@link com.tf.write.model.XMLDocument}.
 * <ul>
 * <li>begins at cursor position
 * <li>moves in direction specified to boundary </ul>
 * 
 * Subclass implementation allows slightly different function as based on
 * the marking of valid or ignored objects.<br>
 * A <b>valid</b> character contributes to the range.<br>
 * An <b>ignored</b> character is neither valid nor breaker, and is purely there
 * to allow other subclass implementations to operate.<br>
 * A <b>breaker</b> character <b>or</b> element interrupts a range, while
 * <b>valid</b> characters continue a range. 
 */
public abstract class RangeSearcher
{
   /**
    * Markers not yet used, in travel order: ascending offsets for Forward, descending for
    * Backward. A partial range stays here until a breaker completes it.
    */
   private ArrayList markers;
   protected XMLDocument document;
   protected WordDirection direction;
   /**
    * Next offset to read an element from. It starts at rangeStart and moves past one whole element
    * per nextElement call.
    */
   private int cursor;
   private int rangeStart;
   /**
    * Exclusive limit in the travel direction. For Backward it lies below rangeStart; a limit of -1
    * lets the search reach offset 0.
    */
   private int rangeEnd;
   
   public RangeSearcher(XMLDocument document, int rangeStart, int rangeEnd, WordDirection direction)
   {
      this.markers = new ArrayList();
      
      this.document = null;
      
      this.direction = WordDirection.Forward;
      this.cursor    = 0;
      this.rangeStart = 0;
      this.rangeEnd   = 0;
      
      this.document   = document;
      this.rangeStart = rangeStart;
      this.rangeEnd   = rangeEnd;
      this.cursor     = rangeStart;
      this.direction  = direction;
   }
   
   /**
    * @return the next valid range in the document
    */
   public SegmentedRange next()
   {
      // Leftover markers are tried first, so a breaker kept from the previous call can start the
      // next range. Elements are loaded one at a time, and only while no range can be completed. A
      // DocumentException is logged and ends the enumeration with null.
      try
      {
         SegmentedRange range = buildRange();
         while(range == null)
         {
            Element element = nextElement();
            if(element == null)
            {
               // no more ranges
               return null;
            }
            addElementMarkers(element);
            range = buildRange();
         }
         return range;
      }
      catch(DocumentException e)
      {
         Logger.debug(DebugCategory.WRITE, e.getMessage(), e);
      }
      return null;
   }
   
   /**
    * Transforms the current marker list into a SegmentedRange.
    * Removes the markers that were used.
    */
   private SegmentedRange buildRange() throws DocumentException
   {
      // Returns null and leaves the list untouched when no breaker follows the valid chars yet.
      // The caller then appends more markers, and the whole list is scanned again from index 0.
      if(markers.isEmpty())
      {
         return null;
      }
      
      int rangeStart = ((Marker) markers.get(0)).getOffset();
      int rangeEnd = -1;
      int cursor = 0;
      
      // skip to the first valid char; a breaker on the way moves the range start
      while(cursor < markers.size())
      {
         Marker marker = (Marker) markers.get(cursor);
         if(marker == null)
         {
            return null;
         }
         else if(marker.getType() == MarkerType.BREAKER)
         {
            // Leading breakers move the start forward; ignored chars before the first valid char
            // do not.
            // A breaker offset is a boundary; Backward keeps the char below it, so the +1 applied
            // later lands back on the boundary.
            rangeStart = (direction == WordDirection.Forward) ? marker.getOffset() : marker.getOffset() - 1;
         }
         else if(marker.getType() == MarkerType.VALID_CHAR)
         {
            break;
         }
         cursor++;
      }
      
      // valid chars are grouped into segments
      // other chars end the current segment
      ArrayList ranges = new ArrayList();
      int segmentStart = -1;
      int segmentEnd = -1;
      while(cursor < markers.size())
      {
         Marker marker = (Marker) markers.get(cursor);
         if(marker == null)
         {
            return null;
         }
         else if(marker.getType() == MarkerType.BREAKER)
         {
            break;
         }
         else if(marker.getType() == MarkerType.VALID_CHAR)
         {
            if(segmentStart < 0)
            {
               segmentStart = marker.getOffset();;
            }
            segmentEnd = marker.getOffset();
         }
         else
         {
            // An ignored char closes the current segment but not the range, which is how one range
            // ends up with several segments.
            if(segmentStart >= 0)
            {
               ranges.add(new PositionRange(document, segmentStart, segmentEnd));
               segmentStart = -1;
               segmentEnd = -1;
            }
         }
         // last offset seen before the breaker
         rangeEnd = marker.getOffset();
         cursor++;
      }
      
      // couldn't find a suitable range
      if(cursor >= markers.size())
      {
         // No breaker was reached, so the range may continue into the next element; the markers
         // are kept for the retry.
         return null;
      }
      
      // make sure to take what we have collected
      if(segmentStart >= 0)
      {
         ranges.add(new PositionRange(document, segmentStart, segmentEnd));
         segmentStart = -1;
         segmentEnd = -1;
      }
      
      // a single segment defines the whole range
      if(ranges.size() == 1)
        {
            // With one segment the range shrinks to it, dropping leading breakers and ignored
            // chars. Example: BREAKER@3, VALID@4, VALID@5, BREAKER@6 starts at 3 and shrinks to
            // 4..5.
            rangeStart = ((PositionRange)ranges.get(0)).getStart();
            rangeEnd   = ((PositionRange)ranges.get(0)).getEnd();
        }

      // pop used markers from list
      for(int i=cursor-1; i>=0; i--)
      {
         // Only the markers before the closing breaker are removed. That breaker stays at index 0
         // and starts the next range.
         markers.remove(i);
      }
      
      // range success
      SegmentedRange range = null;
      if (direction == WordDirection.Forward)
        {
            // Offsets up to here are inclusive; +1 makes the end exclusive. In the example above
            // this gives SegmentedRange(4, 6).
            range = new SegmentedRange(document, rangeStart, rangeEnd + 1);
            for (int i=0; i<ranges.size(); i++)
            {
                range.addSegment(document, ((PositionRange)ranges.get(i)).getStart(), ((PositionRange)ranges.get(i)).getEnd() + 1);
            }
        }
        else
        {
            // Backward markers come in descending order, so rangeStart is the higher offset;
            // swapping keeps start below end. Example: VALID@9, VALID@8, then a breaker gives
            // SegmentedRange(8, 10).
            range = new SegmentedRange(document, rangeEnd, rangeStart + 1);
            for (int i=0; i<ranges.size(); i++)
            {
                range.addSegment(document, ((PositionRange)ranges.get(i)).getEnd(), ((PositionRange)ranges.get(i)).getStart() + 1);
            }            
        }
      
      // return result
      return range;
   }
   
   /**
    * Find the next suitable element
    * <br>
    *   
    * @return an element containing previously unseen characters
    */
   private Element nextElement()
   {
      // validate location
      if(cursor < 0 || cursor >= document.getEndPosition().getOffset())
      {
         return null;
      }
      
      // both directions are also bound by the rangeEnd attribute
      if(direction == WordDirection.Forward)
      {
         if(cursor >= rangeEnd)
         {
            // past range end
            return null;
         }
      }
      else
      {
         if(cursor <= rangeEnd)
         {
            // past range end
            return null;
         }
      }
      
      // initial element location
      Element element = document.getCharacterElement(cursor);
      
      // set up next search for directionality
      if(direction == WordDirection.Forward)
      {
         // Jumping past the whole element returns each element once, even when the cursor started
         // inside it.
         cursor = element.getEndOffset();
      }
      else
      {
         // One before the start lands in the preceding element. At the first element this gives
         // -1, which ends the search.
         cursor = element.getStartOffset() - 1;
      }
      
      return element;
   }
   
   /**
    * Appends an {@link Element} to the current marker series, de-marks any markers before 
    * rangeStart or after rangeEnd.
    */
   private void addElementMarkers(Element element)
   {
      // load markers
      ArrayList markerElements = new ArrayList();
      // Markers arrive in document order. Trimming runs before the Backward reversal, which is why
      // trimMarkers inserts its Backward edge breaker at index 0, where it ends up last.
      collectMarkers(markerElements, element);
      
      // cull markers at range edges
      trimMarkers(markerElements);
      
      // store in proper direction
      if(direction == WordDirection.Forward)
      {
         for(int i=0; i<markerElements.size(); i++)
         {
            markers.add(markerElements.get(i));
         }
      }
      else
      {
         for(int i=markerElements.size()-1; i>=0; i--)
         {
            markers.add(markerElements.get(i));
         }
      }
   }
   
   /**
    * Drops markers outside the limits. When the element reaches the last offset inside rangeEnd,
    * one BREAKER is added at rangeEnd so a range touching the limit is completed. Example, Forward
    * with rangeEnd 10: a marker at 9 adds BREAKER@10, and a marker at 10 is removed.
    */
   private void trimMarkers(ArrayList markers)
   {
      int rangeEdgeHit = 0;
      for(int i=0; i<markers.size(); i++)
      {
         Marker marker = (Marker) markers.get(i);
         
         if(direction == WordDirection.Forward)
         {
            if(marker.getOffset() < rangeStart)
            {
               markers.remove(i);
               i--;
            }
            if(marker.getOffset() >= rangeEnd - 1) // account for range exclusivity
            {
               rangeEdgeHit = 1;
               if(marker.getOffset() >= rangeEnd)
               {
                  markers.remove(i);
                  i--;
               }
            }
         }
         else
         {
            // Backward keeps the char at rangeStart itself; only offsets above it are dropped.
            if(marker.getOffset() > rangeStart)
            {
               markers.remove(i);
               i--;
            }
            if(marker.getOffset() <= rangeEnd + 1) // account for range exclusivity
            {
               rangeEdgeHit = 1;
               if(marker.getOffset() <= rangeEnd)
               {
                  markers.remove(i);
                  i--;
               }
            }
         }
      }
      
      // add marker if range edge reached
      if(rangeEdgeHit != 0)
      {
         if(direction == WordDirection.Forward)
            markers.add(new Marker(MarkerType.BREAKER, rangeEnd));
         else
            markers.add(0, new Marker(MarkerType.BREAKER, rangeEnd));
      }
   }
   
   /**
    * Gathers the markers for the given {@link Element}.
    * Markers preserve ordering in the document model.
    * 
    * @param destination the result markers.
    * @param element the element to add markers for
    */
   private void collectMarkers(Collection destination, Element element)
   {
      // breakers before
      if(isBreakBefore(element))
      {
         // The before-breaker precedes every char marker of the element and the after-breaker sits
         // at its end offset, so the markers stay ascending.
         destination.add(new Marker(MarkerType.BREAKER, element.getStartOffset()));
      }
      
      // isValid is checked before isIgnored. Only an element that is neither is split per
      // character.
      if(isValid(element))
      {
         for(int i=element.getStartOffset(); i<element.getEndOffset(); i++)
         {
            destination.add(new Marker(MarkerType.VALID_CHAR, i));
         }
      }
      else if(isIgnored(element))
      {
         for(int i=element.getStartOffset(); i<element.getEndOffset(); i++)
         {
            destination.add(new Marker(MarkerType.IGNORED_CHAR, i));
         }
      }
      else
      {
         collectCharMarkers(destination, element);
      }

      // breakers after
      if(isBreakAfter(element))
      {
         destination.add(new Marker(MarkerType.BREAKER, element.getEndOffset()));
      }
   }
   
   /**
    * @return true if the {@link Element} should be marked as {@link MarkerType#BREAKER}
    */
   protected boolean isBreakBefore(Element element)
   {
      // With these defaults every element is valid and nothing breaks, so a range closes only at
      // the edge breaker added by trimMarkers.
      return false;
   }
   
   /**
    * @return true if the {@link Element} should be marked as {@link MarkerType#BREAKER}
    */
   protected boolean isBreakAfter(Element element)
   {
      return false;
   }
   
   /**
    * @return true if the {@link Element} should be marked as {@link MarkerType#VALID_CHAR}
    */
   protected boolean isValid(Element element)
   {
      return true;
   }
   
   /**
    * @return true if the {@link Element} should be marked as {@link MarkerType#IGNORED_CHAR}
    */
   protected boolean isIgnored(Element element)
   {
      return false;
   }
   
   /**
    * Extracts the character data from an {@link Element} to support
    * subclass operation.
    */
   private void collectCharMarkers(Collection destination, Element element)
   {
      try
      {
         // For each char the order is break-before at i, the char at i, then break-after at i+1,
         // which keeps the markers ascending. On a DocumentException the markers added so far are
         // kept.
         String textSequence = document.getText(element.getStartOffset(), element.getEndOffset() - element.getStartOffset());
         for(int i=0; i<textSequence.length(); i++)
         {
            if(isBreakBefore(textSequence.charAt(i)))
            {
               destination.add(new Marker(MarkerType.BREAKER, element.getStartOffset() + i));
            }
            
            if(isValidChar(textSequence.charAt(i)))
            {
               destination.add(new Marker(MarkerType.VALID_CHAR, element.getStartOffset() + i));
            }
            else
            {
               destination.add(new Marker(MarkerType.IGNORED_CHAR, element.getStartOffset() + i));
            }
            
            if(isBreakAfter(textSequence.charAt(i)))
            {
               destination.add(new Marker(MarkerType.BREAKER, element.getStartOffset() + i + 1));
            }
         }
      }
      catch(DocumentException e)
      {
         Logger.debug(DebugCategory.WRITE, e.getMessage(), e);
      }
   }
   
   /**
    * @return true if a {@link MarkerType#BREAKER} should be placed before the character
    */
   protected boolean isBreakBefore(char c)
   {
      return false;
   }
   
   /**
    * @return true if a {@link MarkerType#BREAKER} should be placed after the character
    */
   protected boolean isBreakAfter(char c)
   {
      return false;
   }
   
   /**
    * @return true if the character should be marked as {@link MarkerType#VALID_CHAR}
    */
   protected boolean isValidChar(char c)
   {
      return true;
   }
}
