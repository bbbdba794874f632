/*
 * Links the paragraph style combo to the document in both directions. getActionState writes the
 * caret paragraph's style name into the combo. actionPerformed applies the name the user picks and
 * then refreshes the layout.
 */
package com.tf.write.editor.action;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.model.DocumentController2;
import com.tf.write.model.EditContext;
import com.tf.write.model.FontAction;
import com.tf.write.model.StyleSelection;
import com.tf.write.viewer.ui.util.ActionGuard;

import java.awt.event.ActionEvent;

import javax.swing.JComboBox;

/**
 * paragraph style change with combo box.
 */
public class ParaListSelect extends EditorAction {

  @Override
  public void actionPerformed(ActionEvent ae) {
    Object source = ae.getSource();
    if (source instanceof JComboBox) {
      JComboBox combo = (JComboBox) source;
      // Returns while ActionGuard marks the combo as updating, so a value set by the program is
      // not applied as a style change.
      if (ActionGuard.isUpdating(combo)) {
        return;
      }

      EditContext editorPane = getEditContext(ae);
      if (editorPane == null) {
        return;
      }

      Object item = combo.getSelectedItem();
      if (item == null) {
        return;
      }
      // The cast assumes the combo holds String items; any other item type would throw
      // ClassCastException.
      String styleName = (String) item;

      // The popup is closed before the style change runs.
      combo.setPopupVisible(false);

      // The style is applied by a StyleSelection action fired with the editor pane as its source.
      FontAction styleAction = new StyleSelection("StyleChangeAction", styleName);
      styleAction.actionPerformed(new ActionEvent(editorPane, ActionEvent.ACTION_PERFORMED, "StyleChangeAction"));

      // refresh the display after the style change
      ((DocumentController2) editorPane.getController()).getLayout().update(editorPane);
    }
  }

  @Override
  public int getActionState(ActionContext context) {
    int state = 1;

    JComboBox styleCombo = context.getParaListCombo();

    if (!isEnabledState(super.getActionState(context))) {
      // When disabled, the combo is set to an empty string, so no style name stays shown.
      ActionGuard.setValueSilently(styleCombo, "");
      return 0;
    }

    String styName = context.getCaretInfo().getParagraphAttributes().getStyleName();

    ActionGuard.setValueSilently(styleCombo, styName);
    
    return state;
  }
}
