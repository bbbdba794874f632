package com.tf.write.model;

import com.tf.write.util.XmlEscape;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes the model as a WordprocessingML 2003 document (the form {@link WordMLReader} reads),
 * or its main text as plain text.
 */
public final class WordMLWriter {

  private final XMLDocument doc;
  private final StringBuilder out = new StringBuilder();

  private WordMLWriter(XMLDocument doc) {
    this.doc = doc;
  }

  /**
   * Writes a document; the XML declaration names the writer's encoding.
   */
  public static void write(XMLDocument doc, Writer w) throws IOException {
    String enc = w instanceof OutputStreamWriter ? Charset.forName(((OutputStreamWriter) w).getEncoding()).name() : "UTF-8";
    WordMLWriter m = new WordMLWriter(doc);
    doc.readLock();
    try {
      m.document(enc);
    } finally {
      doc.readUnlock();
    }
    w.write(m.out.toString());
    w.flush();
  }

  /**
   * Writes the text of the main story, one line per paragraph, without markers and without the
   * other stories.
   */
  public static void writeText(XMLDocument doc, Writer w) throws IOException {
    StringBuilder sb = new StringBuilder();
    doc.readLock();
    try {
    for (Element leaf : XMLDocument.leaves(doc.root, new java.util.ArrayList<>())) {
      if (leaf.getTag() == XML$Tag.RUN && doc.getStoryType(leaf.start) == StoryType.MAIN_DOCUMENT
          && !leaf.attributes.map.containsKey(ElementUtil.FIELD_MARKER) && !leaf.attributes.map.containsKey(ElementUtil.INSTRUCTION_TEXT)
          && !leaf.attributes.map.containsKey("#xml") && !(leaf.parent.getTag() == XML$Tag.del)) {
        sb.append(doc.text, leaf.start, leaf.end);
      }
    }
    } finally {
      doc.readUnlock();
    }
    sb.setLength(Math.max(0, sb.length() - 1));
    w.write(sb.toString().replace("\n", System.lineSeparator()));
    w.flush();
  }

  private void document(String encoding) {
    out.append("<?xml version=\"1.0\" encoding=\"").append(encoding).append("\" standalone=\"yes\"?>\n")
        .append("<?mso-application progid=\"Word.Document\"?>\n")
        .append("<w:wordDocument xmlns:w=\"").append(XML.W).append("\" xmlns:wx=\"").append(XML.WX)
        .append("\" xmlns:aml=\"").append(XML.AML).append("\" xmlns:o=\"urn:schemas-microsoft-com:office:office\" xml:space=\"preserve\">");
    StringBuilder props = new StringBuilder();
    for (Map.Entry<Object, Object> e : doc.properties.map.entrySet()) {
      if (e.getKey() instanceof String && ((String) e.getKey()).startsWith("o:")) {
        props.append('<').append(e.getKey()).append('>').append(XmlEscape.escape(String.valueOf(e.getValue()))).append("</").append(e.getKey()).append('>');
      }
    }
    if (props.length() > 0) {
      out.append("<o:DocumentProperties>").append(props).append("</o:DocumentProperties>");
    }
    StyleSheet ss = doc.styleSheet;
    if (!ss.lists.isEmpty()) {
      out.append("<w:lists>");
      for (ListDefinition d : ss.listDefinitions.values()) {
        out.append("<w:listDef w:listDefId=\"").append(XmlEscape.escape(d.definitionId)).append("\">");
        for (int i = 0; i < 9; i++) {
          out.append("<w:lvl w:ilvl=\"").append(i).append("\">");
          props(tree(d.getLevel(i).getProperties(), null));
          out.append("</w:lvl>");
        }
        out.append("</w:listDef>");
      }
      for (ListDefinition l : ss.lists.values()) {
        out.append("<w:list w:ilfo=\"").append(l.id).append("\"><w:ilst w:val=\"").append(XmlEscape.escape(l.definitionId)).append("\"/></w:list>");
      }
      out.append("</w:lists>");
    }
    out.append("<w:styles>");
    for (Style s : ss.styles) {
      out.append("<w:style w:type=\"").append(XmlEscape.escape(s.type)).append("\" w:styleId=\"").append(XmlEscape.escape(s.id)).append('"');
      if (s.id.equals(ss.defaultParagraphStyle) || s.id.equals(ss.defaultCharacterStyle)) {
        out.append(" w:default=\"on\"");
      }
      out.append("><w:name w:val=\"").append(XmlEscape.escape(s.name)).append("\"/>");
      if (s.basedOn != null) {
        out.append("<w:basedOn w:val=\"").append(XmlEscape.escape(s.basedOn)).append("\"/>");
      }
      Node t = tree(s, null);
      Map<String, Node> parts = new LinkedHashMap<>();
      for (String k : new String[] {"w:rPr", "w:tblPr", "w:trPr", "w:tcPr"}) {
        Node part = t.kids.remove(k);
        if (part != null) {
          parts.put(k, part);
        }
      }
      container("w:pPr", t);
      for (Map.Entry<String, Node> e : parts.entrySet()) {
        container(e.getKey(), e.getValue());
      }
      out.append("</w:style>");
    }
    out.append("</w:styles>");
    container("w:docPr", tree(doc.properties, null));
    out.append("<w:body>");
    for (Element e : doc.root.children) {
      block(e);
    }
    out.append("</w:body></w:wordDocument>");
  }

