/*
 * Tests how field instruction text is parsed into a name, arguments and switches, and what results
 * fields compute once updated in small WordprocessingML documents built in memory. The helpers
 * field(), bookmark() and read() assemble the XML and parse it through WordMLReader. results()
 * updates every field over the whole document, and texts() then reads each result back. Both
 * texts() and text() order field ranges by start offset, so list index i is the i-th field in the
 * document. Tests that change the default locale restore it in a finally block.
 */
package com.tf.write.model.field;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.write.model.EditContext;
import com.tf.write.model.RootView;
import com.tf.write.model.WordMLReader;
import com.tf.write.model.XMLDocument;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import org.junit.jupiter.api.Test;

/**
 * Parsing of field instructions and the results the fields compute.
 */
class FieldTest {

  /** A field with an instruction and a result; a null result gives a field without separator. */
  private static String field(String instr, String result) {
    // The begin, instruction, optional separate-and-result, and end runs sit side by side in one
    // paragraph; with a null result the field starts with no result text, and the tests expect one
    // after updating.
    return "<w:r><w:fldChar w:fldCharType=\"begin\"/></w:r><w:r><w:instrText>" + instr + "</w:instrText></w:r>"
        + (result == null ? "" : "<w:r><w:fldChar w:fldCharType=\"separate\"/></w:r><w:r><w:t>" + result + "</w:t></w:r>")
        + "<w:r><w:fldChar w:fldCharType=\"end\"/></w:r>";
  }

  private static String bookmark(String name, String text) {
    // The annotation id is the name's length, so "intro" and "price" both get id 5; start and end
    // of one bookmark share it.
    return "<aml:annotation aml:id=\"" + name.length() + "\" w:type=\"Word.Bookmark.Start\" w:name=\"" + name + "\"/>"
        + "<w:r><w:t>" + text + "</w:t></w:r><aml:annotation aml:id=\"" + name.length() + "\" w:type=\"Word.Bookmark.End\"/>";
  }

  private static XMLDocument read(String styles, String... paragraphs) throws Exception {
    StringBuilder sb = new StringBuilder("<w:wordDocument><w:styles>" + styles + "</w:styles><w:body>");
    for (String p : paragraphs) {
      // Strings that already start with a paragraph tag are kept as they are, so callers can add
      // paragraph properties such as pStyle; any other string is run content and is wrapped in a
      // new paragraph.
      sb.append(p.startsWith("<w:p>") ? p : "<w:p>" + p + "</w:p>");
    }
    sb.append("</w:body></w:wordDocument>");
    return WordMLReader.read(new ByteArrayInputStream(sb.toString().getBytes(StandardCharsets.UTF_8)));
  }

  /** Updates every field and returns the results in document order. */
  private static List<String> results(XMLDocument doc) throws Exception {
    // A null view is passed here; refersToBookmarks passes a RootView instead because its page
    // fields are expected to report page numbers.
    ComplexField.updateFields(doc, 0, doc.getLength(), null);
    return texts(doc);
  }

  /** Returns the results of the fields in document order. */
  private static List<String> texts(XMLDocument doc) throws Exception {
    List<FieldRange> ranges = ComplexField.getFieldRanges(doc);
    // The order of getFieldRanges is not relied on; sorting by start makes the list index follow
    // document order.
    ranges.sort(Comparator.comparingInt(r -> r.start));
    List<String> out = new ArrayList<>();
    for (FieldRange r : ranges) {
      // The cast holds because every field in these documents is built from fldChar runs.
      out.add(((ComplexField) Field.create(new FieldReference(r, doc), doc, null)).getText());
    }
    return out;
  }

