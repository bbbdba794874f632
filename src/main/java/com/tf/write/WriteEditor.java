/*
 * Builds and runs one word-processor window on top of the Kong container, both as an applet and as
 * a standalone window. init() counts the new instance, prepares resources, actions and key
 * bindings, the shared viewer controller, the auto-save and recovery handlers and the settings,
 * then initUI2() lays out the document pane, styles side pane, status panel, preview panel, eleven
 * toolbars and a drop target. Opening runs through open()/openFile(), and closing through quit(),
 * close() and closeEditor(), and each branches on applet versus standalone mode. The static
 * instanceLock counter is shared by every instance: the first editor loads the settings and checks
 * for recovery files, and the last one to close saves them. Window activation rebinds the shared
 * viewer controller to this editor, and the static ...For helpers let classes in the same package
 * reach private members.
 */
package com.tf.write;

import com.tf.common.api.IDocument;
import com.tf.common.control.CloseButton;
import com.tf.common.control.SelectableButton;
import com.tf.common.control.TFMenu;
import com.tf.common.control.TFMenuBar;
import com.tf.common.control.TFToolBar;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.common.i18n.LocaleUtil;
import com.tf.common.kong.Kong;
import com.tf.common.kong.KongWindow;
import com.tf.common.kong.KongWindowListener;
import com.tf.common.manager.AppManager;
import com.tf.common.manager.AppletManager;
import com.tf.common.security.TFAclManager;
import com.tf.common.util.IniSettings;
import com.tf.common.util.NativeUtil;
import com.tf.common.util.PlatformUtil;
import com.tf.common.util.TextUtil;
import com.tf.drawing.DrawingContext;
import com.tf.drawing.DrawingView;
import com.tf.drawing.ui.dlg.DrawingDialogHelper;
import com.tf.io.XFUtil;
import com.tf.io.XFile;
import com.tf.write.api.DocumentApi;
import com.tf.write.editor.AutoSaveHandler;
import com.tf.write.editor.action.FullScreen;
import com.tf.write.editor.action.WriteAutoSaver;
import com.tf.write.editor.ui.EditorToolBar;
import com.tf.write.editor.ui.WriteControlFactory;
import com.tf.write.editor.ui.control.StylesPanel;
import com.tf.write.model.AttributeMap2;
import com.tf.write.model.EditContext;
import com.tf.write.model.TrackedDocument;
import com.tf.write.model.TransferConfig;
import com.tf.write.model.util.FontUtil;
import com.tf.write.model.view5.format.FormatCache;
import com.tf.write.resource.ApplicationResource;
import com.tf.write.resource.SystemResource;
import com.tf.write.resource.WriteActionResource;
import com.tf.write.resource.WriteDialogResource;
import com.tf.write.util.ComponentLookup;
import com.tf.write.util.WriteFileUtil;
import com.tf.write.util.IntHolder;
import com.tf.write.util.TransferUtil;
import com.tf.write.viewer.ViewerController;
import com.tf.write.viewer.action.InquireSave;
import com.tf.write.viewer.ui.DrawingToolBar;
import com.tf.write.viewer.ui.Restrictions;
import com.tf.write.viewer.ui.WriteViewerController;
import com.tf.write.viewer.ui.control.PreviewPanel;
import com.tf.write.viewer.ui.util.ActionGuard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SingleSelectionModel;
import javax.swing.SwingUtilities;

/**
 * JTF System 의 최상단 컨테이너인 JFrame 을 대신한다. 이 EditorControl 를 사용하여 Viewer,
 * Editor, Applet 을 처리한다.
 */
