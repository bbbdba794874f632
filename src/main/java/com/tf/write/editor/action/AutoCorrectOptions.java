/*
 * Shows the auto-correct options dialog filled from the static AutoCorrectSettings flags and, when
 * it is confirmed, writes every checkbox back into those flags. Each flag travels by a string key:
 * setChecked loads it before showModal and isChecked reads it afterward, so a key must be spelled
 * the same in both places or the option will not round-trip. Cancelling leaves the settings
 * untouched.
 */
package com.tf.write.editor.action;

import com.tf.write.editor.ui.dlg.AutoCorrectOptionsDialog;
import com.tf.write.ActionContext;
import com.tf.write.AutoCorrectSettings;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

public class AutoCorrectOptions extends EditorAction {
	/**
	 * Passed unchanged to the dialog constructor; stays 0 when the no-argument constructor is
	 * used.
	 */
	private int i = 0;
	
	public AutoCorrectOptions() {
		
	}		
	
	public AutoCorrectOptions(int i) {
		this.i = i;
	}
	
	/**
	 * @see com.tf.write.EditorAction#getActionState(com.tf.write.ActionContext)
	 */
	public int getActionState(ActionContext context) {
		return super.getActionState(context);
	}

	public void actionPerformed(ActionEvent e) {
		// Returns without opening the dialog when the inherited action state is not an enabled
		// one; getActionState adds no checks of its own.
		if (!isEnabledState(getActionState(getActionContext(e)))) {
			return;
		}
		ActionContext context = getActionContext(e);
		AutoCorrectOptionsDialog dialog = new AutoCorrectOptionsDialog(context, i);
		// Seven as-you-type options are loaded first, then six auto-format options; the
		// number-list option exists only in the as-you-type group.
		dialog.setChecked("IDC_AUTOCORRECT_AS_TYPE_CHECKBOX_SMART_QUOTEST", 	AutoCorrectSettings.isSmartQuotesAsType());
		dialog.setChecked("IDC_AUTOCORRECT_AS_TYPE_CHECKBOX_ORDINAL_NUM", 	AutoCorrectSettings.isOrdinalNumAsType());
		dialog.setChecked("IDC_AUTOCORRECT_AS_TYPE_CHECKBOX_FRACTION_NUM", 	AutoCorrectSettings.isFractionNumAsType());
		dialog.setChecked("IDC_AUTOCORRECT_AS_TYPE_CHECKBOX_DASH", 	AutoCorrectSettings.isDashAsType());
		dialog.setChecked("IDC_AUTOCORRECT_AS_TYPE_CHECKBOX_BOLD_ITALIC", 	AutoCorrectSettings.isBoldItalicAsType());
		dialog.setChecked("IDC_AUTOCORRECT_AS_TYPE_CHECKBOX_HYPERLINK", 	AutoCorrectSettings.isHyperlinkAsType());
		dialog.setChecked("IDC_AUTOCORRECT_AS_TYPE_CHECKBOX_NUM_LIST", 	AutoCorrectSettings.isNumListAsType());
		dialog.setChecked("IDC_AUTOCORRECT_AUTOFORMAT_CHECKBOX_SMART_QUOTES", 	AutoCorrectSettings.isSmartQuotesAutoFormat());
		dialog.setChecked("IDC_AUTOCORRECT_AUTOFORMAT_CHECKBOX_ORDINAL_NUM", 	AutoCorrectSettings.isOrdinalNumAutoFormat());
		dialog.setChecked("IDC_AUTOCORRECT_AUTOFORMAT_CHECKBOX_FRACTION_NUM", 	AutoCorrectSettings.isFractionNumAutoFormat());
		dialog.setChecked("IDC_AUTOCORRECT_AUTOFORMAT_CHECKBOX_DASH", 	AutoCorrectSettings.isDashAutoFormat());
		dialog.setChecked("IDC_AUTOCORRECT_AUTOFORMAT_CHECKBOX_BOLD_ITALIC", 	AutoCorrectSettings.isBoldItalicAutoFormat());
		dialog.setChecked("IDC_AUTOCORRECT_AUTOFORMAT_CHECKBOX_HYPERLINK", 	AutoCorrectSettings.isHyperlinkAutoFormat());
		// The returned code decides below whether the checkbox states are kept.
		int action = dialog.showModal();
		
		// 1 means the dialog was confirmed
		if(action == 1){
			// Every checkbox loaded above is copied back, including ones the user did not touch,
			// so an unchanged box simply rewrites its current value.
			AutoCorrectSettings.setSmartQuotesAsType(dialog.isChecked("IDC_AUTOCORRECT_AS_TYPE_CHECKBOX_SMART_QUOTEST"));
			AutoCorrectSettings.setOrdinalNumAsType(dialog.isChecked("IDC_AUTOCORRECT_AS_TYPE_CHECKBOX_ORDINAL_NUM"));
			AutoCorrectSettings.setFractionNumAsType(dialog.isChecked("IDC_AUTOCORRECT_AS_TYPE_CHECKBOX_FRACTION_NUM"));
			AutoCorrectSettings.setDashAsType(dialog.isChecked("IDC_AUTOCORRECT_AS_TYPE_CHECKBOX_DASH"));		
			AutoCorrectSettings.setBoldItalicAsType(dialog.isChecked("IDC_AUTOCORRECT_AS_TYPE_CHECKBOX_BOLD_ITALIC"));
			AutoCorrectSettings.setHyperlinkAsType(dialog.isChecked("IDC_AUTOCORRECT_AS_TYPE_CHECKBOX_HYPERLINK"));
			AutoCorrectSettings.setNumListAsType(dialog.isChecked("IDC_AUTOCORRECT_AS_TYPE_CHECKBOX_NUM_LIST"));
			
			// Auto-format flags are saved with the same six keys used to load them, again without
			// a number-list option.
			AutoCorrectSettings.setSmartQuotesAutoFormat(dialog.isChecked("IDC_AUTOCORRECT_AUTOFORMAT_CHECKBOX_SMART_QUOTES"));
			AutoCorrectSettings.setOrdinalNumAutoFormat(dialog.isChecked("IDC_AUTOCORRECT_AUTOFORMAT_CHECKBOX_ORDINAL_NUM"));
			AutoCorrectSettings.setFractionNumAutoFormat(dialog.isChecked("IDC_AUTOCORRECT_AUTOFORMAT_CHECKBOX_FRACTION_NUM"));
			AutoCorrectSettings.setDashAutoFormat(dialog.isChecked("IDC_AUTOCORRECT_AUTOFORMAT_CHECKBOX_DASH"));		
			AutoCorrectSettings.setBoldItalicAutoFormat(dialog.isChecked("IDC_AUTOCORRECT_AUTOFORMAT_CHECKBOX_BOLD_ITALIC"));
			AutoCorrectSettings.setHyperlinkAutoFormat(dialog.isChecked("IDC_AUTOCORRECT_AUTOFORMAT_CHECKBOX_HYPERLINK"));
		}
	}
}
