package com.tf.write.viewer.ui.dlg;

import com.tf.write.ActionContext;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.AttributeMap2;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.DocumentException;
import com.tf.write.model.EditContext;
import com.tf.write.model.EndnoteFormat;
import com.tf.write.model.FootnoteFormat;
import com.tf.write.model.XML$Tag;
import com.tf.write.resource.Resources;

import java.util.Arrays;

import javax.swing.UIManager;

/**
 * Sets where the footnotes or endnotes of the section at the caret go and how they are numbered
 * (w:footnotePr / w:endnotePr of the section).
 */
public class NoteOptionDialog extends BaseDialog implements DialogActionHandler {

  private static final String[][] POSITIONS = {{"page-bottom", "beneath-text"}, {"sect-end", "doc-end"}};
  private static final String[] FORMATS = {"decimal", "upper-roman", "lower-roman", "upper-letter", "lower-letter"};
  private static final String[] RESTART = {"continuous", "each-sect", "each-page"};

  private final EditContext ec;
  private final String prefix;
  private final int kind;

  NoteOptionDialog(Object owner, EditContext ec, boolean isPaging, int target) {
    super(owner, true, "com/tf/write/editor/ui/dlg/template/DlgNoteOption.ui", Resources.getDialogInfo());
    this.ec = ec;
    kind = target == 2 ? 1 : 0;
    prefix = kind == 1 ? "w:endnotePr/" : "w:footnotePr/";
    AttributeMap2 a = ec.getDocument().getElement(ec.getSelectionStart(), XML$Tag.SECTION).getAttributes();
    loadComboItems("IDC_NOTE_POS", kind == 1 ? "ID_ENDNOTE_POS" : "ID_FOOTNOTE_POS");
    loadComboItems("IDC_NOTE_FORMAT", "ID_NOTE_FORMAT");
    loadComboItems("IDC_NOTE_RESTART", "ID_NOTE_RESTART");
    setSelectedIndex("IDC_NOTE_POS", Math.max(0, Arrays.asList(POSITIONS[kind]).indexOf(get(a, "w:pos"))));
    setSelectedIndex("IDC_NOTE_FORMAT", Math.max(0, Arrays.asList(FORMATS).indexOf(get(a, "w:numFmt"))));
    setSelectedIndex("IDC_NOTE_RESTART", Math.max(0, Arrays.asList(RESTART).indexOf(get(a, "w:numRestart"))));
    // Restarting on each page needs paged layout.
    setControlEnabled("IDC_NOTE_RESTART", isPaging || kind == 1);
    Object start = get(a, "w:numStart");
    setSpinRange("IDC_NOTE_START", start == null ? 1 : Integer.parseInt(start.toString()), 1, 32767);
  }

  /**
   * Opens the dialog.
   * @param footnotes the footnote format of the section (unused here: the section is read)
   * @param endnotes the endnote format of the section
   * @param isPaging whether the document is laid out in pages
   * @param target 1 for footnotes, 2 for endnotes
   */
  public static void showDialog(ActionContext context, FootnoteFormat footnotes, EndnoteFormat endnotes, boolean isPaging, int target) {
    new NoteOptionDialog(context, context.getDocumentPane().getCurrentEditor().getEditor(), isPaging, target).setVisible(true);
  }

  private Object get(AttributeMap2 a, String key) {
    return a.getAttribute(prefix + key, AttributeKey.Option, AttributeValue.True);
  }

  /**
   * Applies the values to the section as one edit and closes.
   */
  public void performAction() {
    AttributeMap m = new AttributeMap();
    m.addAttribute(prefix + "w:pos", POSITIONS[kind][getSelectedIndex("IDC_NOTE_POS")]);
    m.addAttribute(prefix + "w:numFmt", FORMATS[getSelectedIndex("IDC_NOTE_FORMAT")]);
    m.addAttribute(prefix + "w:numStart", String.valueOf(getSpinValue("IDC_NOTE_START")));
    m.addAttribute(prefix + "w:numRestart", RESTART[getSelectedIndex("IDC_NOTE_RESTART")]);
    try {
      ec.getDocument().setSectionAttributes(ec.getSelectionStart(), 0, m, false);
    } catch (DocumentException e) {
      UIManager.getLookAndFeel().provideErrorFeedback(ec);
    }
    closeDialog();
  }
}
