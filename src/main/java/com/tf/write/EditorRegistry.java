package com.tf.write;

import com.tf.common.kong.KongWindow;
import com.tf.io.XFile;
import com.tf.write.model.EditContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The documents open in this program, by path (or by the generated name of an untitled
 * document), each with the editor window that shows it.
 */
public final class EditorRegistry {

  /** The number of documents registered since the last editor closed. */
  public static int count;

  private static final Map<String, WriteFrame> DOCUMENTS = new LinkedHashMap<>();

  private static boolean active;

  private static boolean hiding;

  private static String currentPath;

  private EditorRegistry() {
  }

  /** Starts the registry; the desktop program calls it as its first editor opens. */
  public static synchronized void init() {
    active = true;
  }

  /** Returns true once the registry is started. */
  public static synchronized boolean isActive() {
    return active;
  }

  /** Records that the window shows the document with the path or name. */
  public static synchronized void register(String name, WriteFrame frame) {
    DOCUMENTS.put(name, frame);
    count++;
  }

  /** Forgets the document with the path or name. */
  public static synchronized void unregister(String name) {
    DOCUMENTS.remove(name);
  }

  /** Returns true when a document with the path or name is open. */
  public static synchronized boolean contains(String name) {
    return DOCUMENTS.containsKey(name);
  }

  /** Returns the paths and names of the open documents. */
  public static synchronized List<String> getNames() {
    return new ArrayList<>(DOCUMENTS.keySet());
  }

  /** Returns the path or name of the open document at the index (as getNames lists them), or null. */
  public static synchronized String getWindowName(int index) {
    List<String> names = getNames();
    return index >= 0 && index < names.size() ? names.get(index) : null;
  }

  /** Returns the editor that shows the document with the path or name, or null. */
  public static synchronized ActionContext getEditor(String name) {
    WriteFrame frame = DOCUMENTS.get(name);
    return (frame instanceof ActionContext) ? (ActionContext) frame : null;
  }

  /** Lays out and repaints every open document, after a change of what the views show. */
  public static void refreshAll() {
    for (WritePanel panel : PanelTracker.getPanels()) {
      EditContext ec = panel.getEditor();
      if (ec != null) {
        ec.getTextUI().invalidate();
        ec.revalidate();
        ec.repaint();
      }
    }
  }

  /** Sets the auto-save delay of every editor, in minutes. */
  public static void setAutoSaveInterval(int minutes) {
    AutoCorrectSettings.autoSaveMinutes = minutes;
    for (ActionContext editor : ViewRegistry.getEditors())
      editor.getEditorControl().reset();
  }

  /** Returns true when some window shows the file already. */
  public static synchronized boolean isOpenElsewhere(String path) {
    return DOCUMENTS.containsKey(new XFile(path).getAbsolutePath());
  }

  /**
   * Shows the file: brings forward the window that shows it already; else opens it in the
   * given editor when that shows an untitled, unchanged document; else in a new window.
   */
  public static void openInWindow(String path, ActionContext from) {
    String abs = new XFile(path).getAbsolutePath();
    if (isOpenElsewhere(abs)) {
      activate(abs);
      return;
    }
    TextEditor current = (from != null) ? from.getDocumentPane().getCurrentEditor() : null;
    if (current != null && current.isUntitled()
        && !((com.tf.write.model.TrackedDocument) current.getDocument()).isModified()) {
      from.open(abs);
    } else {
      WriteApp.openWindow(abs);
    }
  }

  /** Brings forward the window that shows the document with the path or name. */
  public static void activate(String name) {
    WriteFrame frame;
    synchronized (EditorRegistry.class) {
      frame = DOCUMENTS.get(name);
    }
    if (frame instanceof ActionContext) {
      KongWindow window = ((ActionContext) frame).getKongWindow();
      window.setVisible(true);
      window.toFront();
    }
  }

  /** Records the path of the active window's document (resident and shell modes). */
  public static synchronized void setCurrentPath(String path) {
    currentPath = path;
  }

  /** Records that an editor is being hidden rather than closed (resident mode). */
  public static synchronized void setHiding(boolean hide) {
    hiding = hide;
  }

  /** Forgets the documents of an editor that is hidden rather than closed. */
  public static synchronized void detach(WriteFrame frame) {
    DOCUMENTS.values().removeIf(f -> f == frame);
  }

  /**
   * Returns the editor whose window is active; when none is, the editor opened last.
   * @return the editor, or null when no editor is open
   */
  public static ActionContext getActiveEditor() {
    ActionContext last = null;
    for (ActionContext editor : ViewRegistry.getEditors()) {
      if (editor.isActive())
        return editor;
      last = editor;
    }
    return last;
  }
}
