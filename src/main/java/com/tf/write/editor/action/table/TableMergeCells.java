/*
 * Merges the selected table cells by forwarding to the registry action "TableMergeCells", but only
 * after CheckUtil.confirmTrackChanges returns true for the current document; a false result
 * cancels without notice. The command is enabled only when the caret is in an active table, a cell
 * is selected, and the selection type is neither 10 nor 9.
 */
package com.tf.write.editor.action.table;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;
import com.tf.write.model.XMLDocument;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * merges the selected cells
 */

public class TableMergeCells extends EditorAction {

  @Override
  public void actionPerformed(java.awt.event.ActionEvent e) {     
  	ActionContext actionContext = getActionContext(e);
  	if(!isEnabledState(getActionState(actionContext))) {
  		return;
  	}
  	EditContext ec = getEditContext(e);
  	XMLDocument doc = ec.getDocument(); 
  	ActionRegistry actionRegistry = ec.getController();
  	
  	// The confirmation follows the enablement check, so a disabled action never reaches it.
  	if(CheckUtil.confirmTrackChanges(this.getActionContext(e), doc)){	  
  		Action tableMergeCells = actionRegistry.getAction("TableMergeCells");
  		tableMergeCells.actionPerformed(new ActionEvent(ec, ActionEvent.ACTION_PERFORMED, "TableMergeCell"));
  	}
  }

	@Override
	public int getActionState(ActionContext context) {

		if(!isEnabledState(super.getActionState(context)))
			return 0;
			
		EditContext ec = context.getDocumentPane().getCurrentEditor().getEditor();
		
		if(ec.getSelectionType() == 10 || ec.getSelectionType() == 9) {
			return 0;
		}
		
		// All three table flags must be true; a caret in a table without a selected cell keeps the
		// command disabled.
		return context.getCaretInfo().getTableInfo().isInTable()
				&& context.getCaretInfo().getTableInfo().isTableActive()
				&& context.getCaretInfo().getTableInfo().isCellSelected() ? 1 : 0;
	}
}