  /** A property element rebuilt from attribute keys. */
  private static final class Node {
    final Map<String, String> attrs = new LinkedHashMap<>();
    final Map<String, Node> kids = new LinkedHashMap<>();
  }

  /**
   * Rebuilds property elements from the String keys of a set (those under a prefix, without
   * it, when the prefix is not null).
   */
  private static Node tree(AttributeMap a, String prefix) {
    Node top = new Node();
    for (Map.Entry<Object, Object> e : a.map.entrySet()) {
      if (!(e.getKey() instanceof String) || e.getKey().equals(ElementUtil.TAG) || e.getKey().equals(ElementUtil.FIELD_MARKER)
          || e.getKey().equals(ElementUtil.INSTRUCTION_TEXT) || ((String) e.getKey()).startsWith("#")
          || !((String) e.getKey()).contains(":") || ((String) e.getKey()).startsWith("o:") || prefix != null && !((String) e.getKey()).startsWith(prefix)
          || prefix == null && ((String) e.getKey()).startsWith("w:tblGrid/")) {
        continue;
      }
      String key = prefix == null ? (String) e.getKey() : ((String) e.getKey()).substring(prefix.length());
      int at = key.indexOf('@', key.lastIndexOf('/') + 1);
      String path = at < 0 ? key : key.substring(0, at);
      Node n = top;
      for (String seg : path.split("/")) {
        n = n.kids.computeIfAbsent(seg, k -> new Node());
      }
      String name = path.substring(path.lastIndexOf('/') + 1);
      Object v = e.getValue();
      n.attrs.put(at < 0 ? name.substring(0, name.indexOf(':')) + ":val" : key.substring(at + 1),
          v instanceof Boolean ? ((Boolean) v ? "on" : "off") : String.valueOf(v));
    }
    return top;
  }

  /** Writes the children of a property tree. */
  private void props(Node t) {
    for (Map.Entry<String, Node> e : t.kids.entrySet()) {
      String name = e.getKey().replaceAll("\\[\\d+\\]$", "");
      out.append('<').append(name);
      Node n = e.getValue();
      for (Map.Entry<String, String> a : n.attrs.entrySet()) {
        if (!(n.attrs.size() == 1 && a.getValue().equals("on") && a.getKey().endsWith(":val") && n.kids.isEmpty())) {
          out.append(' ').append(a.getKey()).append("=\"").append(XmlEscape.escape(a.getValue())).append('"');
        }
      }
      if (n.kids.isEmpty()) {
        out.append("/>");
      } else {
        out.append('>');
        props(n);
        out.append("</").append(name).append('>');
      }
    }
  }

