package com.tf.write.editor.ui.dlg;

import com.tf.write.model.XML;
import com.tf.write.model.Style;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeValue;

class ParagraphEntry
{
    private Style node = null;

    /**
     * 문단을 가리키는 Style element를 받는다.
     *
     * @param element
     */
    ParagraphEntry(Style element)
    {
        this.node = element;
    }

    /**
     * 반환 값은 문단의 content가 된다.
     *
     * @return 문단 내용
     */
    public String getText()
    {
        return ElementUtil.textOf(this.node);
    }

    /**
     * 문단의 스타일을 반환한다.
     *
     * @return 문단 스타일
     */
    public Style getNode()
    {
        return this.node;
    }

    /**
     * 보여질 문자열을 반환한다.
     *
     * @return 문단 기호와 문단 이름
     */
    @Override
    public String toString()
    {
        // The label uses the X attribute and falls back to the W attribute. If both are null,
        // string concatenation prints "null".
        String paraId = (String) this.node.getAttribute(XML.Tag.X, 
                AttributeKey.ItselfOrFinal, AttributeValue.False);
        
        if (paraId == null)
        {
            paraId = (String) this.node.getAttribute(XML.Tag.W, 
                    AttributeKey.ItselfOrFinal, AttributeValue.False);
        }

        return "  \u00B6 " + paraId;
    }
}
