/*
 * Holds an options dialog and a spin control. When run, it focuses the spin's text field and
 * selects all its text.
 */
package com.tf.write.editor.ui.dlg;

class SpinFocusTask implements Runnable {
	final com.tf.common.control.TFSpinControl spin;
	final com.tf.write.editor.ui.dlg.OptionsDialog dialog;

	SpinFocusTask(com.tf.write.editor.ui.dlg.OptionsDialog dialog,	com.tf.common.control.TFSpinControl spin)	{
		this.dialog = dialog;
		this.spin = spin;
	}
	
	public void run() {
		spin.textField.requestFocus();
		spin.textField.selectAll();
	}
}
