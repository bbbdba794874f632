/*
 * Holds one document inside a multi-document frame: it owns the WritePanel that displays the
 * document and the EditContext objects being loaded or replaced. load builds a new EditContext,
 * blank for a null path and otherwise read from a file after blocking, existence and encoding
 * checks. It then calls closeDocument to tear down the old panel and dispose the earlier context,
 * and adds a new WritePanel that is registered, initialized and activated later on the event
 * thread. previousDocument and pendingDocument are the shared state linking load to closeDocument
 * and clearDocument, and the panel also forwards the frame's key bindings and paints a themed
 * background.
 */
package com.tf.write;

import com.tf.common.control.MessageDialogs;
import com.tf.common.control.impl.AppletFileDialogFactory;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.common.manager.AppInfo;
import com.tf.common.util.PathUtil;
import com.tf.common.util.PlatformUtil;
import com.tf.common.util.StringResources;
import com.tf.drawing.ui.background.BackgroundPainter;
import com.tf.drawing.ui.background.BackgroundPainterFactory;
import com.tf.io.XFUtil;
import com.tf.io.XFile;
import com.tf.io.custom.CustomFileSystem;
import com.tf.write.editor.ControlFactory;
import com.tf.write.model.Document2;
import com.tf.write.model.EditContext;
import com.tf.write.model.PositionUtil;
import com.tf.write.model.TrackedDocument;
import com.tf.write.util.DialogUtil;
import com.tf.write.util.DocumentProperties;
import com.tf.write.util.FileTypes;
import com.tf.write.util.TitleUtil;
import com.tf.write.viewer.ui.dlg.EncodingDialog;
import com.tf.write.viewer.ui.util.ViewerTheme;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Window;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.ComponentInputMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * MDI 환경에서 각각의 문서에 대한 정보를 가지고 있으면서 관련된 Editor에 대한 정보도 가지고 있는 Panel
 */
public class WriteMultiPanel extends JPanel implements DocumentContainer {

    private static final long serialVersionUID = -8481826415426124084L;

    // Instance Variables ////////////////////////////////////////////////////
    // editor
    private WriteFrame editor;

    // content panel
    private WritePanel contentPanel;

    /**
     * Created lazily on first paint, so the factory and theme are consulted only once the panel is
     * shown.
     */
    private BackgroundPainter background = null;

    /**
     * Context of the most recent load; after a successful load it backs the displayed WritePanel,
     * and clearDocument disposes it.
     */
    private EditContext pendingDocument = null;
    /**
     * Context awaiting disposal by closeDocument; load fills it only when it is empty, so an
     * earlier context is not overwritten when loads repeat before a close.
     */
    private EditContext previousDocument = null;

    // Methods ///////////////////////////////////////////////////////////////
    public WriteMultiPanel(WriteFrame editor) {
        // false turns off double buffering for this panel.
        super(false);
        setName("WriteMultiPanel");
        this.editor = editor;

        setLayout(new BorderLayout());

        // Must follow the editor assignment, since the action and input maps come from the frame.
        initInputMaps();
    }

	/**
	 * True while no WritePanel exists: before the first load and after a close or clear.
	 */
	public boolean isEmpty() {
		return getDocumentPanel() == null;
	}

