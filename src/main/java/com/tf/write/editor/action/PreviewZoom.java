package com.tf.write.editor.action;

import com.tf.common.i18n.LocaleUtil;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.TextEditor;
import com.tf.write.util.DialogUtil;
import com.tf.write.viewer.ui.util.ActionGuard;

import java.awt.event.ActionEvent;

import javax.swing.JComboBox;

/**
 * An action that handles the zoom
 * 
 */
public class PreviewZoom extends EditorAction {

  /**
   * Invoked when the user request has occurred
   */
  @Override
  public void actionPerformed(ActionEvent ae) {
    Object source = ae.getSource();
    if (source instanceof JComboBox) {
      JComboBox combo = (JComboBox) source;
      // Ignores events raised while the combo is being filled silently.
      if (ActionGuard.isUpdating(combo)) {
       
        return;
      }

      ActionContext context = getActionContext(ae);
      if (context == null){
        
        return;
      }
      
      TextEditor editor = context.getDocumentPane().getCurrentEditor();
      if (editor == null){
        
        return;
      }
      
      // gets value of spin component.
      Object item = combo.getEditor().getItem();
      if (item == null) {
       
        return;
      }
      
      // Items that are neither a non-empty String nor an Integer return without change. An empty
      // string is one such case.
      int zoom = 0;
      // an empty string is not accepted.
      if (item instanceof String && ((String) item).length() > 0) {
        String str = (String) item;

        // validation
        if (str.indexOf("%") != -1) {// has '%'.
          // A leading or trailing percent sign is stripped: "%150" and "150 %" both give 150. Text
          // after a trailing sign is dropped, so "150%x" also gives 150.
          if (str.indexOf("%") == 0) {

            // a percentage sign proceeding with a value,
            // get the string value excluded '%'
            str = str.substring(1, str.length()).trim();
          } else {

            // a percentage sign following a value,
            // get the string value excluded '%'.
            str = str.substring(0, str.indexOf("%")).trim();
          }
        }

        try {
          zoom = Integer.parseInt(str);
        } catch (NumberFormatException e) {

          // invalid
          DialogUtil.showFormattedMessage(null, "IDMS_ERROR_PREVIEW_SCALE_UNIT", new Object[] { "%" }, 1);
          // On a parse failure the combo is reset to the current zoom in the locale's order. A
          // zoom value of 1.25 shows "125%" or "%125".
          str = null;

          // locale that puts the percent sign first
          if (LocaleUtil.getLanguage().equals(LocaleUtil.PERCENT_PREFIX_LANGUAGE)) {
            str = "%" + String.valueOf((int) (editor.getZoomRatio() * 100));
          } else {
            str = String.valueOf((int) (editor.getZoomRatio() * 100)) + "%";
          }

          // reset current value.
          combo.setSelectedItem(str);
          return;
        }
        
      } else if (item instanceof Integer) {
         
        zoom = ((Integer) item).intValue();
      } else {
        
        return;
      }
        
      // Accepted range is 10 to 500 percent. 150 gives 1.5 and is applied; 5 gives 0.05 and is
      // rejected, resetting the combo.
      float value = zoom / (float) 100;
      if (value < 0.1F || value > 5.0F) {
        
        // out of range
        DialogUtil.showFormattedMessage(null, "IDMS_ERROR_SPIN_VALUE", new Object[] { new Integer(10), new Integer(500) }, 1);

        // locale that puts the percent sign first
        String str = null;
        if (LocaleUtil.getLanguage().equals(LocaleUtil.PERCENT_PREFIX_LANGUAGE)) {
          str = "%" + String.valueOf((int) (editor.getZoomRatio() * 100));
        } else {
          str = String.valueOf((int) (editor.getZoomRatio() * 100)) + "%";
        }

        // reset current value.
        combo.setSelectedItem(str);
        return;
      }

      // enable zoom
      editor.setZoomPercent(zoom);
      
      // reset view-mode to 0 in the preview; the document's zoom box keeps the view
      if (!"DocumentZoom".equals(combo.getName()))
        editor.setLayoutMode(0);
    }
  }
}
