package com.tf.write.model;

import com.tf.common.kong.Kong;
import com.tf.write.editor.action.word.SegmentedRange;
import com.tf.write.editor.action.word.WordDirection;
import com.tf.write.editor.action.word.WordRangeSearcher;
import com.tf.write.model.event.DocumentEvent2;
import com.tf.write.model.event.DocumentListener2;
import com.tf.write.model.event.UndoStateListener;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

/**
 * The editing component: shows a document through its {@link BasicTextUI} and edits it with the
 * caret, the selection, the keyboard, the mouse and the clipboard. Commands run through the
 * actions of its {@link ActionRegistry}.
 * <p>
 * The selection runs from the mark to the caret (the dot); typed text gets the input
 * attributes, those of the text before the caret.
 */
public class EditContext extends JComponent implements SelectionCaret, DocumentListener2, UndoableEditListener {

  /** The clipboard flavour that keeps the formatting: a WordprocessingML document as a String. */
  static final DataFlavor WORDML_FLAVOR = new DataFlavor("application/x-wordml-fragment; class=java.lang.String", "WordML");

  private final BasicTextUI textUI = new BasicTextUI();
  private final ActionRegistry controller = new ActionRegistry(false);
  private final InputAttributes inputAttributes = new InputAttributes();
  private final boolean preview;
  private boolean readingMode;
  private String encoding;
  private XMLDocument document;
  private int dot;
  private int mark;
  private boolean editable = true;
  private float zoom = 1f;
  private AttributeMap characterFormat;
  private AttributeMap paragraphFormat;
  private boolean formatMode;
  private int styleShowMode;
  private int layoutMode = 11;

  /**
   * Creates an editor of a new empty document.
   */
  public EditContext() {
    this(null, false);
  }

  /**
   * Creates an editor of a new empty document that is to be loaded from a text file.
   *
   * @param encoding the character encoding to read the text file with
   */
  public EditContext(String encoding) {
    this(null, false);
    this.encoding = encoding;
  }

  /**
   * Creates an editor.
   *
   * @param document the document to show, or null for a new empty one
   * @param preview true for a preview, which shows no caret
   */
  public EditContext(XMLDocument document, boolean preview) {
    this.preview = preview;
    controller.owner = this;
    setOpaque(true);
    setBackground(Color.WHITE);
    setForeground(Color.BLACK);
    setFocusTraversalKeysEnabled(false);
    replaceDocument(document != null ? document : new XMLDocument());
    Handler h = new Handler();
    addKeyListener(h);
    addMouseListener(h);
    addMouseMotionListener(h);
    addFocusListener(h);
  }

  /** Returns the encoding given for a text file, or null. */
  public String getEncoding() {
    return encoding;
  }

  // ---------------------------------------------------------------- document, view, controller

  /** Returns the document. */
  public XMLDocument getDocument() {
    return document;
  }

  /**
   * Shows another document; tells the "document" property listeners.
   */
  public void replaceDocument(XMLDocument doc) {
    XMLDocument old = document;
    if (old != null) {
      old.removeDocumentListener(this);
      old.removeUndoListener(this);
    }
    document = doc;
    doc.addDocumentListener(this);
    doc.addUndoListener(this);
    dot = mark = 0;
    caretMoved();
    textUI.invalidate();
    revalidate();
    repaint();
    firePropertyChange("document", old, doc);
  }

  /** Returns the view that lays out, paints and hit-tests the document. */
  public BasicTextUI getTextUI() {
    return textUI;
  }

  /** Returns the controller: the action registry of this editor. */
  public ActionRegistry getController() {
    return controller;
  }

  /** Returns the window panel the editor is shown in, or null. */
  public Container getOwner() {
    return SwingUtilities.getAncestorOfClass(Kong.class, this);
  }

  /** Returns the style sheet of the document. */
  public StyleSheet getStyleSheet() {
    return document.getStyleSheet();
  }

  /** Returns the story the caret is in. */
  public StoryType getStoryType() {
    return document.getStoryType(dot);
  }

  /** Returns the zoom factor (1 is 100 %). */
  public float getZoom() {
    return zoom;
  }

  /** Sets the zoom factor (1 is 100 %). */
  public void setZoom(float zoom) {
    this.zoom = zoom;
    textUI.invalidate();
    revalidate();
    repaint();
  }

  /** Returns the layout mode: 10 normal, 11 print layout, 12 web, 13 JS. */
  public int getLayoutMode() {
    return layoutMode;
  }