  @Test
  void parsesArgumentsAndSwitches() {
    // The Java escapes yield the instruction REF bm \d "a \"b\" c" \h \* Upper \* MERGEFORMAT; the
    // quoted argument loses its backslashes, \h takes no argument because a switch follows, and
    // the first \* switch is the format switch.
    ComplexField f = ComplexField.parse(" REF bm \\d \"a \\\"b\\\" c\" \\h \\* Upper \\* MERGEFORMAT ");
    assertEquals("REF", f.getName());
    assertEquals(1, f.getArguments().size());
    assertEquals("bm", f.getArguments().get(0).getText(null, false));
    assertEquals("a \"b\" c", f.getSwitches().getSwitch('d').getArgument().getName());
    assertTrue(f.getSwitches().hasSwitch('h'));
    assertNull(f.getSwitches().getSwitch('h').getArgument());
    assertFalse(f.getSwitches().hasSwitch('p'));
    assertEquals("Upper", f.getFormatSwitch().getArgument().getName());

    // A quoted argument attached directly to \o with no space still belongs to that switch.
    ComplexField toc = ComplexField.parse(" TOC \\o\"1-3\" \\n \\z ");
    assertEquals("1-3", toc.getSwitches().getSwitch('o').getArgument().getName());
    assertNull(toc.getSwitches().getSwitch('n').getArgument());

    // Everything before the first switch stays one argument, with inner spaces kept and outer ones
    // trimmed.
    ComplexField formula = ComplexField.parse(" = (2 + 3) * 4 \\# \"0.0\" ");
    assertEquals("(2 + 3) * 4", formula.getArguments().get(0).getName());
    assertEquals("0.0", formula.getNumericFormat().getArgument().getName());
    assertTrue(ComplexField.parse("SEQ Figure") instanceof SequenceField);

    ComplexField link = ComplexField.parse(" HYPERLINK \"http://a.b/c d\" \\l \"top\" ");
    assertEquals("http://a.b/c d", link.getArguments().get(0).getName());
    assertEquals("top", link.getSwitches().getSwitch('l').getArgument().getName());
  }

  @Test
  void renumbersSequences() throws Exception {
    // Renumbering Figure goes 1, skips the Table field (which keeps 7), then 2, then resets to 10
    // through \r, and 11 in roman becomes xi.
    XMLDocument doc = read("", field("SEQ Figure \\* ARABIC", "7"), field("SEQ Table", "7"), field("SEQ Figure", "7"),
        field("SEQ Figure \\r 10", "7"), field("SEQ Figure \\* roman", "7"));
    SequenceField.renumber("Figure", doc);
    // No update runs here, so the texts are exactly what renumber wrote.
    assertEquals(List.of("1", "7", "2", "10", "xi"), List.of(text(doc, 0), text(doc, 1), text(doc, 2), text(doc, 3), text(doc, 4)));
  }

  private static String text(XMLDocument doc, int i) throws Exception {
    List<FieldRange> ranges = ComplexField.getFieldRanges(doc);
    ranges.sort(Comparator.comparingInt(r -> r.start));
    return ((ComplexField) Field.create(new FieldReference(ranges.get(i), doc), doc, null)).getText();
  }

  @Test
  void refersToBookmarks() throws Exception {
    // The page break puts the fields on page 2 while the bookmark stays on page 1, so PAGEREF \p
    // says "on page 1", REF \p gives "above" (uppercased by \* Upper), and both PAGE and
    // DOCPROPERTY Pages give 2.
    XMLDocument doc = read("", bookmark("intro", "Hello world"), "<w:r><w:br w:type=\"page\"/></w:r>",
        field("REF intro", "x") + field("PAGEREF intro", null) + field("PAGEREF intro \\p", null) + field("PAGE", null)
        + field("REF intro \\* Upper \\p", "x") + field("REF missing", "x") + field("PAGEREF missing", "x")
        + field("DOCPROPERTY Pages", "x") + field("DOCPROPERTY Nothing", "x"));
    RootView view = new RootView(new EditContext(doc, true), null, true);
    ComplexField.updateFields(doc, 0, doc.getLength(), view);
    assertEquals(List.of("Hello world", "1", "on page 1", "2", "ABOVE", ComplexField.REFERENCE_ERROR,
        ComplexField.BOOKMARK_ERROR, "2", "Error! Unknown document property name."), texts(doc));
  }

  @Test
  void computesFormulasWithBookmarks() throws Exception {
    Locale before = Locale.getDefault();
    // US conventions make "#,##0.00" use a period: 12.5 * 2 + MAX(1, 3) = 28 gives "28.00", while
    // 1000 * 12.5 without a picture gives "12500".
    Locale.setDefault(Locale.US);
    try {
      XMLDocument doc = read("", bookmark("price", "12.5"), field(" = price * 2 + MAX(1, 3) \\# \"#,##0.00\" ", null)
          + field("= 1000 * price", "x") + field("= nothing + 1", "x"));
      assertEquals(List.of("28.00", "12500", "!Undefined Bookmark, nothing"), results(doc));
    } finally {
      Locale.setDefault(before);
    }
  }

