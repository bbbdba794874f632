package com.tf.write.editor.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.write.editor.EditorFixture;
import com.tf.write.model.StoryType;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * View > Header and Footer brings up the header and footer toolbar while the caret is in a
 * header, and the toolbar goes again with the caret back in the text. Needs a display.
 */
class HeaderFooterToolbarTest {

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
    Component bar = find(SwingUtilities.getWindowAncestor(f.editContext()), "HeaderNFooter");
    for (int i = 0; i < 40 && bar.isVisible() != expected; i++) {
      Thread.sleep(100);
    }
    return bar.isVisible();
  }

  @Test
  void theToolbarFollowsTheCaretIntoTheHeader(@TempDir Path dir) throws Exception {
    try (EditorFixture f = new EditorFixture(dir, "<wx:sect xmlns:wx=\"http://schemas.microsoft.com/office/word/2003/auxHint\">"
        + "<w:p><w:r><w:t>Body</w:t></w:r></w:p><w:sectPr><w:hdr w:type=\"odd\"><w:p><w:r><w:t>Head</w:t></w:r></w:p>"
        + "</w:hdr></w:sectPr></wx:sect>")) {
      assertFalse(toolbarShown(f, false));
      assertTrue(f.run("ViewHeaderFooter"));
      assertEquals(StoryType.HEADER, f.editContext().getStoryType());
      assertTrue(toolbarShown(f, true));
      assertTrue(f.run("ViewHeaderFooter"));
      assertFalse(toolbarShown(f, false));
    }
  }
}