  /** Sets the layout mode: 10 normal, 11 print layout, 12 web, 13 JS. */
  public void setLayoutMode(int mode) {
    layoutMode = mode;
    textUI.invalidate();
    revalidate();
    repaint();
  }

  /** Returns which styles the styles panel lists for this editor (0 the quick styles). */
  public int getStyleShowMode() {
    return styleShowMode;
  }

  /** Sets which styles the styles panel lists for this editor. */
  public void setStyleShowMode(int mode) {
    styleShowMode = mode;
  }

  /** Returns whether the document can be edited here: not switched off, read-only or protected. */
  public boolean isEditable() {
    return editable && controller.isEditable();
  }

  /** Switches editing on or off. */
  public void setEditable(boolean editable) {
    this.editable = editable;
    repaint();
  }

  // ---------------------------------------------------------------- caret and selection

  /** Returns the caret offset (the moving end of the selection). */
  public int getCaretPosition() {
    return dot;
  }

  /** Moves the caret and removes the selection. */
  public void setCaretPosition(int offset) {
    select(offset, offset);
  }

  /** Moves the caret and keeps the mark, extending the selection. */
  public void moveCaretPosition(int offset) {
    dot = clamp(offset);
    caretMoved();
  }

  /** Returns the start of the selection. */
  public int getSelectionStart() {
    return Math.min(dot, mark);
  }

  /** Returns the end of the selection. */
  public int getSelectionEnd() {
    return Math.max(dot, mark);
  }

  /** Selects a range: the mark at the start, the caret at the end. */
  public void select(int start, int end) {
    mark = clamp(start);
    dot = clamp(end);
    caretMoved();
  }

  /** Moves the start of the selection, keeping its end unless the start passes it. */
  public void setSelectionStart(int start) {
    select(start, Math.max(start, getSelectionEnd()));
  }

  /** Moves the end of the selection, keeping its start unless the end passes it. */
  public void setSelectionEnd(int end) {
    select(Math.min(getSelectionStart(), end), end);
  }

  /**
   * Returns the selected ranges: none for a caret, one per cell for a selection of table cells,
   * rows or a column, else the selection. Their positions move with later edits.
   */
  public TextRange[] getSelectedRanges() {
    int s = getSelectionStart();
    int e = getSelectionEnd();
    int type = getSelectionType();
    List<TextRange> out = new ArrayList<>();
    try {
      if (type >= 3 && type <= 5) {
        for (Element c : InsertColumnUtil.cells(this)) {
          out.add(range(c.getStartOffset(), c.getEndOffset()));
        }
      } else if (s < e) {
        out.add(range(s, e));
      }
    } catch (DocumentException ex) {
      // offsets of the document are valid
    }
    return out.toArray(new TextRange[0]);
  }

  /** Returns the selection as a range, empty for a caret. */
  public TextRange getSelectionRange() {
    int s = getSelectionStart();
    int e = getSelectionEnd();
    return new TextRange() {
      @Override
      public int getStart() {
        return s;
      }

      @Override
      public int getEnd() {
        return e;
      }
    };
  }

  /** Returns the undo grouping of the document: its commit closes the edits made so far into one step. */
  public XMLDocument getUndoManager() {
    return document;
  }

  /** Returns the tables and pictures the selection holds whole. */
  public Element[] getSelectedItems() {
    int s = getSelectionStart();
    int e = getSelectionEnd();
    List<Element> out = new ArrayList<>();
    for (XML$Tag tag : new XML$Tag[] {XML$Tag.TABLE, XML$Tag.PICTURE}) {
      for (Element x : document.getElements(s, e - s, tag)) {
        if (x.getStartOffset() >= s && x.getEndOffset() <= e) {
          out.add(x);
        }
      }
    }
    return out.toArray(new Element[0]);
  }

  /** Returns the text to count: the selected ranges, or the whole document with no selection. */
  public TextRange[] getStories() {
    TextRange[] selected = getSelectedRanges();
    try {
      return selected.length > 0 ? selected : new TextRange[] {range(0, document.getLength())};
    } catch (DocumentException ex) {
      return selected;
    }
  }

  /**
   * Selects from the start of the first range to the end of the last; nothing for no ranges.
   */
  public void setRanges(TextRange[] ranges) throws DocumentException {
    if (ranges != null && ranges.length > 0) {
      int end = ranges[ranges.length - 1].getEnd();
      if (end > document.getLength()) {
        throw new BadPositionException(end);
      }
      select(ranges[0].getStart(), end);
    }
  }

