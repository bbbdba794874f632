package com.tf.write.model;

import com.tf.write.ActionContext;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.UIManager;

/**
 * The controller of an editor: its registry of named actions, which take the editor from the
 * event source and change its document with one undoable edit each, and the editing state the
 * commands ask for.
 */
public class ActionRegistry implements DocumentController, DocumentController2, DocumentEditorKit, EditorModel {

  /** The editor this controller belongs to; null for a viewer's model. */
  EditContext owner;

  private final boolean readOnly;
  private final Map<Object, Action> actions = new LinkedHashMap<>();
  private final List<RulerLayoutListener> panels = new ArrayList<>();
  private final List<ActionContext> contexts = new ArrayList<>();
  private boolean caretEnabled = true;
  private int state = 1;
  private SpellChecker spellChecker;

  /**
   * Creates the registry with all actions.
   *
   * @param readOnly true for a controller that only shows documents
   */
  public ActionRegistry(boolean readOnly) {
    this.readOnly = readOnly;
    put("CharBold", toggle("w:b", "on", "off"));
    put("CharItalic", toggle("w:i", "on", "off"));
    put("CharUnderline", toggle("w:u", "single", "none"));
    put("CharColor", new ColorAction());
    put("Subscript", toggle("w:vertAlign", "subscript", "baseline"));
    put("Superscript", toggle("w:vertAlign", "superscript", "baseline"));
    put("Cut", new EditAction((ec, doc, cmd) -> ec.cut()));
    put("Copy", new SafeAction((ec, doc, cmd) -> ec.copy()));
    put("Paste", new EditAction((ec, doc, cmd) -> ec.paste()));
    put("SelectAll", new SafeAction((ec, doc, cmd) -> ec.select(0, doc.getLength())));
    put("SoftLineBreak", new EditAction((ec, doc, cmd) -> ec.replaceSelection("\u000b")));
    put("PageBreak", new EditAction((ec, doc, cmd) -> ec.replaceSelection("\f")));
    put("ColumnBreak", new EditAction((ec, doc, cmd) -> ec.replaceSelection("\u000e")));
    put("SectionBreak", new SectionBreakCommand());
    put("SingleLineSpacing", spacing("240"));
    put("OneAndHalfLineSpacing", spacing("360"));
    put("ListBullet", new EditAction((ec, doc, cmd) -> toggleList(ec, doc, true)));
    put("ListNumbered", new EditAction((ec, doc, cmd) -> toggleList(ec, doc, false)));
    put("Demote", new EditAction((ec, doc, cmd) -> demote(ec, doc, false)));
    put("DemoteBodyText", new EditAction((ec, doc, cmd) -> demote(ec, doc, true)));
    put("InsertFieldTime", new FieldAction());
    put("FieldUpdate", new FieldUpdateAction());
    put("FieldSwitch", new FieldSwitchAction());
    put("FieldUnlink", new EditAction(ActionRegistry::unlinkFields));
    put("TextBoxHorizontal", new TextBoxAction());
    put("InsertPageNumberFrame", new InsertPageNumberAction());
    put(999, new FragmentInsertAction());
    put("InsertRun", new FieldInsertAction());
    put("InsertTable", new InsertTableAction());
    put("InsertComment", new InsertCommentAction());
    put("SplitTable", new SplitTableAction());
    put("DeleteRow", new DeleteRowAction());
    put("DeleteColumn", new EditAction((ec, doc, cmd) -> InsertColumnUtil.deleteColumn(ec, doc)));
    put("DeleteCell", new EditAction((ec, doc, cmd) -> InsertColumnUtil.remove(doc, InsertColumnUtil.cells(ec))));
    put("DeleteTable", new EditAction((ec, doc, cmd) -> InsertColumnUtil.remove(doc, InsertColumnUtil.enclosing(ec, XML$Tag.TABLE))));
    put("InsertRowUp", new EditAction((ec, doc, cmd) -> InsertColumnUtil.insertRow(ec, doc, false)));
    put("InsertRowDown", new EditAction((ec, doc, cmd) -> InsertColumnUtil.insertRow(ec, doc, true)));
    put("InsertCellAbove", actions.get("InsertRowUp"));
    put("InsertColumnLeft", new EditAction((ec, doc, cmd) -> InsertColumnUtil.insertColumn(ec, doc, false, true)));
    put("InsertColumnRight", new EditAction((ec, doc, cmd) -> InsertColumnUtil.insertColumn(ec, doc, true, true)));
    put("InsertCellToLeft", new EditAction((ec, doc, cmd) -> InsertColumnUtil.insertColumn(ec, doc, false, false)));
    put("SelectCell", select(XML$Tag.CELL));
    put("SelectRow", select(XML$Tag.ROW));
    put("SelectTable", select(XML$Tag.TABLE));
    put("SelectColumn", new EditAction((ec, doc, cmd) -> InsertColumnUtil.selectColumn(ec)));
    put("TableMergeCells", new EditAction((ec, doc, cmd) -> InsertColumnUtil.mergeCells(ec, doc)));
    put("TableEqualWidth", new EditAction((ec, doc, cmd) -> InsertColumnUtil.equalWidth(ec, doc)));
    put("TableEqualHeight", new EditAction((ec, doc, cmd) -> InsertColumnUtil.equalHeight(ec, doc)));
    put("TableCellTopAlign", cellAlign("top"));
    put("TableCellCenterAlign", cellAlign("center"));
    put("TableCellBottomAlign", cellAlign("bottom"));
  }

