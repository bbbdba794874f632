package com.tf.write.editor.ui.dlg.field;

import com.tf.write.ActionContext;
import com.tf.write.model.EditContext;
import com.tf.write.model.FieldInsertAction;
import com.tf.write.model.FieldUpdateAction;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.field.Field;
import com.tf.write.resource.Resources;
import com.tf.write.viewer.ui.dlg.BaseDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.nio.charset.StandardCharsets;
import java.util.function.BiFunction;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

/**
 * The Insert Field dialog: the field names on the left, the options panel of the chosen field
 * on the right. OK inserts the field with the instruction its panel builds and updates it.
 */
public class DialogHost extends BaseDialog {

  /** The field names, in list order. */
  private static final String[] NAMES = {
    "=", "Author", "Comments", "CreateDate", "Date", "DocProperty", "EditTime", "FileName",
    "FileSize", "Hyperlink", "Info", "Keywords", "LastSavedBy", "NoteRef", "NumChars", "NumPages",
    "NumWords", "Page", "PageRef", "PrintDate", "Rand", "Ref", "RevNum", "SaveDate", "Section",
    "SectionPages", "Subject", "Symbol", "Template", "Time", "Title", "TOC"
  };

  /** The panel of each name of NAMES, at the same index. */
  private static final BiFunction<DialogHost, Field, FieldOptionsPanel>[] PANELS = panels(
      FormulaFieldPanel::new, AuthorPanel::new, CommentsPanel::new, CreateDatePanel::new,
      DatePanel::new, DocPropertyPanel::new, EditTimeFieldPanel::new, FileNameFieldPanel::new,
      FileSizeFieldPanel::new, HyperlinkFieldPanel::new, DocInfoFieldPanel::new,
      KeywordsPanel::new, LastSavedByPanel::new, NoteRefPanel::new, NumCharsPanel::new,
      NumPagesPanel::new, NumericFormatPanel::new, PageFormatPanel::new, PageRefPanel::new,
      PrintDateFieldPanel::new, RandFieldPanel::new, RefFieldPanel::new, RevNumFieldPanel::new,
      SaveDatePanel::new, NumericFormatPanel2::new, SectionPagesPanel::new, SubjectPanel::new,
      SymbolPanel::new, TemplatePanel::new, TimePanel::new, TitlePanel::new, TocFieldPanel::new);

  @SafeVarargs
  private static BiFunction<DialogHost, Field, FieldOptionsPanel>[] panels(
      BiFunction<DialogHost, Field, FieldOptionsPanel>... p) {
    return p;
  }

  private final JList<String> names;

  private final JPanel holder;

  private FieldOptionsPanel panel;

  /**
   * Builds the dialog for the editor.
   */
  public DialogHost(ActionContext context) {
    super(context, true, "com/tf/write/editor/ui/dlg/field/template/DlgField.ui",
        Resources.getDialogInfo());
    names = (JList<String>) getControl("IDC_LST_FIELDS");
    holder = (JPanel) getControl("IDC_FIELD_PANEL");
    JComponent body = getControl("IDC_BODY");
    JComponent list = getControl("IDC_SCP_FIELDS");
    body.removeAll();
    body.setLayout(new BorderLayout(8, 0));
    body.add(list, BorderLayout.WEST);
    body.add(holder, BorderLayout.CENTER);
    holder.setLayout(new BorderLayout());
    names.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    names.setListData(NAMES);
  }

  /**
   * Opens the dialog on the field of the name, e.g. "Rand".
   */
  public static void showDialog(ActionContext context, String fieldName) {
    DialogHost dlg = new DialogHost(context);
    dlg.select(fieldName);
    dlg.setVisible(true);
  }

  /**
   * Chooses the field of the name and shows its panel.
   */
  public void select(String fieldName) {
    names.setSelectedValue(fieldName, true);
  }

  /** Returns the panel of the chosen field, or null. */
  public FieldOptionsPanel getFieldPanel() {
    return panel;
  }

  @Override
  public void valueChanged(ListSelectionEvent e) {
    int i = names.getSelectedIndex();
    if (e.getValueIsAdjusting() || i < 0) {
      return;
    }
    holder.removeAll();
    panel = PANELS[i].apply(this, null);
    holder.add(panel);
    pack();
    repaint();
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    String id = getControlName(e.getSource());
    if (id.equals("IDC_BTN_OK") && panel != null) {
      insertField(names.getSelectedValue(), panel.buildSwitches());
      closeDialog();
    } else if (id.equals("IDC_BTN_CANCEL")) {
      closeDialog();
    }
  }

  /**
   * Inserts the field at the caret and computes its result. The switches follow the name after
   * one space, whether or not the panel starts them with one.
   */
  void insertField(String name, String switches) {
    String instr = " " + name + (switches.startsWith(" ") ? "" : " ") + switches + " ";
    String xml = "<w:p><?StartFragment?><w:r><w:fldChar w:fldCharType=\"begin\"/></w:r>"
        + "<w:r><w:instrText>" + instr.replace("&", "&amp;").replace("<", "&lt;")
        .replace(">", "&gt;") + "</w:instrText></w:r>"
        + "<w:r><w:fldChar w:fldCharType=\"end\"/></w:r><?EndFragment?></w:p>";
    EditContext ec = getEditContext();
    XMLDocument doc = ec.getDocument();
    int pos = ec.getCaretPosition();
    doc.beginEdit(pos);
    FieldInsertAction insert = new FieldInsertAction();
    insert.setFragment(xml.getBytes(StandardCharsets.UTF_8));
    insert.actionPerformed(new ActionEvent(ec, ActionEvent.ACTION_PERFORMED, "InsertRun"));
    ec.setCaretPosition(pos);
    FieldUpdateAction update = (FieldUpdateAction) ec.getController()
        .getAction("FieldUpdate");
    update.setActionContext(getActionContext());
    update.actionPerformed(new ActionEvent(ec, ActionEvent.ACTION_PERFORMED, "FieldUpdate"), false);
    doc.endEdit();
  }
}
