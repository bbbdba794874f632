/*
 * Runs the editor's action ids on documents of a started editor and checks the WordML that
 * results. Each test builds its own EditorFixture in f, which close() releases afterwards. run()
 * sets the selection and fires an id on the event thread, waiting until it returns, and xml()
 * serializes the document from <w:body> on, so the checks can match substrings. Dialogs are
 * answered either by f.answer callbacks or by a daemon thread that polls for a showing
 * HyperlinkDialog. Tests that switch on a global AutoCorrectSettings flag switch it off again in a
 * finally block.
 */
package com.tf.write.editor.action;

import static com.tf.write.editor.EditorFixture.edt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.common.control.impl.SwingFileDialog;
import com.tf.common.dlg.HyperlinkDialog;
import com.tf.write.AutoCorrectSettings;
import com.tf.write.editor.EditorFixture;
import com.tf.write.model.DocumentController;
import com.tf.write.model.EditContext;
import com.tf.write.model.PageLayoutView;
import com.tf.write.model.StoryType;
import com.tf.write.model.WordMLWriter;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.FieldRange;
import com.tf.write.viewer.ui.dlg.SymbolDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.StringWriter;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The editor's commands as its menu items, toolbar buttons and keys run them: each id of the
 * editor's action map runs its class of this package on a document of the started editor.
 * Needs a display (run under xvfb-run).
 */
class EditorActionJobsTest {

  /**
   * JUnit supplies a new temporary directory for each test.
   */
  @TempDir
  Path dir;

  /**
   * f stays null if a test fails before building its fixture, which is why close() checks it
   * first.
   */
  private EditorFixture f;

  @AfterEach
  void close() throws Exception {
    if (f != null)
      f.close();
  }

  /** Runs the action of an id as its menu item does, with the given selection. */
  private void run(String id, int start, int end) throws Exception {
    // The selection is set before the action fires, so the action sees it.
    edt(() -> {
      f.editContext().select(start, end);
      f.fire(id);
      return null;
    });
  }

  /**
   * The whole document is written out, but only the text from <w:body> on is kept; the output must
   * contain that tag, or substring fails.
   */
  private String xml() throws Exception {
    return edt(() -> {
      StringWriter w = new StringWriter();
      WordMLWriter.write(f.document(), w);
      String s = w.toString();
      return s.substring(s.indexOf("<w:body>"));
    });
  }

  private String text() throws Exception {
    return edt(() -> f.document().getText(0, f.document().getLength()));
  }

  @Test
  void characterFormattingOfTheSelection() throws Exception {
    f = new EditorFixture(dir, "<w:p><w:r><w:t>Hello world</w:t></w:r></w:p>");
    // "Hello" spans 0..5 and "world" 6..11; each command splits runs at the selection ends and
    // adds to the run's existing format.
    run("CharBold", 0, 5);
    run("CharItalic", 0, 5);
    run("CharUnderline", 6, 11);
    run("Superscript", 6, 11);
    assertTrue(xml().contains("<w:r><w:rPr><w:b/><w:i/></w:rPr><w:t>Hello</w:t></w:r><w:r><w:t> </w:t></w:r>"
        + "<w:r><w:rPr><w:u w:val=\"single\"/><w:vertAlign w:val=\"superscript\"/></w:rPr><w:t>world</w:t></w:r>"), xml());
    // A second CharBold on bold text removes the bold.
    run("CharBold", 0, 5);
    assertFalse(xml().contains("<w:b/>"), xml());
    // with nothing selected the text keeps its format
    run("CharItalic", 3, 3);
    // The italic is still there after CharItalic with an empty selection.
    assertTrue(xml().contains("<w:i/></w:rPr><w:t>Hello</w:t>"), xml());
  }