  @Test
  void formatsDates() throws Exception {
    Calendar c = Calendar.getInstance();
    // 7 December 2026 is a Monday; hour 15 shows as 3 PM, and d.M.yy drops leading zeros, giving
    // 7.12.26.
    c.set(2026, Calendar.DECEMBER, 7, 15, 4, 0);
    assertEquals("Monday, December 07, 2026 3:04 PM",
        FieldFormatter.formatDate(c.getTime(), "dddd, MMMM dd, yyyy h:mm AM/PM", Locale.US));
    assertEquals("7.12.26", FieldFormatter.formatDate(c.getTime(), "d.M.yy", Locale.US));
    XMLDocument doc = read("", field("DATE \\@ \"yyyy\"", "1999"));
    // The stale result 1999 is replaced by the current year.
    assertEquals(List.of(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))), results(doc));
  }

  @Test
  void buildsTableOfContents() throws Exception {
    String styles = "";
    for (int i = 1; i <= 3; i++) {
      styles += "<w:style w:type=\"paragraph\" w:styleId=\"Heading" + i + "\"><w:name w:val=\"heading " + i + "\"/></w:style>";
    }
    // \o "1-2" keeps Heading1 and Heading2 paragraphs only, so Deep and Body text are left out,
    // and each entry ends in a tab and page 1.
    XMLDocument doc = read(styles, field(" TOC \\o \"1-2\" \\z ", null),
        "<w:p><w:pPr><w:pStyle w:val=\"Heading1\"/></w:pPr><w:r><w:t>Intro</w:t></w:r></w:p>",
        "<w:p><w:r><w:t>Body text</w:t></w:r></w:p>",
        "<w:p><w:pPr><w:pStyle w:val=\"Heading2\"/></w:pPr><w:r><w:t>Details</w:t></w:r></w:p>",
        "<w:p><w:pPr><w:pStyle w:val=\"Heading3\"/></w:pPr><w:r><w:t>Deep</w:t></w:r></w:p>",
        "<w:p><w:pPr><w:pStyle w:val=\"Heading1\"/></w:pPr><w:r><w:t>End</w:t></w:r></w:p>");
    assertEquals(List.of("Intro\t1\nDetails\t1\nEnd\t1\n"), results(doc));
    FieldRange r = ComplexField.getFieldRange(0, doc);
    assertTrue(r.separator > 0);
    // The first TOC entry paragraph starts just after the separator.
    assertEquals("dot", doc.getParagraphElement(r.separator + 1).getAttributes().getAttribute("w:tabs/w:tab@w:leader",
        com.tf.write.model.AttributeKey.ItselfOrFinal, com.tf.write.model.AttributeValue.False));
    // The first "Details" in the text is the TOC entry, because the TOC comes before the headings.
    com.tf.write.model.Element details = doc.getParagraphElement(doc.getText(0, doc.getLength()).indexOf("Details"));
    assertEquals("toc 2", details.getAttributes().getStyle().getName());
    assertEquals(List.of("right", "8640"), List.of("w:tabs/w:tab", "w:tabs/w:tab@w:pos").stream().map(k -> details.getAttributes()
        .getAttribute(k, com.tf.write.model.AttributeKey.ItselfOrFinal, com.tf.write.model.AttributeValue.False)).toList());
  }

  @Test
  void formatsNumbers() throws Exception {
    // 28 in ALPHABETIC runs past Z (26) through AA (27) to BB; 21 in CardText with \* Caps gives
    // "Twenty-one"; SYMBOL 0x41 gives "A", and SYMBOL with no code gives an empty result.
    XMLDocument doc = read("", field("= 4 \\* ROMAN", "x") + field("= 14 \\* roman", "x") + field("= 3 \\* OrdText", "x")
        + field("= 28 \\* ALPHABETIC", "x") + field("PAGE \\* Arabic", null) + field("= 21 \\* CardText \\* Caps", "x")
        + field("SYMBOL 0x41", "x") + field("SYMBOL", "x"));
    assertEquals(List.of("IV", "xiv", "third", "BB", "1", "Twenty-one", "A", ""), results(doc));
    // 2026 is MM plus XX plus VI.
    assertEquals("MMXXVI", FieldFormatter.formatGeneral("2026", "ROMAN"));
  }

  @Test
  void writesMillionsAndRoundedDollarsInWords() throws Exception {
    // 2.999 rounds to 3.00 before it is written out, so the cents read 00/100.
    XMLDocument doc = read("", field("= 1200000 \\* CardText", "x") + field("= 2.999 \\* DollarText", "x"));
    assertEquals(List.of("one million two hundred thousand", "three and 00/100"), results(doc));
  }
}
