package com.tf.write.editor.action;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.common.util.PlatformUtil;
import com.tf.io.XFUtil;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.Previewable;
import com.tf.write.TextEditor;
import com.tf.write.WindowContext;
import com.tf.write.model.EditContext;
import com.tf.write.model.PreviewSafeAction;
import com.tf.write.model.PreviewSafeAlternateAction;
import com.tf.write.model.ViewNode;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * An action that handles the event of a user attempting to Print Preview.
 * 
 */
public class PrintPreview extends EditorAction implements Previewable {

  /**
   * Invoked when the user request has occurred
   */
  @Override
  public void actionPerformed(ActionEvent ae) {
    // Each missing link in the chain of context, window, editor and edit context is logged. The
    // action then ends without any change.
    ActionContext context = getActionContext(ae);
    if (context == null) {
      Logger.error(DebugCategory.WRITE, "could not find IWrite - Invalid states at " + this.getClass());
      return;
    }
    
    WindowContext winContext = context.getDocumentPane();
    if (winContext == null) {
      Logger.error(DebugCategory.WRITE, "could not find IWriteMultiPanel - Invalid states at " + this.getClass());
      return;
    }
    
    TextEditor editor = winContext.getCurrentEditor();
    if (editor == null) {
      Logger.error(DebugCategory.WRITE, "could not find IWritePanel - Invalid states at " + this.getClass());
      return;
    }
    
    EditContext editContext = editor.getEditor();
    if (editContext == null) {
      Logger.error(DebugCategory.WRITE, "could not find TFEditorPane - Invalid states at " + this.getClass());
      return;
    }
    
    // The state check follows the null checks so that it works on a complete chain.
    if (!isEnabledState(getActionState(context))){
      
      return;
    }
    
    //////////////////////////////////////////////////////
    //set print-preview on
    float scale = editContext.getTextUI().setPrintPreviewMode(true);
    // Preview mode is switched on first. A negative scale means failure, and nothing else has
    // changed at that point.
    if (scale < 0f) {// failure
      
      return;
    }
    
    //////////////////////////////////////////////////////
    //begin the preview
    context.hideToolbarsTemporarily();
    //////////////////////////////////////////////////////
    //open the preview panel
    context.setToolbarVisible(4, true);
    
    //////////////////////////////////////////////////////
    //set zoom appropriately in print-preview
    editor.setZoomPercent((int)(100 * scale));
    
    //////////////////////////////////////////////////////
    //set view mode 0 in print-preview
    editor.setLayoutMode(0);
    
    //////////////////////////////////////////////////////
    //disable editable and caret during preview
    editContext.setEditable(false);
    // Editing and the caret are switched off for the preview; PreviewClose switches them back on.
    editContext.getController().setCaretEnabled(false);
    editContext.setPrintPreview(true);
    
    //////////////////////////////////////////////////////
    //request focus on the editor pane
    SwingUtilities.invokeLater(new Runnable() {
      // Focus is requested later on the event thread, after this handler and the repaint have run.
      final EditContext editorPane = editContext;
      
      public void run() {
        editorPane.requestFocus();
      }
    });
    
    //////////////////////////////////////////////////////
    editContext.repaint();
    
    //////////////////////////////////////////////////////
    //disable menu and action
    disableCommands(context);
    // Commands and actions are disabled last, once the preview is fully set up. PreviewClose later
    // re-enables all of them.
    disableActions(editContext);
  }
  
  /**
   * On page-layout platforms the state is the page layout, 0 or 1. When the layout is -1 it is
   * resolved from the file name and stored. Elsewhere the base state applies, but the result is 0
   * while already previewing, so preview cannot be started twice.
   */
  @Override
  public int getActionState(ActionContext context) {
    int state = 0;
    if (PlatformUtil.usesPageLayoutState()){
      WindowContext winctx = context.getDocumentPane();
      if (winctx == null) {
        return 0;
      }
      
      TextEditor editor = winctx.getCurrentEditor();
      if (editor == null) {
        return 0;
      }
      
      // the state is the page layout; -1 means not yet determined
      int pageLayout = editor.getLayoutMode();
      
      if (pageLayout == -1){
        if (XFUtil.isPageLayoutFormat((editor.getFilePath()))){       
          pageLayout = 1;
        } else {
          pageLayout = 0;
        }
        editor.setLayoutMode(pageLayout);
      }
      state = pageLayout;
    } else {
      state = super.getActionState(context);
      if (context.getToolbar(4).isVisible()) {
        return 0;
      }
    }
    return state;
  }
  
