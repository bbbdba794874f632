package com.tf.write.editor.action;

import com.tf.write.model.EditContext;

/**
 * Queued through invokeLater, so the focus request runs later on the event dispatch thread.
 */
class ViewHeaderFooter$1
	implements Runnable
{
	final EditContext editContext;
	final ViewHeaderFooter outer;
	
	ViewHeaderFooter$1(ViewHeaderFooter viewheaderfooter, EditContext editContext)
	{
		outer = viewheaderfooter;
		this.editContext = editContext;
	}
	
	public void run()
	{
		editContext.requestFocus();
	}
	
}
