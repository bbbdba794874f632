package com.tf.write.util;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads dropped or pasted files.
 */
public final class TransferUtil {

  private TransferUtil() {
  }

  /**
   * @param tr the transferred data
   * @return the absolute paths of the files it carries, or null when it carries no file list
   */
  public static List<String> getFileList(Transferable tr)
      throws UnsupportedFlavorException, IOException {
    if (!tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
      return null;
    }
    List<String> paths = new ArrayList<>();
    for (Object f : (List<?>) tr.getTransferData(DataFlavor.javaFileListFlavor)) {
      paths.add(((File) f).getAbsolutePath());
    }
    return paths;
  }
}
