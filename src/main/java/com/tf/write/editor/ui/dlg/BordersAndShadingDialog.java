/*
 * Lets the user pick border lines for the selection's text run, paragraph, table cell or whole
 * table on the first tab, and for the page on the second, shows them in preview panels and writes
 * them back. The constructor builds the controls, then populateTargetCombo chooses which targets
 * to offer and which to preselect, loadBorders copies that target's current sides into borders1,
 * and selectInitialStyle selects the matching line style. Control events come in through
 * actionPerformed and valueChanged, which route them by control name. The handlers share the
 * updating flag, so a change one handler makes to another control does not run that control's
 * handler. applyBorders passes borders1 and borders2 to BorderTargets and closes the dialog.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.common.control.IconButton;
import com.tf.common.control.TFColorChooser;
import com.tf.common.swing.IconLoader;
import com.tf.write.ActionContext;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.Border2;
import com.tf.write.model.CellBorders;
import com.tf.write.model.DocumentException;
import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.SelectionUtils;
import com.tf.write.model.Style;
import com.tf.write.model.TextRange;
import com.tf.write.model.XMLDocument;
import com.tf.write.resource.Resources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogActionHandler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;

/**
 * "Borders and Shading" dialog.
 *
 */
@SuppressWarnings("serial")
public class BordersAndShadingDialog extends BaseDialog implements DialogActionHandler {
	/**
	 * Kinds of set buttons.
	 */
	public static final int SET_NONE = 0, SET_BOX = 1, SET_SHADOW = 2, SET_3D = 3, SET_CUSTOM = 4, SET_ALL = 5, SET_GRID = 6;

	/**
	 * Target modes. They share their values with the SET kinds, and each one is also the index of
	 * its label in the IDMS_BS_APPLY string array.
	 */
	private static final int MODE_NONE = 0, MODE_BOX = 1, MODE_SHADOW = 2, MODE_3D = 3, MODE_CUSTOM = 4, MODE_ALL = 5, MODE_GRID = 6;

	private static final int[] PANEL_SETS_PRIMARY = { SET_NONE, SET_BOX, SET_SHADOW, SET_3D, SET_CUSTOM };

	private static final int[] PANEL_SETS_ALT = { SET_NONE, SET_BOX, SET_ALL, SET_GRID, SET_CUSTOM };

	/**
	 * Side button indices that stay visible for each target. onTarget1Changed hides all eight
	 * buttons and then shows only the indices listed in the chosen mask.
	 */
	private static final int[] SIDE_MASK_NONE = { 0, 1, 2, 3 };

	private static final int[] SIDE_MASK_SINGLE = { 0, 1, 2, 3 };

	/**
	 * A cell target adds sides 6 and 7 to the four sides the run and paragraph targets show.
	 */
	private static final int[] SIDE_MASK_CELLS = { 0, 1, 2, 3, 6, 7 };

	private static final int[] SIDE_MASK_ALL = { 0, 1, 2, 3, 4, 5, 6, 7 };

	/**
	 * Maps each targetCombo1 index to its mode and is filled by populateTargetCombo. Outside a
	 * table it is {0, 1}, so combo index 1 means MODE_BOX. Inside a table it is {0, 1, 4, 5}.
	 */
	private int[] borderTypes = null;

	/** First tab controls. */
	private Border2[] borders1;

	/**
	 * Seven toggles, indexed by SET kind. The index is the kind that onSet1Action receives.
	 */
	private SwatchToggleButton[] setButtons1 = null;

	/**
	 * Eight buttons. Each button's action command is its own index, which onStyle1Action parses as
	 * the side to toggle in borders1.
	 */
	private IconButton[] sideButtons1;

	private JList styleList1 = null;

	private JComboBox widthCombo1 = null;
	private TFColorChooser colorChooser1 = null;

	private JComboBox targetCombo1 = null;
	private StylePreviewPanel preview1 = null;

	/** Second tab controls. */
	private Border2[] borders2;

	/**
	 * Five toggles for the page tab, indexed SET_NONE to SET_CUSTOM. It stays null when the dialog
	 * is built for a style.
	 */
	private SwatchToggleButton[] setButtons2 = null;

	private IconButton[] sideButtons2;

	private JList styleList2 = null;

