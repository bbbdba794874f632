package com.tf.write.editor.ui.dlg;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A Document that insert single a character into a JTextField.
 */
class CharInputDocument extends PlainDocument {

        /**
         * The TextField that control;
         */
        private JTextField textField;

        final TableInsertDialog owner;

        /**
         * @param owner the dialog which uses this document.
         * @param textField the JTextField that control.
         */
        public CharInputDocument(TableInsertDialog owner, JTextField textField) {
            super();
            this.owner = owner;
            this.textField = textField;
        }


        /**
         * Inserts a character into a JTextField and maintain only single.
         * @param offset
         * @param text
         * @param attr
         * @throws BadLocationException
         */
        @Override
        public void insertString(int offset, String text, AttributeSet attr) throws BadLocationException {
          // Null is ignored. Once the field holds one character, every later insert is dropped. A
          // new character can only get in after the old one is removed.
          if (text == null) {
            return;
          } else if (getLength() == 1) {
            return;
          }
          // Only the first character of the inserted text is used, written into the shared buffer
          // before insertion. An empty string reaches charAt(0) and throws
          // StringIndexOutOfBoundsException.
          TableInsertDialog.getCharBuffer()[0] = text.charAt(0);
          super.insertString(offset, new String(TableInsertDialog.getCharBuffer()), attr);
          // Selecting the whole content lets the next keystroke replace it. The selection is
          // removed before insertString runs, so the length check passes.
          textField.select(0, getLength());
        }
    }
