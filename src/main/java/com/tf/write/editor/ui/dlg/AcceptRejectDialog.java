/*
 * Lists the document's tracked changes and comments, selects the chosen one in the editor, and
 * accepts or rejects it or all of them. reload fills the list and disables Accept and Reject;
 * choosing a line selects its range and enables the buttons that fit it. Each accept or reject
 * moves the caret back into the document and calls reload again, so the list always matches the
 * document after an edit.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.ActionContext;
import com.tf.write.model.DocumentException;
import com.tf.write.model.EditContext;
import com.tf.write.model.PositionUtil;
import com.tf.write.model.RevisionFinder;
import com.tf.write.model.RevisionItem;
import com.tf.write.model.RevisionRange;
import com.tf.write.model.RevisionType;
import com.tf.write.model.XMLDocument;
import com.tf.write.resource.Resources;
import com.tf.write.viewer.ui.dlg.BaseDialog;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;

/**
 * Accept or Reject Changes: lists the tracked changes and comments of the document; the chosen
 * one is selected in the document and can be accepted or rejected, or all of them at once.
 */
public class AcceptRejectDialog extends BaseDialog {

  private final JList<Entry> list;

  /** A change of the list, shown as its kind and the start of its text. */
  private static final class Entry {

    final RevisionItem item;

    final String text;

    Entry(RevisionItem item, String text) {
      this.item = item;
      this.text = text;
    }

    @Override
    public String toString() {
      return item.type + ": " + text;
    }
  }

  private AcceptRejectDialog(ActionContext context) {
    super(context, false, "com/tf/write/editor/ui/dlg/template/DlgAcceptReject.ui",
        Resources.getDialogInfo());
    list = (JList<Entry>) getControl("IDC_LST_CHANGES");
    reload();
  }

  /**
   * Opens the dialog on the document of the editor.
   */
  public static void show(ActionContext context) {
    new AcceptRejectDialog(context).setVisible(true);
  }

  /** Fills the list with the changes and comments of the document. */
  private void reload() {
    XMLDocument doc = getEditContext().getDocument();
    List<Entry> entries = new ArrayList<>();
    for (RevisionItem it : doc.getRevisionManager().getRevisions().getItems()) {
      // Only kinds whose ordinal is at most that of Comment are listed; this depends on the
      // declaration order of RevisionType.
      if (it.type.ordinal() <= RevisionType.Comment.ordinal()) {
        int start = it.revision.getStartOffset();
        // The end is clamped so getText never reads past the document: end 120 on a document of
        // length 100 gives 100.
        int end = Math.min(it.revision.getEndOffset(), doc.getLength());
        try {
          // At most 40 characters are read: a change from 10 to 100 reads getText(10, 40).
          entries.add(new Entry(it, doc.getText(start, Math.min(end - start, 40)).trim()));
        } catch (DocumentException e) {
          throw new IllegalStateException(e);
        }
      }
    }
    // Replacing the data drops the old selection, so both buttons stay disabled until a line is
    // chosen again.
    list.setListData(entries.toArray(new Entry[0]));
    setControlEnabled("IDC_BTN_ACCEPT", false);
    setControlEnabled("IDC_BTN_REJECT", false);
  }

  @Override
  public void valueChanged(ListSelectionEvent e) {
    Entry entry = list.getSelectedValue();
    if (entry != null) {
      RevisionFinder.select(getEditContext(), range(entry));
    }
    // A comment can be rejected but not accepted.
    setControlEnabled("IDC_BTN_ACCEPT", entry != null && entry.item.type != RevisionType.Comment);
    setControlEnabled("IDC_BTN_REJECT", entry != null);
  }

  private static RevisionRange range(Entry entry) {
    return new RevisionRange(new ArrayList<>(List.of(entry.item)));
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    String id = getControlName(e.getSource());
    EditContext ec = getEditContext();
    XMLDocument doc = ec.getDocument();
    PositionUtil revisions = doc.getRevisionManager();
    Entry entry = list.getSelectedValue();
    if (id.equals("IDC_BTN_ACCEPT") && entry != null) {
      // Accept takes the first range of a one-item RevisionRange, while Reject passes the revision
      // itself.
      revisions.acceptRevision(doc, range(entry).getRanges()[0]);
    } else if (id.equals("IDC_BTN_REJECT") && entry != null) {
      revisions.rejectRevision(doc, entry.item.revision);
    } else if (id.equals("IDC_BTN_ACCEPT_ALL")) {
      revisions.acceptAllChanges(doc, 0, false);
    } else if (id.equals("IDC_BTN_REJECT_ALL")) {
      revisions.rejectAll(doc, 0, false);
    } else if (id.equals("IDC_CLOSE")) {
      closeDialog();
      return;
    } else {
      // Any other control does nothing and skips the reload below.
      return;
    }
    // The accepted or rejected text may have shortened the document, so the caret is clamped to
    // its new length.
    ec.setCaretPosition(Math.min(ec.getSelectionStart(), doc.getLength()));
    reload();
  }
}