	private JComboBox widthCombo2 = null;
	private TFColorChooser colorChooser2 = null;

	private JComboBox targetCombo2 = null;

	private StylePreviewPanel preview2 = null;

	/**
	 * Set while any handler runs. A handler that finds it set returns at once.
	 */
	private boolean updating = false;

	/**
	 * Creates a new <code>BordersAndShadingDialog</code>.
	 *
	 * @param context The context containing the current document.
	 */
	public BordersAndShadingDialog(ActionContext context) {
		super(context, true, "com/tf/write/editor/ui/dlg/template/DlgBordersAndShading.ui", Resources.getDialogInfo());

		// The panels must exist before initControls runs, because loading fills styleList1,
		// preview1 and targetCombo1.
		initPanels(false);
		initControls();
	}

	/**
	 * Creates a new <code>BordersAndShadingDialog</code>.
	 *
	 * @param context The context containing the current document.
	 * @param p       The style for the dialog.
	 */
	public BordersAndShadingDialog(ActionContext context, Style p) {
		super(context, true, "com/tf/write/editor/ui/dlg/template/DlgBordersAndShading.ui", Resources.getDialogInfo());

		// This path builds no page tab and never runs initControls, so borderTypes and
		// targetCombo1 stay null, and applyBorders checks for exactly that.
		initPanels(true);
		loadFromParagraph(p);
	}

	/**
	 * Shows this dialog over the editor.
	 *
	 * @param context The context containing the current document.
	 */
	public static void show(ActionContext context) {
		BordersAndShadingDialog dlg = new BordersAndShadingDialog(context);
		dlg.showWindow();
	}

	/**
	 * Shows this dialog over the editor.
	 *
	 * @param context The context containing the current document.
	 * @param p       The style for the dialog.
	 */
	public static void show(ActionContext context, Style p) {
		BordersAndShadingDialog dlg = new BordersAndShadingDialog(context, p);
		dlg.showWindow();
	}

	private void showWindow() {
		setVisible(true);
	}

	private void initControls() {
		// Every read below works on the selection of the currently active editor.
		EditContext ec = getActionContext().getDocumentPane().getCurrentEditor().getEditor();

		// Runs first because it creates borderTypes and targetCombo1 and returns the mode whose
		// borders are then loaded.
		int ttype = populateTargetCombo(ec);
		loadBorders(ec, ttype);
		selectInitialStyle(ec);

		// The page tab's Apply to choices, one combo item for each string in IDMS_BS_PAGE_APPLY.
		targetCombo2 = (JComboBox) getControl("IDC_TARGET2");
		String[] sarr = Resources.getStringArray("IDMS_BS_PAGE_APPLY");
		for (int i = 0; i < sarr.length; i++) {
			targetCombo2.addItem(sarr[i]);
		}
		targetCombo2.addActionListener(this);
	}

	/**
	 * Falls back to the first list entry when no loaded side has a usable style. Otherwise it
	 * takes a copy of a loaded side, so later width or colour edits to the list entry cannot
	 * change borders1.
	 */
	private void selectInitialStyle(EditContext ec) {
		Border2 b = (Border2) styleList1.getModel().getElementAt(0);
		// Sides are tried from index 7 down to 0, and the first match wins.
		int[] is = { 7, 6, 5, 4, 3, 2, 1, 0 };
		for (int i = 0; i < is.length; i++) {
			// Skips sides that are null or whose style is 66535 or 0.
			if (borders1[is[i]] != null && borders1[is[i]].style != 66535 && borders1[is[i]].style != 0x00) {
				b = borders1[is[i]].copy();
				break;
			}
		}

		// Finds the list entry with the same style id and puts the copy in its place, so the list
		// shows the document's width and colour. If side 3 is the highest usable side, the entry
		// with its style id is replaced and selected.
		int index = ((ItemListModel) styleList1.getModel()).indexOfId(b.style);
		((ItemListModel) styleList1.getModel()).setElementAt(b, index);
		styleList1.setSelectedIndex(index);
	}

