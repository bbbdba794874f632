/*
 * Shows the reviewing pane through the ReviewingPane command, reads its list by component name on
 * the event thread, and checks that selecting an entry selects that change's text in the document.
 * After the selected change is accepted, the list drops that entry, and running the command again
 * removes the list from the window. The editor and edit context are kept in fields so the
 * event-thread lambdas can use them.
 */
package com.tf.write.editor.action.reviewing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.write.WriteEditor;
import com.tf.write.editor.EditorFixture;
import com.tf.write.model.EditContext;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The reviewing pane as the editor's ReviewingPane command shows and hides it, on "Hello big
 * brave old world" where "big " is Ann's insertion, "old " Bob's deletion and "brave" carries
 * Ann's comment "nice". Needs a display (run under xvfb-run).
 */
class ReviewingPaneTest {

  @TempDir
  Path dir;

  private WriteEditor editor;

  private EditContext ec;

  @Test
  void paneListsChangesAndCommentsSelectsThemAndHides() throws Exception {
    // Changes in document order: Ann's insertion "big ", Ann's comment "nice" on "brave " and
    // Bob's deletion "old ", so the list is expected to show them in that order.
    try (EditorFixture f = new EditorFixture(dir, "<w:p><w:r><w:t>Hello </w:t></w:r>"
        + "<aml:annotation aml:id=\"1\" w:type=\"Word.Insertion\" aml:author=\"Ann\"><aml:content>"
        + "<w:r><w:t>big </w:t></w:r></aml:content></aml:annotation>"
        + "<aml:annotation aml:id=\"3\" w:type=\"Word.Comment.Start\"/><w:r><w:t>brave </w:t></w:r>"
        + "<aml:annotation aml:id=\"3\" w:type=\"Word.Comment.End\"/><w:r><aml:annotation aml:id=\"3\" aml:author=\"Ann\""
        + " w:type=\"Word.Comment\"><aml:content><w:p><w:r><w:t>nice</w:t></w:r></w:p></aml:content></aml:annotation></w:r>"
        + "<aml:annotation aml:id=\"2\" w:type=\"Word.Deletion\" aml:author=\"Bob\"><aml:content>"
        + "<w:r><w:delText>old </w:delText></w:r></aml:content></aml:annotation><w:r><w:t>world</w:t></w:r></w:p>")) {
      editor = f.editor();
      ec = f.editContext();
      run(f, "ReviewingPane");
      List<String> lines = new ArrayList<>();
      SwingUtilities.invokeAndWait(() -> {
        JList<?> list = (JList<?>) find(editor, "ReviewingList");
        assertTrue(list.isShowing());
        ListModel<?> m = list.getModel();
        // The entries are copied as strings on the event thread; the assertions run outside it.
        for (int i = 0; i < m.getSize(); i++)
          lines.add(String.valueOf(m.getElementAt(i)));
        // Index 2 is Bob's deletion, so the document selection becomes "old ".
        list.setSelectedIndex(2);
      });
      assertEquals(3, lines.size(), lines.toString());
      assertTrue(lines.get(0).startsWith("Insertion   Ann") && lines.get(0).endsWith("big"), lines.get(0));
      assertTrue(lines.get(1).startsWith("Comment   Ann") && lines.get(1).endsWith("nice"), lines.get(1));
      assertTrue(lines.get(2).startsWith("Deletion   Bob") && lines.get(2).endsWith("old"), lines.get(2));
      assertEquals("old ", ec.getDocument().getText(ec.getSelectionStart(), ec.getSelectionEnd() - ec.getSelectionStart()));

      // Accepts the change that is selected, the deletion, so the list should drop to 2 entries.
      run(f, "ReviewingAcceptChange");
      // An empty task, so that the list update queued by the accept has run before the size is
      // read.
      SwingUtilities.invokeAndWait(() -> { });
      SwingUtilities.invokeAndWait(() -> assertEquals(2, ((JList<?>) find(editor, "ReviewingList")).getModel().getSize()));

      run(f, "ReviewingPane");
      // The second ReviewingPane hides the pane; the list is then expected to be gone from the
      // component tree, not just hidden.
      SwingUtilities.invokeAndWait(() -> assertNull(find(editor, "ReviewingList")));
    }
  }

  /** Runs the editor's command of an id, with the document's edit context as source. */
  private static void run(EditorFixture f, String id) throws Exception {
    SwingUtilities.invokeAndWait(() -> f.fire(id));
  }

  /**
   * Depth-first search of the component tree by name; returns the first match, or null if there is
   * none.
   */
  private static Component find(Container c, String name) {
    for (Component child : c.getComponents()) {
      if (name.equals(child.getName()))
        return child;
      Component found = child instanceof Container ? find((Container) child, name) : null;
      if (found != null)
        return found;
    }
    return null;
  }
}
