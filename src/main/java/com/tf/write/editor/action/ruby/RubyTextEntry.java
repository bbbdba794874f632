/*
 * Carries one ruby for RubyUtils: getRubyInfo reads it from a field, createEntry starts it with an
 * empty ruby text, and insertRuby writes both texts into the field instruction.
 */
package com.tf.write.editor.action.ruby;

/**
 * A base text with its ruby text, base attributes and ruby look.
 */
public class RubyTextEntry {

  /**
   * The base text also becomes the field result; both texts go into the instruction unescaped, so
   * they must not hold RubyUtils.getSpecialChars.
   */
  private String baseText;
  private String rubyText;
  private final RubyBaseAttributes baseAttributes;
  private final RubyProperties rubyProperties;

  /** Constructor */
  public RubyTextEntry(String baseText, String rubyText, RubyBaseAttributes baseAttributes, RubyProperties rubyProperties) {
    this.baseText = baseText;
    this.rubyText = rubyText;
    this.baseAttributes = baseAttributes;
    this.rubyProperties = rubyProperties;
  }

  public String getBaseText() {
    return baseText;
  }

  public void setBaseText(String baseText) {
    this.baseText = baseText;
  }

  public String getRubyText() {
    return rubyText;
  }

  public void setRubyText(String rubyText) {
    this.rubyText = rubyText;
  }

  public RubyBaseAttributes getBaseAttributes() {
    return baseAttributes;
  }

  public RubyProperties getRubyProperties() {
    return rubyProperties;
  }
}
