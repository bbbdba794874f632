/*
 * Runs View > Header and Footer and the header and footer toolbar against a started editor. The
 * tests check which story the edit context is in, and whether the toolbar named "HeaderNFooter" in
 * the editor window is visible. Visibility is set by a polling controller, so the tests wait for
 * it. The last test reads the header elements to check which section owns each header.
 */
package com.tf.write.editor.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.write.editor.EditorFixture;
import com.tf.write.model.StoryType;
import com.tf.write.model.WordMLWriter;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.io.StringWriter;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * View > Header and Footer brings up the header and footer toolbar while the caret is in a
 * header, and the toolbar goes again with the caret back in the text; the toolbar switches
 * between header and footer; a document's sections keep their own headers. Needs a display.
 */
class HeaderFooterToolbarTest {

  /**
   * Depth-first search through nested containers for the first component with the given name;
   * returns null when none matches.
   */
  private static Component find(Container c, String name) {
    for (Component k : c.getComponents()) {
      Component found = name.equals(k.getName()) ? k : k instanceof Container ? find((Container) k, name) : null;
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /** Waits for the controller's next poll to show or hide the toolbar. */
  private static boolean toolbarShown(EditorFixture f, boolean expected) throws Exception {
    // The toolbar is looked up in the window that holds the edit context.
    Component bar = find(SwingUtilities.getWindowAncestor(f.editContext()), "HeaderNFooter");
    // Up to 40 polls of 100 ms (4 s); the visibility after the wait is returned, so a caller
    // asserting the other state still fails.
    for (int i = 0; i < 40 && bar.isVisible() != expected; i++) {
      Thread.sleep(100);
    }
    return bar.isVisible();
  }

  @Test
  void theToolbarFollowsTheCaretIntoTheHeader(@TempDir Path dir) throws Exception {
    // The wx prefix is declared inline because the body wraps the section in a wx:sect element.
    try (EditorFixture f = new EditorFixture(dir, "<wx:sect xmlns:wx=\"http://schemas.microsoft.com/office/word/2003/auxHint\">"
        + "<w:p><w:r><w:t>Body</w:t></w:r></w:p><w:sectPr><w:hdr w:type=\"odd\"><w:p><w:r><w:t>Head</w:t></w:r></w:p>"
        + "</w:hdr></w:sectPr></wx:sect>")) {
      // The toolbar starts hidden with the caret in the body.
      assertFalse(toolbarShown(f, false));
      assertTrue(f.run("ViewHeaderFooter"));
      assertEquals(StoryType.HEADER, f.editContext().getStoryType());
      assertTrue(toolbarShown(f, true));
      // A second ViewHeaderFooter moves the caret back out of the header, and the toolbar must
      // hide again.
      assertTrue(f.run("ViewHeaderFooter"));
      assertFalse(toolbarShown(f, false));
    }
  }

  @Test
  void aDocumentWithoutHeadersGetsAnEmptyHeaderToTypeIn(@TempDir Path dir) throws Exception {
    try (EditorFixture f = new EditorFixture(dir, "<w:p><w:r><w:t>Body</w:t></w:r></w:p>")) {
      assertTrue(f.run("ViewHeaderFooter"));
      assertEquals(StoryType.HEADER, f.editContext().getStoryType());
      // A single KEY_TYPED 'H' goes into the header that was created for the document.
      f.onEdt(() -> f.editContext().dispatchEvent(new KeyEvent(f.editContext(), KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'H')));
      StringWriter w = new StringWriter();
      // The writer runs on the event thread; the lambda returns null only because edt takes a
      // value-returning task.
      EditorFixture.edt(() -> {
        WordMLWriter.write(f.document(), w);
        return null;
      });
      assertTrue(w.toString().contains("<w:hdr w:type=\"odd\"><w:p><w:r><w:t>H</w:t>"), w.toString());
    }
  }

  @Test
  void inNormalViewTheCaretStaysInTheText(@TempDir Path dir) throws Exception {
    try (EditorFixture f = new EditorFixture(dir, "<w:p><w:r><w:t>Body</w:t></w:r></w:p>")) {
      // After ViewNormal, ViewHeaderFooter still returns true, but the caret has to stay in the
      // main story.
      f.run("ViewNormal");
      assertTrue(f.run("ViewHeaderFooter"));
      assertEquals(StoryType.MAIN_DOCUMENT, f.editContext().getStoryType());
    }
  }

  @Test
  void switchGoesFromTheFooterBackToTheHeader(@TempDir Path dir) throws Exception {
    try (EditorFixture f = new EditorFixture(dir, "<w:p><w:r><w:t>Body</w:t></w:r></w:p><w:sectPr><w:hdr w:type=\"odd\"><w:p><w:r>"
        + "<w:t>Head</w:t></w:r></w:p></w:hdr><w:ftr w:type=\"odd\"><w:p><w:r><w:t>Foot</w:t></w:r></w:p></w:ftr></w:sectPr>")) {
      f.onEdt(() -> {
        // Puts the caret at the start of the first footer, then fires the switch on the event
        // thread.
        f.editContext().setCaretPosition(f.document().getFooterElement(0).getStartOffset());
        f.fire("SwitchBTNHeaderNFooter");
      });
      assertEquals(StoryType.HEADER, f.editContext().getStoryType());
    }
  }

  @Test
  void sectionBreaksInParagraphsStartSectionsWithTheirOwnHeaders(@TempDir Path dir) throws Exception {
    // The sectPr inside the first paragraph's pPr ends the first section and gives it the "Head"
    // header; the trailing empty sectPr closes a second section with no header.
    try (EditorFixture f = new EditorFixture(dir, "<w:p><w:pPr><w:sectPr><w:hdr w:type=\"odd\"><w:p><w:r><w:t>Head</w:t></w:r>"
        + "</w:p></w:hdr></w:sectPr></w:pPr><w:r><w:t>One</w:t></w:r></w:p><w:p><w:r><w:t>Two</w:t></w:r></w:p><w:sectPr/>")) {
      // The header text ends with the newline of its paragraph.
      assertEquals("Head\n", f.document().getHeaderElement(0).getText());
      // The paragraph "Two" belongs to the second section, which has no header element.
      assertNull(f.document().getHeaderElement(f.text().indexOf("Two")));
    }
  }
}
