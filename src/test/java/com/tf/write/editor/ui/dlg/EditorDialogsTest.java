package com.tf.write.editor.ui.dlg;

import static com.tf.write.editor.EditorFixture.click;
import static com.tf.write.editor.EditorFixture.edt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.common.control.TFSpinControl;
import com.tf.write.AutoCorrectSettings;
import com.tf.write.editor.EditorFixture;
import com.tf.write.model.EditContext;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.Border2;
import com.tf.write.model.DocumentView;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.PageLayoutView;
import com.tf.write.model.WordMLWriter;
import com.tf.write.model.XMLDocument;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.BookmarkFinder;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The editor's dialogs as their actions open them over a started editor: each takes what the
 * user sets and changes the document (or the saved settings). Needs a display (e.g. Xvfb).
 */
class EditorDialogsTest {

  /** Normal, and "heading N" and "toc N" for the three levels a TOC shows at first. */
  private static final String STYLES;

  static {
    StringBuilder sb = new StringBuilder("<w:styles><w:style w:type=\"paragraph\" w:default=\"on\""
        + " w:styleId=\"Normal\"><w:name w:val=\"Normal\"/></w:style>");
    for (int i = 1; i <= 3; i++) {
      sb.append(String.format("<w:style w:type=\"paragraph\" w:styleId=\"Heading%1$d\"><w:name w:val=\"heading %1$d\"/>"
          + "</w:style><w:style w:type=\"paragraph\" w:styleId=\"TOC%1$d\"><w:name w:val=\"toc %1$d\"/></w:style>", i));
    }
    STYLES = sb.append("</w:styles>").toString();
  }

  private static final String BOOKMARK = "<aml:annotation aml:id=\"0\" w:type=\"Word.Bookmark.%s\" w:name=\"target\""
      + " xmlns:aml=\"http://schemas.microsoft.com/aml/2001/core\"/>";

  @TempDir
  Path dir;

  private EditorFixture f;

  @AfterEach
  void close() throws Exception {
    if (f != null) {
      f.close();
    }
  }

  private String saved() throws Exception {
    StringWriter w = new StringWriter();
    WordMLWriter.write(f.document(), w);
    return w.toString();
  }

  /** Lays the document out in pages. */
  private PageLayoutView pages() throws Exception {
    return edt(() -> {
      PageLayoutView view = new PageLayoutView(f.document().getRootElement());
      view.layoutPages();
      return view;
    });
  }

  @Test
  void bordersAndShadingDrawsABoxAroundTheParagraphAndThePage() throws Exception {
    f = new EditorFixture(dir, "<w:p><w:r><w:t>Boxed text</w:t></w:r></w:p><w:p/>");
    edt(() -> {
      f.editContext().setCaretPosition(0);
      f.editContext().moveCaretPosition(11);
      BordersAndShadingDialog dialog = new BordersAndShadingDialog(f.editor());
      assertEquals(1, ((JComboBox<?>) dialog.getControl("IDC_TARGET1")).getSelectedIndex(), "paragraph target");
      ((JList<?>) dialog.getControl("IDC_STYLE_LIST1")).setSelectedIndex(0);
      ((AbstractButton) ((Container) dialog.getControl("IDC_SET_BOX1")).getComponent(0)).doClick();
      // the top side button takes the top line away again
      ((AbstractButton) ((Container) dialog.getControl("IDC_SIDE1_0")).getComponent(0)).doClick();
      ((JList<?>) dialog.getControl("IDC_STYLE_LIST2")).setSelectedIndex(0);
      ((AbstractButton) ((Container) dialog.getControl("IDC_SET_BOX2")).getComponent(0)).doClick();
      click(dialog, "IDC_OK");
      assertTrue(saved().contains("<w:pgBorders><w:top w:val=\"single\""), saved());
      Border2[] sides = ElementUtil.getParagraphBorders(f.document().getParagraphElement(0).getAttributes(),
          AttributeKey.ItselfOrFinal, AttributeValue.False).sides;
      assertEquals(0, sides[0].style);
      for (int i = 1; i < 4; i++) {
        assertEquals(1, sides[i].style, "single line on side " + i);
      }
      assertFalse(dialog.isDisplayable());
      return null;
    });
  }