	/**
	 * Clears borders1 to eight empty sides, then fills it from the attributes of the element that
	 * bmode names. Any mode other than NONE, BOX, CUSTOM or ALL leaves every side empty.
	 */
	private void loadBorders(EditContext ec, int bmode) {
		XMLDocument doc = ec.getDocument();
		TextRange[] tr = ec.getSelectedRanges();
		borders1 = new Border2[8];
		if (bmode == MODE_NONE) {
			Element h = null;
			if (tr != null && tr.length > 0) {
				// Reads the last range, taking the lower offset because a range may run backwards.
				TextRange t = tr[tr.length - 1];
				int ts = t.getStart();
				int te = t.getEnd();
				h = doc.getCharacterElement(Math.min(ts, te));
			} else {
				h = doc.getCharacterElement(ec.getSelectionStart());
			}
			if (h != null) {
				Border2 b = ElementUtil.getRunBorder(h.getAttributes(), AttributeKey.Option, AttributeValue.True);
				if (b != null) {
					// Each side gets its own copy, so editing one side later does not change the
					// others.
					borders1[0] = b.copy();
					borders1[1] = b.copy();
					borders1[2] = b.copy();
					borders1[3] = b.copy();
				}
			}
		} else if (bmode == MODE_BOX) {
			// Assumes at least one range. populateTargetCombo returns MODE_BOX only when trs is
			// not empty.
			TextRange t = tr[tr.length - 1];
			int ts = t.getStart();
			int te = t.getEnd();
			int smalle = Math.min(ts, te);
			int large = Math.max(ts, te);
			Element p = doc.getParagraphElement(smalle);
			// Reads borders only when the selection ends no later than the paragraph's end. Taken
			// with the check in populateTargetCombo, this holds when the larger offset equals that
			// end offset.
			if (p.getEndOffset() >= large) {
				CellBorders bg = ElementUtil.getParagraphBorders(p.getAttributes(), AttributeKey.Option, AttributeValue.True);
				if (bg != null) {
					// The whole set is copied once and its sides are shared into borders1, which
					// holds at most eight.
					CellBorders bg2 = bg.copy();
					for (int i = 0; i < bg2.sides.length; i++) {
						borders1[i] = bg2.sides[i];
					}
				}
			}
		} else if (bmode == MODE_CUSTOM) {
			Element r = null;
			if (tr != null && tr.length > 0) {
				TextRange t = tr[tr.length - 1];
				int ts = t.getStart();
				int te = t.getEnd();
				// Looks first for a cell covering the whole range, then for the cell holding the
				// lower offset.
				r = doc.findCellElement(Math.min(ts, te), Math.max(ts, te));
				if (r == null) {
					r = doc.getElement(Math.min(ts, te), XML$Tag.CELL);
				}
			} else {
				r = doc.getElement(ec.getSelectionStart(), XML$Tag.CELL);
			}

			if (r != null) {
				Border2[] borderArr = ElementUtil.getCellBorders(r.getAttributes(), AttributeKey.Option, AttributeValue.True);
				for (int i = 0; i < borderArr.length; i++) {
					if (borderArr[i] != null) {
						borders1[i] = borderArr[i].copy();
					}
				}
			} else {
				// Prints the current stack trace to standard error and leaves every side empty.
				Thread.dumpStack();
			}
		} else if (bmode == MODE_ALL) {
			Element r = null;
			if (tr != null && tr.length > 0) {
				TextRange t = tr[tr.length - 1];
				int te = t.getEnd();
				// The end offset minus one falls on the last selected character, so the table
				// lookup uses a position inside the range.
				r = doc.getElement(te - 1, XML$Tag.TABLE);
			} else {
				r = doc.getElement(ec.getSelectionStart(), XML$Tag.TABLE);
			}

			if (r != null) {
				Border2[] borderArr = ElementUtil.getTableBorders(r.getAttributes(), AttributeKey.Option, AttributeValue.True);
				for (int i = 0; i < borderArr.length; i++) {
					if (borderArr[i] != null) {
						borders1[i] = borderArr[i].copy();
					}
				}
			} else {
				Thread.dumpStack();
			}
		}

		// The preview reads the new array only through setBorders, because the field was
		// reassigned.
		StylePreviewPanel.setBorders(preview1, borders1);
		preview1.repaint();
	}

