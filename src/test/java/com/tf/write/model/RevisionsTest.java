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
 * Tests of tracked changes: recording, accept and reject, the shown filter, navigation.
 */
class RevisionsTest {

  private static final String ME = System.getProperty("user.name", "");

  /** "Hello big brave old world": "big " inserted by me, "old " deleted by Bob, "world" made bold by Bob. */
  private static XMLDocument doc() throws Exception {
    String xml = "<w:wordDocument><w:body><w:p><w:r><w:t>Hello </w:t></w:r>"
        + "<aml:annotation aml:id=\"1\" w:type=\"Word.Insertion\" aml:author=\"" + ME + "\"><aml:content>"
        + "<w:r><w:t>big </w:t></w:r></aml:content></aml:annotation><w:r><w:t>brave </w:t></w:r>"
        + "<aml:annotation aml:id=\"2\" w:type=\"Word.Deletion\" aml:author=\"Bob\"><aml:content>"
        + "<w:r><w:delText>old </w:delText></w:r></aml:content></aml:annotation>"
        + "<w:r><w:rPr><w:b/><w:rPrChange w:author=\"Bob\" w:date=\"2024-01-01T10:00:00Z\"><w:rPr><w:i/></w:rPr></w:rPrChange></w:rPr>"
        + "<w:t>world</w:t></w:r></w:p></w:body></w:wordDocument>";
    return WordMLReader.read(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
  }

  private static String text(XMLDocument d) throws Exception {
    return d.getText(0, d.getLength());
  }

  private static RevisionRange find(XMLDocument d, String author, RevisionType type) {
    return d.getRevisionManager().getRevisions().findByAuthor(author, type);
  }

  @Test
  void acceptAndRejectInsertion() throws Exception {
    XMLDocument d = doc();
    PositionUtil pu = d.getRevisionManager();
    pu.acceptRevision(d, find(d, ME, RevisionType.Insertion).getContentRanges()[0]);
    assertEquals("Hello big brave old world", text(d));
    assertFalse(pu.getRevisions().containsType(RevisionType.Insertion));

    d = doc();
    pu = d.getRevisionManager();
    Element[] runs = find(d, ME, RevisionType.Insertion).getRuns();
    for (int i = runs.length - 1; i >= 0; i--) {
      pu.rejectInsertion(d, runs[i]);
    }
    assertEquals("Hello brave old world", text(d));
    assertFalse(pu.getRevisions().containsType(RevisionType.Insertion));
  }

  @Test
  void acceptAndRejectDeletion() throws Exception {
    XMLDocument d = doc();
    PositionUtil pu = d.getRevisionManager();
    pu.acceptDeletion(d, find(d, "Bob", RevisionType.Deletion).getContentRanges()[0]);
    assertEquals("Hello big brave world", text(d));
    assertTrue(pu.getRevisions().containsType(RevisionType.Insertion));

    d = doc();
    pu = d.getRevisionManager();
    pu.rejectDeletion(d, find(d, "Bob", RevisionType.Deletion).getRuns()[0]);
    assertEquals("Hello big brave old world", text(d));
    assertFalse(pu.getRevisions().containsType(RevisionType.Deletion));
  }

  @Test
  void acceptAndRejectFormatting() throws Exception {
    XMLDocument d = doc();
    PositionUtil pu = d.getRevisionManager();
    assertTrue(pu.getTracker().hasFormattingAt(21));
    pu.acceptFormatting(d, find(d, "Bob", RevisionType.Formatting).getContentRanges()[0]);
    Element run = d.getCharacterElement(21);
    assertEquals("on", run.getAttributes().getAttribute("w:b", AttributeKey.ItselfOrFinal, AttributeValue.False));
    assertFalse(pu.getTracker().hasFormattingAt(21));

    d = doc();
    pu = d.getRevisionManager();
    pu.rejectRevision(d, PositionUtil.findEntry(pu.getTracker().getFormattingAt(21)).getItem().revision);
    run = d.getCharacterElement(21);
    assertNull(run.getAttributes().getAttribute("w:b", AttributeKey.ItselfOrFinal, AttributeValue.False));
    assertEquals("on", run.getAttributes().getAttribute("w:i", AttributeKey.ItselfOrFinal, AttributeValue.False));
    assertFalse(pu.getRevisions().hasFormattingChanges());
  }

  @Test
  void allShownFollowsReviewerAndKind() throws Exception {
    XMLDocument d = doc();
    PositionUtil pu = d.getRevisionManager();
    pu.setShowAllReviewers(false);
    pu.rejectAll(d, 0, true);
    assertEquals("Hello brave old world", text(d));
    assertTrue(pu.getRevisions().containsType(RevisionType.Deletion));
    assertTrue(pu.getRevisions().hasFormattingChanges());

    pu.setShowAllReviewers(true);
    d.getReviewDisplaySettings().setShowFormatting(false);
    pu.acceptAllChanges(d, 0, true);
    assertEquals("Hello brave world", text(d));
    assertTrue(pu.getRevisions().hasFormattingChanges());

    pu.acceptAllChanges(d, 0, false);
    assertFalse(pu.hasRevisions());
  }

  @Test
  void nextAndPreviousAtTheEnds() throws Exception {
    XMLDocument d = doc();
    EditContext ec = new EditContext(d, true);
    RevisionRange r = RevisionFinder.findNext(ec, 0, 31, true);
    assertEquals(6, r.getRanges()[0].getStart());
    RevisionFinder.select(ec, r);
    assertEquals(6, ec.getSelectionStart());
    assertEquals(10, ec.getSelectionEnd());
    assertEquals(16, RevisionFinder.findNext(ec, 6, 31, true).getRanges()[0].getStart());
    assertNull(RevisionFinder.findNext(ec, 21, 31, true));
    assertNull(RevisionFinder.findNext(ec, 0, 16, true));
    assertEquals(20, RevisionFinder.findPrevious(ec, d.getLength(), 31, true).getRanges()[0].getStart());
    assertEquals(16, RevisionFinder.findPrevious(ec, d.getLength(), 3, true).getRanges()[0].getStart());
    assertNull(RevisionFinder.findPrevious(ec, 6, 31, true));
    assertNull(RevisionFinder.findPrevious(ec, 0, 31, true));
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

  @Test
  void commentsAreFoundAndDeleted() throws Exception {
    String xml = "<w:wordDocument><w:body><w:p><w:r><w:t>Hi </w:t></w:r>"
        + "<aml:annotation aml:id=\"5\" w:type=\"Word.Comment.Start\"/><w:r><w:t>brave</w:t></w:r>"
        + "<aml:annotation aml:id=\"5\" w:type=\"Word.Comment.End\"/><w:r><aml:annotation aml:id=\"5\" w:type=\"Word.Comment\""
        + " aml:author=\"Bob\"><aml:content><w:p><w:r><w:t>nice</w:t></w:r></w:p></aml:content></aml:annotation></w:r>"
        + "<w:r><w:t> end</w:t></w:r><w:r><aml:annotation aml:id=\"6\" w:type=\"Word.Comment\" aml:author=\"" + ME + "\">"
        + "<aml:content><w:p><w:r><w:t>mine</w:t></w:r></w:p></aml:content></aml:annotation></w:r></w:p></w:body></w:wordDocument>";
    XMLDocument d = WordMLReader.read(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    PositionUtil pu = d.getRevisionManager();
    assertTrue(pu.getRevisions().isCommentAt(5));
    assertFalse(pu.getRevisions().isCommentAt(1));
    assertEquals(14, PositionUtil.findComment(pu.getRevisions().getRevisionAt(5)).getRanges()[0].getEnd() - 1);

    pu.setShowAllReviewers(false);
    pu.deleteAllComments(d, 0, true);
    assertFalse(text(d).contains("mine"));
    assertTrue(text(d).contains("nice"));
    assertTrue(pu.getTracker().hasComments());

    pu.deleteAllComments(d, 0, false);
    assertEquals("Hi brave end", text(d));
    assertFalse(pu.getRevisions().containsType(RevisionType.CommentStart));
  }

  private static AttributeMap attributes(String key, String value) {
    AttributeMap a = new AttributeMap();
    a.addAttribute(key, value);
    return a;
  }
}
