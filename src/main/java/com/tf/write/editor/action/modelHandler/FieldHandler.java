/*
 * Holds the document and character offset that subclasses use to locate and edit a field; the
 * constructor sets both.
 */
package com.tf.write.editor.action.modelHandler;

import com.tf.write.model.XMLDocument;

public class FieldHandler
{
    protected XMLDocument document = null;
    protected int index = -1;
    
    public FieldHandler(XMLDocument document, int index)
    {
        this.document = document;
        this.index = index;
    }
}