	/**
	 * The run and paragraph targets are always offered. Cell and table are added when each range
	 * starts and ends in cells under the same grandparent element, or when the caret sits in a
	 * cell. The table is preselected when the whole table is selected or there are no ranges. The
	 * cell is preselected for certain selection types. Otherwise the paragraph is preselected when
	 * the last range reaches the paragraph end, and the run in all other cases.
	 */
	private int populateTargetCombo(EditContext ec) {
		ArrayList tlist = new ArrayList();
		XMLDocument doc = ec.getDocument();
		int st = ec.getSelectionStart();
		int ed = ec.getSelectionEnd();

		TextRange[] trs = ec.getSelectedRanges();

		tlist.add(new Integer(MODE_NONE));
		tlist.add(new Integer(MODE_BOX));

		int tmode = MODE_NONE;
		// Starts true and is cleared by the first failed check. With a selection but no ranges,
		// the loop never runs and it stays true.
		boolean mixedTableCells = true;
		Element sc = null, ec2 = null;
		if (st != ed) {
			// every range must start and end in cells of the same table
			for (int i = 0; i < trs.length; i++) {
				sc = doc.getElement(Math.min(trs[i].getStart(), trs[i].getEnd()), XML$Tag.CELL);
				// Subtracting one keeps the lookup on the last character inside the range, not at
				// its end offset.
				ec2 = doc.getElement(Math.max(trs[i].getStart(), trs[i].getEnd()) - 1, XML$Tag.CELL);
				// The two cells' grandparent elements must be the same object.
				if (sc == null || ec2 == null || sc.getParentElement().getParentElement() != ec2.getParentElement().getParentElement()) {
					mixedTableCells = false;
					break;
				}
			}
		} else {
			Element t = doc.getElement(st, XML$Tag.CELL);
			if (t == null) {
				mixedTableCells = false;
			}
		}

		if (mixedTableCells) {
			tlist.add(new Integer(MODE_CUSTOM));
			tlist.add(new Integer(MODE_ALL));
			if (SelectionUtils.isWholeTableSelected(ec, trs) || trs.length == 0) {
				tmode = MODE_ALL;
			} else {
				// Selection types are compared with the numeric values of MODE_ALL, MODE_CUSTOM
				// and MODE_3D.
				if (ec.getSelectionType() == MODE_ALL || ec.getSelectionType() == MODE_CUSTOM || ec.getSelectionType() == MODE_3D) {
					tmode = MODE_CUSTOM;
				}
			}
		}
		// If the paragraph ends at 40, a range from 10 to 45 gives small 10 < 40 and large 45 ≥
		// 40, so MODE_BOX is chosen. A range from 10 to 30 stays MODE_NONE.
		if (tmode != MODE_CUSTOM && tmode != MODE_ALL) {
			if (trs.length > 0) {
				TextRange t = trs[trs.length - 1];
				int ts = t.getStart();
				int te = t.getEnd();
				int small = Math.min(ts, te);
				int large = Math.max(ts, te);
				Element p = doc.getParagraphElement(small);
				if (p != null && large >= p.getEndOffset() && small < p.getEndOffset()) {
					tmode = MODE_BOX;
				}
			}
		}

		int itemCount = tlist.size();

		targetCombo1 = (JComboBox) getControl("IDC_TARGET1");
		String[] sl = Resources.getStringArray("IDMS_BS_APPLY");
		// Items are labelled sl[mode], so the string array needs at least six entries. The chosen
		// tmode is always one of the items, because CUSTOM and ALL are chosen only after being
		// added.
		borderTypes = new int[itemCount];
		for (int i = 0; i < itemCount; i++) {
			borderTypes[i] = ((Integer) tlist.get(i)).intValue();
			targetCombo1.addItem(sl[borderTypes[i]]);
		}
		targetCombo1.addActionListener(this);
		// The listener is registered before this selection is set.
		targetCombo1.setSelectedItem(sl[tmode]);

		return tmode;
	}

	private void loadFromParagraph(Style p) {
	}

	/**
	 * Constructs the panels.
	 *
	 * @param hasParagraph Whether the dialog has a paragraph.
	 */
	private void initPanels(boolean hasParagraph) {
		// The page tab is built only when no style was passed in.
		initFirstPanels();

		if (!hasParagraph) {
			initSecondPanels();
		}

		finishInit();
	}

