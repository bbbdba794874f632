/*
 * Runs the Window menu and the Format menu's Continue Numbering item by finding them in the editor
 * frame's menu bar and clicking them, all inside one edt call so that the menus are built, read
 * and clicked on the event thread. menu opens a top-level menu briefly so that it fills in its
 * items, and item then finds an entry by component name. The Window test opens two fixtures at
 * once and checks the menu against EditorRegistry's names. The numbering tests load list
 * definitions into the document and compare ListUtil's numbering text for a paragraph before and
 * after the click.
 */
package com.tf.write.editor.action;

import static com.tf.write.editor.EditorFixture.edt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.write.EditorRegistry;
import com.tf.write.WriteEditor;
import com.tf.write.editor.EditorFixture;
import com.tf.write.model.EditContext;
import com.tf.write.model.ListUtil;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Window menu (SelectWindow) and the Format menu's Continue Numbering item of the started
 * editor, run through their menu items. Needs a display (run under xvfb-run).
 */
class WindowAndListMenuTest {

  /**
   * Both fixtures of the Window test write their files into this one directory, so their full
   * paths differ only in the file name.
   */
  @TempDir
  Path dir;

  /** Returns the menu of the title, opened (as a click does) so that it fills its items. */
  private static JMenu menu(WriteEditor editor, String title) {
    // The frame's menu bar is searched by the visible menu text, for example "Window" or "Format".
    JMenuBar bar = ((JFrame) editor.getKongWindow()).getJMenuBar();
    for (int i = 0; i < bar.getMenuCount(); i++) {
      if (title.equals(bar.getMenu(i).getText())) {
        // Selecting and then deselecting the menu triggers the filling that an open menu gets,
        // without leaving the menu open.
        bar.getMenu(i).setSelected(true);
        bar.getMenu(i).setSelected(false);
        return bar.getMenu(i);
      }
    }
    // The missing title becomes the failure message.
    throw new AssertionError(title);
  }

  private static JMenuItem item(JMenu menu, String name) {
    for (int i = 0; i < menu.getItemCount(); i++) {
      // getItem returns null for entries that are not menu items, such as separators, so those are
      // skipped; items are matched by component name, not by their shown text.
      if (menu.getItem(i) != null && name.equals(menu.getItem(i).getName()))
        return menu.getItem(i);
    }
    throw new AssertionError(name);
  }

  @Test
  void windowMenuListsTheOpenDocumentsAndBringsTheChosenOneBack() throws Exception {
    try (EditorFixture first = new EditorFixture(dir, "one.xml", "<w:body><w:p><w:r><w:t>one</w:t></w:r></w:p></w:body>");
        EditorFixture second = new EditorFixture(dir, "two.xml", "<w:body><w:p><w:r><w:t>two</w:t></w:r></w:p></w:body>")) {
      edt(() -> {
        // Hides the first document's window so that clicking its Window menu entry has something
        // visible to bring back.
        first.editor().getKongWindow().setVisible(false);
        JMenu window = menu(second.editor(), "Window");
        List<String> names = EditorRegistry.getNames();
        // The Window menu has exactly one entry per registered document name, so any other
        // documents still registered would also count.
        assertEquals(names.size(), window.getItemCount());
        int one = names.indexOf(dir.resolve("one.xml").toString());
        // Entries are numbered from 1 in registry order: if one.xml is at index 0, its entry reads
        // "1 one.xml" and two.xml follows as "2 two.xml".
        assertEquals((one + 1) + " one.xml", window.getItem(one).getText());
        assertEquals((one + 2) + " two.xml", window.getItem(one + 1).getText());
        window.getItem(one).doClick();
        return null;
      });
      // Read after the edt call returns, once the click has run on the event thread.
      assertTrue(first.editor().getKongWindow().isVisible());
    }
  }

