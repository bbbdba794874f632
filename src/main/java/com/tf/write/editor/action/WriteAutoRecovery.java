/*
 * Opens the files chosen in an auto-recovery dialog. When fired from a component inside an
 * AutoRecoveryDialog, it reads the recovered file names, opens each one with ".wbf" appended, then
 * hides and disposes of the dialog. Events from non-component sources, or from components outside
 * such a dialog, are ignored.
 */
package com.tf.write.editor.action;

import com.tf.common.dlg.AutoRecoveryDialog;
import com.tf.common.util.PlatformUtil;
import com.tf.write.ActionContext;
import com.tf.write.EditorRegistry;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 자동복원 기능 */
public class WriteAutoRecovery implements ActionListener {

	/**
	 * The context used to open each recovered file.
	 */
	private ActionContext writer;	

	public WriteAutoRecovery(ActionContext writer) {
		this.writer = writer; 
	} 

	public void actionPerformed(ActionEvent e) {
		if(e.getSource() instanceof Component) {
			Component comp = (Component)e.getSource();
			if (findWindowAncestor(comp) instanceof AutoRecoveryDialog) {
				
				// The window lookup is repeated here; it yields the same ancestor the check above
				// found.
				AutoRecoveryDialog autoRecovery = ((AutoRecoveryDialog)findWindowAncestor(comp));
				String[] files = autoRecovery.getRecoveredFiles();
				
				openRecoveredFiles(writer, files);
				
				autoRecovery.setVisible(false);
				autoRecovery.dispose();
			}
		}	
	}

	public static void openRecoveredFiles(ActionContext writer, String[] files) {
		for(int i=0;i < files.length; i++) {
			// ".wbf" is appended to each name, so the dialog supplies names without an extension;
			// for example, "doc1" opens "doc1.wbf".
			String file = files[i] + ".wbf";
			// On desktop, the file opens in this context; otherwise EditorRegistry opens it in a
			// window tied to the context.
			if(PlatformUtil.isDesktop()) {
				writer.open(file);
			} else {
				EditorRegistry.openInWindow(file, writer);	
			}		
		} 
	}
	 
	/**
	 * Walks up the parent chain starting from the component's parent, and returns the first Window
	 * it finds or null. The component itself is never tested.
	 */
	private Window findWindowAncestor(Component component) {
		Container parent;
		parent = component.getParent();
		while (parent != null) {
			if (parent instanceof Window){
				return (Window)parent;
			}
			parent = parent.getParent();
		}
		return null;
	}



}