  /** The schema order of the properties of the containers whose order Word checks. */
  private static final Map<String, List<String>> ORDER = Map.of(
      "w:rPr", List.of("rStyle", "rFonts", "b", "b-cs", "i", "i-cs", "caps", "smallCaps", "strike", "dstrike", "outline",
          "shadow", "emboss", "imprint", "noProof", "snapToGrid", "vanish", "webHidden", "color", "spacing", "w", "kern",
          "position", "sz", "sz-cs", "highlight", "u", "effect", "bdr", "shd", "fitText", "vertAlign", "rtl", "cs", "em",
          "lang", "asianLayout", "specVanish"),
      "w:pPr", List.of("pStyle", "keepNext", "keepLines", "pageBreakBefore", "framePr", "widowControl", "listPr",
          "supressLineNumbers", "pBdr", "shd", "tabs", "suppressAutoHyphens", "kinsoku", "wordWrap", "overflowPunct",
          "topLinePunct", "autoSpaceDE", "autoSpaceDN", "bidi", "adjustRightInd", "snapToGrid", "spacing", "ind", "jc",
          "textDirection", "textAlignment", "outlineLvl", "rPr"),
      "w:sectPr", List.of("hdr", "ftr", "footnotePr", "endnotePr", "type", "pgSz", "pgMar", "paperSrc", "pgBorders",
          "lnNumType", "pgNumType", "cols", "formProt", "vAlign", "noEndnote", "titlePg", "textFlow", "bidi",
          "rtlGutter", "docGrid"));

  /** Returns a property tree with its children in the schema order of a container. */
  private static Node ordered(String container, Node t) {
    List<String> order = ORDER.getOrDefault(container, List.of());
    List<Map.Entry<String, Node>> kids = new ArrayList<>(t.kids.entrySet());
    kids.sort(Comparator.comparingInt(e -> {
      int i = order.indexOf(e.getKey().replaceAll("^w:|\\[\\d+\\]$", ""));
      return i < 0 ? order.size() : i;
    }));
    Node n = new Node();
    for (Map.Entry<String, Node> e : kids) {
      n.kids.put(e.getKey(), e.getValue());
    }
    return n;
  }

  /** Writes a property container unless it is empty. */
  private void container(String name, Node t) {
    if (!t.kids.isEmpty()) {
      out.append('<').append(name).append('>');
      props(ordered(name, t));
      out.append("</").append(name).append('>');
    }
  }

  private void open(String name, AttributeMap a) {
    out.append('<').append(name);
    for (Map.Entry<Object, Object> e : a.map.entrySet()) {
      if (e.getKey() instanceof String && ((String) e.getKey()).contains(":")) {
        out.append(' ').append(e.getKey()).append("=\"").append(XmlEscape.escape(String.valueOf(e.getValue()))).append('"');
      }
    }
    out.append('>');
  }

  private void block(Element e) {
    XML$Tag t = e.getTag();
    if (t == XML$Tag.SECTION) {
      out.append("<wx:sect>");
      for (Element c : e.children) {
        if (c.getTag() != XML$Tag.HEADER && c.getTag() != XML$Tag.FOOTER) {
          block(c);
        }
      }
      out.append("<w:sectPr>");
      for (Element c : e.children) {
        if (c.getTag() == XML$Tag.HEADER || c.getTag() == XML$Tag.FOOTER) {
          block(c);
        }
      }
      props(ordered("w:sectPr", tree(e.attributes, null)));
      out.append("</w:sectPr></wx:sect>");
    } else if (t == XML$Tag.PARAGRAPH) {
      out.append("<w:p>");
      container("w:pPr", tree(e.attributes, null));
      inline(e, false);
      out.append("</w:p>");
    } else if (t == XML$Tag.TABLE || t == XML$Tag.ROW || t == XML$Tag.CELL) {
      out.append('<').append(e.getName()).append('>');
      container(t == XML$Tag.TABLE ? "w:tblPr" : t == XML$Tag.ROW ? "w:trPr" : "w:tcPr", tree(e.attributes, null));
      if (t == XML$Tag.TABLE) {
        container("w:tblGrid", tree(e.attributes, "w:tblGrid/"));
      }
      for (Element c : e.children) {
        block(c);
      }
      out.append("</").append(e.getName()).append('>');
    } else {
      open(e.getName(), e.attributes);
      for (Element c : e.children) {
        block(c);
      }
      out.append("</").append(e.getName()).append('>');
    }
  }