  private PositionRange range(int start, int end) throws DocumentException {
    PositionRange r = new PositionRange();
    r.startPosition = document.createPosition(start);
    r.endPosition = document.createPosition(end);
    return r;
  }

  /** Returns the layout of the pages: the caret's page, its header and footer, the notes. */
  public RootView getPageLayout() {
    return textUI.getRootView(this);
  }

  /** Returns the revisions (tracked changes, comments) the selection overlaps, or null. */
  public RevisionRange getSelectedRange() {
    return RevisionFinder.getSelectedRange(this);
  }

  /** Returns the index of the section the caret is in. */
  public int getSectionIndex() {
    return document.getElements(0, dot + 1, XML$Tag.SECTION).size() - 1;
  }

  /** Scrolls an offset into view. */
  public void scrollToOffset(int offset) {
    try {
      scrollRectToVisible(textUI.modelToView(this, offset));
    } catch (DocumentException e) {
      // nothing to scroll to
    }
  }

  /** Returns the offset at the top left corner of the visible part. */
  public int getVisibleOffset() {
    return textUI.viewToModel(this, getVisibleRect().getLocation());
  }

  /** Returns whether the print preview (reading) layout is on. */
  public boolean isReadingMode() {
    return readingMode;
  }

  /** Switches the print preview layout on or off. */
  public void setPrintPreview(boolean preview) {
    readingMode = preview;
    textUI.setPrintPreviewMode(preview);
    revalidate();
    repaint();
  }

  /** Stops listening to the document. */
  public void dispose() {
    document.removeDocumentListener(this);
    document.removeUndoListener(this);
  }

  private int clamp(int offset) {
    return Math.max(0, Math.min(offset, document.getLength()));
  }

  /** Takes the input attributes from the text before the caret; repaints and scrolls. */
  private void caretMoved() {
    takeInputAttributes();
    Rectangle r = caretRectangle();
    if (r != null) {
      // within the first screen the view goes to the top, not to leave the top of the first page cut off
      scrollRectToVisible(r.y + r.height <= getVisibleRect().height ? new Rectangle(r.x, 0, r.width, r.y + r.height) : r);
    }
    repaint();
    controller.caretMoved();
  }

  /** Takes the input attributes from the text before the caret, or a selection's end however it was made. */
  private void takeInputAttributes() {
    int at = getSelectionEnd();
    try {
      if (at > 0 && document.getText(at - 1, 1).charAt(0) != '\n') {
        at--;
      }
    } catch (DocumentException e) {
      // at stays at the caret
    }
    Element run = document.getCharacterElement(at);
    if (!isText(run)) {
      run = document.getCharacterElement(getSelectionEnd());
    }
    inputAttributes.setAttributes(isText(run) ? run.getAttributes() : new AttributeMap());
    inputAttributes.removeAttribute(ElementUtil.TAG);
  }

  /** Returns whether a leaf is a run of text: no marker, field instruction or picture. */
  private static boolean isText(Element leaf) {
    Map<Object, Object> a = leaf.getAttributes().map;
    return leaf.getTag() == XML$Tag.RUN && !a.containsKey(ElementUtil.FIELD_MARKER) && !a.containsKey(ElementUtil.INSTRUCTION_TEXT) && !a.containsKey("#xml");
  }

  /** Returns the attributes that typed text gets. */
  public InputAttributes getInputAttributes() {
    return inputAttributes;
  }

  /**
   * Returns the kind of the selection: 1 a caret, 2 text, 3 a table column, 4 table rows, 5
   * table cells, 7 a caret in a framed paragraph, 8 a block that crosses the edge of a table, 9
   * an inline picture, 10 a floating shape.
   */
  @Override
  public int getSelectionType() {
    int s = getSelectionStart();
    int e = getSelectionEnd();
    if (s == e) {
      AttributeMap p = document.getParagraphElement(s).getAttributes();
      return p.map.keySet().stream().anyMatch(k -> k.toString().startsWith("w:framePr")) ? 7 : 1;
    }
    Object xml = document.getCharacterElement(s).getAttributes().getAttribute("#xml", AttributeKey.ItselfOrFinal, AttributeValue.False);
    if (e == s + 1 && xml != null) {
      return xml.toString().contains("position:absolute") ? 10 : 9;
    }
    Element c1 = document.getElement(s, XML$Tag.CELL);
    Element c2 = document.getElement(e - 1, XML$Tag.CELL);
    if (c1 == c2) {
      return c1 != null && s == c1.getStartOffset() && e == c1.getEndOffset() ? 5 : 2;
    }
    if (c1 == null || c2 == null || ancestor(c1, XML$Tag.TABLE) != ancestor(c2, XML$Tag.TABLE)) {
      return 8;
    }
    if (s == c1.getParentElement().getStartOffset() && e == c2.getParentElement().getEndOffset()) {
      return 4;
    }
    return InsertColumnUtil.column(c1) == InsertColumnUtil.column(c2) ? 3 : 5;
  }

