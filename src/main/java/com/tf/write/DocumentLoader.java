package com.tf.write;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.io.XFUtil;
import com.tf.write.model.EditContext;
import com.tf.write.model.WordMLReader;
import com.tf.write.model.XMLDocument;
import com.tf.write.util.DocumentProperties;
import com.tf.write.util.FileTypes;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Loads a WordprocessingML (.xml) or plain text (.txt) file into an editor or a viewer.
 */
public final class DocumentLoader {

  private DocumentLoader() {
  }

  /**
   * Reads a file and shows its document in the target: an {@link EditContext} (text files are
   * read in its encoding, else the platform's) or a {@link WriteEmbedViewer}.
   *
   * @param length the file length in bytes
   * @param path the path the properties name the document by
   * @param frame the frame the load is for, or null
   * @return the properties of the loaded document ("file.path"), or null when reading failed
   */
  public static DocumentProperties load(Object target, File file, long length, String path, Object frame) {
    XMLDocument doc;
    try (InputStream in = XFUtil.getInputStream(file)) {
      if (FileTypes.isTextFile(path)) {
        String enc = target instanceof EditContext ? ((EditContext) target).getEncoding() : null;
        doc = WordMLReader.readText(in, enc == null ? Charset.defaultCharset() : Charset.forName(enc));
      } else {
        doc = WordMLReader.read(in);
      }
    } catch (IOException | RuntimeException e) {
      Logger.error(DebugCategory.WRITE, "cannot load " + path + " (" + length + " bytes)", e);
      return null;
    }
    doc.putProperty(File.class, file);
    if (target instanceof EditContext) {
      ((EditContext) target).replaceDocument(doc);
    } else {
      ((WriteEmbedViewer) target).setDocument(doc);
    }
    DocumentProperties p = new DocumentProperties();
    p.put("file.path", path);
    return p;
  }
}
