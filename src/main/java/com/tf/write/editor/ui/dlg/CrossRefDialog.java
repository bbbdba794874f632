/*
 * Inserts cross-reference fields into the editor's document, pointing at numbered paragraphs,
 * heading-styled paragraphs, bookmarks, footnotes, endnotes or paragraphs holding SEQ caption
 * fields. One dialog is kept per ActionContext in a static list. show() finds or creates that
 * dialog and hides every other one before making it visible. Each time the dialog gains focus from
 * another window, it rebuilds the reference-type combo, the 'reference to' combo and the item list
 * from the current document. On Insert, a build*Instruction method finds or creates a bookmark for
 * the selected item and returns a w:p XML fragment holding a REF, PAGEREF or NOTEREF field; that
 * fragment is inserted at the caret and then passed through the editor's FieldUpdate action.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.common.control.TFCheckBox;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.write.ActionContext;
import com.tf.write.caption.CaptionLabelRegistry;
import com.tf.write.AutoCorrectSettings;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeMap2;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.DocumentException;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.FieldInsertAction;
import com.tf.write.model.FieldUpdateAction;
import com.tf.write.model.ListMatch;
import com.tf.write.model.ListUtil;
import com.tf.write.model.StyleProperty;
import com.tf.write.model.TagIterator;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.Field;
import com.tf.write.model.field.FieldException;
import com.tf.write.model.field.FieldInfo;
import com.tf.write.model.field.FieldRange;
import com.tf.write.model.field.FieldReference;
import com.tf.write.model.field.FieldText;
import com.tf.write.model.field.SequenceField;
import com.tf.write.resource.Resources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.BookmarkFinder;
import com.tf.write.viewer.ui.dlg.CaptionLabel;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

/**
 * Cross-reference dialog
 * 
 */
public class CrossRefDialog extends BaseDialog implements WindowFocusListener{

	// Type of cross-reference
	private static final int					TYPE_NUMBER								= 0;
	private static final int					TYPE_HEADING							= 1;
	private static final int					TYPE_BOOKMARK							= 2;
	private static final int					TYPE_FOOTNOTE							= 3;
	private static final int					TYPE_ENDNOTE							= 4;
	/**
	 * Used for every reference-type index above 4, that is, for each caption label that
	 * refreshRefTypes appends after the fixed types.
	 */
	private static final int					TYPE_CAPTION							= 5;

	// Controls
	private JComboBox							refTypeCombo							= null;
	/**
	 * Its model is replaced on every type change. Its selected index chooses the instruction
	 * variant in the build methods, so the order of each resource string array must match those
	 * switch cases.
	 */
	private JComboBox							refToCombo								= null;
	private TFCheckBox							hyperlinkCheck							= null;
	/**
	 * When checked, each build method appends a \p switch. updateAboveBelowState unchecks and
	 * disables it for the combinations it does not allow.
	 */
	private TFCheckBox							aboveBelowCheck							= null;

	/** The separator checkbox. */
	private TFCheckBox							separatorCheck							= null;

	/** The separator field. */
	private JTextField							separatorField							= null;
	private JLabel								itemLabel								= null;
	/**
	 * Holds RefItem objects for every type except bookmarks. For bookmarks it holds whatever
	 * BookmarkFinder.getBookmarks returns, and the selected value is written straight into the
	 * instruction.
	 */
	private JList								itemList								= null;
	private JButton								insertButton							= null;
	private JButton								cancelButton							= null;
	private JScrollPane							itemScroll								= null;

	// Field parameters
	private int									refKind									= TYPE_NUMBER;

	// Instances shall keep the contexts.
	private static ArrayList					instances								= new ArrayList();

	// Bookmark prefix
	private static final String					BOOKMARK_PREFIX							= "_Ref";
	/**
	 * Shared by all dialogs. It is seeded from a fresh object's identity hash, so the first
	 * generated name varies between runs, and it is bumped once per candidate name in
	 * newBookmarkName. Being an int, it can wrap past Integer.MAX_VALUE to negative values.
	 */
	private static int							bookmarkCounter							= new Object()
																								.hashCode();

	public CrossRefDialog(ActionContext parent) {
		super(parent, false, "com/tf/write/editor/ui/dlg/template/DlgCrossRef.ui", Resources.getDialogInfo());

		// Must run here, once the template has built the controls, because every other method
		// dereferences the fields it assigns.
		initControls();
	}

	/**
	 * Shows a cross-reference dialog.
	 */
	public static void show(ActionContext parent) {
		// findOrCreate hides every registered dialog first, so only the dialog of this context
		// ends up visible.
		CrossRefDialog dialog = findOrCreate(parent);
		dialog.activate();
	}

	// Returns the dialog of the parent, creating one if needed. All dialogs are hidden.
	private static CrossRefDialog findOrCreate(ActionContext parent) {
		CrossRefDialog dialog = null;

		// Check whether the parent already has a dialog.
		for (int i = 0; i < instances.size(); i++) {
			// A dialog is reused when its getParent() equals the given context; the first match
			// wins.
			if (((CrossRefDialog) instances.get(i)).getParent().equals(parent)) {
				dialog = (CrossRefDialog) instances.get(i);
				break;
			}
		}

		// No, we don't have.
		if (dialog == null) {
			// Make a new one.
			dialog = new CrossRefDialog(parent);

			// Registered in the static list so that later calls for the same context find it; that
			// list is shared by all contexts.
			instances.add(dialog);
		}

		// Hide all.
		for (int i = 0; i < instances.size(); i++) {
			((CrossRefDialog) instances.get(i)).setVisible(false);
		}

		// The returned dialog is still hidden; show makes it visible through activate.
		return dialog;
	}

	private void activate() {
		setVisible(true);
		// Resets the label that insertField changes to Close after an insertion, and makes Insert
		// the Enter-key default again.
		cancelButton.setText(Resources.getString("IDMS_CANCEL"));
		this.getRootPane().setDefaultButton(insertButton);
	}