  /** Returns the innermost ancestor of an element with a tag, or null. */
  static Element ancestor(Element e, XML$Tag tag) {
    while (e != null && e.getTag() != tag) {
      e = e.getParentElement();
    }
    return e;
  }

  // ---------------------------------------------------------------- editing

  /**
   * Replaces the selection by text with the input attributes, as one undoable edit, and puts
   * the caret after it. Does nothing when the editor is not editable.
   */
  void replaceSelection(String s) {
    if (!isEditable()) {
      UIManager.getLookAndFeel().provideErrorFeedback(this);
      return;
    }
    int start = getSelectionStart();
    InputAttributes attributes = new InputAttributes();
    attributes.addAttributes(inputAttributes);
    document.beginEdit(dot);
    try {
      document.remove(start, getSelectionEnd() - start);
      document.insertString(start, s, attributes);
    } catch (DocumentException e) {
      UIManager.getLookAndFeel().provideErrorFeedback(this);
    } finally {
      document.endEdit();
    }
    setCaretPosition(start + s.length());
  }

  /**
   * Sets character attributes on the selection, or on the input attributes at a caret.
   */
  public void applyCharacterAttributes(AttributeMap2 attributes) throws DocumentException {
    int s = getSelectionStart();
    if (s == getSelectionEnd()) {
      inputAttributes.addAttributes(attributes);
      inputAttributes.removeAttribute(ElementUtil.TAG);
    } else {
      document.setCharacterAttributes(s, getSelectionEnd() - s, attributes, false);
    }
  }

  /** Sets paragraph attributes on the paragraphs the selection touches. */
  public void applyParagraphAttributes(AttributeMap2 attributes) throws DocumentException {
    document.setParagraphAttributes(getSelectionStart(), getSelectionEnd() - getSelectionStart(), attributes, false);
  }

  /**
   * Clears the formatting of the selection's runs, or of the input attributes at a caret, down
   * to the attributes given: run properties go, while what makes a run a field marker, field
   * code, symbol or picture (and the keys starting with '#') stays. One undoable edit.
   */
  public void resetCharacterFormat(AttributeMap2 attributes) {
    int s = getSelectionStart();
    int e = getSelectionEnd();
    if (s == e) {
      inputAttributes.setAttributes(attributes);
      inputAttributes.removeAttribute(ElementUtil.TAG);
      return;
    }
    resetFormat(XML$Tag.RUN, s, e, attributes);
  }

  /** Clears the formatting of the paragraphs the selection touches down to the attributes given, as {@link #resetCharacterFormat} does. */
  public void resetParagraphFormat(AttributeMap2 attributes) {
    resetFormat(XML$Tag.PARAGRAPH, getSelectionStart(), getSelectionEnd(), attributes);
  }

  private void resetFormat(XML$Tag tag, int s, int e, AttributeMap2 attributes) {
    document.beginEdit(dot);
    try {
      for (Element x : document.getElements(s, e - s, tag)) {
        AttributeMap a = new AttributeMap(attributes);
        for (java.util.Map.Entry<Object, Object> en : x.getAttributes().map.entrySet()) {
          Object k = en.getKey();
          if (k.toString().startsWith("#") || k.equals(ElementUtil.FIELD_MARKER) || k.equals(ElementUtil.INSTRUCTION_TEXT)
              || k.equals(ElementUtil.SYMBOL_CHAR)) {
            a.map.put(k, en.getValue());
          }
        }
        int from = tag == XML$Tag.RUN ? Math.max(s, x.getStartOffset()) : x.getStartOffset();
        int to = tag == XML$Tag.RUN ? Math.min(e, x.getEndOffset()) : from;
        if (tag == XML$Tag.RUN) {
          document.setCharacterAttributes(from, to - from, a, true);
        } else {
          document.setParagraphAttributes(from, 0, a, true);
        }
      }
    } catch (DocumentException ex) {
      throw new IllegalArgumentException(ex);
    } finally {
      document.endEdit();
    }
  }

