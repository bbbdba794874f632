package com.tf.write.editor.action.ruby;

import com.tf.write.ActionContext;
import com.tf.write.editor.action.autoformat.FieldGenerator;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.AttributeMap2;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.DocumentException;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.FieldRange;
import com.tf.write.model.view5.format.FormatCache;

import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads and writes ruby (phonetic guide) fields. A ruby is an EQ field whose instruction is
 * EQ with the switches jc (alignment), "Font:name", hps (ruby size in half points) and the
 * overstrike o-ad of s-up raise(ruby),base; its result is the base text.
 */
public class RubyUtils {

  private static final Pattern RUBY = Pattern.compile(
      "\\s*EQ\\s.*\\\\o\\s*\\\\ad\\s*\\(\\\\s\\s*\\\\up\\s*(-?\\d+)\\s*\\(([^)]*)\\),([^)]*)\\)\\s*", Pattern.DOTALL);
  private static final Pattern JC = Pattern.compile("\\\\\\*\\s*jc\\s*(\\d+)");
  private static final Pattern FONT = Pattern.compile("\\\\\\*\\s*\"Font:([^\"]*)\"");
  private static final Pattern HPS = Pattern.compile("\\\\\\*\\s*hps\\s*(\\d+)");

  /** The characters the instruction of a ruby field reserves, so they cannot be in its texts. */
  private static final char[] SPECIAL_CHARS = {'(', ')', ',', '\\'};

  /** Returns the characters that ruby and base texts cannot hold. */
  public static char[] getSpecialChars() {
    return SPECIAL_CHARS;
  }

  /**
   * Returns the ruby field around an offset (the innermost field, which must be a ruby), or null.
   */
  public static RubyFieldInfo getRubyInfo(XMLDocument doc, int offset) {
    FieldRange r = ComplexField.getFieldRange(offset, doc);
    if (r == null) {
      return null;
    }
    int codeEnd = r.separator >= 0 ? r.separator : r.end;
    try {
      String code = doc.getText(r.start + 1, codeEnd - r.start - 1);
      Matcher m = RUBY.matcher(code);
      if (!m.matches()) {
        return null;
      }
      AttributeMap2 base = doc.getCharacterElement(Math.min(codeEnd + 1, r.end)).getAttributes();
      Matcher jc = JC.matcher(code);
      Matcher font = FONT.matcher(code);
      Matcher hps = HPS.matcher(code);
      RubyProperties p = new RubyProperties(jc.find() ? RubyAlign.of(Integer.parseInt(jc.group(1))) : RubyAlign.center,
          font.find() ? font.group(1) : fontName(base),
          hps.find() ? Integer.parseInt(hps.group(1)) / 2.0 : ElementUtil.getFontSize(base, AttributeKey.Option, AttributeValue.True) / 4.0,
          Integer.parseInt(m.group(1)));
      return new RubyFieldInfo(r.start, r.end + 1,
          new RubyTextEntry(m.group(3), m.group(2), new RubyBaseAttributes(copyWithDefaults(base)), p));
    } catch (DocumentException e) {
      return null;
    }
  }

  /**
   * Returns a new entry for a base text with the attributes of the text at an offset: no ruby
   * text yet, the base font, half the base size (of 10 points when unset), aligned 1:2:1 and not
   * raised.
   */
  public static RubyTextEntry createEntry(XMLDocument doc, int offset, String baseText) {
    AttributeMap2 base = copyWithDefaults(doc.getCharacterElement(offset).getAttributes());
    int size = ElementUtil.getFontSize(base, AttributeKey.Option, AttributeValue.True);
    return new RubyTextEntry(baseText, "", new RubyBaseAttributes(base), new RubyProperties(RubyAlign.distribute_1_2_1,
        fontName(base), (size > 0 ? size : 20) / 4.0, 0));
  }

  /** Returns the font a run's text is drawn in: its East Asian font, else the one the pages use. */
  private static String fontName(AttributeMap2 base) {
    String font = ElementUtil.getEastAsiaFont(base, AttributeKey.Option, AttributeValue.True);
    return font != null ? font : FormatCache.getFont(base).getName();
  }

  /** Returns a copy of run attributes as plain text: outside any field. */
  public static AttributeMap2 copyWithDefaults(AttributeMap2 attributes) {
    AttributeMap copy = new AttributeMap(attributes);
    ElementUtil.setFieldCode(copy, false);
    ElementUtil.setInField(copy, false);
    ElementUtil.setFieldResult(copy, false);
    copy.removeAttribute(ElementUtil.FIELD_MARKER);
    return copy;
  }

  /**
   * Inserts a ruby field for an entry at an offset of a document.
   * @param view the view showing the document (not needed to write the field)
   * @param context the editor (not needed to write the field)
   */
  public static void insertRuby(XMLDocument doc, int offset, RubyTextEntry entry, EditContext view, ActionContext context)
      throws DocumentException {
    RubyProperties p = entry.getRubyProperties();
    String font = p.getFontName() == null ? "" : " \\* \"Font:" + p.getFontName() + "\"";
    String code = " EQ \\* jc" + p.getAlignment().jc + font + " \\* hps"
        + Math.round(p.getFontSize() * 2) + " \\o\\ad(\\s\\up " + p.getOffset() + "(" + entry.getRubyText() + "),"
        + entry.getBaseText() + ") ";
    FieldGenerator.insertField(doc, offset, Collections.singletonList(
        new FieldGenerator.StyledText(entry.getBaseText(), entry.getBaseAttributes().getProperties())), code);
  }
}