  private void put(Object key, Action action) {
    actions.put(key, action);
  }

  /**
   * Returns the action registered under a name, or under the number 999 for the fragment
   * inserter; null for an unknown key.
   */
  public Action getAction(Object key) {
    return actions.get(key);
  }

  /** Returns all actions. */
  public Action[] getActions() {
    return actions.values().toArray(new Action[0]);
  }

  /** Returns the document defaults of the editor's document. */
  public AttributeMap2 getDefaultAttributes() {
    return owner.getDocument().getStyleSheet().getDefaults();
  }

  // ---------------------------------------------------------------- controller state

  @Override
  public boolean isProtected() {
    return owner.getDocument().isProtected();
  }

  @Override
  public boolean isReadOnly() {
    return readOnly;
  }

  @Override
  public boolean isEditable() {
    return !readOnly && !isProtected();
  }

  @Override
  public int getColumnWidth(int offset) {
    Element s = EditContext.ancestor(owner.getDocument().getCharacterElement(offset), XML$Tag.SECTION);
    AttributeMap a = s == null ? new AttributeMap() : s.getAttributes();
    int cols = Math.max(1, ElementUtil.toInt(a.getAttribute("w:cols@w:num", AttributeKey.ItselfOrFinal, AttributeValue.False), 1));
    int space = ElementUtil.toInt(a.getAttribute("w:cols@w:space", AttributeKey.ItselfOrFinal, AttributeValue.False), 720);
    int width = ElementUtil.toInt(a.getAttribute("w:pgSz@w:w", AttributeKey.ItselfOrFinal, AttributeValue.False), 12240)
        - ElementUtil.toInt(a.getAttribute("w:pgMar@w:left", AttributeKey.ItselfOrFinal, AttributeValue.False), 1800)
        - ElementUtil.toInt(a.getAttribute("w:pgMar@w:right", AttributeKey.ItselfOrFinal, AttributeValue.False), 1800);
    return (width - (cols - 1) * space) / cols;
  }

  @Override
  public void setCaretEnabled(boolean enabled) {
    caretEnabled = enabled;
    owner.repaint();
  }

  @Override
  public int getState() {
    return state;
  }

  @Override
  public void setState(int state) {
    this.state = state;
    owner.repaint();
  }

  /** Returns whether the caret is shown. */
  boolean isCaretEnabled() {
    return caretEnabled;
  }

  @Override
  public InputAttributes getInputAttributes() {
    return owner.getInputAttributes();
  }

