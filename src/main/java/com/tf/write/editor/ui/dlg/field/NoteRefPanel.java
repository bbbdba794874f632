/*
 * Shows the options of a field that refers to a bookmark and can carry the f, h and p switches,
 * and turns them back into switch text. The constructor loads the layout, wires three check boxes
 * and fills the bookmark list from the document of the dialog's edit context. loadField then
 * copies the existing field's first argument and switches into those controls. buildSwitches reads
 * the same controls, so each one must be assigned before loadField runs. Entry 0 of the bookmark
 * list is a placeholder string for "no bookmark"; the real BookmarkItem entries start at index 1.
 */
package com.tf.write.editor.ui.dlg.field;

import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.Field;
import com.tf.write.model.field.FieldException;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.BookmarkFinder;
import com.tf.write.viewer.ui.dlg.BookmarkItem;
import com.tf.write.resource.Resources;
import com.tf.write.AutoCorrectSettings;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.common.util.DialogInfo;

import java.awt.Color;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;

public class NoteRefPanel extends FieldOptionsPanel {

	private JList bookmarkList;
	private JCheckBox refCheck;
	private JCheckBox hyperlinkCheck;
	private JCheckBox positionCheck;
	
	
	public NoteRefPanel(DialogHost dialog, Field field) {		
		super(dialog);
		initialize("com/tf/write/editor/ui/dlg/field/template/PanNoteRef.ui", Resources.getDialogInfo(), field);
	}	

	public void initialize(String xmlFile, DialogInfo dInfo, Field field) {
		super.loadLayout(xmlFile, dInfo);
		
      ((JSeparator) getControl("IDC_SEP")).setOrientation(JSeparator.VERTICAL);

      getControl("IDC_LBL_PROP").setForeground(Color.BLUE);
      getControl("IDC_LBL_OPTION").setForeground(Color.BLUE);

      // Each check box's tooltip repeats its label, and the tooltip is set only when the label
      // text is non-null.
      refCheck = (JCheckBox) getControl("IDC_CHK_REF");
      
      if(refCheck.getText() != null)
      refCheck.setToolTipText(refCheck.getText());
      
      hyperlinkCheck = (JCheckBox) getControl("IDC_CHK_HYPER");
      
      if(hyperlinkCheck.getText() != null)
      hyperlinkCheck.setToolTipText(hyperlinkCheck.getText());
      
      positionCheck = (JCheckBox) getControl("IDC_CHK_POS");
      
      if(positionCheck.getText() != null)
      positionCheck.setToolTipText(positionCheck.getText());
      
      initBookmarkList();
      
      loadField(field);
	}
	
	
	private void initBookmarkList() {
      JScrollPane scp = (JScrollPane) getControl("IDC_SCP_BM");
      bookmarkList = (JList) getControl("IDC_LST_BM");

      scp.setBorder(BaseDialog.SCROLL_BORDER);
      scp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      scp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

      bookmarkList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      bookmarkList.setBorder(BaseDialog.LIST_BORDER);

      // Bookmarks come from the dialog's current document. They are copied one slot to the right
      // so the placeholder can take index 0; n found bookmarks become a list of n + 1 entries.
      BookmarkFinder bmFinder = new BookmarkFinder(dialog.getEditContext().getDocument());
      Object[] foundBookmarks = bmFinder.getBookmarks(0, AutoCorrectSettings.BOOKMARK_LIST_MODE);
      // the first entry stands for "no bookmark"
      Object[] listData = new Object[foundBookmarks.length + 1];
      listData[0] = Resources.getString("IDMS_CT_FORMAT_NONE");
      for(int i = 0; i < foundBookmarks.length; i++){
    	  listData[i+1] = foundBookmarks[i];
      }   

      bookmarkList.setListData(listData);
	}
	
	
	/**
	 * A non-null field must be a ComplexField, or the cast throws. A FieldException is only
	 * logged, and later steps are skipped, but the fallback bookmark selection still runs.
	 */
	private void loadField(Field field) {
		if (field != null) {
			ComplexField cf = (ComplexField) field;
			try {
				if(cf.getArguments().size() > 0) {
					Field fldNameField = cf.getArguments().get(0);
					
	            	String snippet = fldNameField.getText(getCurrentModel(), false);
	            	
	            	// The search starts at 1 because entry 0 is a String, not a BookmarkItem, and
	            	// would fail the cast. The first case-insensitive name match is selected and
	            	// scrolled into view.
	            	if(snippet != null) {
		            	for (int cx = 1; cx < bookmarkList.getModel().getSize(); cx++) {
			            	if (snippet.equalsIgnoreCase(((BookmarkItem) bookmarkList.getModel().getElementAt(cx)).getName())) {
			            		bookmarkList.setSelectedIndex(cx);	
			            		bookmarkList.ensureIndexIsVisible(cx);
			            		break;
			            	}
			            }
	            	}				
	            }
				
				// Each check box mirrors one switch letter: f for refCheck, h for hyperlinkCheck
				// and p for positionCheck. A box is cleared when its switch is absent.
				if(cf.getSwitches().hasSwitch('f')) {
					refCheck.setSelected(true);
				} else {
					refCheck.setSelected(false);
				}
				
				if(cf.getSwitches().hasSwitch('h')) {
					hyperlinkCheck.setSelected(true);
				} else {
					hyperlinkCheck.setSelected(false);
				}
				
				if(cf.getSwitches().hasSwitch('p')) {
					positionCheck.setSelected(true);
				} else {
					positionCheck.setSelected(false);
				}
			} catch (FieldException e) {
				Logger.debug(DebugCategory.WRITE, e.getMessage(), e);
			}
		}
		
		// With no field, no argument or no matching bookmark, the placeholder at index 0 is
		// selected.
		if (bookmarkList.getSelectedIndex() < 0) {			
			bookmarkList.setSelectedIndex(0);
		}
	}

	/**
	 * @see com.tf.write.editor.ui.dlg.field.FieldOptionsPanel#buildSwitches()
	 */
	@Override
	public String buildSwitches() {
      StringBuffer switchBuffer = new StringBuffer();
      
      // Every part starts with a space, and the bookmark name is escaped but not quoted. A chosen
      // bookmark with the first and third boxes checked gives a space, the escaped name, then " \f
      // \p". Index 0, the placeholder, adds no name.
      if (bookmarkList.getSelectedIndex() > 0) {
    	  BookmarkItem item = (BookmarkItem) bookmarkList.getSelectedValue();
    	  switchBuffer.append(" " + escapeQuotes(item.getName()));
      }
      
      if (refCheck.isSelected()) {
    	  switchBuffer.append(" \\f");
      }
      
      if (hyperlinkCheck.isSelected()) {
    	  switchBuffer.append(" \\h");
      }
      
      if (positionCheck.isSelected()) {
    	  switchBuffer.append(" \\p");
      }      

      return switchBuffer.toString();
	}	

}
