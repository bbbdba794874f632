/*
 * Opens the page setup dialog when getActionState allows it. PlatformUtil.usesPageLayoutState
 * picks between two state rules. On those platforms the state is the editor's layout mode, and a
 * mode not yet set is worked out from the file path and stored on the editor. Otherwise the state
 * is 1 unless the story, the selection type or a section attribute gives 0.
 */
package com.tf.write.editor.action;

import com.tf.common.util.PlatformUtil;
import com.tf.io.XFUtil;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.TextEditor;
import com.tf.write.WindowContext;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.StoryType;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.XMLDocument;
import com.tf.write.viewer.ui.dlg.PageSetupDialog;

import java.awt.event.ActionEvent;

/**
 * @see PageSetupDialog
 */
public class PageSetup extends EditorAction {

  @Override
  public void actionPerformed(ActionEvent ae) {
    // Rechecks the state, so a direct call cannot open the dialog while it is disabled.
    if (!isEnabledState(getActionState(getActionContext(ae)))) {
      return;
    }

    PageSetupDialog.show(getActionContext(ae));
  }

  @Override
  public int getActionState(ActionContext context) {
    int state = 1;

    if (!isEnabledState(super.getActionState(context))) {
      return 0;
    }
    if (PlatformUtil.usesPageLayoutState()) {
      WindowContext winctx = context.getDocumentPane();
      // A missing window or editor gives 0 rather than failing further down.
      if (winctx == null) {
        return 0;
      }

      TextEditor editor = winctx.getCurrentEditor();
      if (editor == null) {
        return 0;
      }

      // the state is the page layout; -1 means not yet determined
      int pageLayout = editor.getLayoutMode();
      // Example: an editor whose mode is -1 and whose file path XFUtil treats as page layout
      // format gets 1. Any other path gets 0, the same value the disabled cases return. The result
      // is stored, so later calls skip this test.
      if (pageLayout == -1) {
        if (XFUtil.isPageLayoutFormat((editor.getFilePath()))) {
          pageLayout = 1;
        } else {
          pageLayout = 0;
        }
        editor.setLayoutMode(pageLayout);
      }
      state = pageLayout;
    } else {
      EditContext editContext = context.getDocumentPane().getCurrentEditor().getEditor();
      StoryType storyType = editContext.getStoryType();

      // Header, footnote, endnote and text box stories all give 0.
      if (StoryType.HEADER.equals(storyType) || StoryType.FOOTNOTE.equals(storyType) || StoryType.ENDNOTE.equals(storyType) || StoryType.TEXT_BOX.equals(storyType)) {
        return 0;
      }

      // Selection types 9, 10 and 7 also give 0.
      if (editContext.getSelectionType() == 9 || editContext.getSelectionType() == 10 || editContext.getSelectionType() == 7) {
        return 0;
      }

      // Disabled when the current section has the Option attribute set.
      XMLDocument doc = editContext.getDocument();
      Element sectEl = doc.getElement(editContext.getCaretPosition(), XML$Tag.SECTION);
      // A non-null result means the section at the caret has Option set to True; when no section
      // element is found, this test is skipped.
      if (sectEl != null && ElementUtil.findAttribute(sectEl.getAttributes(), AttributeKey.Option, AttributeValue.True) != null) {
        return 0;
      }
    }

    return state;
  }
}