  @Test
  void continueNumberingIsOffOutsideAListAndJoinsALaterListToTheEarlierOne() throws Exception {
    // One numbered list definition, used by two lists, ilfo 1 and ilfo 2, so each list numbers
    // from 1 on its own.
    String lists = "<w:lists><w:listDef w:listDefId=\"0\"><w:lvl w:ilvl=\"0\"><w:start w:val=\"1\"/><w:nfc w:val=\"0\"/>"
        + "<w:lvlText w:val=\"%1.\"/><w:pPr><w:ind w:left=\"720\" w:hanging=\"360\"/></w:pPr></w:lvl></w:listDef>"
        + "<w:list w:ilfo=\"1\"><w:ilst w:val=\"0\"/></w:list><w:list w:ilfo=\"2\"><w:ilst w:val=\"0\"/></w:list></w:lists>";
    String one = "<w:p><w:pPr><w:listPr><w:ilvl w:val=\"0\"/><w:ilfo w:val=\"1\"/></w:listPr></w:pPr><w:r><w:t>one</w:t></w:r></w:p>";
    String again = "<w:p><w:pPr><w:listPr><w:ilvl w:val=\"0\"/><w:ilfo w:val=\"2\"/></w:listPr></w:pPr><w:r><w:t>again</w:t></w:r></w:p>";
    try (EditorFixture f = new EditorFixture(dir, "list.xml",
        lists + "<w:body>" + one + "<w:p><w:r><w:t>plain</w:t></w:r></w:p>" + again + "</w:body>")) {
      WriteEditor editor = f.editor();
      EditContext ec = f.editContext();
      edt(() -> {
        // The text is "one", a break, "plain", a break, "again", so offset 5 falls in "plain", a
        // paragraph outside any list, and offset 11 falls in "again".
        ec.setCaretPosition(5);
        editor.updateMenus();
        // Outside a list, Continue Numbering is disabled once the menus are updated.
        assertFalse(item(menu(editor, "Format"), "ContinueNumbering").isEnabled());
        ec.setCaretPosition(11);
        editor.updateMenus();
        // Before the click, "again" starts its own list ilfo 2 and numbers "1."; after the click
        // it continues ilfo 1 and numbers "2.".
        assertEquals("1.", ListUtil.getNumberingText(ec.getDocument().getParagraphElement(11)));
        item(menu(editor, "Format"), "ContinueNumbering").doClick();
        assertEquals("2.", ListUtil.getNumberingText(ec.getDocument().getParagraphElement(11)));
        return null;
      });
    }
  }

  @Test
  void continueNumberingJoinsTheNearestEarlierListOfTheSameFormatPastABulletList() throws Exception {
    // One level template; the format code and the level text are filled in per definition.
    String lvl = "<w:lvl w:ilvl=\"0\"><w:start w:val=\"1\"/><w:nfc w:val=\"%s\"/><w:lvlText w:val=\"%s\"/></w:lvl>";
    // Definition 0 numbers "%1."; definition 1 uses the text "o" instead. Lists 1 and 3 share
    // definition 0, and list 2, in between, uses definition 1.
    String lists = "<w:lists><w:listDef w:listDefId=\"0\">" + String.format(lvl, "0", "%1.") + "</w:listDef>"
        + "<w:listDef w:listDefId=\"1\">" + String.format(lvl, "23", "o") + "</w:listDef>"
        + "<w:list w:ilfo=\"1\"><w:ilst w:val=\"0\"/></w:list><w:list w:ilfo=\"2\"><w:ilst w:val=\"1\"/></w:list>"
        + "<w:list w:ilfo=\"3\"><w:ilst w:val=\"0\"/></w:list></w:lists>";
    String item = "<w:p><w:pPr><w:listPr><w:ilvl w:val=\"0\"/><w:ilfo w:val=\"%s\"/></w:listPr></w:pPr><w:r><w:t>%s</w:t></w:r></w:p>";
    try (EditorFixture f = new EditorFixture(dir, "lists.xml", lists + "<w:body><w:p><w:r><w:t>Some introduction</w:t></w:r></w:p>"
        + String.format(item, 1, "one") + String.format(item, 2, "dot") + String.format(item, 3, "again") + "</w:body>")) {
      WriteEditor editor = f.editor();
      EditContext ec = f.editContext();
      // Found in the fixture's text before entering the event thread, and used both as the caret
      // position and to pick the paragraph.
      int again = f.text().indexOf("again");
      edt(() -> {
        ec.setCaretPosition(again);
        editor.updateMenus();
        item(menu(editor, "Format"), "ContinueNumbering").doClick();
        // "again" (list 3) joins list 1, skipping list 2, which has the other definition, so it
        // numbers "2.", following "one".
        assertEquals("2.", ListUtil.getNumberingText(ec.getDocument().getParagraphElement(again)));
        return null;
      });
    }
  }
}
