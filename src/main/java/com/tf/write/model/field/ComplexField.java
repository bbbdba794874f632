package com.tf.write.model.field;

import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.DocumentException;
import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.FieldMarker;
import com.tf.write.model.ListUtil;
import com.tf.write.model.RootView;
import com.tf.write.model.Style;
import com.tf.write.model.StyleProperty;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.XMLDocument;
import com.tf.write.viewer.ui.control.ruler.TabLeader;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A field of a document: its name, arguments and switches read from its instruction, the offsets
 * of its markers, and the computation of its result, which {@link #update} writes between its
 * separator and end markers (adding a separator when it has none).
 */
public class ComplexField extends Field {

  /** The result of a reference to a bookmark that does not exist. */
  public static final String REFERENCE_ERROR = "Error! Reference source not found.";
  /** The result of a bookmark name in a formula or PAGEREF that does not exist. */
  public static final String BOOKMARK_ERROR = "Error! Bookmark not defined.";

  private static final String[][] PROPERTIES = {{"AUTHOR", "o:Author"}, {"TITLE", "o:Title"},
      {"SUBJECT", "o:Subject"}, {"KEYWORDS", "o:Keywords"}, {"COMMENTS", "o:Description"},
      {"LASTSAVEDBY", "o:LastAuthor"}, {"REVNUM", "o:Revision"}, {"TEMPLATE", "o:Template"},
      {"CREATEDATE", "o:Created"}, {"SAVEDATE", "o:LastSaved"}, {"PRINTDATE", "o:LastPrinted"},
      {"EDITTIME", "o:TotalTime"}};
  private static final String SENTENCE = "The quick brown fox jumps over the lazy dog.";
  /** The DOCPROPERTY names, other than the document's own properties, computed as another field. */
  private static final String[][] DOC_PROPERTY_KINDS = {{"CHARACTERS", "NUMCHARS"}, {"WORDS", "NUMWORDS"},
      {"PAGES", "NUMPAGES"}, {"CREATETIME", "CREATEDATE"}, {"LASTSAVEDTIME", "SAVEDATE"},
      {"LASTPRINTED", "PRINTDATE"}, {"REVISIONNUMBER", "REVNUM"}, {"TOTALEDITINGTIME", "EDITTIME"}};

  String name = "";
  final List<Field> arguments = new ArrayList<>();
  final Switches switches = new Switches();
  String code;
  FieldRange range;
  XMLDocument document;
  /** The level of each entry of the table of contents {@link #toc} built last. */
  private final List<Integer> tocLevels = new ArrayList<>();

  /** The switches of a field, in the order of the instruction. */
  public static class Switches extends ArrayList<FieldSwitch> {

    /** Returns whether the field has a switch. */
    public boolean hasSwitch(char c) {
      return getSwitch(c) != null;
    }

    /** Returns the first switch with a letter, or null. */
    public FieldSwitch getSwitch(char c) {
      for (FieldSwitch s : this) {
        if (s.name == c) {
          return s;
        }
      }
      return null;
    }
  }

  /**
   * Reads an instruction: the name (or "=" for a formula, whose expression is one argument), the
   * plain or quoted arguments, and the switches (\x, \* \# \@ formats); a switch takes the word
   * or quoted text after it as argument unless another switch follows.
   */
  static ComplexField parse(String code) {
    int i = skip(code, 0);
    int j = i;
    if (j < code.length() && code.charAt(j) == '=') {
      j++;
    } else {
      while (j < code.length() && !Character.isWhitespace(code.charAt(j)) && code.charAt(j) != '\\') {
        j++;
      }
    }
    String name = code.substring(i, j);
    String upper = name.toUpperCase(Locale.ROOT);
    ComplexField f = upper.equals("SEQ") ? new SequenceField() : upper.equals("HYPERLINK") ? new HyperlinkField() : new ComplexField();
    f.code = code;
    f.name = name;
    if (name.equals("=")) {
      int k = code.indexOf('\\', j);
      f.arguments.add(new FieldText(code.substring(j, k < 0 ? code.length() : k).trim()));
      j = k < 0 ? code.length() : k;
    }
    StringBuilder token = new StringBuilder();
    for (i = skip(code, j); i < code.length(); i = skip(code, i)) {
      if (code.charAt(i) == '\\' && i + 1 < code.length()) {
        char c = code.charAt(i + 1);
        i = skip(code, i + 2);
        Field arg = null;
        if (i < code.length() && code.charAt(i) != '\\') {
          i = token(code, i, token);
          arg = new FieldText(token.toString());
          arg.parent = f;
        }
        f.switches.add(c == '*' || c == '#' || c == '@' ? new FieldFormat(c, arg) : new FieldSwitch(c, arg));
      } else {
        i = token(code, i, token);
        FieldText arg = new FieldText(token.toString());
        arg.parent = f;
        f.arguments.add(arg);
      }
    }
    return f;
  }

  private static int skip(String s, int i) {
    while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
      i++;
    }
    return i;
  }

  /** Reads a word or a quoted text (with \" and \\ escapes) into a buffer; returns the offset after it. */
  private static int token(String s, int i, StringBuilder out) {
    out.setLength(0);
    if (s.charAt(i) == '"') {
      for (i++; i < s.length() && s.charAt(i) != '"'; i++) {
        if (s.charAt(i) == '\\' && i + 1 < s.length() && (s.charAt(i + 1) == '"' || s.charAt(i + 1) == '\\')) {
          i++;
        }
        out.append(s.charAt(i));
      }
      return i + 1;
    }
    for (; i < s.length() && !Character.isWhitespace(s.charAt(i)); i++) {
      out.append(s.charAt(i));
    }
    return i;
  }

  // ---------------------------------------------------------------- finders

  /** Returns the ranges of all fields of a document, in the order of their ends. */
  static List<FieldRange> getFieldRanges(XMLDocument doc) {
    List<FieldRange> out = new ArrayList<>();
    String s = text(doc);
    java.util.ArrayDeque<FieldRange> open = new java.util.ArrayDeque<>();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '\u0013') {
        open.push(new FieldRange(i, -1, -1));
      } else if (c == '\u0014' && !open.isEmpty() && open.peek().separator < 0) {
        open.peek().separator = i;
      } else if (c == '\u0015' && !open.isEmpty()) {
        FieldRange r = open.pop();
        r.end = i;
        out.add(r);
      }
    }
    return out;
  }

  private static String text(XMLDocument doc) {
    try {
      return doc.getText(0, doc.getLength());
    } catch (DocumentException e) {
      throw new FieldException(e.getMessage());
    }
  }

  /** Returns the innermost field holding an offset (its markers included), or null. */
  public static FieldRange getFieldRange(int offset, XMLDocument doc) {
    FieldRange in = null;
    for (FieldRange r : getFieldRanges(doc)) {
      if (r.start <= offset && offset <= r.end && (in == null || r.start > in.start)) {
        in = r;
      }
    }
    return in;
  }

  /** Returns whether an offset is inside a field. */
  public static boolean isInField(int offset, XMLDocument doc) {
    return getFieldRange(offset, doc) != null;
  }

  /** Returns the offset of the begin marker of the field at an offset, or -1. */
  public static int findFieldStart(ComplexField field, XMLDocument doc, int offset) {
    FieldRange r = getFieldRange(offset, doc);
    return r == null ? -1 : r.start;
  }

  /**
   * Returns the offset of the separator of the field beginning at an offset, or -1.
   *
   * @param level the nesting depth of the field
   */
  public static int findSeparatorOffset(int begin, XMLDocument doc, int level) {
    String s = text(doc);
    int depth = level;
    for (int i = begin; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '\u0013') {
        depth++;
      } else if (c == '\u0015' && --depth <= level) {
        return -1;
      } else if (c == '\u0014' && depth == level + 1) {
        return i;
      }
    }
    return -1;
  }

  // ---------------------------------------------------------------- accessors

  @Override
  public String getName() {
    return name;
  }

  /** Returns the plain arguments. */
  public List<Field> getArguments() {
    return arguments;
  }

  /** Returns the switches. */
  public Switches getSwitches() {
    return switches;
  }

  private FieldFormat format(char c) {
    FieldFormat first = null;
    for (FieldSwitch s : switches) {
      if (s.name == c && s.argument != null) {
        String a = s.argument.getName();
        if (c != '*' || !a.equalsIgnoreCase("MERGEFORMAT") && !a.equalsIgnoreCase("CHARFORMAT")) {
          return (FieldFormat) s;
        }
        first = first == null ? (FieldFormat) s : first;
      }
    }
    return first;
  }

  /** Returns the \* general format switch (the first that is not MERGEFORMAT or CHARFORMAT), or null. */
  public FieldFormat getFormatSwitch() {
    return format('*');
  }

  /** Returns the \# numeric picture switch, or null. */
  public FieldFormat getNumericFormat() {
    return format('#');
  }

  /** Returns the \@ date picture switch, or null. */
  public FieldFormat getDateFormat() {
    return format('@');
  }

  /** Returns the offset of the begin marker. */
  public int getPosition() {
    return range.start;
  }

  /** Returns the offset after the end marker. */
  public int getEndOffset() {
    return range.end + 1;
  }

  /** Returns the result shown in the document. */
  public String getText() {
    return range.separator < 0 ? "" : FieldText.getText(range.separator + 1, range.end, document);
  }

  @Override
  public String getText(EditContext ec, boolean codes) {
    return codes ? code : compute(ec == null ? null : ec.getTextUI().getRootView(ec));
  }

  @Override
  public void update(EditContext ec, boolean apply) throws DocumentException {
    update(ec == null ? null : ec.getTextUI().getRootView(ec), apply);
  }

  void update(RootView view, boolean apply) throws DocumentException {
    String s = compute(view);
    if (apply && s != null) {
      write(s);
    }
  }

  /**
   * Computes the results of the fields in a range of a document and writes them: the field at
   * the start and every field that begins up to the end, inner fields first.
   *
   * @param view the layout that gives page numbers, or null to count every offset on page 1
   */
  public static void updateFields(XMLDocument doc, int start, int end, RootView view) throws DocumentException {
    List<Integer> begins = new ArrayList<>();
    for (FieldRange r : getFieldRanges(doc)) {
      if (r.start <= end && r.end >= start) {
        begins.add(r.start);
      }
    }
    begins.sort(java.util.Collections.reverseOrder());
    doc.beginEdit(start);
    try {
      for (int b : begins) {
        ComplexField f = (ComplexField) create(new FieldReference(getFieldRange(b, doc), doc), doc, null);
        f.update(view, true);
      }
    } finally {
      doc.endEdit();
    }
  }

  /** Replaces the result with a text, adding a separator when the field has none. */
  void write(String s) throws DocumentException {
    XMLDocument doc = document;
    FieldRange r = range;
    AttributeMap a = new AttributeMap(doc.getCharacterElement(r.start).getAttributes());
    a.removeAttribute(ElementUtil.TAG);
    if (r.separator < 0) {
      FieldMarker m = new FieldMarker();
      m.setType(1);
      a.addAttribute(ElementUtil.FIELD_MARKER, m);
      doc.insertString(r.end, "\u0014", a);
      r.separator = r.end++;
    }
    AttributeMap ra = new AttributeMap(doc.getCharacterElement(r.separator + 1 < r.end ? r.separator + 1 : r.start).getAttributes());
    ra.removeAttribute(ElementUtil.TAG);
    ra.removeAttribute(ElementUtil.FIELD_MARKER);
    ra.removeAttribute(ElementUtil.INSTRUCTION_TEXT);
    ElementUtil.setInField(ra, true);
    ElementUtil.setFieldResult(ra, true);
    doc.remove(r.separator + 1, r.end - r.separator - 1);
    doc.insertString(r.separator + 1, s, ra);
    r.end = r.separator + 1 + s.length();
    if (name.equalsIgnoreCase("TOC") && !s.isEmpty()) {
      AttributeMap tab = new AttributeMap();
      Element sect = doc.getElement(r.start, XML$Tag.SECTION);
      int width = ElementUtil.getPageWidth(sect.getAttributes()) - toInt(prop(sect.getAttributes(), "w:pgMar@w:left"), 1800)
          - toInt(prop(sect.getAttributes(), "w:pgMar@w:right"), 1800);
      tab.addAttribute("w:tabs/w:tab", "right");
      tab.addAttribute("w:tabs/w:tab@w:leader", TabLeader.LEADER_NAMES[FieldSettings.tabLeader]);
      tab.addAttribute("w:tabs/w:tab@w:pos", String.valueOf(width));
      List<Element> entries = doc.getElements(r.separator + 1, s.length(), XML$Tag.PARAGRAPH);
      for (int i = 0; i < entries.size() && i < tocLevels.size(); i++) {
        ElementUtil.setStyle(tab, doc.getStyleSheet().getStyle("toc " + tocLevels.get(i)));
        doc.setParagraphAttributes(entries.get(i).getStartOffset(), 1, tab, false);
      }
    }
  }

  // ---------------------------------------------------------------- computing

  /** Computes the result with the \# and \* formats applied; null for a field not computed. */
  String compute(RootView view) {
    String s;
    try {
      s = evaluate(upper(name), arguments, view);
    } catch (NumberFormatException e) {
      return "Error! Not a valid number.";
    }
    if (s == null) {
      return null;
    }
    FieldFormat num = getNumericFormat();
    if (num != null && !upper(name).matches("DATE|TIME|CREATEDATE|SAVEDATE|PRINTDATE")) {
      try {
        s = FieldFormatter.formatNumber(Double.parseDouble(s.trim()), num.argument.getName());
      } catch (NumberFormatException e) {
        // not a number: the picture does not apply
      }
    }
    for (FieldSwitch sw : switches) {
      if (sw.name == '*' && sw.argument != null && !sw.argument.getName().isEmpty()) {
        s = FieldFormatter.formatGeneral(s, sw.argument.getName());
      }
    }
    return s;
  }

  private static String upper(String s) {
    return s.toUpperCase(Locale.ROOT);
  }

  String arg(List<Field> args, int i) {
    return args.size() > i ? args.get(i).getName() : null;
  }

  boolean has(char c) {
    return switches.hasSwitch(c);
  }

  String switchArg(char c) {
    FieldSwitch s = switches.getSwitch(c);
    return s == null || s.argument == null ? null : s.argument.getName();
  }

  /** Returns the page number (from 1) of an offset. */
  static int page(RootView view, int offset) {
    return view == null ? 1 : view.getPageNumber(offset);
  }

  private static Object prop(com.tf.write.model.AttributeMap2 a, String key) {
    return a.getAttribute(key, AttributeKey.ItselfOrFinal, AttributeValue.False);
  }

  private static int toInt(Object v, int d) {
    try {
      return v == null ? d : Integer.parseInt(v.toString().trim());
    } catch (NumberFormatException e) {
      return d;
    }
  }

  /**
   * Computes the raw result of a field kind from its arguments; null for a kind not computed.
   */
  String evaluate(String kind, List<Field> args, RootView view) {
    XMLDocument doc = document;
    int at = range.start;
    String a0 = arg(args, 0);
    switch (kind) {
      case "PAGE":
        return String.valueOf(page(view, at));
      case "NUMPAGES":
        return String.valueOf(view == null ? 1 : view.getPageCount());
      case "SECTION":
        return String.valueOf(doc.getElement(at, XML$Tag.SECTION).getParentIndex() + 1);
      case "SECTIONPAGES":
        Element sect = doc.getElement(at, XML$Tag.SECTION);
        return String.valueOf(page(view, sect.getEndOffset() - 1) - page(view, sect.getStartOffset()) + 1);
      case "PAGEREF":
        int[] pb = bookmark(a0);
        if (pb == null) {
          return BOOKMARK_ERROR;
        }
        int p = page(view, pb[0]);
        return has('p') ? (p == page(view, at) ? (pb[0] < at ? "above" : "below") : "on page " + p) : String.valueOf(p);
      case "REF":
        return ref(a0);
      case "NOTEREF":
        int[] nb = bookmark(a0);
        if (nb == null) {
          return REFERENCE_ERROR;
        }
        String n = noteNumber(nb);
        return has('p') ? n + " " + (nb[0] < at ? "above" : "below") : n;
      case "TOC":
        return toc(view);
      case "=":
        double v;
        try {
          v = FormulaFunctions.evaluate(a0, this);
        } catch (FieldException e) {
          return e.getMessage();
        }
        return v == Math.rint(v) && Math.abs(v) < 1e15 ? String.valueOf((long) v) : String.valueOf(v);
      case "DATE":
      case "TIME":
        return date(new Date(), kind);
      case "CREATEDATE":
      case "SAVEDATE":
      case "PRINTDATE":
        String iso = property(kind);
        return iso == null || iso.isEmpty() ? "" : date(Date.from(java.time.Instant.parse(iso)), kind);
      case "EDITTIME":
        return String.valueOf(toInt(property(kind), 0));
      case "AUTHOR":
      case "TITLE":
      case "SUBJECT":
      case "KEYWORDS":
      case "COMMENTS":
        if (a0 != null) {
          doc.getProperties().addAttribute(key(kind), a0);
        }
        return property(kind) == null ? "" : property(kind);
      case "LASTSAVEDBY":
      case "REVNUM":
      case "TEMPLATE":
        return property(kind) == null ? "" : property(kind);
      case "NUMWORDS":
      case "NUMCHARS":
        String t = FieldText.getText(0, doc.getLength(), doc);
        return String.valueOf(kind.equals("NUMCHARS") ? t.replaceAll("\\s", "").length()
            : t.trim().isEmpty() ? 0 : t.trim().split("\\s+").length);
      case "FILENAME":
        java.io.File file = (java.io.File) doc.getProperty(java.io.File.class);
        return file == null ? "" : has('p') ? file.getAbsolutePath() : file.getName();
      case "FILESIZE":
        java.io.File f = (java.io.File) doc.getProperty(java.io.File.class);
        long size = f == null ? 0 : f.length();
        return String.valueOf(has('m') ? size / (1024 * 1024) : has('k') ? size / 1024 : size);
      case "DOCPROPERTY":
        Object dp = prop(doc.getProperties(), "o:" + a0);
        String as = upper(String.valueOf(a0));
        for (String[] k : DOC_PROPERTY_KINDS) {
          as = k[0].equals(as) ? k[1] : as;
        }
        return dp != null ? dp.toString() : key(as) != null || !as.equals(upper(String.valueOf(a0)))
            ? evaluate(as, List.of(), view) : "Error! Unknown document property name.";
      case "INFO":
        return a0 == null ? "" : evaluate(upper(a0), args.subList(1, args.size()), view);
      case "SYMBOL":
        int ch = a0 == null ? 0 : a0.toLowerCase(Locale.ROOT).startsWith("0x") ? Integer.parseInt(a0.substring(2), 16)
            : Integer.parseInt(a0);
        return ch == 0 ? "" : new String(Character.toChars(ch));
      case "RAND":
        int paragraphs = a0 == null ? 3 : Integer.parseInt(a0);
        String para = (SENTENCE + " ").repeat(arg(args, 1) == null ? 5 : Integer.parseInt(arg(args, 1))).trim();
        return String.join("\n", java.util.Collections.nCopies(paragraphs, para));
      default:
        return null;
    }
  }

  private static String key(String kind) {
    for (String[] p : PROPERTIES) {
      if (p[0].equals(kind)) {
        return p[1];
      }
    }
    return null;
  }

  private String property(String kind) {
    Object v = prop(document.getProperties(), key(kind));
    return v == null ? null : v.toString();
  }

  private String date(Date d, String kind) {
    FieldFormat f = getDateFormat();
    if (f != null && f.argument != null) {
      return FieldFormatter.formatDate(d, f.argument.getName(), Locale.getDefault());
    }
    return (kind.equals("TIME") ? DateFormat.getTimeInstance(DateFormat.SHORT) : DateFormat.getDateInstance(DateFormat.SHORT)).format(d);
  }

  /**
   * Returns the offsets of the start and end markers of a bookmark (names compare ignoring
   * case), or null.
   */
  int[] bookmark(String bm) {
    List<Element> marks = document.getElements(0, document.getLength(), XML$Tag.ANNOTATION);
    for (Element s : marks) {
      AttributeMap a = s.getAttributes();
      if ("Word.Bookmark.Start".equals(prop(a, StyleProperty.TYPE)) && bm != null && bm.equalsIgnoreCase(String.valueOf(prop(a, StyleProperty.NAME)))) {
        for (Element e : marks) {
          if ("Word.Bookmark.End".equals(prop(e.getAttributes(), StyleProperty.TYPE))
              && String.valueOf(prop(a, StyleProperty.ID)).equals(String.valueOf(prop(e.getAttributes(), StyleProperty.ID)))) {
            return new int[] {s.getStartOffset(), e.getStartOffset()};
          }
        }
      }
    }
    return null;
  }

  /** The text of a REF field: the bookmark's text, or its paragraph number (\r \n \w), with \p, \d and \t. */
  private String ref(String bm) {
    int[] b = bookmark(bm);
    if (b == null) {
      return REFERENCE_ERROR;
    }
    boolean number = has('r') || has('n') || has('w');
    String s = FieldText.getText(b[0] + 1, b[1], document);
    if (number) {
      String label = ListUtil.getNumberingText(document.getParagraphElement(b[0]));
      s = label == null ? "0" : label.trim().replaceAll("[.)]+$", "");
      if (switchArg('d') != null) {
        s = s.replace(".", switchArg('d'));
      }
      if (has('t')) {
        s = s.replaceAll("[^\\p{Alnum}.\\-]", "");
      }
    }
    if (has('p')) {
      String pos = b[0] < range.start ? "above" : "below";
      s = number ? s + " " + pos : pos;
    }
    return s;
  }

  /** Returns the number of the footnote or endnote in a bookmark. */
  private String noteNumber(int[] b) {
    for (XML$Tag tag : new XML$Tag[] {XML$Tag.FOOTNOTE, XML$Tag.ENDNOTE}) {
      List<Element> in = document.getElements(b[0], b[1] - b[0] + 1, tag);
      if (!in.isEmpty()) {
        return String.valueOf(document.getElements(0, document.getLength(), tag).indexOf(in.get(0)) + 1);
      }
    }
    return REFERENCE_ERROR;
  }

  /**
   * Builds a table of contents: one line per heading of the levels of \o (styles "heading n")
   * or, with the u switch, per paragraph with an outline level; each line the heading text, a tab (or the
   * \p separator) and the page number, which \n "a-b" leaves out for those levels.
   */
  private String toc(RootView view) {
    int[] levels = range(switchArg('o'), 1, 9);
    int[] noPage = range(switchArg('n'), has('n') ? 1 : 10, 9);
    String sep = switchArg('p') != null ? switchArg('p') : "\t";
    StringBuilder sb = new StringBuilder();
    tocLevels.clear();
    for (Element p : document.getElements(0, document.getLength(), XML$Tag.PARAGRAPH)) {
      if (p.getStartOffset() >= range.start && p.getStartOffset() <= range.end) {
        continue;
      }
      int level = 0;
      Style st = p.getAttributes().getStyle();
      String sn = st == null || st.getName() == null ? "" : st.getName().toLowerCase(Locale.ROOT);
      if (has('o') && sn.matches("heading [1-9]")) {
        level = sn.charAt(8) - '0';
      } else if (has('u')) {
        level = toInt(p.getAttributes().getAttribute("w:outlineLvl", AttributeKey.Option, AttributeValue.True), -1) + 1;
      }
      if (level < levels[0] || level > levels[1]) {
        continue;
      }
      String text = FieldText.getText(p.getStartOffset(), p.getEndOffset() - 1, document).trim();
      if (text.isEmpty()) {
        continue;
      }
      sb.append(sb.length() > 0 ? "\n" : "").append(text);
      tocLevels.add(level);
      if (level < noPage[0] || level > noPage[1]) {
        sb.append(sep).append(page(view, p.getStartOffset()));
      }
    }
    // the last entry ends with its paragraph mark, so text after the field keeps a paragraph of its own
    return sb.length() > 0 ? sb.append('\n').toString() : "";
  }

  /** Reads a level range "a-b" (or "a"); without one, from a default to a maximum. */
  private static int[] range(String s, int from, int to) {
    if (s == null || s.trim().isEmpty()) {
      return new int[] {from, to};
    }
    String[] p = s.trim().split("-");
    return new int[] {toInt(p[0], from), toInt(p[p.length - 1], to)};
  }
}
