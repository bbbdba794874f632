package com.tf.write.model;

import com.tf.write.util.XmlEscape;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Reads WordprocessingML 2003 documents and fragments, and plain text, into the model.
 * Names are read with their prefixes (w:, wx:, aml:) and no namespace processing, so fragments
 * without xmlns declarations parse too. Properties (w:pPr, w:rPr, w:sectPr, w:tblPr ...) become
 * attribute keys: "w:jc" for the w:val of w:jc, "w:ind@w:left" for another attribute, "on" for
 * an empty element, "w:tabs/w:tab[2]@w:pos" for nested and repeated elements.
 */
public final class WordMLReader {

  private final XMLDocument doc = new XMLDocument();
  private boolean inline;
  /** The fields open at the point read: whether each is past its separator. */
  private final java.util.Deque<Boolean> fields = new java.util.ArrayDeque<>();

  private WordMLReader() {
    doc.text.setLength(0);
    doc.root.children.clear();
  }

  /**
   * Reads a w:wordDocument.
   */
  public static XMLDocument read(InputStream in) throws IOException {
    WordMLReader r = new WordMLReader();
    Node top = parse(in);
    StyleSheet ss = r.doc.styleSheet;
    Map<String, ListDefinition> defs = ss.listDefinitions;
    for (Node n = top.getFirstChild(); n != null; n = n.getNextSibling()) {
      switch (n.getNodeName()) {
        case "w:styles":
          r.readStyles(n);
          break;
        case "w:lists":
          for (Node l = n.getFirstChild(); l != null; l = l.getNextSibling()) {
            if (l.getNodeName().equals("w:listDef")) {
              ListDefinition d = new ListDefinition(-1, attr(l, "w:listDefId"));
              for (Node v = l.getFirstChild(); v != null; v = v.getNextSibling()) {
                if (v.getNodeName().equals("w:lvl")) {
                  flatten(v, "", d.getLevel(ElementUtil.toInt(attr(v, "w:ilvl"), 0)).getProperties());
                }
              }
              defs.put(d.definitionId, d);
            } else if (l.getNodeName().equals("w:list")) {
              ListDefinition d = new ListDefinition(ElementUtil.toInt(attr(l, "w:ilfo"), 0), attr(child(l, "w:ilst"), "w:val"));
              ListDefinition def = defs.get(d.definitionId);
              if (def != null) {
                System.arraycopy(def.levels, 0, d.levels, 0, 9);
              }
              ss.addList(d);
            }
          }
          break;
        case "o:DocumentProperties":
          for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c.getNodeType() == Node.ELEMENT_NODE) {
              r.doc.properties.map.put(c.getNodeName(), c.getTextContent());
            }
          }
          break;
        case "w:docPr":
          flatten(n, "", r.doc.properties);
          break;
        case "w:body":
          Element sect = new Element(r.doc, XML$Tag.SECTION, null);
          r.doc.root.add(0, sect);
          r.blocks(n, sect);
          for (Element e : new java.util.ArrayList<>(sect.children)) {
            if (e.getTag() == XML$Tag.SECTION) {
              sect.children.remove(e);
              r.doc.root.add(r.doc.root.children.size(), e);
            }
          }
          if (sect.children.isEmpty()) {
            r.doc.root.children.remove(sect);
          }
          break;
        default:
      }
    }
    if (r.doc.text.length() == 0) {
      Element sect = r.doc.root.children.isEmpty() ? r.add(r.doc.root, XML$Tag.SECTION, null) : r.doc.root.children.get(0);
      r.leaf(r.add(sect, XML$Tag.PARAGRAPH, null), XML$Tag.RUN, null, "\n");
    }
    XMLDocument.fix(r.doc.root);
    return r.doc;
  }

  /**
   * Parses a fragment built by the dialogs: <code>&lt;w:p&gt;&lt;?StartFragment?&gt;runs...</code>
   * gives one paragraph whose runs are to be inserted inline, any other wrapper (wx:sect,
   * wx:pBdrGroup, none) gives whole paragraphs.
   *
   * @return the parsed paragraphs; {@link #isInline(XMLDocument)} tells the two kinds apart
   */
  static XMLDocument parseFragment(byte[] data) throws IOException {
    String s = new String(data, StandardCharsets.UTF_8).replaceFirst("^\\s*<\\?xml[^>]*\\?>", "");
    Node top = parse(new ByteArrayInputStream(("<wx:fragment>" + s + "</wx:fragment>").getBytes(StandardCharsets.UTF_8)));
    WordMLReader r = new WordMLReader();
    r.doc.styleSheet.addsBuiltIns = false;
    Element sect = new Element(r.doc, XML$Tag.SECTION, null);
    r.doc.root.add(0, sect);
    Node first = top.getFirstChild();
    while (first != null && first.getNodeType() != Node.ELEMENT_NODE) {
      first = first.getNextSibling();
    }
    if (first != null && first.getNodeName().equals("w:p") && first.getNextSibling() == null) {
      r.inline = true;
    }
    r.blocks(top, sect);
    for (Element e : new java.util.ArrayList<>(sect.children)) {
      if (e.getTag() == XML$Tag.SECTION) {
        int i = sect.children.indexOf(e);
        sect.children.remove(i);
        for (Element c : e.children) {
          sect.add(i++, c);
        }
      }
    }
    XMLDocument.fix(r.doc.root);
    r.doc.putProperty(WordMLReader.class, r.inline);
    return r.doc;
  }

  /** Returns whether a parsed fragment holds runs to insert into the current paragraph. */
  static boolean isInline(XMLDocument fragment) {
    return Boolean.TRUE.equals(fragment.getProperty(WordMLReader.class));
  }

  /**
   * Reads plain text: one paragraph per line.
   */
  public static XMLDocument readText(InputStream in, Charset charset) throws IOException {
    XMLDocument d = new XMLDocument();
    String s = new String(in.readAllBytes(), charset).replace("\r\n", "\n").replace('\r', '\n');
    try {
      d.insertString(0, s.endsWith("\n") ? s.substring(0, s.length() - 1) : s, null);
    } catch (DocumentException e) {
      throw new IOException(e);
    }
    d.setModified(false);
    return d;
  }

  private static Node parse(InputStream in) throws IOException {
    try {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      f.setNamespaceAware(false);
      f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
      f.setFeature("http://xml.org/sax/features/external-general-entities", false);
      f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      f.setXIncludeAware(false);
      return f.newDocumentBuilder().parse(in).getDocumentElement();
    } catch (javax.xml.parsers.ParserConfigurationException | org.xml.sax.SAXException e) {
      throw new IOException(e);
    }
  }

  private static String attr(Node n, String name) {
    Node a = n == null ? null : n.getAttributes().getNamedItem(name);
    return a == null ? null : a.getNodeValue();
  }

  private static Node child(Node n, String name) {
    for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
      if (c.getNodeName().equals(name)) {
        return c;
      }
    }
    return null;
  }

  /**
   * Turns the child elements of a property container into attribute keys under a prefix.
   */
  static void flatten(Node container, String prefix, AttributeMap into) {
    Map<String, Integer> seen = new HashMap<>();
    for (Node c = container.getFirstChild(); c != null; c = c.getNextSibling()) {
      String name = c.getNodeName();
      if (c.getNodeType() != Node.ELEMENT_NODE || prefix.isEmpty() && name.equals("w:sectPr")) {
        continue;
      }
      int k = seen.merge(name, 1, Integer::sum);
      String base = prefix + name + (k > 1 ? "[" + k + "]" : "");
      NamedNodeMap as = c.getAttributes();
      boolean nested = false;
      for (Node g = c.getFirstChild(); g != null; g = g.getNextSibling()) {
        nested |= g.getNodeType() == Node.ELEMENT_NODE;
      }
      if (as.getLength() == 0 && !nested) {
        into.map.put(base, "on");
      }
      for (int i = 0; i < as.getLength(); i++) {
        String an = as.item(i).getNodeName();
        into.map.put(an.endsWith(":val") ? base : base + "@" + an, as.item(i).getNodeValue());
      }
      if (nested) {
        flatten(c, base + "/", into);
      }
    }
  }

  /** Copies the XML attributes of a node. */
  private static AttributeMap attributes(Node n) {
    AttributeMap a = new AttributeMap();
    NamedNodeMap as = n.getAttributes();
    for (int i = 0; i < as.getLength(); i++) {
      a.map.put(as.item(i).getNodeName(), as.item(i).getNodeValue());
    }
    return a;
  }

  /**
   * Reads the styles (w:styles) of a w:wordDocument, e.g. a style sheet to link, into a style
   * sheet of their own; null when it has none.
   */
  public static StyleSheet readStyleSheet(InputStream in) throws IOException {
    WordMLReader r = new WordMLReader();
    Node styles = child(parse(in), "w:styles");
    if (styles == null || child(styles, "w:style") == null) {
      return null;
    }
    r.doc.styleSheet.styles.clear();
    r.readStyles(styles);
    return r.doc.styleSheet;
  }

  private void readStyles(Node styles) {
    for (Node s = styles.getFirstChild(); s != null; s = s.getNextSibling()) {
      if (s.getNodeName().equals("w:style")) {
        readStyle(s);
      }
    }
  }

  private void readStyle(Node s) {
    Style st = new Style(doc.styleSheet, attr(s, "w:styleId"), attr(child(s, "w:name"), "w:val"), attr(s, "w:type"));
    st.basedOn = attr(child(s, "w:basedOn"), "w:val");
    for (Node c = s.getFirstChild(); c != null; c = c.getNextSibling()) {
      String n = c.getNodeName();
      if (n.equals("w:pPr")) {
        flatten(c, "", st);
      } else if (n.equals("w:rPr") || n.equals("w:tblPr") || n.equals("w:trPr") || n.equals("w:tcPr")) {
        flatten(c, n + "/", st);
      }
    }
    doc.styleSheet.add(st);
    if ("on".equals(attr(s, "w:default"))) {
      if ("paragraph".equals(st.type)) {
        doc.styleSheet.defaultParagraphStyle = st.id;
      } else if ("character".equals(st.type)) {
        doc.styleSheet.defaultCharacterStyle = st.id;
      }
    }
  }

  /** Adds an element as the last child of another. */
  private Element add(Element parent, XML$Tag tag, AttributeMap2 a) {
    Element e = Element.create(doc, tag, a);
    e.start = e.end = doc.text.length();
    parent.add(parent.children.size(), e);
    return e;
  }

  /** Flags a run inside a field, and inside its result. */
  private void fieldFlags(Element run) {
    if (!fields.isEmpty()) {
      run.attributes.map.put(ElementUtil.IN_FIELD, Boolean.TRUE);
      if (fields.peek() && !run.attributes.map.containsKey(ElementUtil.FIELD_MARKER)) {
        run.attributes.map.put(ElementUtil.FIELD_RESULT, Boolean.TRUE);
      }
    }
  }

  /** Appends text to the document as a new leaf. */
  private void leaf(Element parent, XML$Tag tag, AttributeMap2 a, String s) {
    Element e = add(parent, tag, a);
    if (tag == XML$Tag.RUN) {
      fieldFlags(e);
    }
    doc.text.append(s);
    e.end = doc.text.length();
  }

  /**
   * Reads block content (paragraphs, tables, sections) into an element.
   */
  private void blocks(Node n, Element into) {
    Element body = into;
    for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
      switch (c.getNodeName()) {
        case "w:p":
          paragraph(c, into);
          // Without wx:sect wrappers a paragraph's w:sectPr ends its section: the next one follows.
          if (n.getNodeName().equals("w:body") && child(c, "w:pPr") != null && child(child(c, "w:pPr"), "w:sectPr") != null) {
            into = add(body, XML$Tag.SECTION, null);
          }
          break;
        case "w:tbl":
          AttributeMap ta = new AttributeMap();
          Node pr = child(c, "w:tblPr");
          if (pr != null) {
            flatten(pr, "", ta);
          }
          Node grid = child(c, "w:tblGrid");
          if (grid != null) {
            flatten(grid, "w:tblGrid/", ta);
          }
          Element t = add(into, XML$Tag.TABLE, ta);
          for (Node row = c.getFirstChild(); row != null; row = row.getNextSibling()) {
            if (row.getNodeName().equals("w:tr")) {
              Element tr = add(t, XML$Tag.ROW, props(row, "w:trPr"));
              for (Node cell = row.getFirstChild(); cell != null; cell = cell.getNextSibling()) {
                if (cell.getNodeName().equals("w:tc")) {
                  blocks(cell, add(tr, XML$Tag.CELL, props(cell, "w:tcPr")));
                }
              }
            }
          }
          break;
        case "wx:sect":
          blocks(c, add(into, XML$Tag.SECTION, null));
          break;
        case "w:sectPr":
          section(c, into);
          break;
        case "wx:sub-section":
        case "wx:pBdrGroup":
        case "aml:content":
          blocks(c, into);
          break;
        default:
      }
    }
  }

  /** Replaces the style ids of a set by the styles of the document. */
  private AttributeMap styles(AttributeMap a) {
    for (String k : new String[] {ElementUtil.STYLE, ElementUtil.CHARACTER_STYLE}) {
      Style st = a.map.get(k) == null ? null : doc.styleSheet.getStyleById(a.map.get(k).toString());
      if (st != null) {
        a.map.put(k, st);
      }
    }
    return a;
  }

  private static AttributeMap props(Node n, String name) {
    AttributeMap a = new AttributeMap();
    Node pr = child(n, name);
    if (pr != null) {
      flatten(pr, "", a);
    }
    return a;
  }

  /**
   * Reads a w:sectPr into the enclosing section: its properties become the section's attributes,
   * its headers and footers the section's last children.
   */
  private void section(Node sectPr, Element into) {
    Element s = into;
    while (s.getTag() != XML$Tag.SECTION) {
      s = s.parent;
    }
    flatten(sectPr, "", s.attributes);
    s.attributes.map.keySet().removeIf(k -> k.toString().startsWith("w:hdr") || k.toString().startsWith("w:ftr"));
    for (Node c = sectPr.getFirstChild(); c != null; c = c.getNextSibling()) {
      if (c.getNodeName().equals("w:hdr") || c.getNodeName().equals("w:ftr")) {
        blocks(c, add(s, c.getNodeName().equals("w:hdr") ? XML$Tag.HEADER : XML$Tag.FOOTER, attributes(c)));
      }
    }
  }

  private void paragraph(Node p, Element into) {
    Node pPr = child(p, "w:pPr");
    AttributeMap a = new AttributeMap();
    if (pPr != null) {
      flatten(pPr, "", a);
    }
    Element para = add(into, XML$Tag.PARAGRAPH, styles(a));
    inline(p, para);
    Element last = para.children.isEmpty() ? null : para.children.get(para.children.size() - 1);
    if (last != null && last.getTag() == XML$Tag.RUN && last.end == doc.text.length()
        && !last.attributes.map.containsKey(ElementUtil.FIELD_MARKER) && !last.attributes.map.containsKey(ElementUtil.INSTRUCTION_TEXT)
        && !last.attributes.map.containsKey("#xml")) {
      doc.text.append('\n');
      last.end++;
    } else {
      leaf(para, XML$Tag.RUN, null, "\n");
    }
    if (pPr != null && child(pPr, "w:sectPr") != null) {
      section(child(pPr, "w:sectPr"), into);
    }
  }

  /** Reads the content of a paragraph or of an inline container. */
  private void inline(Node n, Element into) {
    for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
      String name = c.getNodeName();
      if (name.equals("w:r")) {
        run(c, into);
      } else if (name.equals("aml:annotation")) {
        String type = String.valueOf(attr(c, "w:type"));
        if (type.equals("Word.Insertion") || type.equals("Word.Deletion")) {
          Element e = add(into, type.equals("Word.Insertion") ? XML$Tag.ins : XML$Tag.del, attributes(c));
          Node content = child(c, "aml:content");
          if (content != null) {
            inline(content, e);
          }
        } else {
          leaf(into, XML$Tag.ANNOTATION, attributes(c), new String(XMLDocument.MARKER_CHARS));
        }
      } else if (c.getNodeType() == Node.ELEMENT_NODE && XML$Tag.forName(name) != null && !name.equals("w:pPr")) {
        inline(c, add(into, XML$Tag.forName(name), attributes(c)));
      }
    }
  }

  private void run(Node r, Element into) {
    AttributeMap a = styles(props(r, "w:rPr"));
    Element cur = null;
    for (Node c = r.getFirstChild(); c != null; c = c.getNextSibling()) {
      String name = c.getNodeName();
      String s = null;
      AttributeMap own = a;
      switch (name) {
        case "w:t":
        case "w:delText":
          s = c.getTextContent();
          break;
        case "w:tab":
          s = "\t";
          break;
        case "w:br":
          String t = String.valueOf(attr(c, "w:type"));
          s = t.equals("page") ? "\f" : t.equals("column") ? "\u000e" : "\u000b";
          break;
        case "w:instrText":
          own = a.copy();
          own.map.put(ElementUtil.INSTRUCTION_TEXT, Boolean.TRUE);
          leaf(into, XML$Tag.RUN, own, c.getTextContent());
          cur = null;
          continue;
        case "w:fldChar":
          String ft = attr(c, "w:fldCharType");
          FieldMarker m = new FieldMarker();
          m.setType("begin".equals(ft) ? 0 : "separate".equals(ft) ? 1 : 2);
          if (m.getType() == 0) {
            fields.push(false);
          }
          own = a.copy();
          own.map.put(ElementUtil.FIELD_MARKER, m);
          leaf(into, XML$Tag.RUN, own, new String(m.getType() == 0 ? XMLDocument.FIELD_BEGIN_CHARS
              : m.getType() == 1 ? XMLDocument.FIELD_SEPARATOR_CHARS : XMLDocument.FIELD_END_CHARS));
          if (m.getType() == 1 && !fields.isEmpty()) {
            fields.pop();
            fields.push(true);
          } else if (m.getType() == 2 && !fields.isEmpty()) {
            fields.pop();
          }
          cur = null;
          continue;
        case "w:footnote":
        case "w:endnote":
          blocks(c, add(into, name.equals("w:footnote") ? XML$Tag.FOOTNOTE : XML$Tag.ENDNOTE, a));
          cur = null;
          continue;
        case "aml:annotation":
          Element comment = add(into, XML$Tag.ANNOTATION, attributes(c));
          Node content = child(c, "aml:content");
          if (content != null) {
            blocks(content, comment);
          }
          cur = null;
          continue;
        case "w:pict":
          own = a.copy();
          own.map.put("#xml", xml(c));
          Node bin = child(c, "w:binData");
          java.awt.image.BufferedImage image = null;
          try {
            image = bin == null ? null : javax.imageio.ImageIO.read(new ByteArrayInputStream(java.util.Base64.getMimeDecoder().decode(bin.getTextContent().trim())));
          } catch (IOException | IllegalArgumentException e) {
            // kept as markup only
          }
          if (image != null) {
            own.map.put(ElementUtil.PICTURE_INDEX, doc.getDrawingStore().getBlipStore().add(image));
            ElementUtil.applyDrawingShape(own, new com.tf.drawing.DrawingShape(0, 75, null, image)); // a picture frame
          }
          leaf(into, XML$Tag.RUN, own, "\ufffc");
          cur = null;
          continue;
        default:
          continue;
      }
      s = s.replace('\n', ' ');
      if (cur == null) {
        cur = add(into, XML$Tag.RUN, a);
        fieldFlags(cur);
      }
      doc.text.append(s);
      cur.end = doc.text.length();
    }
  }

  /** Returns the markup of an element, kept for writing it back unchanged. */
  private static String xml(Node n) {
    if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
      return XmlEscape.escape(n.getNodeValue());
    }
    if (n.getNodeType() != Node.ELEMENT_NODE) {
      return "";
    }
    StringBuilder sb = new StringBuilder("<").append(n.getNodeName());
    NamedNodeMap as = n.getAttributes();
    for (int i = 0; i < as.getLength(); i++) {
      sb.append(' ').append(as.item(i).getNodeName()).append("=\"").append(XmlEscape.escape(as.item(i).getNodeValue())).append('"');
    }
    sb.append('>');
    for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
      sb.append(xml(c));
    }
    return sb.append("</").append(n.getNodeName()).append('>').toString();
  }
}