  @Test
  void changeCaseRewritesTheSelectionKeepingItsFormat() throws Exception {
    f = new EditorFixture(dir, "<w:p><w:r><w:t>one </w:t></w:r><w:r><w:rPr><w:b/></w:rPr><w:t>two. three</w:t></w:r></w:p>");
    edt(() -> {
      XMLDocument doc = f.document();
      f.editContext().setCaretPosition(0);
      f.editContext().moveCaretPosition(14);
      ChangeCaseDialog dialog = new ChangeCaseDialog(f.editor());
      click(dialog, "IDC_OK");
      assertEquals("One two. Three", doc.getText(0, 14));
      assertFalse(dialog.isDisplayable());
      dialog = new ChangeCaseDialog(f.editor());
      click(dialog, "IDC_UPPERCASE");
      click(dialog, "IDC_OK");
      assertEquals("ONE TWO. THREE", doc.getText(0, 14));
      assertTrue(saved().contains("<w:r><w:rPr><w:b/></w:rPr><w:t>TWO. THREE</w:t></w:r>"), saved());
      assertEquals(0, f.editContext().getSelectionStart());
      assertEquals(14, f.editContext().getSelectionEnd());
      return null;
    });
  }

  @Test
  void linkStyleSheetLinksTheStylesOfAChosenFileAndRefusesAFileWithout() throws Exception {
    Path sheet = Files.write(dir.resolve("sheet.xml"), ("<w:wordDocument xmlns:w=\"http://schemas.microsoft.com/office/word/2003/wordml\">"
        + "<w:styles><w:style w:type=\"paragraph\" w:styleId=\"Quote\"><w:name w:val=\"Quote\"/><w:rPr><w:i/></w:rPr></w:style>"
        + "</w:styles><w:body/></w:wordDocument>").getBytes(StandardCharsets.UTF_8));
    f = new EditorFixture(dir, "<w:p><w:r><w:t>text</w:t></w:r></w:p>");
    boolean[] refused = new boolean[1];
    f.answer(links -> click(links, "IDC_LINK"));
    f.answer(link -> {
      ((BaseDialog) link).setControlText("IDC_TXT_STYLE_SHEET", f.file().toString());
      click(link, "IDC_OK");
    });
    f.answer(message -> {
      refused[0] = true;
      message.dispose();
    });
    f.answer(link -> {
      ((BaseDialog) link).setControlText("IDC_TXT_STYLE_SHEET", sheet.toString());
      click(link, "IDC_OK");
    });
    f.answer(links -> click(links, "IDC_OK"));
    f.run("StyleSheetLink");
    assertTrue(refused[0], "the document without styles is refused");
    assertTrue(saved().contains("<w:style w:type=\"paragraph\" w:styleId=\"Quote\"><w:name w:val=\"Quote\"/>"), saved());
  }

  @Test
  void textDirectionTurnsTheTextOfTheCellOrTheSection() throws Exception {
    f = new EditorFixture(dir, "<w:p><w:r><w:t>page</w:t></w:r></w:p><w:tbl><w:tblGrid><w:gridCol w:w=\"2000\"/></w:tblGrid>"
        + "<w:tr><w:tc><w:p><w:r><w:t>cell</w:t></w:r></w:p></w:tc></w:tr></w:tbl><w:p/>");
    for (int at : new int[] {7, 1}) {
      f.onEdt(() -> f.editContext().setCaretPosition(at));
      f.answer(d -> {
        TextDirectionDialog.getDirectionGroup((TextDirectionDialog) d).setSelectedIndex(3);
        click(d, "IDC_OK");
      });
      f.run("TextDirection");
      java.awt.geom.Rectangle2D caret = edt(() -> f.editContext().getPageLayout().getCaretBounds(at));
      assertTrue(caret.getWidth() > caret.getHeight(), "a caret across the turned line " + caret);
    }
    assertTrue(saved().contains("<w:tcPr><w:textFlow w:val=\"tb-rl\"/></w:tcPr>"), saved());
    assertTrue(saved().contains("<w:sectPr><w:textFlow w:val=\"tb-rl\"/></w:sectPr>"), saved());
  }