  @Override
  public ParagraphState getParagraphAttributes() {
    AttributeMap p = owner.getDocument().getParagraphElement(owner.getSelectionStart()).getAttributes();
    return new ParagraphState() {
      @Override
      public int getListType() {
        ListMatch m = ElementUtil.getListMatch(p, owner.getStyleSheet(), AttributeKey.Option, AttributeValue.True);
        return m == null ? 0 : ListUtil.isBullet(ListUtil.getListKind(owner.getStyleSheet(), m)) ? 3 : 2;
      }

      @Override
      public int getLineSpacing() {
        return ElementUtil.toInt(p.getAttribute("w:spacing@w:line", AttributeKey.Option, AttributeValue.True), 240);
      }

      @Override
      public int getLineSpacingRule() {
        Object rule = p.getAttribute("w:spacing@w:line-rule", AttributeKey.Option, AttributeValue.True);
        return "exact".equals(rule) ? 1 : "at-least".equals(rule) ? 2 : 0;
      }
    };
  }

  @Override
  public TableState getTableState() {
    XMLDocument doc = owner.getDocument();
    int at = owner.getSelectionStart();
    return new TableState() {
      @Override
      public boolean isInTable() {
        return doc.getElement(at, XML$Tag.CELL) != null;
      }

      @Override
      public boolean isAfterTable() {
        return at > 0 && !isInTable() && doc.getElement(at - 1, XML$Tag.CELL) != null;
      }
    };
  }

  @Override
  public void addPanel(RulerLayoutListener panel) {
    panels.add(panel);
  }

  @Override
  public void removePanel(RulerLayoutListener panel) {
    panels.remove(panel);
  }

  @Override
  public void addActionContext(ActionContext context) {
    contexts.add(context);
  }

  @Override
  public void removeActionContext(ActionContext context) {
    contexts.remove(context);
  }

  /** Lets the windows' menus, tool bars and rulers show the state at the caret. */
  void caretMoved() {
    for (ActionContext c : new ArrayList<>(contexts)) {
      c.updateMenus();
    }
    if (owner != null) {
      getRuler().update(owner);
    }
  }

  // ---------------------------------------------------------------- updaters

  /** Refreshes what shows an editor after a command changed it. */
  public interface Updater {

    /** Refreshes for an editor. */
    void update(EditContext ec);
  }

  /**
   * Returns the refresher that shows the section at the caret, with its paragraph's indents, on
   * the panels' rulers.
   */
  @Override
  public Updater getRuler() {
    return ec -> {
      Element s = EditContext.ancestor(ec.getDocument().getCharacterElement(ec.getCaretPosition()), XML$Tag.SECTION);
      int index = s == null ? 0 : s.getParentIndex();
      AttributeMap a = s == null ? new AttributeMap() : new AttributeMap(s.getAttributes());
      a.addAttributes(ec.getDocument().getParagraphElement(ec.getCaretPosition()).getAttributes());
      for (RulerLayoutListener p : new ArrayList<>(panels)) {
        p.updateRulerLayout(a, true, true, true, true, index);
      }
    };
  }

  /** Returns the refresher that lays the editor out again. */
  @Override
  public Updater getLayout() {
    return ec -> {
      ec.getTextUI().invalidate();
      ec.revalidate();
      ec.repaint();
    };
  }

  /** Returns the refresher that tells the editor's listeners the font size at the caret. */
  public Updater getFontSizeUpdater() {
    return ec -> ec.putClientProperty("fontSize", ElementUtil.getFontSize(ec.getDocument().getCharacterElement(ec.getSelectionStart()).getAttributes(),
        AttributeKey.Option, AttributeValue.True));
  }

  // ---------------------------------------------------------------- actions

  /** One edit of an editor's document. */
  interface Edit {

    /** Changes the editor's document. */
    void edit(EditContext ec, XMLDocument doc, String command) throws DocumentException;
  }

  /**
   * An action on the editor that is the source of its event; its changes to the document form
   * one undoable edit.
   */
  public static class EditAction extends AbstractAction {

    private final Edit edit;

    EditAction(Edit edit) {
      this.edit = edit;
    }

    /** Creates an action whose subclass overrides {@link #edit}. */
    protected EditAction() {
      this(null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      EditContext ec = (EditContext) e.getSource();
      XMLDocument doc = ec.getDocument();
      doc.beginEdit(ec.getCaretPosition());
      try {
        edit(ec, doc, e.getActionCommand());
      } catch (DocumentException ex) {
        UIManager.getLookAndFeel().provideErrorFeedback(ec);
      } finally {
        doc.endEdit();
      }
    }

    /** Changes the editor's document. */
    protected void edit(EditContext ec, XMLDocument doc, String command) throws DocumentException {
      edit.edit(ec, doc, command);
    }
  }

