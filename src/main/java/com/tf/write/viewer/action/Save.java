package com.tf.write.viewer.action;

import com.tf.common.control.impl.FileDialogFactory;
import com.tf.common.control.impl.IFileDialog;
import com.tf.io.XFUtil;
import com.tf.io.XFile;
import com.tf.write.ActionContext;
import com.tf.write.AutoCorrectSettings;
import com.tf.write.DocumentSaveHandler;
import com.tf.write.DocumentWriter;
import com.tf.write.EditorAction;
import com.tf.write.EditorRegistry;
import com.tf.write.TextEditor;
import com.tf.write.WriteConstants;
import com.tf.write.model.XMLDocument;
import com.tf.write.resource.WriteActionResource;
import com.tf.write.util.DialogUtil;
import com.tf.write.util.FileTypes;
import com.tf.write.util.WriteFileUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import javax.swing.JOptionPane;

/**
 * The command to save the document to its file, as WordML (or as text for a .txt file). A
 * document without a file, or a read-only one, asks for a path first.
 */
public class Save extends EditorAction {

  /**
   * invoked when the action occurs
   */
  @Override
  public void actionPerformed(ActionEvent ae) {
    ActionContext context = getActionContext(ae);
    if (!isEnabledState(getActionState(context)))
      return;
    try {
      save(context, asksForPath());
    } catch (IOException e) {
      DialogUtil.showMessage((Component) context, e.getMessage(), JOptionPane.ERROR_MESSAGE);
    }
  }

  /** Returns whether the command asks for a path even when the document has one (Save As). */
  protected boolean asksForPath() {
    return false;
  }

  /**
   * Saves the editor's document.
   * @param context the editor
   * @param saveAs true to ask for a path even when the document has one
   * @return false when the user cancelled the file dialog
   * @throws IOException when the file cannot be written
   */
  public static boolean save(ActionContext context, boolean saveAs) throws IOException {
    TextEditor editor = context.getDocumentPane().getCurrentEditor();
    String path = editor.getFilePath();
    if (saveAs || editor.isUntitled() || editor.isReadOnly()) {
      IFileDialog dialog = FileDialogFactory.createFileDialog((Component) context,
          WriteActionResource.getString("SaveAs"), 1, 2);
      dialog.setFileFilters(WriteConstants.OPEN_FILTERS, 0);
      dialog.setInitialDirectory(AutoCorrectSettings.getDefaultDirectory());
      dialog.setFile(resolveFileName(context, ".xml"));
      dialog.setVisible(true);
      if (dialog.getSelectedOption() != 0)
        return false;
      path = new XFile(dialog.getDirectory() + dialog.getFile()).getAbsolutePath();
    }
    XMLDocument document = editor.getEditor().getDocument();
    OutputStreamWriter out = new OutputStreamWriter(XFUtil.getOutputStream(new XFile(path)), StandardCharsets.UTF_8);
    if (FileTypes.isTextFile(path))
      DocumentWriter.createTextWriter(out, document).write();
    else
      DocumentWriter.createDocumentWriter(out, document).write();
    document.putProperty(File.class, new XFile(path));
    if (!path.equals(editor.getFilePath())) {
      EditorRegistry.unregister(editor.getFilePath());
      editor.changeFileName2(path);
      editor.setUntitled(false);
      EditorRegistry.register(path, context);
    }
    DocumentSaveHandler.afterSave(path, context.getDocumentHelper().getActiveSession());
    editor.updateTitle(false, false);
    return true;
  }

  /**
   * Returns the file name of the editor's document with its extension replaced, e.g.
   * "report.pdf" for "/home/a/report.xml" and ".pdf".
   */
  public static String resolveFileName(ActionContext context, String extension) {
    String name = WriteFileUtil.getFileName(context.getDocumentPane().getCurrentEditor().getFilePath());
    int dot = name.lastIndexOf('.');
    return ((dot > 0) ? name.substring(0, dot) : name) + extension;
  }
}
