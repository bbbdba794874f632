package com.tf.write.viewer.action;

import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;
import com.tf.common.control.impl.IFileDialog;
import com.tf.write.ActionContext;
import com.tf.write.model.RootView;
import com.tf.write.model.view5.PageView;
import com.tf.write.util.DialogUtil;
import com.tf.write.viewer.print.DocumentPrinter;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JOptionPane;

/**
 * Writes the current editor's document, page by page in its print layout, to the PDF file
 * chosen in a file dialog; each PDF page has its section's paper size (turned as the printer turns
 * it for balloons).
 */
public class PDFSaveWorker implements Runnable {

  private final ActionContext context;
  private final IFileDialog dialog;

  /**
   * @param context the window whose current editor is exported
   * @param dialog the file dialog the user approved
   */
  public PDFSaveWorker(ActionContext context, IFileDialog dialog) {
    this.context = context;
    this.dialog = dialog;
  }

  /**
   * Writes the PDF file.
   */
  @Override
  public void run() {
    RootView root = new RootView(context.getDocumentPane().getCurrentEditor().getEditor(), null, true);
    Document pdf = new Document();
    try (OutputStream out = new FileOutputStream(dialog.getDirectory() + dialog.getFile())) {
      PdfWriter writer = PdfWriter.getInstance(pdf, out);
      for (PageView page : root.getPages()) {
        PageFormat format = DocumentPrinter.pageFormat(page);
        float w = (float) format.getWidth();
        float h = (float) format.getHeight();
        pdf.setPageSize(new Rectangle(w, h));
        if (pdf.isOpen()) {
          pdf.newPage();
        } else {
          pdf.open();
        }
        Graphics2D g = writer.getDirectContent().createGraphics(w, h);
        DocumentPrinter.paintPage(g, page, w, h);
        g.dispose();
      }
      pdf.close();
    } catch (IOException e) {
      DialogUtil.showMessage((Component) context, e.getMessage(), JOptionPane.ERROR_MESSAGE);
    }
  }
}
