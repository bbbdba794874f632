package com.tf.write;

import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.DocumentController2;
import com.tf.write.model.DocumentException;
import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.Field;
import com.tf.write.model.field.FieldRange;
import com.tf.write.model.field.FieldReference;
import com.tf.write.model.field.HyperlinkField;

import java.util.ArrayList;
import java.util.List;

/**
 * The state at the caret (or selection) of an editor as the commands ask for it: tables, the
 * character and paragraph format, the hyperlinks and the selected text.
 * @see ActionContext#getCaretInfo()
 */
public class CaretInfo {

  private final EditContext ec;

  /** Creates the state at the selection of an edit context. */
  public CaretInfo(EditContext ec) {
    this.ec = ec;
  }

  /** Returns where the selection is with respect to tables. */
  public TableInfo getTableInfo() {
    return new TableInfo();
  }

  /** Returns the character format at the caret: that of the text typed there. */
  public CharFormat getCharFormat() {
    return new CharFormat();
  }

  /** Returns the format of the paragraphs of the selection. */
  public ParagraphInfo getParagraphAttributes() {
    return new ParagraphInfo();
  }

  /** Returns the hyperlink fields at the start and the end of the selection. */
  public Hyperlinks getHyperlinks() {
    return new Hyperlinks();
  }

  /** Returns the selected text, "" when there is none. */
  public String getText() {
    try {
      return ec.getDocument().getText(ec.getSelectionStart(), ec.getSelectionEnd() - ec.getSelectionStart());
    } catch (DocumentException e) {
      return "";
    }
  }

  /** Where the selection is with respect to tables. */
  public class TableInfo {

    private final XMLDocument doc = ec.getDocument();
    private final int start = ec.getSelectionStart();
    private final Element cell = doc.getElement(start, XML$Tag.CELL);

    /** Returns whether the selection starts in a table cell. */
    public boolean isInTable() {
      return cell != null;
    }

    /** Returns whether the whole selection lies in one table. */
    public boolean isTableActive() {
      Element end = doc.getElement(Math.max(start, ec.getSelectionEnd() - 1), XML$Tag.CELL);
      return cell != null && end != null && table(cell) == table(end);
    }

    /**
     * Returns whether both ends of the selection are in table cells: the caret or text in a cell,
     * or selected cells, rows or a column.
     */
    public boolean isCellSelected() {
      return cell != null && doc.getElement(Math.max(start, ec.getSelectionEnd() - 1), XML$Tag.CELL) != null;
    }

    /** Returns whether the caret is at the start of the paragraph right after a table. */
    public boolean isAdjacentToTable() {
      return start > 0 && cell == null && doc.getElement(start - 1, XML$Tag.CELL) != null;
    }

    /** Returns the vertical alignment of the text of the cell: 0 top, 1 center, 2 bottom. */
    public int getVerticalAlignment() {
      Object v = cell == null ? null
          : cell.getAttributes().getAttribute("w:vAlign", AttributeKey.ItselfOrFinal, AttributeValue.False);
      return "center".equals(v) ? 1 : "bottom".equals(v) ? 2 : 0;
    }

    /**
     * Returns the table insert command the table tool bar offers here: TableInsCol for a
     * selected column, TableInsRow elsewhere in a table, else DrawTable (a new table).
     */
    public String getInsertCommand() {
      return cell == null ? "DrawTable" : ec.getSelectionType() == 3 ? "TableInsCol" : "TableInsRow";
    }

    private Element table(Element e) {
      while (e != null && !XML$Tag.TABLE.equals(e.getTag())) {
        e = e.getParentElement();
      }
      return e;
    }
  }

  /** The character format at the caret. */
  public class CharFormat {

    private final AttributeMap a = ec.getInputAttributes();

    /** Returns whether the text is bold. */
    public boolean isBold() {
      return ElementUtil.isBold(a, AttributeKey.Option, AttributeValue.True);
    }

    /** Returns whether the text is italic. */
    public boolean isItalic() {
      return ElementUtil.isItalic(a, AttributeKey.Option, AttributeValue.True);
    }

    /** Returns whether the text is underlined. */
    public boolean isUnderline() {
      Object u = a.getAttribute("w:u", AttributeKey.Option, AttributeValue.True);
      return u != null && !"none".equals(u);
    }

    /** Returns the script of the text: 0 normal, 1 superscript, 2 subscript. */
    public int getScript() {
      Object v = a.getAttribute("w:vertAlign", AttributeKey.Option, AttributeValue.True);
      return "superscript".equals(v) ? 1 : "subscript".equals(v) ? 2 : 0;
    }
  }

  /** The format of the paragraphs of the selection. */
  public class ParagraphInfo {

    private final DocumentController2.ParagraphState state =
        ((DocumentController2) ec.getController()).getParagraphAttributes();

    /** Returns the list kind of the first paragraph: 0 none, 2 numbered, 3 bulleted. */
    public int getListType() {
      return state.getListType();
    }

    /** Returns the line spacing of the first paragraph in 240ths of a line (rule 0) or twips. */
    public int getLineSpacing() {
      return state.getLineSpacing();
    }

    /** Returns the line spacing rule of the first paragraph: 0 auto, 1 exact, 2 at least. */
    public int getLineSpacingRule() {
      return state.getLineSpacingRule();
    }

    /** Returns the paragraph style shared by the selected paragraphs, or null. */
    public String getStyleName() {
      return StyleNameResolver.getStyleName(ec.getSelectionStart(), ec.getSelectionEnd(), ec);
    }

    /**
     * Returns the outline level shared by the selected paragraphs: 0 to 8, -1 for body text, -2
     * when they differ.
     */
    public int getOutlineLevel() {
      XMLDocument doc = ec.getDocument();
      int level = -3;
      int offset = ec.getSelectionStart();
      do {
        Element p = doc.getParagraphElement(offset);
        Object v = p.getAttributes().getAttribute(ElementUtil.OUTLINE_LEVEL, AttributeKey.Option, AttributeValue.True);
        int l = v == null ? -1 : Integer.parseInt(v.toString());
        if (level != -3 && level != l) {
          return -2;
        }
        level = l;
        offset = p.getEndOffset();
      } while (offset < ec.getSelectionEnd());
      return level;
    }
  }

  /** The hyperlink fields at the start and the end of the selection. */
  public class Hyperlinks {

    private final List<ComplexField> links = new ArrayList<>();

    Hyperlinks() {
      XMLDocument doc = ec.getDocument();
      for (int offset : new int[] {ec.getSelectionStart(), ec.getSelectionEnd()}) {
        FieldRange r = ComplexField.getFieldRange(offset, doc);
        if (r == null) {
          continue;
        }
        try {
          Field f = Field.create(new FieldReference(r, doc), doc, null);
          if (f instanceof HyperlinkField && (links.isEmpty()
              || links.get(0).getPosition() != ((HyperlinkField) f).getPosition())) {
            links.add((HyperlinkField) f);
          }
        } catch (DocumentException e) {
          // not a field that can be read
        }
      }
    }

    /** Returns the first hyperlink, or null. */
    public ComplexField getFirstHyperlink() {
      return links.isEmpty() ? null : links.get(0);
    }

    /** Returns the number of hyperlinks, 0 to 2. */
    public int getHyperlinkCount() {
      return links.size();
    }
  }
}
