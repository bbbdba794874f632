/*
 * Runs the reviewing commands by id, through EditorFixture.fire on the event thread, on DOC, where
 * the text is "Hello " 0-5, "big " 6-9, "brave " 10-15, "old " 16-19 and "world" 20-24. Each test
 * builds its own fixture into the field f, which close disposes of after the test even if an
 * assertion failed. run sets the caret or selection before firing, and runAnswering fires a
 * command that opens a modal question, answers it and returns the resulting selection. The
 * assertions read the document text, the revision manager, the formatting of the character at
 * offset 22 inside "world", the saved file or the display settings.
 */
package com.tf.write.editor.action.reviewing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.write.editor.EditorFixture;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.DisplayOption;
import com.tf.write.model.ReviewDisplaySettings;
import com.tf.write.model.RevisionType;
import com.tf.write.model.XMLDocument;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The reviewing commands as the editor runs them (from its action map, with the document's edit
 * context as source) on a document tracking changes: "Hello big brave old world" where "big " is
 * the user's insertion, "old " Bob's deletion and "world" made bold by Bob (it was italic).
 * Needs a display (run under xvfb-run).
 */
class ReviewingActionsTest {

  /**
   * The current user's name, so that the insertion in BODY is authored by whoever runs the test;
   * it is empty if the property is unset.
   */
  private static final String ME = System.getProperty("user.name", "");

  private static final String BODY = "<w:p><w:r><w:t>Hello </w:t></w:r>"
      + "<aml:annotation aml:id=\"1\" w:type=\"Word.Insertion\" aml:author=\"" + ME + "\"><aml:content>"
      + "<w:r><w:t>big </w:t></w:r></aml:content></aml:annotation><w:r><w:t>brave </w:t></w:r>"
      + "<aml:annotation aml:id=\"2\" w:type=\"Word.Deletion\" aml:author=\"Bob\"><aml:content>"
      + "<w:r><w:delText>old </w:delText></w:r></aml:content></aml:annotation>"
      + "<w:r><w:rPr><w:b/><w:rPrChange w:author=\"Bob\" w:date=\"2024-01-01T10:00:00Z\"><w:rPr><w:i/></w:rPr></w:rPrChange></w:rPr>"
      + "<w:t>world</w:t></w:r></w:p>";

  /** The document, tracking changes. */
  private static final String DOC = "<w:docPr><w:trackRevisions/></w:docPr><w:body>" + BODY + "</w:body>";

  @TempDir
  Path dir;

  /**
   * Set by each test; stays null if a test fails before creating it, which close checks for.
   */
  private EditorFixture f;

  @AfterEach
  void close() throws Exception {
    if (f != null)
      f.close();
  }

  /** Runs the editor's command of an id, with the caret or selection at start..end. */
  private void run(String id, int start, int end) throws Exception {
    // invokeAndWait waits until the command has run, so the assertions that follow see its result.
    SwingUtilities.invokeAndWait(() -> {
      f.editContext().select(start, end);
      f.fire(id);
    });
  }

  /** Runs the editor's command of an id where the caret or selection is. */
  private void run(String id) throws Exception {
    SwingUtilities.invokeAndWait(() -> f.fire(id));
  }