    /**
     * Document를 파일로부터 읽기 위해서 Document Panel을 구성합니다.
     *
     * @param filePath 읽을 파일의 경로
     * @return 성공이면 true, 실패면 false
     */
    public boolean load(String filePath) {
    	// The current pending context moves to previousDocument so the closeDocument call later in
    	// this method disposes it; pending is cleared so a failed load leaves no half-built
    	// context there.
    	if (this.previousDocument == null) {
    	    this.previousDocument = pendingDocument;
    	}
    	this.pendingDocument = null;
    	
        boolean readOnly = false;
        XFile xFile = null;
        Window appletFileDialog = null;
        boolean isTextFile = false;

        // An applet path needs a helper dialog window for the duration of the load; the finally
        // disposes it on every exit.
        if (PathUtil.isAppletPath(filePath)) {
            appletFileDialog = AppletFileDialogFactory.createDialog(getParent());
        }

        try {
            // Busy state is cleared again in the finally, whatever the outcome.
            if (filePath == null) {
                getFrame().setBusy(true);
            }
            else {
                if (getFrame() != null) {
                    getFrame().setBusy(true);
                }
            }

            DocumentProperties context = null;

            // A null path creates a blank document flagged both readable and writable.
            if (filePath == null) {
                context = new DocumentProperties();
                context.put("file.canRead", Boolean.TRUE);
                context.put("file.canWrite", Boolean.TRUE);

                pendingDocument = new EditContext();
            }
            else {
                xFile = new XFile(filePath);

                // A blocked open shows the file system's message and returns false before anything
                // is read.
                if (CustomFileSystem.isOpenBlocked()) {
                    String detailString = CustomFileSystem.getBlockMessage();
                    DialogUtil.showMessage((Component)editor, detailString, 2);
                    return false;
                }

                if (!xFile.exists()) {
                    String mainFrameTitle = AppInfo.getString("@@TFWRITE@@");
                    MessageDialogs.showMessage(null, StringResources.get("OPEN_ERROR_INVALID_FILE", xFile.getAbsolutePath()), mainFrameTitle, 2);
                    return false;
                }
                // Read-only follows the file's write permission; the notice appears only for
                // applet paths on a restricted platform.
                readOnly = !xFile.canWrite();

                if (readOnly) {
                    if (PlatformUtil.isRestrictedPlatform() && PathUtil.isAppletPath(xFile.getAbsolutePath())) {
                        MessageDialogs.showReadOnlyNotice((Component)getFrame());
                    }
                }

                String encoding = null;

                // Files with a .txt suffix in any letter case prompt for an encoding before
                // loading.
                if (filePath.toLowerCase().endsWith(".txt".toLowerCase())) {
                    InputStream inputStream = null;
                    try {
                        inputStream = XFUtil.getInputStream(xFile);
                        BufferedInputStream bis = new BufferedInputStream(inputStream);
                        // Up to 1000 bytes are read as a fingerprint for the encoding dialog, and
                        // mark and reset rewind the buffer before both streams are closed.
                        bis.mark(1000);

                        byte[] fp = new byte[1000];

                        bis.read(fp); // fingerprint buffer reading
                        EncodingDialog encodingDialog = new EncodingDialog(getFrame(),
                            fp, filePath);

                        encodingDialog.setVisible(true);
                        encodingDialog.toFront();

                        bis.reset();

                        inputStream.close();
                        bis.close();

                        // Cancelling the dialog ends the load with false.
                        if (encodingDialog.isConfirmed() == false) {
                            return false;
                        }

                        encoding = encodingDialog.getEncoding();
                    }
                    catch (IOException e) {
                        // A read failure is logged and the load goes on with the default encoding,
                        // since encoding stays null.
                        Logger.error(DebugCategory.WRITE, e.getMessage(), e);
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            }
                            catch (IOException ignored) {
                            }
                        }
                    }
                }

                if (encoding != null) {
                    pendingDocument = new EditContext(encoding);
                }
                else {
                    pendingDocument = new EditContext();
                }

                // Formatting is suspended while the content loads and resumed immediately in the
                // finally, even when loading fails.
                boolean suspendFormatting = true;
                if (suspendFormatting) {
                    pendingDocument.getTextUI().suspendFormatting();
                }

                try {
                    getFrame().setBusy(false);

                    isTextFile = FileTypes.isTextFile(filePath);
                    
                    context = DocumentLoader.load(pendingDocument, xFile, xFile.length(), xFile.getAbsolutePath(), getFrame());
                    
                    // A null context means the load failed: the frame is closed unless
                    // getInstanceCount reports exactly one, and false is returned.
                    if (context == null) {
                        if (getFrame().getInstanceCount() != 1) {
                            getFrame().close();
                        }
                    	return false;
                    }
                    // Permissions from the loader's context are replaced by the file's current
                    // readable and writable state.
                    context.put("file.canRead", xFile.canRead() ? Boolean.TRUE : Boolean.FALSE);
                    context.put("file.canWrite", xFile.canWrite() ? Boolean.TRUE : Boolean.FALSE);

                    // Documents on the custom file system that are supported and not text files
                    // get a read-only notice.
                    if (!isTextFile && CustomFileSystem.isCustomFile(filePath)
                    		&& FileTypeChecker.isSupported(filePath)) {
                    	MessageDialogs.showReadOnlyNotice((Component)getFrame());
                    }
                }
                catch (Throwable e) {
                    Logger.error(DebugCategory.WRITE, e.getMessage(), e);

                    return false;
                }
                finally {
                    if (suspendFormatting) {
                        pendingDocument.getTextUI().resumeFormattingImmediately();
                    }
                }
            }

