package com.tf.write.editor.ui.control;

import com.tf.write.ActionContext;
import com.tf.write.DisplaySelector;
import com.tf.write.TextEditor;
import com.tf.write.WriteAction;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.EditContext;
import com.tf.write.model.RevisionFinder;
import com.tf.write.model.RevisionItem;
import com.tf.write.model.RevisionRange;
import com.tf.write.model.RevisionType;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.event.DocumentEvent2;
import com.tf.write.model.event.DocumentListener2;
import com.tf.write.resource.WriteActionResource;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * The reviewing pane: the changes and comments of the document, one line each (kind, reviewer,
 * date, text), shown at the bottom of the document panel while the editor's ReviewingPane
 * command is checked. The list follows the edits of the document; choosing a line selects that
 * change or comment in the editor.
 */
public class ReviewingPanel extends JPanel implements PropertyChangeListener, DocumentListener2 {

  private final ActionContext editor;

  private final JList<String> list = new JList<>();

  private final List<RevisionItem> items = new ArrayList<>();

  /** The editor whose document the pane lists, while it is shown. */
  private EditContext context;

  private boolean refreshPending;

  private boolean watchingPane;

  /**
   * Makes the reviewing pane of an editor, to show and hide with its ReviewingPane command.
   * @param editor the editor, whose actions exist already
   */
  public static void install(ActionContext editor) {
    Action action = editor.getActions().get("ReviewingPane");
    WriteAction command = action instanceof DisplaySelector ? ((DisplaySelector) action).getCommand() : null;
    if (command != null)
      command.addPropertyChangeListener(new ReviewingPanel(editor));
  }

  private ReviewingPanel(ActionContext editor) {
    super(new BorderLayout());
    this.editor = editor;
    setName("ReviewingPane");
    list.setName("ReviewingList");
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    list.addListSelectionListener(e -> {
      int index = list.getSelectedIndex();
      if (!e.getValueIsAdjusting() && index >= 0 && context != null)
        RevisionFinder.select(context, new RevisionRange(new ArrayList<>(List.of(items.get(index)))));
    });
    add(new JLabel(" " + WriteActionResource.getString("ReviewingPane")), BorderLayout.NORTH);
    add(new JScrollPane(list), BorderLayout.CENTER);
    setPreferredSize(new Dimension(200, 140));
  }

  /** Shows or hides the pane when the command is checked or unchecked. */
  @Override
  public void propertyChange(PropertyChangeEvent e) {
    if (Action.SELECTED_KEY.equals(e.getPropertyName()))
      setShown(Boolean.TRUE.equals(e.getNewValue()));
  }

  /**
   * Puts the pane at the bottom of the document panel and lists its document, or takes it away.
   * A document opened into the window while the pane is on gets the pane too.
   */
  private void setShown(boolean shown) {
    if (context != null)
      context.getDocument().removeDocumentListener(this);
    context = null;
    Container parent = getParent();
    if (parent != null) {
      parent.remove(this);
      parent.revalidate();
      parent.repaint();
    }
    TextEditor page = editor.getDocumentPane() == null ? null : editor.getDocumentPane().getCurrentEditor();
    if (!shown || !(page instanceof Container) || page.getEditor() == null)
      return;
    if (!watchingPane && editor.getDocumentPane() instanceof Container) {
      watchingPane = true;
      ((Container) editor.getDocumentPane()).addContainerListener(new ContainerAdapter() {
        public void componentAdded(ContainerEvent e) {
          if (context != null)
            setShown(true);
        }
      });
    }
    context = page.getEditor();
    context.getDocument().addDocumentListener(this);
    ((Container) page).add(this, BorderLayout.SOUTH);
    ((Container) page).revalidate();
    refresh();
  }

  /** Lists the changes and comments of the document again. */
  private void refresh() {
    refreshPending = false;
    items.clear();
    DefaultListModel<String> lines = new DefaultListModel<>();
    if (context != null) {
      for (RevisionItem it : context.getDocument().getRevisionManager().getRevisions().getItems()) {
        if (it.type != RevisionType.CommentStart && it.type != RevisionType.CommentEnd) {
          items.add(it);
          lines.addElement(describe(it));
        }
      }
    }
    list.setModel(lines);
  }

  /** Returns the line of a change or comment: kind, reviewer, date and the start of its text. */
  private static String describe(RevisionItem it) {
    String change = it.type != RevisionType.Formatting ? null
        : it.revision.getTag() == XML$Tag.PARAGRAPH ? "w:pPrChange@" : "w:rPrChange@";
    Object author = it.revision.getAttributes().getAttribute(change == null ? "aml:author" : change + "w:author",
        AttributeKey.ItselfOrFinal, AttributeValue.False);
    Object date = it.revision.getAttributes().getAttribute(change == null ? "aml:createdate" : change + "w:date",
        AttributeKey.ItselfOrFinal, AttributeValue.False);
    String text = it.revision.getText().replaceAll("[\\p{Cntrl}\uFEFF\uFFFC]+", " ").trim();
    return it.type + "   " + (author == null ? "" : author) + "   "
        + (date == null ? "" : RevisionItem.convertDate(date.toString())) + "   "
        + (text.length() > 60 ? text.substring(0, 60) + "..." : text);
  }

  private void documentChanged() {
    if (!refreshPending) {
      refreshPending = true;
      SwingUtilities.invokeLater(this::refresh);
    }
  }

  @Override
  public void insertUpdate(DocumentEvent2 e) {
    documentChanged();
  }

  @Override
  public void removeUpdate(DocumentEvent2 e) {
    documentChanged();
  }

  @Override
  public void changeUpdate(DocumentEvent2 e) {
    documentChanged();
  }
}
