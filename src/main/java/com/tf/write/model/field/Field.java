package com.tf.write.model.field;

import com.tf.write.model.BadPositionException;
import com.tf.write.model.DocumentException;
import com.tf.write.model.EditContext;
import com.tf.write.model.XMLDocument;

/**
 * A field or a part of a field instruction (an argument). {@link #create} reads a field of a
 * document into a {@link ComplexField}.
 */
public abstract class Field {

  /** The field whose instruction holds this one, or null. */
  Field parent;

  /**
   * Reads the field a reference points at: its instruction is the text between its begin marker
   * and its separator (or end), fields nested in it giving their results.
   *
   * @param ref the field
   * @param doc the document of the field
   * @param parent the field whose instruction holds it, or null
   * @return the field, a {@link SequenceField} for SEQ and a {@link HyperlinkField} for HYPERLINK
   * @throws BadPositionException if the range is outside the document
   */
  public static Field create(FieldReference ref, XMLDocument doc, Field parent) throws BadPositionException {
    FieldRange r = ref.range;
    if (r.start < 0 || r.end > doc.getLength()) {
      throw new BadPositionException(r.end);
    }
    ComplexField f = ComplexField.parse(FieldText.getText(r.start + 1, r.separator >= 0 ? r.separator : r.end, doc));
    f.range = r;
    f.document = doc;
    f.parent = parent;
    return f;
  }

  /** Returns the field name (the first word of the instruction) or the text of an argument. */
  public abstract String getName();

  /**
   * Returns the text of the field.
   *
   * @param ec the editor of the document, or null
   * @param codes true for the instruction, false for the computed result
   */
  public abstract String getText(EditContext ec, boolean codes);

  /**
   * Computes the result of the field.
   *
   * @param ec the editor of the document (its layout gives the page numbers), or null
   * @param apply whether the result replaces the one in the document
   */
  public void update(EditContext ec, boolean apply) throws DocumentException {
  }

  /** Returns the nesting depth of the field: 0 for one not inside another's instruction. */
  public int getLevel() {
    return parent == null ? 0 : parent.getLevel() + 1;
  }
}
