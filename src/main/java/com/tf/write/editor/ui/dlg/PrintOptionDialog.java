package com.tf.write.editor.ui.dlg;

import com.tf.write.ActionContext;
import com.tf.write.viewer.print.DocumentPrinter;

import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;

/**
 * The print options: the printer, copies, pages, paper and orientation, chosen in the print
 * dialog of the platform and kept for the next print of the session.
 */
public final class PrintOptionDialog {

  private static final PrintRequestAttributeSet ATTRIBUTES = new HashPrintRequestAttributeSet();

  private static PrintService service;

  private PrintOptionDialog() {
  }

  /**
   * Shows the print dialog; confirmed choices are kept.
   */
  public static void show(ActionContext context) {
    PrinterJob job = PrinterJob.getPrinterJob();
    if (getPrintService() != null) {
      try {
        job.setPrintService(getPrintService());
      } catch (java.awt.print.PrinterException e) {
        service = null;
      }
    }
    if (job.printDialog(ATTRIBUTES) && System.getProperty(DocumentPrinter.PRINT_FILE) == null) {
      service = job.getPrintService();
    }
  }

  /**
   * Returns the printer chosen last, or null for the default printer; with the setting
   * {@value DocumentPrinter#PRINT_FILE}, the PostScript file service.
   */
  public static PrintService getPrintService() {
    return (System.getProperty(DocumentPrinter.PRINT_FILE) != null) ? DocumentPrinter.fileService(null) : service;
  }

  /** Returns the print options chosen last (copies, pages, paper, orientation). */
  public static PrintRequestAttributeSet getAttributes() {
    return ATTRIBUTES;
  }
}