  private void inline(Element p, boolean deleted) {
    for (Element e : p.children) {
      XML$Tag t = e.getTag();
      if (t == XML$Tag.RUN) {
        run(e, deleted);
      } else if (t == XML$Tag.FOOTNOTE || t == XML$Tag.ENDNOTE) {
        out.append("<w:r>");
        container("w:rPr", tree(e.attributes, null));
        out.append('<').append(e.getName()).append('>');
        for (Element c : e.children) {
          block(c);
        }
        out.append("</").append(e.getName()).append("></w:r>");
      } else if (t == XML$Tag.ANNOTATION && !e.children.isEmpty()) {
        out.append("<w:r>");
        open("aml:annotation", e.attributes);
        out.append("<aml:content>");
        for (Element c : e.children) {
          block(c);
        }
        out.append("</aml:content></aml:annotation></w:r>");
      } else if (t == XML$Tag.ANNOTATION) {
        open("aml:annotation", e.attributes);
        out.setLength(out.length() - 1);
        out.append("/>");
      } else if (t == XML$Tag.ins || t == XML$Tag.del) {
        open("aml:annotation", e.attributes);
        out.append("<aml:content>");
        inline(e, t == XML$Tag.del);
        out.append("</aml:content></aml:annotation>");
      } else {
        open(e.getName(), e.attributes);
        inline(e, deleted);
        out.append("</").append(e.getName()).append('>');
      }
    }
  }

  private void run(Element r, boolean deleted) {
    String s = doc.text.substring(r.start, r.end).replace("\n", "");
    if (s.isEmpty()) {
      return;
    }
    out.append("<w:r>");
    container("w:rPr", tree(r.attributes, null));
    Map<Object, Object> a = r.attributes.map;
    if (a.containsKey(ElementUtil.FIELD_MARKER)) {
      int type = ((FieldMarker) a.get(ElementUtil.FIELD_MARKER)).getType();
      out.append("<w:fldChar w:fldCharType=\"").append(type == 0 ? "begin" : type == 1 ? "separate" : "end").append("\"/>");
    } else if (a.containsKey(ElementUtil.INSTRUCTION_TEXT)) {
      out.append("<w:instrText>").append(XmlEscape.escape(s)).append("</w:instrText>");
    } else if (a.containsKey("#xml")) {
      out.append(a.get("#xml"));
    } else {
      String tag = deleted ? "w:delText" : "w:t";
      StringBuilder t = new StringBuilder();
      for (char c : s.toCharArray()) {
        String special = c == '\t' ? "<w:tab/>" : c == '\f' ? "<w:br w:type=\"page\"/>" : c == '\u000e' ? "<w:br w:type=\"column\"/>"
            : c == '\u000b' ? "<w:br/>" : null;
        if (special == null) {
          t.append(c);
          continue;
        }
        if (t.length() > 0) {
          out.append('<').append(tag).append('>').append(XmlEscape.escape(t.toString())).append("</").append(tag).append('>');
          t.setLength(0);
        }
        out.append(special);
      }
      if (t.length() > 0) {
        out.append('<').append(tag).append('>').append(XmlEscape.escape(t.toString())).append("</").append(tag).append('>');
      }
    }
    out.append("</w:r>");
  }
}
