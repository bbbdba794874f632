/*
 * Holds a start and end offset as document positions, so each getter reads the current offset from
 * its position instead of a stored int.
 */
package com.tf.write.editor.action.word;

import com.tf.write.model.DocumentException;
import com.tf.write.model.Document2;

import javax.swing.text.Position;

/**
 * A positional wrapper for a range of document data.
 */
class PositionRange
{
   private Position start = null;
   private Position end   = null;
   
   public PositionRange(Document2 document, int start, int end) throws DocumentException
   {
      this.start = document.createPosition(start);
      this.end   = document.createPosition(end);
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
      // Negative if the end position lies before the start.
      return getEnd() - getStart();
   }
}
