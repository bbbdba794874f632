/*
 * Writes the active document of a WriteHost to a ".wbf" recovery file whenever an action event
 * arrives, and deletes that file on request. actionPerformed passes the session's file path to
 * autoSave, which builds the target name through getAutoSaveFileName. removeAutoSaveFile2 rebuilds
 * the same name to delete the file. The name's suffix is kept on the DocumentSession, so it stays
 * the same between saves until removeAutoSaveFile2 clears it; createUniqueSuffix makes a new one
 * only when the session reports no auto-save file. autoSaveForApplet instead overwrites the
 * document's own path.
 */
package com.tf.write.editor.action;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.common.kong.Kong;
import com.tf.common.util.PlatformUtil;
import com.tf.common.util.UrlUtil;
import com.tf.io.XFUtil;
import com.tf.io.XFile;
import com.tf.write.DocumentSaveHandler;
import com.tf.write.DocumentSession;
import com.tf.write.WriteHost;
import com.tf.write.DocumentWriter;
import com.tf.write.model.XMLDocument;
import com.tf.write.util.WriteFileUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WriteAutoSaver implements ActionListener {
	private WriteHost editorHost;

	public WriteAutoSaver(WriteHost editorHost) {
		this.editorHost = editorHost;
	}

	/**
	 * Saves the current document directly to its own path (decoded if it is a URL).
	 */
	private String autoSaveForApplet() {
		// The session path is turned into a local path and, if it is still a URL, percent-decoded;
		// if decoding fails, the undecoded name is used and returned.
		String currentFileName = WriteFileUtil.toLocalPath(editorHost.getDocumentHelper().getActiveSession().getFilePath());		
		Logger.trace(DebugCategory.WRITE, "[WriteAutoSaver].doAutoSaveForApplet() - start");

		if(UrlUtil.isUrl(currentFileName)){
			try {
				currentFileName = URLDecoder.decode(currentFileName, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				Logger.error(DebugCategory.WRITE, e.getMessage(), e);
			}
		}
		
		XFile xfile = new XFile(currentFileName);
		DocumentSession smodel = editorHost.getDocumentHelper().getActiveSession();

		XMLDocument destDoc = smodel.getDocumentHolder().getDocument();

		OutputStream out = null;
		try {			
			out = XFUtil.getOutputStream(xfile);
			OutputStreamWriter ostr = new OutputStreamWriter(out);
			DocumentWriter sr = DocumentWriter.createDocumentWriter(ostr, destDoc);
			sr.write();
			
			// afterSave receives the session's stored path, not the decoded name that was written
			// to.
			DocumentSaveHandler.afterSave(smodel.getFilePath(), smodel);
		} catch (FileNotFoundException e) {
			Logger.error(DebugCategory.WRITE, e.getMessage(), e);
		} catch (IOException e) {
			Logger.error(DebugCategory.WRITE, e.getMessage(), e);
		}
		
		return currentFileName;		
	}
	
	public void actionPerformed(ActionEvent e) {
		autoSave(editorHost, editorHost.getDocumentHelper().getActiveSession().getFilePath());
	}

	private final static boolean autoSave(final WriteHost editorHost, String currentFileName) {
		Logger.trace(DebugCategory.WRITE, "[WriteAutoSaver].doAutoSave(IWrite,String) - start");

		// Returns false without writing when there is no helper, active session or document
		// holder, because both the file name and the content come from them.
		if (editorHost.getDocumentHelper() == null || editorHost.getDocumentHelper().getActiveSession() == null || editorHost.getDocumentHelper().getActiveSession().getDocumentHolder() == null) {
			return false;
		}

		XFile xfile = new XFile(getAutoSaveFileName(editorHost, currentFileName));
		DocumentSession smodel = editorHost.getDocumentHelper().getActiveSession();

		XMLDocument destDoc = smodel.getDocumentHolder().getDocument();
		
		OutputStream out = null;
		try {
			// The path is registered before the stream is opened, so it stays registered even if
			// writing then fails.
			WriteFileUtil.registerAutoSaveFile((Kong) editorHost, xfile.getAbsolutePath());
			
			out = XFUtil.getOutputStream(xfile);
			OutputStreamWriter ostr = new OutputStreamWriter(out);
			DocumentWriter sr = DocumentWriter.createDocumentWriter(ostr, destDoc);
			sr.write();
			
			// Reached only after a complete write; I/O failures are logged and give false.
			editorHost.getEditorControl().reset();
			return true;

		} catch (FileNotFoundException e) {
			Logger.error(DebugCategory.WRITE, e.getMessage(), e);
		} catch (IOException e) {
			Logger.error(DebugCategory.WRITE, e.getMessage(), e);
		}

		return false;
	}

	public void removeAutoSaveFile2() {
		if (editorHost.getDocumentHelper() == null || editorHost.getDocumentHelper().getActiveSession() == null || editorHost.getDocumentHelper().getActiveSession().getDocumentHolder() == null) {
			return;
		}

		// Builds the same name autoSave used, which depends on the session's stored suffix, so
		// this must happen before that suffix is cleared below.
		XFile file = new XFile(getAutoSaveFileName(editorHost, editorHost.getDocumentHelper().getActiveSession().getFilePath()));
		if (file.exists()) {
			boolean isSuccess = file.delete();
			Logger.debug(DebugCategory.WRITE, "[WriteAutoSaver].removeAutoSaveFile() - Removed auto recovery Files : " + isSuccess);
		}

		// Clear the stored suffix.
		editorHost.getDocumentHelper().getActiveSession().setAutoSaveSuffix(null);
	}

	/**
	 * Builds the ".wbf" recovery file name next to the current file.
	 */
	private final static String getAutoSaveFileName(WriteHost editorHost, String currentFileName) {
		String prefix = null;
		String autoSavedFileName = null;
		String suffix = null;
		boolean hadAutoSaveFile = false;

		DocumentSession smodel = editorHost.getDocumentHelper().getActiveSession();
		hadAutoSaveFile = smodel.hasAutoSaveFile();

		prefix = XFUtil.getParentPath(currentFileName);
		String fileName = WriteFileUtil.getFileName(currentFileName);

		// A name already ending in ".wbf" (in any case) is used unchanged. Otherwise the suffix
		// goes before the extension: "report.doc" with suffix "123456" gives
		// "report_123456.doc.wbf", "notes" with no extension gives "notes_123456.doc.wbf", and an
		// empty suffix gives "report.doc.wbf". Each result is appended to the parent path.
		if (fileName.toLowerCase().endsWith(".wbf".toLowerCase())) {
			autoSavedFileName = prefix + fileName;
		} else {
			if (hadAutoSaveFile == true) {
				suffix = smodel.getAutoSaveSuffix();
			} else {
				suffix = createUniqueSuffix(currentFileName);
				smodel.setAutoSaveSuffix(suffix);
			}

			String autoSavedIdentify;

			if (!suffix.equals(""))
				autoSavedIdentify = "_" + suffix + ".";
			else
				autoSavedIdentify = ".";

			int i = fileName.lastIndexOf('.');
			if (i != -1) {
				String name = fileName.substring(0, i - 0);
				String ext = fileName.substring(i + 1, fileName.length());
				autoSavedFileName = prefix + name + autoSavedIdentify + ext + ".wbf";
			} else {
				autoSavedFileName = prefix + fileName + autoSavedIdentify + "doc" + ".wbf";
			}
		}

		return autoSavedFileName;
	}

	/**
	 * Returns a suffix taken from the current time, or an empty one in applet mode.
	 */
	private final static String createUniqueSuffix(String fileName) {
		if(PlatformUtil.isApplet()) {
			return "";			
		}
		
		// For a 13-digit millisecond count d1...d13, the suffix is d1d2d3 followed by d10d11d12,
		// with the last digit dropped, six characters in total.
		String time = String.valueOf(System.currentTimeMillis());
		
		String sfx = time.substring(0, 3) + time.substring(time.length() - 4, time.length() - 1);
		return sfx;
	}
}