	/**
	 * Creates the first panel.
	 *
	 */
	private void initFirstPanels() {
		// Each toggle is added to the panel named after its kind, and the array slot equals the
		// SET value.
		setButtons1 = new SwatchToggleButton[7];
		((JPanel) getControl("IDC_SET_NONE1")).add(setButtons1[0] = SwatchToggleButton.create(SET_NONE));
		((JPanel) getControl("IDC_SET_BOX1")).add(setButtons1[1] = SwatchToggleButton.create(SET_BOX));
		((JPanel) getControl("IDC_SET_SHADOW1")).add(setButtons1[2] = SwatchToggleButton.create(SET_SHADOW));
		((JPanel) getControl("IDC_SET_3D1")).add(setButtons1[3] = SwatchToggleButton.create(SET_3D));
		((JPanel) getControl("IDC_SET_CUSTOM1")).add(setButtons1[4] = SwatchToggleButton.create(SET_CUSTOM));
		((JPanel) getControl("IDC_SET_ALL1")).add(setButtons1[5] = SwatchToggleButton.create(SET_ALL));
		((JPanel) getControl("IDC_SET_GRID1")).add(setButtons1[6] = SwatchToggleButton.create(SET_GRID));
		for (int i = 0; i < setButtons1.length; i++) {
			// Captured copy for the lambda, so each button passes its own kind.
			final int kind = i;
			setButtons1[i].addActionListener(e -> onSet1Action(kind));
		}

		styleList1 = (JList) getControl("IDC_STYLE_LIST1");

		// Borders1
		ItemListModel listModel = new ItemListModel();
		styleList1.setModel(listModel);
		styleList1.setCellRenderer(new IndexedListCellRenderer());

		JScrollPane styleScroll = (JScrollPane) getControl("IDC_STYLE1");
		styleScroll.setHorizontalScrollBarPolicy(31);
		styleScroll.setVerticalScrollBarPolicy(22);
		styleScroll.setViewportView(styleList1);

		// One icon for each side button: icons[i] goes to button i.
		Icon[] icons = IconLoader.loadIcons("/com/tf/write/images/borders.gif", this.getClass(), 8, 13, 13);
		int buttonSize = 21;
		Dimension sideButtonSize = new Dimension(buttonSize, buttonSize);

		sideButtons1 = new IconButton[8];
		// One forwarder serves all eight buttons, and the side travels in the action command.
		EventForwarder sfwd = new EventForwarder(this);
		for (int i = 0; i <= 7; i++) {
			IconButton rb = new IconButton(icons[i]);
			rb.setPreferredSize(sideButtonSize);
			rb.addActionListener(sfwd);
			rb.setActionCommand("" + i);
			((JPanel) getControl("IDC_SIDE1_" + i)).add(rb);
			sideButtons1[i] = rb;
		}

		// borders1 is still null here. loadBorders later hands the preview the real array.
		preview1 = new StylePreviewPanel(0, borders1);
		((JPanel) getControl("IDC_PREVIEW1")).add(preview1);

		colorChooser1 = (TFColorChooser) getControl("IDC_COLOR1");
		widthCombo1 = (JComboBox) getControl("IDC_WIDTH1");
		// The width combo uses a FontSizeComboModel, and the style handlers select a Border2 in it
		// by calling setSelectedFont.
		FontSizeComboModel fontListModel = new FontSizeComboModel(null);
		widthCombo1.setModel(fontListModel);

		ItemCellRenderer fontRenderer = new ItemCellRenderer();

		widthCombo1.setRenderer(fontRenderer);
		widthCombo1.addActionListener(this);

		((JSeparator) getControl("IDC_SEP1_1")).setOrientation(SwingConstants.VERTICAL);
		((JSeparator) getControl("IDC_SEP1_2")).setOrientation(SwingConstants.VERTICAL);
	}