  /**
   * Disables the commands not allowed in preview.
   * 
   * @param context
   *          ActionContext
   */
  private static void disableCommands(ActionContext context) {
    Object[] allCmdKeys = context.getActions().allKeys();
    for (int i = 0; i < allCmdKeys.length; i++) {
      String actionName = (String) (allCmdKeys[i]);
      
      // Commands on the allow list keep their current state; every other command is disabled.
      if (!isAllowedInPreview(actionName)) {
        EditorAction aAction = (EditorAction) context.getActions().get(actionName);
        aAction.setEnabled(false);
      }
    }
  }
 
  /**
   * Returns boolean value whether the actionName is allowed in Preview or not.
   * 
   * @param actionName
   * @return true if the command stays enabled in preview
   */
  private static boolean isAllowedInPreview(String actionName) {
    // The list keeps file, menu, window and help commands available, along with PreviewClose and
    // PreviewZoom. These let the user zoom inside the preview and leave it. The name is interned
    // first, so == compares the text of ids read from the resources.
    actionName = actionName == null ? null : actionName.intern();
    return actionName == "MenuFile"
        || actionName == "NewWrite"
        || actionName == "Open"
        || actionName == "Close"
        || actionName == "Save"
        || actionName == "SaveAs"
        || actionName == "SaveAsPDF"
        || actionName == "DoPrint"
        || actionName == "SendAttachedMail"
        || actionName == "DocumentInfo"
        || actionName == "MenuFileRecent"
        || actionName == "Exit"
        || actionName == "MenuEdit"
        || actionName == "MenuView"
        || actionName == "MenuTool"
        || actionName == "ZoomSelect"
        || actionName == "MenuInsert"
        || actionName == "Reference"
        || actionName == "MenuFormat"
        || actionName == "MenuTools"
        || actionName == "MenuTable"
        || actionName == "MenuTableInsert"
        || actionName == "MenuTableDelete"
        || actionName == "MenuTableSelect"
        || actionName == "MenuAutoSet"
        || actionName == "MenuChange"
        || actionName == "MenuWindow"
        || actionName == "ArrangeAllWindow"
        || actionName == "MenuHelp"
        || actionName == "Help"
        || actionName == "About"
        || actionName == "PreviewClose"
        || actionName == "PrintDirect"
        || actionName == "PreviewZoom"
        || actionName == "RecentFile"
        || actionName == "SelectWindow"
        || actionName == "DrawingCancel";
  }
  
  /**
   * Disables the actions of the editor and of its view nodes that are not preview-safe.
   * 
   * @param editContext
   */
  private static void disableActions(EditContext editContext) {
    Action[] allAcs = editContext.getController().getActions();
    if (allAcs != null) {
      for (int i = 0; i < allAcs.length; i++) {
        // Actions marked PreviewSafeAction or PreviewSafeAlternateAction keep their state. All
        // others are disabled.
        if (!(allAcs[i] instanceof PreviewSafeAction) && !(allAcs[i] instanceof PreviewSafeAlternateAction)) {
          allAcs[i].setEnabled(false);
        }
      }
    }

    // The root view must be non-null, because the loop body runs before any null check.
    ViewNode node = editContext.getTextUI().getRootView(editContext);
    do {
      allAcs = node.getActions();
      if (allAcs != null) {
        for (int i = 0; i < allAcs.length; i++) {
          if (!(allAcs[i] instanceof PreviewSafeAction) && !(allAcs[i] instanceof PreviewSafeAlternateAction)) {
            allAcs[i].setEnabled(false);
          }
        }
      }
      node = node.getNext();
    } while (node != null);
  }
  
}
