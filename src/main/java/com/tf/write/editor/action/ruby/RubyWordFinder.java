/*
 * Narrows the word searcher so that ruby field text is handled as a whole unit. A ruby element
 * breaks a word only where it begins or ends its field range. Elements that are hidden or belong
 * to another story type count as inline text. Only ruby text in the story type given to the
 * constructor is valid. isRubyText, isAtRubyStart and isAtRubyEnd each look up
 * RubyUtils.getRubyInfo at the element's start offset. RubySelector runs this finder forward and
 * then backward around the caret to pick the range to select.
 */
package com.tf.write.editor.action.ruby;

import com.tf.write.editor.action.word.WordDirection;
import com.tf.write.editor.action.word.WordRangeSearcher;
import com.tf.write.model.AttributeMap2;
import com.tf.write.model.DocumentController2;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.StoryType;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.FieldRange;
import com.tf.write.model.util.ElementChecks;

import javax.swing.text.Position;

public class RubyWordFinder extends WordRangeSearcher {

    /**
     * Story type the search is confined to. The constructor sets it, and isValid and isInlineText
     * compare each element's story type against it.
     */
    private StoryType rubyType = null;

    public RubyWordFinder(XMLDocument doc, int lowerBound, int topBound, WordDirection direction, StoryType type) {
        super(doc, lowerBound, topBound, direction);
        this.rubyType = type;
    }

    /**
     * Adds to the base break rule. A ruby element breaks before itself only when it starts exactly
     * at its field's start, so elements inside one field join into a single word. A type-0 text
     * container always breaks before itself.
     */
    @Override
    protected boolean isBreakBefore(Element e) {
        if (super.isBreakBefore(e)) return true;

        if (isRubyText(e)) {
            if (isAtRubyStart(e)) {
                return true;
            } else {
                return false;
            }
        } else if (ElementUtil.getElementType(e.getAttributes()) == 0 && ElementUtil.isTextContainer(e.getAttributes())) {
            return true;
        }

        return false;
    }

    /**
     * Mirrors isBreakBefore on the end side: a ruby element breaks after itself only when its end
     * offset equals the field range's end. Unlike the before case, type-0 text containers never
     * add a break after themselves.
     */
    @Override
    protected boolean isBreakAfter(Element e) {
        if (super.isBreakAfter(e)) return true;

        if (isRubyText(e)) {
            if (isAtRubyEnd(e)) {
                return true;
            } else {
                return false;
            }
        } else if (ElementUtil.getElementType(e.getAttributes()) == 0 && ElementUtil.isTextContainer(e.getAttributes())) {
            return false;
        }

        return false;
    }

    /**
     * The story type is read at the element's start offset with forward bias, the same lookup
     * getRubyType uses. Ruby text in any other story is rejected.
     */
    @Override
    protected boolean isValid(Element e) {
        StoryType type = DocumentController2.getStoryType(e.getStartOffset(), e.getStartOffset(), Position.Bias.Forward, Position.Bias.Forward, document);

        if (type != rubyType) {
            return false;
        }

        if (isRubyText(e)) {
            return true;
        }

        return false;
    }

    /**
     * Special-type elements and boundary elements are skipped before the base class's own ignore
     * rule is consulted.
     */
    @Override
    protected boolean isIgnored(Element e) {
        if (isRubyChar(e)) {
            return true;
        }

        if (isBoundaryElement(e)) {
            return true;
        }

        return super.isIgnored(e);
    }

    protected StoryType getRubyType(Element e) {
        return DocumentController2.getStoryType(e.getStartOffset(), e.getStartOffset(), Position.Bias.Forward, Position.Bias.Forward, document);
    }

    /**
     * Order matters here. Boundary elements are never inline, even when they are hidden. Hidden
     * elements and elements from another story are inline. In the main document a type-0 element
     * is non-inline only when it is not a text container, while in other stories every type-0
     * element is non-inline.
     */
    @Override
    protected boolean isInlineText(Element e) {
        if (isBoundaryElement(e)) {
            return false;
        }

        if (ElementUtil.isHidden((AttributeMap2)e.getAttributes())) {
            return true;
        }

        StoryType type = getRubyType(e);

        if (type != rubyType) {
            return true;
        }

        if(rubyType == StoryType.MAIN_DOCUMENT) {
            if (isRubyText(e)) {
                return false;
            } else if (ElementUtil.getElementType(e.getAttributes()) == 0 && !ElementUtil.isTextContainer(e.getAttributes())) {
                return false;
            }
        } else {
            if (isRubyText(e)) {
                return false;
            } else if (ElementUtil.getElementType(e.getAttributes()) == 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Any element whose start offset lies inside a ruby field, according to RubyUtils.getRubyInfo,
     * counts as ruby text.
     */
    protected boolean isRubyText(Element e) {
        RubyFieldInfo info = RubyUtils.getRubyInfo(document, e.getStartOffset());

        if (info != null) {
            return true;
        }

        return false;
    }

    /**
     * The field range is fetched only after isRubyText succeeds, so the ComplexField lookup runs
     * only on ruby text.
     */
    protected boolean isAtRubyStart(Element e) {
        if (isRubyText(e)) {
            FieldRange range = ComplexField.getFieldRange(e.getStartOffset(), document);

            if (e.getStartOffset() == range.start) {
                return true;
            }
        }

        return false;
    }

    /**
     * Compares the element's end, not its start, with the field range end.
     */
    protected boolean isAtRubyEnd(Element e) {
        if (isRubyText(e)) {
            FieldRange range = ComplexField.getFieldRange(e.getStartOffset(), document);

            if (e.getEndOffset() == range.end) {
                return true;
            }
        }

        return false;
    }

    /**
     * Extends the base word characters with RubyUtils.getSpecialChars, using a linear scan on each
     * call.
     */
    @Override
    protected boolean isWordChar(char ch) {
        if (super.isWordChar(ch)) {
            return true;
        }

        char [] chars = RubyUtils.getSpecialChars();
        for (char c : chars) {
            if (ch == c) {
                return true;
            }
        }

        return false;
    }

    private boolean isRubyChar(Element e) {
        return ElementChecks.isSpecialType(e);
    }
}