  // ---------------------------------------------------------------- format painter

  /**
   * Holds the format of the paragraph a copied character format was taken from, to paint; null
   * holds an empty one.
   */
  public void setClipboardFormat(Attributes format) {
    Element run = format == null ? null : ((AttributeMap) format).from;
    paragraphFormat = new PaintedFormat(run == null ? null : run.getDocument().getParagraphElement(run.getStartOffset()));
  }

  /** Returns the paragraph format to paint, or null. */
  public AttributeMap getParagraphFormat() {
    return paragraphFormat;
  }

  /** Holds a character format to paint. */
  public void applyFormat(AttributeMap format) {
    characterFormat = format;
  }

  /** Returns the character format to paint, or null. */
  public AttributeMap getCharacterFormat() {
    return characterFormat;
  }

  /** Returns whether a format is held for painting. */
  public boolean isFormatBlock() {
    return characterFormat != null || paragraphFormat != null;
  }

  /** Keeps the held format after painting (a double click on the painter) or not. */
  public void setFormatMode(boolean sticky) {
    formatMode = sticky;
  }

  /** Returns whether the held format stays after painting. */
  public boolean isFormatActive() {
    return formatMode;
  }

  /** Drops the held formats and ends the sticky mode. */
  public void clearFormatState() {
    characterFormat = null;
    paragraphFormat = null;
    formatMode = false;
  }

  // ---------------------------------------------------------------- clipboard

  /** Puts the selection on the system clipboard as plain text and as WordprocessingML. */
  void copy() {
    int s = getSelectionStart();
    int e = getSelectionEnd();
    if (s == e) {
      return;
    }
    try {
      XMLDocument sub = new XMLDocument();
      sub.setStyleSheet(document.getStyleSheet());
      for (Element r : document.getElements(s, e - s, XML$Tag.RUN)) {
        int a = Math.max(s, r.getStartOffset());
        int b = Math.min(e, r.getEndOffset());
        if (a < b) {
          int at = sub.getLength();
          sub.insertString(at, document.getText(a, b - a), ownAttributes(r));
          sub.setParagraphAttributes(at, 0, ownAttributes(document.getParagraphElement(a)), true);
        }
      }
      StringWriter w = new StringWriter();
      WordMLWriter.write(sub, w);
      StringWriter text = new StringWriter();
      WordMLWriter.writeText(sub, text);
      TransferConfig.getClipboard().setContents(new Content(text.toString(), w.toString()), null);
    } catch (DocumentException | java.io.IOException ex) {
      UIManager.getLookAndFeel().provideErrorFeedback(this);
    }
  }

  /** Returns a free copy of an element's own attributes without its tag. */
  static AttributeMap ownAttributes(Element e) {
    AttributeMap a = e.getAttributes().copy();
    a.removeAttribute(ElementUtil.TAG);
    return a;
  }

  /** Copies the selection and removes it. */
  void cut() {
    copy();
    if (getSelectionStart() != getSelectionEnd()) {
      replaceSelection("");
    }
  }

  /**
   * Replaces the selection by the clipboard contents: formatted when they come from this
   * program, else as plain text. One undoable edit.
   */
  void paste() {
    Clipboard cb = TransferConfig.getClipboard();
    if (!isEditable()) {
      UIManager.getLookAndFeel().provideErrorFeedback(this);
      return;
    }
    int type = getSelectionType();
    if (type >= 3 && type <= 5) {
      // Over selected cells the paste replaces the first cell's text and keeps every cell.
      Element c = InsertColumnUtil.cells(this).get(0);
      select(c.getStartOffset(), c.getEndOffset() - 1);
    }
    try {
      if (!cb.isDataFlavorAvailable(WORDML_FLAVOR)) {
        replaceSelection(((String) cb.getData(DataFlavor.stringFlavor)).replace("\r\n", "\n").replace('\r', '\n'));
        return;
      }
      XMLDocument sub = WordMLReader.read(new ByteArrayInputStream(((String) cb.getData(WORDML_FLAVOR)).getBytes(StandardCharsets.UTF_8)));
      int off = getSelectionStart();
      document.beginEdit(dot);
      try {
        document.remove(off, getSelectionEnd() - off);
        int n = sub.getLength();
        for (Element r : sub.getElements(0, n, XML$Tag.RUN)) {
          int b = Math.min(n, r.getEndOffset());
          if (r.getStartOffset() < b) {
            String t = sub.getText(r.getStartOffset(), b - r.getStartOffset());
            document.insertString(off, t, ownAttributes(r));
            for (int i = t.indexOf('\n'); i >= 0; i = t.indexOf('\n', i + 1)) {
              document.setParagraphAttributes(off + i, 0, ownAttributes(sub.getParagraphElement(r.getStartOffset() + i)), false);
            }
            off += t.length();
          }
        }
      } finally {
        document.endEdit();
      }
      setCaretPosition(off);
    } catch (Exception ex) {
      UIManager.getLookAndFeel().provideErrorFeedback(this);
    }
  }

