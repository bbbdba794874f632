package com.tf.write.model.field;

import com.tf.write.model.DocumentException;
import com.tf.write.model.EditContext;
import com.tf.write.model.RootView;
import com.tf.write.model.XMLDocument;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A SEQ field: numbers the items of a label (an identifier such as "Figure") in document order.
 * \r n restarts at n, \c repeats the previous number, \h hides the result.
 */
public class SequenceField extends ComplexField {

  @Override
  public String getName() {
    return "Seq";
  }

  /** Returns the label the field numbers. */
  public String getIdentifier() {
    return arg(arguments, 0);
  }

  /** Returns the number of this field given the number of the field of its label before it. */
  private int next(int previous) {
    String r = switchArg('r');
    if (r != null) {
      try {
        return Integer.parseInt(r.trim());
      } catch (NumberFormatException e) {
        throw new FieldException("Error! Not a valid number: " + r);
      }
    }
    return has('c') ? previous : previous + 1;
  }

  @Override
  String evaluate(String kind, List<Field> args, RootView view) {
    String id = getIdentifier();
    if (id == null) {
      return "Error! No sequence specified.";
    }
    return has('h') ? "" : String.valueOf(number(id, range.start, this, document));
  }

  /** Returns the SEQ fields of a label, in document order. */
  private static List<SequenceField> fields(String label, XMLDocument doc) throws DocumentException {
    List<FieldRange> ranges = getFieldRanges(doc);
    ranges.sort(Comparator.comparingInt(r -> r.start));
    List<SequenceField> out = new ArrayList<>();
    for (FieldRange r : ranges) {
      Field f = create(new FieldReference(r, doc), doc, null);
      if (f instanceof SequenceField && label.equalsIgnoreCase(((SequenceField) f).getIdentifier())) {
        out.add((SequenceField) f);
      }
    }
    return out;
  }

  private static int number(String label, int offset, SequenceField field, XMLDocument doc) {
    int n = 0;
    try {
      for (SequenceField f : fields(label, doc)) {
        if (f.range.start < offset) {
          n = f.next(n);
        }
      }
    } catch (DocumentException e) {
      throw new FieldException(e.getMessage());
    }
    return field == null ? n + 1 : field.next(n);
  }

  /**
   * Returns the number a SEQ field of a label gets at an offset.
   *
   * @param field the field whose switches apply, or null for a plain new one
   * @param inclusive whether a field beginning at the offset counts as one before it
   */
  public static int getNumber(String label, int offset, SequenceField field, EditContext ec, boolean inclusive) {
    return number(label, inclusive ? offset + 1 : offset, field, ec.getDocument());
  }

  /** Writes the numbers of all SEQ fields of a label. */
  public static void renumber(String label, EditContext ec) {
    renumber(label, ec.getDocument());
  }

  static void renumber(String label, XMLDocument doc) {
    try {
      List<SequenceField> all = fields(label, doc);
      doc.beginEdit(0);
      try {
        for (int i = all.size() - 1; i >= 0; i--) {
          all.get(i).update((RootView) null, true);
        }
      } finally {
        doc.endEdit();
      }
    } catch (DocumentException e) {
      throw new FieldException(e.getMessage());
    }
  }
}
