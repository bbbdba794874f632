package com.tf.write.editor.action.word;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.tf.write.model.DocumentException;
import com.tf.write.model.EditContext;
import com.tf.write.model.XMLDocument;
import org.junit.jupiter.api.Test;

/**
 * Word selection (double click) through the first-commit word classes.
 */
class WordSelectionTest {

  @Test
  void selectsTheWordAtTheCaret() throws DocumentException {
    EditContext ec = new EditContext();
    XMLDocument doc = ec.getDocument();
    doc.insertString(0, "Hello brave world", null);
    ec.setCaretPosition(8);
    WordSelector.selectWordAt(doc, ec);
    assertEquals("brave", doc.getText(ec.getSelectionStart(), ec.getSelectionEnd() - ec.getSelectionStart()).trim());
  }
}
