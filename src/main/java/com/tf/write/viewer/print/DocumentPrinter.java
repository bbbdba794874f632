package com.tf.write.viewer.print;

import com.tf.write.ActionContext;
import com.tf.write.TextEditor;
import com.tf.write.editor.ui.dlg.PrintOptionDialog;
import com.tf.write.model.BalloonSettings;
import com.tf.write.model.PaperSizeValue;
import com.tf.write.model.RootView;
import com.tf.write.model.view5.PageView;
import com.tf.write.util.DialogUtil;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.JOptionPane;

/**
 * Prints an editor's document page by page in its print layout, each page on paper of its
 * section's size (a page widened for balloons shrunk onto it), through the print dialog with the
 * printer, copies and pages of the print options. The system property {@value #PRINT_FILE} names
 * a PostScript file that the job goes to instead of a printer (the dialogs then offer the file
 * service as the printer).
 */
public final class DocumentPrinter {

  /** The system property naming a PostScript file to print into instead of a printer. */
  public static final String PRINT_FILE = "tfo.print.file";

  private DocumentPrinter() {
  }

  /**
   * Prints the editor's document.
   * @param context the window, owner of an error message
   * @param editor the editor whose document is printed
   */
  public static void print(ActionContext context, TextEditor editor) {
    Book book = new Book();
    for (PageView page : new RootView(editor.getEditor(), null, true).getPages()) {
      book.append((g, f, i) -> {
        paintPage((Graphics2D) g, page, f.getWidth(), f.getHeight());
        return Printable.PAGE_EXISTS;
      }, pageFormat(page));
    }
    PrinterJob job = PrinterJob.getPrinterJob();
    job.setPageable(book);
    PrintRequestAttributeSet attributes = PrintOptionDialog.getAttributes();
    String file = System.getProperty(PRINT_FILE);
    try {
      if (PrintOptionDialog.getPrintService() != null) {
        job.setPrintService(PrintOptionDialog.getPrintService());
      }
      if (job.printDialog(attributes)) {
        try (OutputStream out = (file == null) ? null : new FileOutputStream(file)) {
          if (out != null) {
            job.setPrintService(fileService(out));
          }
          job.print(attributes);
        }
      }
    } catch (PrinterException | IOException e) {
      DialogUtil.showMessage((Component) context, e.getMessage(), JOptionPane.ERROR_MESSAGE);
    }
  }

  /** Returns javax.print's PostScript file service, writing to out (null for a dialog only). */
  public static PrintService fileService(OutputStream out) {
    return StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
        DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0].getPrintService(out);
  }

  /**
   * Returns the paper a page prints on: its section's paper size; when the page is widened for
   * balloons, turned to landscape if the balloon settings force it, or if they leave it to us and
   * the page shrinks less so.
   */
  public static PageFormat pageFormat(PageView page) {
    Paper paper = new Paper();
    paper.setSize(page.paperWidth, page.height);
    paper.setImageableArea(0, 0, page.paperWidth, page.height);
    PageFormat format = new PageFormat();
    format.setPaper(paper);
    PaperSizeValue turn = BalloonSettings.getPaperSize();
    if (page.width > page.paperWidth && page.paperWidth < page.height && (turn == PaperSizeValue.ForceLandscape
        || turn == PaperSizeValue.Auto && Math.min(page.height / page.width, page.paperWidth / page.height) > page.paperWidth / page.width)) {
      format.setOrientation(PageFormat.LANDSCAPE);
    }
    return format;
  }

  /**
   * Paints a page of a print layout at 100 % (a point a unit), or shrunk to fit the paper and
   * centred across it, without the paper edge, into a graphics whose origin is the paper's top
   * left corner.
   */
  public static void paintPage(Graphics2D g, PageView page, double paperWidth, double paperHeight) {
    Graphics2D g2 = (Graphics2D) g.create();
    try {
      double scale = Math.min(1, Math.min(paperWidth / page.width, paperHeight / page.height));
      g2.translate((paperWidth - page.width * scale) / 2, 0);
      g2.scale(scale, scale);
      g2.clip(new Rectangle2D.Float(0, 0, page.width, page.height));
      g2.translate(-page.x, -page.y);
      g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
      page.setPaper(false);
      page.paint(g2, -1, -1);
    } finally {
      g2.dispose();
    }
  }
}