  @Test
  void drawDiagonalPutsTheDiagonalAndTheTitlesIntoTheCell() throws Exception {
    f = new EditorFixture(dir, "<w:tbl><w:tblGrid><w:gridCol w:w=\"2000\"/></w:tblGrid><w:tr><w:tc><w:p><w:r><w:t>old</w:t>"
        + "</w:r></w:p></w:tc></w:tr></w:tbl><w:p/>");
    edt(() -> {
      f.editContext().setCaretPosition(1);
      DrawDiagonalDialog dialog = new DrawDiagonalDialog(f.editor());
      dialog.setControlText("IDC_TEXTFIELD0", "Item");
      dialog.setControlText("IDC_TEXTFIELD1", "Month");
      dialog.setSelectedIndex("IDC_DIAGONAL_STYLE", 1);
      click(dialog, "IDC_OK");
      assertTrue(dialog.isDisplayable() && !saved().contains("tl2br"), "the other styles are not applied");
      dialog.setSelectedIndex("IDC_DIAGONAL_STYLE", 0);
      click(dialog, "IDC_OK");
      assertTrue(saved().contains("<w:tcBorders><w:tl2br w:val=\"single\" w:sz=\"4\""), saved());
      assertTrue(saved().contains("<w:p><w:pPr><w:jc w:val=\"right\"/></w:pPr><w:r><w:rPr><w:sz w:val=\"20\"/></w:rPr><w:t>Month</w:t>"
          + "</w:r></w:p><w:p><w:pPr><w:jc w:val=\"left\"/></w:pPr><w:r><w:rPr><w:sz w:val=\"20\"/></w:rPr><w:t>Item</w:t></w:r></w:p></w:tc>"), saved());
      assertFalse(dialog.isDisplayable());
      return null;
    });
  }

  @Test
  void columnsDialogSetsTheSectionColumns() throws Exception {
    f = new EditorFixture(dir, "<w:p><w:r><w:t>Two columns</w:t></w:r></w:p>");
    edt(() -> {
      InsertColumnDialog dialog = new InsertColumnDialog(f.editor());
      dialog.setSpinValue("IDC_COL_COUNT", 2);
      dialog.onOk();
      assertTrue(saved().contains("<w:cols w:num=\"2\"/>"), saved());
      return null;
    });
  }

  @Test
  void columnsDialogShowsTheSectionOfASelectedWord() throws Exception {
    f = new EditorFixture(dir, "<w:p><w:r><w:t>Two columns</w:t></w:r></w:p>");
    edt(() -> {
      f.editContext().select(4, 11);
      assertTrue(new InsertColumnDialog(f.editor()).getSpinValue("IDC_COL_WIDTH0") > 0);
      return null;
    });
  }

