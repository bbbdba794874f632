/*
 * Builds an EditContext with no window and runs ParagraphDialog, TabDialog and StyleDialog with a
 * null owner. It sets their controls by resource id, calls performAction and reads the result back
 * through ElementUtil and the style sheet. An undo listener collects every undoable edit, so the
 * counts show that each dialog adds one edit.
 */
package com.tf.write.viewer.ui.dlg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.AttributeMap2;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.Style;
import com.tf.write.model.WordMLReader;
import com.tf.write.model.XMLDocument;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.undo.UndoableEdit;

import org.junit.jupiter.api.Test;

/**
 * The paragraph dialog sets an indent and the tab dialog a tab stop on the paragraph at the
 * caret, each as one undoable edit. Needs a display (e.g. Xvfb).
 */
class ParagraphTabDialogTest {

  @Test
  void appliesIndentAndTabStop() throws Exception {
    EditContext ec = new EditContext();
    XMLDocument doc = ec.getDocument();
    doc.insertString(0, "Hello", new AttributeMap());
    ec.setCaretPosition(2);
    List<UndoableEdit> edits = new ArrayList<>();
    doc.addUndoListener(e -> edits.add(e.getEdit()));

    ParagraphDialog paragraph = new ParagraphDialog(null, ec);
    // The spinners take points: 36 pt is 720 twips and -18 pt is -360 twips, a hanging first line,
    // at 20 twips per point.
    paragraph.setSpinValue("IDC_LEFT_INDENT", 36);
    paragraph.setSpinValue("IDC_FIRST_INDENT", -18);
    paragraph.performAction();
    AttributeMap2 a = doc.getParagraphElement(2).getAttributes();
    assertEquals(720, ElementUtil.getLeftIndent(a, doc.getStyleSheet(), AttributeKey.Option, AttributeValue.True));
    assertEquals(-360, ElementUtil.getFirstLineIndent(a, doc.getStyleSheet(), AttributeKey.Option, AttributeValue.True));
    assertEquals(1, edits.size());

    TabDialog tabs = new TabDialog(null, ec);
    // 72 pt is the 1440-twip w:pos read back below; index 1 of the alignment choice reads back as
    // center.
    tabs.setSpinValue("IDC_TAB_POS", 72);
    tabs.setSelectedIndex("IDC_TAB_ALIGN", 1);
    tabs.performAction();
    a = doc.getParagraphElement(2).getAttributes();
    assertEquals("1440", a.getAttribute("w:tabs/w:tab@w:pos", AttributeKey.ItselfOrFinal, AttributeValue.False));
    assertEquals("center", a.getAttribute("w:tabs/w:tab", AttributeKey.ItselfOrFinal, AttributeValue.False));
    assertEquals(2, edits.size());

    TabDialog more = new TabDialog(null, ec);
    // A new TabDialog loads the paragraph's existing stop into its list, so the 144 pt stop, 2880
    // twips, is added as the second tab.
    assertEquals(1, ((JList<?>) more.getControl("IDC_TAB_LIST")).getModel().getSize());
    more.setSpinValue("IDC_TAB_POS", 144);
    more.performAction();
    a = doc.getParagraphElement(2).getAttributes();
    assertEquals("2880", a.getAttribute("w:tabs/w:tab[2]@w:pos", AttributeKey.ItselfOrFinal, AttributeValue.False));

    // Only the paragraph dialog's edit is undone, and the left indent goes back to 0 although the
    // tab edits came after it.
    edits.get(0).undo();
    a = doc.getParagraphElement(2).getAttributes();
    assertEquals(0, ElementUtil.getLeftIndent(a, doc.getStyleSheet(), AttributeKey.Option, AttributeValue.True));
  }

  @Test
  void styleDialogKeepsAHalfPointSizeAndTheIdOfAnotherStyle() throws Exception {
    // w:sz counts half points, so 21 is 10.5 pt; running the dialog with no changes must leave 21
    // rather than a rounded size.
    XMLDocument doc = WordMLReader.read(new ByteArrayInputStream(("<w:wordDocument"
        + " xmlns:w=\"http://schemas.microsoft.com/office/word/2003/wordml\"><w:styles><w:style w:type=\"paragraph\""
        + " w:styleId=\"MyStyle\"><w:name w:val=\"Fancy\"/><w:rPr><w:sz w:val=\"21\"/></w:rPr></w:style></w:styles>"
        + "<w:body><w:p/></w:body></w:wordDocument>").getBytes(StandardCharsets.UTF_8)));
    Style fancy = doc.getStyleSheet().getStyle("Fancy");
    new StyleDialog(null, doc, fancy).performAction();
    assertEquals(21, ElementUtil.getFontSize(doc.getStyleSheet().getStyle("Fancy"), AttributeKey.Option, AttributeValue.True));

    // The new style's name differs from the id MyStyle only by a space; the lookup afterwards must
    // still return Fancy, so the new style did not take over that id.
    StyleDialog added = new StyleDialog(null, doc, null);
    added.setControlText("IDC_STYLE_NAME", "My Style");
    added.performAction();
    assertEquals(fancy, doc.getStyleSheet().getStyleById("MyStyle"));
  }
}
