/*
 * Inserts a row above through the registry action "InsertRowUp". When isTableSelection rejects the
 * selection but the caret sits just after a row, it opens TableRowDialog instead. getActionState
 * toggles the visibility of the "TableInsRow" item on toolbar 1 by comparing the table info's
 * insert command. It then enables the action in or adjacent to a table, outside selection types 10
 * and 9.
 */
package com.tf.write.editor.action.table;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;
import com.tf.write.model.InsertColumnUtil;
import com.tf.write.model.XMLDocument;
import com.tf.write.util.ComponentLookup;
import com.tf.write.viewer.ui.dlg.TableRowDialog;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * Insert Row above
 * 
 */
public class TableInsRow extends EditorAction {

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
  	int ind = ec.getCaretPosition();
  	Action insRowUp = actionRegistry.getAction("InsertRowUp");
  	// The event is built before the selection check because it also supplies the action context
  	// for the dialog.
  	ActionEvent ae = new ActionEvent(ec, ActionEvent.ACTION_PERFORMED, "InsertRowAbove");
  	// Check if selected Area contains only table
  	if(!InsertColumnUtil.isTableSelection(ec)) {
  		// Example: a caret at 120 with no row element at 120 but one at 119 opens the dialog; the
  		// ind > 0 test keeps ind - 1 from going negative.
  		if (ind > 0 && (doc.getElement(ind, XML$Tag.ROW) == null) && (doc.getElement(ind-1, XML$Tag.ROW) != null)){
  			TableRowDialog.show(getActionContext(ae));
  		}
  		return;
  	}

  	// Reached only for a selection that isTableSelection accepts.
  	insRowUp.actionPerformed(ae);
  }

  @Override
  public int getActionState(ActionContext context) {
  	
  	JComponent menuitem = (JComponent)ComponentLookup.find(context.getToolbar(1), "TableInsRow");
		if("TableInsRow".equals(context.getCaretInfo().getTableInfo().getInsertCommand()))
  		menuitem.setVisible(true);
		else
  		menuitem.setVisible(false);
  	
  	
  	if(!isEnabledState(super.getActionState(context)))
  		return 0;
  
  	EditContext ec = context.getDocumentPane().getCurrentEditor().getEditor();
  	if(ec.getSelectionType() == 10 || ec.getSelectionType() == 9) {
  		return 0;
  	}
  
  	// Unlike column insertion, being adjacent to a table is enough, and the table need not be
  	// active.
  	boolean isTableActive = context.getCaretInfo().getTableInfo().isInTable()
  			|| context.getCaretInfo().getTableInfo().isAdjacentToTable(); 
  
  	return isTableActive ? 1 : 0;
  }
}
