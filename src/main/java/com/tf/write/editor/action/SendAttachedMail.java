/*
 * Sends the current document as a mail attachment. The document is first written to a copy file
 * when it can be saved, and that file goes to TFSystemUtil.sendMailWithAttachment. getActionState
 * disables the action on restricted platforms, for saved documents that can't be saved again, and
 * for paths that are URLs. IOExceptions from writing or sending are logged, not passed on.
 */
package com.tf.write.editor.action;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.common.i18n.EncodingUtil;
import com.tf.common.util.PlatformUtil;
import com.tf.common.util.TFSystemUtil;
import com.tf.write.ActionContext;
import com.tf.write.DocumentWriter;
import com.tf.write.EditorAction;
import com.tf.write.TextEditor;
import com.tf.write.WriteConstants;
import com.tf.write.model.TrackedDocument;
import com.tf.write.model.XMLDocument;
import com.tf.common.util.UrlUtil;
import com.tf.write.util.WriteFileUtil;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class SendAttachedMail extends EditorAction {

	public void actionPerformed(ActionEvent e) {
		if (!isEnabledState(getActionState(getActionContext(e))))
			return;
		
		try {
			TextEditor textEditor = getActionContext(e).getDocumentPane().getCurrentEditor();
			XMLDocument document = textEditor.getEditor().getDocument();
			File tempFile = null;
			// A document with a file needs to be saveable; if not, the action logs and stops
			// without mailing. It is written to a file derived from its path with TEMP_SUFFIX.
			if (textEditor.isUntitled() == false) {
			    if(!document.isSaveable()){
			        Logger.debug(DebugCategory.WRITE, "[SendAttachedMail].actionPerformed() - error");
			        return;
			    }
			    tempFile = WriteFileUtil.createFile(textEditor.getFilePath(), WriteConstants.TEMP_SUFFIX);
			    writeDocument(document, tempFile);
			}else{
			    // An untitled document that is saveable is written out first. A temporary editor
			    // gets a file with a null suffix, any other gets TEMP_SUFFIX. If it can't be
			    // saved, the file at the editor's path is attached as it is.
			    if(document.isSaveable()){
			        if (textEditor.isTemporary()) {
		                tempFile = WriteFileUtil.createFile(textEditor.getFilePath(), null);
			        }else{
			            tempFile = WriteFileUtil.createFile(textEditor.getFilePath(), WriteConstants.TEMP_SUFFIX);
			        }
			        writeDocument(document, tempFile);
			    }else{
			        tempFile = new File(textEditor.getFilePath());
			    }
			}
			
			// The inner try logs a failed send on its own, apart from write failures caught by the
			// outer try.
			try {
                TFSystemUtil.sendMailWithAttachment(tempFile);
            } catch (IOException e1) {
                Logger.error(DebugCategory.WRITE, e1.getMessage(), e1);
            }
			
		} catch (IOException e1) {
			Logger.error(DebugCategory.WRITE, e1.getMessage(), e1);
		}
	}

    /**
     * The writer depends on the target name, checked without regard to case. For example,
     * "NOTES.TXT" gets the text writer in EncodingUtil's default encoding. Any other name gets the
     * document writer with OutputStreamWriter's platform-default charset.
     */
    private void writeDocument(XMLDocument document, File tempFile) throws IOException {
        FileOutputStream fos = new FileOutputStream(tempFile.getPath());
        
        if (tempFile.getName().toLowerCase().endsWith(".txt")) {
        	String enc = EncodingUtil.getDefaultEncoding();
            DocumentWriter.createTextWriter(new OutputStreamWriter(fos, enc), document).write();
        } else {
            DocumentWriter.createDocumentWriter(new OutputStreamWriter(fos), document).write();
        }
    }
    
    
    public int getActionState(ActionContext cntx) {
        // The checks run in this order: the inherited state, the restricted platform, a saved but
        // unsaveable document, then a URL path. The first that fails returns 0.
        int state = super.getActionState(cntx);
        if (!isEnabledState(state))
            return 0;
        
        if (PlatformUtil.isRestrictedPlatform()) {
        	return 0;
        }
        
        TextEditor textEditor = cntx.getDocumentPane().getCurrentEditor();
        // The cast requires the current editor's document to be a TrackedDocument.
        TrackedDocument document = (TrackedDocument)textEditor.getDocument();
        if (textEditor.isUntitled() == false && document.isSaveable() == false) {
            return 0;
        }
        
        if (UrlUtil.isUrl(textEditor.getFilePath())) { 
			return 0;
		}
        
        return 1;
    }
    
}
