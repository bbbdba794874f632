package com.tf.write.editor.action;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.TextEditor;
import com.tf.write.WindowContext;
import com.tf.write.model.DocumentController2;
import com.tf.write.model.DocumentException;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.TextUI;
import com.tf.write.model.ViewNode;
import com.tf.write.model.XMLDocument;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * An action that handles to exit the preview mode
 */
public class PreviewClose extends EditorAction {

  /**
   * Invoked when the user request has occurred
   */
  @Override
  public void actionPerformed(ActionEvent ae) {
    // Reverses PrintPreview step by step. It runs unconditionally, with no state check.
    ActionContext context = getContext(ae);
    
    //////////////////////////////////////////////////////
    //end the preview
    context.endPreview();

    WindowContext winContext = context.getWindow();
    TextEditor editor = winContext.getEditor();
    EditContext editContext = editor.getEditContext();
    TextUI ui = editContext.getTextUi();
    
    //////////////////////////////////////////////////////
    //set print-preview off
    float scale = ui.setPrintPreviewMode(false);
    // A negative scale means leaving print preview failed. Returning here leaves the panel, zoom,
    // view mode and editability unchanged.
    if (scale < 0f) {// failure
      
      return;
    }
    
    //////////////////////////////////////////////////////
    //close the preview panel
    context.setPanelVisible(4, false);
     
    //////////////////////////////////////////////////////
    //back to the zoom before print-preview
    editor.setZoom((int)(100 * scale));
    
    //back to view-mode b4 print-preview
    editor.setViewMode(ElementUtil.toRevisionFlag(((XMLDocument) editor.getEditContext().getDocument()).isProtected()));

    //////////////////////////////////////////////////////
    //enable editable and caret after preview
    editContext.setEditable(true);
    // The caret and editing come back before commands are re-enabled, so reenabled actions act on
    // an editable pane.
    editContext.getController().setCaretEnabled(true);
    editContext.setPrintPreview(false);

    //////////////////////////////////////////////////////
    //enable menu and action
    enableCommands(context);
    enableActions(editContext);
  
    //////////////////////////////////////////////////////
    //do layout
    SwingUtilities.invokeLater(new Runnable() {
      final EditContext editorPane = editContext;
      final TextUI textUi = ui;
      
      public void run() {
        //scroll to current caret
        try {
          editorPane.scrollRectToVisible(textUi.modelToView(editorPane, editorPane.getPosition()));
          
          // Layout and repaint need the registry as a DocumentController2 and are skipped when it
          // is null.
          DocumentController2 controller = (DocumentController2) editorPane.getActionRegistry();
          if (controller != null) {
            controller.getLayout().layout();
            controller.getRepaintHandler().repaintAll();
          }
          
          editorPane.requestFocus();
        } catch (DocumentException e) {
          // A DocumentException is logged at debug level, and any remaining steps in run are
          // skipped.
          Logger.debug(DebugCategory.WRITE, e.getMessage(), e);
        }
      }
    });
    
    //////////////////////////////////////////////////////
    editContext.repaint();
  }
  
  /**
   * Enables all commands.
   * 
   * @param context
   */
  private static void enableCommands(ActionContext context) {
    // Enables every registered command, not only the ones PrintPreview disabled.
    Object[] allCmdKeys = context.getCommands().allKeys();
    for (int i = 0; i < allCmdKeys.length; i++) {
      String actionName = (String)(allCmdKeys[i]);
      EditorAction aAction = (EditorAction)context.getCommands().get(actionName);
      aAction.setEnabled(true);
    }
  }

  /**
   * Enables all actions of the editor and of its view nodes.
   * 
   * @param editContext
   */
  private static void enableActions(EditContext editContext) {
    Action[] allAcs = editContext.getActionRegistry().getActions();
    if (allAcs != null) {
      for (int i = 0; i < allAcs.length; i++) {
        allAcs[i].setEnabled(true);
      }
    }

    // The root view must be non-null, because the loop body runs before any null check. The walk
    // follows getNext until it returns null.
    ViewNode node = editContext.getRootView();
    do {
      allAcs = node.getActions();
      if (allAcs != null) {
        for (int i = 0; i < allAcs.length; i++) {
          allAcs[i].setEnabled(true);
        }
      }
      node = node.getNext();
    } while (node != null);
  }
}