  @Test
  void indentAndOutline() throws Exception {
    // The text is "one\ntwo\nplain\n", so "two" starts at 4 and "plain" at 8, and offset 9 falls
    // inside "plain".
    f = new EditorFixture(dir, "<w:p><w:r><w:t>one</w:t></w:r></w:p><w:p><w:r><w:t>two</w:t></w:r></w:p><w:p><w:r><w:t>plain</w:t></w:r></w:p>");
    run("IncreaseIndent", 9, 9);
    assertTrue(xml().contains("<w:ind w:left=\"400\"/></w:pPr><w:r><w:t>plain"), xml());
    run("DecreaseIndent", 9, 9);
    // Decreasing the indent writes an explicit left indent of 0 instead of dropping it.
    assertTrue(xml().contains("<w:ind w:left=\"0\"/></w:pPr><w:r><w:t>plain"), xml());
    // The range 0..5 reaches into "two", so both of the first paragraphs become list items.
    run("ListNumbered", 0, 5);
    run("Demote", 5, 5);
    assertTrue(xml().contains("<w:ilvl w:val=\"1\"/></w:listPr></w:pPr><w:r><w:t>two"), xml());
    // On a list item, DecreaseIndent lowers the level; either order of listPr and ind in the
    // output is accepted.
    run("DecreaseIndent", 5, 5);
    assertTrue(xml().contains("<w:ilvl w:val=\"0\"/></w:listPr></w:pPr><w:r><w:t>two")
        || xml().contains("<w:ilvl w:val=\"0\"/></w:listPr><w:ind"), xml());
    assertFalse(xml().contains("<w:ilvl w:val=\"1\"/>"), xml());
  }

  @Test
  void formatPainterCopiesTheCharacterFormat() throws Exception {
    f = new EditorFixture(dir, "<w:p><w:r><w:rPr><w:b/></w:rPr><w:t>Bold</w:t></w:r><w:r><w:t> plain text</w:t></w:r></w:p>");
    // the painter is a toggle: its menu item is checked before FormatCopy runs
    edt(() -> {
      f.editContext().select(0, 2);
      ((com.tf.write.WriteAction) f.editor().getActions().get("FormatCopy")).setSelected(true);
      f.fire("FormatCopy");
      return null;
    });
    assertTrue(edt(() -> f.editContext().isFormatBlock()));
    // In "Bold plain text", offsets 5..10 are "plain".
    run("FormatPaste", 5, 10);
    assertTrue(xml().contains("<w:rPr><w:b/></w:rPr><w:t>plain</w:t>"), xml());
    // A single paste ends the painter mode.
    assertFalse(edt(() -> f.editContext().isFormatBlock()));
    // pasting again without a copied format changes nothing
    String before = xml();
    run("FormatPaste", 11, 15);
    assertEquals(before, xml());
  }

  /** Copies the format at a selection with the painter, as its toggled toolbar button does. */
  private void copyFormat(int start, int end) throws Exception {
    edt(() -> {
      f.editContext().select(start, end);
      ((com.tf.write.WriteAction) f.editor().getActions().get("FormatCopy")).setSelected(true);
      f.fire("FormatCopy");
      return null;
    });
  }

  @Test
  void formatPainterCopiesTheParagraphFormat() throws Exception {
    // The paragraphs start at 0 ("Bold", centered and bold), 5 ("plain"), 11 ("broken", with a
    // page break before it) and 18 ("more", plain).
    f = new EditorFixture(dir, "<w:p><w:pPr><w:jc w:val=\"center\"/></w:pPr><w:r><w:rPr><w:b/></w:rPr><w:t>Bold</w:t></w:r></w:p>"
        + "<w:p><w:r><w:t>plain</w:t></w:r></w:p>"
        + "<w:p><w:pPr><w:pageBreakBefore/></w:pPr><w:r><w:t>broken</w:t></w:r></w:p><w:p><w:r><w:t>more</w:t></w:r></w:p>");
    // With the caret inside "Bold", the copied format is centered paragraphs with bold text.
    copyFormat(1, 1);
    run("FormatPaste", 5, 10);
    assertTrue(xml().contains("<w:p><w:pPr><w:jc w:val=\"center\"/></w:pPr><w:r><w:rPr><w:b/></w:rPr><w:t>plain</w:t></w:r></w:p>"), xml());
    // the keys the painter carries are as the source has them: a plain source drops the page break
    copyFormat(19, 19);
    run("FormatPaste", 11, 17);
    assertTrue(xml().contains("<w:p><w:r><w:t>broken</w:t></w:r></w:p>"), xml());
  }

  @Test
  void formatPainterGivesTheParagraphFormatToTheParagraphClickedAtItsStart() throws Exception {
    f = new EditorFixture(dir, "<w:p><w:pPr><w:jc w:val=\"center\"/></w:pPr><w:r><w:t>Bold</w:t></w:r></w:p>"
        + "<w:p><w:r><w:t>plain</w:t></w:r></w:p>");
    copyFormat(1, 1);
    run("FormatPaste", 5, 5);
    // Clicking at offset 5, the start of "plain", centers that paragraph; the first run then holds
    // only its first letter.
    assertTrue(xml().contains("<w:p><w:pPr><w:jc w:val=\"center\"/></w:pPr><w:r><w:t>p</w:t>"), xml());
  }

