/*
 * Finds the text range around a character offset by walking from the character element up through
 * its ancestors. It returns the first element tagged as a hyperlink, simple field, smart tag,
 * custom XML, sdt, insertion, deletion or move-to, as an ElementRange of that element's offsets.
 * When nothing matches, it falls back to the character element's own range.
 */
package com.tf.write.editor.action.modelHandler;

import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.XMLDocument;

public class RangeFinder
{
   
    public static TextRange findRange(XMLDocument document, int index)
    {
        Element element = document.getCharacterElement(index);
        XML$Tag tags[] = new XML$Tag[] {
                XML$Tag.HYPERLINK,
                XML$Tag.fldSimple,
                XML$Tag.smartTag,
                XML$Tag.customXml,
                XML$Tag.sdt,
                XML$Tag.ins,
                XML$Tag.del,
                XML$Tag.moveTo
            };
        
        for (; element != null; element = element.getParentElement())
        {
            XML$Tag tag = (XML$Tag)element.getAttributes().getAttribute(ElementUtil.TAG,
                                        AttributeKey.ItselfOrFinal,
                                         AttributeValue.False);
            for (XML$Tag candidate : tags) {
                // Tags are compared by reference against the constant list.
                if (tag == candidate)
                {
                    return new ElementRange(element.getStartOffset(), element.getEndOffset());
                }
            }
                        
            // check if it's inside a complex field
            FieldRangeHandler fieldHandler = FieldRangeHandler.createIfApplicable(document, index);
            // This check depends only on the offset, not on the current element. So an offset
            // inside a complex field returns the field's end range at the first untagged level,
            // and the ancestors above it are never examined.
            if (fieldHandler != null)
            {
                return fieldHandler.getEndRange();
            }
        }
        
        // This is reached only when no ancestor carries a listed tag and the offset is outside any
        // complex field.
        Element lastElement = document.getCharacterElement(index);
        return new ElementRange(lastElement.getStartOffset(), lastElement.getEndOffset());
    }
    
}