public class WriteEditor 
    extends Kong
    implements ActionContext, WriteConstants, PropertyChangeListener, ComponentListener, KongWindowListener,
        com.tf.common.ad.StatusBarOwner, DropTargetListener {

	/**
	 * Count of live editors across all instances, and also the monitor that guards that count.
	 * init() increments it and closeEditor() decrements it. initSettings() loads settings only
	 * while the value is at most 1, and closeEditor() saves them once it falls to 0 or below.
	 */
	protected static IntHolder instanceLock = new IntHolder(0);

    /**
     * Set by init() when this is the only live editor. openFile(null) checks for recovery files
     * only while this is true, and openFile clears it on every path that does not return early, so
     * recovery is attempted at most once per editor.
     */
    protected boolean executedFirst = false;

    /**
     * Created per editor in initSettings(), but read from storage only by the first editor and
     * written back only by the last one to close. Must exist before initUI2() runs, because
     * addViewerPanel reads showStatusBar from it.
     */
    protected AutoCorrectSettings settings;

    /**
     * viewer/editor common data.
     */
    protected DocumentHelper documentHelper;

    /**
     * viewer/editor common ui and action data
     */
    protected ViewerController viewer;

    /**
     * jcomposer binding data
     */
    protected AutoSaveHandler editorControl;

    /**
     * Static, so every editor shares one object. Each init() replaces it with a freshly loaded
     * IniSettings for the same file, and releaseComposer() saves it when the last editor closes.
     */
    protected static IniSettings composerSettings;

    /**
     * Picked in init() from the ACL state, then used by open() and openFile() to find recovery
     * files and restore from them.
     */
    private com.tf.write.editor.RecoveryHandler saveHandler;

    /**
     * Only changed through setViewMode(). isEditor() returns its negation.
     */
    private boolean viewMode = false;

    /**
     * Assigned while toolbar 5 is being created in createToolbar, so it stays null until
     * initToolbars has run.
     */
    protected DrawingContext drawingHelper;

    protected WriteMultiPanel documentPane;

    /**
     * Eleven slots indexed by toolbar id, all filled by initToolbars. getToolbar and
     * setToolbarVisible index the array directly, so an id outside 0..10 throws
     * ArrayIndexOutOfBoundsException.
     */
    protected TFToolBar[] toolbars;

    protected StylesPanel sidePane;

    protected PreviewPanel previewPanel;

    protected DrawingDialogHelper dialogHelper;

    /**
     * This and the following combo fields are filled lazily by their getters through findComboBox.
     * They stay null until the named combo is found on a toolbar.
     */
    private JComboBox fontSizeCombo;

    private JComboBox outlineLevelCombo;

    private JComboBox documentZoomCombo;

    private JComboBox previewZoomCombo;

    private JComboBox fontNameCombo;

    private JComboBox paraListCombo;

    protected JSplitPane mainSplitPane;

    /**
     * Ids of the toolbars that hideToolbarsTemporarily() actually hid. restoreToolbars() shows
     * them again and empties the list. Null until the first hide.
     */
    private ArrayList hiddenToolbarIndices = null;

    /**
     * Records whether the styles side pane was showing when toolbars were hidden temporarily, so
     * that restoreToolbars() shows it again only in that case.
     */
    private boolean sidePaneWasVisible = false;

    /**
     * Despite the name, holds whether the settings report the document pane as shown at the moment
     * of hideToolbarsTemporarily(). restoreToolbars() shows the document pane again only when it
     * is true.
     */
    private boolean toolbarsWereVisible = true;

    /**
     * Integer.MIN_VALUE means no width has been chosen yet. setSidePaneVisible() replaces it with
     * 300 on first use and afterwards keeps the width the user last left.
     */
    protected int sidePaneWidth = Integer.MIN_VALUE;

    // action and mnemonic
    protected WriteActionMap actionMap;

    /**
     * Maps every accelerator keystroke of every action to that action's id. applyAccelerators()
     * puts only the first keystroke on the action itself.
     */
    protected InputMap keyBindings;

    protected Point pointerLocation = new Point();

    /**
     * Either the panel returned by StatusBarManager, or an empty hidden JPanel when no manager
     * exists. showStatusPanel and hideStatusPanel toggle it.
     */
    protected JPanel bottomPanel;

    boolean suspended = false;

    /**
     * for Viewer/Editor common menu
     */
    protected com.tf.write.editor.ControlFactory actionFactory;
    
    /**
     * Read and written only through the static getActiveDrawingViewFor and setActiveDrawingViewFor
     * helpers. dispose() clears it.
     */
    private DrawingView activeDrawingView = null;


    /**
     * Returns this. Callers throughout the class use it wherever the editor must be passed on as
     * the context object.
     */
    protected WriteEditor getEditor() {
        return this;
    }

    /**
     * Public initialize method
     */
    public void init() {
        // Order matters in init(). The counter is raised before initSettings() so the first editor
        // sees 1 and loads settings. Actions exist before accelerators are applied. The control
        // factory exists before initUI2() builds toolbars through it. Settings exist before
        // addViewerPanel reads them.
        Logger.info(DebugCategory.WRITE, "[WriteEditor.init()] start.");
        
        documentHelper = new DocumentHelper(getEditor());
        // Incremented under the lock because other editors decrement it in closeEditor() and read
        // it in initSettings() and getInstanceCount().
        synchronized(instanceLock){
            instanceLock.value++;
        }

        /*------------ START viewer/editor common -------------*/

        initResources();

        // actions and mnemonics
        initActions();
        // applyAccelerators looks actions up in actionMap, so it has to run after initActions().
        applyAccelerators();
        initKeyBindings();
        // common ui and action data
        viewer = new WriteViewerController(getEditor());
        // The toolbar and menu factory. createToolbar() needs it for every toolbar except toolbar
        // 5, so it must exist before initUI2().
        actionFactory = new WriteControlFactory(getEditor());

        // jcomposer binding data
        editorControl = createAutoSaveHandler(getEditor());

        // recovery
        saveHandler = createRecoveryHandler(getEditor());

        // If the ini file cannot be created, this logs the error and calls WriteApp.exit.
        initComposerSettings();
        initSettings();
        /*------------ END viewer/editor common -------------*/

        /*------------ START main ui components -------------*/
        initUI2();
        /*------------ END main ui components -------------*/
        
        getEditor().addComponentListener(getEditor());
        
        /** 최초로 실행된 Editor 임을 마킹 */
        if (getInstanceCount() == 1)
            executedFirst = true;
        
        // Applets skip the registry and the window listener. Standalone editors listen for
        // activation so that kongWindowActivated can rebind the shared viewer to this editor.
        if (!PlatformUtil.isApplet()) {
            EditorRegistry.init();
            getEditor().getKongWindow().addKongWindowListener(getEditor());
        }

        Logger.info(DebugCategory.WRITE, "[WriteEditor.init()] finished.");
    }
    
    /**
     * Returns the working recovery handler only when an ACL exists and its "tools/options/save"
     * state equals 1. A missing ACL or any other state gives the null handler. Either way, the
     * open methods can call findRecoveryFiles without a null check.
     */
    private com.tf.write.editor.RecoveryHandler createRecoveryHandler(final ActionContext context){
        com.tf.write.editor.RecoveryHandler handler = null;
        
        com.tf.common.security.acl.Acl acl = TFAclManager.getAcl(2);
        if(acl != null && acl.getState("tools/options/save") == 1){
            handler = new com.tf.write.editor.WriteRecoveryHandler(getEditor());
        }else{
            handler = new com.tf.write.editor.NullRecoveryHandler(getEditor());
        }
        
        return handler;
    }
    
    /**
     * Uses the same ACL test as createRecoveryHandler. State 1 gives the real auto-save manager,
     * and everything else gives the null manager, so closeEditor() and refreshViews() can always
     * call reset() and stop().
     */
    private AutoSaveHandler createAutoSaveHandler(WriteEditor editor){
        AutoSaveHandler asHandler;

        com.tf.common.security.acl.Acl acl = TFAclManager.getAcl(2);
        if(acl != null && acl.getState("tools/options/save") == 1){
            asHandler = new com.tf.write.editor.AutoSaveManager(getEditor());
        }else{
            asHandler = new com.tf.write.editor.NullAutoSaveManager(getEditor());
        }

        return asHandler;
    }

    /**
     * WriteApplet / WriteFrame common method
     * 
     * this method must be call befor create viewer/editor
     */
    protected void initResources() {
        // Every resource's init() reports failure by returning false. The first failure throws,
        // which skips the remaining resources, and the catch logs the message and calls
        // WriteApp.exit with true.
        try {
            if (!WriteActionResource.init())
                throw new Exception(
                        "[ERROR - WriteEditor] WriteActionResource resource initialization failed.");
            if (!WriteDialogResource.init())
                throw new Exception(
                        "[ERROR - WriteEditor] WriteResource, WriteDialogResource initialization failed.");
            if (!ApplicationResource.init())
                throw new Exception(
                        "[ERROR - WriteEditor] WriteResource, ApplicationResource initialization failed.");
            if (!SystemResource.init())
                throw new Exception(
                        "[ERROR - WriteEditor] WriteResource, SystemResource initialization failed.");
        } catch (Exception e) {
            Logger.error(DebugCategory.WRITE, e.getMessage(), e);
            WriteApp.exit(getEditor(), true);
        }
    }

    /**
     * Registers one DisplaySelector per id in ACTION_IDS under that id. If an id appeared twice,
     * the later action would replace the earlier one in the map.
     */
    protected void initActions() {
        actionMap = new WriteActionMap();
        for (int i = 0; i < ACTION_IDS.length; i++)
            registerAction(ACTION_IDS[i]);
    }

    private void registerAction(String id) {
        DisplaySelector action = new DisplaySelector(id);
        actionMap.put(id, action);
    }

    // Apply accelerator to each action
    protected void applyAccelerators() {
        // In resident mode with native key handling, no accelerator is placed on any action.
        if (NativeUtil.isResidentMode() && AppManager.usesNativeKeys())
            return;

        Map accelerators = WriteActionResource.getAccelerators();

        String actionNames[] = WriteConstants.ACTION_IDS;
        KeyStroke keys[] = null;
        for (int i = 0; i < actionNames.length; i++) {
            // Accelerators are keyed by "IDAC_" plus the action id; for example, the "Paste"
            // action is looked up under "IDAC_Paste". When several keystrokes are listed, only
            // keys[0] becomes the action's ACCELERATOR_KEY.
            keys = (KeyStroke[])accelerators.get("IDAC_" + actionNames[i]);
            if (keys != null)
                actionMap.get(actionNames[i]).putValue(
                        Action.ACCELERATOR_KEY, keys[0]);
        }
    }

    /**
     * Builds a fresh InputMap from the same accelerator table. Unlike applyAccelerators, it also
     * runs in resident mode and binds every listed keystroke. If two actions list the same
     * keystroke, InputMap.put keeps the one that comes later in ACTION_IDS.
     */
    protected void initKeyBindings() {
        Map accelerators = WriteActionResource.getAccelerators();
        String actionNames[] = WriteConstants.ACTION_IDS;
        KeyStroke keys[] = null;

        keyBindings = new InputMap();
        for (int i = 0; i < actionNames.length; i++) {
            keys = (KeyStroke[])accelerators.get("IDAC_" + actionNames[i]);
            if (keys != null) {
                for (int j = 0; j < keys.length; j++)
                    keyBindings.put(keys[j], actionNames[i]);
            }
        }
    }

    /**
     * The path is the config directory, the platform separator and "jcomposer.ini". A missing file
     * is created empty before IniSettings loads it, so a first run starts from an empty section.
     */
    private void initComposerSettings() {

        StringBuffer buf = new StringBuffer();
        buf.append(AppManager.getInstance().getConfigDirectory());
        buf.append(File.separator);
        buf.append("jcomposer.ini");
        String iniPathName = buf.toString();
        File file = new File(iniPathName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                buf = new StringBuffer();
                buf.append("[WriteEditor] ");
                buf.append(iniPathName);
                buf.append("\ub97c \ub9cc\ub4dc\ub294 \uc911\uc5d0 \ubb38\uc81c\uac00 \ubc1c\uc0dd\ud588\uc2b5\ub2c8\ub2e4.");
                String msg = buf.toString();
                Logger.error(DebugCategory.WRITE, msg, e);
                WriteApp.exit(getEditor(), true);
            }
        }
        composerSettings = new IniSettings(iniPathName, "JComposer");
        composerSettings.load();
    }

    /**
     * Only the first live editor, which sees a count of 1 or less right after the increment in
     * init(), loads the settings from storage. Later editors keep the values of a newly
     * constructed AutoCorrectSettings.
     */
    private void initSettings() {
        settings = new AutoCorrectSettings();
        synchronized(instanceLock){
            if (instanceLock.value <= 1)
                settings.load(getEditor());
        }
    }

    /**
     * The preview panel's visibility follows settings.showStatusBar, so settings must already be
     * initialized. The panel is added with a Kong layout constraint rather than through the split
     * panes.
     */
    private void addViewerPanel() {

        // viewer panel
        previewPanel = new PreviewPanel(getEditor());
        previewPanel.setVisible(settings.showStatusBar);
        add(previewPanel, new com.tf.common.kong.layout.LayoutConstraint("V_AFTER", -Float.MAX_VALUE));
    }

    /**
     * Fills all eleven slots; creating slot 5 also sets drawingHelper. Every toolbar starts
     * hidden, and initToolbarVisibility later decides from the saved layout which ones to show.
     * Because every slot is filled, loops over toolbars elsewhere do not check for null.
     */
    private void initToolbars(Container layoutTarget) {
        toolbars = new TFToolBar[11];

        toolbars[0] = createToolbar(0);
        toolbars[1] = createToolbar(1);
        toolbars[2] = createToolbar(2);
        toolbars[3] = createToolbar(3);
        toolbars[5] = createToolbar(5);
        toolbars[6] = createToolbar(6);
        toolbars[7] = createToolbar(7);
        toolbars[8] = createToolbar(8);
        toolbars[4] = createToolbar(4);
        toolbars[9] = createToolbar(9);
        toolbars[10] = createToolbar(10);

        for (int i = 0; i < toolbars.length; i++) 
            toolbars[i].setVisible(false);
    }

    /**
     * Creates the toolbar with the given index; index 5 is the drawing toolbar.
     */
    private TFToolBar createToolbar(int toolbarId) {
        TFToolBar toolbar = null;
        if (toolbarId == 5) {
            drawingHelper = new WriteDrawingContext(this);
            toolbar = new DrawingToolBar(this, false, "Drawing",
                            WriteActionResource.getString("ShowHideToolBarDrawing"));
            toolbar.setFloatable(false);
        } else {
            // Every toolbar other than 5 comes from the control factory, so actionFactory must
            // already be set, which init() does before initUI2().
            toolbar = getControlFactory().createToolBar(toolbarId, getEditor(), null);
        }
        return toolbar;
    }

    /**
     * Removes the table insert items from toolbar 1.
     */
    public void hideTableInsertItems(){
        // Casts toolbar 1 to EditorToolBar and each found control to CloseButton, so a different
        // type there would throw ClassCastException. Each of the three named controls is hidden
        // and removed only when it is found.
        EditorToolBar toolbar = (EditorToolBar) getToolbar(1);
        CloseButton rowButton = (CloseButton) ComponentLookup.find(toolbar, "TableInsRow");
        if (rowButton != null) {            
            rowButton.setVisible(false);
            toolbar.removeControl(rowButton);
        }
        CloseButton colButton = (CloseButton) ComponentLookup.find(toolbar, "TableInsCol");
        if (colButton != null) {            
            colButton.setVisible(false);
            toolbar.removeControl(colButton);
        }
        CloseButton cellButton = (CloseButton) ComponentLookup.find(toolbar, "InsertCell");
        if (cellButton != null) {            
            cellButton.setVisible(false);
            toolbar.removeControl(cellButton);
        }
                
    }

    /**
     * Selects the view mode action that matches the editor's view mode.
     */
    private void applyViewMode(final TextEditor tep) {
        // Maps the layout mode to a view action: 11 to ViewPrintLayout, 10 to ViewNormal, 12 to
        // ViewWeb, 13 to ViewJS, and any other value to ViewNormal. For example, a layout mode of
        // 12 selects "ViewWeb" in the viewer. A null editor changes nothing.
        if (tep == null)
            return;

        final String viewModeName;
        int vmid = tep.getLayoutMode();

        if (vmid == 11) {
            viewModeName = "ViewPrintLayout";
        } else if (vmid == 10) {
            viewModeName = "ViewNormal";
        } else if (vmid == 12) {
            viewModeName = "ViewWeb";
        } else if (vmid == 13) {
            viewModeName = "ViewJS";
        } else {
            viewModeName = "ViewNormal";
        }

        viewer.setSelected(getEditor(), viewModeName, true);
    }

    protected void initUI2() {
        Logger.info(DebugCategory.WRITE, "[WriteEditor] initUI() start.");
        setLayout(new com.tf.common.kong.layout.KongLayout());

        // 주 에디팅 panel
        documentPane = new WriteMultiPanel(getEditor());
        // May be null. Only the applet branches further down use it, and each of them checks for
        // null first.
        final TextEditor tep = getDocumentPane().getCurrentEditor();
        
        // In an applet with saved view states, the shared viewer is bound and its controls are
        // refreshed before the rest of the UI is built.
        if(PlatformUtil.isApplet() && AutoCorrectSettings.viewStateCount > 0) {
            viewer.bindEditor(getEditor());
            viewer.updateControls(getEditor());
        }

        // styles panel
        sidePane = new StylesPanel(getEditor());
        sidePane.setVisible(false);

        // 문서 창과 Styles panel 이 놓이는 Divider
        mainSplitPane = new JSplitPane();
        mainSplitPane.setLeftComponent(documentPane);
        mainSplitPane.setRightComponent(sidePane);
        mainSplitPane.setDividerSize(0);
        mainSplitPane.setResizeWeight(1.0);
        mainSplitPane.setContinuousLayout(true);

        // Status 바
        final com.tf.common.ad.StatusBarManager sbar = com.tf.common.ad.StatusBarManager.getInstance();
        // Without a StatusBarManager, an empty hidden panel stands in so that bottomPanel is never
        // null for showStatusPanel and hideStatusPanel.
        if (sbar != null) {
            bottomPanel = sbar.createPanel(0);
        } else {
            // create null bar
            bottomPanel = new JPanel();
            bottomPanel.setVisible(false);
        }

        // viewer panel
        addViewerPanel();

        // Toolbars
        initToolbars(this);
        hideTableInsertItems();
        // Toolbar combos
        initFontSizeCombo();
        initZoomCombos();
        if (PlatformUtil.isApplet())
            initFieldShading();

        // Joins the main split pane and the status panel with no visible divider. Resize weight
        // 1.0 gives all extra space to the document area, so the status panel keeps its preferred
        // size.
        JSplitPane standardDivider = new StatusSplitPane(this);
        standardDivider.setLeftComponent(mainSplitPane);
        standardDivider.setRightComponent(bottomPanel);
        standardDivider.setDividerSize(0);
        standardDivider.setResizeWeight(1.0);
        standardDivider.setContinuousLayout(true);

        JPanel centerCS = new JPanel();
        centerCS.setBackground(Color.gray);
        centerCS.setLayout(new BorderLayout());
        centerCS.add(standardDivider, BorderLayout.CENTER);

        JPanel mainPane = new JPanel();
        mainPane.setLayout(new BorderLayout());
        mainPane.add(centerCS, BorderLayout.CENTER);
        add(mainPane, "CENTER");
        
        // 새로 생성된 textEditor 객체를 viewMode와 일치시켜 줍니다. 
        if(PlatformUtil.isApplet() && tep != null){
            applyViewMode(tep);
        }

        // Register drag & drop
        DropTarget dt = new DropTarget(getEditor(), DnDConstants.ACTION_COPY_OR_MOVE, getEditor());
        getEditor().setDropTarget(dt);

        ViewRegistry.register(getEditor());
        
        if (getPreviewPanel() != null){
            getPreviewPanel().refreshStatus();
        }
        
        // Only a standalone editor packs its window. An applet's size comes from its host.
        if (PlatformUtil.isApplet() == false)
            getEditor().getKongWindow().pack();
        
        if (sbar != null)
            sbar.attach(getEditor());
        
        // With track changes disabled, toolbar 8 is hidden and its show/hide action is deselected
        // so the menu agrees with it.
        if (FeatureFlags.isTrackChangesEnabled() == false) {
            setToolbarVisible(8, false);
            getViewer().setSelected(this, "ShowHideToolbarReviewing", false);
        }
        
        Logger.info(DebugCategory.WRITE, "[WriteEditor] initUI() end.");

    }

    /**
     * Viewer, Applet, Editor common UI uninitialize method
     */
    protected void closeEditor() {

        // The cache is cleared on every close, not only for the last editor.
        FormatCache.clear();

        // Shared settings and the composer ini are saved only by the last editor to close, when
        // the count drops to 0.
        synchronized(instanceLock){
            instanceLock.value--;
            if (instanceLock.value <= 0) {
                settings.save(getEditor());
                releaseComposer();
            }
        }
        
        // When the registry is active, its count is reset to 0 on any editor close.
        if (EditorRegistry.isActive()) {
            EditorRegistry.count = 0;
        }

        com.tf.common.ad.StatusBarManager sbar = com.tf.common.ad.StatusBarManager.getInstance();
        if (sbar != null) {
            sbar.detach(getEditor());
        }

        // Resets and stops auto-save first, so that no timer saves a document that is being
        // closed.
        editorControl.reset();
        editorControl.stop();

        ViewRegistry.unregister(getEditor());

        getEditor().removeComponentListener(getEditor());

        // Removes every container listener from the menu bar, whatever added it.
        JMenuBar bar = getEditor().getJMenuBar();
        if (bar != null) {
            ContainerListener[] cls = bar.getContainerListeners();
            for (int i = 0; i < cls.length; i++)
                bar.removeContainerListener(cls[i]);
        }

        // If the application is shutting down with an active registry, this close calls
        // WriteApp.exit. Otherwise a non-empty document pane is cleared through refreshViews().
        if (EditorRegistry.isActive() && WriteApp.shuttingDown)
            WriteApp.exit(getEditor(), false);
        else {
            if (!getDocumentPane().isEmpty()) {
                refreshViews();
            }
        }

        Logger.info(DebugCategory.WRITE, "[Write:WriteFrame] windowClosing event");

    }

    private void releaseComposer() {
        composerSettings.save();   
    }
    
    /**
     * Editor release method
     */
    public void dispose() {
        
        if (PlatformUtil.isApplet()) {
            quit(2);
            try {
                kongWindowClosing(null);
            }
            catch (Exception e) {
                Logger.warn(DebugCategory.WRITE, "[WriteEditor] dispose() "+e.getMessage(), e);
            }
            
        } else {
            getEditor().getKongWindow().removeKongWindowListener(getEditor());
        }

        activeDrawingView = null; 
    }

    public boolean isEditor() {
        return !isViewMode();
    }

    public boolean isFullMode() {
        return getFullWindow() != null;
    }

    public void onFullModeChanged(boolean fullMode) {
        // the view shown until now is the one the mode left comes back in
        if (getDocumentPane().getCurrentEditor() != null)
            getSettings().setDisplayMode(!fullMode, getDocumentPane().getCurrentEditor().getLayoutMode());
        FullScreen.applyLayout(this, fullMode);
        FullScreen.updateToolbarMenus(this, fullMode);
    }

    /**
     * Auto Save.
     */
    public void autoSaveIfNeeded() {
        
        boolean doSave = false;
        
        if (getDocumentPane() != null 
                && getDocumentPane().getCurrentEditor() != null
                && getDocumentPane().getCurrentEditor().getEditor() != null) {
            doSave = true;            
        }

        if (doSave) {
            TrackedDocument model = (TrackedDocument) getDocumentPane().getCurrentEditor().getEditor()
                    .getDocument();
            if (model.isModified()) {
                new WriteAutoSaver(this).actionPerformed(new ActionEvent(this,
                        1001, "AutoSave"));
            }
        }
    }

    //
    // View/Model getters and setters
    //
    public boolean isViewMode() {
        return viewMode;
    }

    public void setViewMode(boolean viewMode) {
        this.viewMode = viewMode;
    }

    public void close() {
        closeEditor();
    }

    public AutoCorrectSettings getSettings() {
        return settings;
    }

    public ViewerController getViewer() {
        return viewer;
    }

    // user interface

    public TFToolBar getToolbar(int tid) {
        return toolbars[tid];
    }

    /**
     * Calls from outside the event dispatch thread are queued with invokeLater and return
     * immediately. On the dispatch thread, the Kong floatable entry is updated only when
     * visibility actually changes, and then the toolbar's own flag is set.
     */
    public void setToolbarVisible(int tid, boolean visible) {
        TFToolBar c = toolbars[tid];
        
        if (SwingUtilities.isEventDispatchThread() == false) {
            SwingUtilities.invokeLater(new ToolbarVisibilityUpdater(this, c, visible));
        } else {
            if (c.isVisible() != visible) {
                super.setFloatableComponentVisible(c.getName(), visible);
            }
            c.setVisible(visible);
        }
    }

    /**
     * Maps a toolbar word to its show/hide action key and to a settings flag. Full mode writes the
     * FullMode variant, so each mode remembers its own toolbar set. "Standard" and "Mobile" share
     * one flag. For example, "Table" in full mode sets showTableFullMode and selects
     * ShowHideToolBarTable. An unknown word changes nothing.
     */
    public void setUISelected(String strivar, boolean selected) {
        
        String key = null;
        final boolean fullMode = isFullMode();
        final String word = strivar;
        if (word.equals("Standard") || word.equals("Mobile")) {
            key = "ShowHideToolBarStandard";
            if (fullMode) {
                getSettings().showStandardFullMode = selected;
            } else {
                getSettings().showStandard = selected;
            }
        } else if (word.equals("Formatting")) {
            key = "ShowHideToolBarFormat";
            if (fullMode) {
                getSettings().showFormattingFullMode = selected;
            } else {
                getSettings().showFormatting = selected;
            }

        } else if (word.equals("Table")) {
            key = "ShowHideToolBarTable";
            if (fullMode) {
                getSettings().showTableFullMode = selected;
            } else {
                getSettings().showTable = selected;
            }

        } else if (word.equals("Drawing")) {
            key = "ShowHideToolBarDrawing";
            if (fullMode) {
                getSettings().showDrawingFullMode = selected;
            } else {
                getSettings().showDrawing = selected;
            }

        } else if (word.equals("Outlining")) {
            key = "ShowHideToolBarOutlining";
            if (fullMode) {
                getSettings().showOutliningFullMode = selected;
            } else {
                getSettings().showOutlining = selected;
            }

        } else if (word.equals("Reviewing")) {
            key = "ShowHideToolbarReviewing";
            if (fullMode) {
                getSettings().showReviewingFullMode = selected;
            } else {
                getSettings().showReviewing = selected;
            }

        } else if (word.equals("Picture")) {
            key = "ShowHideToolBarPicture";
            if (fullMode) {
                getSettings().showPictureFullMode = selected;
            } else {
                getSettings().showPicture = selected;
            }
        }
        
        if (key != null)
            viewer.setSelected(this, key, selected);
    }

    public PreviewPanel getPreviewPanel() {
        return previewPanel;
    }

    public void setPreviewVisible(boolean visible) {
        previewPanel.setVisible(visible);
    }
        
    public void setDocumentPaneVisible(boolean v) {
        getDocumentPane().setVisible(v);
    }

    /**
     * Hide several toolbars temporarily.
     */
    public void hideToolbarsTemporarily() {
        
        // Toolbars 0 and 4 are not in the list, so they are never hidden here. Only toolbars that
        // are currently visible are recorded, so restoreToolbars() will not show ones the user had
        // closed. A second call before restoreToolbars() replaces the earlier list.
        hiddenToolbarIndices = new ArrayList(6);
        int[] indices = {1, 2, 3, 5, 6, 7, 8, 9, 10};

        for (int i = 0; i < indices.length; i++) {
            if (getToolbar(indices[i]).isVisible()) {
                hiddenToolbarIndices.add(new Integer(indices[i]));
                setToolbarVisible(indices[i], false);
            }
        }

        if (sidePane != null && sidePane.isVisible())
            sidePaneWasVisible = true;
        else
            sidePaneWasVisible = false;

        // Stores the document pane's shown state from the settings and hides the pane when it was
        // shown. restoreToolbars() reverses this.
        toolbarsWereVisible = getSettings().isDocumentPaneShown();
        if (toolbarsWereVisible)
            setDocumentPaneVisible(false);
    }

    /**
     * Restore the toolbars hidden by hideToolbarsTemporarily().
     */
    public void restoreToolbars() {
        // Shows each recorded toolbar and clears the list, so a second call restores no toolbars.
        // The side pane is only ever shown here, never hidden.
        if (hiddenToolbarIndices != null && hiddenToolbarIndices.size() > 0) {
            for (int i = 0; i < hiddenToolbarIndices.size(); i++) {
                setToolbarVisible(((Integer) hiddenToolbarIndices.get(i))
                        .intValue(), true);
            }
            hiddenToolbarIndices.clear();
        }

        if (sidePaneWasVisible && sidePane != null)
            sidePane.setVisible(true);

        if (toolbarsWereVisible)
            setDocumentPaneVisible(true);
    }


    public DocumentPane getDocumentPane() {
        return documentPane;
    }

    /**
     * On first use the remembered width is 300. Showing places a 3-pixel divider at the editor
     * width minus that width, for example 1000 − 300 = 700. Hiding a visible pane first stores the
     * current width, for example 1000 − 720 = 280, and falls back to 300 if the result is 0 or
     * less. The "Style" button on toolbar 2 mirrors the pane's visibility.
     */
    public void setSidePaneVisible(boolean visible) {

        if (sidePaneWidth == Integer.MIN_VALUE)
            sidePaneWidth = 300; // 초기 너비는 300

        if (sidePane != null) {
            if (visible) {
                mainSplitPane.setDividerSize(3);
                mainSplitPane.setDividerLocation(getEditor().getWidth()
                                - sidePaneWidth);
            } else {
                if (sidePane.isVisible()) {
                    // calculate side pane's width to keep it persistent
                    sidePaneWidth = getEditor().getWidth()
                            - mainSplitPane.getDividerLocation();
                    if (sidePaneWidth <= 0) {
                        sidePaneWidth = 300;
                    }

                    mainSplitPane.setDividerSize(0);
                }
            }
            sidePane.setVisible(visible);
            SelectableButton styleCombo = (SelectableButton) ComponentLookup.find(
                    getToolbar(2), "Style");
            if (styleCombo != null)
                styleCombo
                        .setSelected(visible);
        }
    }

    /**
     * Editor/Viewer reset method
     */
    public void refreshViews() {

        // Stops auto-save before clearing the document, then refreshes controls, blanks the title,
        // repaints, clears the format cache and requests a garbage collection.
        editorControl.reset();
        editorControl.stop();

        getDocumentPane().clearDocument();

        viewer.updateControls(getEditor());

        updateTitle("");
	getEditor().repaint();

        FormatCache.clear();

        System.gc();

    }

    /**
     * Reads the counter under the same lock that init() and closeEditor() use to change it.
     */
    public int getInstanceCount() {
        int count;
        synchronized(instanceLock){
            count = instanceLock.value;
        }
        return count;
    }

    /**
     * Moves keyboard focus into the current page's edit context, if both exist.
     */
    public void focusDocument() {
        TextEditor tep = getActivePage();
        if (tep != null) {
            EditContext edtd = tep.getEditor();
            if (edtd != null)
                edtd.requestFocusInWindow();
        }
    }

    protected TextEditor getActivePage() {
        if (getDocumentPane() != null)
            return getDocumentPane().getCurrentEditor();
        else
            return null;
    }

    public DocumentHelper getDocumentHelper() {
        return documentHelper;
    }

    public DrawingContext getDrawingHelper() {
        return drawingHelper;
    }

    public IniSettings getComposerSettings() {
        return composerSettings;
    }

    /**
     * Handles the document zoom combo and then the preview zoom combo. A null combo returns -1 at
     * once. A zoom of -1 clears the first combo's selection and returns -1 without touching the
     * second. Values below 0.1 or above 5.0 become 1.0. The label is round(zoom × 100) plus "%",
     * so 1.25 gives "125%". A matching item is selected by index, and otherwise the label is set
     * as free text. Returns the zoom after clamping.
     */
    public float setZoom(float fzoom) {
        
        JComboBox[] zc = getZoomCombos();
        for (int i=0; i<zc.length; i++) {
            JComboBox combo = zc[i];
            if (combo == null) {
                return -1.0f;
            }

            /* zoom type */
            if (fzoom == -1.0f) {
                ActionGuard.setValueSilently(combo, -1);
                return -1.0f;
            }

            /*-------- check zoom min-max --------*/
            if (fzoom < 0.1f || fzoom > 5.0f) {
                fzoom = 1.0f;
            }

            /*-------- zoom list --------*/
            String sfzoom = String.valueOf(Math.round(fzoom * 100)) + "%";
            int nidx = -1;
            for (int ii = 0; ii < combo.getItemCount(); ii++) {
                if (combo.getItemAt(ii).toString().equalsIgnoreCase(sfzoom)) {
                    nidx = ii;
                    break;
                }
            }

            /*-------- set zoom --------*/
            if (nidx != -1)
                ActionGuard.setValueSilently(combo, nidx);
            else {
                ActionGuard.setValueSilently(combo, sfzoom);
            }
        }

        return fzoom;
    }

    /**
     * In lite mode the search starts at toolbar 0, otherwise at toolbar 1. The first component
     * with the name wins and is cast to JComboBox. Returns null when no toolbar has it.
     */
    protected JComboBox findComboBox(String cname) {
        Object c = null;
        
        int firstIndex = (AppManager.isLiteMode()) ? 0 : 1;
        for (int i = firstIndex; i < toolbars.length; i++) {
            c = ComponentLookup.find(toolbars[i], cname);
            if (c != null) {
                return (JComboBox)c;
            }
        }
        
        return null;
    }

    /**
     * A lookup that finds nothing leaves the field null, so the search is repeated on every call
     * until the combo is found. The other combo getters below behave the same way.
     */
    public JComboBox getFontSizeCombo() {
        if (fontSizeCombo == null) {
            fontSizeCombo = findComboBox("FontSizeSelect");
        }

        return fontSizeCombo;
    }

    public JComboBox getOutlineLevelCombo() {
        if (outlineLevelCombo == null) {
            outlineLevelCombo = findComboBox("OutlineLevel");
        }

        return outlineLevelCombo;
    }

    /**
     * Always returns a two-element array, document zoom first and preview zoom second. Either
     * entry may be null.
     */
    public JComboBox[] getZoomCombos() {
        if (documentZoomCombo == null) {
            documentZoomCombo = findComboBox("DocumentZoom");
        }

        if (previewZoomCombo == null) {
            previewZoomCombo = findComboBox("PreviewZoom");
        }
        
        return new JComboBox[]{documentZoomCombo, previewZoomCombo};
    }

    public JComboBox getFontNameCombo() {
        if (fontNameCombo == null) {
            fontNameCombo = findComboBox("FontNameSelect");
        }

        return fontNameCombo;
    }

    public JComboBox getParaListCombo() {
        if (paraListCombo == null) {
            paraListCombo = findComboBox("ParaListSelect");
        }

        return paraListCombo;
    }

    public AutoSaveHandler getEditorControl() {
        return editorControl;
    }

    /**
     * Acts only in an applet that is not embedded, and it needs a current text editor. The file
     * path is made local and URL-decoded when it looks encoded, so "a%20b.doc" becomes "a b.doc".
     * The path is passed only when entering applet mode, null otherwise. RuntimeExceptions from
     * AppletManager are ignored.
     */
    public void setAppletMode(boolean isApplet) {

        if(PlatformUtil.isApplet() && isStandalone(getEditor())){
            StringBuffer strBuf = new StringBuffer(WriteFileUtil.toLocalPath(getDocumentPane()
                    .getCurrentEditor().getFilePath()));
            
            if(TextUtil.isUrlEncoded(strBuf.toString())){
                try {
                    strBuf = new StringBuffer(URLDecoder.decode(strBuf.toString(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    Logger.warn(DebugCategory.WRITE, e.getMessage(), e);
                }
            }
            
            String filePath = isApplet ? strBuf.toString() : null;
            
            try {
                AppletManager.setAppletMode(getEditor(), isApplet, filePath);
            } catch(RuntimeException e) {}
        }

    }

    /**
     * The glass pane is set on the editor's root pane, so it covers the whole window content.
     */
    public void setGlassPane2(Component gc) {
        getEditor().getRootPane().setGlassPane(gc);
    }

    public Component getGlassPane2() {
        return getEditor().getRootPane().getGlassPane();
    }

    public WriteActionMap getActions() {
        return actionMap;
    }

    public InputMap getKeyBindings() {
        return keyBindings;
    }

    /**
     * Returns false only when no action is registered under the id. Otherwise the action runs
     * synchronously and true is returned, whatever the action itself did.
     */
    public boolean runAction(final String id, final ActionEvent ae) {
        
        final Action act = getActions().get(id);
        boolean result = false;
        
        if (act != null) {
            act.actionPerformed(ae);
            result = true;
        }
        
        return result;      
    }

    /**
     * Lets the document helper re-read its state from this editor.
     */
    public void refreshDocumentHelper() {
        documentHelper.update(getEditor());
    }
    
    public void refreshDocument(AttributeMap2 map2) {
        documentHelper.update(getEditor());
    }

    /**
     * Asks the active page for a deferred refresh and revalidates the document pane, so layout
     * follows the new size.
     */
    public void componentResized(ComponentEvent ce) {
        if (getActivePage() != null)
        	getActivePage().refreshLater();
        
        getDocumentPane().revalidate();
    }

    public void componentMoved(ComponentEvent ce) {
    }

    public void componentShown(ComponentEvent ce) {
    }

    public void componentHidden(ComponentEvent ce) {
    }

    /**
     * Only an "overwrite-mode" change is handled, and it refreshes the preview panel's status, so
     * that panel must exist.
     */
    public void propertyChange(PropertyChangeEvent evt) {

        if (evt.getPropertyName().equals("overwrite-mode")) {
            getPreviewPanel().refreshStatus();
        }
    }

    public void kongWindowOpened(KongWindow w) {
    }

    /**
     * Always allows the window to close. dispose() also calls this directly with a null window.
     */
    public boolean kongWindowClosing(KongWindow win) {
        return true;
    }

    public void kongWindowClosed(KongWindow win) {
    }

    /**
     * Several editors share the viewer controller, so activating a window rebinds it to this
     * editor and refreshes its controls.
     */
    public void kongWindowActivated(KongWindow win) {

        Logger.info(DebugCategory.WRITE, "[WriteEditor] windowActivated event");

        viewer.bindEditor(getEditor());
        viewer.updateControls(getEditor());

        boolean exist = (getDocumentPane() != null)
                && (getDocumentPane().getCurrentEditor() != null);
        boolean isIndependentView = false;

        if (exist && (getDocumentPane().getCurrentEditor().getEditor() != null))
            isIndependentView = true;

        if (isIndependentView) {
            // Paste is disabled in reading mode, and otherwise its state follows
            // TransferConfig.canPaste(). The action registered as "Paste" must be a WriteAction
            // for this cast to succeed.
            com.tf.common.swing.TFAction paste = (WriteAction) getActions().get(
                    "Paste");
            if (getDocumentPane().getCurrentEditor().getEditor().isReadingMode())
                paste.setEnabled(false);
            else
                paste.setEnabled(TransferConfig.canPaste());
        }

        // Activates the document helper before the selection is synced with the edit context.
        documentHelper.activate(getEditor());

        if (isIndependentView) {
            getDocumentPane().getCurrentEditor().getEditor().syncSelection();
        }

      // In resident or shell mode, a standalone editor with a current page reports that page's
      // file path to the registry as the current path.
      if ((NativeUtil.isResidentMode() || NativeUtil.isShellMode())
                && !PlatformUtil.isApplet() && exist) {

          EditorRegistry.setCurrentPath(getDocumentPane().getCurrentEditor().getFilePath());
      }
    }

    /**
     * Closes any open menu popup so that it does not stay on screen after focus leaves the window.
     */
    public void kongWindowDeactivated(KongWindow win) {
        Logger.info(DebugCategory.WRITE, "[WriteEditor] windowDeactivated event");
        closeOpenMenu();
    }

    /**
     * Returns quietly when there is no menu bar, no selection model or no selected menu. The menu
     * bar must be a TFMenuBar.
     */
    private void closeOpenMenu() {
        
        TFMenuBar menuBar = (TFMenuBar) getEditor().getJMenuBar(); 
        if (menuBar == null) {
            return;
        }
        
        SingleSelectionModel smodel = menuBar.getSelectionModel();
        if (smodel == null) {
            return;
        }
        
        if (smodel.getSelectedIndex() < 0) {
            return;
        }

        TFMenu jmenu = (TFMenu)menuBar.getMenu(smodel.getSelectedIndex());
        if (jmenu != null && jmenu.isPopupMenuVisible()) {
            jmenu.setPopupMenuVisible(false);
        }
    }

    public void showStatusPanel() {
        bottomPanel.setVisible(true);
    }

    public void hideStatusPanel() {
        bottomPanel.setVisible(false);
    }

    public int getAppType() {
        return 2;
    }

    /**
     * Returns the active page's path, or null when there is no active page.
     */
    public String getFilePath() {
        
        if (getActivePage() != null)
            return getActivePage().getFilePath();
        else
            return null;
    }

    /**
     * Wraps this editor each time it is called, rather than returning a stored object.
     */
    public IDocument getDocument() {
        return DocumentApi.wrap(getEditor());
    }

    public Window getWindow() {
        return SwingUtilities.getWindowAncestor(getEditor());
    }

    /**
     * 새 문서를 열기전에 호출되어야 한다. preview상태나 reading mode의 모든 상태를 원래 상태로 되돌려야 한다.
     */
    protected final void prepareForOpen(){
        if(getDocumentPane().getCurrentEditor() != null){
            EditContext edtd = getDocumentPane().getCurrentEditor().getEditor();
            if(edtd != null && edtd.isReadingMode()){
                // read mode인 경우.
                restoreToolbars();
                // When the current page is in reading mode, the toolbars hidden for it are
                // restored first and then toolbar 4 is hidden. Toolbar 6 is hidden whenever a
                // current page exists.
                setToolbarVisible(4, false);
            }
            setToolbarVisible(6, false);
        }
    }
    
    public void setSuspended(boolean flag) {
        suspended = flag;
    }

    public IDocument open(File file) {
        return open(file.getAbsolutePath());
    }

    /**
     * Opening is allowed only while no page is active.
     */
    public boolean canOpen() {
        if (getActivePage() == null) {
            return true;
        }
        return false;
    }

    public int getType() {
        return 2;
    }

    /**
     * 
     * @see java.awt.dnd.DropTargetListener#dragEnter(java.awt.dnd.DropTargetDragEvent)
     */
    public void dragEnter(DropTargetDragEvent dtde) {
    }

    /**
     * 
     * @see java.awt.dnd.DropTargetListener#dragOver(java.awt.dnd.DropTargetDragEvent)
     */
    public void dragOver(DropTargetDragEvent dtde) {
    }

    /**
     * 
     * @see java.awt.dnd.DropTargetListener#dropActionChanged(java.awt.dnd.DropTargetDragEvent)
     */
    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

    /**
     * 
     * @see java.awt.dnd.DropTargetListener#dragExit(java.awt.dnd.DropTargetEvent)
     */
    public void dragExit(DropTargetEvent dte) {
    }

    /**
     * When opening is restricted, the drop is refused without being accepted. Otherwise the drop
     * is accepted before the file list is read. Unless the system property
     * tfo.write.open.supportMultiDrop parses as true, only the first file is handled. Any
     * Throwable is logged and the drop is marked as failed.
     */
    public void drop(final DropTargetDropEvent dtde) {
        
        boolean checkPerm = (!Restrictions.isRestricted("Open") && !Restrictions.isRestricted("Open"));

        if (checkPerm == false) {
            dtde.dropComplete(false);
            return;
        }
        
        Transferable tr = dtde.getTransferable();
        boolean supportMultiDrop = (System.getProperty("tfo.write.open.supportMultiDrop") != null) ? Boolean.parseBoolean(System.getProperty("tfo.write.open.supportMultiDrop")) : false;
        try {
            
            dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
            
            List l = TransferUtil.getFileList(tr);
            if (l != null) {
                for (int i = 0; i < l.size(); i++) {
                    // An applet opens the file in this same editor, after offering to save a
                    // modified document. Cancelling that dialog ends the drop as failed. A
                    // standalone editor asks the registry to open the file in a window.
                    if (PlatformUtil.isApplet()) {
                    // check dirty.
                        if (!getDocumentPane().isEmpty()) {
                            if (((TrackedDocument) getDocumentPane().getCurrentEditor().getEditor().getDocument())
                                    .isModified()) {
                                InquireSave is = new InquireSave();
                                is.actionPerformed(new ActionEvent(this, 1001,
                                        "close"));
                                if (is.isCancelled() == true) {
                                    dtde.dropComplete(false);
                                    return;
                                }
                            }
                        }

                        open(new XFile((String) l.get(i)).getAbsolutePath());
                    } else {
                        EditorRegistry.openInWindow(new XFile((String) l.get(i)).getAbsolutePath(), getEditor());
                    }
                    if(!supportMultiDrop) break;
                    else continue;
                }
            }
        } catch (Throwable t) {
            Logger.warn(DebugCategory.WRITE, t.getMessage(), t);
            dtde.dropComplete(false);
            return;
        }
        
        dtde.dropComplete(true);
    }

    //
    // end DnD interfaces
    //
    public com.tf.write.editor.ControlFactory getControlFactory() {
        return actionFactory;
    }

    protected Container getContainer() {
        return getEditor();
    }

    /**
     * An applet only revalidates the pane. A standalone editor switches full screen on or off.
     * When leaving full screen it sets extended state 6 (Frame.MAXIMIZED_BOTH) if the window was
     * maximized and restoring maximized is enabled, and 0 (Frame.NORMAL) otherwise.
     */
    public void toggleFullScreen() {

        DocumentPane mpane = getDocumentPane();

        if (PlatformUtil.isApplet()) {
            mpane.revalidate();
        } else {
            if (!isFullMode()) {
                FullScreen.setFullScreen(getEditor(), true);
            } else {
                FullScreen.setFullScreen(getEditor(), false);
                int fullState;
                if (AutoCorrectSettings.windowMaximized && AutoCorrectSettings.restoreMaximized) {
                    fullState = 6;
                } else {
                    fullState = 0;
                }
                getEditor().getKongWindow().setExtendedState(fullState);
            }
            mpane.revalidate();
        }
    }

    /**
     * Looks the combo up directly instead of through getFontSizeCombo, so the cached field is not
     * set here.
     */
    private void initFontSizeCombo() {
        JComboBox scb = findComboBox("FontSizeSelect");
        FontUtil.fillFontSizes(scb);
    }

    /**
     * Chooses percent-first labels such as "%125" for the percent-prefix language, and labels such
     * as "125%" for every other language. Items are appended, so a second call adds duplicates. A
     * null document combo returns before the preview combo is filled.
     */
    private void initZoomCombos() {
        String[] zbuffer = null;

        String oldLocale = LocaleUtil.getLanguage();

        if (oldLocale.equals(LocaleUtil.PERCENT_PREFIX_LANGUAGE))
            zbuffer = new String[] {"%500", "%200", "%150", "%125", "%100",
                    "%70", "%50" };
        else
            zbuffer = new String[] { "500%", "200%", "150%", "125%", "100%",
                    "70%", "50%" };

        JComboBox[] zc = getZoomCombos();
        for (int i=0; i<zc.length; i++) {
            
            JComboBox combo = zc[i];
            if (combo == null) {
                return;
            }

            for (int ii = 0; ii < zbuffer.length; ii++) {
                combo.addItem(zbuffer[ii]);
            }
            combo.setVisible(true);
            combo.setRequestFocusEnabled(false);
            combo.setEnabled(true);
        }
    }

    /**
     * In an applet, AppletManager is told the current path and its display name, with a null title
     * when there is no path. RuntimeExceptions from that call and from setting the title are
     * ignored. A standalone editor simply sets the given title.
     */
    public void updateTitle(String str) {

        if (PlatformUtil.isApplet()) {
            if (getDocumentPane() != null && getDocumentPane().getCurrentEditor() != null) {
                TextEditor tep = getDocumentPane().getCurrentEditor();
                String abspath = null;
                String title = null;
                if ((abspath = tep.getFilePath()) != null) {
                    Logger.debug(DebugCategory.WRITE, "[WriteApplet].setTitle(" + str + ") absPath=" + abspath);
                    title = XFUtil.getDisplayName(getEditor(), abspath);
                }
                try {
                    AppletManager.updateTitle(getEditor(), abspath, title);
                } catch(RuntimeException e) {
                }
            }
            try {
                getEditor().setDocumentTitle(str);
            } catch(RuntimeException e) {
            }
        } else {
            getEditor().setDocumentTitle(str);
        }
    }

    /**
     * In an applet, a document that is neither untitled nor temporary has its file released first.
     * Recovery is tried when the path is null or the platform asks for it, and a successful
     * recovery returns null. Load success or failure is reported to AppletManager. Standalone
     * opening goes through openFile and always returns null.
     */
    public IDocument open(String filePath) {

        if (PlatformUtil.isApplet()) {

            prepareForOpen();

            if (!getDocumentPane().isEmpty()
                    && (getDocumentPane().getCurrentEditor() != null && !getDocumentPane()
                            .getCurrentEditor().isUntitled())
                    && getDocumentPane().getCurrentEditor() != null && !getDocumentPane().getCurrentEditor().isTemporary()) {
                try {
                    WriteFileUtil.releaseFile(getEditor(), getDocumentPane().getCurrentEditor().getFilePath());
                } catch (IOException e) {
                    Logger.warn(DebugCategory.WRITE, e.getMessage(), e);
                }
            }

            boolean recoveried = false;
            if (filePath == null || PlatformUtil.checksRecoveryOnOpen()) {
                List recovlist = saveHandler.findRecoveryFiles(filePath);
                if (recovlist.size() > 0) {
                    recoveried = saveHandler.recover(filePath, recovlist);
                }
                if (recoveried) {
					return null;
				}
            }

            if (getDocumentPane().load(filePath)) {

                AppletManager.notifyOpen(getEditor(), filePath, true, true);

                applyViewMode(getDocumentPane().getCurrentEditor());

                updateLater();
                return DocumentApi.wrap(getEditor());
                
            } else {
                AppletManager.notifyOpen(getEditor(), filePath, true, false);
            }
            return null;
        } else {

            prepareForOpen();
            
            openFile(filePath);
            refreshDocumentHelper();
            return null;
        }
    }

    public boolean quit(int msg) {
        
        boolean isStandalone = !PlatformUtil.isApplet();
        // 1 saves and then closes; 2 closes without saving; 3 commits pending edits and closes the
        // document, possibly hiding or closing the editor. Any other value returns false and
        // nothing is closed. A save IOException is logged, false is returned and nothing is closed.
        switch (msg) {
        case 1:
            try {
                getDocument().save(msg);
            } catch (IOException e) {
                Logger.warn(DebugCategory.WRITE, e.getMessage(), e);
                return false;
            }
            break;

        case 2:
            break;

        // Pending edits first clear the format state of the active page.
        case 3:
            if (DocumentApi.hasPendingEdit(getEditor()))
                getActivePage().getEditor().clearFormatState();
            
            // A standalone editor whose single document is in reading mode only closes the preview
            // and returns false. A further quit is needed to close it.
            if(isStandalone){
                // 열린파일이 하나일경우에만 viewMode상태를 빠져 나간다.
                if(DocumentApi.isSingleDocument(getEditor()) && getDocumentPane().getCurrentEditor().getEditor().isReadingMode()){
                    getActions().get("PreviewClose").actionPerformed(new ActionEvent(getDocumentPane().getCurrentEditor().getEditor(), 1001, "PreviewClose"));
                    return false;
                }
            }
            
            // With an active registry, a refused document close returns false. In resident mode
            // outside shutdown, the editor is detached and hidden rather than closed so it can be
            // reused. In every other case close() runs. Without a registry, only the document is
            // closed.
            if (EditorRegistry.isActive()) {
                if (getActivePage() != null
                        && !DocumentApi.closeDocument(getEditor())) {
                    return false;
                }
                if (isStandalone) {

                    if (NativeUtil.isResidentMode() && !WriteApp.shuttingDown) {

                        EditorRegistry.setHiding(true);

                        EditorRegistry.detach(getEditor());
                        getEditor().setVisible(false);
                    } else {
                        close();
                    }
                } else {
                    close();
                }
                
                return true;
            } else
                return DocumentApi.closeDocument(getEditor());

        default:
            return false;
        }

        // Reached only by cases 1 and 2, so both end with the full close.
        close();

        return true;
    }

    /**
     * Opening runs on a new thread, as an applet task in an applet and as an OpenFileThread
     * otherwise. The call returns before loading finishes.
     */
    public void openInThread(final String filePath) {
          
        if (PlatformUtil.isApplet()) {
            Thread t = new Thread(new AppletOpenTask(this, filePath));
            
            t.start();
        } else {
            Thread t = new OpenFileThread(this, filePath);
            
            t.start();
        }
    }

    public void openFile(String filePath) {
        
        if (filePath != null) {
            // A file already open in another window is shown there instead. This editor closes
            // first unless it is the only live one, and the other window is opened later on the
            // event thread. executedFirst is left unchanged on this path.
            if (EditorRegistry.isOpenElsewhere(filePath)) {
                if (getInstanceCount() != 1) {
                    close();
                }

                SwingUtilities.invokeLater(new OpenInWindowTask(this, filePath));
                return;
            }

            if (getDocumentPane().load(filePath)) {
                applyViewMode(getDocumentPane().getCurrentEditor());
            }

            // The view refresh is queued even when loading fails, and auto-save is reset for the
            // new document.
            updateLater();
            editorControl.reset();
        } else {
            // With no path, only the first editor looks for recovery files, and it loads a blank
            // document only when nothing was recovered. Other editors load a blank document while
            // the preview panel is marked as opening.
            if (executedFirst) {

                boolean recoveried = false;
                List recovlist = saveHandler.findRecoveryFiles(filePath);
                if (recovlist.size() > 0) {
                    recoveried = saveHandler.recover(filePath, recovlist);
                }
                if (!recoveried) {
                    if (getDocumentPane().load(null))
                        applyViewMode(getDocumentPane().getCurrentEditor());
                }
            } else {
                getPreviewPanel().setOpening(true);

                if (getDocumentPane().load(null)) {
                    applyViewMode(getDocumentPane().getCurrentEditor());
                }

                getPreviewPanel().setOpening(false);
            }
        }
        executedFirst = false;
    }

    /**
     * Queues a ViewRefreshTask on the event dispatch thread, so the refresh runs after the current
     * event finishes.
     */
    private void updateLater() {
        
        WriteEditor that = getEditor();
        SwingUtilities.invokeLater(new ViewRefreshTask(this, that));
    }

    /**
     * Selects the "FieldShading" button on toolbar 1 to match the static setting. Nothing happens
     * if that component is missing or is not a SelectableButton.
     */
    private void initFieldShading() {
        
        if (PlatformUtil.isApplet()) {
            Component fieldShadingButton = ComponentLookup.find(
                    toolbars[1], "FieldShading");
            if (fieldShadingButton == null
                    || !(fieldShadingButton instanceof SelectableButton)) {
                return;
            }
            ((SelectableButton) fieldShadingButton).setSelected(AutoCorrectSettings.fieldShading);
        }
    }

    /**
     * Returns true only in an applet that is not embedded. Outside an applet it always returns
     * false.
     */
    private boolean isStandalone(ActionContext editorControl){
        boolean result = false;
        
        if(PlatformUtil.isApplet()){
            result = !this.isEmbedded(editorControl);
        }
        
        return result;
        
    }

    /**
     * Requires both applet mode and an AppletManager. The "embedded-viewer" parameter is parsed by
     * Boolean.valueOf, so only "true", in any case, counts as embedded.
     */
    private boolean isEmbedded(ActionContext editorControl) {
        boolean result = false;

        if (PlatformUtil.isApplet()) {
            if (AppManager.getInstance() instanceof AppletManager) {
                String parameter = (String) getAppParameter("embedded-viewer");
                if (parameter != null) {
                    result = Boolean.valueOf(parameter).booleanValue();
                }
            }
        }

        return result;
    }

    private boolean isDocumentModified() {

        if (PlatformUtil.isApplet()) {
            if (isEmbedded(getEditor()))
                return false;

            if (getDocumentPane() != null && getDocumentPane().getCurrentEditor() != null
                    && getDocumentPane().getCurrentEditor().getEditor() != null) {
                return ((TrackedDocument) getDocumentPane().getCurrentEditor().getEditor().getDocument()).isModified();
            } else
                return false;
        }
        
        return false;
    }
    
    @Override
    public String toString() {
        return super.toString() + " executedFirst=" + executedFirst;
    }
    
    /**
     * Toolbar visibility is applied right after the superclass has set up the floatable container,
     * so the saved layout property is available to it.
     */
    @Override
    protected void initFloatableComponentContainer() {
        super.initFloatableComponentContainer();
        initToolbarVisibility();
    }

    /**
     * In lite mode, toolbars 0, 5, 9 and 10 follow the saved layout and the rest are hidden.
     * Otherwise toolbar 0 is hidden and all the others follow the saved layout.
     */
    private void initToolbarVisibility() {
        if (AppManager.isLiteMode()) {
            applyToolbarLayout(0);
            applyToolbarVisible(1, false);
            applyToolbarVisible(2, false);
            applyToolbarVisible(3, false);
            applyToolbarLayout(5);
            applyToolbarVisible(6, false);
            applyToolbarVisible(7, false);
            applyToolbarVisible(8, false);
            applyToolbarVisible(4, false);
            applyToolbarLayout(9);
            applyToolbarLayout(10);
        } else {
            applyToolbarVisible(0, false);
            applyToolbarLayout(1);
            applyToolbarLayout(2);
            applyToolbarLayout(3);
            applyToolbarLayout(5);
            applyToolbarLayout(6);
            applyToolbarLayout(7);
            applyToolbarLayout(8);
            applyToolbarLayout(4);
            applyToolbarLayout(9);
            applyToolbarLayout(10);
        }
    }

    private void applyToolbarVisible(int toolbarId, boolean isInitVisible) {
        setToolbarVisible(toolbarId, isInitVisible);
    }

    /**
     * Reads the saved visibility by toolbar name, passing 2 (the same value getAppType returns)
     * and whether a full window is open, so full mode and normal mode can keep different toolbar
     * sets.
     */
    private void applyToolbarLayout(int toolbarId) {
        com.tf.common.kong.layout.LayoutProperty layout = getLayoutProperty();
        String toolbarName = toolbars[toolbarId].getName();
        
        boolean isWindowModal = (getFullWindow() != null);
        boolean initVisible = isVisible(layout, 2, isWindowModal, toolbarName);
        applyToolbarVisible(toolbarId, initVisible);
    }

    private List getVisibleToolbarNames() {
        List visibleToolbars = new ArrayList();
        for (int i=0; i<toolbars.length; i++) {
            if (toolbars[i].isVisible()) {
                visibleToolbars.add(toolbars[i].getName());
            }
        }
        return visibleToolbars;
    }

    /**
     * Returns the first toolbar with exactly that name, or null. A null name throws
     * NullPointerException.
     */
    private JToolBar findToolbar(String toolbarName) {
        TFToolBar returnValue = null;
        for (int i=0; i<toolbars.length; i++) {
            if (toolbarName.equals(toolbars[i].getName())) {
                returnValue = toolbars[i];
                break;
            }
        }
        return returnValue;
    }

    protected com.tf.common.kong.layout.FloatableComponentFactory getFloatableComponentFactory() {
        return new WriteFloatableComponentFactory(this);
    }

    /**
     * Prefers the active page's edit context, and falls back to the editor itself when there is no
     * page or no context.
     */
    public JComponent getDefaultFocusOwner() {
        TextEditor tep = getActivePage();
        if (tep != null) {
            EditContext ec = tep.getEditor();
            if (ec != null) 
                return ec;
        }
        return this;
    }

    protected Map getVisibilityDefinerMap(){
        // Maps floatable component names to the objects that decide their visibility. Hashtable
        // rejects null keys and values.
        Map vmode = new Hashtable();
        vmode.put("HeaderNFooter", new HeaderFooterVisibilityDefiner(this));
        // the web toolbar's hyperlink commands, while the caret is on a hyperlink
        vmode.put("Web", (java.util.function.BooleanSupplier) () -> getActions().get("OpenHyperlink").isEnabled());
        return vmode;
    }
    
    /**
     * These static helpers let other classes in the package reach private members and the
     * superclass method without making them public.
     */
    static void setFloatableComponentVisibleFor(WriteEditor editor, String name, boolean flag){
        editor.callSuperSetFloatableComponentVisible(name, flag);
    }
    
    static DrawingView getActiveDrawingViewFor(WriteEditor editor){
        return editor.activeDrawingView;
    }
    
    static DrawingView setActiveDrawingViewFor(WriteEditor editor, DrawingView value){
        editor.activeDrawingView = value;
        return value;
    }
    
    static void applyViewModeFor(WriteEditor editor, TextEditor tep) {
        editor.applyViewMode(tep);
    }
    
    static void updateLaterFor(WriteEditor editor) {
        editor.updateLater();
    }
    
    static JToolBar findToolbarFor(WriteEditor editor, String name){
        return editor.findToolbar(name);
    }
    
    static List getVisibleToolbarNamesFor(WriteEditor editor) {
        return editor.getVisibleToolbarNames();
    }

    /**
     * Calls Kong's own setFloatableComponentVisible for the named component, as setToolbarVisible
     * does on the dispatch thread.
     */
    private void callSuperSetFloatableComponentVisible(String name, boolean visible) {
        super.setFloatableComponentVisible(name, visible);
    }

    /** Formats the documents of this editor as they are typed (AutoCorrectSettings' "as you type" options). */
    private final AutoValueSupport autoValueSupport = new com.tf.write.editor.action.autoformat.AsYouTypeFormatting();

    public AutoValueSupport getAutoValueSupport() {
        return autoValueSupport;
    }

    /**
     * Builds a new CaretInfo on each call from the current page's edit context, so a current page
     * must exist.
     */
    public CaretInfo getCaretInfo() {
        return new CaretInfo(getDocumentPane().getCurrentEditor().getEditor());
    }
}