  /** An action that does not change the document, so print preview keeps it enabled. */
  private static final class SafeAction extends EditAction implements PreviewSafeAction {

    SafeAction(Edit edit) {
      super(edit);
    }
  }

  /** Returns a free attribute set of one key. */
  static AttributeMap attributes(Object key, Object value) {
    AttributeMap a = new AttributeMap();
    a.addAttribute(key, value);
    return a;
  }

  /**
   * Returns an action that switches a run property between an on and an off value, by the value
   * at the start of the selection.
   */
  private static Action toggle(String key, String on, String off) {
    return new EditAction((ec, doc, cmd) -> {
      int s = ec.getSelectionStart();
      Object v = s == ec.getSelectionEnd() ? ec.getInputAttributes().getAttribute(key, AttributeKey.ItselfOrFinal, AttributeValue.False) : null;
      if (v == null) {
        v = doc.getCharacterElement(s == ec.getSelectionEnd() && s > 0 ? s - 1 : s).getAttributes().getAttribute(key, AttributeKey.Option, AttributeValue.True);
      }
      boolean set = "on".equals(on) ? v != null && AttributeMap.isOn(v) : on.equals(v);
      ec.applyCharacterAttributes(attributes(key, set ? off : on));
    });
  }

  /** Returns an action that sets single-rule line spacing on the selected paragraphs. */
  private static Action spacing(String line) {
    return new EditAction((ec, doc, cmd) -> {
      AttributeMap a = attributes("w:spacing@w:line", line);
      a.addAttribute("w:spacing@w:line-rule", "auto");
      ec.applyParagraphAttributes(a);
    });
  }

  /** Returns an action that selects the element with a tag around the caret. */
  private static Action select(XML$Tag tag) {
    return new EditAction((ec, doc, cmd) -> {
      Element e = InsertColumnUtil.enclosing(ec, tag);
      if (e != null) {
        ec.select(e.getStartOffset(), e.getEndOffset());
      }
    });
  }

  /** Returns an action that aligns the text of the selected cells vertically. */
  private static Action cellAlign(String align) {
    return new EditAction((ec, doc, cmd) -> {
      for (Element c : InsertColumnUtil.cells(ec)) {
        c.getAttributes().addAttribute("w:vAlign", align);
      }
      InsertColumnUtil.touch(doc, ec.getSelectionStart());
    });
  }

  /**
   * Puts the selected paragraphs in a bulleted or numbered list, or takes them out when the
   * first one is in such a list already. A new list continues the list of the paragraph before
   * when that is of the same kind.
   */
  private static void toggleList(EditContext ec, XMLDocument doc, boolean bullet) throws DocumentException {
    int s = ec.getSelectionStart();
    List<Element> paragraphs = doc.getElements(s, ec.getSelectionEnd() - s, XML$Tag.PARAGRAPH);
    StyleSheet ss = doc.getStyleSheet();
    ListMatch m = ElementUtil.getListMatch(paragraphs.get(0).getAttributes(), ss, AttributeKey.Option, AttributeValue.True);
    if (m != null && ListUtil.isBullet(ListUtil.getListKind(ss, m)) == bullet) {
      for (Element p : paragraphs) {
        AttributeMap a = EditContext.ownAttributes(p);
        a.removeAttribute(ElementUtil.LIST);
        a.removeAttribute(ElementUtil.LIST_LEVEL);
        doc.setParagraphAttributes(p.getStartOffset(), 0, a, true);
      }
      return;
    }
    int start = paragraphs.get(0).getStartOffset();
    ListMatch before = start == 0 ? null
        : ElementUtil.getListMatch(doc.getParagraphElement(start - 1).getAttributes(), ss, AttributeKey.Option, AttributeValue.True);
    int id;
    if (before != null && ListUtil.isBullet(ListUtil.getListKind(ss, before)) == bullet) {
      id = before.getListId();
    } else {
      id = 1;
      while (ss.getListDefinition(id) != null || ss.listDefinitions.containsKey(String.valueOf(id))) {
        id++;
      }
      ListDefinition d = new ListDefinition(id, String.valueOf(id));
      for (int i = 0; i < 9; i++) {
        AttributeMap p = d.getLevel(i).getProperties();
        p.addAttribute("w:start", "1");
        p.addAttribute("w:nfc", bullet ? String.valueOf(ListUtil.BULLET) : String.valueOf(i % 3 == 0 ? 0 : i % 3 == 1 ? 4 : 2));
        p.addAttribute("w:lvlText", bullet ? "\u2022" : "%" + (i + 1) + ".");
        p.addAttribute("w:pPr/w:ind@w:left", String.valueOf(420 * (i + 1)));
        p.addAttribute("w:pPr/w:ind@w:hanging", "420");
      }
      ss.addList(d);
      ss.listDefinitions.put(d.definitionId, d);
    }
    AttributeMap a = attributes(ElementUtil.LIST, String.valueOf(id));
    a.addAttribute(ElementUtil.LIST_LEVEL, String.valueOf(m == null ? 0 : m.getLevel()));
    doc.setParagraphAttributes(s, ec.getSelectionEnd() - s, a, false);
  }

