/*
 * Toggles the shared overwrite flag kept by OverwriteSupport and reports it as state 3 when active
 * and 1 when not. A state query also forces the flag off while the document tracks changes, so
 * getActionState has a side effect as well as returning a value.
 */
package com.tf.write.editor.action;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.OverwriteSupport;
import com.tf.write.TextEditor;
import com.tf.write.WindowContext;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.XMLDocument;

import java.awt.event.ActionEvent;

/**
 * Toggles text overwrite mode.
 */
public class OverwriteMode extends EditorAction {
  /** Constructor
   */
  public OverwriteMode() {}  

  /**
   * Toggle overwrite mode active.
   */
  @Override
  public void actionPerformed(ActionEvent ae) {
    // This method does not check the state, so the toggle runs even when getActionState would
    // return 0.
    ActionContext ctx = getActionContext(ae);
    
    OverwriteSupport.toggle(ctx);
  }

  @Override
  public int getActionState(ActionContext context) {
    
    if (!isEnabledState(super.getActionState(context))) {
      return 0;
    }
    int state = OverwriteSupport.isActive() ? 3 : 1;

    WindowContext winctx = context.getDocumentPane();
    TextEditor editor = winctx.getCurrentEditor();
    EditContext editContext = editor.getEditor();
    XMLDocument doc = editContext.getDocument();

    boolean bRevision = doc.isTrackingChanges();
    if (bRevision) {
      // overwrite mode is switched off and disabled in revision mode
      if (OverwriteSupport.isActive()) {
        // Switching the flag off, not just returning 0, stops overwriting while changes are
        // tracked, even if the mode was on before tracking began.
        OverwriteSupport.toggle(context);
      }
      
      state = 0;
    }
    
    return state;
  }
}
