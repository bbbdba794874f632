package com.tf.write.model;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.common.util.TFSystemUtil;
import com.tf.write.ActionContext;
import com.tf.write.model.field.Field;
import com.tf.write.model.field.HyperlinkField;
import com.tf.write.viewer.ui.dlg.BookmarkFinder;
import com.tf.write.viewer.ui.dlg.BookmarkItem;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.List;
import javax.swing.Action;
import javax.swing.JComponent;

/**
 * Follows hyperlinks.
 */
public final class HyperlinkUtil {

  private HyperlinkUtil() {
  }

  /**
   * Opens the address of a HYPERLINK field in the browser (see
   * {@link TFSystemUtil#browse(String)}), or selects the bookmark its \l switch names; beeps
   * when the field has neither or there is no browser.
   */
  public static void open(ActionContext context, HyperlinkField link) {
    List<Field> args = link.getArguments();
    String address = args.isEmpty() ? null : args.get(0).getName();
    if (address == null && link.getSwitches().hasSwitch('l')) {
      EditContext editor = context.getDocumentPane().getCurrentEditor().getEditor();
      BookmarkItem bookmark = new BookmarkFinder(editor.getDocument())
          .find(link.getSwitches().getSwitch('l').getArgument().getName());
      if (bookmark != null) {
        editor.select(bookmark.getStart(), bookmark.getEnd());
        return;
      }
    }
    try {
      if (address == null || !TFSystemUtil.browse(address)) {
        Toolkit.getDefaultToolkit().beep();
      }
    } catch (Exception e) {
      Logger.error(DebugCategory.WRITE, e.getMessage(), e);
    }
  }

  /**
   * Runs the OpenHyperlink command of the action map of the editor's panel for the link at the
   * caret, as a Ctrl-click in the editor does.
   */
  public static void follow(EditContext editor) {
    for (Container c = editor.getParent(); c != null; c = c.getParent()) {
      Action open = c instanceof JComponent ? ((JComponent) c).getActionMap().get("OpenHyperlink") : null;
      if (open != null) {
        open.actionPerformed(new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, "OpenHyperlink"));
        return;
      }
    }
  }
}
