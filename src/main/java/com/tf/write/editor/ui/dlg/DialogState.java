package com.tf.write.editor.ui.dlg;

/**
 * The class is used to manage the state data for the DropCapDialog.
 * 
 */

public class DialogState
{
	int offset;

	int level;

	int count;

	/**
	 * The owner is fixed at construction. The other fields are package-private and shared within
	 * the package.
	 */
	final DropCapDialog owner;

	public DialogState(DropCapDialog d)
	{
		owner = d;

	}
}// end of DialogState
