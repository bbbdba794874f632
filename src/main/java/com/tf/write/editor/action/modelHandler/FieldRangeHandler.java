/*
 * Splits the complex field around an offset into two Position-backed spans: the text from the
 * field start to the separator, and the text after the separator up to the field end. The getters
 * and setters read or replace those spans in the document. Document errors are logged rather than
 * thrown, so the text getters then return null.
 */
package com.tf.write.editor.action.modelHandler;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.write.model.DocumentException;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.FieldRange;

public class FieldRangeHandler
extends FieldHandler
{
    PositionSpan textRange = null;
    PositionSpan endRange = null;
    
    
    protected FieldRangeHandler(XMLDocument document, int index)
    {
        super(document, index);

        FieldRange fieldRange = ComplexField.getFieldRange(index, document);
        
        try
        {
            // The first span runs from the field start up to, but not including, the separator.
            this.textRange = new PositionSpan(document, fieldRange.start, fieldRange.separator);
            // Adding 1 skips the separator character itself. For example, start 10, separator 20
            // and end 30 give spans 10–20 and 21–30.
            this.endRange = new PositionSpan(document, fieldRange.separator + 1, fieldRange.end);
        }
        catch (DocumentException e)
        {
            // If a position cannot be created, the error is only logged and the constructor still
            // returns.
            Logger.error(DebugCategory.WRITE, e.getMessage(), e);
        }
    }
    
    public TextRange getTextRange()
    {
        return textRange;
    }

    
    public String getText()
    {
        try
        {
            return document.getText(textRange.getStart(), textRange.getLength());
        }
        catch (DocumentException e)
        {
            Logger.error(DebugCategory.WRITE, e.getMessage(), e);
        }
        return null;
    }
    
    
    public void setText(String text)
    {
        try
        {
            // The whole first span is replaced; its Positions then bound whatever text now sits
            // there.
            document.replace(textRange.getStart(), textRange.getLength(), text, null);
        }
        catch (DocumentException e)
        {
            Logger.error(DebugCategory.WRITE, e.getMessage(), e);
        }
    }

    
    public TextRange getEndRange()
    {
        return endRange;
    }

    
    public String getEndText()
    {
        try
        {
            return document.getText(endRange.getStart(), endRange.getLength());
        }
        catch (DocumentException e)
        {
            Logger.error(DebugCategory.WRITE, e.getMessage(), e);
        }
        return null;
    }
    
    
    public void setEndText(String text)
    {
        try
        {
            document.replace(endRange.getStart(), endRange.getLength(), text, null);
        }
        catch (DocumentException e)
        {
            Logger.error(DebugCategory.WRITE, e.getMessage(), e);
        }
    }
    
    
    public static boolean isApplicable(XMLDocument document, int index)
    {
        return ComplexField.isInField(index, document);
    }
    
    
    /**
     * Returns null when the offset is not inside a complex field, so callers must check the
     * result.
     */
    public static FieldRangeHandler createIfApplicable(XMLDocument document, int index)
    {
        if (! isApplicable(document, index))
        {
            return null;
        }
        
        return new FieldRangeHandler(document, index);
    }
}
