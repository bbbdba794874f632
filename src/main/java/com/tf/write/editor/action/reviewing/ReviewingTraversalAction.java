package com.tf.write.editor.action.reviewing;

import com.tf.common.control.MessageDialogs;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.common.kong.Kong;
import com.tf.common.manager.AppInfo;
import com.tf.write.EditorAction;
import com.tf.write.model.EditContext;
import com.tf.write.model.ReviewDisplaySettings;
import com.tf.write.model.RevisionRange;
import com.tf.write.model.XMLDocument;

import java.util.Arrays;

import javax.swing.JOptionPane;

/**
 * Shared base of the commands that move the selection to the next or previous revision or
 * comment: the question asked when they are hidden, and the display switch that shows them.
 */
abstract class ReviewingTraversalAction extends EditorAction {

  /**
   * Asks a yes/no question.
   * @return 0 for yes
   */
  int showOptionDialog(Kong owner, String message) {
    return MessageDialogs.showConfirm(owner, message, AppInfo.getString("@@TFWRITE@@"),
        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
  }

  /** Shows the changes and the comments. */
  void enableReviewDisplay(EditContext editContext) {
    setReviewingFlags(editContext, true, true);
  }

  /**
   * Turns on the display of insertions, deletions and formatting changes (changes) and of the
   * comments (shown while either kind is), leaving on what is on; then relays out the document.
   */
  void setReviewingFlags(EditContext editContext, boolean changes, boolean comments) {
    XMLDocument doc = editContext.getDocument();
    ReviewDisplaySettings s = doc.getReviewDisplaySettings();
    s.setShowRevisions(s.isShowRevisions() || changes || comments);
    s.setShowFormatting(s.isShowFormatting() || changes);
    doc.invalidateLayout();
    editContext.repaint();
  }

  /** Logs the revision found, or that none was found. */
  void logReviewingInfo(RevisionRange found) {
    Logger.debug(DebugCategory.WRITE, "[" + getClass().getSimpleName() + "] found: "
        + (found == null ? "none" : Arrays.toString(found.getItems())));
  }
}
