/*
 * Narrows FieldRangeHandler to offsets whose story type is FIELD. createIfMatches returns a
 * handler only when matchesKind holds, and null otherwise.
 */
package com.tf.write.editor.action.modelHandler;

import com.tf.write.model.DocumentController2;
import com.tf.write.model.StoryType;
import com.tf.write.model.XMLDocument;

import javax.swing.text.Position;

public class FieldKindHandler
extends FieldRangeHandler
{
    public FieldKindHandler(XMLDocument document, int index)
    {
        super(document, index);
    }

    
    public static boolean matchesKind(XMLDocument document, int index)
    {
        // The complex-field test runs first, so the story type is only looked up for offsets
        // inside a field.
        if (! isApplicable(document, index))
        {
            return false;
        }
        
        // The story type is asked for the zero-length span at the offset, with forward bias on
        // both ends.
        if (DocumentController2.getStoryType(index, index,
          Position.Bias.Forward, Position.Bias.Forward,
          document)
          != StoryType.FIELD)
        {
            return false;
        }
        return true;
    }
    
    
    public static FieldKindHandler createIfMatches(XMLDocument document, int index)
    {
        if (! matchesKind(document, index))
        {
            return null;
        }
        
        return new FieldKindHandler(document, index);
    }
    

}