	/**
	 * Creates the second panel.
	 *
	 */
	private void initSecondPanels() {
		// The page tab has only the five kinds from SET_NONE to SET_CUSTOM, so the lambdas pass 0
		// to 4.
		setButtons2 = new SwatchToggleButton[5];
		((JPanel) getControl("IDC_SET_NONE2")).add(setButtons2[0] = SwatchToggleButton.create(SET_NONE));
		((JPanel) getControl("IDC_SET_BOX2")).add(setButtons2[1] = SwatchToggleButton.create(SET_BOX));
		((JPanel) getControl("IDC_SET_SHADOW2")).add(setButtons2[2] = SwatchToggleButton.create(SET_SHADOW));
		((JPanel) getControl("IDC_SET_3D2")).add(setButtons2[3] = SwatchToggleButton.create(SET_3D));
		((JPanel) getControl("IDC_SET_CUSTOM2")).add(setButtons2[4] = SwatchToggleButton.create(SET_CUSTOM));
		for (int i = 0; i < setButtons2.length; i++) {
			final int kind = i;
			setButtons2[i].addActionListener(e -> onSet2Action(kind));
		}

		styleList2 = (JList) getControl("IDC_STYLE_LIST2");

		// Borders2
		ItemListModel listModel = new ItemListModel();
		styleList2.setModel(listModel);
		styleList2.setCellRenderer(new IndexedListCellRenderer());

		JScrollPane styleScroll = (JScrollPane) getControl("IDC_STYLE2");
		styleScroll.setHorizontalScrollBarPolicy(31);
		styleScroll.setVerticalScrollBarPolicy(22);
		styleScroll.setViewportView(styleList2);

		Icon[] icons = IconLoader.loadIcons("/com/tf/write/images/borders.gif", this.getClass(), 8, 13, 13);
		int buttonSize = 21;
		Dimension sideButtonSize = new Dimension(buttonSize, buttonSize);

		sideButtons2 = new IconButton[8];
		DelegatingActionListener sfwd = new DelegatingActionListener(this);
		for (int i = 0; i <= 7; i++) {
			IconButton rb = new IconButton(icons[i]);
			rb.setPreferredSize(sideButtonSize);
			rb.setActionCommand("" + i);
			rb.addActionListener(sfwd);
			((JPanel) getControl("IDC_SIDE2_" + i)).add(rb);
			sideButtons2[i] = rb;
		}

		// borders2 is null until the page tab is first used, and onSet2Action hands the preview
		// the array it creates.
		preview2 = new StylePreviewPanel(4, borders2);
		((JPanel) getControl("IDC_PREVIEW2")).add(preview2);

		colorChooser2 = (TFColorChooser) getControl("IDC_COLOR2");
		widthCombo2 = (JComboBox) getControl("IDC_WIDTH2");
		FontSizeComboModel fontListModel = new FontSizeComboModel(null);
		widthCombo2.setModel(fontListModel);

		ItemCellRenderer fontRenderer = new ItemCellRenderer();

		widthCombo2.setRenderer(fontRenderer);
		widthCombo2.addActionListener(this);

		((JSeparator) getControl("IDC_SEP2_1")).setOrientation(SwingConstants.VERTICAL);
		((JSeparator) getControl("IDC_SEP2_2")).setOrientation(SwingConstants.VERTICAL);

	}

