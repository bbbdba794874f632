/*
 * Inserts a table column next to the caret's cell by choosing between the registry actions
 * "InsertColumnLeft" and "InsertColumnRight". On every state query, getActionState first shows or
 * hides the "TableInsCol" item on toolbar 1, depending on whether the table info's insert command
 * equals "TableInsCol". The action is enabled only inside an active table, outside selection types
 * 10 and 9, and when the element at the caret is not of type 7.
 */
package com.tf.write.editor.action.table;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.Element;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.InsertColumnUtil;
import com.tf.write.model.TextRange;
import com.tf.write.model.XMLDocument;
import com.tf.write.util.ComponentLookup;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;

/**
 * Insert Column into Document
 */
public class TableInsCol extends EditorAction {

  @Override
  public void actionPerformed(java.awt.event.ActionEvent e) {
  	ActionContext actionContext = getActionContext(e);
  	if(!isEnabledState(getActionState(actionContext))) {
  		return;
  	}
  	// Get the context
  	EditContext ec = getEditContext(e);
  	ActionRegistry actionRegistry = ec.getController();
  	XMLDocument doc = ec.getDocument();

  	// Check if selected Area contains only table
  	if((InsertColumnUtil.isTableSelection(ec) == false))
  		return;

  	boolean insertOnLeft = false;
  	int ind = ec.getCaretPosition();
  	TextRange[] trs = ec.getSelectedRanges();
  	// With no selected ranges, only the element at the caret decides the side.
  	if(trs == null || trs.length == 0) {
  		Element el = doc.getCharacterElement(ind); //element at caret
  		if(el != null) {
  			int type = ElementUtil.getElementType(el.getAttributes()); //get type of element
  			if(type == 7) { //insert on the left when element at caret is a cell
  				insertOnLeft = true;
  			}	
  		}
  	} else {
  		// With ranges, the elements at the first and last range starts must both be type 7; a
  		// single range is compared with itself.
  		Element el0 = doc.getCharacterElement(trs[0].getStart());
  		Element el1 = doc.getCharacterElement(trs[trs.length-1].getStart());

  		if(ElementUtil.getElementType(el0.getAttributes()) == 7 && ElementUtil.getElementType(el1.getAttributes()) == 7)
  			insertOnLeft = true;
  	}

  	// move before the current cell and insert to its right
  	if(insertOnLeft) {
  		// Example: a caret at 50 becomes a collapsed selection at 49 before "InsertColumnRight"
  		// runs.
  		ec.setSelectionStart(ind - 1);
  		ec.setSelectionEnd(ind - 1);
  		actionRegistry.getAction("InsertColumnRight").actionPerformed(new ActionEvent(ec, ActionEvent.ACTION_PERFORMED, "InsertColumnRight")); 	
  	} else {
  		// Otherwise the caret stays where it is and the column is inserted via "InsertColumnLeft".
  		actionRegistry.getAction("InsertColumnLeft").actionPerformed(new ActionEvent(ec, ActionEvent.ACTION_PERFORMED, "InsertColumnLeft")); 	
  	}
  }

	@Override
	public int getActionState(ActionContext context) {
	  
		// Visibility is updated before the enablement check, so the toolbar item follows the
		// insert command even while the action is disabled.
		JComponent menuitem = (JComponent)ComponentLookup.find(context.getToolbar(1), "TableInsCol");
		if("TableInsCol".equals(context.getCaretInfo().getTableInfo().getInsertCommand()))
  		menuitem.setVisible(true);
		else
  		menuitem.setVisible(false);
	  
	  
		if(!isEnabledState(super.getActionState(context)))
  		return 0;
	  
		EditContext ec = context.getDocumentPane().getCurrentEditor().getEditor();
		if(ec.getSelectionType() == 10 || ec.getSelectionType() == 9) {
  		return 0;
		}
	  
		XMLDocument doc = ec.getDocument();
		int ind = ec.getCaretPosition();
		Element el = doc.getCharacterElement(ind); //element at caret
		if(el != null) {
  		int type = ElementUtil.getElementType(el.getAttributes());
  		// A type 7 element at the caret disables the action outright, before the table flags are
  		// read.
  		if(type == 7)
  			return 0;
		}
		return context.getCaretInfo().getTableInfo().isInTable()
				&& context.getCaretInfo().getTableInfo().isTableActive() ? 1 : 0;
	}
}
