package com.tf.write.editor.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.write.WriteApp;
import com.tf.write.WriteEditor;
import com.tf.write.model.EditContext;
import com.tf.write.model.XMLDocument;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tools, Spelling as the editor runs it (CheckSpell through SpellCheckInvoker and
 * WriteWordIterator into the speller), with its dialogs answered as a user would. Needs a display
 * (run under xvfb-run).
 */
class CheckSpellTest {

  @Test
  void changeReplacesTheMisspeltWordWithTheSuggestion(@TempDir Path dir) throws Exception {
    String oldHome = System.getProperty("user.home");
    System.setProperty("user.home", dir.toString());
    Path file = dir.resolve("spell.xml");
    Files.write(file, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><w:wordDocument"
        + " xmlns:w=\"http://schemas.microsoft.com/office/word/2003/wordml\" xmlns:aml=\"http://schemas.microsoft.com/aml/2001/core\"><w:body>"
        + "<w:p><w:r><w:t>quick brwn</w:t></w:r><aml:annotation aml:id=\"0\" w:type=\"Word.Bookmark.Start\" w:name=\"m\"/>"
        + "<w:r><w:t>fox</w:t></w:r><aml:annotation aml:id=\"0\" w:type=\"Word.Bookmark.End\"/></w:p></w:body></w:wordDocument>")
        .getBytes(StandardCharsets.UTF_8));
    AtomicReference<WriteEditor> editor = new AtomicReference<>();
    AtomicReference<EditContext> ec = new AtomicReference<>();
    try {
      SwingUtilities.invokeAndWait(() -> editor.set(WriteApp.openWindow(file.toString())));
      SwingUtilities.invokeAndWait(() -> ec.set(editor.get().getDocumentPane().getCurrentEditor().getEditor()));
      SwingUtilities.invokeLater(() -> editor.get().getActions().get("CheckSpell")
          .actionPerformed(new ActionEvent(ec.get(), ActionEvent.ACTION_PERFORMED, "CheckSpell")));

      JDialog speller = waitForDialog();
      List<String> offered = new ArrayList<>();
      AtomicReference<String> selected = new AtomicReference<>();
      SwingUtilities.invokeAndWait(() -> {
        JList<?> list = find(speller, JList.class).get(0);
        for (int i = 0; i < list.getModel().getSize(); i++)
          offered.add(String.valueOf(list.getModel().getElementAt(i)));
        selected.set(ec.get().getSelectionStart() + ".." + ec.get().getSelectionEnd());
        for (AbstractButton b : find(speller, AbstractButton.class))
          if ("Change".equals(b.getText()))
            b.doClick();
      });
      assertEquals("6..10", selected.get());
      assertTrue(offered.contains("brown"), offered.toString());

      JDialog done = waitForDialog();
      SwingUtilities.invokeAndWait(() -> ((JOptionPane) done.getContentPane().getComponent(0)).setValue(JOptionPane.OK_OPTION));
      XMLDocument doc = ec.get().getDocument();
      assertEquals("quick " + offered.get(0) + "\uFEFFfox\uFEFF", doc.getText(0, doc.getLength()));
    } finally {
      if (editor.get() != null)
        SwingUtilities.invokeAndWait(() -> editor.get().getKongWindow().dispose());
      System.setProperty("user.home", oldHome);
    }
  }

  private static JDialog waitForDialog() throws InterruptedException {
    for (int i = 0; i < 200; i++) {
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing() && "Spelling".equals(((JDialog) w).getTitle()))
          return (JDialog) w;
      Thread.sleep(50);
    }
    assertNotNull(null, "no Spelling dialog");
    return null;
  }

  private static <T> List<T> find(Container c, Class<T> type) {
    List<T> out = new ArrayList<>();
    for (Component k : c.getComponents()) {
      if (type.isInstance(k))
        out.add(type.cast(k));
      if (k instanceof Container)
        out.addAll(find((Container) k, type));
    }
    return out;
  }
}
