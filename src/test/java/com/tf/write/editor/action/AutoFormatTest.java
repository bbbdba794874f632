package com.tf.write.editor.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.write.AutoCorrectSettings;
import com.tf.write.editor.action.autoformat.DocumentAutoFormatter;
import com.tf.write.editor.action.autoformat.DocumentRange;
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
import org.junit.jupiter.api.Test;

/**
 * Auto-format: a selection as the AutoFormat action formats it, and the numbered-list rule the
 * line-feed formatter uses.
 */
class AutoFormatTest {

  private final EditContext ec = new EditContext();
  private final XMLDocument doc = ec.getDocument();

  private String text(int start, int end) throws DocumentException {
    return doc.getText(start, end - start);
  }

  @Test
  void autoFormatTurnsAUrlIntoAHyperlinkField() throws DocumentException {
    AutoCorrectSettings.setHyperlinkAutoFormat(true);
    doc.insertString(0, "see http://example.com now", null);
    ec.select(0, doc.getLength());
    DocumentAutoFormatter formatter = new DocumentAutoFormatter(false);
    formatter.addDefaultRules();
    formatter.formatDocument(doc, ec.getSelectedRanges());
    int url = text(0, doc.getLength()).indexOf("http://example.com", text(0, doc.getLength()).indexOf('\u0014'));
    FieldRange field = ComplexField.getFieldRange(url, doc);
    assertNotNull(field);
    assertTrue(text(field.start, field.separator).toUpperCase().contains("HYPERLINK"));
  }

  private ListMatch listOf(int offset) {
    return ElementUtil.getListMatch(doc.getParagraphElement(offset).getAttributes(), doc.getStyleSheet(),
        AttributeKey.Option, AttributeValue.True);
  }

  @Test
  void aLineStartingWithOneDotStartsANumberedList() throws DocumentException {
    doc.insertString(0, "1. first\nsecond\n", null);
    ListNumberRule rule = new ListNumberRule("(\\A)(1)(\\.(.+))", 2, 3, false, 0);
    rule.match(doc, new DocumentRange(doc.createPosition(0), doc.createPosition(8))).apply();
    assertTrue(text(0, doc.getLength()).startsWith(" first\nsecond"));
    ListMatch first = listOf(0);
    ListMatch next = listOf(doc.getLength() - 1);
    assertNotNull(first);
    assertNotNull(next);
    assertEquals(first.getListId(), next.getListId());
    assertEquals("1.", first.getText());
    assertEquals("2.", next.getText());
  }
}
