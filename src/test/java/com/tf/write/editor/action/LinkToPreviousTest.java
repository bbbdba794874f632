package com.tf.write.editor.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.write.editor.EditorFixture;
import com.tf.write.model.XML$Tag;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Link to previous, from the header and footer toolbar of the started editor: in a section that
 * starts a page it drops the section's own header, so the page shows the previous section's;
 * the first section has nothing to link to. Needs a display.
 */
class LinkToPreviousTest {

  private static String section(String text, String type, String header) {
    return "<wx:sect><w:p><w:r><w:t>" + text + "</w:t></w:r></w:p><w:sectPr>" + type + "<w:hdr w:type=\"odd\"><w:p><w:r><w:t>"
        + header + "</w:t></w:r></w:p></w:hdr></w:sectPr></wx:sect>";
  }

  @Test
  void dropsTheSectionsOwnHeaderButNotInTheFirstSection(@TempDir Path dir) throws Exception {
    String body = section("one", "", "Header one") + section("two", "<w:type w:val=\"next-page\"/>", "Header two");
    try (EditorFixture ed = new EditorFixture(dir, body)) {
      ed.run("ViewHeaderFooter");
      int first = ed.text().indexOf("Header one");
      ed.onEdt(() -> ed.editContext().setCaretPosition(first + 1));
      assertFalse(ed.run("LinkToPrevious"));

      int second = ed.text().indexOf("Header two");
      ed.onEdt(() -> ed.editContext().setCaretPosition(second + 1));
      assertTrue(ed.run("LinkToPrevious"));
      assertEquals("one\nHeader one\ntwo\n", ed.text());
      assertNull(ed.document().getHeaderElement(ed.text().indexOf("two")));
      assertEquals(first, ed.editContext().getCaretPosition());
      assertEquals(XML$Tag.HEADER, ed.document().getHeaderFooterElement(first).getTag());
    }
  }
}