  /** Clipboard contents: plain text and the WordprocessingML of the copied range. */
  private static final class Content extends StringSelection {
    private final String wordml;

    Content(String text, String wordml) {
      super(text);
      this.wordml = wordml;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
      return new DataFlavor[] {WORDML_FLAVOR, DataFlavor.stringFlavor};
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor f) {
      return WORDML_FLAVOR.equals(f) || super.isDataFlavorSupported(f);
    }

    @Override
    public Object getTransferData(DataFlavor f) throws java.awt.datatransfer.UnsupportedFlavorException, java.io.IOException {
      return WORDML_FLAVOR.equals(f) ? wordml : super.getTransferData(f);
    }
  }

  // ---------------------------------------------------------------- listeners

  /** Adds a listener of the undo state. */
  public void addUndoStateListener(UndoStateListener l) {
    listenerList.add(UndoStateListener.class, l);
  }

  /** Removes a listener of the undo state. */
  public void removeUndoStateListener(UndoStateListener l) {
    listenerList.remove(UndoStateListener.class, l);
  }

  @Override
  public void undoableEditHappened(UndoableEditEvent e) {
    for (UndoStateListener l : listenerList.getListeners(UndoStateListener.class)) {
      l.undoStateChanged(this);
    }
  }

  @Override
  public void insertUpdate(DocumentEvent2 e) {
    // as in a Swing text component, undo and redo put the caret after the text they bring back,
    // or where the text they remove was
    dot = e.isUndoRedo() ? e.getOffset() + e.getLength() : dot + (dot >= e.getOffset() ? e.getLength() : 0);
    mark = e.isUndoRedo() ? dot : mark + (mark >= e.getOffset() ? e.getLength() : 0);
    changed();
  }

  @Override
  public void removeUpdate(DocumentEvent2 e) {
    int end = e.getOffset() + e.getLength();
    dot = e.isUndoRedo() ? e.getOffset() : dot >= end ? dot - e.getLength() : Math.min(dot, e.getOffset());
    mark = e.isUndoRedo() ? dot : mark >= end ? mark - e.getLength() : Math.min(mark, e.getOffset());
    changed();
  }

  @Override
  public void changeUpdate(DocumentEvent2 e) {
    changed();
    if (dot != mark) {
      // Formatting a selection changes the text the input attributes are taken from.
      takeInputAttributes();
    }
  }

  private void changed() {
    dot = clamp(dot);
    mark = clamp(mark);
    textUI.invalidate();
    revalidate();
    repaint();
  }

  // ---------------------------------------------------------------- painting

  @Override
  protected void paintComponent(Graphics g) {
    if (isOpaque()) {
      g.setColor(getBackground());
      g.fillRect(0, 0, getWidth(), getHeight());
    }
    textUI.paint(g, this);
    controller.getSpellChecker().paint(g);
    Rectangle r = preview || !hasFocus() && controller.getState() != 0 || dot != mark || !controller.isCaretEnabled() ? null : caretRectangle();
    if (r != null) {
      g.setColor(getForeground());
      g.fillRect(r.x, r.y, Math.max(1, r.width), r.height);
    }
  }

  /** Returns the caret rectangle, or null before the layout can tell it. */
  private Rectangle caretRectangle() {
    try {
      return textUI.modelToView(this, dot);
    } catch (Exception e) {
      return null;
    }
  }

  @Override
  public Dimension getPreferredSize() {
    return isPreferredSizeSet() ? super.getPreferredSize() : textUI.getPreferredSize(this);
  }

