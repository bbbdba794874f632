/*
 * Exports small WordprocessingML documents to PDF through PDFSaveWorker with no window. Dynamic
 * proxies implement the editor, document pane, action context and file dialog interfaces, each
 * answering one or two getters by name. The written file is then read back with PdfReader to check
 * its page count and page size.
 */
package com.tf.write.viewer.action;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;
import com.tf.common.control.impl.IFileDialog;
import com.tf.write.ActionContext;
import com.tf.write.DocumentPane;
import com.tf.write.TextEditor;
import com.tf.write.model.EditContext;
import com.tf.write.model.WordMLReader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The PDF export writes one page of the section's paper size for each laid-out page.
 */
class PDFSaveWorkerTest {

  @TempDir
  Path dir;

  /** Returns a stand-in for an interface whose methods answer from a map by name. */
  private static Object proxy(Class<?> type, Map<String, Object> answers) {
    // Every call, whatever its arguments, returns the map entry for the method's name or null; a
    // method with a primitive return type and no entry would throw on unboxing that null.
    return Proxy.newProxyInstance(PDFSaveWorkerTest.class.getClassLoader(), new Class<?>[] {type},
        (p, m, a) -> answers.get(m.getName()));
  }

  /** Exports a document of one letter-size section with the body given to dir/name. */
  private void export(String body, String name) throws Exception {
    // 12240 by 15840 twips is 8.5 by 11 inches, which at 20 twips per point is the 612 by 792
    // points asserted below.
    String xml = "<w:wordDocument><w:body><wx:sect>" + body + "<w:sectPr><w:pgSz w:w=\"12240\" w:h=\"15840\"/></w:sectPr>"
        + "</wx:sect></w:body></w:wordDocument>";
    EditContext ec = new EditContext(WordMLReader.read(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))), true);
    Object editor = proxy(TextEditor.class, Map.of("getEditor", ec));
    Object pane = proxy(DocumentPane.class, Map.of("getCurrentEditor", editor));
    Object context = proxy(ActionContext.class, Map.of("getDocumentPane", pane));
    Object dialog = proxy(IFileDialog.class, Map.of("getDirectory", dir + File.separator, "getFile", name));
    // run is called directly on the test thread, so the PDF is complete once it returns.
    new PDFSaveWorker((ActionContext) context, (IFileDialog) dialog).run();
  }

  @Test
  void exportsEachPageAtItsPaperSize() throws Exception {
    // The page-type break splits the run over two laid-out pages, so two PDF pages are expected.
    export("<w:p><w:r><w:t>first page</w:t><w:br w:type=\"page\"/><w:t>second page</w:t></w:r></w:p>", "two.pdf");
    PdfReader pdf = new PdfReader(dir.resolve("two.pdf").toString());
    assertEquals(2, pdf.getNumberOfPages());
    // The second page is checked so that a size taken only from the first page would not pass.
    Rectangle size = pdf.getPageSize(2);
    // The 0.5 tolerance absorbs float rounding between twips and points.
    assertEquals(612, size.getWidth(), 0.5f);
    assertEquals(792, size.getHeight(), 0.5f);
    pdf.close();
  }

  @Test
  void keepsThePaperSizeWhenACommentBalloonWidensThePage() throws Exception {
    export("<w:p><w:r><w:t>said</w:t></w:r><w:r><aml:annotation aml:id=\"0\" aml:author=\"Ann\" w:type=\"Word.Comment\">"
        + "<aml:content><w:p><w:r><w:t>remark</w:t></w:r></w:p></aml:content></aml:annotation></w:r></w:p>", "comment.pdf");
    PdfReader pdf = new PdfReader(dir.resolve("comment.pdf").toString());
    Rectangle size = pdf.getPageSize(1);
    assertEquals(612, size.getWidth(), 0.5f);
    assertEquals(792, size.getHeight(), 0.5f);
    pdf.close();
  }
}
