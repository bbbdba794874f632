package com.tf.write.editor.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.write.AutoCorrectSettings;
import com.tf.write.editor.action.autoformat.AsYouTypeFormatting;
import com.tf.write.editor.action.autoformat.DocumentAutoFormatter;
import com.tf.write.editor.action.autoformat.DocumentRange;
import com.tf.write.editor.action.autoformat.DocumentTailQuotationAutoFormatter;
import com.tf.write.editor.action.autoformat.rule.ListNumberRule;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.DocumentException;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.ListMatch;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.FieldRange;
import java.awt.event.KeyEvent;
import org.junit.jupiter.api.Test;

/**
 * Auto-format: a selection as the AutoFormat action formats it, and the numbered-list rule the
 * line-feed formatter uses.
 */
class AutoFormatTest {

  /**
   * JUnit Jupiter creates a new instance for each test method, so every test starts with an empty
   * EditContext and document.
   */
  private final EditContext ec = new EditContext();
  private final XMLDocument doc = ec.getDocument();

  /**
   * Takes an end offset rather than a length; end must not be less than start.
   */
  private String text(int start, int end) throws DocumentException {
    return doc.getText(start, end - start);
  }

  @Test
  void autoFormatTurnsAUrlIntoAHyperlinkField() throws DocumentException {
    AutoCorrectSettings.setHyperlinkAutoFormat(true);
    AutoCorrectSettings.setSmartQuotesAutoFormat(true);
    doc.insertString(0, "see http://example.com \"now\"", null);
    ec.select(0, doc.getLength());
    // the two passes of the AutoFormat command
    DocumentAutoFormatter formatter = new DocumentAutoFormatter(false);
    formatter.addDefaultRules();
    formatter.formatDocument(doc, ec.getSelectedRanges());
    // The second pass reads the selected ranges again, after the first pass has already changed
    // the text.
    DocumentAutoFormatter tail = new DocumentTailQuotationAutoFormatter(false);
    tail.addDefaultRules();
    tail.formatDocument(doc, ec.getSelectedRanges());
    // The search starts at the first separator mark, so it finds the URL in the field's result and
    // not the copy inside its code.
    int url = text(0, doc.getLength()).indexOf("http://example.com", text(0, doc.getLength()).indexOf('\u0014'));
    // Given an offset inside the result, this yields the whole field; start to separator is its
    // code.
    FieldRange field = ComplexField.getFieldRange(url, doc);
    assertNotNull(field);
    // The code is upper-cased so the keyword matches in any case, and no closing quote is required
    // after the address.
    assertTrue(text(field.start, field.separator).toUpperCase().contains("HYPERLINK \"HTTP://EXAMPLE.COM"), text(field.start, field.separator));
    // the quotes of the text become curly, those of the field code stay straight
    assertTrue(text(0, doc.getLength()).endsWith("\u201Cnow\u201D"), text(0, doc.getLength()));
  }

  /**
   * Reads the list numbering of the paragraph at an offset; the tests assert that it is non-null
   * for list paragraphs.
   */
  private ListMatch listOf(int offset) {
    return ElementUtil.getListMatch(doc.getParagraphElement(offset).getAttributes(), doc.getStyleSheet(),
        AttributeKey.Option, AttributeValue.True);
  }

  @Test
  void aLineStartingWithOneDotStartsANumberedList() throws DocumentException {
    doc.insertString(0, "1. first\nsecond\n", null);
    // The pattern's groups are an anchor at the start of the text, the digit 1, and then the dot
    // with the rest of the line.
    ListNumberRule rule = new ListNumberRule("(\\A)(1)(\\.(.+))", 2, 3, false, 0);
    // The range 0..8 covers exactly "1. first", without the paragraph mark.
    rule.match(doc, new DocumentRange(doc.createPosition(0), doc.createPosition(8))).apply();
    // The "1." is removed, but the space after it stays.
    assertTrue(text(0, doc.getLength()).startsWith(" first\nsecond"));
    ListMatch first = listOf(0);
    // The offset next to the document's end lies in a paragraph after the first one; the "2."
    // below shows that it joined the same list.
    ListMatch next = listOf(doc.getLength() - 1);
    assertNotNull(first);
    assertNotNull(next);
    assertEquals(first.getListId(), next.getListId());
    assertEquals("1.", first.getText());
    assertEquals("2.", next.getText());
  }

