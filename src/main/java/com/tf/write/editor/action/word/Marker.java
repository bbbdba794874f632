package com.tf.write.editor.action.word;

/**
 * Defines a content marker that represents an offset in the document.
 * Each marker has a {@link MarkerType} value that is used to classify the character at the offset.
 * {@link MarkerType#IGNORED_CHAR} is used for subclass convenience - such chars are neither breakers nor valid chars.
 */
class Marker
{
   private MarkerType type;
   /**
    * For char markers, the offset of the character. For breakers, the boundary offset, which may
    * equal the next char's offset or an element's end.
    */
   private int offset;
   
   public Marker(MarkerType type, int offset)
   {
      this.type = type;
      this.offset = offset;
   }
   
   public MarkerType getType()
   {
      return type;
   }
   
   public int getOffset()
   {
      return offset;
   }
   
   @Override
   public String toString()
   {
      return type + " " + offset;
   }
}
