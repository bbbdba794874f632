package com.tf.write.model;

import com.tf.write.util.XmlEscape;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.Date;

/**
 * Inserts a TIME field at the caret, showing the current time.
 */
public class FieldAction extends ActionRegistry.EditAction {

  private Object context;

  /** Sets the application context of the command that runs this action. */
  public void setContext(Object context) {
    this.context = context;
  }

  @Override
  protected void edit(EditContext ec, XMLDocument doc, String command) throws DocumentException {
    String xml = "<w:p><?StartFragment?><w:r><w:fldChar w:fldCharType=\"begin\"/></w:r><w:r><w:instrText> TIME </w:instrText></w:r>"
        + "<w:r><w:fldChar w:fldCharType=\"separate\"/></w:r><w:r><w:t>"
        + XmlEscape.escape(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date()))
        + "</w:t></w:r><w:r><w:fldChar w:fldCharType=\"end\"/></w:r><?EndFragment?></w:p>";
    ec.replaceSelection("");
    ec.setCaretPosition(doc.insertFragment(ec.getCaretPosition(), xml.getBytes(StandardCharsets.UTF_8)));
  }
}
