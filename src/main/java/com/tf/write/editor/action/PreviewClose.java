/*
 * Leaves print preview and returns the editor to editing, undoing what PrintPreview sets up. The
 * text UI is switched out of preview and returns the scale to restore; a negative scale stops the
 * method there. On success the method hides toolbar 4, restores the zoom and the layout mode saved
 * before preview, and turns editing and the caret back on. It then enables every command and every
 * editor and view node action, and defers scrolling, relayout and focus to the Swing event queue.
 */
package com.tf.write.editor.action;

import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.TextEditor;
import com.tf.write.WindowContext;
import com.tf.write.model.DocumentController2;
import com.tf.write.model.DocumentException;
import com.tf.write.model.EditContext;
import com.tf.write.model.TextUI;
import com.tf.write.model.ViewNode;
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
    ActionContext context = getActionContext(ae);
    
    //////////////////////////////////////////////////////
    //end the preview
    context.restoreToolbars();

    WindowContext winContext = context.getDocumentPane();
    TextEditor editor = winContext.getCurrentEditor();
    EditContext editContext = editor.getEditor();
    TextUI ui = editContext.getTextUI();
    
    //////////////////////////////////////////////////////
    //set print-preview off
    float scale = ui.setPrintPreviewMode(false);
    // On failure the toolbars are already restored, but the preview panel, zoom, layout mode and
    // editing state stay as they were.
    if (scale < 0f) {// failure
      
      return;
    }
    
    //////////////////////////////////////////////////////
    //close the preview panel
    context.setToolbarVisible(4, false);
     
    //////////////////////////////////////////////////////
    //back to the zoom before print-preview
    editor.setZoomPercent((int)(100 * scale));
    
    //back to view-mode b4 print-preview
    editor.setLayoutMode(ui.getLayoutModeBeforePreview());

    //////////////////////////////////////////////////////
    //enable editable and caret after preview
    editContext.setEditable(true);
    editContext.getController().setCaretEnabled(true);
    editContext.setPrintPreview(false);

    //////////////////////////////////////////////////////
    //enable menu and action
    enableCommands(context);
    // This turns on every action, including those PrintPreview left on because they were
    // PreviewSafeAction or PreviewSafeAlternateAction.
    enableActions(editContext);
  
    //////////////////////////////////////////////////////
    //do layout
    SwingUtilities.invokeLater(new Runnable() {
      // The Runnable keeps its own references because it runs later on the event dispatch thread,
      // after this method and its repaint have returned.
      final EditContext editorPane = editContext;
      final TextUI textUi = ui;
      
      public void run() {
        //scroll to current caret
        try {
          // modelToView maps the caret offset to a rectangle. A DocumentException from it skips
          // the layout update and the focus request, and is only logged.
          editorPane.scrollRectToVisible(textUi.modelToView(editorPane, editorPane.getCaretPosition()));
          
          DocumentController2 controller = (DocumentController2) editorPane.getController();
          // A null controller skips the layout update, but focus is still requested.
          if (controller != null) {
            controller.getLayout().update(editorPane);
          }
          
          editorPane.requestFocus();
        } catch (DocumentException e) {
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
    // Every key is cast to a String action name, and every action to an EditorAction; any other
    // type would throw ClassCastException.
    Object[] allCmdKeys = context.getActions().allKeys();
    for (int i = 0; i < allCmdKeys.length; i++) {
      String actionName = (String)(allCmdKeys[i]);
      EditorAction aAction = (EditorAction)context.getActions().get(actionName);
      aAction.setEnabled(true);
    }
  }

  /**
   * Enables all actions of the editor and of its view nodes.
   * 
   * @param editContext
   */
  private static void enableActions(EditContext editContext) {
    // A null action array from the controller is skipped.
    Action[] allAcs = editContext.getController().getActions();
    if (allAcs != null) {
      for (int i = 0; i < allAcs.length; i++) {
        allAcs[i].setEnabled(true);
      }
    }

    // The walk starts at the root view and follows getNext until null; the do-while needs a
    // non-null root view.
    ViewNode node = editContext.getTextUI().getRootView(editContext);
    do {
      // Nodes that return no actions are skipped.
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