	/**
	 * Initialize the controls.
	 */
	private void initControls() {
		// Each cast assumes the template control with this id has this Swing type.
		refTypeCombo = (JComboBox) getControl("IDC_CMB_REF_TYPE");
		refToCombo = (JComboBox) getControl("IDC_CMB_REF_TO");
		hyperlinkCheck = (TFCheckBox) getControl("IDC_CHK_HYPER");
		aboveBelowCheck = (TFCheckBox) getControl("IDC_CHK_UPDOWN");
		separatorCheck = (TFCheckBox) getControl("IDC_CHK_SEP");
		separatorField = (JTextField) getControl("IDC_TXT_SEP");
		itemLabel = (JLabel) getControl("IDC_LBL_ITEM");
		itemList = (JList) getControl("IDC_LST_ITEM");
		insertButton = (JButton) getControl("IDC_BTN_INSERT");
		cancelButton = (JButton) getControl("IDC_BTN_CANCEL");
		itemScroll = (JScrollPane) getControl("IDC_SCP_ITEM");

		// Set the border setting.
		itemScroll.setBorder(SCROLL_BORDER);
		itemScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		itemScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		// Single selection matches the build methods, which read only getSelectedValue() and
		// getSelectedIndex().
		itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		separatorField.setBorder(SCROLL_BORDER);

		// Style the combos.
		styleRefTypeCombo();
		styleRefToCombo();

		// Hide the separator check and field.
		hideSeparatorControls();

		// Set the default state of the check.
		setChecked("IDC_CHK_HYPER", true);

		// windowGainedFocus, registered here, is where the type combo gets its caption labels and
		// the lists are rebuilt from the document.
		addWindowFocusListener(this);
	}

	private void styleRefTypeCombo() {
		refTypeCombo.setBorder(SCROLL_BORDER);
	}

	private void styleRefToCombo() {
		refToCombo.setBorder(SCROLL_BORDER);
	}

	private void hideSeparatorControls() {
		separatorCheck.setVisible(false);
		separatorField.setVisible(false);
	}

	/*--------------------------------------------------------------------------
	*
	*   Methods of  ActionListener
	*
	*-------------------------------------------------------------------------*/
	/*
	 * [Implements:ActionListener]
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Insert and Cancel are told apart by the control id the template gave the event source;
		// any other action only puts the default button back on Insert.
		String id = getControlName(e.getSource());

		if (id.equals("IDC_BTN_INSERT")) {
			insertField();
		} else if (id.equals("IDC_BTN_CANCEL")) {
			onCancel();
		} else {
			restoreDefaultButton();
		}
	}

	/*--------------------------------------------------------------------------
	 *
	 *   Methods of ItemListener interface
	 *
	 *-------------------------------------------------------------------------*/

	/**
	 * [Implements:ItemListener]
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		String id = getControlName(e.getSource());

		// A combo fires a DESELECTED event for the old item and a SELECTED event for the new one;
		// acting only on SELECTED avoids rebuilding twice.
		if (e.getStateChange() == ItemEvent.SELECTED) {

			if (id.equals("IDC_CMB_REF_TYPE")) {
				onRefTypeChanged();
			} else if (id.equals("IDC_CMB_REF_TO")) {
				updateAboveBelowState();
			}
		}

		// Runs for every item event, so after an insertion has made Close the default, any change
		// in the dialog makes Insert the default again.
		restoreDefaultButton();
	}

	/**
	 * When the parent focused on the changed, refresh controls.
	 */
	public void windowGainedFocus(WindowEvent e) {

		// Safe check.
		if ((getActionContext() == null) || (getActionContext().getDocumentPane() == null)
				|| (getActionContext().getDocumentPane().getCurrentEditor() == null)
				|| (getActionContext().getDocumentPane().getCurrentEditor().getDocument() == null)) {
			// The dialog closes itself when there is no context, pane, editor or document, since
			// every fill and build method goes through getEditor().getDocument().
			closeDialog();
			return;
		}

		// Refreshes only when focus arrives from another window, such as the document window where
		// bookmarks, headings or notes may have changed. The order matters: types first, then the
		// lists derived from the selected type, then the check state derived from both.
		if (! this.equals(e.getOppositeWindow())) {
			refreshRefTypes();
			onRefTypeChanged();
			updateAboveBelowState();
			restoreDefaultButton();
		}
	}

	private void restoreDefaultButton() {
		getRootPane().setDefaultButton(insertButton);
	}

	/**
	 * [Implements:WindowFocusListener]
	 */
	public void windowLostFocus(WindowEvent e) {
	}

	/*--------------------------------------------------------------------------
	 *
	 *   Commands
	 *
	 *-------------------------------------------------------------------------*/

