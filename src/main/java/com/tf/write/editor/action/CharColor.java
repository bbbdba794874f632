/*
 * Applies the colour picked in a colour chooser to the selected characters, then makes the toolbar
 * and sidebar choosers show the same colour. Events whose source is not a TFColorChooser are
 * ignored.
 */
package com.tf.write.editor.action;

import com.tf.common.control.TFColorChooser;
import com.tf.write.model.ColorAction;
import com.tf.write.model.EditContext;
import com.tf.write.ActionContext;
import com.tf.write.util.ComponentLookup;
import com.tf.write.EditorAction;
import com.tf.writefilter.xmlmodel.ColorValue;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.Action;

public class CharColor extends EditorAction {
	
	public CharColor() {
		super();
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if(source instanceof TFColorChooser) {
			TFColorChooser colorChooser = (TFColorChooser)source;
			
			ColorValue colorValue = ColorValue.NONE;
			// A null colour means "no colour", which clears the character colour.
			if(colorChooser.getSelectedColor() == null){ //no color
				colorValue = ColorValue.NONE;
			}else{
				colorValue = new ColorValue(colorChooser.getSelectedColor().getRGB());
			}
	
			EditContext controller = getEditContext(e);
			// The colour is worked out before this check, but nothing is applied or synced when
			// there is no edit context.
			if(controller==null) return;
					
			// The controller's CharColor action must be a ColorAction; it receives the value
			// through setColorValue before being fired.
			Action action = controller.getController().getAction("CharColor");
			((ColorAction) action).setColorValue(colorValue);
			action.actionPerformed(new ActionEvent(controller,
					ActionEvent.ACTION_PERFORMED, "ColorAction"));			
			
			ActionContext context = getActionContext(e);
			TFColorChooser toolbarColorChooser = (TFColorChooser)ComponentLookup.find(context.getToolbar(2), "CharColor");
			// The two choosers are looked up by name in toolbars 2 and 5.
			TFColorChooser sidebarColorChooser = (TFColorChooser)ComponentLookup.find(context.getToolbar(5), "FONTCOLOR");
			
			// Syncing happens only when both choosers are found; if either is missing, neither is
			// updated.
			if(toolbarColorChooser!=null && sidebarColorChooser!=null){
				// The chooser that raised the event already shows the colour and is skipped.
				if( source != toolbarColorChooser ){
					if(colorValue.equals(ColorValue.NONE)){
						// null shows "no colour" in the chooser.
						toolbarColorChooser.setSelectedColor(null);
					}else{
						toolbarColorChooser.setSelectedColor(new Color(colorValue.getRgb()));
					}
				}
				if( source != sidebarColorChooser ){
					if(colorValue.equals(ColorValue.NONE)){
						sidebarColorChooser.setSelectedColor(null);
					}else{
						sidebarColorChooser.setSelectedColor(new Color(colorValue.getRgb()));
					}
				}
			}
		}
	}
	
	
}
