/*
 * Moves the caret one paragraph up through ParagraphNavigator, or extends the selection upward
 * when Shift is held.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.KeyModifiers;
import com.tf.write.model.ParagraphNavigator;

import java.awt.event.ActionEvent;

/**
 * Move the caret the paragraph up.
 * 
 */
public class ParaUp extends EditorAction {

  @Override
  public void actionPerformed(ActionEvent ae) {
    // Rechecks the inherited state before moving.
    if (!isEnabledState(getActionState(getActionContext(ae)))) {
      return;
    }
    
    boolean isExtend = false;
    if(KeyModifiers.isShiftDown(ae)){
      isExtend = true;
    }
    
    if(isExtend == true){
      // The raw modifiers are passed along with the direction, so ParagraphNavigator also gets the
      // full key state.
      ParagraphNavigator.move(getEditContext(ae), ParagraphNavigator.EXTEND_UP, ae.getModifiers());
    } else {
      ParagraphNavigator.move(getEditContext(ae), ParagraphNavigator.MOVE_UP, ae.getModifiers());
    }
  }
}
