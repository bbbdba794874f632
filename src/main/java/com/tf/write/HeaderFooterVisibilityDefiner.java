package com.tf.write;

import com.tf.write.model.EditContext;

/**
 * Decides whether the header and footer toolbar belongs on screen: while the caret is in a
 * header or footer.
 */
class HeaderFooterVisibilityDefiner implements java.util.function.BooleanSupplier {

  final WriteEditor editor;

  HeaderFooterVisibilityDefiner(WriteEditor editor) {
    this.editor = editor;
  }

  @Override
  public boolean getAsBoolean() {
    TextEditor page = editor.getDocumentPane().getCurrentEditor();
    EditContext ec = (page != null) ? page.getEditor() : null;
    return ec != null && ec.getStoryType().isHeaderOrFooter();
  }
}
