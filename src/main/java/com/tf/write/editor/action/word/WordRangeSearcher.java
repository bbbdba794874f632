package com.tf.write.editor.action.word;

import com.tf.write.model.AttributeMap2;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.FieldMarker;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.XMLDocument;
import com.tf.write.util.CharUtil;

/**
 * Extracts word ranges from {@link Element}s.
 * Challenge of this implementation is to correctly identify breakers for various instances.
 * <br>
 * Separator characters and inline whitespace elements break words, while
 * special element types and content nested in group or block elements stay
 * part of a continuous run.
 */
public class WordRangeSearcher extends RangeSearcher
{
   public WordRangeSearcher(XMLDocument document, int rangeStart, int rangeEnd, WordDirection direction)
   {
      super(document, rangeStart, rangeEnd, direction);
   }
   
   @Override
   protected boolean isBreakBefore(Element element)
   {
      // Breaks before elements of type 17 or 18, field runs with a type 0 marker, and inline
      // whitespace text.
      if(isBlockType(element))
      {
         return true;
      }
      
      if(isPlainRun(element, true))
      {
         return true;
      }
      
      return isInlineText(element);
   }

   @Override
   protected boolean isBreakAfter(Element element)
   {
      // Breaks after the last element of a boundedBlock, field runs with a type 2 marker, and
      // inline whitespace text.
      if(endsWithBoundedBlockAncestor(element))
      {
         return true;
      }
      
      if(isAltRun(element, true))
      {
         return true;
      }
      
      return isInlineText(element);
   }
   
   @Override
   protected boolean isValid(Element element)
   {
      // Elements valid as a whole join a word without being split at separators. Anything neither
      // valid nor inline text is split per character.
      if(isSpecialType(element))
      {
         return true;
      }
      
      if(isBoundaryElement(element))
      {
         return true;
      }
      
      if(isNestedElement(element))
      {
         return true;
      }

      return false;
   }
   
   @Override
   protected boolean isIgnored(Element element)
   {
      // Inline whitespace is ignored but also breaks on both sides, so it separates words.
      if(isInlineText(element))
      {
         return true;
      }
      return false;
   }
   
   protected boolean isBoundaryElement(Element element)
   {
      // Types 15 and 16, and anything inside a group, stay valid.
      if(ElementUtil.getElementType(element.getAttributes()) == 15)
      {
         return true;
      }
      if(ElementUtil.getElementType(element.getAttributes()) == 16)
      {
         return true;
      }

      if(hasGroupAncestor(element))
      {
         return true;
      }
      
      return false;
   }
   
   protected boolean isInlineText(Element element)
   {
      // Whitespace inside a group or a block stays valid and does not break words.
      if(hasGroupAncestor(element))
      {
         return false;
      }
      
      if(isNestedElement(element))
      {
         return false;
      }
      
      if(ElementUtil.isWhitespace((AttributeMap2)element.getAttributes()))
      {
         return true;
      }
      
      return false;
   }
   
   @Override
   protected boolean isBreakBefore(char c)
   {
      // Separators break on both sides and are never valid, so they never become part of a
      // segment.
      return isWordChar(c);
   }

   @Override
   protected boolean isBreakAfter(char c)
   {
      return isWordChar(c);
   }
   
   @Override
   protected boolean isValidChar(char c)
   {
      return !isWordChar(c);
   }
   
   /**
    * Utility to test whether a character separates words
    */
   protected boolean isWordChar(char c)
   {
      // True means c is a word separator.
      if(CharUtil.isWordSeparator(c))
      {
         return true;
      }
      return false;
   }
   
   /**
    * @return true if the element or an ancestor is a group, false otherwise
    */
   private boolean hasGroupAncestor(Element element)
   {
      // Walks parents up to the root on every call, so the cost grows with nesting depth.
      if(element.getName().equals(XML$Tag.group.toString()))
      {
         return true;
      }
      
      // recurse to root
      Element parent = element.getParentElement();
      if(parent != null)
      {
         return hasGroupAncestor(parent);
      }
      
      return false;
   }
   