  /**
   * Replaces the fields that start in the selection, or the field around the caret, by their
   * results: removes their begin marker, instruction and separator, and their end marker.
   */
  private static void unlinkFields(EditContext ec, XMLDocument doc, String command) throws DocumentException {
    int s = ec.getSelectionStart();
    int e = ec.getSelectionEnd();
    String text = doc.getText(0, doc.getLength());
    char begin = XMLDocument.FIELD_BEGIN_CHARS[0];
    if (s == e) {
      for (int depth = 0; s > 0; s--) {
        char c = text.charAt(s - 1);
        depth += c == XMLDocument.FIELD_END_CHARS[0] ? 1 : c == begin ? -1 : 0;
        if (depth < 0) {
          break;
        }
      }
      e = s;
      s = Math.max(0, s - 1);
    }
    for (int b = text.lastIndexOf(begin, e - 1); b >= s; b = text.lastIndexOf(begin, b - 1)) {
      int separator = -1;
      int end = b + 1;
      for (int depth = 0; end < text.length(); end++) {
        char c = text.charAt(end);
        if (c == begin) {
          depth++;
        } else if (c == XMLDocument.FIELD_SEPARATOR_CHARS[0] && depth == 0) {
          separator = end;
        } else if (c == XMLDocument.FIELD_END_CHARS[0] && depth-- == 0) {
          break;
        }
      }
      if (end < text.length()) {
        doc.remove(end, 1);
        doc.remove(b, (separator < 0 ? end : separator + 1) - b);
        text = doc.getText(0, doc.getLength());
      }
    }
  }

  /**
   * Demotes the selected headings one outline level, or makes them body text.
   */
  private static void demote(EditContext ec, XMLDocument doc, boolean toBodyText) throws DocumentException {
    int s = ec.getSelectionStart();
    StyleSheet ss = doc.getStyleSheet();
    for (Element p : doc.getElements(s, ec.getSelectionEnd() - s, XML$Tag.PARAGRAPH)) {
      Style style = p.getAttributes().getStyle();
      for (int level = 1; level <= 9; level++) {
        Style h = ss.getHeadingStyle(level);
        if (h != null && h.equals(style)) {
          Style next = toBodyText ? ss.getDefaultParagraphStyle() : ss.getHeadingStyle(Math.min(9, level + 1));
          if (next != null) {
            doc.setParagraphAttributes(p.getStartOffset(), 0, attributes(ElementUtil.STYLE, next.getStyleId()), false);
          }
          break;
        }
      }
    }
  }

  // ---------------------------------------------------------------- model listeners

  private final Map<com.tf.write.model.event.ModelListener, javax.swing.event.ChangeListener> modelListeners = new java.util.HashMap<>();

  @Override
  public void addModelListener(com.tf.write.model.event.ModelListener l) {
    javax.swing.event.ChangeListener c = e -> l.updatePreview();
    modelListeners.put(l, c);
    owner.addCaretListener(c);
  }

  @Override
  public void removeModelListener(com.tf.write.model.event.ModelListener l) {
    owner.removeCaretListener(modelListeners.remove(l));
  }

  @Override
  public SpellChecker getSpellChecker() {
    if (spellChecker == null) {
      spellChecker = new SpellChecker(owner);
    }
    return spellChecker;
  }
}
