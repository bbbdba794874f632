/*
 * Inserts sample paragraphs at the caret from a value typed as "paragraphs, sentences" between the
 * labels "= rand(" and ")". An action from the value field runs insertParagraphs, which parses the
 * two counts and builds one XML fragment paragraph repeating the sample sentence. It hands that
 * fragment to the controller's fragment insert action, fires the action once per paragraph, then
 * closes.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.ActionContext;
import com.tf.write.model.Element;
import com.tf.write.model.EditContext;
import com.tf.write.model.FragmentInsertAction;
import com.tf.write.resource.Resources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogActionHandler;

import java.awt.event.ActionEvent;
import java.io.UnsupportedEncodingException;

import javax.swing.Action;

/**
 * Dialog that inserts paragraphs of sample text into the document.
 */
public class InsertSampleTextDialog extends BaseDialog implements DialogActionHandler  {
	/** sample text	 */
	private static final String SAMPLE_TEXT = "The quick brown fox jumps over the lazy dog.";
	
	/**
	 * constructor
	 * 
	 * @param context the action context
	 */
	public InsertSampleTextDialog(ActionContext context) {
		super(context, true, "com/tf/write/editor/ui/dlg/template/DlgInsertText.ui", Resources.getDialogInfo());
		
		setLabels();
	}
	
	/**
	 * show the dialog
	 * @param context the action context
	 */
	public static void showDialog(ActionContext context) {
		new InsertSampleTextDialog(context).show();
	}
	
	/**
	 * Inserts the sample paragraphs given as "paragraphs, sentences" in the
	 * value field, then closes the dialog.
	 */
	public void insertParagraphs() {
		String value = getControlText("IDC_VALUE");
		int paraCount = 1;
		int sentenceCount = 1;
		
		if(value != null) {
			int pos = value.indexOf(',');
			
			// Input without a comma inserts nothing and only closes. Counts fall back to 1 when
			// parsing fails, but a bad second number keeps a first number already parsed: "3, x"
			// gives 3 paragraphs of 1 sentence.
			if(pos != - 1) {
				try {
					String paraCountString = value.substring(0,pos).trim();
					String sentenceCountString = value.substring(pos+1).trim();
					
					paraCount = Integer.parseInt(paraCountString);
					sentenceCount = Integer.parseInt(sentenceCountString);
				} catch(NumberFormatException e) {
					// Just use the default values.
				}
				
				StringBuffer sb =  new StringBuffer();
				// A space follows every sentence but the last, so 2 sentences give two runs, the
				// first ending in a space; a count of zero or less still inserts a paragraph, with
				// no runs.
				for(int i= 0; i < sentenceCount; i++){
					sb.append("<w:r><w:rPr><w:rFonts w:hint=\"fareast\"/></w:rPr><w:t>"+SAMPLE_TEXT +(i < sentenceCount-1? " ":"")+ "</w:t></w:r>");
				}
				String paraXml = "<wx:sect><?StartFragment?><w:p><w:pPr><w:rPr><w:rFonts w:hint=\"fareast\"/></w:rPr></w:pPr>" +
										sb.toString() +
									"</w:p><w:p><?EndFragment?></w:p></wx:sect>";
				
				EditContext ec = getEditContext();
				Action insertAction = ec.getController().getAction(new Integer(999));
				ActionEvent aevt = new ActionEvent(ec, ActionEvent.ACTION_PERFORMED, "ParaInsertAction");
				
				try {
					((FragmentInsertAction)insertAction).setFragment(paraXml.getBytes("UTF-8"));
				} catch (UnsupportedEncodingException e) {
					//ignore
				}
				int startPos = ec.getCaretPosition();
				Element elem = ec.getDocument().getCharacterElement(startPos);
				// When the caret lies inside a character element rather than at its start, the
				// point used for each insert moves one position right.
				if(elem != null && startPos != elem.getStartOffset()) {
					startPos++;
				}
				
				// The caret is reset to startPos after each insert, so every copy goes in at that
				// same point; a zero or negative count inserts nothing.
				for(int i = 0; i < paraCount; i++) {
					insertAction.actionPerformed(aevt);
					ec.setCaretPosition(startPos);
				}
			}
		}
		
		super.closeDialog();
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
        String id = getControlName(src);
        
        if (id.equals("IDC_VALUE")) {
            insertParagraphs();
        }
        // The base handler still receives every event, including one that has already run the
        // insert.
        super.actionPerformed(e);
	}
	
	private void setLabels() {
		setControlText("IDC_TITLE", "INSERT SAMPLE PARA");
		setControlText("IDC_START", "= rand(");		
		setControlText("IDC_END", ")");
	}

}