  @Test
  void typingOneDotAndEnterStartsANumberedList() throws Exception {
    AutoCorrectSettings.setNumListAsType(true);
    new AsYouTypeFormatting().attach(ec);
    // the keys reach the editor's listeners as they do from the keyboard, the formatter's first
    for (char c : "1. item\n".toCharArray()) {
      // Enter arrives as a KEY_PRESSED with VK_ENTER, and every other character as a KEY_TYPED,
      // matching what the listeners handle.
      KeyEvent e = c == '\n' ? new KeyEvent(ec, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, c)
          : new KeyEvent(ec, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c);
      javax.swing.SwingUtilities.invokeAndWait(() -> {
        for (java.awt.event.KeyListener l : ec.getKeyListeners()) {
          if (c == '\n')
            l.keyPressed(e);
          else
            l.keyTyped(e);
        }
      });
    }
    // An empty task posted with invokeAndWait runs only after everything the listeners queued
    // earlier, so the assertions see finished work.
    javax.swing.SwingUtilities.invokeAndWait(() -> { });
    // Any single leading space left after "1. " is removed before the text is compared.
    assertEquals("item\n", text(0, doc.getLength()).replaceFirst("^ ", ""), text(0, doc.getLength()));
    assertNotNull(listOf(0));
    assertEquals("1.", listOf(0).getText());
  }

  @Test
  void aSelectionOutsideTheFormattedParagraphsFormatsNothingElse() throws Exception {
    AutoCorrectSettings.setHyperlinkAutoFormat(true);
    // the second paragraph holds a tracked insertion, which auto-format leaves alone
    XMLDocument read = com.tf.write.model.WordMLReader.read(new java.io.ByteArrayInputStream(("<w:wordDocument><w:body>"
        + "<w:p><w:r><w:t>see http://example.com now</w:t></w:r></w:p><w:p><aml:annotation aml:id=\"1\""
        + " w:type=\"Word.Insertion\" aml:author=\"Ann\"><aml:content><w:r><w:t>added</w:t></w:r></aml:content>"
        + "</aml:annotation></w:p></w:body></w:wordDocument>").getBytes(java.nio.charset.StandardCharsets.UTF_8)));
    EditContext context = new EditContext(read, true);
    int added = read.getText(0, read.getLength()).indexOf("added");
    // The range added+1..added+3 lies inside the inserted word, so the URL in the first paragraph
    // is outside the selection.
    context.select(added + 1, added + 3);
    DocumentAutoFormatter formatter = new DocumentAutoFormatter(false);
    formatter.addDefaultRules();
    formatter.formatDocument(read, context.getSelectedRanges());
    // With no separator mark anywhere, no field was created.
    assertEquals(-1, read.getText(0, read.getLength()).indexOf('\u0014'), read.getText(0, read.getLength()));
  }

  @Test
  void aUrlWithAHiddenLetterBecomesAHyperlinkFromItsFirstToItsLastLetter() throws Exception {
    AutoCorrectSettings.setHyperlinkAutoFormat(true);
    XMLDocument read = com.tf.write.model.WordMLReader.read(new java.io.ByteArrayInputStream(("<w:wordDocument><w:body>"
        + "<w:p><w:r><w:t>see http://a</w:t></w:r><w:r><w:t>.co</w:t></w:r><w:r><w:rPr><w:vanish/></w:rPr><w:t>x</w:t>"
        + "</w:r><w:r><w:t>m now and then</w:t></w:r></w:p></w:body></w:wordDocument>").getBytes(java.nio.charset.StandardCharsets.UTF_8)));
    DocumentAutoFormatter formatter = new DocumentAutoFormatter(false);
    formatter.addDefaultRules();
    // The range array is empty, and the assertion below expects the URL to be linked, so here the
    // formatter covers the whole document.
    formatter.formatDocument(read, new com.tf.write.model.TextRange[0]);
    String all = read.getText(0, read.getLength());
    // The field begins right after "see " and its result ends right after "m", so the hidden "x"
    // stays inside the link.
    assertTrue(all.startsWith("see \u0013") && all.contains("m\u0015 now and then"), all);
  }
}