  @Test
  void breaksAtTheCaret() throws Exception {
    f = new EditorFixture(dir, "<w:p><w:r><w:t>abcdef</w:t></w:r></w:p>");
    // Each break becomes one character in the text: after the page break at 1, "b" is at 2, so the
    // column break at 3 follows "b", and offset 5 is after "c".
    run("PageBreak", 1, 1);
    run("ColumnBreak", 3, 3);
    // shift ENTER, the key of SoftLineBreak, reaches the command past the editor's own key handling
    edt(() -> {
      f.editContext().setCaretPosition(5);
      f.editContext().dispatchEvent(new KeyEvent(f.editContext(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(), KeyEvent.SHIFT_DOWN_MASK, KeyEvent.VK_ENTER, '\n'));
      return null;
    });
    assertTrue(xml().contains("<w:t>a</w:t><w:br w:type=\"page\"/><w:t>b</w:t><w:br w:type=\"column\"/>"
        + "<w:t>c</w:t><w:br/><w:t>def</w:t>"), xml());
    edt(() -> {
      // The current editor's public undo method is called by reflection; it takes back only the
      // last break, the soft one.
      f.editor().getDocumentPane().getCurrentEditor().getClass().getMethod("undo").invoke(f.editor().getDocumentPane().getCurrentEditor());
      return null;
    });
    assertTrue(xml().contains("<w:br w:type=\"column\"/><w:t>cdef</w:t>"), xml());
  }

  @Test
  void headerAndFooterNavigation() throws Exception {
    // The first section holds header "Head A" and footer "Foot A"; the second section has only
    // header "Head B".
    f = new EditorFixture(dir, "<wx:sect><w:p><w:pPr><w:sectPr><w:hdr w:type=\"odd\"><w:p><w:r><w:t>Head A</w:t></w:r></w:p></w:hdr>"
        + "<w:ftr w:type=\"odd\"><w:p><w:r><w:t>Foot A</w:t></w:r></w:p></w:ftr><w:type w:val=\"nextPage\"/></w:sectPr></w:pPr>"
        + "<w:r><w:t>One</w:t></w:r></w:p></wx:sect><wx:sect><w:p><w:r><w:t>Two</w:t></w:r></w:p>"
        + "<w:sectPr><w:hdr w:type=\"odd\"><w:p><w:r><w:t>Head B</w:t></w:r></w:p></w:hdr></w:sectPr></wx:sect>");
    // The offsets below are positions in this text, where the header and footer texts appear as
    // well.
    String text = text();
    // Opening the header and footer view puts the caret at the start of the first header.
    run("ViewHeaderFooter", 0, 0);
    assertEquals(text.indexOf("Head A"), (int) edt(() -> f.editContext().getCaretPosition()));
    run("SwitchBTNHeaderNFooter", text.indexOf("Head A"), text.indexOf("Head A"));
    assertEquals(StoryType.FOOTER, edt(() -> f.editContext().getStoryType()));
    // From the header, ShowNext goes to the same section's footer, and from there to the next
    // section's header.
    run("ShowNext", text.indexOf("Head A"), text.indexOf("Head A"));
    assertEquals(text.indexOf("Foot A"), (int) edt(() -> f.editContext().getCaretPosition()));
    run("ShowNext", text.indexOf("Foot A"), text.indexOf("Foot A"));
    assertEquals(text.indexOf("Head B"), (int) edt(() -> f.editContext().getCaretPosition()));
    run("ShowPrevious", text.indexOf("Head B"), text.indexOf("Head B"));
    assertEquals(text.indexOf("Foot A"), (int) edt(() -> f.editContext().getCaretPosition()));
    // Running the view command a second time returns to the main document.
    run("ViewHeaderFooter", text.indexOf("Foot A"), text.indexOf("Foot A"));
    assertEquals(StoryType.MAIN_DOCUMENT, edt(() -> f.editContext().getStoryType()));
  }


  @Test
  void goToAndUpdateTheTableOfContents() throws Exception {
    // The body has "Intro", then a TOC field whose result is "old", then a Heading 1 paragraph
    // named "Chapter".
    f = new EditorFixture(dir, "doc.xml", "<w:styles><w:style w:type=\"paragraph\" w:styleId=\"Heading1\"><w:name w:val=\"heading 1\"/></w:style></w:styles><w:body>"
        + "<w:p><w:r><w:t>Intro</w:t></w:r></w:p>"
        + "<w:p><w:r><w:fldChar w:fldCharType=\"begin\"/></w:r><w:r><w:instrText> TOC \\o \"1-3\" </w:instrText></w:r>"
        + "<w:r><w:fldChar w:fldCharType=\"separate\"/></w:r><w:r><w:t>old</w:t></w:r><w:r><w:fldChar w:fldCharType=\"end\"/></w:r></w:p>"
        + "<w:p><w:pPr><w:pStyle w:val=\"Heading1\"/></w:pPr><w:r><w:t>Chapter</w:t></w:r></w:p></w:body>");
    int end = text().length();
    // The caret is placed at the end of the text, after the TOC field.
    edt(() -> {
      f.editContext().setCaretPosition(end);
      return null;
    });
    f.run("GoToTOC"); // the buttons of the outlining toolbar
    // GoToTOC leaves the selection starting inside the field, so the field containing that offset
    // is the TOC.
    FieldRange toc = edt(() -> ComplexField.getFieldRange(f.editContext().getSelectionStart(), f.document()));
    assertNotNull(toc);
    assertTrue(text().substring(toc.start, toc.separator).contains("TOC"));
    f.run("UpdateTOC");
    // The update rebuilds the result as the heading, a tab and its page number, dropping "old".
    assertTrue(text().contains("Chapter\t1"), text());
    assertFalse(text().contains("old"), text());
  }

  @Test
  void pictureToolbarOfTheFormatMenuShowsForASelectedPicture() throws Exception {
    f = new EditorFixture(dir, "<w:p><w:r><w:pict><w:binData w:name=\"wordml://1.png\">iVBORw0KGgoAAAANSUhEUgAAAAIAAAADCAIAAAA2iEnWAAAADklEQVR4"
        + "nGP4DwYMKBQAvFgR71PJ/rgAAAAASUVORK5CYII=</w:binData><v:shape xmlns:v=\"urn:schemas-microsoft-com:vml\" style=\"width:60pt\">"
        + "<v:imagedata src=\"wordml://1.png\"/></v:shape></w:pict></w:r></w:p>");
    // With no picture selected, PictureToolbar reports false.
    assertFalse(f.run("PictureToolbar"));
    // The picture is the single character at 0..1.
    f.onEdt(() -> f.editContext().select(0, 1));
    assertTrue(f.run("PictureToolbar"));
    assertTrue(edt(() -> f.editor().getToolbar(9).isShowing()));
    // With a picture selected, the StyleTextbox action is renamed for pictures.
    assertEquals("Format Picture...", edt(() -> f.editor().getActions().get("StyleTextbox").getValue(javax.swing.Action.NAME)));
  }

  /** Answers the next hyperlink dialog with an address (and a ScreenTip), from another thread. */
  private void answerHyperlinkDialog(String address, String... tip) {
    // Checks every 100 ms for at most 100 tries, about ten seconds, for a showing HyperlinkDialog.
    Thread t = new Thread(() -> {
      for (int i = 0; i < 100; i++) {
        try {
          Thread.sleep(100);
          HyperlinkDialog d = edt(() -> {
            for (Window w : Window.getWindows())
              if (w instanceof HyperlinkDialog && w.isShowing())
                return (HyperlinkDialog) w;
            return null;
          });
          if (d != null) {
            // The answer is posted with invokeLater, and the poller ends at once.
            SwingUtilities.invokeLater(() -> {
              d.setAddress(address);
              if (tip.length > 0)
                d.setScreenTip(tip[0]);
              ((AbstractButton) find(d, "OK")).doClick();
            });
            return;
          }
        } catch (Exception e) {
          return;
        }
      }
    });
    // As a daemon, the poller cannot keep the JVM alive if no dialog ever shows.
    t.setDaemon(true);
    t.start();
  }

  /**
   * Returns the first button with that exact text, searching depth-first through nested
   * containers, or null.
   */
  private static Component find(Container c, String text) {
    for (Component k : c.getComponents()) {
      if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
        return k;
      Component r = k instanceof Container ? find((Container) k, text) : null;
      if (r != null)
        return r;
    }
    return null;
  }

  @Test
  void hyperlinkInsertEditSelectAndCopy() throws Exception {
    // In "Visit our site today", offsets 6..14 are "our site".
    f = new EditorFixture(dir, "<w:p><w:r><w:t>Visit our site today</w:t></w:r></w:p><w:p><w:r><w:t>End</w:t></w:r></w:p>");
    answerHyperlinkDialog("http://example.com/");
    run("DoHyperlink", 6, 14);
    // The field's code sits between "Visit " and the result "our site", and its end mark comes
    // before " today".
    assertTrue(text().startsWith("Visit ") && text().toUpperCase().contains("HYPERLINK \"HTTP://EXAMPLE.COM/\"")
        && text().endsWith("our site\u0015 today\nEnd"), text());
    assertTrue(xml().contains("<w:rStyle w:val=\"Hyperlink\"/></w:rPr><w:t>our site</w:t>"), xml());
    int inLink = text().indexOf("our site") + 2;
    answerHyperlinkDialog("http://example.org/");
    // With the caret inside an existing link, DoHyperlink edits that link: there is still exactly
    // one HYPERLINK, counted by splitting with a limit of -1.
    run("DoHyperlink", inLink, inLink);
    assertEquals(1, text().toUpperCase().split("HYPERLINK", -1).length - 1, text());
    assertTrue(text().contains("\"http://example.org/\""), text());

    // the web toolbar shows while the caret is on the link, and its buttons select and copy it
    int inLink2 = text().indexOf("our site") + 2;
    f.onEdt(() -> f.editContext().setCaretPosition(inLink2));
    assertTrue(edt(() -> f.editor().getToolbar(10).isShowing()));
    assertTrue(f.run("SelectHyperlink"));
    int linkText = text().indexOf("our site");
    FieldRange link = edt(() -> ComplexField.getFieldRange(linkText, f.document()));
    // SelectHyperlink selects from the field's begin mark.
    assertEquals(link.start, (int) edt(() -> f.editContext().getSelectionStart()));
    f.onEdt(() -> f.editContext().setCaretPosition(inLink2));
    assertTrue(f.run("CopyHyperlink"));
    int end = text().length();
    run("Paste", end, end);
    // Pasting the copied link at the end adds a second field.
    assertEquals(2, text().toUpperCase().split("HYPERLINK", -1).length - 1, text());
    answerHyperlinkDialog("http://example.net/");
    // Offset 2 is inside "Visit" and outside the links, so a new field is inserted there.
    run("DoHyperlink", 2, 2);
    assertTrue(text().startsWith("Vi\u0013 Hyperlink \"http://example.net/\" "), text());
  }

  @Test
  void hyperlinkAtAParagraphStartIsSaved() throws Exception {
    f = new EditorFixture(dir, "<w:p/>");
    answerHyperlinkDialog("http://example.com/", "Our site");
    run("DoHyperlink", 0, 0);
    // The ScreenTip becomes a \o switch, and the quotes inside instrText are written as &quot;.
    assertTrue(xml().contains("<w:instrText> Hyperlink &quot;http://example.com/&quot; \\o &quot;Our site&quot; </w:instrText>"), xml());
  }

  /** Types keys into the editor one by one, as the keyboard does; '\n' is the Enter key. */
  private void type(String keys) throws Exception {
    for (char c : keys.toCharArray()) {
      // Each key gets its own event-thread call, so anything the listeners queue runs before the
      // next key.
      edt(() -> {
        EditContext ec = f.editContext();
        if (c == '\n')
          ec.dispatchEvent(new KeyEvent(ec, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, c));
        else
          ec.dispatchEvent(new KeyEvent(ec, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
        return null;
      });
    }
  }

  @Test
  void urlsFormattedAsTyped() throws Exception {
    f = new EditorFixture(dir, "<w:p><w:r><w:t></w:t></w:r></w:p>");
    // a space ends the first address, the Enter key the second
    type("see http://example.com and http://example.org\nend");
    String text = text();
    for (String url : new String[] {"http://example.com", "http://example.org"}) {
      // lastIndexOf finds the address in the field's result, which follows the copy in its code.
      FieldRange link = edt(() -> ComplexField.getFieldRange(text.lastIndexOf(url), f.document()));
      assertNotNull(link, text);
      assertTrue(text.substring(link.start, link.separator).contains("HYPERLINK \"" + url), text);
    }
    // The Enter still splits the paragraph after the link is made.
    assertTrue(text.endsWith("\nend"), text);
  }

  @Test
  void emphasisFormattedAsTyped() throws Exception {
    f = new EditorFixture(dir, "<w:p><w:r><w:t></w:t></w:r></w:p>");
    AutoCorrectSettings.setBoldItalicAsType(true);
    try {
      // Text between asterisks becomes bold and text between underscores italic; the markers are
      // removed once the following space is typed.
      type("*this* and _that_ ");
      assertEquals("this and that ", text());
    } finally {
      // The flag is global, so it is switched off even if the typing fails.
      AutoCorrectSettings.setBoldItalicAsType(false);
    }
    String xml = xml();
    assertTrue(xml.contains("<w:b/></w:rPr><w:t>this</w:t>") && xml.contains("<w:i/></w:rPr><w:t>that</w:t>"), xml);
  }

  @Test
  void emphasisBeforePunctuationFormattedAsTyped() throws Exception {
    f = new EditorFixture(dir, "<w:p><w:r><w:t></w:t></w:r></w:p>");
    AutoCorrectSettings.setBoldItalicAsType(true);
    try {
      // Here a comma or a period follows the closing marker instead of a space.
      type("*this*, _more words_. ");
      assertEquals("this, more words. ", text());
    } finally {
      AutoCorrectSettings.setBoldItalicAsType(false);
    }
    String xml = xml();
    assertTrue(xml.contains("<w:b/></w:rPr><w:t>this</w:t>") && xml.contains("<w:i/></w:rPr><w:t>more words</w:t>"), xml);
  }

  @Test
  void emphasisFormattedAsTypedInAParagraphWithABookmark() throws Exception {
    // A bookmark surrounds "one", and the emphasis is typed after " two".
    f = new EditorFixture(dir, "<w:p><aml:annotation aml:id=\"0\" w:type=\"Word.Bookmark.Start\" w:name=\"m\"/>"
        + "<w:r><w:t>one</w:t></w:r><aml:annotation aml:id=\"0\" w:type=\"Word.Bookmark.End\"/><w:r><w:t> two</w:t></w:r></w:p>");
    f.onEdt(() -> f.editContext().select(f.document().getLength(), f.document().getLength()));
    AutoCorrectSettings.setBoldItalicAsType(true);
    try {
      type(" *cm* ");
      // An empty event-thread task waits for the formatting queued by the last key.
      f.onEdt(() -> { });
    } finally {
      AutoCorrectSettings.setBoldItalicAsType(false);
    }
    String xml = xml();
    // The formatting keeps both bookmark marks.
    assertTrue(xml.contains("<w:b/></w:rPr><w:t>cm</w:t>") && xml.contains("Word.Bookmark.Start") && xml.contains("Word.Bookmark.End"), xml);
  }

  @Test
  void quoteTypedAfterACommentedWordClosesAsIfTheNoteWereNotThere() throws Exception {
    // The text opens a curly quote before the commented "hello", and the comment's note "A note"
    // follows in the text.
    f = new EditorFixture(dir, "<w:p><w:r><w:t>He said \u201C</w:t></w:r><aml:annotation aml:id=\"0\" w:type=\"Word.Comment.Start\"/>"
        + "<w:r><w:t>hello</w:t></w:r><aml:annotation aml:id=\"0\" w:type=\"Word.Comment.End\"/><w:r><aml:annotation aml:id=\"0\""
        + " aml:author=\"A\" w:type=\"Word.Comment\"><aml:content><w:p><w:r><w:t>A note</w:t></w:r></w:p></aml:content></aml:annotation></w:r></w:p>");
    f.onEdt(() -> f.editContext().select(f.document().getLength(), f.document().getLength()));
    type("\"");
    f.onEdt(() -> { });
    // The quote typed at the end closes as a right curly quote, judged as if the note's text were
    // not before it.
    assertTrue(text().endsWith("A note\n\u201D"), text());
  }

  @Test
  void quotesTypedInACommentsNoteAreFormattedAsInTheText() throws Exception {
    f = new EditorFixture(dir, "<w:p><w:r><w:t>Some </w:t></w:r><aml:annotation aml:id=\"0\" w:type=\"Word.Comment.Start\"/>"
        + "<w:r><w:t>hello</w:t></w:r><aml:annotation aml:id=\"0\" w:type=\"Word.Comment.End\"/><w:r><aml:annotation aml:id=\"0\""
        + " aml:author=\"A\" w:type=\"Word.Comment\"><aml:content><w:p><w:r><w:t>A note</w:t></w:r></w:p></aml:content></aml:annotation></w:r></w:p>");
    // This is the offset just after "A note", inside the comment's note.
    int end = text().indexOf("A note") + 6;
    f.onEdt(() -> f.editContext().select(end, end));
    type(" say \"hi\" now");
    f.onEdt(() -> { });
    assertTrue(text().contains("A note say \u201Chi\u201D now\n"), text());
  }

  @Test
  void insertedTextBoxHoldsTheSelectionAndShowsOnItsPage() throws Exception {
    f = new EditorFixture(dir, "<w:p><w:r><w:t>one two</w:t></w:r></w:p>");
    f.onEdt(() -> f.editContext().select(4, 7));
    // The selected "two" (4..7) is moved into a new text box.
    assertTrue(f.run("TextBoxHorizontal"));
    assertTrue(xml().contains("<w:txbxContent><w:p><w:r><w:t>two</w:t>"), xml());
    assertEquals(1, (int) edt(() -> {
      // A fresh page layout of the root element is built to count the pages.
      PageLayoutView view = new PageLayoutView(f.document().getRootElement());
      view.layoutPages();
      return view.getPages().size();
    }));
  }

  @Test
  void openShowsTheWordMLFilterFirst() throws Exception {
    f = new EditorFixture(dir, "<w:p/>");
    // The index is kept in an array so the callback can write it.
    int[] filter = {-1};
    f.answer(w -> {
      // The file dialog's selected filter index is recorded, and the dialog is closed without
      // opening anything.
      filter[0] = ((SwingFileDialog) w).getSelectedFilterIndex();
      w.dispose();
    });
    f.run("Open");
    assertEquals(0, filter[0]);
  }

  @Test
  void hyperlinkWithoutDisplayTextShowsItsAddress() throws Exception {
    f = new EditorFixture(dir, "<w:p><w:r><w:t>See </w:t></w:r></w:p>");
    answerHyperlinkDialog("http://example.com/");
    run("DoHyperlink", 4, 4);
    // With no text selected, the link's result is its address, between the separator and end
    // marks.
    assertTrue(text().endsWith("\u0014http://example.com/\u0015"), text());
  }

  @Test
  void formatPainterCopiesAtAField() throws Exception {
    f = new EditorFixture(dir, "<w:p><w:r><w:t>Page </w:t></w:r><w:r><w:fldChar w:fldCharType=\"begin\"/></w:r>"
        + "<w:r><w:instrText> PAGE </w:instrText></w:r><w:r><w:fldChar w:fldCharType=\"separate\"/></w:r>"
        + "<w:r><w:t>1</w:t></w:r><w:r><w:fldChar w:fldCharType=\"end\"/></w:r></w:p>");
    // The range 5..7 starts at the PAGE field's begin mark, right after "Page ".
    copyFormat(5, 7);
    assertTrue(edt(() -> f.editContext().isFormatBlock()));
  }

  @Test
  void symbolReplacesTheSelection() throws Exception {
    f = new EditorFixture(dir, "<w:p><w:r><w:t>one two</w:t></w:r></w:p>");
    // The selected "two" is the text the symbol replaces.
    f.onEdt(() -> f.editContext().select(4, 7));
    f.answer(w -> {
      SymbolDialog d = (SymbolDialog) w;
      d.setControlText("IDC_SYMBOL_FONT", "Dialog");
      // The dialog is driven through its own methods: font, then prepare, then choose the
      // character, then insert.
      d.prepare();
      ((JList<?>) d.getControl("IDC_SYMBOL_CHARS")).setSelectedValue('\u00a9', false);
      d.insertSymbol();
      w.dispose();
    });
    assertTrue(f.run("InsertSymbol"));
    assertEquals("one \u00a9", text());
    // the editor's focus state, set to 0 while the dialog had the focus, is back
    assertEquals(1, (int) edt(() -> ((DocumentController) f.editContext().getController()).getState()));
  }
}
