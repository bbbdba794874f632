/*
 * Each state query writes the caret paragraph's outline level into the outline combo through
 * ActionGuard.setValueSilently. The action returns 1 only for the main document story when the
 * base class allows it.
 */
package com.tf.write.editor.action;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.TextEditor;
import com.tf.write.WindowContext;
import com.tf.write.model.StoryType;
import com.tf.write.viewer.ui.util.ActionGuard;

import java.awt.event.ActionEvent;

import javax.swing.JComboBox;

/**
 * Mirrors the paragraph outline level in the outline combo. actionPerformed is empty, so the combo
 * only shows state.
 */
public class OutlineLevel extends EditorAction {
  /**
   * Does nothing.
   */
  public void actionPerformed(ActionEvent ae) {}

  @Override
  public int getActionState(ActionContext context) {
    int ret = 1;
    JComboBox modeCombo = context.getOutlineLevelCombo();
    if (!isEnabledState(super.getActionState(context))) {
      // When disabled, the combo is set to -1, so no level stays shown.
      ActionGuard.setValueSilently(modeCombo, -1);
      return 0;
    }
    WindowContext winctx = context.getDocumentPane();
    TextEditor editor = winctx.getCurrentEditor();
    StoryType stType = editor.getEditor().getStoryType();
    // Only the main document story is mirrored; any other story clears the combo to -1 and returns
    // 0.
    if (StoryType.MAIN_DOCUMENT.equals(stType)) {
      int outlineLevel = context.getCaretInfo().getParagraphAttributes().getOutlineLevel();
      // Mapping: -2 clears the combo like the disabled case, -1 selects 9, and any other level
      // passes through unchanged, so level 3 selects 3.
      if (outlineLevel == -2) {
        ActionGuard.setValueSilently(modeCombo, -1);
      } else if (outlineLevel == -1) {
        ActionGuard.setValueSilently(modeCombo, 9);
      } else {
        ActionGuard.setValueSilently(modeCombo, outlineLevel);
      }
    } else {
      ActionGuard.setValueSilently(modeCombo, -1);
      ret = 0;
    }

    return ret;
  }
}
