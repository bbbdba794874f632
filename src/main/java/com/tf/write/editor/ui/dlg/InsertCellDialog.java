/*
 * Modal dialog that inserts table cells, a row or a column, chosen with four grouped radio
 * buttons. performAction first asks InsertColumnUtil whether insertion is possible. It then looks
 * up the action for the checked option by name in the editor's ActionRegistry and fires it with
 * the EditContext as the event source. The two options that push cells or columns sideways also
 * ask for a tracked-changes confirmation through CheckUtil before acting.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.ActionContext;
import com.tf.write.editor.action.table.CheckUtil;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;
import com.tf.write.model.InsertColumnUtil;
import com.tf.write.model.XMLDocument;
import com.tf.write.resource.Resources;
import com.tf.write.util.DialogUtil;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogActionHandler;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

/**
 * InsertCellDialog.
 * 
 */

public class InsertCellDialog extends BaseDialog implements DialogActionHandler{

////////////////////////////////////////////////////////////////////////////////
// constructor area
////////////////////////////////////////////////////////////////////////////////

  public InsertCellDialog( ActionContext editor ){

    // true makes the dialog modal; the radio buttons come from the template loaded here.
    super( editor, true, "com/tf/write/editor/ui/dlg/template/DlgInsertCell.ui", Resources.getDialogInfo() );


    // 라디오버튼 그룹 설정 하고 값을 설정한다.
    createRadioGroup();
  }

////////////////////////////////////////////////////////////////////////////////
// static area
////////////////////////////////////////////////////////////////////////////////

  /**
   * open dialog.
   * 
   * @param editor - active editor.
   */
  public static void open(ActionContext editor){

    // Because the dialog is modal, show() blocks until it is closed.
    InsertCellDialog dialog = new InsertCellDialog(editor);
    dialog.show();
  }

////////////////////////////////////////////////////////////////////////////////
// method area
////////////////////////////////////////////////////////////////////////////////

  /* (non-Javadoc)
   * @see com.tf.write.viewer.ui.dlg.DialogActionHandler#performAction()
   */
  public void performAction(){

    EditContext editor = getEditContext();
    XMLDocument document = editor.getDocument();
    // The registry from which the insert actions are fetched by name.
    ActionRegistry actionContext = editor.getController();
    
    // If insertion is not possible, the method returns without closing, so the dialog stays open.
    boolean result = InsertColumnUtil.canInsert( editor );
    if( result == false ) {
      // 삽입할 수 없는 상태일때
      return;
    }

    Action action = null;
    // radio button 에 따른 action을 실행한다.
    if( isChecked("IDC_PUSH_CELL_RIGHT") ){
      //col을 뒤로 민다.
      result = InsertColumnUtil.isShiftRightBlocked( editor );
      
      // A blocked right shift shows an error and returns early, leaving the dialog open for
      // another choice.
      if(result == true){
        
        DialogUtil.showMessage(this, "IDMS_ERROR_INSERT_CELL_SHIFT_RIGHT", JOptionPane.ERROR_MESSAGE);
        return;
      
      }else{
        // If the tracked-changes confirmation is declined, nothing is inserted, but the dialog
        // still closes.
        if( CheckUtil.confirmTrackChanges( getActionContext(), document ) ){
          action = actionContext.getAction("InsertCellToLeft");
          action.actionPerformed( new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, "InsertCellToLeft") ); 
        }
      }
    }else if( isChecked("IDC_CELL_BOTTOM") ){
      //셀을 아래로 민다.
      action = actionContext.getAction("InsertCellAbove");
      // This is the option preselected by createRadioGroup.
      action.actionPerformed( new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, "InsertCellAbove") );
    }else if( isChecked("IDC_ROW_ALL") ){
      //행 전체를 삽입한다
      action = actionContext.getAction("InsertRowUp");
      // The action registered as "InsertRowUp" is fired with the command "InsertRowAbove".
      action.actionPerformed( new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, "InsertRowAbove") );
    }else if( isChecked("IDC_COL_ALL") ) {
      //열을 오른쪽으로 민다.
      
      if( CheckUtil.confirmTrackChanges( getActionContext(), document ) ){
        // Uses the same confirmation rule as the right shift: a declined confirmation inserts
        // nothing.
        action = actionContext.getAction("InsertColumnLeft");
        action.actionPerformed( new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, "InsertColumnLeft") );
      }
    }

    // Reached after an insertion or a declined confirmation, but not after the early returns
    // above.
    super.closeDialog();
  }

  /**
   * 라디오 버튼 그룹을 생성하고 라디오 버튼을 추가한다.
   */
  private void createRadioGroup() {

    // The group makes the four options mutually exclusive, so at most one branch in performAction
    // matches.
    ButtonGroup radioGroup = new ButtonGroup();
    radioGroup.add((JRadioButton) getControl("IDC_PUSH_CELL_RIGHT"));
    radioGroup.add((JRadioButton) getControl("IDC_CELL_BOTTOM"));
    radioGroup.add((JRadioButton) getControl("IDC_ROW_ALL"));
    radioGroup.add((JRadioButton) getControl("IDC_COL_ALL"));

    // default 는 셀을 아래로 민다.
    setChecked("IDC_CELL_BOTTOM", true);
  }
}//end InsertCellDialog.java