  /**
   * Runs a command that asks a question, answers it with a JOptionPane value, and returns the
   * selection afterwards.
   */
  private String runAnswering(String id, int answer) throws Exception {
    // Fired with invokeLater, because the command blocks on a modal dialog and invokeAndWait would
    // not return until the dialog is answered.
    SwingUtilities.invokeLater(() -> f.fire(id));
    AtomicReference<JDialog> asked = new AtomicReference<>();
    // Polls every 50 ms, up to 100 times (about 5 seconds), for a showing dialog; if several are
    // showing, the last one found wins.
    for (int i = 0; i < 100 && asked.get() == null; i++) {
      Thread.sleep(50);
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing())
          asked.set((JDialog) w);
    }
    assertNotNull(asked.get(), id + " asked nothing");
    // Setting the value on the option pane, the dialog content's first component, closes the
    // dialog as a button press would.
    SwingUtilities.invokeAndWait(() -> ((JOptionPane) asked.get().getContentPane().getComponent(0)).setValue(answer));
    // Waits for the dialog to close, so that the command has finished before the selection is
    // read.
    while (asked.get().isShowing())
      Thread.sleep(20);
    AtomicReference<String> sel = new AtomicReference<>();
    SwingUtilities.invokeAndWait(() -> sel.set(selection()));
    return sel.get();
  }

  private String selection() {
    // Formats the selection as "start..end", for example "6..10" when "big " is selected.
    return f.editContext().getSelectionStart() + ".." + f.editContext().getSelectionEnd();
  }

  private static String text(XMLDocument d) throws Exception {
    return d.getText(0, d.getLength());
  }

  private static Object format(XMLDocument d, String key) {
    // Offset 22 lies inside "world" in every state the tests reach, so this reads that word's
    // formatting; a key that is not set there gives null.
    return d.getCharacterElement(22).getAttributes().getAttribute(key, AttributeKey.ItselfOrFinal, AttributeValue.False);
  }

  @Test
  void acceptChangeAtTheCaretKeepsEachKind() throws Exception {
    f = new EditorFixture(dir, "review.xml", DOC);
    XMLDocument d = f.document();
    // Offset 7 is inside the insertion "big ", which accepting keeps in the text.
    run("ReviewingAcceptChange", 7, 7);
    assertEquals("Hello big brave old world", text(d));
    // Offset 17 is inside the deletion "old ", which accepting removes; "world" then moves to
    // offsets 16-20, so offset 18 below is inside it.
    run("ReviewingAcceptChange", 17, 17);
    assertEquals("Hello big brave world", text(d));
    run("ReviewingAcceptChange", 18, 18);
    // Accepting the formatting change keeps the bold; with all three accepted, no revisions are
    // left.
    assertEquals("on", format(d, "w:b"));
    assertFalse(d.getRevisionManager().hasRevisions());
  }

  @Test
  void rejectDeleteOfTheSelectedChangeUndoesEachKind() throws Exception {
    f = new EditorFixture(dir, "review.xml", DOC);
    XMLDocument d = f.document();
    run("ReviewingNextChange", 0, 0);
    // From offset 0 the first change is "big " at 6..10; rejecting the insertion removes it, so
    // "old " moves to 12..16 and "world" to 16..21.
    assertEquals("6..10", selection());
    run("ReviewingRejectDelete");
    assertEquals("Hello brave old world", text(d));
    run("ReviewingNextChange");
    run("ReviewingRejectDelete");
    // Rejecting the deletion keeps "old " in the text but removes the deletion revision.
    assertFalse(d.getRevisionManager().getRevisions().containsType(RevisionType.Deletion));
    run("ReviewingNextChange");
    assertEquals("16..21", selection());
    run("ReviewingRejectDelete");
    assertEquals("Hello brave old world", text(d));
    // Rejecting the formatting change removes the bold and brings back the italic it replaced.
    assertNull(format(d, "w:b"));
    assertEquals("on", format(d, "w:i"));
    assertFalse(d.getRevisionManager().hasRevisions());
  }

  @Test
  void allShownFollowsReviewerAndKindAllInDocumentTakesEverything() throws Exception {
    f = new EditorFixture(dir, "review.xml", DOC);
    XMLDocument d = f.document();
    // After this first ShowAllReviewers the shown changes leave out Bob's, so rejecting all shown
    // changes removes only the user's "big " and Bob's deletion stays.
    run("ReviewingShowAllReviewers", 0, 0);
    run("ReviewingRejectAllChangesShown");
    assertEquals("Hello brave old world", text(d));
    assertTrue(d.getRevisionManager().getRevisions().containsType(RevisionType.Deletion));

    // The second ShowAllReviewers brings Bob's changes back and ShowFormatting leaves formatting
    // out of the shown changes, so accepting all shown changes removes "old " but keeps the
    // formatting change.
    run("ReviewingShowAllReviewers");
    run("ReviewingShowFormatting");
    run("ReviewingAcceptAllChangesShown");
    assertEquals("Hello brave world", text(d));
    assertTrue(d.getRevisionManager().getRevisions().hasFormattingChanges());

    // Unlike the shown commands, this takes every remaining change, whatever is shown.
    run("ReviewingAcceptAllChangesInDocument");
    assertFalse(d.getRevisionManager().hasRevisions());
  }

  @Test
  void nextAndPreviousAskAtTheEndsOfTheDocument() throws Exception {
    f = new EditorFixture(dir, "review.xml", DOC);
    run("ReviewingNext", 0, 0);
    // The changes in order are "big " 6..10, "old " 16..20 and the formatting of "world" 20..25,
    // so two more Next steps reach the last one.
    assertEquals("6..10", selection());
    run("ReviewingNext");
    run("ReviewingNext");
    assertEquals("20..25", selection());
    // At the end of the document Next asks whether to go on: Cancel keeps the selection, and OK
    // wraps around to the first change.
    assertEquals("20..25", runAnswering("ReviewingNext", JOptionPane.CANCEL_OPTION));
    assertEquals("6..10", runAnswering("ReviewingNext", JOptionPane.OK_OPTION));
    // Previous from the first change asks as well, and OK wraps around to the last change.
    assertEquals("20..25", runAnswering("ReviewingPrevious", JOptionPane.OK_OPTION));
    run("ReviewingPreviousChange", 20, 20);
    // From offset 20, the previous change is the deletion "old " at 16..20.
    assertEquals("16..20", selection());
  }

  @Test
  void commentInsertsUntrackedEditsAndDeletes() throws Exception {
    f = new EditorFixture(dir, "review.xml", DOC);
    XMLDocument d = f.document();
    // Comments on "brave" (10..15); the comment must not add a tracked insertion, so the user
    // still has exactly the one insertion, "big ".
    run("ReviewingInsertComment", 10, 15);
    assertTrue(d.getRevisionManager().getRevisions().containsType(RevisionType.Comment));
    assertEquals(1, d.getRevisionManager().getRevisions().findByAuthor(ME, RevisionType.Insertion).getItems().length);
    run("EditComment", 12, 12);
    SwingUtilities.invokeAndWait(() -> {
      try {
        // Inserted directly at the caret after EditComment has moved it, without going through a
        // command.
        d.insertString(f.editContext().getCaretPosition(), "nice", null);
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
    assertTrue(text(d).contains("nice"));
    run("ReviewingNextComment", 0, 0);
    // Deleting the comment also takes the typed "nice", leaving the text as it was loaded.
    run("DeleteComment");
    assertEquals("Hello big brave old world", text(d));
    assertFalse(d.getRevisionManager().getRevisions().containsType(RevisionType.Comment));
  }

  /** Types text at the caret as the keyboard does. */
  @Test
  void eachNewCommentTakesTheNoteTypedAfterIt() throws Exception {
    f = new EditorFixture(dir, "review.xml", DOC);
    run("ReviewingInsertComment", 0, 0);
    f.type("one");
    int world = text(f.document()).indexOf("world");
    // The position of "world" is taken after the first note is in the text, so it already counts
    // "one".
    run("ReviewingInsertComment", world, world);
    f.type("two");
    // The second note must land after "world", where its comment was inserted, not after the first
    // note; the document text is the failure message.
    assertTrue(text(f.document()).indexOf("two") > text(f.document()).indexOf("world"), text(f.document()));
  }

  @Test
  void savedCommentRefersToTheCommentStyles() throws Exception {
    f = new EditorFixture(dir, "review.xml", DOC);
    run("ReviewingInsertComment", 0, 0);
    f.type("one");
    run("Save");
    String xml = Files.readString(f.file());
    // The saved comment paragraph uses the CommentText paragraph style and its reference run uses
    // the CommentReference character style.
    assertTrue(xml.contains("<w:p><w:pPr><w:pStyle w:val=\"CommentText\"/></w:pPr>"), xml);
    assertTrue(xml.contains("<w:rPr><w:rStyle w:val=\"CommentReference\"/></w:rPr><w:t>"), xml);
  }

  @Test
  void newCommentTakesAnIdNoChangeUses() throws Exception {
    f = new EditorFixture(dir, "<w:p><aml:annotation aml:id=\"0\" w:type=\"Word.Insertion\" aml:author=\"Bob\"><aml:content>"
        + "<w:r><w:t>Hello</w:t></w:r></aml:content></aml:annotation></w:p>");
    run("ReviewingInsertComment", 0, 0);
    run("Save");
    // Splitting on the id 0 attribute gives 2 parts only if it occurs once, in the insertion, so
    // the new comment was given another id.
    assertEquals(2, Files.readString(f.file()).split("aml:id=\"0\"").length);
  }

  @Test
  void deleteCommentTakesTheCommentAtTheCaret() throws Exception {
    // A comment range (start and end markers) around one run, followed by the comment itself with
    // the note "note <id>"; %1$s is the id and %2$s the commented text.
    String comment = "<aml:annotation aml:id=\"%1$s\" w:type=\"Word.Comment.Start\"/><w:r><w:t>%2$s</w:t></w:r>"
        + "<aml:annotation aml:id=\"%1$s\" w:type=\"Word.Comment.End\"/><w:r><aml:annotation aml:id=\"%1$s\" w:type=\"Word.Comment\""
        + " aml:author=\"Bob\"><aml:content><w:p><w:r><w:t>note %1$s</w:t></w:r></w:p></aml:content></aml:annotation></w:r>";
    f = new EditorFixture(dir, "<w:p>" + String.format(comment, 0, "Hello") + String.format(comment, 1, "world") + "</w:p>");
    XMLDocument d = f.document();
    // Offset 3 is inside "Hello", the text of comment 0, which deleting from there must take,
    // leaving Bob with one comment.
    f.onEdt(() -> f.editContext().setCaretPosition(3));
    assertTrue(f.run("DeleteComment"));
    assertEquals(1, d.getRevisionManager().getRevisions().findByAuthor("Bob", RevisionType.Comment).getItems().length);
    // Two characters into the note "note 1", so the caret is inside the comment's own text rather
    // than in the commented word.
    int note = text(d).indexOf("note 1") + 2;
    f.onEdt(() -> f.editContext().setCaretPosition(note));
    assertTrue(f.run("DeleteComment"));
    // With both comments gone, only the commented text is left; U+FEFF characters in the document
    // text are ignored by the comparison.
    assertEquals("Helloworld", text(d).replace("\uFEFF", ""));
  }

  @Test
  void displayComboShowsTheDocumentFinalOrOriginal() throws Exception {
    f = new EditorFixture(dir, "review.xml", DOC);
    XMLDocument d = f.document();
    ReviewDisplaySettings s = d.getReviewDisplaySettings();
    // Selecting a value in the combo should update the document's display settings directly,
    // without any other command.
    SwingUtilities.invokeAndWait(() -> combo(f.editor().getKongWindow()).setSelectedItem(DisplayOption.Original));
    assertTrue(s.isShowOriginal());
    assertFalse(s.isShowRevisions() || s.isShowFormatting());
    SwingUtilities.invokeAndWait(() -> combo(f.editor().getKongWindow()).setSelectedItem(DisplayOption.FinalShowingMarkup));
    assertFalse(s.isShowOriginal());
    assertTrue(s.isShowRevisions() && s.isShowFormatting());
  }

  /** Returns the reviewing toolbar's display combo. */
  private static JComboBox<?> combo(Container c) {
    // Depth-first search of the component tree by name; returns the first match, or null if there
    // is none.
    for (Component child : c.getComponents()) {
      if ("ReviewingSelectDisplay".equals(child.getName()))
        return (JComboBox<?>) child;
      JComboBox<?> found = child instanceof Container ? combo((Container) child) : null;
      if (found != null)
        return found;
    }
    return null;
  }
}
