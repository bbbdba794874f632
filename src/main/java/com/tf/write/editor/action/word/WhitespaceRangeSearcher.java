package com.tf.write.editor.action.word;

import com.tf.write.model.AttributeMap2;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.DocumentController2;
import com.tf.write.model.Element;
import com.tf.write.model.StoryType;
import com.tf.write.model.XMLDocument;

import javax.swing.text.Position;

/**
 * Enumerates ranges of non-whitespace {@link Element} data delimited by whitespace.
 * <br>
 * Also handles some special elements whose data is ignored
 * even if it is not whitespace (implement subclass hook).
 */
public class WhitespaceRangeSearcher extends RangeSearcher
{
   public WhitespaceRangeSearcher(XMLDocument document, int rangeStart, int rangeEnd, WordDirection direction)
   {
      super(document, rangeStart, rangeEnd, direction);
   }
   
   @Override
   protected boolean isBreakBefore(Element element)
   {
      // A whitespace element gets breakers on both sides and is ignored, so it always separates
      // ranges.
      return isWhitespaceElement(element);
   }

   @Override
   protected boolean isBreakAfter(Element element)
   {
      return isWhitespaceElement(element);
   }
   
   /*
    * Elements that are not whitespace elements are valid.
    */
   @Override
   protected boolean isValid(Element element)
   {
      // Every element here is either valid or ignored, so ranges are built from whole elements.
      return !isWhitespaceElement(element);
   }
   
   @Override
   protected boolean isIgnored(Element element)
   {
      if(isSpecialElement(element))
      {
         return true;
      }

      if(isWhitespaceElement(element))
      {
         return true;
      }
      
      return false;
   }
   
   /**
    * Identifies element types whose data should be ignored
    * even though they aren't composed of whitespace.
    * @return true if the {@link Element} data should be ignored
    */
   protected boolean isSpecialElement(Element element)
   {
      return false;
   }
   
   /**
    * @return true if the {@link Element} data in the range fulfills the
    * subclass whitespace definition, false otherwise.
    */
   protected boolean isWhitespaceElement(Element element)
   {
      // check region
      StoryType storyType = DocumentController2.getStoryType(element.getStartOffset(), element.getStartOffset(), Position.Bias.Forward, Position.Bias.Forward, document);
      // Only body-story elements can be whitespace. In other stories every element is valid and
      // the story text forms one run. The story is looked up at the element start.
      if(storyType == StoryType.MAIN_DOCUMENT)
      {
         return ElementUtil.isWhitespace((AttributeMap2)element.getAttributes());
      }
      
      return false;
   }
   
   @Override
   protected boolean isBreakBefore(char c)
   {
      return isWhitespace(c);
   }

   @Override
   protected boolean isBreakAfter(char c)
   {
      return isWhitespace(c);
   }
   
   @Override
   protected boolean isValidChar(char c)
   {
      return !isWhitespace(c);
   }
   
   /**
    * Utility to test for character whitespace definition
    */
   protected boolean isWhitespace(char c)
   {
      // Only these four characters count; other Unicode spaces such as U+00A0 are not whitespace
      // here.
      if(c == ' ') //   space
      {
         return true;
      }
      if(c == '\t') //   tab
      {
         return true;
      }
      if(c == '\n') //   line feed
      {
         return true;
      }
      if(c == '\r') //   CARRIAGE RETURN
      {
         return true;
      }
      return false;
   }
}
