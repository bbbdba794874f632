/*
 * Builds the options panel for a page-reference field: a bookmark list whose first entry means
 * none, an editable numeric-picture combo, a format combo, and hyperlink and position check boxes.
 * init loads the layout, then creates the list and combos before loadSelection copies an existing
 * field into them. The field's first argument is taken as the bookmark name, its format and
 * numeric switches fill the combos, and its h and p switches set the boxes. buildSwitches writes
 * these back in a fixed order: bookmark, \#, \*, \h, \p.
 */
package com.tf.write.editor.ui.dlg.field;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.common.util.DialogInfo;
import com.tf.write.AutoCorrectSettings;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.Field;
import com.tf.write.model.field.FieldException;
import com.tf.write.model.field.FieldFormat;
import com.tf.write.model.util.FormatConstants;
import com.tf.write.model.util.FormatItem;
import com.tf.write.resource.Resources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.BookmarkFinder;
import com.tf.write.viewer.ui.dlg.BookmarkItem;

import java.awt.Color;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**
 * This is the panel used for page reference fields.
 */
public class PageRefPanel extends FieldOptionsPanel {
	
	private JList bookmarkList;
	private JCheckBox hyperlinkBox;
	private JCheckBox positionBox;
	private JComboBox numericCombo;
	private JComboBox formatCombo;

	/** Create a new PageRefPanel.
	 * @param host the DialogHost that contains the panel
	 * @param master the Field that represents the field this panel is editing
	 */
	public PageRefPanel(DialogHost host, Field master) {
		super(host);
		
		// Initialize the panel
		init("com/tf/write/editor/ui/dlg/field/template/PanPageRef.ui", Resources.getDialogInfo(), master);		
	}
	
	public void init(String resource, DialogInfo info, Field master) {
		super.loadLayout(resource, info);
		
		((JSeparator) getControl("IDC_SEP")).setOrientation(SwingConstants.VERTICAL);
		getControl("IDC_LBL_PROP").setForeground(Color.BLUE);
		getControl("IDC_LBL_OPTION").setForeground(Color.BLUE);

		hyperlinkBox = (JCheckBox) getControl("IDC_CHK_HYPER");
		// The tooltip repeats the check box label, and is set only when the label text is
		// non-null.
		if (hyperlinkBox.getText() != null)
			hyperlinkBox.setToolTipText(hyperlinkBox.getText());

		positionBox = (JCheckBox) getControl("IDC_CHK_POS");
		if (positionBox.getText() != null)
			positionBox.setToolTipText(positionBox.getText());

		// All the controls must be filled before loadSelection searches them.
		initBookmarkList();
		initNumericCombo();
		initFormatCombo();
		loadSelection(master);
	}

	private void initFormatCombo() {
		formatCombo = (JComboBox) getControl("IDC_CMB_FORMAT");
		// Holds FormatItem entries; index 0 writes no \* switch.
		formatCombo.setModel(new DefaultComboBoxModel<>(FormatConstants.getFormats()));
		formatCombo.setMaximumRowCount(4);
	}

	private void initNumericCombo() {
		numericCombo = (JComboBox) getControl("IDC_CMB_NUMERIC_FORMAT");
		numericCombo.setModel(new DefaultComboBoxModel<>(Resources.getStringArray("ID_NUMERIC_FORMATS")));
		numericCombo.setEditable(true);
		// Editable and unselected at first, so the picture is read from the editor component's
		// text rather than from the selected item.
		numericCombo.setSelectedIndex(-1);
		numericCombo.setMaximumRowCount(4);
	}

	private void initBookmarkList() {
		JScrollPane scrollPane = (JScrollPane) getControl("IDC_SCP_BM");
		bookmarkList = (JList) getControl("IDC_LST_BM");
		
		scrollPane.setBorder(BaseDialog.SCROLL_BORDER);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		bookmarkList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		bookmarkList.setBorder(BaseDialog.LIST_BORDER);

		// Bookmarks come from the document of the dialog's edit context.
		BookmarkFinder finder = new BookmarkFinder(this.dialog.getEditContext().getDocument());
		Object[] bookmarks = finder.getBookmarks(0, AutoCorrectSettings.BOOKMARK_LIST_MODE);
		// Reserves one extra slot so the real bookmarks move up one index. Index 0 holds a plain
		// String, so code that casts list items to BookmarkItem has to start at index 1 or require
		// an index above 0.
		Object[] modBookmarks = new Object[bookmarks.length + 1];
		
		// The first entry stands for no bookmark
		modBookmarks[0] = Resources.getString("IDMS_CT_FORMAT_NONE");
		for (int i = 0; i < bookmarks.length; i++) {
			modBookmarks[i + 1] = bookmarks[i];
		}
		
		bookmarkList.setListData(modBookmarks);
	}

