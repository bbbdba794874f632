/*
 * Edits a list of ruby annotations, each a base text with its ruby text, base attributes and ruby
 * properties, and shows a live preview. setItems copies the caller's items and fills five paged
 * rows of base and ruby text fields. It then sets the alignment, font, size and offset controls
 * from values the items share, and attaches listeners only at its end. Edits in a row or a control
 * are written straight into the items, after which updateControls enables or disables buttons and
 * rebuildPreview redraws every item in a separate read-only document. Group merges all items into
 * one, and mono splits a single item into one item per character.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.common.event.ControlEvent;
import com.tf.common.util.format.DecimalFormatter;
import com.tf.common.util.format.FormatException;
import com.tf.write.editor.action.ruby.RubyAlign;
import com.tf.write.editor.action.ruby.RubyBaseAttributes;
import com.tf.write.editor.action.ruby.RubyProperties;
import com.tf.write.editor.action.ruby.RubyUtils;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.AttributeMap2;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.EditContext;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.util.FontUtil;
import com.tf.write.model.view5.PageView;
import com.tf.write.model.DocumentException;
import com.tf.write.resource.Resources;
import com.tf.write.util.DialogUtil;
import com.tf.write.ActionContext;
import com.tf.common.control.TFSpinControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class RubyDialog extends ModalDialog implements AdjustmentListener, DocumentListener, FocusListener {
	
	/**
	 * Holds RubyValueAction objects in display order; every row, control and preview reads from
	 * this list.
	 */
	private ArrayList rubyItems;
	/**
	 * Lets the caller disable the group and mono buttons even when the item count would allow
	 * them.
	 */
	private boolean groupEnabled;
	
	/**
	 * Number of text field pairs, named IDC_BASE_TEXT0..4 and IDC_RUBY_TEXT0..4.
	 */
	private static final int ROWS_PER_PAGE = 5;
	/**
	 * Index of the item shown in the first row. Row i shows item pageOffset + i.
	 */
	private int pageOffset;

    private JScrollBar scrollBar = null;
	
	private JScrollPane previewScrollPane;
	private EditContext previewView;
	private JPanel previewPanel;

	/**
	 * Index values for the IDC_ALIGN combo. ALIGN_NONE (-1) is passed as the selection when the
	 * items disagree.
	 */
	private final int ALIGN_NONE = -1;
	private final int ALIGN_CENTER = 0;
	private final int ALIGN_DISTRIBUTE_0_1_0 = 1;
	private final int ALIGN_DISTRIBUTE_1_2_1 = 2;
	private final int ALIGN_LEFT = 3;
	private final int ALIGN_RIGHT = 4;
	
	private static final Border LINE_BORDER = new LineBorder(Color.BLACK, 1);
	
    /**
     * Upper bound for the offset spin. Offsets are clamped to 0..maxOffset.
     */
    private static int maxOffset = 100;
	
	private final int MAX_FONT_SIZE = 1638;

	/**
	 * True while setRowText writes into a field, so the document listener does not copy that text
	 * back into the items.
	 */
	private boolean updatingText = false;
	/**
	 * True while focusGained sets the font combos, so their change events are not applied to every
	 * item.
	 */
	private boolean suppressEvents = false;

	public RubyDialog(Dialog parent)
	{
		super(parent, true, "com/tf/write/editor/ui/dlg/template/DlgRuby.ui", Resources.getDialogInfo());
		rubyItems = new ArrayList();
		groupEnabled = true;
		pageOffset = 0;
		initControls();
	}
	
	public RubyDialog(ActionContext context)
	{
		super(context, true, "com/tf/write/editor/ui/dlg/template/DlgRuby.ui", Resources.getDialogInfo());
		rubyItems = new ArrayList();
		groupEnabled = true;
		pageOffset = 0;
		initControls();
	}
	
	public ArrayList getRubyItems() { return rubyItems; }
	
	/**
	 * Returns the alignment shared by all items, or null if the list is empty or any item differs.
	 * Items are compared by reference.
	 */
	private RubyAlign getCommonAlignment()
	{
		RubyAlign align = null;
		Iterator iter = rubyItems.iterator();
		
		while(iter.hasNext())
		{
			RubyValueAction item = (RubyValueAction) iter.next();
			
			if(align == null)
			{
				align = item.getRubyProperties().getAlignment();
				continue;
			}
			else if(item.getRubyProperties().getAlignment() != align)
				return null;
		}
		return align;
	}
	
	private String[] getFontNames()
	{
		String nn[] = new String[rubyItems.size()];
		int i = 0;
		Iterator iter = rubyItems.iterator();
		
		while(iter.hasNext())
		{
			RubyValueAction item = (RubyValueAction) iter.next();
			nn[i++] = item.getRubyProperties().getFontName();
		}
		return nn;
	}
	
	private Double[] getFontSizes()
	{
		Double ss[] = new Double[rubyItems.size()];
		int i = 0;
		Iterator iter = rubyItems.iterator();
		
		while(iter.hasNext())
		{
			RubyValueAction item = (RubyValueAction) iter.next();
			ss[i++] = new Double(item.getRubyProperties().getFontSize());
		}
		return ss;
	}
	
	/**
	 * Like getCommonAlignment, but compares offsets with equals, so items with offsets 3 and 3
	 * agree and 3 and 4 give null.
	 */
	private Integer getCommonOffset()
	{
		Integer o = null;
		Iterator iter = rubyItems.iterator();
		while(iter.hasNext())
		{
			RubyValueAction item = (RubyValueAction) iter.next();
			if(o == null)
			{
				o = new Integer(item.getRubyProperties().getOffset());
				continue;
			}
			else if(!o.equals(new Integer(item.getRubyProperties().getOffset())))
				return null;
		}
		return o;
	}
	
	public void setItems(Collection items)
	{
		rubyItems.clear();
		rubyItems.addAll(items);
		// Rows and scroll bar are set first because the control updates and the preview read the
		// new list.
		refreshRows();
        updateScrollBar();
        updateControls();
		rebuildPreview();
		
		// A mixed alignment leaves the combo with no selection rather than picking one item's
		// value.
		if(getCommonAlignment() == null)
			setSelectedIndex("IDC_ALIGN", ALIGN_NONE);
		else
			setSelectedIndex("IDC_ALIGN", alignToIndex(getCommonAlignment()));
		
		String[] nn = getFontNames();
		
		if(nn == null || nn.length < 1)
			setSelectedIndex("IDC_FONT_LIST", -1);
		else
		{
			// The font combo shows the first item's font name. The loop then writes each item's
			// own name back, so mixed fonts are kept.
			setControlText("IDC_FONT_LIST", nn[0]);
			
			int i = 0;
			Iterator iter = items.iterator();
		
			while(iter.hasNext())
			{
				RubyValueAction item = (RubyValueAction) iter.next();
				item.getRubyProperties().setFontName(nn[i++]);
			}
		}
		
		Double[] ss = getFontSizes();
		if(ss == null || ss.length < 1)
			setSelectedIndex("IDC_FONT_SIZE", -1);
		else
		{
			try
			{
				// The size shown comes from the first item only. As with fonts, each item keeps
				// its own size.
				setControlText("IDC_FONT_SIZE", new DecimalFormatter("#0.#").format(ss[0]));
				
				int i = 0;
				Iterator iter = items.iterator();

				while(iter.hasNext())
				{
					RubyValueAction item = (RubyValueAction) iter.next();
					item.getRubyProperties().setFontSize(ss[i++].doubleValue());
				}
			}
			catch (FormatException e)
			{
				Logger.debug(DebugCategory.WRITE, e.getMessage(), e);
			}
		}	
		
		if(getCommonOffset() == null)
			((TFSpinControl) getControl("IDC_OFFSET")).setValue((Object) ""); 
		else
		{
			// A shared offset is clamped before it is shown and written to every item. For
			// example, 150 becomes 100 and -2 becomes 0.
			int o = getCommonOffset().intValue();
			if(o < 0)
				o = 0;
			if(o > maxOffset)
				o = maxOffset;
			setSpinValue("IDC_OFFSET", o);
			
			Iterator iter = items.iterator();
			while(iter.hasNext())
			{
				RubyValueAction item = (RubyValueAction) iter.next();
				item.getRubyProperties().setOffset(o);
			}
		}
		
		// Listeners are attached last, so filling the fields and combos above does not fire
		// syncRowsFromFields or the apply methods.
		addListeners();
	}
	
	/**
	 * Inverse of alignToIndex. An index outside the five constants gives null.
	 */
	private RubyAlign indexToAlign(int i)
	{
		switch(i)
		{
			case ALIGN_CENTER:
				return RubyAlign.center;
				
			case ALIGN_LEFT:
				return RubyAlign.left;
				
			case ALIGN_RIGHT:
				return RubyAlign.right;
				
			case ALIGN_DISTRIBUTE_0_1_0:
				return RubyAlign.distribute_0_1_0;
				
			case ALIGN_DISTRIBUTE_1_2_1:
				return RubyAlign.distribute_1_2_1;
				
			default:
				return null;
		}
	}
	
	private int alignToIndex(RubyAlign align)
	{
		if(align == RubyAlign.center)
			return ALIGN_CENTER;
		else if(align == RubyAlign.left)
			return ALIGN_LEFT;
		else if(align == RubyAlign.right)
			return ALIGN_RIGHT;
		else if(align == RubyAlign.distribute_0_1_0)
			return ALIGN_DISTRIBUTE_0_1_0;
		else if(align == RubyAlign.distribute_1_2_1)
			return ALIGN_DISTRIBUTE_1_2_1;
		
		else 
			return ALIGN_NONE;
	}
	
	public void setGroupEnabled(boolean enabled)
	{
		groupEnabled = enabled;
		updateControls();
	}
	
	/**
	 * The order matters. initScrollBar must create the scroll bar before updateScrollBar uses it,
	 * initPreview must create the preview before rebuildPreview, and pack runs before
	 * rebuildPreview so the preview panel has a size for the page view.
	 */
	public void initControls()
	{
		resetPage();
		initScrollBar();
		initAlignChoice();
		setSpinValue("IDC_OFFSET", 0);
		initFontList();
		initFontSizeList();
		initPreview();
		updateControls();
		pack();
		rebuildPreview();
	}
	
	private void addListeners()
	{
		((JComboBox) getControl("IDC_ALIGN")).addActionListener(this);
		((JComboBox) getControl("IDC_FONT_LIST")).addActionListener(this);
		((JComboBox) getControl("IDC_FONT_SIZE")).addActionListener(this);
	
		for(int i = 0; i < ROWS_PER_PAGE; i++)
		{		
			((JTextField) getControl("IDC_BASE_TEXT" + i)).getDocument().addDocumentListener(this);
			((JTextField) getControl("IDC_RUBY_TEXT" + i)).getDocument().addDocumentListener(this);
		}
	
		for(int i = 0; i < ROWS_PER_PAGE; i++)
		{
			((JTextField) getControl("IDC_BASE_TEXT" + i)).addFocusListener(this);
			((JTextField) getControl("IDC_RUBY_TEXT" + i)).addFocusListener(this);
		}
	}

	private void resetPage()
	{
		pageOffset = 0;
		refreshRows();
	}
	
	private void initScrollBar()
	{
		JPanel p = ((JPanel) getControl("IDC_SCROLL_PANEL"));
		scrollBar = new JScrollBar(JScrollBar.VERTICAL);
		scrollBar.addAdjustmentListener(this);
		p.add(scrollBar);
		updateScrollBar();
	}
	
	private void initAlignChoice()
	{
		// The combo entries come from the ID_RUBY_ALIGN resource and must follow the ALIGN_* index
		// order. distribute_1_2_1 is the initial choice.
		loadComboItems("IDC_ALIGN", "ID_RUBY_ALIGN");
		setSelectedIndex("IDC_ALIGN", alignToIndex(RubyAlign.distribute_1_2_1));
	}
	
	private void initFontList()
	{
		JComboBox list = (JComboBox) getControl("IDC_FONT_LIST");
		
		// Logical font names.
		String fontLogicalNamesEng[] = FontUtil.getLogicalFontNames();
		// Logical font names are listed before physical ones. The combo is editable and starts on
		// Arial.
		for(String logicalFontName : fontLogicalNamesEng)
			list.addItem(logicalFontName);
		
		// Physical font names.
		String fontPhysicalNames[] = FontUtil.getPhysicalFontNames();
		for(String physicalFontName : fontPhysicalNames)
			list.addItem(physicalFontName);

		list.setEditable(true);
		list.setSelectedItem("Arial");
	}
	
	private void initFontSizeList()
	{
		JComboBox list = (JComboBox) getControl("IDC_FONT_SIZE");
		list.setEditable(true);
		
		fillFontSizes(list);
		// The initial size is "5", one of the strings fillFontSizes adds.
		list.setSelectedItem((new Integer(5)).toString());
	}
	
	/**
	 * Replaces the combo's items with the fixed size list, formatted with the pattern "#0.#". A
	 * null combo is ignored, and a size that fails to format is logged and skipped.
	 */
	public static void fillFontSizes(JComboBox comboBox)
	{
		double fontSizes[] = { 4, 5, 6, 7, 8, 9, 10, 10.5, 11, 
				12, 14, 16, 18, 20, 22, 24, 26, 28, 36, 48, 72 };
				
		if(comboBox==null) return;
		
		if(comboBox.getItemCount()>0) comboBox.removeAllItems();
		
		for(int i = 0; i<fontSizes.length; i++)
		{
			try{
				comboBox.addItem(new DecimalFormatter("#0.#").format( fontSizes[i] ));
			}catch (FormatException e){
				Logger.debug(DebugCategory.WRITE,e.getMessage(),e);
			}
		}
	}
	
	private void initPreview()
	{
		// The preview is a separate, unfocusable, read-only editor at double zoom, with change
		// tracking off so rebuilding does not record edits.
		previewView = new EditContext(null, true);
		previewView.setFocusable(false);
		previewView.setEditable(false);
		previewView.setZoom(2.0f);
		
		XMLDocument doc = previewView.getDocument();
		doc.setTrackingChanges(false);
	
		// The preview uses the indentation options of the main document.
		doc.setIndentationOptions(getEditContext().getDocument().getIndentationOptions());
		doc.getIndentationOptions().setHangingIndentation(false);
		
		AttributeMap attr = new AttributeMap();
		ElementUtil.setFirstLineIndent(attr, 0);
		doc.setParagraphAttributes(0, 1, attr, false, true, false);
		
		previewScrollPane = (JScrollPane) getControl("IDC_PREVIEW_SCROLL_PANE");
		previewScrollPane.setBorder(SCROLL_BORDER);
		previewScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		previewScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		previewScrollPane.setViewportBorder(LINE_BORDER);
		previewScrollPane.setPreferredSize(new java.awt.Dimension(360, 120));
		
		previewPanel = (JPanel) getControl("IDC_PREVIEW_PANE");
		previewPanel.setLayout(new BorderLayout());
		previewPanel.add(previewView, BorderLayout.CENTER);
	}
	
	/**
	 * Shows the items of the current page. Rows past the end of the list are cleared and made
	 * read-only. For example, with 7 items and pageOffset 5, rows 0 and 1 show items 5 and 6 and
	 * rows 2 to 4 are blank.
	 */
	private void refreshRows()
	{
		for(int i = 0; i < ROWS_PER_PAGE; i++)
		{
			if(pageOffset + i < rubyItems.size())
			{
				setRowText("IDC_BASE_TEXT" + i, ((RubyValueAction) rubyItems.get(pageOffset + i)).getBaseText(), pageOffset + i);
				setRowText("IDC_RUBY_TEXT" + i, ((RubyValueAction) rubyItems.get(pageOffset + i)).getRubyText(), pageOffset + i);
				setControlEditable("IDC_BASE_TEXT" + i, true);
				setControlEditable("IDC_RUBY_TEXT" + i, true);
			}
			else
			{
				setRowText("IDC_BASE_TEXT" + i, "", pageOffset + i);
				setRowText("IDC_RUBY_TEXT" + i, "", pageOffset + i);
				setControlEditable("IDC_BASE_TEXT" + i, false);
				setControlEditable("IDC_RUBY_TEXT" + i, false);
			}
		}
	}
	
	private void setRowText(String title, String text, int r)
	{
		updatingText  = true;
		setControlText(title, text);
		((JTextField) getControl(title)).setName(String.valueOf(r));
		updatingText = false;
	}

	/**
	 * The scroll bar appears only with more than five items. With maximum set to the item count
	 * and a visible amount of 5, 8 items give scroll values 0 to 3, and value 3 shows items 3 to
	 * 7.
	 */
	private void updateScrollBar()
	{
		if(rubyItems.size() > ROWS_PER_PAGE)
		{
			scrollBar.setMinimum(0);
			scrollBar.setMaximum(rubyItems.size());
			scrollBar.setVisibleAmount(ROWS_PER_PAGE);
			scrollBar.setValue(0);
			scrollBar.updateUI();
			scrollBar.setVisible(true);
			refreshRows();
		}
		else
			scrollBar.setVisible(false);
	}

	private void updateControls()
	{
		// Group needs at least two items, and mono needs exactly one item with base text longer
		// than one character. Both also depend on groupEnabled.
		if(rubyItems.size() < 2)
			setControlEnabled("IDC_GROUP", false);
		else
			setControlEnabled("IDC_GROUP", groupEnabled);

		if(rubyItems.size() == 1)
		{
			if(((RubyValueAction) rubyItems.get(0)).getBaseText().length() > 1)
				setControlEnabled("IDC_MONO", groupEnabled);
			else
				setControlEnabled("IDC_MONO", false);
		}
		else
			setControlEnabled("IDC_MONO", false);

		// Remove-all is enabled if any item has ruby text.
		setControlEnabled("IDC_REMOVE_ALL", false);
		for(int i = 0; i < rubyItems.size(); i++)
		{
			if(((RubyValueAction) rubyItems.get(i)).getRubyText().length() != 0)
			{
				setControlEnabled("IDC_REMOVE_ALL", true);
				break;
			}
		}
		
		// OK stays disabled while any item has empty base text.
		setControlEnabled("IDC_OK", true);
		for(int i = 0; i < rubyItems.size(); i++)
		{
			if(((RubyValueAction) rubyItems.get(i)).getBaseText().length() == 0)
			{
				setControlEnabled("IDC_OK", false);
				break;
			}
		}
		
		((JButton)getControl( "IDC_CHANGE_ALL")).setVisible(false);
	}
	
	private void rebuildPreview()
	{
		try
		{
			XMLDocument doc = previewView.getDocument();
			// The preview document is cleared and rebuilt in full on every change.
			previewView.getDocument().remove(0, previewView.getDocument().getLength());
		
			// Iterate backwards, so that the strings appear in the correct order.
			for(int i = rubyItems.size() - 1; i >= 0; i--)
			{
				RubyValueAction item = (RubyValueAction) rubyItems.get(i);
				AttributeMap2 baseAtts = item.getBaseAttributes().getProperties();
				AttributeMap atts = new AttributeMap(baseAtts);
				
				// Each item's base attributes are copied without a style, and the ASCII, East
				// Asian and high-ANSI fonts read from them are set directly on the copy.
				ElementUtil.setStyle(atts, null);
				ElementUtil.setAsciiFont(atts, ElementUtil.getAsciiFont(baseAtts, AttributeKey.Option, AttributeValue.True));
				ElementUtil.setEastAsiaFont(atts, ElementUtil.getEastAsiaFont(baseAtts, AttributeKey.Option, AttributeValue.True));
				ElementUtil.setHAnsiFont(atts, ElementUtil.getHAnsiFont(baseAtts, AttributeKey.Option, AttributeValue.True));
								
				// Items without ruby text go in as plain runs. The others are inserted through
				// RubyUtils.insertRuby with a copy of the item that carries the adjusted
				// attributes.
				if(item.getRubyText().length() == 0)
				{
					AttributeMap2 runAtts = RubyUtils.copyWithDefaults(atts);
					doc.insertString(0, item.getBaseText(), runAtts);
				}
				else
					RubyUtils.insertRuby(doc, 0, new RubyValueAction(
							item.getBaseText(), 
							item.getRubyText(), 
							new RubyBaseAttributes(atts), 
							item.getRubyProperties()), 
							previewView, 
							getActionContext());
				
				// A space is inserted at position 0 after item i, so it lands between items i-1
				// and i whenever their getValue results differ.
				if(i != 0 && item.getValue() != ((RubyValueAction) rubyItems.get(i - 1)).getValue())
				{
					atts = new AttributeMap(baseAtts);
					ElementUtil.setStyle(atts, null);
					ElementUtil.setAsciiFont(atts, ElementUtil.getAsciiFont(baseAtts, AttributeKey.Option, AttributeValue.True));
					ElementUtil.setEastAsiaFont(atts, ElementUtil.getEastAsiaFont(baseAtts, AttributeKey.Option, AttributeValue.True));
					ElementUtil.setHAnsiFont(atts, ElementUtil.getHAnsiFont(baseAtts, AttributeKey.Option, AttributeValue.True));
					doc.insertString(0, " ", atts);
				}
			}
		
			Element base = doc.getRootElement();
			// The page view is sized to the preview panel, which has a real size only after pack.
			PageView page = new PageView(base, previewPanel.getWidth(), previewPanel.getHeight());
		
			previewView.getTextUI().setView(page);
			previewPanel.revalidate();
			previewPanel.repaint();
        } catch (DocumentException e) {
            Logger.debug(DebugCategory.WRITE,e.getMessage(),e);
        }
	}
	
	public void keyTyped(KeyEvent e)
	{
		// Characters from RubyUtils.getSpecialChars are swallowed, and typing stops once a field
		// holds 100 characters.
		char[] specialChars = RubyUtils.getSpecialChars();
		
		for(char c : specialChars)
		{
			if(e.getKeyChar() == c)
			{
				e.consume();
				return;
			}
		}
		
		if(e.getSource() instanceof JTextField &&
		   ((JTextField) e.getSource()).getText().length() >= 100)
			e.consume();
		 
		super.keyTyped(e);
	}
	
	public void insertUpdate(DocumentEvent e)
	{
		syncRowsFromFields();
	}

	public void changedUpdate(DocumentEvent e)
	{
		syncRowsFromFields();
	}

	public void removeUpdate(DocumentEvent e)
	{
		syncRowsFromFields();
	}
	
	/**
	 * Copies the text of every visible row into its item, then updates the buttons and the
	 * preview. It does nothing while updatingText is set.
	 */
	public void syncRowsFromFields()
	{
		if(updatingText)
			return;
		
		for(int i = 0; i < ROWS_PER_PAGE; i++)
		{
			if(pageOffset + i < rubyItems.size())
			{
				((RubyValueAction) rubyItems.get(pageOffset + i)).setBaseText(getControlText("IDC_BASE_TEXT" + i));
				((RubyValueAction) rubyItems.get(pageOffset + i)).setRubyText(getControlText("IDC_RUBY_TEXT" + i));
			}
		}
		updateControls();
		rebuildPreview();
	}
	
	public void adjustmentValueChanged(AdjustmentEvent e)
	{
		// The scroll value is used directly as the index of the first visible item.
		pageOffset = e.getValue();
		refreshRows();
		rebuildPreview();
        ((JPanel) getControl("IDC_SCROLL_PANEL")).requestFocusInWindow();
	}
	
	public void actionPerformed(ActionEvent e)
	{
		String cmd = getControlName(e.getSource());
		
		if(cmd.equals("IDC_GROUP"))
			applyGroup();
		else if(cmd.equals("IDC_MONO"))
			applyMono();
		else if(cmd.equals("IDC_REMOVE_ALL"))
			removeAllRuby();
		else if(cmd.equals("IDC_ALIGN"))
			applyAlign();
		else if(cmd.equals("IDC_FONT_LIST"))
			applyFontName();
		else if(cmd.equals("IDC_FONT_SIZE") && e.getActionCommand() == "comboBoxChanged")
			applyFontSize();
		
		super.actionPerformed(e);
	}
	
	/**
	 * Merges all items into one by concatenating base and ruby texts. For example, "ab"/"x" and
	 * "c"/"y" become "abc"/"xy". The value is kept only if every item has the same one, otherwise
	 * it is -1. Attributes and properties come from the first item.
	 */
	private void applyGroup()
	{
		if(rubyItems.size() < 1) return;
		
		String base = "";
		String ruby = "";
		int value = -1;
		
		if(rubyItems.size() > 0)
			value = ((RubyValueAction) rubyItems.get(0)).getValue();
		
		for(int i = 0; i < rubyItems.size(); i++)
		{
			base = base + ((RubyValueAction) rubyItems.get(i)).getBaseText();
			ruby = ruby + ((RubyValueAction) rubyItems.get(i)).getRubyText();
				
			if(!(value == -1) &&
			   !(value == ((RubyValueAction) rubyItems.get(i)).getValue()))
				value = -1;
		}

		RubyBaseAttributes attrs = ((RubyValueAction) rubyItems.get(0)).getBaseAttributes();
		RubyProperties p = ((RubyValueAction) rubyItems.get(0)).getRubyProperties();
		
		rubyItems.clear();
		rubyItems.add(new RubyValueAction(base, ruby, attrs, p, value));
		resetPage();
		updateScrollBar();
		updateControls();
		rebuildPreview();
	}
	
	/**
	 * Splits the first item into one item per base character, sharing its attribute and property
	 * objects. All ruby text goes to the first character, so "abc" with ruby "xyz" becomes
	 * "a"/"xyz", "b"/"" and "c"/"".
	 */
	private void applyMono()
	{
		if(rubyItems.size() < 1) return;
		
		RubyValueAction item = (RubyValueAction) rubyItems.get(0);
		rubyItems.clear();
		
		for(int i = 0; i < item.getBaseText().length(); i++)
		{
			RubyValueAction split = new RubyValueAction(item.getBaseText().substring(i, i + 1), "", 
					item.getBaseAttributes(), item.getRubyProperties(), item.getValue());
			rubyItems.add(split);
		}
		
		((RubyValueAction) rubyItems.get(0)).setRubyText(item.getRubyText());
		refreshRows();
		updateScrollBar();
		updateControls();
		rebuildPreview();
	}
	
	private void removeAllRuby()
	{
		for(int i = 0; i < rubyItems.size(); i++)
			((RubyValueAction) rubyItems.get(i)).setRubyText("");
		refreshRows();
		updateControls();
		rebuildPreview();
	}
	
	/**
	 * A negative combo index, including the ALIGN_NONE state, leaves the items unchanged.
	 * Otherwise the chosen alignment is set on every item.
	 */
	private void applyAlign()
	{
		if(getSelectedIndex("IDC_ALIGN") < 0)
			return;
		
		RubyAlign align = indexToAlign(getSelectedIndex("IDC_ALIGN"));
		
		Iterator iter = rubyItems.iterator();
		while(iter.hasNext())
		{
			RubyValueAction item = (RubyValueAction) iter.next();

			item.getRubyProperties().setAlignment(align);
		}
		
		rebuildPreview();
	}
	
	/**
	 * The selected font name is set on every item unless focusGained is updating the combo or
	 * nothing is selected.
	 */
	private void applyFontName()
	{
		if(suppressEvents)
			return;
		
		if(getSelectedIndex("IDC_FONT_LIST") < 0)
			return;
		
		String fontName = (String) getSelectedItem("IDC_FONT_LIST");

		Iterator iter = rubyItems.iterator();	
		while(iter.hasNext())
		{
			RubyValueAction item = (RubyValueAction) iter.next();
			item.getRubyProperties().setFontName(fontName);
		}
		
		rebuildPreview();
	}

	@Override
	public void valueChanged(ControlEvent event) {
		// A spin change first clamps the offset and applies it to the items, then lets the base
		// class handle the event.
		applyOffset();
		super.valueChanged(event);
		rebuildPreview();
	}
	
    private void applyOffset() {
        // Clamping writes the bounded value back into the spin, so typing 120 shows 100.
        clampOffset();

        if (getDoubleValue("IDC_OFFSET") < 0)
            return;

        double offset = getDoubleValue("IDC_OFFSET");

		for(Iterator iter = rubyItems.iterator(); iter.hasNext();)	{
			RubyValueAction item = (RubyValueAction) iter.next();
			// The offset is truncated to an int, so 2.7 becomes 2.
			item.getRubyProperties().setOffset((int) offset);
		}
					
		rebuildPreview();
	}

    private void clampOffset() {
        double offset = getDoubleValue("IDC_OFFSET");

        if (offset < 0)
            offset = 0;

        if (offset > maxOffset)
            offset = maxOffset;

        setSpinValue("IDC_OFFSET", offset);
    }
	
	private void applyFontSize()
	{
		if(suppressEvents)
			return;  		
  		
		double newSize;
		
		try
		{
			// Blank or non-numeric size text is ignored. A parsed size is set on every item.
			String fontSize = (String) getSelectedItem("IDC_FONT_SIZE");
			
			if(fontSize == null || fontSize.length() <= 0)
				return;
			
			newSize = Double.parseDouble(fontSize);
		}
		catch (NumberFormatException e)
		{
			return;
		}

		Iterator iter = rubyItems.iterator();
		while(iter.hasNext())
		{
			RubyValueAction item = (RubyValueAction) iter.next();
			item.getRubyProperties().setFontSize(newSize);
		}
		
		rebuildPreview();
	}
	
	public void focusGained(FocusEvent e)
	{
		suppressEvents = true;
		
		// The field's name holds the item index set by setRowText. A row past the end of the list
		// is ignored.
		Integer itemNum = Integer.valueOf(((JTextField) e.getSource()).getName());
		if(itemNum.intValue() >= rubyItems.size())
		{
			suppressEvents = false;
			return;
		}
		RubyValueAction item = (RubyValueAction) rubyItems.get(itemNum.intValue());
		
		// The size shown is truncated to an int, so an item at 10.5 selects "10". suppressEvents
		// keeps these selections from being applied to every item.
		int fontSize = (int) item.getRubyProperties().getFontSize();
		((JComboBox) getControl("IDC_FONT_SIZE")).setSelectedItem(String.valueOf(fontSize));
		String fontName = item.getRubyProperties().getFontName();
		((JComboBox) getControl("IDC_FONT_LIST")).setSelectedItem(String.valueOf(fontName));
		
		suppressEvents = false;
	}
	
	public void focusLost(FocusEvent e) {}

	@Override
	protected boolean validateInput() {
		if(!validateFontSize())
			return false;
	
		return true; 
	}
	
	private boolean validateFontSize()	{
		try {
			String fontSize = (String) getSelectedItem("IDC_FONT_SIZE");
			
			if(fontSize == null || fontSize.length() <= 0) {
                showRangeError("IDMS_MSG_INVALID_FONT_SIZE");
				return false;
			}
			
			double size = Double.parseDouble(fontSize);
			
			// Only whole and half point sizes are accepted.
			if(size*2-(int)(size*2) != 0) {
				return false;
			}
			
			// Sizes from 0 to MAX_FONT_SIZE inclusive are accepted.
			if(size<0 || size>MAX_FONT_SIZE)	{
				showRangeError("IDMS_MSG_OUT_OF_RANGE");
				return false;
			}
		} catch (NumberFormatException e) {
            Logger.debug(DebugCategory.WRITE, e.getMessage(), e);
            return false;
		}
		
		return true; 
	}

    private void showRangeError(String msg) {
		// The message is formatted with the bounds 0 and MAX_FONT_SIZE, then the size combo is
		// refocused with its text selected.
		Object[] args = {0, MAX_FONT_SIZE};
        DialogUtil.showFormattedMessage(getEditContext().getParent(),msg, args, 0);
		requestControlFocus("IDC_FONT_SIZE");
		((JComboBox) getControl("IDC_FONT_SIZE")).getEditor().selectAll();
	}
}