  @Test
  void bookmarkDialogAddsAValidNameOnly() throws Exception {
    f = new EditorFixture(dir, "<w:p><w:r><w:t>Marked text</w:t></w:r></w:p>");
    edt(() -> {
      f.editContext().setCaretPosition(0);
      f.editContext().moveCaretPosition(6);
      BookmarkDialog dialog = new BookmarkDialog(f.editor());
      JComponent name = dialog.getControl("IDC_TXT_NAME");
      for (String text : new String[] {"1bad", "mark1"}) {
        dialog.setControlText("IDC_TXT_NAME", text);
        for (KeyListener l : name.getKeyListeners()) {
          l.keyReleased(new KeyEvent(name, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
        }
        assertEquals(text.equals("mark1"), dialog.getControl("IDC_BTN_ADD").isEnabled(), text);
      }
      click(dialog, "IDC_BTN_ADD");
      assertNotNull(new BookmarkFinder(f.document()).find("mark1"));
      assertTrue(saved().contains("w:name=\"mark1\"/><w:r><w:t>Marked</w:t>"), saved());
      return null;
    });
  }

  @Test
  void crossReferenceInsertsAFieldToTheChosenBookmark() throws Exception {
    String lists = "<w:lists><w:listDef w:listDefId=\"0\"><w:lvl w:ilvl=\"0\"><w:start w:val=\"1\"/><w:nfc w:val=\"0\"/>"
        + "<w:lvlText w:val=\"%1.\"/></w:lvl></w:listDef><w:list w:ilfo=\"1\"><w:ilst w:val=\"0\"/></w:list></w:lists>";
    f = new EditorFixture(dir, "doc.xml", lists + STYLES + "<w:body><w:p><w:pPr><w:pStyle w:val=\"Heading1\"/></w:pPr>"
        + "<w:r><w:t>Intro</w:t></w:r></w:p><w:p>"
        + "<w:pPr><w:listPr><w:ilvl w:val=\"0\"/><w:ilfo w:val=\"1\"/></w:listPr></w:pPr><w:r><w:t>Step</w:t></w:r></w:p><w:p>"
        + String.format(BOOKMARK, "Start") + "<w:r><w:t>Target</w:t></w:r>" + String.format(BOOKMARK, "End")
        + "</w:p><w:p><w:r><w:t>See </w:t></w:r></w:p></w:body>");
    edt(() -> {
      int end = f.document().getLength() - 1;
      f.editContext().setCaretPosition(end);
      CrossRefDialog dialog = new CrossRefDialog(f.editor());
      dialog.windowGainedFocus(new WindowEvent(dialog, WindowEvent.WINDOW_GAINED_FOCUS));
      assertEquals("1. Step", String.valueOf(((JList<?>) dialog.getControl("IDC_LST_ITEM")).getModel().getElementAt(0)));
      ((JComboBox<?>) dialog.getControl("IDC_CMB_REF_TYPE")).setSelectedIndex(1);
      assertEquals(1, ((JList<?>) dialog.getControl("IDC_LST_ITEM")).getModel().getSize(), "one heading");
      ((JComboBox<?>) dialog.getControl("IDC_CMB_REF_TYPE")).setSelectedIndex(2);
      JList<?> items = (JList<?>) dialog.getControl("IDC_LST_ITEM");
      assertEquals("target", String.valueOf(items.getModel().getElementAt(0)));
      items.setSelectedIndex(0);
      click(dialog, "IDC_BTN_INSERT");
      assertTrue(saved().contains("<w:instrText>PAGEREF target \\h</w:instrText>"), saved());
      dialog.closeDialog();
      return null;
    });
  }

  @Test
  void tableOfContentsListsTheHeadings() throws Exception {
    f = new EditorFixture(dir, "doc.xml", STYLES + "<w:body><w:p><w:r><w:t>Contents</w:t></w:r></w:p>"
        + "<w:p><w:pPr><w:pStyle w:val=\"Heading1\"/></w:pPr><w:r><w:t>Chapter one</w:t></w:r></w:p></w:body>");
    edt(() -> {
      f.editContext().setCaretPosition(0);
      TableOfContentsDialog dialog = new TableOfContentsDialog(f.editor());
      TFSpinControl levels = (TFSpinControl) dialog.getControl("IDC_TOC_SPN_SHOW_LEVELS");
      assertEquals(3, (int) levels.getValue());
      levels.textField.setText("2");
      levels.textField.postActionEvent();
      click(dialog, "IDC_BTN_OK");
      String xml = saved();
      assertTrue(xml.contains("TOC \\o&quot;1-2&quot;"), xml);
      XMLDocument doc = f.document();
      String text = doc.getText(0, doc.getLength());
      assertTrue(text.indexOf("Chapter one") < text.lastIndexOf("Chapter one"), text);
      assertTrue(text.contains("Chapter one\t1\n\u0015Contents\n"), text);
      return null;
    });
  }

  @Test
  void sampleTextInsertsTheAskedParagraphsAndSentences() throws Exception {
    f = new EditorFixture(dir, "<w:p><w:r><w:t>End</w:t></w:r></w:p>");
    edt(() -> {
      f.editContext().setCaretPosition(0);
      InsertSampleTextDialog dialog = new InsertSampleTextDialog(f.editor());
      dialog.setControlText("IDC_VALUE", "2,3");
      dialog.insertParagraphs();
      XMLDocument doc = f.document();
      String text = doc.getText(0, doc.getLength());
      String[] paragraphs = text.split("\n");
      int sample = 0;
      for (String p : paragraphs) {
        if (!p.isEmpty() && !p.equals("End")) {
          sample++;
          assertEquals(3, p.split("\\. ").length, p);
        }
      }
      assertEquals(2, sample, text);
      assertTrue(text.endsWith("End\n") || text.endsWith("End"), text);

      InsertSampleTextDialog wrong = new InsertSampleTextDialog(f.editor());
      wrong.setControlText("IDC_VALUE", "abc");
      wrong.insertParagraphs();
      assertEquals(text, doc.getText(0, doc.getLength()));
      return null;
    });
  }

  @Test
  void pageNumbersGoToTheFooterAndTheDialogReadsThemBack() throws Exception {
    f = new EditorFixture(dir, "<w:p><w:r><w:t>Body</w:t></w:r></w:p>");
    edt(() -> {
      click(new PageNumberDialog(f.editor()), "IDC_OK");
      assertTrue(saved().contains("<w:ftr w:type=\"odd\"><w:p><w:pPr><w:framePr w:hanchor=\"margin\" w:vanchor=\"text\""
          + " w:wrap=\"around\" w:x-align=\"right\"/></w:pPr><w:r><w:fldChar w:fldCharType=\"begin\"/></w:r>"), saved());
      PageNumberDialog again = new PageNumberDialog(f.editor());
      assertTrue(again.isDisplayable());
      click(again, "IDC_CANCEL");
      assertFalse(again.isDisplayable());
      return null;
    });
  }

  @Test
  void optionsAreSavedAndReadBack() throws Exception {
    f = new EditorFixture(dir, "<w:p/>");
    edt(() -> {
      OptionsDialog dialog = new OptionsDialog(f.editor());
      dialog.setSpinValue("IDC_RCNT_USED_FILE_COUNT_SPIN", 6);
      dialog.setChecked("IDC_V_RULER_CHK", false);
      dialog.applyOptions();
      assertFalse(f.editor().getToolbar(9).isVisible() || f.editor().getToolbar(10).isVisible()); // hidden toolbars stay hidden
      AutoCorrectSettings.recentFileCount = 4; // the default, as before loading
      AutoCorrectSettings read = new AutoCorrectSettings();
      read.load(null);
      assertEquals(6, AutoCorrectSettings.recentFileCount);
      assertFalse(read.visibleVRuler);
      assertEquals(6, (int) new OptionsDialog(f.editor()).getDoubleValue("IDC_RCNT_USED_FILE_COUNT_SPIN"));
      AutoCorrectSettings.recentFileCount = 4;
      return null;
    });
  }

  @Test
  void phoneticGuideShowsTheFontInUse() throws Exception {
    f = new EditorFixture(dir, "<w:p><w:r><w:rPr><w:rFonts w:ascii=\"Monospaced\"/></w:rPr><w:t>Kanji</w:t></w:r></w:p>");
    edt(() -> {
      f.editContext().select(0, 5);
      return null;
    });
    Object[] font = new Object[1];
    f.answer(d -> {
      font[0] = ((JComboBox<?>) ((BaseDialog) d).getControl("IDC_FONT_LIST")).getSelectedItem();
      d.dispose();
    });
    f.run("Ruby");
    assertEquals("Monospaced", font[0]);
  }

  @Test
  void phoneticGuideDrawsTheRubyAboveItsBase() throws Exception {
    f = new EditorFixture(dir, "<w:p><w:r><w:t>Kanji here</w:t></w:r></w:p><w:p><w:r><w:t>Plain line</w:t></w:r></w:p>");
    edt(() -> {
      f.editContext().select(0, 5);
      return null;
    });
    f.answer(d -> {
      ((JTextField) ((BaseDialog) d).getControl("IDC_RUBY_TEXT0")).setText("kan-ji");
      click(d, "IDC_OK");
    });
    f.run("Ruby");
    edt(() -> {
      EditContext ec = f.editContext();
      Rectangle base = ec.getTextUI().modelToView(ec, f.text().lastIndexOf("Kanji"));
      Rectangle plain = ec.getTextUI().modelToView(ec, f.text().indexOf("Plain"));
      BufferedImage image = new BufferedImage(ec.getWidth(), ec.getHeight(), BufferedImage.TYPE_INT_RGB);
      ec.paint(image.getGraphics());
      int ink = 0;
      // the ruby shows in the room the line has above a plain line's height
      for (int y = base.y; y < base.y + base.height - plain.height; y++) {
        for (int x = base.x; x < base.x + 40; x++) {
          ink += (image.getRGB(x, y) & 0xff) < 128 ? 1 : 0;
        }
      }
      assertTrue(ink > 0, "no ruby above the base");
      return null;
    });
  }

  @Test
  void footnoteOptionsOfTheInsertMenuNumberTheSectionsNotes() throws Exception {
    f = new EditorFixture(dir, "<w:p><w:r><w:t>Text</w:t></w:r><w:r><w:footnote><w:p><w:r><w:t>note</w:t></w:r></w:p>"
        + "</w:footnote></w:r></w:p>");
    f.onEdt(() -> f.editContext().setCaretPosition(6));
    f.answer(w -> {
      ((JComboBox<?>) ((BaseDialog) w).getControl("IDC_NOTE_FORMAT")).setSelectedIndex(2);
      ((BaseDialog) w).setSpinRange("IDC_NOTE_START", 3, 1, 32767);
      click(w, "IDC_OK");
    });
    assertTrue(f.run("NoteOption"));
    assertTrue(saved().contains("<w:footnotePr><w:pos w:val=\"page-bottom\"/><w:numFmt w:val=\"lower-roman\"/>"
        + "<w:numStart w:val=\"3\"/>"), saved());
    PageLayoutView view = pages();
    assertEquals("iii note", ((DocumentView.Line) view.getPages().get(0).footnotes.get(0)).getText().trim());
  }

  @Test
  void footnotesRestartingEachSectionCountFromTheSectionsFirstNote() throws Exception {
    f = new EditorFixture(dir, "<w:p><w:pPr><w:sectPr/></w:pPr><w:r><w:t>One</w:t></w:r><w:r><w:footnote><w:p><w:r><w:t>a</w:t></w:r></w:p>"
        + "</w:footnote></w:r></w:p><w:p><w:r><w:t>Two</w:t></w:r><w:r><w:footnote><w:p><w:r><w:t>b</w:t></w:r></w:p></w:footnote></w:r></w:p>");
    f.onEdt(() -> f.editContext().setCaretPosition(9));
    f.answer(w -> {
      ((JComboBox<?>) ((BaseDialog) w).getControl("IDC_NOTE_RESTART")).setSelectedIndex(1);
      click(w, "IDC_OK");
    });
    assertTrue(f.run("NoteOption"));
    PageLayoutView view = pages();
    assertEquals("1 b", ((DocumentView.Line) view.getPages().get(1).footnotes.get(0)).getText().trim());
  }

  @Test
  void footnotesRestartingEachPageCountFromThePagesFirstNote() throws Exception {
    f = new EditorFixture(dir, "<w:p><w:r><w:t>One</w:t></w:r><w:r><w:footnote><w:p><w:r><w:t>a</w:t></w:r></w:p></w:footnote></w:r>"
        + "<w:r><w:br w:type=\"page\"/><w:t>Two</w:t></w:r><w:r><w:footnote><w:p><w:r><w:t>b</w:t></w:r></w:p></w:footnote></w:r></w:p>");
    f.onEdt(() -> f.editContext().setCaretPosition(4));
    f.answer(w -> {
      ((JComboBox<?>) ((BaseDialog) w).getControl("IDC_NOTE_RESTART")).setSelectedIndex(2);
      click(w, "IDC_OK");
    });
    assertTrue(f.run("NoteOption"));
    PageLayoutView view = pages();
    assertEquals("1 b", ((DocumentView.Line) view.getPages().get(1).footnotes.get(0)).getText().trim());
    assertTrue(view.findLine(view.getPages().get(1).getOffset()).getText().contains("Two1"));
  }

  @Test
  void formatTextBoxOfTheFormatMenuSizesTheSelectedBox() throws Exception {
    f = new EditorFixture(dir, "<w:p><w:r><w:t>Box </w:t></w:r><w:r><w:pict><v:shape xmlns:v=\"urn:schemas-microsoft-com:vml\""
        + " type=\"#_x0000_t202\" style=\"position:absolute;width:100pt;height:40pt\"><v:textbox><w:txbxContent><w:p/>"
        + "</w:txbxContent></v:textbox></v:shape></w:pict></w:r></w:p>");
    assertFalse(f.run("StyleTextbox"));
    f.onEdt(() -> f.editContext().select(4, 5));
    f.answer(w -> {
      ((BaseDialog) w).setSpinValue("IDC_SHAPE_WIDTH", 250);
      click(w, "IDC_OK");
    });
    assertTrue(f.run("StyleTextbox"));
    assertTrue(saved().contains("style=\"position:absolute;width:250pt;height:40pt\""), saved());
  }

  @Test
  void crossReferenceToACaptionsLabelAndNumberReusesItsBookmark() throws Exception {
    f = new EditorFixture(dir, "doc.xml", "<w:body><w:p><w:r><w:t>Figure </w:t></w:r>"
        + "<w:r><w:fldChar w:fldCharType=\"begin\"/></w:r><w:r><w:instrText> SEQ Figure \\* ARABIC </w:instrText></w:r><w:r><w:fldChar w:fldCharType=\"separate\"/></w:r>"
        + "<w:r><w:t>1</w:t></w:r><w:r><w:fldChar w:fldCharType=\"end\"/></w:r><w:r><w:t> A chart</w:t></w:r></w:p>"
        + "<w:p><w:r><w:t>See </w:t></w:r></w:p></w:body>");
    edt(() -> {
      for (int n = 0; n < 2; n++) {
        f.editContext().setCaretPosition(f.document().getLength() - 1);
        CrossRefDialog dialog = new CrossRefDialog(f.editor());
        dialog.windowGainedFocus(new WindowEvent(dialog, WindowEvent.WINDOW_GAINED_FOCUS));
        ((JComboBox<?>) dialog.getControl("IDC_CMB_REF_TYPE")).setSelectedItem("Figure");
        ((JComboBox<?>) dialog.getControl("IDC_CMB_REF_TO")).setSelectedIndex(1);
        ((JList<?>) dialog.getControl("IDC_LST_ITEM")).setSelectedIndex(0);
        click(dialog, "IDC_BTN_INSERT");
        dialog.closeDialog();
      }
      String xml = saved();
      assertEquals(1, xml.split("Word.Bookmark.Start").length - 1, xml);
      return null;
    });
  }

  @Test
  void columnsDialogSetsTheGapBetweenEqualColumns() throws Exception {
    f = new EditorFixture(dir, "<w:p><w:r><w:t>Two columns</w:t></w:r></w:p>");
    edt(() -> {
      InsertColumnDialog dialog = new InsertColumnDialog(f.editor());
      dialog.setSpinValue("IDC_COL_COUNT", 2);
      dialog.setSpinValue("IDC_COL_GAP0", 1000);
      dialog.onOk();
      assertTrue(saved().contains("w:space=\"1000\""), saved());
      return null;
    });
  }
}
