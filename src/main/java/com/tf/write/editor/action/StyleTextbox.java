/*
 * Drives the textbox-format command. On each state query it builds a static table of menu labels
 * from resources, but only the first time. It then renames the shared "StyleTextbox" action to the
 * label that matches the shape under the caret, and enables the action only for selection types 9
 * and 10. getTextboxKind picks the label row: it maps the drawing shape of the run at the
 * selection start to a KIND constant. Running the action re-checks that state and then opens the
 * textbox format dialog.
 */
package com.tf.write.editor.action;

import com.tf.common.i18n.LocaleUtil;
import com.tf.drawing.DrawingShape;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.model.Element;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.EditContext;
import com.tf.write.resource.Resources;
import com.tf.write.resource.ResourceFormatter;
import com.tf.write.viewer.ui.dlg.StyleTextboxDialog;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * StyleTextbox
 * 
 */
public class StyleTextbox extends EditorAction {

	/**
	 * getTextboxKind returns this when the run is not of element type 2, has no drawing shape, or
	 * has a shape type that matches no case; it selects row 0 of formatNames.
	 */
	public static final int KIND_NONE 		= 0;

	/**
	 * getTextboxKind produces kinds 1 to 3 for shape types 75, 202 and 136 to 175, and each kind
	 * is used directly as a row index into formatNames.
	 */
	public static final int KIND_TYPE_75 	= 1;
	public static final int KIND_TYPE_202 	= 2;
	public static final int KIND_TYPE_RANGE= 3;
	public static final int KIND_FOUR 		= 4;
	public static final int KIND_FIVE 		= 5;

	/**
	 * Shared by all instances. Row i holds the formatted label in column 0 and its mnemonic in
	 * column 1.
	 */
	public static String[][] formatNames;
	
	public StyleTextbox() {
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (!isEnabledState(getActionState(getActionContext(e)))) {
			return;	
		}
		
		StyleTextboxDialog.show(getActionContext(e));
	}
	
	@Override
	public int getActionState(ActionContext context) {
		int flags = super.getActionState(context);
		if (!isEnabledState(flags)) {
			return KIND_NONE;
		}
		
		EditContext editContext = context.getDocumentPane().getCurrentEditor().getEditor();
		// The table is filled only on the first query; every later query reuses the cached labels
		// as they were formatted then.
		if (formatNames == null) {
			String[] names = Resources.getStringArray("IDMS_DRAWING_FORMAT");
			String[] mnemonics = Resources.getStringArray("IDMS_DRAWING_FORMAT_MNEMONIC");
			String key = Resources.getString("IDMS_DRAWING_FORMAT_STR");
			
			formatNames = new String[names.length][2];
			
			for (int i=0;i<names.length;i++) {
				// The @@NAME@@ placeholder in the template is replaced by each name, and the
				// result is then formatted with the matching mnemonic for the current locale. The
				// mnemonics array must have at least as many entries as names.
				formatNames[i][0] = key.replaceAll("@@NAME@@", names[i]);
				formatNames[i][0] = ResourceFormatter.format("StyleTextbox", formatNames[i][0], mnemonics[i], LocaleUtil.getCurrentLocale());
				formatNames[i][1] = mnemonics[i];
			}
		}
		// The label is set before the selection-type check, so it follows the caret even when the
		// action then reports disabled. For example, shape type 202 gives kind 2, which takes row
		// 2's label.
		context.getActions().get("StyleTextbox").putValue(Action.NAME, formatNames[getTextboxKind(editContext)][0]);

		// 레이아웃 종류가 9 또는 10 일 때만 사용 가능
		int layoutKind = editContext.getSelectionType();
		if (layoutKind != 9 && layoutKind != 10) {
			return 0;
		}
		
		return 1;
	}
	
	public int getTextboxKind(EditContext editContext) {
		XMLDocument doc = editContext.getDocument();
		
		Element drawingElement = doc.getElement(editContext.getSelectionStart(), XML$Tag.RUN);
		
		int kind = KIND_NONE;

		// Only element type 2 is inspected for a drawing shape; every other run keeps KIND_NONE.
		if (ElementUtil.getElementType(drawingElement.getAttributes()) == 2) {
			DrawingShape ds = ElementUtil.getDrawingShape(drawingElement.getAttributes());
			if (ds != null) {
				int shapeType = ds.getShapeType();
				if (shapeType == 202) {
					kind = KIND_TYPE_202;
				} else if (shapeType == 75) {
					kind = KIND_TYPE_75;
				} else if (shapeType >= 136 && shapeType <= 175) {
					kind = KIND_TYPE_RANGE;
				}
			}
		}
		
		return kind;
	}
}
