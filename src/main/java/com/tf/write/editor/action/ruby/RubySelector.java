package com.tf.write.editor.action.ruby;

import com.tf.write.editor.action.modelHandler.TextRange;
import com.tf.write.editor.action.modelHandler.RangeFinder;
import com.tf.write.editor.action.word.SegmentedRange;
import com.tf.write.editor.action.word.WhitespaceRangeSearcher;
import com.tf.write.editor.action.word.WordDirection;
import com.tf.write.editor.action.word.WordRangeSearcher;
import com.tf.write.model.AttributeMap2;
import com.tf.write.model.DocumentController2;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.EditContext;
import com.tf.write.model.StoryType;
import com.tf.write.model.XMLDocument;

import javax.swing.text.Position;

/**
 * Selects a ruby field or the word around the caret when nothing is selected; a single selected
 * range lying inside a ruby field grows to cover the whole field.
 */
public class RubySelector {
    /**
     * Select ruby field range or word from selection
     */
    public static void selectRuby(XMLDocument doc, EditContext ctx) {

        if (ctx.getSelectedRanges().length == 0) {
            // Select ruby field or word

            int offset = ctx.getCaretPosition();
            StoryType type = DocumentController2.getStoryType(offset, offset, Position.Bias.Forward, Position.Bias.Forward, doc);

            // Left bound: the start of the whitespace-delimited run reaching back to the offset,
            // the offset itself if that run ends before it, or 0 when no run is found.
            SegmentedRange lb = new WhitespaceRangeSearcher(doc, offset, -1, WordDirection.Backward).next();
            int lbound = lb == null ? 0 :
                    offset <= lb.getEnd() ? lb.getStart() : offset;

            SegmentedRange tb = new WhitespaceRangeSearcher(doc, offset, doc.getEndPosition().getOffset(), WordDirection.Forward).next();
            int tbound = tb == null ? doc.getEndPosition().getOffset() :
                    offset >= tb.getStart() ? tb.getEnd() : offset;

            tbound = tb != null ? tb.getEnd() : tbound;

            // Restrict search range to element
            if (type != StoryType.MAIN_DOCUMENT) {
                // Outside the main story the bounds are clamped to the enclosing element, so the
                // search cannot run into neighbouring content.
                TextRange elRange = RangeFinder.findRange(doc, offset);
                lbound = Math.max(lbound, elRange.getStart());
                tbound = Math.min(tbound, elRange.getEnd());
            }

            WordRangeSearcher searcher = new RubyWordFinder(doc, lbound, tbound, WordDirection.Forward, type);

            SegmentedRange f = searcher.next();
            while (f != null) {
                // The end is exclusive, so a caret sitting just after a word does not match here.
                if ((offset >= f.getStart()) && (offset < f.getEnd())) {
                    // Moving offset to the word start is what the check below relies on to tell a
                    // hit from a miss.
                    offset = f.getStart();
                    break;
                }
                f = searcher.next();
            }

            // if we picked a hidden field then it's no good
            if (f != null && ElementUtil.isHidden((AttributeMap2)doc.getCharacterElement(f.getStart()).getAttributes())) {
                f = null;
            }

            //if we didn't start inside a word or one of the safeguards triggered, search backwards
            if ((f == null || f.getStart() != offset)) {
                // Falls back to a backward search from the character before the offset toward
                // lbound.
                f = new RubyWordFinder(doc, offset - 1, lbound - 1, WordDirection.Backward, type).next();
            }

            // if we picked a hidden field then it's no good
            if (f != null && ElementUtil.isHidden((AttributeMap2)doc.getCharacterElement(f.getStart()).getAttributes())) {
                f = null;
            }

            // Nothing found, or only hidden text: the selection is left unchanged.
            if (f == null) {
                return;
            }

            ctx.select(f.getStart(), f.getEnd());
        } else if (ctx.getSelectedRanges().length == 1) {
            // Expand a selection inside a ruby field to the whole field
            RubyFieldInfo info = RubyUtils.getRubyInfo(doc, ctx.getSelectedRanges()[0].getStart());
            if (info == null) {
                return;
            }
            // A selection reaching past either end of the field is left as it is.
            if (ctx.getSelectedRanges()[0].getStart() < info.getStart() || ctx.getSelectedRanges()[0].getEnd() > info.getEnd()) {
                // selection reaches beyond the ruby field
            } else {
                ctx.select(info.getStart(), info.getEnd());
            }
        }
    }
}