	private void finishInit() {
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		final String name = getControlName(ae.getSource());

		if ("IDC_COLOR1".equals(name)) {
			onColor1Changed(ae);
		} else if ("IDC_WIDTH1".equals(name)) {
			onWidth1Changed(ae);
		} else if ("IDC_COLOR2".equals(name)) {
			onColor2Changed(ae);
		} else if ("IDC_WIDTH2".equals(name)) {
			onWidth2Changed(ae);
		} else if ("IDC_TARGET1".equals(name)) {
			onTarget1Changed();
		} else if ("IDC_TARGET2".equals(name)) {
			onTarget2Changed();
		} else {
			super.actionPerformed(ae);
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent lse) {
		final String name = getControlName(lse.getSource());
		// Events sent while a selection is still adjusting are ignored, so the handler runs once
		// for each finished selection.
		if ("IDC_STYLE_LIST1".equals(name) && !lse.getValueIsAdjusting()) {
			onStyle1Selected(lse);
		} else if ("IDC_STYLE_LIST2".equals(name) && !lse.getValueIsAdjusting()) {
			onStyle2Selected(lse);
		} else {
			super.valueChanged(lse);
		}
	}

	/** Lets the top-level EventForwarder reach the private handler. */
	static void forwardOnStyle1Action(BordersAndShadingDialog dialog, ActionEvent ae) {
		dialog.onStyle1Action(ae);
	}

	/** Lets the top-level DelegatingActionListener reach the private handler. */
	static void forwardOnStyle2Action(BordersAndShadingDialog dialog, ActionEvent ae) {
		dialog.onStyle2Action(ae);
	}

	/**
	 * Clicking an empty side puts a copy of the selected style there, and clicking a filled side
	 * clears it. With no style selected, any click leaves the side empty.
	 */
	private void onStyle1Action(ActionEvent ae) {
		if (updating) {
			return;
		}
		updating = true;
		// A side button draws the chosen line on its side, or takes the side's line away.
		int side = Integer.parseInt(ae.getActionCommand());
		Border2 b = (Border2) styleList1.getSelectedValue();
		borders1 = borders1 == null ? new Border2[8] : borders1;
		borders1[side] = borders1[side] == null && b != null ? b.copy() : null;
		StylePreviewPanel.setBorders(preview1, borders1);
		preview1.repaint();
		updating = false;
	}

	/**
	 * BorderTargets.preset fills borders1 in place from the kind and the selected style, then the
	 * preview repaints.
	 */
	private void onSet1Action(int kind) {
		BorderTargets.preset(kind, (Border2) styleList1.getSelectedValue(), borders1);
		StylePreviewPanel.setBorders(preview1, borders1);
		preview1.repaint();
	}

	/**
	 * Writes the lines of the first tab to the target chosen under Apply to, and those of the page
	 * tab, once used, to the sections of the selection; then closes.
	 */
	public void applyBorders() {
		// The first tab is applied only when initControls ran. The page is applied only when
		// borders2 exists, that is, after the page tab was used. If a DocumentException is thrown,
		// the look and feel gives error feedback and the dialog still closes.
		try {
			if (borderTypes != null && targetCombo1 != null) {
				BorderTargets.apply(getEditor(), borderTypes[targetCombo1.getSelectedIndex()], borders1);
			}
			if (borders2 != null) {
				BorderTargets.applyPage(getEditor(), borders2);
			}
		} catch (DocumentException ex) {
			UIManager.getLookAndFeel().provideErrorFeedback(this);
		}
		closeDialog();
	}

	private void onStyle2Action(ActionEvent ae) {
		if (updating) {
			return;
		}
		updating = true;
		// The same for the page: the sides are made when the page tab is first used.
		int side = Integer.parseInt(ae.getActionCommand());
		Border2 b = (Border2) styleList2.getSelectedValue();
		borders2 = borders2 == null ? new Border2[8] : borders2;
		borders2[side] = borders2[side] == null && b != null ? b.copy() : null;
		// A kind of -1 only refreshes the page preview and applies no preset.
		onSet2Action(-1);
		updating = false;
	}

	private void onSet2Action(int kind) {
		borders2 = borders2 == null ? new Border2[8] : borders2;
		// A negative kind skips the preset, so the side toggle above is kept as it is.
		if (kind >= 0) {
			BorderTargets.preset(kind, (Border2) styleList2.getSelectedValue(), borders2);
		}
		StylePreviewPanel.setBorders(preview2, borders2);
		preview2.repaint();
	}

	private void onTarget1Changed() {
		if (updating) {
			return;
		}
		updating = true;

		// Converts the chosen combo index back to a mode through borderTypes.
		int selIndex = targetCombo1.getSelectedIndex();
		int ntype = borderTypes[selIndex];

		int smode = MODE_NONE;
		int[] sideMask = SIDE_MASK_NONE;
		// Target modes 0, 1, 4 and 5 select preview modes 0 to 3. A table target (5) shows all
		// eight sides, and a cell target (4) shows six. Any other value keeps the run defaults.
		switch (ntype) {
		case 0:
			smode = MODE_NONE;
			sideMask = SIDE_MASK_NONE;
			break;
		case 1:
			smode = MODE_BOX;
			sideMask = SIDE_MASK_SINGLE;
			break;
		case 4:
			smode = MODE_SHADOW;
			sideMask = SIDE_MASK_CELLS;
			break;
		case 5:
			smode = MODE_3D;
			sideMask = SIDE_MASK_ALL;
			break;
		}

		preview1.setMode(smode);

		// Every button is hidden first, so buttons left over from the previous target do not stay
		// visible.
		for (int i = 0; i <= 7; i++) {
			sideButtons1[i].setVisible(false);
		}

		for (int i = 0; i < sideMask.length; i++) {
			sideButtons1[sideMask[i]].setVisible(true);
		}

		updating = false;
	}

	private void onTarget2Changed() {

	}

	/**
	 * Writes the chosen width into the selected list entry itself. The next side click copies that
	 * entry, so the new width reaches the borders from then on.
	 */
	private void onWidth1Changed(ActionEvent ae) {
		if (updating) {
			return;
		}
		updating = true;

		if (styleList1.getSelectedValue() != null && widthCombo1.getSelectedItem() != null) {
			((Border2) styleList1.getSelectedValue()).width = ((Border2) widthCombo1.getSelectedItem()).width;
			styleList1.repaint();
		}

		updating = false;
	}

	private void onWidth2Changed(ActionEvent ae) {
		if (updating) {
			return;
		}
		updating = true;

		if (styleList2.getSelectedValue() != null && widthCombo2.getSelectedItem() != null) {
			((Border2) styleList2.getSelectedValue()).width = ((Border2) widthCombo2.getSelectedItem()).width;
			styleList2.repaint();
		}

		updating = false;
	}

	/**
	 * Copies the selected entry's width into the combo and its colour into the chooser and all set
	 * swatches. The updating flag stops their events from writing back into the entry.
	 */
	private void onStyle1Selected(ListSelectionEvent lse) {
		if (updating) {
			return;
		}
		updating = true;

		Border2 border = (Border2) styleList1.getSelectedValue();
		if (border != null) {
			((FontSizeComboModel) widthCombo1.getModel()).setSelectedFont(border);
			colorChooser1.setSelectedColor(border.color);
			for (int i = 0; i < setButtons1.length; i++) {
				setButtons1[i].setColor(border.color);
			}
		}
		updating = false;
	}

	private void onStyle2Selected(ListSelectionEvent lse) {
		if (updating) {
			return;
		}
		updating = true;

		Border2 border = (Border2) styleList2.getSelectedValue();
		if (border != null) {
			((FontSizeComboModel) widthCombo2.getModel()).setSelectedFont(border);
			colorChooser2.setSelectedColor(border.color);
			for (int i = 0; i < setButtons2.length; i++) {
				setButtons2[i].setColor(border.color);
			}

		}

		updating = false;
	}

	/**
	 * Recolours the swatches, sets the colour on the selected entry itself, and then refreshes the
	 * width combo so it shows the changed entry.
	 */
	private void onColor1Changed(ActionEvent ae) {
		if (updating) {
			return;
		}
		updating = true;

		Color color = ((TFColorChooser) ae.getSource()).getSelectedColor();

		for (int i = 0; i < setButtons1.length; i++) {
			setButtons1[i].setColor(color);
		}
		// With no style selected, only the swatches change colour.
		if (styleList1.getSelectedValue() != null) {
			((Border2) styleList1.getSelectedValue()).color = color;
		}
		((FontSizeComboModel) widthCombo1.getModel()).setSelectedFont(((Border2) styleList1.getSelectedValue()));

		updating = false;
	}

	private void onColor2Changed(ActionEvent ae) {
		if (updating) {
			return;
		}
		updating = true;

		Color color = ((TFColorChooser) ae.getSource()).getSelectedColor();

		for (int i = 0; i < setButtons2.length; i++) {
			setButtons2[i].setColor(color);
		}
		if (styleList2.getSelectedValue() != null) {
			((Border2) styleList2.getSelectedValue()).color = color;
		}
		((FontSizeComboModel) widthCombo2.getModel()).setSelectedFont(((Border2) styleList2.getSelectedValue()));

		updating = false;
	}

	/**
	 * Forwards the side button events of the first tab.
	 */
	private static class EventForwarder implements ActionListener {
		/**
		 * A nested class can call the dialog's private onStyle1Action directly, so this listener
		 * needs only the dialog reference.
		 */
		private final BordersAndShadingDialog dialog;

		EventForwarder(BordersAndShadingDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			dialog.onStyle1Action(ae);
		}
	}

	/**
	 * Forwards the side button events of the second tab.
	 */
	private static class DelegatingActionListener implements ActionListener {
		/**
		 * Sends the page tab's side clicks to onStyle2Action, which toggles the side and refreshes
		 * preview2.
		 */
		private final BordersAndShadingDialog dialog;

		DelegatingActionListener(BordersAndShadingDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			dialog.onStyle2Action(ae);
		}
	}
}
