package com.tf.write.editor.action.reviewing;

import com.tf.write.ActionContext;
import com.tf.write.model.ReviewDisplaySettings;

import java.awt.event.ActionEvent;

/**
 * Shows or hides the tracked insertions and deletions; checked while they are shown.
 */
public class ReviewingShowInsertionsDeletions extends AbstractReviewingDisplayAction {

  @Override
  public void actionPerformed(ActionEvent e) {
    if (!isEnabledState(getActionState(getActionContext(e)))) {
      return;
    }
    ReviewDisplaySettings s = settings(getActionContext(e));
    applyDisplayFlags(getActionContext(e), s.isShowFormatting(), !s.isShowRevisions());
  }

  @Override
  public int getActionState(ActionContext context) {
    if (!isEnabledState(super.getActionState(context))) {
      return 0;
    }
    return settings(context).isShowRevisions() ? 3 : 1;
  }

  /** Returns the display settings of the document the editor shows. */
  static ReviewDisplaySettings settings(ActionContext context) {
    return context.getDocumentPane().getCurrentEditor().getEditor().getDocument()
        .getReviewDisplaySettings();
  }
}