	private void loadSelection(Field master) {
		if (master != null) {
			ComplexField complexField = (ComplexField)master;

			try {
				// The first argument is taken as the bookmark name; with no arguments no bookmark
				// is preselected.
				if (complexField.getArguments().size() > 0) {
					String bmName = complexField.getArguments().get(0).getText(getCurrentModel(), false);

					if (bmName != null) {
						// Starts at 1 to skip the "none" String, which would fail the BookmarkItem
						// cast.
						for (int i = 1; i < bookmarkList.getModel().getSize(); i++) {
							if (bmName.equalsIgnoreCase(((BookmarkItem)bookmarkList.getModel().getElementAt(i)).getName())) {
								bookmarkList.setSelectedIndex(i);
								bookmarkList.ensureIndexIsVisible(i);
								break;
							}
						}
					}
				}

				FieldFormat format = null;

				if ((format = complexField.getFormatSwitch()) != null) {
					String fName = format.getArgument().getText(getCurrentModel(), false);

					for (int i = 0; i < formatCombo.getModel().getSize(); i++) {
						FormatItem item = (FormatItem)formatCombo.getModel().getElementAt(i);

						if (item.getName().equalsIgnoreCase(fName)) {
							// Uses case-insensitive matching with the first hit winning; with no
							// hit the combo keeps its initial selection.
							formatCombo.setSelectedItem(item);
							break;
						}
					}
				}

				format = null;

				if ((format = complexField.getNumericFormat()) != null) {
					// The stored picture goes straight into the editor text, where buildSwitches
					// reads it back.
					String fName = format.getArgument().getText(getCurrentModel(), false);
					((JTextField)numericCombo.getEditor().getEditorComponent()).setText(fName);
				}

				// Both branches set the box so that it always mirrors the field, even if it was
				// checked before.
				if (complexField.getSwitches().hasSwitch('h')) {
					hyperlinkBox.setSelected(true);
				} else {
					hyperlinkBox.setSelected(false);
				}

				if (complexField.getSwitches().hasSwitch('p')) {
					positionBox.setSelected(true);
				} else {
					positionBox.setSelected(false);
				}
			} catch(FieldException fe) {
				// The error is logged; controls set before the failure keep their values and the
				// bookmark default below still runs.
				Logger.error(DebugCategory.WRITE, fe.getMessage(), fe);
			}
		}

		// Falls back to the "none" entry when no bookmark matched.
		if (bookmarkList.getSelectedIndex() < 0) {
			bookmarkList.setSelectedIndex(0);
		}
	}
	
	/**
	 * Put together the switches for the active options.
	 * @return a string representing the selected switches
	 */
	@Override
	public String buildSwitches() {
		// Every part starts with a space, so a full result reads like: <bookmark> \# "<picture>"
		// \* <format> \h \p. The bookmark name and picture pass through escapeQuotes first, and
		// parts for "none", empty text, format index 0 or unchecked boxes are left out.
		StringBuffer buffer = new StringBuffer();
		
		if (bookmarkList.getSelectedIndex() > 0) {
			BookmarkItem b = (BookmarkItem) bookmarkList.getSelectedValue();
			buffer.append(" " + escapeQuotes(b.getName()));
		}

		// Reads the typed text, so a picture that is not in the list is still written.
		String numText =((JTextField)numericCombo.getEditor().getEditorComponent()).getText();

		if (numText != null && numText.length() > 0) {
			buffer.append(" \\# \"" + escapeQuotes(numText) + "\"");
		}

		if (formatCombo.getSelectedIndex() > 0) {
			buffer.append(" \\* " + ((FormatItem)formatCombo.getSelectedItem()).getName());
		}

		if (hyperlinkBox.isSelected()) {
			buffer.append(" \\h");
		}

		if (positionBox.isSelected()) {
			buffer.append(" \\p");
		}

		return buffer.toString();
	}
	
}
