/*
 * Runs editor actions on an EditContext without any window. JUnit builds a new instance for each
 * test, so every test gets a fresh context, its document and its own UndoManager. text() inserts
 * the starting text before attaching the undo listener, so only the test's own actions can be
 * undone. run() looks up an action by key in the controller and fires it with the context as the
 * event source. key() sends synthetic key events to the context's first key listener.
 */
package com.tf.write.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.nio.charset.StandardCharsets;
import javax.swing.Action;
import javax.swing.undo.UndoManager;
import org.junit.jupiter.api.Test;

/**
 * The registry actions as the editor commands run them: each changes the document as it says,
 * and undo restores it.
 */
class EditingActionsTest {

  private final EditContext ec = new EditContext();
  private final XMLDocument doc = ec.getDocument();
  private final UndoManager undo = new UndoManager();

  private void text(String s) throws DocumentException {
    doc.insertString(0, s, null);
    // The listener is attached only after the insert, so undoing can never remove the starting
    // text.
    doc.addUndoListener(undo);
  }

  private void run(Object key) {
    ec.getController().getAction(key).actionPerformed(new ActionEvent(ec, ActionEvent.ACTION_PERFORMED, "test"));
  }

  /**
   * Reads the bold setting of the character run at the given offset.
   */
  private boolean bold(int offset) {
    return ElementUtil.isBold(doc.getCharacterElement(offset).getAttributes(), AttributeKey.Option, AttributeValue.True);
  }

  private String all() throws DocumentException {
    return doc.getText(0, doc.getLength());
  }

  @Test
  void charBoldTogglesTheSelection() throws DocumentException {
    text("Hello world");
    ec.select(0, 5);
    run("CharBold");
    assertTrue(bold(0));
    assertTrue(bold(4));
    // Offset 6 is the "w" of "world", which lies outside the five selected characters.
    assertFalse(bold(6));
    undo.undo();
    assertFalse(bold(0));
  }

  @Test
  void cutAndPasteKeepFormatting() throws DocumentException {
    text("Hello world");
    ec.select(0, 5);
    run("CharBold");
    // Offsets 0 to 6 select "Hello " with its space. Pasting at the end of "world" then gives
    // "worldHello ", with the bold "H" now at offset 5.
    ec.select(0, 6);
    run("Cut");
    assertEquals("world", all());
    ec.setCaretPosition(5);
    run("Paste");
    assertEquals("worldHello ", all());
    assertTrue(bold(5));
    assertFalse(bold(0));
    // The first undo takes back the paste and the second takes back the cut.
    undo.undo();
    assertEquals("world", all());
    undo.undo();
    assertEquals("Hello world", all());
  }

  @Test
  void listNumberedNumbersTheParagraphs() throws DocumentException {
    text("one\ntwo");
    ec.select(0, doc.getLength());
    run("ListNumbered");
    assertEquals("1.", ListUtil.getNumberingText(doc.getParagraphElement(0)));
    // "one\n" is 4 characters, so offset 5 lies inside "two".
    assertEquals("2.", ListUtil.getNumberingText(doc.getParagraphElement(5)));
    undo.undo();
    assertNull(ListUtil.getNumberingText(doc.getParagraphElement(0)));
  }

  @Test
  void tableInsertRowAndMerge() throws DocumentException {
    text("x");
    ec.setCaretPosition(0);
    InsertTableAction insert = (InsertTableAction) ec.getController().getAction("InsertTable");
    // Sets up a table of two rows and two columns before the action runs.
    insert.configure(ec, 2, 2, 0, new TableWidth(4000), null, false);
    run("InsertTable");
    Element table = doc.getElement(0, XML$Tag.TABLE);
    assertEquals(2, table.getElementCount());
    assertEquals(2, table.getElement(0).getElementCount());
    // Each of the four empty cells holds one paragraph mark, so the original "x" moves to offset
    // 4.
    assertEquals("x", doc.getText(4, 1));

    ec.setCaretPosition(0);
    run("InsertRowDown");
    table = doc.getElement(0, XML$Tag.TABLE);
    assertEquals(3, table.getElementCount());
    assertEquals(2, table.getElement(1).getElementCount());

    // The selection runs from the start of the first row to its end, so it covers exactly the
    // row's two cells, which merge into one cell with a span of 2.
    ec.select(0, table.getElement(0).getEndOffset());
    run("TableMergeCells");
    table = doc.getElement(0, XML$Tag.TABLE);
    assertEquals(1, table.getElement(0).getElementCount());
    assertEquals("2", table.getElement(0).getElement(0).getAttributes().getAttribute("w:gridSpan", AttributeKey.ItselfOrFinal, AttributeValue.False));

    // The three undos take back, in reverse order, the merge, the added row and the inserted
    // table.
    undo.undo();
    assertEquals(2, doc.getElement(0, XML$Tag.TABLE).getElement(0).getElementCount());
    undo.undo();
    assertEquals(2, doc.getElement(0, XML$Tag.TABLE).getElementCount());
    undo.undo();
    assertNull(doc.getElement(0, XML$Tag.TABLE));
    assertEquals("x", all());
  }

