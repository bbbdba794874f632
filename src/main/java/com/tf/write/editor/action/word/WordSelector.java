package com.tf.write.editor.action.word;

import com.tf.write.editor.action.modelHandler.RangeFinder;
import com.tf.write.editor.action.modelHandler.TextRange;
import com.tf.write.model.AttributeMap2;
import com.tf.write.model.DocumentController2;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.EditContext;
import com.tf.write.model.StoryType;
import com.tf.write.model.XMLDocument;

import javax.swing.text.Position;

/**
 * Selects the word at the dot when nothing is selected.
 * <br>
 * Whitespace elements are never selected.
 */
public class WordSelector
{
   public static void selectWordAt(XMLDocument document, EditContext context)
   {
        // Does nothing when a selection already exists.
        if(context.getSelectedRanges().length == 0)
        {
           // enumerate words around the click point according to rules
           int dotIndex = context.getCaretPosition();
           
           // story type at the dot
           StoryType storyType = DocumentController2.getStoryType(dotIndex, dotIndex, Position.Bias.Forward, Position.Bias.Forward, document);
           
           // element enumeration limit (used for whitespace range check)
           int wordStart = 0;
           // The limit of -1 lets the backward search reach offset 0. The result is the
           // whitespace-delimited run at or before the dot.
           SegmentedRange backward = new WhitespaceRangeSearcher(document, dotIndex, -1, WordDirection.Backward).next();
           if(backward != null)
           {
              if(dotIndex <= backward.getEnd())
              {
                 wordStart = backward.getStart();
              }
              else
              {
                 wordStart = dotIndex; // dot lies outside the found range
              }
           }
           
           // element enumeration limit (used for whitespace range check)
           int wordEnd = document.getEndPosition().getOffset();
           // Same search forward, bounded by the document end.
           SegmentedRange forward = new WhitespaceRangeSearcher(document, dotIndex, document.getEndPosition().getOffset(), WordDirection.Forward).next();
           if(forward != null)
           {
              if(dotIndex >= forward.getStart())
              {
                 wordEnd = forward.getEnd();
              }
              else
              {
                 wordEnd = dotIndex; // dot lies outside the found range
              }
           }
           
           // the end of the forward range always applies
           if(forward != null)
           {
              wordEnd = forward.getEnd();
           }
           
           // outside the main story, stay within the range around the dot
           if(storyType != StoryType.MAIN_DOCUMENT)
           {
              TextRange range = RangeFinder.findRange(document, dotIndex);
              // Narrows the limits to the surrounding range, so the word cannot cross it.
              wordStart = Math.max(wordStart, range.getStart());
              wordEnd   = Math.min(wordEnd, range.getEnd());
           }
           
           // enumerate word ranges within the limits
           WordRangeSearcher wordSearcher = new WordRangeSearcher(document, wordStart, wordEnd, WordDirection.Forward);
           
           // find word range to click
           SegmentedRange range = wordSearcher.next();
           // The first word with start <= dot < end wins. dotIndex moves to its start, so the
           // later start != dotIndex test means no word holds the dot.
           while(range != null)
           {
              if(dotIndex >= range.getStart() && dotIndex < range.getEnd())
              {
                 dotIndex = range.getStart();
                 break;
              }
              range = wordSearcher.next();
           }
           if(range != null)
           {
              Element element = document.getCharacterElement(range.getStart());
              if(ElementUtil.isWhitespace((AttributeMap2)element.getAttributes())) // don't select white space elements
              {
                 range = null;
              }
           }
           
           // if word range doesn't contain dot, then check for immediately before word
           if(range == null || range.getStart() != dotIndex)
           {
              // Searches backward from just before dotIndex down to wordStart inclusive (the limit
              // is wordStart - 1), picking the word that ends at the dot, e.g. a click right after
              // a word. If a containing word was rejected as whitespace, dotIndex is now its
              // start.
              wordSearcher = new WordRangeSearcher(document, dotIndex - 1, wordStart - 1, WordDirection.Backward);
              range = wordSearcher.next();
           }
           if(range != null)
           {
              Element element = document.getCharacterElement(range.getStart());
              if(ElementUtil.isWhitespace((AttributeMap2)element.getAttributes())) // don't select white space elements
              {
                 range = null;
              }
           }

           // No word found: the selection is left unchanged.
           if(range == null)
           {
              return;
           }
           
           // do selection
           context.select(range.getStart(), range.getEnd());
        }
   }
}