            // The old panel is torn down only after the new context has loaded, so a failure above
            // leaves the displayed document in place.
            closeDocument();
            contentPanel = new WritePanel(this, context, pendingDocument);
            add((WritePanel)getDocumentPanel());

            // New documents register under the path their panel reports, loaded files under their
            // absolute path.
            if (xFile == null) {
                EditorRegistry.register(getDocumentPanel().getFilePath(), getFrame());
            }
            else {
                EditorRegistry.register(xFile.getAbsolutePath(), getFrame());
            }

            // Viewer-only builds open protected documents read-only whatever the file permissions;
            // every other case uses the file's read-only state.
            if (PlatformUtil.isViewerOnly()) {
                if (contentPanel.isDocumentProtected()) {
                    getDocumentPanel().initDocument(isTextFile, true);
                }
                else {
                    getDocumentPanel().initDocument(isTextFile, readOnly);
                }
            }
            else {
                getDocumentPanel().initDocument(isTextFile, readOnly);
            }

            getDocumentPanel().onShow();
            editor.getDocumentHelper().update(editor);

            // styleControl 초기화.

            Document2 d = getDocumentPanel().getDocument();
            if (d != null && d instanceof TrackedDocument) {

                // The revision manager's control values initialize the frame's controls before the
                // manager is bound to the panel; without a control factory neither step happens.
                PositionUtil pos = ((TrackedDocument)d).getRevisionManager();
                Object[] cp = pos.getControlValues();

                // 정보를 읽어서 모든 컨트롤들을 업데이트한다.
                ControlFactory ct = getFrame().getControlFactory();
                if (ct != null) {
                    ct.initializeControls(getFrame(), cp);

                    pos.bind((WritePanel)getDocumentPanel());
                }
            }