  @Test
  void sectionBreakStartsANewSection() throws DocumentException {
    text("ab");
    ec.setCaretPosition(1);
    // beginEdit and endEdit bracket the action, with the caret position passed in.
    doc.beginEdit(ec.getCaretPosition());
    Action action = ec.getController().getAction("SectionBreak");
    ((SectionBreakCommand) action).setBreakType(2);
    // 1001 is the value of ActionEvent.ACTION_PERFORMED.
    action.actionPerformed(new ActionEvent(ec, 1001, "2"));
    doc.endEdit();
    assertEquals("a\nb", all());
    Element second = doc.getElement(2, XML$Tag.SECTION);
    assertTrue(second != doc.getElement(0, XML$Tag.SECTION));
    // Break type 2 produces a new section whose type reads "nextPage", and the break shows in the
    // text as a newline.
    assertEquals("nextPage", second.getAttributes().getAttribute("w:type", AttributeKey.ItselfOrFinal, AttributeValue.False));
    undo.undo();
    assertEquals("ab", all());
    assertEquals(1, doc.getElements(0, doc.getLength(), XML$Tag.SECTION).size());
  }

  @Test
  void sectionBreakInATableGoesBeforeTheRow() throws DocumentException {
    text("x");
    ec.setCaretPosition(0);
    ((InsertTableAction) ec.getController().getAction("InsertTable")).configure(ec, 2, 2, 0, new TableWidth(4000), null, false);
    run("InsertTable");
    // The four cells are one character each, so offset 3 is the second cell of the second row.
    ec.setCaretPosition(3);
    run("SectionBreak");
    // The table splits in front of the caret's row: the first row stays at offset 0, and the
    // second row forms its own table at offset 2 in a new section.
    assertEquals(1, doc.getElement(0, XML$Tag.TABLE).getElementCount());
    assertEquals(2, doc.getElement(2, XML$Tag.TABLE).getElement(0).getElementCount());
    assertTrue(doc.getElement(2, XML$Tag.SECTION) != doc.getElement(0, XML$Tag.SECTION));
  }

  @Test
  void fragmentInsertLikeTheSampleTextDialog() throws DocumentException {
    text("end");
    // The fragment holds a single "Sample." paragraph inside a section.
    String xml = "<wx:sect><?StartFragment?><w:p><w:pPr><w:rPr><w:rFonts w:hint=\"fareast\"/></w:rPr></w:pPr>"
        + "<w:r><w:rPr><w:rFonts w:hint=\"fareast\"/></w:rPr><w:t>Sample.</w:t></w:r></w:p><w:p><?EndFragment?></w:p></wx:sect>";
    Action insert = ec.getController().getAction(999);
    ((FragmentInsertAction) insert).setFragment(xml.getBytes(StandardCharsets.UTF_8));
    ec.setCaretPosition(0);
    for (int i = 0; i < 2; i++) {
      insert.actionPerformed(new ActionEvent(ec, ActionEvent.ACTION_PERFORMED, "ParaInsertAction"));
      // The caret is reset to 0 after each insert, so both copies go in at the start of the
      // document, ahead of "end".
      ec.setCaretPosition(0);
    }
    assertTrue(all().startsWith("Sample.\n"), all());
    // A limit of -1 keeps trailing empty pieces, so the number of pieces minus one equals the
    // number of occurrences, here 2.
    assertEquals(2, all().split("Sample\\.", -1).length - 1);
    assertTrue(all().endsWith("end"));
    undo.undo();
    undo.undo();
    assertEquals("end", all());
  }

