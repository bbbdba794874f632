package com.tf.write.editor.action;

import com.tf.drawing.DrawingShape;
import com.tf.drawing.FillKey;
import com.tf.drawing.util.ShapeUtil;
import com.tf.write.ActionContext;
import com.tf.write.AutoCorrectSettings;
import com.tf.write.EditorAction;
import com.tf.write.TextEditor;
import com.tf.write.WindowContext;
import com.tf.write.model.DocumentController;
import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.TextRange;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.XMLDocument;

import java.awt.event.ActionEvent;

/**
 * This Action handle to show/hide the Picture ToolBar 
 * 
 *
 * @see com.tf.write.EditorAction
 */
public class PictureToolbar extends EditorAction{
  
  /** 
   *  invoked when the action occurs
   */
  @Override
  public void actionPerformed(ActionEvent ae){
    if (!isEnabledState(getActionState(getActionContext(ae)))){
      return;
    }

    // The toolbar setting is stored separately for preview and normal view. Toggling in one view
    // leaves the other's setting unchanged.
    final AutoCorrectSettings settings = getActionContext(ae).getSettings();
    boolean bVisible = getActionContext(ae).getToolbar(9).isShowing();
    if(getActionContext(ae).getToolbar(4).isVisible()){
      settings.pictureToolbarPageLayout = !bVisible;
    } else {
      settings.pictureToolbarNormalView = !bVisible;
    }
    // Panel 9 is set to the opposite of whether the panel component is showing now.
    getActionContext(ae).setToolbarVisible(9, !bVisible);
  
  }

  /**
   * Always returns true.
   */
  public boolean isPictureToolbarAvailable() {
    return true;
  }

  @Override
  public int getActionState(ActionContext context) {
    if (!isEnabledState(super.getActionState(context))){
      return 0;
    }
    
    WindowContext winctx = context.getDocumentPane();
    TextEditor editor = winctx.getCurrentEditor();
    EditContext editContext = editor.getEditor();
    DocumentController controller = (DocumentController)editContext.getController();
    XMLDocument doc = editContext.getDocument();
    TextRange[] selRanges = editContext.getSelectedRanges();
    int style = editContext.getSelectionType();
    
    // Enabled only for style types 10 and 9 in an editable controller. The picture element at the
    // start of the first selected range must also hold a picture-type shape or one with fill
    // transparency set. This needs at least one selected range and a picture (a run of the
    // model) at that position.
    if((style == 10 || style == 9) && controller.isEditable()) {
      Element se = doc.getElement(selRanges[0].getStart(), XML$Tag.RUN);
      DrawingShape shape = ElementUtil.getDrawingShape(se.getAttributes());
      if(shape != null && (ShapeUtil.isPictureType(shape.getShapeType()) || shape.getFillFormat().isSet(FillKey.TRANSPARENCY))) {
        return 1;
      }else{
        return 0;
      }    
    }else{
      return 0;
    }
  }
  
}
