package com.tf.write;

import com.tf.write.model.WordMLWriter;
import com.tf.write.model.XMLDocument;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes a document to a stream, as a WordML document or as plain text; the stream is closed
 * once written.
 */
public final class DocumentWriter {

  private final Writer out;

  private final XMLDocument document;

  private final boolean text;

  private DocumentWriter(Writer out, XMLDocument document, boolean text) {
    this.out = out;
    this.document = document;
    this.text = text;
  }

  /** Returns a writer of the document as a WordML document. */
  public static DocumentWriter createDocumentWriter(Writer out, XMLDocument document) {
    return new DocumentWriter(out, document, false);
  }

  /** Returns a writer of the document's text, one line per paragraph. */
  public static DocumentWriter createTextWriter(Writer out, XMLDocument document) {
    return new DocumentWriter(out, document, true);
  }

  /** Writes the document and closes the stream. */
  public void write() throws IOException {
    try (Writer w = out) {
      if (text)
        WordMLWriter.writeText(document, w);
      else
        WordMLWriter.write(document, w);
    }
  }
}