   /**
    * @return true if the element or an ancestor is a bounded block or a block, false otherwise
    */
   private boolean isNestedElement(Element element)
   {
      return hasBoundedBlockAncestor(element) || hasBlockAncestor(element);
   }
   
   private boolean hasBoundedBlockAncestor(Element element)
   {
      // Matches type 17 or the boundedBlock tag, on the element or any ancestor.
      if(ElementUtil.getElementType(element.getAttributes()) == 17)
      {
         return true;
      }
      if(element.getName().equals(XML$Tag.boundedBlock.toString()))
      {
         return true;
      }
      
      // recurse to root
      Element parent = element.getParentElement();
      if(parent != null)
      {
         return hasBoundedBlockAncestor(parent);
      }
      
      return false;
   }
   
   private boolean hasBlockAncestor(Element element)
   {
      if(ElementUtil.getElementType(element.getAttributes()) == 18)
      {
         return true;
      }
      if(element.getName().equals(XML$Tag.block.toString()))
      {
         return true;
      }
      
      // recurse to root
      Element parent = element.getParentElement();
      if(parent != null)
      {
         return hasBlockAncestor(parent);
      }
      
      return false;
   }
   
   /**
    * @return true if the {@link Element} is of type 17 or 18.
    */
   private boolean isBlockType(Element element)
   {
      if(ElementUtil.getElementType(element.getAttributes()) == 17)
      {
         return true;
      }
      if(ElementUtil.getElementType(element.getAttributes()) == 18)
      {
         return true;
      }
      return false;
   }
   
   /**
    * @return true if there is a bounded block ancestor that ends at the end of the element
    */
   private boolean endsWithBoundedBlockAncestor(Element element)
   {
      // find ancestor 
      Element ancestor = findBoundedBlockAncestor(element);
      // findBoundedBlockAncestor matches the tag only, so a type 17 element without that tag is
      // not found here.
      if(ancestor != null && ancestor.getEndOffset() == element.getEndOffset())
      {
         return true;
      }
      
      if(ancestor != null && ancestor.getEndOffset() == element.getEndOffset())
      {
         return true;
      }
      
      return false;
   }
   
   /**
    * Recurses {@link Element}s to find a bounded block
    */
   private Element findBoundedBlockAncestor(Element element)
   {
      if(element.getName().equals(XML$Tag.boundedBlock.toString()))
      {
         return element;
      }
      
      // recurse to root
      Element parent = element.getParentElement();
      if(parent != null)
      {
         return findBoundedBlockAncestor(parent);
      }
      
      return null;
   }

   /**
    * Identifies element types whose content is always valid.
    * 
    * @return true if the {@link Element} is of a special type
    */
   private boolean isSpecialType(Element element)
   {
      return com.tf.write.model.util.ElementChecks.isSpecialType(element);
   }
   
   /**
    * @return true if the {@link Element} carries a field marker of type 0
    */
   private boolean isPlainRun(Element element, boolean ancestor)
   {
      // With ancestor true, both a type 0 marker and a field run are required; with false, the
      // marker alone is enough. Callers here pass true.
      FieldMarker marker = ElementUtil.getFieldMarker(element.getAttributes());
      if(marker != null && marker.getType() == 0)
      {
         if(ancestor && com.tf.write.model.util.ElementChecks.isFieldElement(element))
         {
            return true;
         }
         if(!ancestor)
         {
            return true;
         }
      }
      return false;
   }
   
   /**
    * @return true if the {@link Element} carries a field marker of type 2
    */
   private boolean isAltRun(Element element, boolean ancestor)
   {
      // Same rule as isPlainRun, but for marker type 2.
      FieldMarker marker = ElementUtil.getFieldMarker(element.getAttributes());
      if(marker != null && marker.getType() == 2)
      {
         if(ancestor && com.tf.write.model.util.ElementChecks.isFieldElement(element))
         {
            return true;
         }
         if(!ancestor)
         {
            return true;
         }
      }
      return false;
   }
}