	private void insertField() {
		// With no list selection, nothing is inserted and no edit is opened.
		if (itemList.getSelectedIndex() < 0) {
			return;
		}

		String instrText = null; // a command for new field
		// Opened before the build methods run because they may add bookmarks; those bookmarks and
		// the inserted field then fall inside the same beginEdit/endEdit pair.
		getEditor().getDocument().beginEdit(getEditor().getCaretPosition());

		// Example: a heading with 'reference to' index 1 and the hyperlink box checked yields the
		// instruction PAGEREF _Ref<n> \h, wrapped between begin and end fldChar runs.
		switch (refKind) {
			case TYPE_NUMBER: {
				instrText = buildNumberedInstruction();
				break;
			}
			case TYPE_HEADING: {
				instrText = buildTextInstruction();
				break;
			}
			case TYPE_BOOKMARK: {
				instrText = buildListInstruction();
				break;
			}
			case TYPE_FOOTNOTE: {
				instrText = buildNoteRefInstruction();
				break;
			}
			case TYPE_ENDNOTE: {
				instrText = buildEndnoteRefInstruction();
				break;
			}
			case TYPE_CAPTION: {
				instrText = buildElementInstruction();
				break;
			}
		}

		if (instrText != null) {
			int pos = getEditor().getCaretPosition(); // == original caret pos

			FieldInsertAction fa = new FieldInsertAction();

			try {
				// UTF-8 is a charset that every Java platform must support, so this catch is not
				// expected to run.
				fa.setFragment(instrText.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e1) {
			}

			ActionEvent insertRunEvent = new ActionEvent(getEditor(), ActionEvent.ACTION_PERFORMED, "InsertRun");

			FieldInfo fi = new FieldInfo();
			// The field is flagged as needing an update; the FieldUpdate action below is then run
			// with the caret back at the insertion point.
			fi.setUpdateRequired(true);

			fa.setFieldInfo(fi);
			fa.actionPerformed(insertRunEvent);

			// Puts the caret back where it was before insertion, so the FieldUpdate action runs
			// from the insertion point.
			getEditor().setCaretPosition(pos);

			Action attr = getEditor().getController().getAction("FieldUpdate");
			ActionEvent fieldUpdateEvent = new ActionEvent(getEditor(), ActionEvent.ACTION_PERFORMED, "FieldUpdate");
			// The controller's 'FieldUpdate' action must be a FieldUpdateAction for this cast; its
			// two-argument actionPerformed is called instead of the Action interface method.
			FieldUpdateAction fua = (FieldUpdateAction) attr;
			fua.setActionContext(getActionContext());
			fua.actionPerformed(fieldUpdateEvent, false);
		}

		getEditor().getDocument().endEdit();

		// Rebuilds the lists because the build step may have added bookmarks and the new field is
		// now part of the document. The combos keep their selections where equal entries still
		// exist.
		onRefTypeChanged();

		// After an insertion the dialog stays open, with Cancel relabelled Close and made the
		// default.
		cancelButton.setText(Resources.getString("IDMS_CLOSE"));
		getRootPane().setDefaultButton(cancelButton);
	}

	/**
	 * Build the field instruction.
	 */
	private String buildNumberedInstruction() {

		// Maps the 'reference to' index to an instruction: 0 PAGEREF, 1 REF \r, 2 REF \n, 3 REF
		// \w, 4 plain REF, 5 REF \p. An index outside 0-5 leaves only the optional switches in the
		// instruction.
		int selectedToSection = 0;

		// Get the selected section.
		selectedToSection = refToCombo.getSelectedIndex();

		// Get the selected item.
		RefItem item = (RefItem) itemList.getSelectedValue();

		String name = null;
		StringBuffer buf = new StringBuffer();

		buf.append("<w:p><?StartFragment?>");
		buf.append("<w:r><w:fldChar w:fldCharType=\"begin\"></w:fldChar></w:r><w:r>");
		buf.append("<w:instrText>");

		switch (selectedToSection) {
			case 0: {
				// Reuses a bookmark whose start annotation sits at item.start and whose end
				// annotation sits at item.end - 2; otherwise a new one is added from item.start to
				// item.end - 1. Example: a paragraph at offsets 40-60 looks for annotations at 40
				// and 58 and, failing that, gets a bookmark from 40 to 59.
				if ((name = findBookmarkName(item.start, item.end - 2)) == null)
				{
					name = ensureBookmark(item.start, item.end - 1);
				}
				buf.append("PageRef".toUpperCase() + " " + name);
				break;
			}
			case 1: {
				if ((name = findBookmarkName(item.start, item.end - 2)) == null)
				{
					name = ensureBookmark(item.start, item.end - 1);
				}
				// For a name _Ref7 this appends REF _Ref7 \r: the upper-cased keyword, the name,
				// then a space, a backslash and the switch letter.
				buf.append("Ref".toUpperCase() + " " + name + " \\" + 'r');
				break;
			}
			case 2: {
				if ((name = findBookmarkName(item.start, item.end - 2)) == null)
				{
					name = ensureBookmark(item.start, item.end - 1);
				}
				buf.append("Ref".toUpperCase() + " " + name + " \\" + 'n');
				break;
			}
			case 3: {
				if ((name = findBookmarkName(item.start, item.end - 2)) == null)
				{
					name = ensureBookmark(item.start, item.end - 1);
				}
				buf.append("Ref".toUpperCase() + " " + name + " \\" + 'w');
				break;
			}
			case 4: {
				if ((name = findBookmarkName(item.start, item.end - 2)) == null)
				{
					name = ensureBookmark(item.start, item.end - 1);
				}
				buf.append("Ref".toUpperCase() + " " + name);
				break;
			}
			case 5: {
				if ((name = findBookmarkName(item.start, item.end - 2)) == null)
				{
					name = ensureBookmark(item.start, item.end - 1);
				}
				buf.append("Ref".toUpperCase() + " " + name + " \\" + 'p');
				break;
			}
		}

		// The check-box switches follow the type-specific part, so case 1 with both boxes checked
		// gives REF name \r \h \p.
		if (isHyperlinkChecked()) {
			buf.append(" \\h");
		}
		if (isAboveBelowChecked()) {
			buf.append(" \\p");
		}

		// The fragment is one w:p holding a begin fldChar run, the instruction run and an end
		// fldChar run, placed between StartFragment and EndFragment markers; FieldInsertAction
		// receives it as UTF-8 bytes.
		buf.append("</w:instrText>");
		buf.append("</w:r><w:r><w:fldChar w:fldCharType=\"end\" /></w:r>");
		buf.append("<?EndFragment?></w:p>");

		return buf.toString();

	}

	/**
	 * Build the field instruction.
	 */
	private String buildTextInstruction() {

		// Same shape as buildNumberedInstruction with a different index order: 0 REF, 1 PAGEREF, 2
		// REF \r, 3 REF \n, 4 REF \w, 5 REF \p.
		int selectedToSection = 0;

		// Get the selected section.
		selectedToSection = refToCombo.getSelectedIndex();

		// Get the selected item.
		RefItem item = (RefItem) itemList.getSelectedValue();

		String name = null;
		StringBuffer buf = new StringBuffer();

		buf.append("<w:p><?StartFragment?>");
		buf.append("<w:r><w:fldChar w:fldCharType=\"begin\"></w:fldChar></w:r><w:r>");
		buf.append("<w:instrText>");

		switch (selectedToSection) {
			case 0: {
				if ((name = findBookmarkName(item.start, item.end - 2)) == null)
				{
					name = ensureBookmark(item.start, item.end - 1);
				}
				buf.append("Ref".toUpperCase() + " " + name);
				break;
			}
			case 1: {
				if ((name = findBookmarkName(item.start, item.end - 2)) == null)
				{
					name = ensureBookmark(item.start, item.end - 1);
				}
				buf.append("PageRef".toUpperCase() + " " + name);
				break;
			}
			case 2: {
				if ((name = findBookmarkName(item.start, item.end - 2)) == null)
				{
					name = ensureBookmark(item.start, item.end - 1);
				}
				buf.append("Ref".toUpperCase() + " " + name + " \\" + 'r');
				break;
			}
			case 3: {
				if ((name = findBookmarkName(item.start, item.end - 2)) == null)
				{
					name = ensureBookmark(item.start, item.end - 1);
				}
				buf.append("Ref".toUpperCase() + " " + name + " \\" + 'n');
				break;
			}
			case 4: {
				if ((name = findBookmarkName(item.start, item.end - 2)) == null)
				{
					name = ensureBookmark(item.start, item.end - 1);
				}
				buf.append("Ref".toUpperCase() + " " + name + " \\" + 'w');
				break;
			}
			case 5: {
				if ((name = findBookmarkName(item.start, item.end - 2)) == null)
				{
					name = ensureBookmark(item.start, item.end - 1);
				}
				buf.append("Ref".toUpperCase() + " " + name + " \\" + 'p');
				break;
			}
		}

		if (isHyperlinkChecked()) {
			buf.append(" \\h");
		}
		if (isAboveBelowChecked()) {
			buf.append(" \\p");
		}

		buf.append("</w:instrText>");
		buf.append("</w:r><w:r><w:fldChar w:fldCharType=\"end\" /></w:r>");
		buf.append("<?EndFragment?></w:p>");

		return buf.toString();

	}

	/**
	 * Build the field instruction.
	 */
	private String buildListInstruction() {

		// The string form of the selected list entry is used as the bookmark name as it stands, so
		// no bookmark is looked up or created. The indexes give 0 REF, 1 PAGEREF, 2 \r, 3 \n, 4
		// \w, 5 \p.
		int selectedToSection = 0;

		// Get the selected section.
		selectedToSection = refToCombo.getSelectedIndex();

		StringBuffer buf = new StringBuffer();

		buf.append("<w:p><?StartFragment?>");
		buf.append("<w:r><w:fldChar w:fldCharType=\"begin\"></w:fldChar></w:r><w:r>");
		buf.append("<w:instrText>");

		switch (selectedToSection) {
			case 0: {
				buf.append("Ref".toUpperCase() + " " + itemList.getSelectedValue());
				break;
			}
			case 1: {
				buf.append("PageRef".toUpperCase() + " " + itemList.getSelectedValue());
				break;
			}
			case 2: {
				buf.append("Ref".toUpperCase() + " " + itemList.getSelectedValue() + " \\" + 'r');
				break;
			}
			case 3: {
				buf.append("Ref".toUpperCase() + " " + itemList.getSelectedValue() + " \\" + 'n');
				break;
			}
			case 4: {
				buf.append("Ref".toUpperCase() + " " + itemList.getSelectedValue() + " \\" + 'w');
				break;
			}
			case 5: {
				buf.append("Ref".toUpperCase() + " " + itemList.getSelectedValue() + " \\" + 'p');
				break;
			}
		}

		if (isHyperlinkChecked()) {
			buf.append(" \\h");
		}
		if (isAboveBelowChecked()) {
			buf.append(" \\p");
		}

		buf.append("</w:instrText>");
		buf.append("</w:r><w:r><w:fldChar w:fldCharType=\"end\" /></w:r>");
		buf.append("<?EndFragment?></w:p>");

		return buf.toString();

	}

	/**
	 * Build the field instruction.
	 */
	private String buildNoteRefInstruction() {

		// Indexes give 0 NOTEREF, 1 PAGEREF, 2 REF \p, 3 NOTEREF \f; any higher index produces no
		// instruction keyword. item.start and item.end are the note element's offsets, as stored
		// by fillFootnoteItems.
		int selectedToSection = 0;

		// Get the selected section.
		selectedToSection = refToCombo.getSelectedIndex();

		// Get the selected item.
		RefItem item = (RefItem) itemList.getSelectedValue();

		String name = null;
		StringBuffer buf = new StringBuffer();

		buf.append("<w:p><?StartFragment?>");
		buf.append("<w:r><w:fldChar w:fldCharType=\"begin\"></w:fldChar></w:r><w:r>");
		buf.append("<w:instrText>");

		switch (selectedToSection) {
			case 0: {
				// Looks for a bookmark starting two positions before the note element and ending
				// at its end offset; if there is none, one is added from item.start - 1 to
				// item.end. Example: a note at 100-130 checks annotations at 98 and 130, and
				// otherwise gets a bookmark from 99 to 130.
				if ((name = findBookmarkName(item.start - 2, item.end)) == null)
				{
					name = addBookmark(item.start - 1, false, item.end, true);
				}
				buf.append("NoteRef".toUpperCase() + " " + name);
				break;
			}
			case 1: {
				if ((name = findBookmarkName(item.start, item.end - 2)) == null)
				{
					name = ensureBookmark(item.start, item.end - 1);
				}
				buf.append("PageRef".toUpperCase() + " " + name);
				break;
			}
			case 2: {
				if ((name = findBookmarkName(item.start, item.end - 2)) == null)
				{
					name = ensureBookmark(item.start, item.end - 1);
				}
				buf.append("Ref".toUpperCase() + " " + name + " \\" + 'p');
				break;
			}
			case 3: {
				// Walks back from the note start to the nearest position whose character element
				// has type 17, or to offset 0. It then always adds a fresh bookmark from there to
				// the note end, without looking for an existing one.
				int fnIndex = findPrecedingParagraph(item.start, 17);
				name = addBookmark(fnIndex, false, item.end, true);
				buf.append("NoteRef".toUpperCase() + " " + name + " \\" + 'f');
				break;
			}
		}

		if (isHyperlinkChecked()) {
			buf.append(" \\h");
		}
		if (isAboveBelowChecked()) {
			buf.append(" \\p");
		}

		buf.append("</w:instrText>");
		buf.append("</w:r><w:r><w:fldChar w:fldCharType=\"end\" /></w:r>");
		buf.append("<?EndFragment?></w:p>");

		return buf.toString();

	}

	/**
	 * Build the field instruction.
	 */
	private String buildEndnoteRefInstruction() {

		// Mirrors buildNoteRefInstruction for endnotes; only the element type passed to
		// findPrecedingParagraph differs (18 instead of 17).
		int selectedToSection = 0;

		// Get the selected section.
		selectedToSection = refToCombo.getSelectedIndex();

		// Get the selected item.
		RefItem item = (RefItem) itemList.getSelectedValue();

		String name = null;
		StringBuffer buf = new StringBuffer();

		buf.append("<w:p><?StartFragment?>");
		buf.append("<w:r><w:fldChar w:fldCharType=\"begin\"></w:fldChar></w:r><w:r>");
		buf.append("<w:instrText>");

		switch (selectedToSection) {
			case 0: {
				if ((name = findBookmarkName(item.start - 2, item.end)) == null)
				{
					name = addBookmark(item.start - 1, false, item.end, true);
				}
				buf.append("NoteRef".toUpperCase() + " " + name);
				break;
			}
			case 1: {
				if ((name = findBookmarkName(item.start, item.end - 2)) == null)
				{
					name = ensureBookmark(item.start, item.end - 1);
				}
				buf.append("PageRef".toUpperCase() + " " + name);
				break;
			}
			case 2: {
				if ((name = findBookmarkName(item.start, item.end - 2)) == null)
				{
					name = ensureBookmark(item.start, item.end - 1);
				}
				buf.append("Ref".toUpperCase() + " " + name + " \\" + 'p');
				break;
			}
			case 3: {
				int enIndex = findPrecedingParagraph(item.start, 18);
				name = addBookmark(enIndex, false, item.end, true);
				buf.append("NoteRef".toUpperCase() + " " + name + " \\" + 'f');
				break;
			}
		}

		if (isHyperlinkChecked()) {
			buf.append(" \\h");
		}
		if (isAboveBelowChecked()) {
			buf.append(" \\p");
		}

		buf.append("</w:instrText>");
		buf.append("</w:r><w:r><w:fldChar w:fldCharType=\"end\" /></w:r>");
		buf.append("<?EndFragment?></w:p>");

		return buf.toString();

	}

	/**
	 * Build the field instruction.
	 */
	private String buildElementInstruction() {

		int selectedToSection = 0;
		StringBuffer buf = new StringBuffer();
		String name = null;

		// Get the selected section.
		selectedToSection = refToCombo.getSelectedIndex();

		// item.start is the SEQ field's start and item.end is one past its range end (see
		// fillCaptionItems). elem is the paragraph containing the field.
		RefItem item = (RefItem) itemList.getSelectedValue();
		Element elem = getEditor().getDocument().getElement(item.start, XML.Tag.PARAGRAPH); // paragraph

		buf.append("<w:p><?StartFragment?>");
		buf.append("<w:r><w:fldChar w:fldCharType=\"begin\"></w:fldChar></w:r><w:r>");
		buf.append("<w:instrText>");

		switch (selectedToSection) {
			case 0: {
				// Index 0 is a REF to a bookmark over the whole caption paragraph, using the same
				// end - 2 lookup and end - 1 creation offsets as the other types.
				if ((name = findBookmarkName(elem.getStartOffset(), elem.getEndOffset() - 2)) == null)
				{
					name = ensureBookmark(elem.getStartOffset(), elem.getEndOffset() - 1);
				}
				buf.append("Ref".toUpperCase() + " " + name);
				break;
			}
			case 1: {
				// Index 1 uses a bookmark from the paragraph start to the SEQ field's end,
				// covering the caption text up to and including the field.
				if ((name = findBookmarkName(elem.getStartOffset(), item.end - 2)) == null)
				{
					name = ensureBookmark(elem.getStartOffset(), item.end - 1);
				}
				buf.append("Ref".toUpperCase() + " " + name);
				break;
			}
			case 2: {
				// Index 2 uses a bookmark from item.end - 1, the field's range end, to the
				// paragraph end, covering the text after the field.
				if ((name = findBookmarkName(item.end - 1, elem.getEndOffset() - 2)) == null) {
					name = ensureBookmark(item.end - 1, elem.getEndOffset() - 1);
				}
				buf.append("Ref".toUpperCase() + " " + name);
				break;
			}
			case 3: {
				// Indexes 3 and 4 reuse the whole-paragraph bookmark, for PAGEREF and REF \p
				// respectively.
				if ((name = findBookmarkName(elem.getStartOffset(), elem.getEndOffset() - 2)) == null)
				{
					name = ensureBookmark(elem.getStartOffset(), elem.getEndOffset() - 1);
				}
				buf.append("PageRef".toUpperCase() + " " + name);
				break;
			}
			case 4: {
				if ((name = findBookmarkName(elem.getStartOffset(), elem.getEndOffset() - 2)) == null)
				{
					name = ensureBookmark(elem.getStartOffset(), elem.getEndOffset() - 1);
				}
				buf.append("Ref".toUpperCase() + " " + name + " \\" + 'p');
				break;
			}
		}

		if (isHyperlinkChecked()) {
			buf.append(" \\h");
		}
		if (isAboveBelowChecked()) {
			buf.append(" \\p");
		}

		buf.append("</w:instrText>");
		buf.append("</w:r><w:r><w:fldChar w:fldCharType=\"end\" /></w:r>");
		buf.append("<?EndFragment?></w:p>");

		return buf.toString();

	}

	/**
	 * Adds a new bookmark over the range from {@code s} to {@code e}, both ends excluded.
	 */
	private String ensureBookmark(int s, int e) {
		return addBookmark(s, false, e, false);
	}

	/**
	 * Adds a new bookmark spanning from {@code s} to {@code e}.
	 */
	private String addBookmark(final int s, final boolean include_s, final int e, final boolean include_e) {
		// Make a new bookmark.
		final String name = newBookmarkName();

		// Do it.
		new BookmarkFinder(getEditor().getDocument()).addBookmark(getEditor(), name, s, e);

		// The generated name is returned so that the caller can write it into the field
		// instruction.
		return name;
	}

	/**
	 * Check whether start and end specified indicate a bookmark.
	 */
	private boolean isBookmarkRange(int s, int e) {
		// Returns true only when the single characters at s and at e both equal
		// XMLDocument.MARKER_CHARS[0]; a read failure is logged and treated as false.
		try {
			String src = null;
			String srcE = null;

			src = getEditor().getDocument().getText(s, 1);
			srcE = getEditor().getDocument().getText(e, 1);
			if ((src == null) || (src.charAt(0) != XMLDocument.MARKER_CHARS[0])
					|| (srcE == null) || (srcE.charAt(0) != XMLDocument.MARKER_CHARS[0])) {
				return false;
			}

		} catch (DocumentException no) {
			Logger.debug(DebugCategory.WRITE, no.getMessage(), no);
			return false;
		}

		return true;
	}

	/**
	 * Find name of the bookmark which starts at the given position.
	 */
	private String findBookmarkName(int s, int e) {

		// Returns a name only when the annotation at s has type Word.Bookmark.Start, the one at e
		// has Word.Bookmark.End, and both carry the same ID; the start annotation's NAME attribute
		// is returned. A missing element or attribute, or an ID mismatch, yields null, and the
		// callers then create a new bookmark.
		XMLDocument doc = getEditor().getDocument();

		Element elemS = doc.getElement(s, XML.Tag.ANNOTATION); // start of bookmark
		Element elemE = doc.getElement(e, XML.Tag.ANNOTATION); // end of bookmark
		String name = null;

		if ((elemS != null) && (elemE != null)) {
			AttributeMap2 attrS = elemS.getAttributes();
			AttributeMap2 attrE = elemE.getAttributes();
			String type = null;

			type = (String) attrS.getAttribute(StyleProperty.TYPE, AttributeKey.ItselfOrFinal, AttributeValue.False);
			if ((type != null) && type.equals("Word.Bookmark.Start")) {
				type = (String) attrE.getAttribute(StyleProperty.TYPE, AttributeKey.ItselfOrFinal, AttributeValue.False);
				if ((type != null) && type.equals("Word.Bookmark.End")) {
					type = (String) attrS.getAttribute(StyleProperty.ID, AttributeKey.ItselfOrFinal, AttributeValue.False);
					String typeE = (String) attrE.getAttribute(StyleProperty.ID, AttributeKey.ItselfOrFinal, AttributeValue.False);
					if ((type != null) && (typeE != null) && type.equals(typeE)) {
						name = (String) attrS.getAttribute(StyleProperty.NAME, AttributeKey.ItselfOrFinal, AttributeValue.False);
					}
				}
			}

		} // end of if

		return name;
	}

	// Returns the nearest position at or before the given one whose element has the given type; 0 if none.
	private int findPrecedingParagraph(int position, int type) {
		// Example: starting at 50, positions 50, 49, and so on are tested in turn, and the first
		// whose character element has the given type is returned. If none matches down to 1, the
		// loop stops at 0 without testing position 0.
		XMLDocument doc = getEditor().getDocument();
		int left = position;

		// Walk back until an element of the given type is found.
		while (true) {
			if (left <= 0) {
				break;
			}
			if (type == ElementUtil.getElementType(doc.getCharacterElement(left).getAttributes())) {
				break;
			}

			left--;
		}

		// Only reachable when the starting position is negative; clamps it to 0.
		if (left < 0) {
			left = 0;
		}

		return left;
	}

	/**
	 * Returns a new bookmark name.
	 */
	private String newBookmarkName() {
		// Check there's no bookmark which has the name I want.
		String name;
		// Tries _Ref followed by successive counter values until BookmarkFinder reports the name
		// unused in this document. Example: with the counter at 1000 and _Ref1000 taken, _Ref1001
		// is returned and the counter is left at 1002.
		BookmarkFinder finder = new BookmarkFinder(getEditor().getDocument());

		do {
			name = BOOKMARK_PREFIX + bookmarkCounter++;
		} while (finder.contains(name));

		return name;
	}

	/*--------------------------------------------------------------------------
	 *
	 *   State events handling
	 *
	 *-------------------------------------------------------------------------*/

	private void onCancel() {
		closeDialog();
	}

	// Enables the 'above/below' check depending on the reference type and the reference-to selection.
	private void updateAboveBelowState() {

		// Allowed 'reference to' indexes per type are: numbered 0-3, heading and bookmark 1-4,
		// footnote and endnote 0, 1 and 3, caption 3 only. Every other index, including -1 for no
		// selection, unchecks the box before disabling it, so the build methods do not append \p
		// for those combinations.
		switch (refKind) {
			case TYPE_NUMBER: { // numbered item
				switch (refToCombo.getSelectedIndex()) {
					case 0: {
						aboveBelowCheck.setEnabled(true);
						break;
					}
					case 1: {
						aboveBelowCheck.setEnabled(true);
						break;
					}
					case 2: {
						aboveBelowCheck.setEnabled(true);
						break;
					}
					case 3: {
						aboveBelowCheck.setEnabled(true);
						break;
					}
					default: {
						setChecked("IDC_CHK_UPDOWN", false);
						aboveBelowCheck.setEnabled(false);
					}
				}
				break;
			}
			case TYPE_HEADING: { // heading
				switch (refToCombo.getSelectedIndex()) {
					case 0: {
						setChecked("IDC_CHK_UPDOWN", false);
						aboveBelowCheck.setEnabled(false);
						break;
					}
					case 1: {
						aboveBelowCheck.setEnabled(true);
						break;
					}
					case 2: {
						aboveBelowCheck.setEnabled(true);
						break;
					}
					case 3: {
						aboveBelowCheck.setEnabled(true);
						break;
					}
					case 4: {
						aboveBelowCheck.setEnabled(true);
						break;
					}
					default: {
						setChecked("IDC_CHK_UPDOWN", false);
						aboveBelowCheck.setEnabled(false);
					}
				}
				break;
			}
			case TYPE_BOOKMARK: { // bookmark
				switch (refToCombo.getSelectedIndex()) {
					case 0: {
						setChecked("IDC_CHK_UPDOWN", false);
						aboveBelowCheck.setEnabled(false);
						break;
					}
					case 1: {
						aboveBelowCheck.setEnabled(true);
						break;
					}
					case 2: {
						aboveBelowCheck.setEnabled(true);
						break;
					}
					case 3: {
						aboveBelowCheck.setEnabled(true);
						break;
					}
					case 4: {
						aboveBelowCheck.setEnabled(true);
						break;
					}
					default: {
						setChecked("IDC_CHK_UPDOWN", false);
						aboveBelowCheck.setEnabled(false);
					}
				}
				break;
			}
			case TYPE_FOOTNOTE: { // footnote
				switch (refToCombo.getSelectedIndex()) {
					case 0: {
						aboveBelowCheck.setEnabled(true);
						break;
					}
					case 1: {
						aboveBelowCheck.setEnabled(true);
						break;
					}
					case 3: {
						aboveBelowCheck.setEnabled(true);
						break;
					}
					default: {
						setChecked("IDC_CHK_UPDOWN", false);
						aboveBelowCheck.setEnabled(false);
					}
				}
				break;
			}
			case TYPE_ENDNOTE: { // endnote
				switch (refToCombo.getSelectedIndex()) {
					case 0: {
						aboveBelowCheck.setEnabled(true);
						break;
					}
					case 1: {
						aboveBelowCheck.setEnabled(true);
						break;
					}
					case 3: {
						aboveBelowCheck.setEnabled(true);
						break;
					}
					default: {
						setChecked("IDC_CHK_UPDOWN", false);
						aboveBelowCheck.setEnabled(false);
					}
				}
				break;
			}
			case TYPE_CAPTION: { // caption
				switch (refToCombo.getSelectedIndex()) {
					case 0: {
						setChecked("IDC_CHK_UPDOWN", false);
						aboveBelowCheck.setEnabled(false);
						break;
					}
					case 1: {
						setChecked("IDC_CHK_UPDOWN", false);
						aboveBelowCheck.setEnabled(false);
						break;
					}
					case 2: {
						setChecked("IDC_CHK_UPDOWN", false);
						aboveBelowCheck.setEnabled(false);
						break;
					}
					case 3: {
						aboveBelowCheck.setEnabled(true);
						break;
					}
					default: {
						setChecked("IDC_CHK_UPDOWN", false);
						aboveBelowCheck.setEnabled(false);
					}
				}
				break;
			}
		}
	}

	/*
	 * On its context has changed, update the items.
	 */
	private void onRefTypeChanged() {

		// The previous 'reference to' selection is read before the model is replaced, so it can be
		// restored if the new type offers an entry with equal text.
		int selectedRefType = 0;

		// Get the selected type.
		selectedRefType = refTypeCombo.getSelectedIndex();
		Object previousSelection = refToCombo.getSelectedItem();

		switch (selectedRefType) {
			case 0: {
				// Set item title.
				refKind = TYPE_NUMBER;
				// Each type gets its own resource array for the 'reference to' combo. The order of
				// those strings must match the case indexes in the matching build method and in
				// updateAboveBelowState.
				refToCombo.setModel(new DefaultComboBoxModel<String>(Resources.getStringArray("IDMS_CR_REF_TO_NUMITEM")));
				itemLabel.setText(Resources.getString("IDS_CR_LBL_ITEM") + " " + refTypeCombo.getSelectedItem().toString() + ":");
				fillNumberedItems(); // build a new list
				break;
			}
			case 1: {
				refKind = TYPE_HEADING;
				refToCombo.setModel(new DefaultComboBoxModel<String>(Resources.getStringArray("IDMS_CR_REF_TO_HEADING")));
				itemLabel.setText(Resources.getString("IDS_CR_LBL_ITEM") + " " + refTypeCombo.getSelectedItem().toString() + ":");
				fillHeadingItems(); // build a new list
				break;
			}
			case 2: {
				refKind = TYPE_BOOKMARK;
				refToCombo.setModel(new DefaultComboBoxModel<String>(Resources.getStringArray("IDMS_CR_REF_TO_BOOKMARK")));
				itemLabel.setText(Resources.getString("IDS_CR_LBL_ITEM") + " " + refTypeCombo.getSelectedItem().toString() + ":");
				fillBookmarkItems(); // build a new list
				break;
			}
			case 3: {
				refKind = TYPE_FOOTNOTE;
				refToCombo.setModel(new DefaultComboBoxModel<String>(Resources.getStringArray("IDMS_CR_REF_TO_FOOTNOTE")));
				itemLabel.setText(Resources.getString("IDS_CR_LBL_ITEM") + " " + refTypeCombo.getSelectedItem().toString() + ":");
				fillFootnoteItems();
				break;
			}
			case 4: {
				refKind = TYPE_ENDNOTE;
				refToCombo.setModel(new DefaultComboBoxModel<String>(Resources.getStringArray("IDMS_CR_REF_TO_ENDNOTE")));
				itemLabel.setText(Resources.getString("IDS_CR_LBL_ITEM") + " " + refTypeCombo.getSelectedItem().toString() + ":");
				fillEndnoteItems();
				break;
			}
			default: {
				// Caption
				refKind = TYPE_CAPTION;
				// Captions use a fixed label text. The selected type entry, a caption label name,
				// is the keyword that fillCaptionItems matches against SEQ identifiers.
				refToCombo.setModel(new DefaultComboBoxModel<String>(Resources.getStringArray("IDMS_CR_REF_TO_CAPTION")));
				itemLabel.setText(Resources.getString("IDS_CR_LBL_ITEM") + " " + Resources.getString("IDS_CR_LBL_CAPTION") + ":");
				fillCaptionItems((String) refTypeCombo.getSelectedItem());
			}
		}

		// Set original selection as from previous selection
		DefaultComboBoxModel dmodel = (DefaultComboBoxModel) refToCombo.getModel();
		// If the new array contains a string equal to the previous selection, that entry stays
		// selected; otherwise index 0 is selected.
		if (dmodel.getIndexOf(previousSelection) >= 0) {
			dmodel.setSelectedItem(previousSelection);
		} else {
			refToCombo.setSelectedIndex(0);
		}

		// Enable the Insert button only when an item is selected.
		insertButton.setEnabled(itemList.getSelectedIndex() >= 0);
	}

	/**
	 * Fills the list with the numbered paragraphs.
	 */
	private void fillNumberedItems() {
		// Find all paragraphs.
		XMLDocument doc = getEditor().getDocument();
		// Visits every paragraph in document order. Only paragraphs with a list match whose list
		// kind counts as numbered are listed, each labelled as lm.getText(), a space, and the
		// paragraph text.
		TagIterator it = doc.getTagIterator(XML.Tag.PARAGRAPH);
		ArrayList list = new ArrayList();

		while (it.hasCurrent()) {
			// Check the item is numbered.
			ListMatch lm = ElementUtil.getListMatch(it.current().getAttributes(), doc.getStyleSheet(), AttributeKey.Option, AttributeValue.True);

			if ((lm != null) && ListUtil.isNumbered(ListUtil.getListKind(doc.getStyleSheet(), lm))) {
				// Get the text string.
				String src = null;
				// The text runs from the paragraph start to end - 1, leaving out the paragraph's
				// last position; a null text skips the paragraph.
				src = FieldText.getText(it.current().getStartOffset(), it.current().getEndOffset() - 1, getEditor());

				if (src != null) {
					// Make a new item.
					Object item = new RefItem(lm.getText() + " " + src, it.current().getStartOffset(), it.current().getEndOffset());

					// Fill an item.
					list.add(item);
				}
			}

			// Next paragraph.
			it.advance();
		}

		// Fill an array.
		itemList.setListData(list.toArray());

		// When there are items, the first is selected so that onRefTypeChanged enables Insert;
		// with none, the selection stays empty and Insert is disabled.
		if (list.size() > 0) {
			// Set an initial selection.
			itemList.setSelectedIndex(0);
			itemList.ensureIndexIsVisible(0);
		}
	}

	/**
	 * Fill headings.
	 */
	private void fillHeadingItems() {
		// Find all paragraphs.
		TagIterator it = getEditor().getDocument().getTagIterator(XML.Tag.PARAGRAPH);

		// Find whether the current paragraph is a heading of level 1-9.
		AttributeMap2 attr = null;
		String style = null;
		String level = null;
		String src = null;
		ArrayList list = new ArrayList();

		while (it.hasCurrent()) {
			// Check whether the paragraph is heading.
			attr = it.current().getAttributes();
			style = attr.getStyle() == null ? null : attr.getStyle().getName();

			// Only style names made of 'heading ' plus one digit from 1 to 9 count: 'heading 10'
			// fails the one-character check below, and 'Heading 1' fails the case-sensitive
			// prefix.
			if ((style != null) && style.startsWith("heading ") && (style.length() > "heading ".length())) {
				// It's yes, it is a heading.

				// Check the level, should be 1-9.
				level = style.substring("heading ".length());

				if ((level.length() == 1) && (level.charAt(0) >= '1') && (level.charAt(0) <= '9')) {
					// It is right level, now get the text string.
					src = FieldText.getText(it.current().getStartOffset(), it.current().getEndOffset() - 1, getEditor());

					// Headings with empty text are left out of the list.
					if ((src != null) && (src.length() > 0)) {
						// Make a new item.
						Object item = new RefItem(src, it.current().getStartOffset(), it.current().getEndOffset());

						// Fill an item.
						list.add(item);
					}
				}
			}

			it.advance();
		}

		// Fill an array.
		itemList.setListData(list.toArray());

		if (list.size() > 0) {
			// Set an initial selection.
			itemList.setSelectedIndex(0);
			itemList.ensureIndexIsVisible(0);
		}

	}

	/**
	 * Fill bookmarks.
	 */
	private void fillBookmarkItems() {
		Object[] items = null;

		// Finds bookmarks.
		items = new BookmarkFinder(getEditor().getDocument()).getBookmarks(0, AutoCorrectSettings.BOOKMARK_LIST_MODE);

		itemList.setListData(items);

		if (items.length > 0) {
			// Set an initial selection.
			itemList.setSelectedIndex(0);
			itemList.ensureIndexIsVisible(0);
		}
	}

	/**
	 * Makes a list of footnotes.
	 */
	private void fillFootnoteItems() {
		// Find footnotes.
		ArrayList list = new ArrayList();
		// Footnotes are numbered 1, 2, and so on in the order the tag iterator visits them, and
		// each label is that number, a space and the note's text. The number is only a list label
		// and is never written into the field.
		TagIterator it = getEditor().getDocument().getTagIterator(XML.Tag.FOOTNOTE);
		int counter = 1;
		String str = null;

		while (it.hasCurrent()) {
			str = String.valueOf(counter++) + " " + FieldText.getText(it.current().getStartOffset(), it.current().getEndOffset() - 1, getEditor());
			if (str != null) {
				list.add(new RefItem(str, it.current().getStartOffset(), it.current().getEndOffset()));
			}
			it.advance();
		}

		itemList.setListData(list.toArray());

		if (list.size() > 0) {
			// Set an initial selection.
			itemList.setSelectedIndex(0);
			itemList.ensureIndexIsVisible(0);
		}
	}

	/**
	 * Makes a list of endnotes.
	 */
	private void fillEndnoteItems() {
		// Find endnotes.
		ArrayList list = new ArrayList();
		// Same as fillFootnoteItems but for ENDNOTE elements, with its own counter starting at 1.
		TagIterator it = getEditor().getDocument().getTagIterator(XML.Tag.ENDNOTE);
		int counter = 1;
		String str = null;

		while (it.hasCurrent()) {
			str = String.valueOf(counter++) + " " + FieldText.getText(it.current().getStartOffset(), it.current().getEndOffset() - 1, getEditor());
			if (str != null) {
				list.add(new RefItem(str, it.current().getStartOffset(), it.current().getEndOffset()));
			}
			it.advance();
		}

		itemList.setListData(list.toArray());

		if (list.size() > 0) {
			// Set an initial selection.
			itemList.setSelectedIndex(0);
			itemList.ensureIndexIsVisible(0);
		}
	}

	/**
	 * fill the caption list.
	 */
	private void fillCaptionItems(String keyword) {
		// Get elements to be processed.
		XMLDocument doc = getEditor().getDocument();
		ArrayList list = new ArrayList();
		int i = 0;
		Element elem = null;
		String text = null;

		// Scans the whole document by offset, jumping over runs and whole fields, to find SEQ
		// fields whose identifier equals the keyword ignoring case; each match lists the text of
		// its paragraph.
		for (i = 0; i < doc.getLength();) {
			elem = doc.getElement(i, XML.Tag.RUN); // find a field start

			if ((elem != null) && ElementUtil.isFieldStart(elem.getAttributes())) {
				// Now try to create a field object.
				Field f = null;
				FieldRange range = ComplexField.getFieldRange(i, doc);

				if (range != null) {
					try {
						f = Field.create(new FieldReference(range, doc), doc, null);

						if (f.getName() == "Seq") {
							SequenceField seq = (SequenceField) f;

							// Update the field to make it fit to an identifier.
							seq.update(getEditor(), false);

							// The keyword is the caption label chosen in the type combo; for
							// example, the keyword Figure matches a field whose identifier is
							// FIGURE.
							if (keyword.equalsIgnoreCase(seq.getIdentifier())) {
								// It's what we want.

								// Get the caption
								Element parent = null;

								parent = doc.getElement(i, XML.Tag.PARAGRAPH);

								if (parent != null) {
									// Get a text string.
									text = FieldText.getText(parent.getStartOffset(), parent.getEndOffset() - 1, getEditor());

									// The stored end is range.end + 1, which
									// buildElementInstruction treats as one past the field end.
									if ((text != null) && (text.length() > 0)) {
										// Make a new RefItem.
										list.add(new RefItem(text, range.start, range.end + 1));
									}
								}
							}
						}

					} catch (DocumentException no) {
						// A field that cannot be built or updated is logged and skipped, and the
						// scan continues past it.
						Logger.debug(DebugCategory.WRITE, no.getMessage(), no);
					} catch (FieldException no) {
						Logger.debug(DebugCategory.WRITE, no.getMessage(), no);
					}

				}

				// Next processed position.
				i = range == null ? i + 1 : range.end;

			} else {
				// A non-field position jumps to the end of the run at i, or moves by one when
				// there is no run. A field start jumps to range.end, or moves by one when no range
				// could be built.
				i = elem == null ? i + 1 : elem.getEndOffset();
			}
		} // end of for

		// Fill elements into a combo.
		itemList.setListData(list.toArray());

		if (list.size() > 0) {
			// Set an initial selection.
			itemList.setSelectedIndex(0);
			itemList.ensureIndexIsVisible(0);
		}
	}

	// Rebuilds the reference types with the caption labels appended, keeping the selection.
	private void refreshRefTypes() {
		// Get the current items.
		Object selected = refTypeCombo.getSelectedItem();

		// Add all again.
		refTypeCombo.setModel(new DefaultComboBoxModel<String>(Resources.getStringArray("IDMS_CR_REF_TYPE")));
		// dmodel is taken after setModel, so the caption labels added through refTypeCombo.addItem
		// land in the same model that is searched below.
		DefaultComboBoxModel dmodel = (DefaultComboBoxModel) refTypeCombo.getModel();

		// Add captions.
		CaptionLabel[] captions = CaptionLabelRegistry.getLabels();
		// Caption labels follow the fixed types, so onRefTypeChanged's default branch treats every
		// appended label as a caption type.
		int count = captions.length;
		int counter = 0;

		for (counter = 0; counter < count; counter++) {
			refTypeCombo.addItem((Object) captions[counter].name);
		}

		// Select the type which is before cleaned up.
		if (dmodel.getIndexOf(selected) >= 0) {
			// Restoring an equal entry keeps the user's type across focus changes; a caption label
			// no longer in the registry falls back to index 0.
			dmodel.setSelectedItem(selected);
		} else {
			// The caption disappeared, use the default selection.
			refTypeCombo.setSelectedIndex(0);
		}
	}

	// This method return true if a hyperlink is to be placed
	public boolean isHyperlinkChecked() {
		// Read by each build method to decide whether to append \h; initControls checks the box at
		// startup.
		return isChecked("IDC_CHK_HYPER");
	}

	// This method return true if 'above' or 'below' is to be placed in the field instruction
	public boolean isAboveBelowChecked() {
		// Read by each build method to decide whether to append \p; updateAboveBelowState clears
		// the box whenever it disables it.
		return isChecked("IDC_CHK_UPDOWN");
	}

}
