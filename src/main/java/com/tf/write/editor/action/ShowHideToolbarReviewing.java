package com.tf.write.editor.action;

import com.tf.write.ActionContext;
import com.tf.write.AutoCorrectSettings;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

/**
 * Shows or hides the reviewing toolbar (8).
 * @see ShowHideToolBarTable
 */
public class ShowHideToolbarReviewing extends EditorAction {

  @Override
  public void actionPerformed(ActionEvent e) {
    ActionContext cntx = getActionContext(e);
    if (cntx == null) {
      return;
    }
    AutoCorrectSettings settings = cntx.getSettings();
    boolean visible;
    // Normal and full screen modes have separate flags; only the current one is flipped.
    if (cntx.isFullMode()) {
      settings.showReviewingFullMode = visible = !settings.showReviewingFullMode;
    } else {
      settings.showReviewing = visible = !settings.showReviewing;
    }
    cntx.setToolbarVisible(8, visible);
  }

  /**
   * Always enabled (1), with bit 2 when the current mode's reviewing toolbar flag is set.
   */
  @Override
  public int getActionState(ActionContext cntx) {
    AutoCorrectSettings settings = cntx.getSettings();
    return 1 | ((cntx.isFullMode() ? settings.showReviewingFullMode : settings.showReviewing) ? 2 : 0);
  }
}