            if (getDocumentPanel().getEditor() != null) {
                final EditContext ctx = getDocumentPanel().getEditor();

                // Activation is queued with invokeLater, so it runs after this method returns and
                // the new panel is in place.
                SwingUtilities.invokeLater(new DocumentActivationTask(this, ctx));
            }
        }
        catch (Throwable e) {
            // Any Throwable ends the load with false after logging; the finally still disposes the
            // dialog and clears the busy state.
            Logger.error(DebugCategory.WRITE, e.getMessage(), e);

            return false;
        }
        finally {
            if (appletFileDialog != null) {
                AppletFileDialogFactory.disposeDialog(appletFileDialog);
            }

            if (getFrame() != null) {
                getFrame().setBusy(false);
            }
        }
        return true;
    }

    /**
     * Document를 닫습니다.
     */
    public void closeDocument() {
        // Releases the shown panel, disposes the context held in previousDocument, removes every
        // child and refreshes the menus; getFrame must be non-null here.
        DocumentPanel panel = getDocumentPanel();

        if (panel != null) {
            panel.release();

            contentPanel.removeAll();
            contentPanel = null;
        }
        
        if(previousDocument != null) {
        	this.previousDocument.dispose();
        }
        this.previousDocument = null;

        removeAll();

        // Enable and Disable Menuitem.
        getFrame().updateMenus();
    }

    /**
     * Document의 내용을 모두 지웁니다.
     */
    public void clearDocument() {
        // Same teardown as closeDocument, except that it disposes pendingDocument, the context of
        // the last load, and leaves previousDocument untouched.
        DocumentPanel panel = getDocumentPanel();

        if (panel != null) {
            panel.release();

            contentPanel.removeAll();
            contentPanel = null;
        }
        
        if(pendingDocument != null) {
        	this.pendingDocument.dispose();
        }
        this.pendingDocument = null;

        removeAll();

        // Enable and Disable Menuitem.
        getFrame().updateMenus();
    }

    /**
     * Document의 Window Title을 repaint시킵니다.
     */
    public void repaintDocument() {
        // The title gets the recovered flag for the panel's path and its read-only state; nothing
        // happens without a panel.
        if (getDocumentPanel() != null) {
            getDocumentPanel().updateTitle(TitleUtil.isRecovered(getDocumentPanel().getFilePath()), getDocumentPanel().isReadOnly());
        }
    }

    /**
     * 현재의 EditContext 객체를 반환한다
     *
     * @return EditContext 객체
     */
    public EditContext getDocument() {
        if (getDocumentPanel() != null) {
            return getDocumentPanel().getEditor();
        }
        else {
            return null;
        }
    }

    /**
     * this panel에 존재하는 document의 이름을 리턴.
     *
     * @return String 이름
     */
    public String getDocumentName() {
        if (getDocumentPanel() != null) {
            return getDocumentPanel().getFilePath();
        }
        else {
            return null;
        }
    }

    /**
     * WriteFrame 객체를 반환한다.
     *
     * @return WriteFrame 객체
     */
    public WriteFrame getFrame() {
        return editor;
    }

    /**
     * DocumentPanel 인터페이스를 구현한 WritePanel 객체를 반환한다.
     *
     * @return WritePanel 객체
     */
    public DocumentPanel getDocumentPanel() {
        return contentPanel;
    }

    /**
     * 문서의 editable 여부를 설정한다.
     *
     * @param flag editable 여부
     */
    public void setReadOnly(boolean flag) {
        // Needs a loaded panel; with none, getDocumentPanel returns null and the call throws a
        // NullPointerException.
        getDocumentPanel().setReadOnly(flag);
    }

    /**
     * inputMaps를 구성하여 this panel 에 등록한다.
     */
    private void initInputMaps() {
        WriteFrame write = getFrame();
        // Without a frame, no action map or key bindings are installed.
        if(write == null) return;

        WriteActionMap actionMap = write.getActions();
        if(actionMap != null) setActionMap(actionMap);

        InputMap inputMap = write.getKeyBindings();
        if(inputMap != null) {
            ComponentInputMap inputMap1 = createInputMap( inputMap, this);
            // The copied frame bindings become the parent of this panel's ancestor-of-focused map,
            // so they fire when focus is anywhere inside the panel, and bindings set directly on
            // the panel are looked up first.
            getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).setParent(inputMap1);
        }
    }

    /**
     * Copies every keystroke-to-action-key pair of m into a new map owned by onwer; a null m gives
     * null.
     */
    private ComponentInputMap createInputMap(InputMap m, JComponent onwer) {
        ComponentInputMap cim = new ComponentInputMap(onwer);

        if (m == null) {
            return null;
        }

        KeyStroke[] keyStrokes = m.allKeys();
        for ( int i = 0; i < keyStrokes.length; i++ ) {
            cim.put(
                keyStrokes[ i ],
                            m.get( keyStrokes[ i ] ) );
        }

        return cim;
    }

    @Override
    protected void paintComponent(java.awt.Graphics g) {
        super.paintComponent( g );
        paintBackground( g );
    }
    
    private void paintBackground( Graphics g ) {
        // The first paint creates the painter and applies the theme colors; later paints reuse it
        // at the current size.
        if (background == null) {
        	background  = BackgroundPainterFactory.create();
        	initBackground();
        }
        
        background.paint(g, getWidth(), getHeight());
    }
    
    private void initBackground() {
    	// Only gradient painters are configured: the theme's start and end colors with a single
    	// fraction of 0.5.
    	if (background==null || !background.isGradient()) {
    		return;
    	}
    	
        Color bc1 = ViewerTheme.getBackgroundStart();
        Color bc2 = ViewerTheme.getBackgroundEnd();
        Color[] colors = { bc1, bc2 };
        float[] ratios = { 0.5f };

        background.setColors( colors );
        background.setFractions( ratios );
    }
    
    
    public void updateUI() {
        // Reapplies colors after a look-and-feel change so new theme values take effect; before
        // the first paint the painter is null and nothing happens.
        super.updateUI();
        initBackground();
    }
}