  // ---------------------------------------------------------------- keyboard and mouse

  /** Runs a registry action on this editor. */
  private void run(String key) {
    controller.getAction(key).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, key));
  }

  /** Moves the caret, extending the selection when asked. */
  private void moveTo(int offset, boolean extend) {
    if (extend) {
      moveCaretPosition(offset);
    } else {
      setCaretPosition(offset);
    }
  }

  /**
   * Returns the offset a vertical move reaches: by dy pixels from the caret line (up when
   * negative); past the gap to the next page when the caret line is the last (first) of its page.
   */
  private int offsetAt(int dy) {
    Rectangle r = caretRectangle();
    if (r == null) {
      return dot;
    }
    DocumentView.Line here = getPageLayout().findLine(dot);
    int y = dy < 0 ? r.y + dy : r.y + r.height + dy;
    int off = textUI.viewToModel(this, new Point(r.x, y));
    while (getPageLayout().findLine(off) == here && y > 0 && y < getHeight()) {
      y += dy < 0 ? -1 : 1;
      off = textUI.viewToModel(this, new Point(r.x, y));
    }
    return off;
  }

  /** Returns the start of the caret's visual line, or the offset of its last character (the break or the space it wraps at). */
  private int lineEdge(boolean start) {
    DocumentView.Line line = getPageLayout().findLine(dot);
    return line == null ? dot : start ? line.start : Math.max(line.start, line.end - 1);
  }

  /** Returns the start of the next word after the caret, or of the word at or before it. */
  private int wordStart(boolean next) {
    SegmentedRange r;
    if (next) {
      WordRangeSearcher words = new WordRangeSearcher(document, dot, document.getLength(), WordDirection.Forward);
      for (r = words.next(); r != null && r.getStart() <= dot; r = words.next()) {
      }
      return r != null ? r.getStart() : document.getLength();
    }
    r = new WordRangeSearcher(document, dot - 1, -1, WordDirection.Backward).next();
    return r != null ? r.getStart() : 0;
  }

  /** Handles typing, editing keys, caret keys, mouse selection and focus. */
  private final class Handler extends MouseAdapter implements KeyListener, FocusListener {

    @Override
    public void keyPressed(KeyEvent e) {
      // A key the editor window binds to one of its commands (e.g. shift ENTER, ctrl UP) is left to it.
      for (Container c = getParent(); c != null; c = c.getParent()) {
        Object id = c instanceof JComponent ? ((JComponent) c).getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(javax.swing.KeyStroke.getKeyStrokeForEvent(e)) : null;
        if (id != null && ((JComponent) c).getActionMap().get(id) instanceof com.tf.write.DisplaySelector)
          return;
      }
      boolean shift = e.isShiftDown();
      int s = getSelectionStart();
      int end = getSelectionEnd();
      int page = Math.max(1, getVisibleRect().height);
      if (e.isControlDown() || e.isMetaDown()) {
        String key = e.getKeyCode() == KeyEvent.VK_C ? "Copy" : e.getKeyCode() == KeyEvent.VK_X ? "Cut"
            : e.getKeyCode() == KeyEvent.VK_V ? "Paste" : e.getKeyCode() == KeyEvent.VK_A ? "SelectAll" : null;
        if (key != null) {
          run(key);
        } else if (e.getKeyCode() == KeyEvent.VK_HOME || e.getKeyCode() == KeyEvent.VK_END) {
          moveTo(e.getKeyCode() == KeyEvent.VK_HOME ? 0 : document.getLength(), shift);
        } else if (e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_RIGHT) {
          moveTo(wordStart(e.getKeyCode() == KeyEvent.VK_RIGHT), shift);
        } else {
          return;
        }
        e.consume();
        return;
      }
      switch (e.getKeyCode()) {
        case KeyEvent.VK_BACK_SPACE:
        case KeyEvent.VK_DELETE:
          if (s == end) {
            int at = e.getKeyCode() == KeyEvent.VK_DELETE ? dot : dot - 1;
            if (at < 0 || at >= document.getLength() || document.getElement(at, XML$Tag.CELL) != document.getElement(at + 1, XML$Tag.CELL)) {
              break;
            }
            select(at, at + 1);
          }
          replaceSelection("");
          break;
        case KeyEvent.VK_ENTER:
          replaceSelection("\n");
          break;
        case KeyEvent.VK_TAB:
          replaceSelection("\t");
          break;
        case KeyEvent.VK_LEFT:
          moveTo(shift || s == end ? dot - 1 : s, shift);
          break;
        case KeyEvent.VK_RIGHT:
          moveTo(shift || s == end ? dot + 1 : end, shift);
          break;
        case KeyEvent.VK_UP:
          moveTo(offsetAt(-1), shift);
          break;
        case KeyEvent.VK_DOWN:
          moveTo(offsetAt(1), shift);
          break;
        case KeyEvent.VK_PAGE_UP:
          moveTo(offsetAt(-page), shift);
          break;
        case KeyEvent.VK_PAGE_DOWN:
          moveTo(offsetAt(page), shift);
          break;
        case KeyEvent.VK_HOME:
          moveTo(lineEdge(true), shift);
          break;
        case KeyEvent.VK_END:
          moveTo(lineEdge(false), shift);
          break;
        default:
          return;
      }
      e.consume();
    }

    @Override
    public void keyTyped(KeyEvent e) {
      char c = e.getKeyChar();
      if (c >= ' ' && c != KeyEvent.VK_DELETE && !e.isControlDown() && !e.isAltDown() && !e.isMetaDown()) {
        // In overwrite mode the character replaces the one after the caret, never a paragraph end.
        if (com.tf.write.OverwriteSupport.isActive() && dot == mark && dot < document.getLength() && document.getParagraphElement(dot).getEndOffset() - 1 != dot)
          select(dot, dot + 1);
        replaceSelection(String.valueOf(c));
        e.consume();
      }
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
      if (SwingUtilities.isLeftMouseButton(e)) {
        requestFocusInWindow();
        moveTo(textUI.viewToModel(EditContext.this, e.getPoint()), e.isShiftDown());
        if (e.isControlDown()) {
          HyperlinkUtil.follow(EditContext.this);
        }
      } else if (SwingUtilities.isRightMouseButton(e)) {
        controller.getSpellChecker().showSuggestions(e.getPoint());
      }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
      if (SwingUtilities.isLeftMouseButton(e)) {
        moveCaretPosition(textUI.viewToModel(EditContext.this, e.getPoint()));
      }
    }

    @Override
    public void focusGained(FocusEvent e) {
      repaint();
    }

    @Override
    public void focusLost(FocusEvent e) {
      repaint();
    }
  }

  // ---------------------------------------------------------------- view state

  private final ViewState viewState = new ViewState();

  /** Returns the ruler and the caret listener of the panel showing this editor. */
  public ViewState getViewState() {
    return viewState;
  }

  /** Shows the selection again: the caret's input attributes, scroll position and menus. */
  public void syncSelection() {
    select(mark, dot);
  }

  /** Adds a listener told after each key or mouse press that may have moved the caret. */
  public void addCaretListener(javax.swing.event.ChangeListener l) {
    if (listenerList.getListenerCount(javax.swing.event.ChangeListener.class) == 0) {
      addKeyListener(viewState);
      addMouseListener(viewState);
    }
    listenerList.add(javax.swing.event.ChangeListener.class, l);
  }

  /** Removes a listener added with addCaretListener. */
  public void removeCaretListener(javax.swing.event.ChangeListener l) {
    listenerList.remove(javax.swing.event.ChangeListener.class, l);
  }

  /** The ruler and the caret listener of the panel showing an editor. */
  public final class ViewState extends MouseAdapter implements KeyListener {

    private com.tf.write.viewer.ui.control.ruler.Ruler horizontalRuler;
    private javax.swing.event.ChangeListener caretListener;

    /** Sets the horizontal ruler of the panel; null when the panel goes. */
    public void setHorizontalRuler(com.tf.write.viewer.ui.control.ruler.Ruler ruler) {
      horizontalRuler = ruler;
    }

    /** Sets the panel's caret listener (see addCaretListener), replacing the last one; or null. */
    public void setCaretListener(javax.swing.event.ChangeListener l) {
      removeCaretListener(caretListener);
      caretListener = l;
      if (l != null) {
        addCaretListener(l);
      }
    }

    private void fire() {
      javax.swing.event.ChangeEvent e = new javax.swing.event.ChangeEvent(EditContext.this);
      for (javax.swing.event.ChangeListener l : listenerList.getListeners(javax.swing.event.ChangeListener.class)) {
        l.stateChanged(e);
      }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
      fire();
    }

    @Override
    public void keyPressed(KeyEvent e) {
      fire();
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }
  }
}