  private void key(int code, char c, int modifiers) {
    // KeyEvent requires KEY_TYPED events to carry VK_UNDEFINED, so typed characters are sent that
    // way, while every other key goes as KEY_PRESSED with CHAR_UNDEFINED.
    boolean typed = c != KeyEvent.CHAR_UNDEFINED;
    KeyEvent e = new KeyEvent(ec, typed ? KeyEvent.KEY_TYPED : KeyEvent.KEY_PRESSED, 0, modifiers, typed ? KeyEvent.VK_UNDEFINED : code, c);
    if (typed) {
      ec.getKeyListeners()[0].keyTyped(e);
    } else {
      ec.getKeyListeners()[0].keyPressed(e);
    }
  }

  @Test
  void typingAndEditingKeys() throws DocumentException {
    // Inserting an empty string still attaches the undo listener.
    text("");
    key(0, 'a', 0);
    key(0, 'b', 0);
    key(KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED, 0);
    key(0, 'c', 0);
    assertEquals("ab\nc", all());
    // Two Shift+Left presses from the end, offset 4, select "\nc", which is offsets 2 to 4.
    key(KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED, KeyEvent.SHIFT_DOWN_MASK);
    key(KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED, KeyEvent.SHIFT_DOWN_MASK);
    assertEquals(2, ec.getSelectionStart());
    assertEquals(4, ec.getSelectionEnd());
    key(KeyEvent.VK_BACK_SPACE, KeyEvent.CHAR_UNDEFINED, 0);
    assertEquals("ab", all());
    // Ctrl+Home moves the caret to offset 0, so Delete removes the "a".
    key(KeyEvent.VK_HOME, KeyEvent.CHAR_UNDEFINED, KeyEvent.CTRL_DOWN_MASK);
    key(KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED, 0);
    assertEquals("b", all());
    // One undo brings back only the last deletion and leaves the earlier typing and backspace in
    // place.
    undo.undo();
    assertEquals("ab", all());
  }

  @Test
  void homeEndAndUpDownFollowTheLaidOutLines() throws Exception {
    String cell = "<w:tc><w:tcPr><w:tcW w:w=\"3000\" w:type=\"dxa\"/></w:tcPr><w:p><w:r><w:t>%s</w:t></w:r></w:p></w:tc>";
    String xml = "<w:wordDocument xmlns:w=\"http://schemas.microsoft.com/office/word/2003/wordml\"><w:body>"
        + "<w:p><w:r><w:t>plain</w:t></w:r></w:p><w:p><w:r><w:t>" + "word ".repeat(60) + "</w:t></w:r></w:p>"
        + "<w:tbl><w:tr>" + String.format(cell, "a1") + String.format(cell, "b1") + "</w:tr></w:tbl>"
        + "<w:p><w:r><w:br w:type=\"page\"/><w:t>more</w:t></w:r></w:p></w:body></w:wordDocument>";
    ec.replaceDocument(WordMLReader.read(new java.io.ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
    // Giving the context its preferred size lets it lay out lines, which Home, End, Up and Down
    // depend on.
    ec.setSize(ec.getPreferredSize());
    String t = ec.getDocument().getText(0, ec.getDocument().getLength());
    key(KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED, KeyEvent.SHIFT_DOWN_MASK);
    assertEquals(0, ec.getSelectionStart());
    // From the caret at 0, Shift+End selects "plain" up to its end at offset 5.
    assertEquals(5, ec.getSelectionEnd());
    // End on the first line of the wrapped paragraph: before the space it wraps at, on that line
    ec.setCaretPosition(8);
    key(KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED, 0);
    int end = ec.getCaretPosition();
    assertTrue(end > 8 && end < t.indexOf("\na1") - 1 && t.charAt(end) == ' ', "End went to " + end);
    key(KeyEvent.VK_HOME, KeyEvent.CHAR_UNDEFINED, 0);
    // Home goes back to offset 6, where the wrapped paragraph starts.
    assertEquals(6, ec.getCaretPosition());
    // Home and End stay in a table cell
    ec.setCaretPosition(t.indexOf("a1"));
    key(KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED, 0);
    // End stops right after "a1" inside its cell rather than running on to the end of the row.
    assertEquals(t.indexOf("a1") + 2, ec.getCaretPosition());
    ec.setCaretPosition(t.indexOf("b1") + 1);
    key(KeyEvent.VK_HOME, KeyEvent.CHAR_UNDEFINED, 0);
    assertEquals(t.indexOf("b1"), ec.getCaretPosition());
    // Down and Up cross the page break
    ec.setCaretPosition(t.indexOf('\f'));
    key(KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED, 0);
    assertEquals(t.indexOf("more"), ec.getCaretPosition());
    key(KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED, 0);
    assertEquals(t.indexOf('\f'), ec.getCaretPosition());
  }
}
