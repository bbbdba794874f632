package com.tf.write.editor.action.ruby;

/**
 * The look of a ruby text: alignment, font, size in points and raise in points.
 */
public class RubyProperties {

  private RubyAlign alignment;
  private String fontName;
  private double fontSize;
  private int offset;

  /** Constructor */
  public RubyProperties(RubyAlign alignment, String fontName, double fontSize, int offset) {
    this.alignment = alignment;
    this.fontName = fontName;
    this.fontSize = fontSize;
    this.offset = offset;
  }

  public RubyAlign getAlignment() {
    return alignment;
  }

  public void setAlignment(RubyAlign alignment) {
    this.alignment = alignment;
  }

  public String getFontName() {
    return fontName;
  }

  public void setFontName(String fontName) {
    this.fontName = fontName;
  }

  /** Returns the size in points. */
  public double getFontSize() {
    return fontSize;
  }

  public void setFontSize(double fontSize) {
    this.fontSize = fontSize;
  }

  /** Returns how far the ruby text is raised above the base text, in points. */
  public int getOffset() {
    return offset;
  }

  public void setOffset(int offset) {
    this.offset = offset;
  }
}
