package com.tf.write.editor;

import com.tf.write.WriteApp;
import com.tf.write.WriteEditor;
import com.tf.write.model.EditContext;
import com.tf.write.model.XMLDocument;
import com.tf.write.viewer.ui.dlg.BaseDialog;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * A started editor for the command tests: opens a WordML body in the editor window as WriteApp
 * does, runs commands through their menu items and toolbar buttons, and answers the dialogs they
 * show in turn. Settings go to a temporary user.home. Needs a display.
 */
public class EditorFixture implements AutoCloseable {

  private final String oldHome;

  private final Path file;

  private WriteEditor editor;

  private final Deque<Consumer<Window>> answers = new ArrayDeque<>();

  /** Opens the body (the content of w:body) in an editor window. */
  public EditorFixture(Path dir, String body) throws Exception {
    this(dir, "doc.xml", "<w:body>" + body + "</w:body>");
  }

  /**
   * Opens a whole document, the content of w:wordDocument (w:styles, w:body and so on), saved
   * under the name in dir, in an editor window.
   */
  public EditorFixture(Path dir, String name, String content) throws Exception {
    oldHome = System.getProperty("user.home");
    System.setProperty("user.home", dir.toString());
    file = dir.resolve(name);
    Files.write(file, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
        + "<w:wordDocument xmlns:w=\"http://schemas.microsoft.com/office/word/2003/wordml\""
        + " xmlns:aml=\"http://schemas.microsoft.com/aml/2001/core\">" + content
        + "</w:wordDocument>").getBytes(StandardCharsets.UTF_8));
    SwingUtilities.invokeAndWait(() -> editor = WriteApp.openWindow(file.toString()));
  }

  /** Returns the document's file. */
  public Path file() {
    return file;
  }

  /**
   * Returns the command line that runs a stand-in host (stubs/host) in a JVM of its own with the
   * test's class path (a test runner may load from URLs) and the given JVM options.
   */
  public static String hostCommand(String options, String mainClass) throws Exception {
    StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
    for (ClassLoader l = EditorFixture.class.getClassLoader(); l != null; l = l.getParent()) {
      if (l instanceof java.net.URLClassLoader) {
        for (java.net.URL u : ((java.net.URLClassLoader) l).getURLs()) {
          cp.append(java.io.File.pathSeparator).append(new java.io.File(u.toURI()));
        }
      }
    }
    return System.getProperty("java.home") + java.io.File.separator + "bin" + java.io.File.separator + "java "
        + options + " -cp " + cp + " " + mainClass;
  }

  public WriteEditor editor() {
    return editor;
  }

  public EditContext editContext() {
    return editor.getDocumentPane().getCurrentEditor().getEditor();
  }

  public XMLDocument document() {
    return editContext().getDocument();
  }

  /** Returns the whole text, the final paragraph mark included. */
  public String text() throws Exception {
    return document().getText(0, document().getLength() + 1);
  }

  /**
   * Runs the command of an id from the editor's action map, as its menu item or key would, with
   * the edit context as the source. Call it on the event thread.
   */
  public void fire(String id) {
    editor.getActions().get(id).actionPerformed(new ActionEvent(editContext(), ActionEvent.ACTION_PERFORMED, id));
  }

  /** Types text in the editor a key at a time. */
  public void type(String text) throws Exception {
    for (char c : text.toCharArray()) {
      onEdt(() -> editContext().dispatchEvent(new KeyEvent(editContext(), KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c)));
    }
  }

  /** Runs code on the event thread. */
  public void onEdt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  /** Runs code on the event thread and returns its value, throwing what it throws. */
  public static <T> T edt(Callable<T> c) throws Exception {
    Object[] r = new Object[2];
    SwingUtilities.invokeAndWait(() -> {
      try {
        r[0] = c.call();
      } catch (Exception e) {
        r[1] = e;
      }
    });
    if (r[1] != null) {
      throw (Exception) r[1];
    }
    @SuppressWarnings("unchecked")
    T t = (T) r[0];
    return t;
  }

  /** Queues the answer to the next dialog (a modal dialog or message box) that shows. */
  public void answer(Consumer<Window> a) {
    answers.add(a);
  }

  /** Clicks a dialog's control by its template id. */
  public static void click(Window dialog, String id) {
    ((AbstractButton) ((BaseDialog) dialog).getControl(id)).doClick(0);
  }

  /**
   * Clicks the menu item or toolbar button of a command, answering the dialogs that show with
   * the queued answers; returns whether the command was enabled.
   */
  public boolean run(String command) throws Exception {
    boolean[] enabled = new boolean[1];
    SwingUtilities.invokeAndWait(() -> {
      AbstractButton b = find(command);
      enabled[0] = b.isEnabled();
      Timer t = new Timer(100, null);
      // The answer runs as an event of its own, so the timer goes on firing while it waits for
      // a nested dialog.
      java.util.Set<Window> busy = new java.util.HashSet<>();
      t.addActionListener(e -> {
        for (Window w : Window.getWindows()) {
          if (w instanceof Dialog && w.isShowing() && !hasShowingChild(w) && !busy.contains(w)) {
            busy.add(w);
            Consumer<Window> a = answers.isEmpty() ? Window::dispose : answers.poll();
            SwingUtilities.invokeLater(() -> {
              try {
                a.accept(w);
              } finally {
                busy.remove(w);
              }
            });
            return;
          }
        }
      });
      t.start();
      if (enabled[0]) {
        b.doClick(0);
      }
      t.stop();
    });
    return enabled[0];
  }

  private static boolean hasShowingChild(Window w) {
    for (Window c : w.getOwnedWindows()) {
      if (c.isShowing()) {
        return true;
      }
    }
    return false;
  }

  private AbstractButton find(String command) {
    JMenuBar bar = editor.getKongWindow().getJMenuBar();
    for (int i = 0; i < bar.getMenuCount(); i++) {
      AbstractButton b = find(bar.getMenu(i), command);
      if (b != null) {
        return b;
      }
    }
    return (AbstractButton) find((java.awt.Container) editor.getKongWindow(), command);
  }

  private static AbstractButton find(JMenu menu, String command) {
    for (int i = 0; i < menu.getItemCount(); i++) {
      JMenuItem item = menu.getItem(i);
      if (item != null && command.equals(item.getName())) {
        return item;
      }
      if (item instanceof JMenu) {
        AbstractButton b = find((JMenu) item, command);
        if (b != null) {
          return b;
        }
      }
    }
    return null;
  }

  private static Component find(java.awt.Container c, String name) {
    for (Component k : c.getComponents()) {
      if (name.equals(k.getName()) && k instanceof AbstractButton) {
        return k;
      }
      if (k instanceof java.awt.Container) {
        Component r = find((java.awt.Container) k, name);
        if (r != null) {
          return r;
        }
      }
    }
    return null;
  }

  @Override
  public void close() throws Exception {
    SwingUtilities.invokeAndWait(() -> editor.getKongWindow().dispose());
    System.setProperty("user.home", oldHome);
  }
}
