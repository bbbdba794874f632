package com.tf.write.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

/**
 * Tracked changes recorded while the document tracks them: typing, deleting, formatting, and
 * the WordML round trip. The reviewing commands are tested in ReviewingActionsTest.
 */
class RevisionsTest {

  private static final String ME = System.getProperty("user.name", "");

  private static String text(XMLDocument d) throws Exception {
    return d.getText(0, d.getLength());
  }

  private static RevisionRange find(XMLDocument d, String author, RevisionType type) {
    return d.getRevisionManager().getRevisions().findByAuthor(author, type);
  }

  @Test
  void typingAndDeletingWhileTracking() throws Exception {
    XMLDocument d = new XMLDocument();
    d.insertString(0, "one two", null);
    d.setTrackingChanges(true);
    PositionUtil pu = d.getRevisionManager();
    d.insertString(3, " new", null);
    d.insertString(7, "er", null);
    assertEquals("one newer two", text(d));
    RevisionItem[] ins = find(d, ME, RevisionType.Insertion).getItems();
    assertEquals(1, ins.length);
    assertEquals(" newer", ins[0].revision.getText());

    d.remove(5, 2);
    assertEquals("one ner two", text(d));
    d.remove(8, 3);
    assertEquals("one ner two", text(d));
    RevisionItem[] del = find(d, ME, RevisionType.Deletion).getItems();
    assertEquals(1, del.length);
    assertEquals("two", del[0].revision.getText());
    assertTrue(del[0].revision.getAttributes().getAttribute("aml:createdate", AttributeKey.ItselfOrFinal, AttributeValue.False) != null);

    d.setCharacterAttributes(0, 3, attributes("w:b", "on"), false);
    assertTrue(pu.getTracker().hasFormattingAt(1));
    StringWriter w = new StringWriter();
    WordMLWriter.write(d, w);
    XMLDocument back = WordMLReader.read(new ByteArrayInputStream(w.toString().getBytes(StandardCharsets.UTF_8)));
    RevisionRange all = back.getRevisionManager().getRevisions();
    assertTrue(all.hasInsertionsOrDeletions());
    assertTrue(all.hasFormattingChanges());

    pu.rejectAll(d, 0, false);
    assertEquals("one two", text(d));
    assertNull(d.getCharacterElement(1).getAttributes().getAttribute("w:b", AttributeKey.ItselfOrFinal, AttributeValue.False));
  }

  private static AttributeMap attributes(String key, String value) {
    AttributeMap a = new AttributeMap();
    a.addAttribute(key, value);
    return a;
  }

  @Test
  void deletingAnotherReviewersInsertionIsTrackedAndAccepted() throws Exception {
    String xml = "<w:wordDocument xmlns:w=\"http://schemas.microsoft.com/office/word/2003/wordml\""
        + " xmlns:aml=\"http://schemas.microsoft.com/aml/2001/core\"><w:body><w:p><w:r><w:t>one </w:t></w:r>"
        + "<aml:annotation aml:id=\"0\" w:type=\"Word.Insertion\" aml:author=\"someone else\"><aml:content>"
        + "<w:r><w:t>two</w:t></w:r></aml:content></aml:annotation><w:r><w:t> three</w:t></w:r></w:p></w:body></w:wordDocument>";
    XMLDocument d = WordMLReader.read(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    d.setTrackingChanges(true);
    d.remove(4, 3);
    RevisionItem[] del = find(d, ME, RevisionType.Deletion).getItems();
    assertEquals(1, del.length);
    assertEquals("two", del[0].revision.getText());
    d.getRevisionManager().acceptAllChanges(d, 0, false);
    assertEquals("one  three", text(d));
  }
}
