package com.tf.write.model.util;

import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.RevisionItem;
import com.tf.write.model.RevisionRange;
import com.tf.write.model.RevisionType;
import com.tf.write.model.Style;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.XMLDocument;
import java.util.ArrayList;
import java.util.List;

/**
 * Questions about a leaf of the document tree: its kind and the revision it is part of.
 */
public final class ElementChecks {

  private ElementChecks() {
  }

  /** Returns whether a leaf is part of an insertion or deletion or has a formatting change. */
  public static boolean hasRevision(Element e) {
    return e != null && getRevisionRange(e) != null;
  }

  /**
   * Returns the revision a leaf is part of: its insertion or deletion, else the formatting
   * change of the leaf or of its paragraph; null when there is none.
   */
  public static RevisionRange getRevisionRange(Element e) {
    RevisionRange r = getEnclosingRevisionRange(e);
    if (r != null) {
      return r;
    }
    for (Element p = e; p != null; p = p.getParentElement()) {
      RevisionRange f = of(p, RevisionType.Formatting);
      if (f != null) {
        return f;
      }
    }
    return null;
  }

  /** Returns the insertion or deletion a leaf is part of, or null. */
  public static RevisionRange getEnclosingRevisionRange(Element e) {
    for (Element p = e.getParentElement(); p != null; p = p.getParentElement()) {
      if (p.getTag() == XML$Tag.ins || p.getTag() == XML$Tag.del) {
        return of(p, p.getTag() == XML$Tag.ins ? RevisionType.Insertion : RevisionType.Deletion);
      }
    }
    return null;
  }

  /** Returns the revision of a kind carried by an element, or null. */
  private static RevisionRange of(Element e, RevisionType type) {
    for (RevisionItem it : e.getDocument().getRevisionManager().getRevisions().getItems()) {
      if (it.revision == e && it.type == type) {
        return new RevisionRange(new ArrayList<>(List.of(it)));
      }
    }
    return null;
  }

  /** Returns whether a leaf is a field marker, field code or field result run. */
  public static boolean isFieldElement(Element e) {
    return own(e, ElementUtil.FIELD_MARKER) || own(e, ElementUtil.INSTRUCTION_TEXT) || own(e, ElementUtil.IN_FIELD);
  }

  /** Returns whether a leaf is an object: a picture, or a note or comment reference. */
  public static boolean isObjectElement(Element e) {
    XML$Tag t = e.getTag();
    return own(e, "#xml") || t == XML$Tag.FOOTNOTE || t == XML$Tag.ENDNOTE || t == XML$Tag.ANNOTATION && !e.isLeaf();
  }

  /** Returns whether a leaf holds markup rather than text: a field, an object or a marker. */
  public static boolean isSpecialType(Element e) {
    return e.getTag() != XML$Tag.RUN || isFieldElement(e) || isObjectElement(e);
  }

  /** Returns whether a leaf is a run of plain text. */
  public static boolean isTextElement(Element e) {
    return !isSpecialType(e);
  }

  /**
   * Returns properties that give a paragraph or run a style of a document (a built-in one, e.g.
   * "annotation text", joins the document's style sheet), empty when there is no style of that
   * name.
   */
  public static AttributeMap copyStyle(XMLDocument doc, String name) {
    Style style = doc.getStyleSheet().getStyle(name);
    AttributeMap a = new AttributeMap();
    if (style != null) {
      a.addAttribute("character".equals(style.getType()) ? ElementUtil.CHARACTER_STYLE : ElementUtil.STYLE, style);
    }
    return a;
  }

  private static boolean own(Element e, String key) {
    return e.getAttributes().getAttribute(key, AttributeKey.ItselfOrFinal, AttributeValue.False) != null;
  }
}
