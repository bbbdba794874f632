/*
 * Modal dialog that inserts a page, column, soft line or section break into the editor. The
 * constructor loads the dialog template and preselects an option. performAction fires the editor
 * action that matches the checked option and then closes the dialog. When the dialog is opened for
 * line breaks only, every other option is disabled, so only the soft line break can run.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.ActionContext;
import com.tf.write.editor.action.ColumnBreak;
import com.tf.write.editor.action.PageBreak;
import com.tf.write.editor.action.SectionBreak;
import com.tf.write.editor.action.SoftLineBreak;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogActionHandler;
import com.tf.write.resource.Resources;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * InsertBreakDialog.
 * 
 */

public class InsertBreakDialog extends BaseDialog implements DialogActionHandler{

  /**
   * Passed as the source of each ActionEvent fired in performAction, so the break actions act on
   * this context.
   */
  private ActionContext editor;

////////////////////////////////////////////////////////////////////////////////
// constructor area
////////////////////////////////////////////////////////////////////////////////

  public InsertBreakDialog( ActionContext editor, boolean lineBreakOnly ){

    // true makes the dialog modal; the controls named in this class come from the template loaded
    // here.
    super( editor, true, "com/tf/write/editor/ui/dlg/template/DlgInsertBreak.ui", Resources.getDialogInfo() );

    this.editor = editor;
    // Runs after super so that the template controls already exist when they are checked or
    // disabled.
    setBreakTypes(lineBreakOnly);
  }

////////////////////////////////////////////////////////////////////////////////
// static area
////////////////////////////////////////////////////////////////////////////////

  /**
   * open dialog.
   * 
   * @param editor - active editor.
   */
  public static void open(ActionContext editor, boolean lineBreakOnly){

    InsertBreakDialog dialog = new InsertBreakDialog( editor, lineBreakOnly );
    // Because the dialog is modal, show() blocks until the dialog is closed.
    dialog.show();
  }

////////////////////////////////////////////////////////////////////////////////
// method area
////////////////////////////////////////////////////////////////////////////////

  /* (non-Javadoc)
   * @see com.tf.write.viewer.ui.dlg.DialogActionHandler#performAction()
   */
  public void performAction(){

    // The options are tested in this order and only the first checked one runs. If none is
    // checked, nothing is inserted and the dialog still closes.
    Action action = null;
    if( isChecked("IDC_INSERTBREAK_PAGE") ){
      action = new PageBreak();
      action.actionPerformed( new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, "PageBreak") );

    }else if( isChecked("IDC_INSERTBREAK_PARAGRAPH") ){
      // The IDC_INSERTBREAK_PARAGRAPH option fires a column break.
      action = new ColumnBreak();
      action.actionPerformed( new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, "ColumnBreak") );
      
    }else if( isChecked("IDC_INSERTBREAK_PARAGRAPH_LINE") ){
      action = new SoftLineBreak();
      action.actionPerformed( new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, "SoftLineBreak") );
      
    }else if( isChecked("IDC_INSERTBREAK_PAGE_NEXT") ){
      // Each section break option sets its own break type before firing: 2 with the command
      // "SectionBreakNextPage", 0 with "SectionBreakContinue", 3 with "SectionBreakEvenPage" and 4
      // with "SectionBreakOddPage".
      action = new SectionBreak();
      ((SectionBreak)action).setBreakType(2);
      action.actionPerformed( new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, "SectionBreakNextPage") );
      
    }else if( isChecked("IDC_INSERTBREAK_CONTINUE") ){
      action = new SectionBreak();
      ((SectionBreak)action).setBreakType(0);
      action.actionPerformed( new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, "SectionBreakContinue") );
      
    }else if( isChecked("IDC_INSERTBREAK_EVENNUMBER") ){
      action = new SectionBreak();
      ((SectionBreak)action).setBreakType(3);
      action.actionPerformed( new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, "SectionBreakEvenPage") );

    }else if( isChecked("IDC_INSERTBREAK_ODDNUMBER") ){
      action = new SectionBreak();
      ((SectionBreak)action).setBreakType(4);
      action.actionPerformed( new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, "SectionBreakOddPage") );

    }

    // Reached on every path, so the dialog closes after at most one insertion.
    super.closeDialog();
  }

  /**
   * 입력 가능한 줄바꿈 형태를 세팅한다.
   * 
   * @param lineBreakOnly true 인 경우 줄바꿈만 활성화 되고 아닌 경우 페이지 나누기가 선택된다.
   */
  private void setBreakTypes(boolean lineBreakOnly) {
    // false preselects a page break and leaves every option enabled.
    if( lineBreakOnly == false ) {
      // 페이지 나누기를 선택
      setChecked("IDC_INSERTBREAK_PAGE", true);
    }else{
      // 줄바꿈을 선택하고 나머지 비활성화
      setChecked("IDC_INSERTBREAK_PARAGRAPH_LINE", true);
      // Disabling all the other options leaves the preselected soft line break as the only choice.
      setControlEnabled("IDC_INSERTBREAK_PAGE", false);
      setControlEnabled("IDC_INSERTBREAK_PARAGRAPH", false);
      setControlEnabled("IDC_INSERTBREAK_PAGE_NEXT", false);
      setControlEnabled("IDC_INSERTBREAK_CONTINUE", false);
      setControlEnabled("IDC_INSERTBREAK_EVENNUMBER", false);
      setControlEnabled("IDC_INSERTBREAK_ODDNUMBER", false);
    }
  }
}//end InsertBreakDialog.java
