/*
 * Opens SplitCellsDialog after three gates: getActionState, isTableSelection and
 * CheckUtil.confirmTrackChanges, each of which returns silently on failure. getActionState
 * disables the command for selection types 10 and 9. It also disables it for selection type 3 when
 * the element at the caret is type 7; otherwise it requires the caret to be in an active table.
 */
package com.tf.write.editor.action.table;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.editor.ui.dlg.SplitCellsDialog;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.EditContext;
import com.tf.write.model.InsertColumnUtil;
import com.tf.write.model.XMLDocument;

/**
 * Splits Cells
 *  
 */
public class TableSplitCells extends EditorAction {
  @Override
  public void actionPerformed(java.awt.event.ActionEvent e) {
  	ActionContext actionContext = getActionContext(e);
  	if(!isEnabledState(getActionState(actionContext))) {
  		return;
  	}
  	EditContext ec = getEditContext(e);
  	if(!InsertColumnUtil.isTableSelection(ec)) {
  		return;
  	}

  	XMLDocument doc = ec.getDocument();
  	// The track-changes confirmation comes last, so it is reached only for a selection that
  	// isTableSelection accepts.
  	if(!CheckUtil.confirmTrackChanges(this.getActionContext(e), doc))
  		return;
  	
  	SplitCellsDialog.showDialog(this.getActionContext(e));
  }
  
	@Override
	public int getActionState(ActionContext context) {

		if(!isEnabledState(super.getActionState(context)))
			return 0;
			
		EditContext ec = context.getDocumentPane().getCurrentEditor().getEditor();
		
		if(ec.getSelectionType() == 10 || ec.getSelectionType() == 9) {
			return 0;
		}

		XMLDocument doc = ec.getDocument();
		int ind = ec.getCaretPosition();
		Element el = doc.getCharacterElement(ind); //element at caret 
		if(el != null){
			int type = ElementUtil.getElementType(el.getAttributes()); 
			// Example: a type 7 element under selection type 3 returns 0; the same element under
			// any other selection type falls through to the table checks.
			if(type==7){
				if (ec.getSelectionType() == 3){
					return 0;
				}
			}
		}			
		
		return context.getCaretInfo().getTableInfo().isInTable()
				&& context.getCaretInfo().getTableInfo().isTableActive()? 1 : 0;
	}
}
