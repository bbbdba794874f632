/*
 * Toggles whether the current document shows tracked formatting, passing its insertions and
 * deletions flag through unchanged.
 */
package com.tf.write.editor.action.reviewing;

import com.tf.write.ActionContext;
import com.tf.write.model.ReviewDisplaySettings;

import java.awt.event.ActionEvent;

/**
 * Shows or hides the tracked formatting changes; checked while they are shown.
 */
public class ReviewingShowFormatting extends AbstractReviewingDisplayAction {

  @Override
  public void actionPerformed(ActionEvent e) {
    if (!isEnabledState(getActionState(getActionContext(e)))) {
      return;
    }
    ReviewDisplaySettings s = ReviewingShowInsertionsDeletions.settings(getActionContext(e));
    applyDisplayFlags(getActionContext(e), !s.isShowFormatting(), s.isShowRevisions());
  }

  @Override
  public int getActionState(ActionContext context) {
    if (!isEnabledState(super.getActionState(context))) {
      return 0;
    }
    // 3 means enabled and checked, and 1 means enabled only. A disabled base state gives 0 before
    // the settings are read.
    return ReviewingShowInsertionsDeletions.settings(context).isShowFormatting() ? 3 : 1;
  }
}
