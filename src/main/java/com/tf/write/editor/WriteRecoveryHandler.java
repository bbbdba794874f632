package com.tf.write.editor;

import com.tf.common.dlg.AutoRecoveryDialog;
import com.tf.common.util.PlatformUtil;
import com.tf.io.XFUtil;
import com.tf.write.WriteEditor;
import com.tf.write.editor.action.WriteAutoRecovery;
import com.tf.write.util.WriteFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Finds the auto-save files next to the document, "name_suffix.ext.wbf" as WriteAutoSaver
 * writes them (those of untitled documents lie in the working folder), and offers them in the
 * recovery dialog.
 */
public class WriteRecoveryHandler implements RecoveryHandler {

  private final WriteEditor editor;

  /** Constructor
   * @param editor the editor that opens the recovered documents
   */
  public WriteRecoveryHandler(WriteEditor editor) {
    this.editor = editor;
  }

  public List<String> findRecoveryFiles(String path) {
    String folder = (path != null) ? XFUtil.getParentPath(path) : "";
    String prefix = "";
    if (path != null) {
      String name = WriteFileUtil.getFileName(path);
      int dot = name.lastIndexOf('.');
      // The name goes on with "_" and the suffix, or in an applet, whose suffix is empty, with
      // the extension's dot; so a longer name that begins with this one is not matched.
      prefix = ((dot > 0) ? name.substring(0, dot) : name) + (PlatformUtil.isApplet() ? "." : "_");
    }
    List<String> found = new ArrayList<>();
    File[] files = new File(folder.isEmpty() ? "." : folder).listFiles();
    if (files != null) {
      for (File f : files) {
        String name = f.getName();
        if (f.isFile() && name.toLowerCase().endsWith(".wbf") && name.startsWith(prefix))
          found.add(f.getAbsolutePath().substring(0, f.getAbsolutePath().length() - 4));
      }
    }
    return found;
  }

  public boolean recover(String path, List<String> files) {
    boolean wasEmpty = editor.getDocumentPane().isEmpty();
    AutoRecoveryDialog dialog = new AutoRecoveryDialog(SwingUtilities.getWindowAncestor(editor),
        files.toArray(new String[0]), new WriteAutoRecovery(editor));
    dialog.setVisible(true);
    return wasEmpty && !editor.getDocumentPane().isEmpty();
  }
}
