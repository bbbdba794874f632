/*
 * A TextRange backed by two document Positions. Start, end and length are read at call time and
 * follow text inserted or removed before them. The constructor throws DocumentException when a
 * position cannot be created.
 */
package com.tf.write.editor.action.modelHandler;

import com.tf.write.model.DocumentException;
import com.tf.write.model.XMLDocument;

import javax.swing.text.Position;

public class PositionSpan
implements TextRange
{
    private Position start = null;
    private Position end = null;

    
    public PositionSpan(XMLDocument document, int start, int end)
    throws DocumentException 
    {
        this.start = document.createPosition(start);
        this.end = document.createPosition(end);
    }
    
    /* (non-Javadoc)
     * @see com.tf.write.editor.action.modelHandler.TextRange#getStart()
     */
    public int getStart()
    {
        return start.getOffset();
    }

    /* (non-Javadoc)
     * @see com.tf.write.editor.action.modelHandler.TextRange#getEnd()
     */
    public int getEnd()
    {
        return end.getOffset();
    }

    /* (non-Javadoc)
     * @see com.tf.write.editor.action.modelHandler.TextRange#getLength()
     */
    public int getLength()
    {
        // The length is recomputed on each call from the current offsets; for example, start 5 and
        // end 12 give 7.
        return end.getOffset() - start.getOffset();
    }

}
