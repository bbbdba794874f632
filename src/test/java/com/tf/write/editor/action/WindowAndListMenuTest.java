package com.tf.write.editor.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.write.EditorRegistry;
import com.tf.write.WriteApp;
import com.tf.write.WriteEditor;
import com.tf.write.model.EditContext;
import com.tf.write.model.ListUtil;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Window menu (SelectWindow) and the Format menu's Continue Numbering item of the started
 * editor, run through their menu items. Needs a display (run under xvfb-run).
 */
class WindowAndListMenuTest {

  @TempDir
  Path dir;

  private String oldHome;

  private final List<WriteEditor> editors = new ArrayList<>();

  @BeforeEach
  void home() {
    oldHome = System.getProperty("user.home");
    System.setProperty("user.home", dir.toString());
  }

  @AfterEach
  void close() throws Exception {
    for (WriteEditor e : editors)
      SwingUtilities.invokeAndWait(() -> e.getKongWindow().dispose());
    System.setProperty("user.home", oldHome);
  }

  private WriteEditor open(String name, String body) throws Exception {
    Path file = dir.resolve(name);
    Files.write(file, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
        + "<w:wordDocument xmlns:w=\"http://schemas.microsoft.com/office/word/2003/wordml\">" + body
        + "</w:wordDocument>").getBytes(StandardCharsets.UTF_8));
    WriteEditor e = edt(() -> WriteApp.openWindow(file.toString()));
    editors.add(e);
    return e;
  }

  private static <T> T edt(Callable<T> c) throws Exception {
    AtomicReference<T> r = new AtomicReference<>();
    AtomicReference<Exception> x = new AtomicReference<>();
    SwingUtilities.invokeAndWait(() -> {
      try {
        r.set(c.call());
      } catch (Exception e) {
        x.set(e);
      }
    });
    if (x.get() != null)
      throw x.get();
    return r.get();
  }

  /** Returns the menu of the title, opened (as a click does) so that it fills its items. */
  private static JMenu menu(WriteEditor editor, String title) {
    JMenuBar bar = ((JFrame) editor.getKongWindow()).getJMenuBar();
    for (int i = 0; i < bar.getMenuCount(); i++) {
      if (title.equals(bar.getMenu(i).getText())) {
        bar.getMenu(i).setSelected(true);
        bar.getMenu(i).setSelected(false);
        return bar.getMenu(i);
      }
    }
    throw new AssertionError(title);
  }

  private static JMenuItem item(JMenu menu, String name) {
    for (int i = 0; i < menu.getItemCount(); i++) {
      if (menu.getItem(i) != null && name.equals(menu.getItem(i).getName()))
        return menu.getItem(i);
    }
    throw new AssertionError(name);
  }

  @Test
  void windowMenuListsTheOpenDocumentsAndBringsTheChosenOneBack() throws Exception {
    WriteEditor first = open("one.xml", "<w:body><w:p><w:r><w:t>one</w:t></w:r></w:p></w:body>");
    WriteEditor second = open("two.xml", "<w:body><w:p><w:r><w:t>two</w:t></w:r></w:p></w:body>");
    edt(() -> {
      first.getKongWindow().setVisible(false);
      JMenu window = menu(second, "Window");
      List<String> names = EditorRegistry.getNames();
      assertEquals(names.size(), window.getItemCount());
      int one = names.indexOf(dir.resolve("one.xml").toString());
      assertEquals((one + 1) + " one.xml", window.getItem(one).getText());
      assertEquals((one + 2) + " two.xml", window.getItem(one + 1).getText());
      window.getItem(one).doClick();
      return null;
    });
    assertTrue(first.getKongWindow().isVisible());
  }

  @Test
  void continueNumberingIsOffOutsideAListAndJoinsALaterListToTheEarlierOne() throws Exception {
    String lists = "<w:lists><w:listDef w:listDefId=\"0\"><w:lvl w:ilvl=\"0\"><w:start w:val=\"1\"/><w:nfc w:val=\"0\"/>"
        + "<w:lvlText w:val=\"%1.\"/><w:pPr><w:ind w:left=\"720\" w:hanging=\"360\"/></w:pPr></w:lvl></w:listDef>"
        + "<w:list w:ilfo=\"1\"><w:ilst w:val=\"0\"/></w:list><w:list w:ilfo=\"2\"><w:ilst w:val=\"0\"/></w:list></w:lists>";
    String one = "<w:p><w:pPr><w:listPr><w:ilvl w:val=\"0\"/><w:ilfo w:val=\"1\"/></w:listPr></w:pPr><w:r><w:t>one</w:t></w:r></w:p>";
    String again = "<w:p><w:pPr><w:listPr><w:ilvl w:val=\"0\"/><w:ilfo w:val=\"2\"/></w:listPr></w:pPr><w:r><w:t>again</w:t></w:r></w:p>";
    WriteEditor editor = open("list.xml", lists + "<w:body>" + one + "<w:p><w:r><w:t>plain</w:t></w:r></w:p>" + again + "</w:body>");
    EditContext ec = editor.getDocumentPane().getCurrentEditor().getEditor();
    edt(() -> {
      ec.setCaretPosition(5);
      editor.updateMenus();
      assertFalse(item(menu(editor, "Format"), "ContinueNumbering").isEnabled());
      ec.setCaretPosition(11);
      editor.updateMenus();
      assertEquals("1.", ListUtil.getNumberingText(ec.getDocument().getParagraphElement(11)));
      item(menu(editor, "Format"), "ContinueNumbering").doClick();
      assertEquals("2.", ListUtil.getNumberingText(ec.getDocument().getParagraphElement(11)));
      return null;
    });
  }
}
