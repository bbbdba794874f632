/*
 * Hosts one document editor in a Swing panel, together with horizontal and vertical rulers, two
 * scroll bars, a tab-type button and a print-layout button, and keeps those controls in step with
 * the document in both directions. The constructor calls initComponents, which builds the controls
 * and then attaches the edit context. Attaching registers the undo, modified and property-change
 * listeners, the controller links and the stored zoom; release removes those registrations and
 * ends with a detach that empties the panel. Ruler gestures flow into the document: margin,
 * tab-stop and column events walk the paragraphs or sections under the selection and write new
 * attribute maps. In the other direction, updateRulerLayout turns section attributes into ruler
 * ranges and indents. Most visual follow-up is queued with SwingUtilities.invokeLater as small
 * task objects, which read the panel's private state through the package-level static accessors
 * near the end of the class.
 */
package com.tf.write;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.common.i18n.LocaleUtil;
import com.tf.common.kong.Kong;
import com.tf.common.manager.FrameManager;
import com.tf.common.swing.IconLoader;
import com.tf.common.util.DateUtil;
import com.tf.common.util.PlatformUtil;
import com.tf.common.util.SystemInfo;
import com.tf.io.XFUtil;
import com.tf.write.editor.ControlFactory;
import com.tf.write.editor.ui.EditPanelLayout;
import com.tf.write.editor.ui.EditorViewport;
import com.tf.write.editor.ui.ScrollMouseHandler;
import com.tf.write.editor.ui.control.DividerBox;
import com.tf.write.editor.ui.control.TabButton;
import com.tf.write.event.CaretSaveListener;
import com.tf.write.event.RulerEvent;
import com.tf.write.event.RulerListener;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.AttributeMap2;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.Attributes;
import com.tf.write.model.Document2;
import com.tf.write.model.DocumentException;
import com.tf.write.model.DocumentController2;
import com.tf.write.model.DocumentModifiedEvent;
import com.tf.write.model.DocumentModifiedListener;
import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.GridInfo;
import com.tf.write.model.NumberingDefinitions;
import com.tf.write.model.PageLayoutView;
import com.tf.write.model.PageLayout;
import com.tf.write.model.ParagraphPosition;
import com.tf.write.model.Range;
import com.tf.write.model.RootView;
import com.tf.write.model.RulerLayoutListener;
import com.tf.write.model.SelectionUtils;
import com.tf.write.model.StyleSheet;
import com.tf.write.model.TableWidth;
import com.tf.write.model.TrackedDocument;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.event.EditorListener;
import com.tf.write.model.event.UndoStateListener;
import com.tf.write.resource.Resources;
import com.tf.write.util.TitleUtil;
import com.tf.write.util.UnitConverter;
import com.tf.write.util.WriteProperties;
import com.tf.write.viewer.ui.control.ruler.Ruler;
import com.tf.write.viewer.ui.control.ruler.RulerRange;
import com.tf.write.viewer.ui.control.ruler.RulerRangeModel;
import com.tf.write.viewer.ui.control.ruler.TabStop;
import com.tf.write.viewer.ui.control.ruler.TabStopRange;
import com.tf.write.viewer.ui.util.ActionGuard;

import java.awt.Adjustable;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseWheelListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Write Panel
 */
public class WritePanel extends JPanel implements TextEditor, ActionListener, FocusListener, RulerListener,
		EditorListener, AdjustmentListener, StyleHandler, PropertyChangeListener, ChangeListener, DocumentModifiedListener, RulerLayoutListener {

	private static final long serialVersionUID = 1L;

	// members
	public static final int BUTTON_SIZE = 17;
	/**
	 * Action codes that the three tab-stop ruler callbacks pass to applyTabStops to choose between
	 * adding, moving and removing a stop.
	 */
	private static final int ACTION_ADD = 0;
	private static final int ACTION_CHANGE = 1;
	private static final int ACTION_REMOVE = 2;
	/**
	 * Margin selectors that the ruler callbacks pass to applyMargins and applyFormatting to choose
	 * which paragraph indent gets written.
	 */
	private static final int MARGIN_LEFT = 0;
	private static final int MARGIN_RIGHT = 1;
	private static final int MARGIN_FIRST_LINE = 2;

	/**
	 * Kept apart from the "file.path" entry in properties: hasFileName and getFileName read this
	 * field, while getFilePath reads the properties map.
	 */
	private String fileName;
	public boolean dirty;

	private Container container;
	private TabButton tabButton;
	private JScrollBar horizontalScroll;
	private JScrollBar verticalScroll;
	private JButton printLayoutButton;

	private Ruler horizontalRuler;
	private Ruler verticalRuler;
	private EditContext editor;
	private EditorViewport textArea;
	private boolean initialized;
	private boolean suspended;
	private WriteProperties properties;
	private DividerBox dividerBox;
	private boolean untitled;
	private int sectionIndex;
	private PanelEventHandler eventHandler;
	/**
	 * Sized 2048 and bound to this panel; detach sets it to null, after which canUndo and canRedo
	 * return false and clearHistory does nothing.
	 */
	private WriteUndoManager undoManager = new WriteUndoManager(this, 2048);
	/**
	 * The same object is added to the document as an UndoableEditListener, to the editor as an
	 * UndoStateListener, and is cast to UndoEditListener for the dirty flag, so it has to
	 * implement all three.
	 */
	private UndoableEditListener undoListener = new UndoEditListener(this);
	private boolean readOnly = false;
	private ScrollMouseHandler mouseHandler = null;
	private WriteResizeListener resizeListener = null;
	/**
	 * Starts at -1 and is only stored and returned here.
	 */
	private int cursorIndex = -1;
	/**
	 * Reused on every paint through getSize(panelSize), so painting the marker does not allocate a
	 * new Dimension.
	 */
	private Dimension panelSize = new Dimension();
	private int viewHeight = 0;
	/**
	 * Width-1 line with a repeating dash array of on 1, off 1, on 1, off 1, on 1, off 3, used for
	 * the vertical marker line that paint draws during a ruler drag.
	 */
	private BasicStroke dashStroke =
	        new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.0f,
	                            new float[] { 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 3.0f}, 0.0f);
	/**
	 * Static and lazily filled: -1 means not computed yet, and the first paint of any panel sets
	 * it to half the marker image width for every panel.
	 */
	private static int rulerOffset = -1;
	/**
	 * Set to true by setZoomPercent just before the zoom changes; deferred tasks read it through
	 * isZooming and set it through setZooming.
	 */
	private boolean zooming = false;
	/**
	 * Offset of the first page view, captured just before a zoom change so that deferred tasks can
	 * read it through pageOffsetOf.
	 */
	private int pageOffset = -1;
	/**
	 * Read and written only through the package-private accessors isIgnoringLayout and
	 * setIgnoringLayout.
	 */
	private boolean ignoringLayout = false; // ignore auto UI layout...
	
	/**
	 * Screen x of the ruler drag marker, or -1 when there is none; updateMarker sets it and paint
	 * draws the line once and resets it.
	 */
	private int markerX = -1;

	public PanelEventHandler getEventHandler() {
		return eventHandler;
	}

	public void setEventHandler(PanelEventHandler eventHandler) {
		this.eventHandler = eventHandler;
	}

	/**
	 * The dirty state lives in the UndoEditListener and not in the public dirty field, so both
	 * setDirty and isDirty delegate to it.
	 */
	public void setDirty(boolean d){
	    ((UndoEditListener)undoListener).setDirty(d);
	}

	public boolean isDirty(){
	    return ((UndoEditListener)undoListener).isDirty();
	}
	
	/**
	 * constructor the edit context will be set in the method initializeEditor
	 */
	public WritePanel(Container container, WriteProperties properties, EditContext baseEditor) throws Exception {
		// Passes false to JPanel's constructor, so the panel itself is not double buffered.
		super(false);

		setName("WritePanel");
		this.container = container;
		this.properties = properties;

		// A panel opened without a path gets a generated untitled name; createDefaultFileName
		// returns null when no controller is reachable, and in that case the start page is shown
		// instead.
		if (properties.getPath() == null) {
			this.properties.put("file.path", this.createDefaultFileName());
			if (this.properties.getPath() == null) {
				StartPage.show(getController(), true); // back to start page.
			}
		}
		// Stamps a creation date, formatted by DateUtil, into the document properties when none is
		// stored yet; an existing date is left as it is.
		Attributes attrs = baseEditor.getDocument().getProperties();
		Object val = ElementUtil.getCreationDate(attrs);
		if (val == null) {
			ElementUtil.setCreationDate(attrs, DateUtil.format(new Date()));
		}
		Logger.debug(DebugCategory.WRITE, "[WritePanel] _fileName : " + this.properties.getPath());

		// Marked initialized before the components exist, so isInitialized is already true while
		// initComponents runs.
		this.initialized = true;
		addFocusListener(this);
		PanelTracker.register(this);

		// Has to come before the view-state calls below, because this call creates horizontalRuler
		// and attaches baseEditor as the panel's editor.
		this.initComponents(baseEditor);
		// set hruler for drawing correctly
		baseEditor.getViewState().setHorizontalRuler(horizontalRuler);

		//add listener for saving caret position
		baseEditor.getViewState().setCaretListener(new CaretSaveListener(baseEditor));

		this.setName("WritePanel");
	}

	/**
	 * paints the panel and the dashed ruler marker line
	 */
	@Override
	public void paint(Graphics g) { 
		// The parent is painted first so that the dashed marker line ends up drawn on top of the
		// child components.
		super.paint(g);
		
		// The marker image width is fixed, so the offset is computed once; for example, an image 9
		// pixels wide gives Math.round(4.5) = 5.
		if (rulerOffset == -1) {
			rulerOffset =
			        (int)Math.round(Ruler.MARKER_IMAGE.getWidth(null) / 2.);
		}

		// Draws only while a ruler drag has set markerX through updateMarker, and draws it a
		// single time per set.
		if (markerX >= 0) {
			Graphics2D g2d = (Graphics2D)g;
			g2d.setStroke(dashStroke);
			getSize(panelSize);
			// The line stops above the horizontal scroll bar, since the bar's height is taken off
			// the panel height.
			viewHeight = (int)(panelSize.getHeight() - this.horizontalScroll.getHeight());
			// The line starts just below the ruler: Ruler.RULER_HEIGHT is converted through
			// UnitConverter with unit codes 5 to 0, then 5 pixels are added.
			int y = (int)UnitConverter.convertValue(Ruler.RULER_HEIGHT, 5, 0) + 5;
			// Moves the line to the centre of the marker image; for example, with markerX 100 and
			// rulerOffset 5 the line is drawn at x 105.
			markerX += rulerOffset;
			int endY = viewHeight - 2;
			g2d.drawLine(markerX, y, markerX, endY);
			// Resetting matters in two ways: a later repaint without a new ruler event draws
			// nothing, and the += above cannot pile up on an old value.
			markerX = -1;
		}
	}
	
	/**
	 * Undoes what the constructor and attach registered, and ends with switchEditor(null), which
	 * runs detach and removes every child; the editor is still needed at that point, so this runs
	 * while getEditor is non-null.
	 */
	public void release() {
		// remove style sheet change listener
		XMLDocument doc = getEditor().getDocument();
		doc.getStyleSheet().removeChangeListener(this);

		// remove focus listener
		removeFocusListener(this);

		// remove mouse wheel listeners
		MouseWheelListener[] mListener = this.getMouseWheelListeners();
		// Removes every mouse wheel listener on the panel, including any that other code added.
		for (int i = 0; i < mListener.length; i++) {
			this.removeMouseWheelListener(mListener[i]);
		}

		// h ruler
		if (this.horizontalRuler != null) {
			this.horizontalRuler.removeRulerListener(this);
			// The rulers are disposed and set to null; after that, adjustmentValueChanged returns
			// early because it checks both rulers for null.
			this.horizontalRuler.dispose();
			this.horizontalRuler = null;
		}

		// v ruler
		if (this.verticalRuler != null) {
			this.verticalRuler.removeRulerListener(this);
			this.verticalRuler.dispose();
			this.verticalRuler = null;
		}

		// h
		if (this.horizontalScroll != null) {
			this.horizontalScroll.removeAdjustmentListener(this);
		}

		// v
		if (this.verticalScroll != null) {
			this.verticalScroll.removeAdjustmentListener(this);
		}

        // remove editor listener
        if (this.getEditor() != null) {
        	// Clears the horizontal ruler and caret listener that the constructor gave to the view
        	// state.
        	this.getEditor().getViewState().setHorizontalRuler(null);
        	this.getEditor().getViewState().setCaretListener(null);
        }

        if (this.getDocument() instanceof TrackedDocument) {
            ((TrackedDocument) getDocument()).getRevisionManager().getTracker().removeListener(this);
        }
        
		// remove name
		EditorRegistry.unregister(this.properties.getPath());
		this.switchEditor((EditContext)null);
	}

	public ActionContext getController() {
		// Returns null unless the container is a WriteMultiPanel; several callers check for null,
		// but setLayoutMode, attach, detach and initComponents call it directly.
		if (getEditorFrame() == null) {
			return null;
		}
		return (ActionContext) getEditorFrame().getFrame();
	}

	public WindowContext getEditorFrame() {
		if (this.container instanceof WriteMultiPanel) {
			return (WriteMultiPanel)this.container;
		}
		return null;
	}

	public int getCursorIndex() {
		return cursorIndex;
	}

	public void setCursorIndex(int cIndex) {
		this.cursorIndex = cIndex;
	}

	/**
	 * @return Returns the dividerBox.
	 */
	public DividerBox getDividerBox() {
		return dividerBox;
	}

	/**
	 * @return Returns the _properties.
	 */
	public WriteProperties getProperties() {
		// Creates an empty WriteProperties on first use if none was supplied, so getFilePath never
		// dereferences null here.
		if (this.properties == null) {
			this.properties = new WriteProperties();
		}
		return this.properties;
	}

	/**
	 * @return Returns the _filePath.
	 */
	public String getFilePath() {
		return this.getProperties().getPath();
	}

	/**
	 * change the filename the properties map shall be initialized elsewhere
	 * @param fileName
	 */
	public void changeFileName2(String fileName) {
		// A name already known to EditorRegistry is refused and the path is left unchanged;
		// otherwise only the "file.path" entry in properties is replaced.
		if (EditorRegistry.contains(fileName)) {
			Logger.debug(DebugCategory.WRITE, "[WritePanel].changeFileName(String). same file name = " + fileName);
			return;
		}
		this.properties.put("file.path", fileName);
	}

	/**
	 * @return Returns the untitled.
	 */
	public boolean isUntitled() {
		return untitled;
	}

	/**
	 * @param untitled The untitled to set.
	 */
	public void setUntitled(boolean untitled) {
		this.untitled = untitled;
	}

	/**
	 * @return Returns whether the document is protected.
	 */
	public boolean isDocumentProtected() {
		// Assumes the editor's document is a TrackedDocument; the cast happens before the null
		// test.
		TrackedDocument document = (TrackedDocument) getDocument();
		if (document != null) {
			return document.isProtected();
		}
		return false;
	}

	/**
	 * get bounds of panel
	 */
	public Rectangle getPanelBounds() {
		return new Rectangle(this.getX(), this.getY(), this.getWidth(), this.getHeight());
	}

	/**
	 * @return Returns the horizontalScroll.
	 */
	public JScrollBar getHorizontalScroll() {
		return horizontalScroll;
	}

	/**
	 * @return Returns the verticalScroll.
	 */
	public JScrollBar getVerticalScroll() {
		return verticalScroll;
	}

	/**
	 * @return Returns the printLayoutButton.
	 */
	public JButton getPrintLayoutButton() {
		return printLayoutButton;
	}

	public void refreshUndoState() {
		if (this.undoListener != null) {
			((UndoEditListener)this.undoListener).refresh();
		}
	}

	public boolean isInitialized() {
		return this.initialized;
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	public final void onShow() {
	}

	public final void onHide() {
	}

	public void suspend() {
		this.suspended = true;
	}

	public void resume() {
		this.suspended = false;
	}

	public boolean isSuspended() {
		return this.suspended;
	}

	public void onLayoutChange(int layoutMode) {
	}

	public boolean canClose(boolean force) {
		return true;
	}

	public void onDispose() {
	}

	/************************* Layout methods ************************/

	public int getLayoutMode() {
		return editor.getLayoutMode();
	}

	public void setLayoutMode(int layoutMode) {
		// The editor owns the mode; the panel then works out again which rulers and buttons to
		// show for that mode.
		this.editor.setLayoutMode(layoutMode);

		//update the ui
		boolean activated = getController().isActive();
		boolean il = getController().getSettings().showRuler;
		boolean hr = getController().getSettings().showRuler;
		// In full screen the full screen ruler setting (View > Ruler) decides; otherwise the active
		// controller uses the current ruler option, the one View > Ruler sets, and inactive ones use
		// the default.
		boolean visible = getController().isFullMode() ? getController().getSettings().showRulerFullMode : activated ? il : hr;
		updateLayoutPanels(visible);
		// the rulers move to the text of the new view once it is laid out
		refreshLater();
	}

	/**
	 * Maps layout modes to controls: 10 shows the horizontal ruler and tab button; 11 shows those
	 * too, plus the vertical ruler when the visibleVRuler setting is on; 12 shows only the
	 * horizontal ruler. With visible false, all three are hidden.
	 */
	public void updateLayoutPanels(boolean visible) {
		boolean bShowHRuler = false;
		boolean bShowVRuler = false;
		boolean bShowTabButton = false;

		if (visible) {
			switch (this.getLayoutMode()) {
				case 10: // normal
					bShowHRuler = true;
					bShowTabButton = true;
					break;

				case 11: // print layout
					bShowHRuler = true;
					bShowVRuler = getController().getSettings().visibleVRuler;
					bShowTabButton = true;
					break;

				case 12: // web
					bShowHRuler = true;
					break;

				default:
					// An unknown mode is logged, and every flag stays false, so all three controls
					// get hidden.
					Logger.debug(DebugCategory.WRITE, "[ERROR - Write:WritePanel] bad layout = " + this.getLayoutMode());
			}
		}

		//visible all panels to configured action settings.
		if (isShown((Component)horizontalRuler) != bShowHRuler) {
			horizontalRuler.setVisible(bShowHRuler);
		}

		if (isShown((Component)verticalRuler) != bShowVRuler) {
			verticalRuler.setVisible(bShowVRuler);
		}

		if (isShown(tabButton) != bShowTabButton) {
			tabButton.setVisible(bShowTabButton);
		}
	}

	public void onLayoutRefresh() {
	}

	/**************************************************************************************************/

	/**
	 * @return Returns the editor.
	 */
	public EditContext getEditor() {
		return editor;
	}

	/**
	 * Called through switchEditor from initComponents; it expects the scroll bars and both rulers
	 * to exist already, because it adds listeners to verticalScroll and setZoomPercent updates the
	 * rulers.
	 */
	private void attach(EditContext editContext) {

		// reset read only
		this.getController().updateMenus();

		// The scroll mouse handler is bound to this edit context, and detach disposes it.
		this.mouseHandler = new ScrollMouseHandler(editContext);
		this.verticalScroll.addMouseListener(this.mouseHandler);
		this.verticalScroll.addMouseMotionListener(this.mouseHandler);
		this.resizeListener = new WriteResizeListener(this.getController());
		this.addComponentListener(this.resizeListener);

		// The field has to be set before clearHistory, updateLayoutPanels (which reads
		// getLayoutMode from the editor) and setZoomPercent (which returns early when the editor
		// is null).
		this.editor = editContext;
		this.clearHistory();
		boolean activated = this.getController().isActive();
		boolean il = this.getController().getSettings().showRuler;
		boolean hr = this.getController().getSettings().showRuler;
		boolean visible = this.getController().isFullMode() ? this.getController().getSettings().showRulerFullMode : activated ? il : hr;
		this.updateLayoutPanels(visible);

		//config
		editor.getDocument().addUndoListener(this.undoListener);
		TrackedDocument doc = (TrackedDocument) editor.getDocument();
		doc.addModifiedListener(this);

		editor.addPropertyChangeListener(this);
		editor.addUndoStateListener((UndoStateListener) undoListener);
		if (getController() != null) {
			DocumentController2 ed3 = (DocumentController2) editor.getController();
			
			//Set auto value,
			if(getController().getAutoValueSupport() != null) {
				getController().getAutoValueSupport().attach(editor);
			}
			
			// Registers the panel and its action context with the document controller; detach
			// later removes both.
			ed3.addPanel(this);
			ed3.addActionContext(getController());
			XMLDocument document = getEditor().getDocument();
			document.getStyleSheet().addChangeListener(this);
		}
		// An untitled document opens at the zoom last used anywhere, kept in AutoCorrectSettings,
		// while a saved one opens at the zoom stored in its own properties.
		int viewRatio = 100;
		if (isUntitled()) {
			viewRatio = AutoCorrectSettings.zoomPercent;
		} else {
			viewRatio = ElementUtil.getZoomPercent(editor.getDocument().getProperties());
		}

		// setZoomPercent clamps the value, updates the zoom combos and rulers, and writes it back
		// to the document properties and AutoCorrectSettings.
		this.setZoomPercent(viewRatio);
		this.refreshStyleBox();
	}

	/**
	 * The parameter is not used: detach works on the current editor field, since switchEditor
	 * passes null here.
	 */
	private void detach(EditContext editContext) {

		// reset read only
		this.getController().updateMenus();

		// Reverses the mouse and resize listeners added in attach; mouseHandler has to be non-null
		// here, so detach must follow an attach.
		this.verticalScroll.removeMouseListener(this.mouseHandler);
		this.verticalScroll.removeMouseMotionListener(this.mouseHandler);
		this.mouseHandler.dispose();
		this.mouseHandler = null;
		this.removeComponentListener(this.resizeListener);
		this.resizeListener = null;

		//remove listener
		if (editor != null) {
			Document2 doc = editor.getDocument();
			if (doc != null) {
				doc.removeUndoListener(this.undoListener);
				((TrackedDocument) doc).removeModifiedListener(this);
			}

			editor.removePropertyChangeListener(this);
			editor.removeUndoStateListener((UndoStateListener) undoListener);
			if (getController() != null) {
				ActionContext context = getController();
				DocumentController2 ed3 = (DocumentController2) editor.getController();
				if(getController().getAutoValueSupport() != null) {
					getController().getAutoValueSupport().detach(editor);
				}
				
				if (ed3 != null) {
					ed3.removePanel(this);
					ed3.removeActionContext(context);
				}
			}

			if (getController() != null) {
				// Hands -1.0f to the controller's setZoom once the editor link is taken down.
				getController().setZoom(-1.0f);
			}
		}

		// Removes every child component, so the panel shows nothing after a detach.
		this.removeAll();
		// The history is cleared while undoManager still exists; setting it to null afterwards
		// makes later clearHistory calls do nothing.
		this.clearHistory();
		undoManager = null;
		undoListener = null;
	}

	private void switchEditor(EditContext editContext) {
		if (editContext != null) {
			this.attach(editContext);
		} else {
			this.detach(editContext);
		}
	}

	/**
	 * Fires for any style sheet this panel listens to, but refreshes the style box only when the
	 * change comes from the style sheet of the document pane's current editor and that editor is
	 * in the main document story.
	 */
	public void stateChanged(ChangeEvent e) {
		StyleSheet st = getController().getDocumentPane().getCurrentEditor().getEditor().getDocument().getStyleSheet();
		if(e.getSource().equals(st)
				&& this.getController().getDocumentPane().getCurrentEditor().getEditor().getStoryType() == com.tf.write.model.StoryType.MAIN_DOCUMENT) {
			this.refreshStyleBox();
		}
	}
	
	public void onDocumentModified(DocumentModifiedEvent evt) {
		// only when the modified state changes
		if (evt.getNewValue() != evt.getOldValue() && this.getController() != null) {

			// fire document edited.
			if (PlatformUtil.isModifiedMarkEnabled() && this.getFilePath() != null) {
				ActionContext controller = this.getController();
				if (controller != null) {
					controller.setModified(evt.getNewValue());
				} else {
	                Logger.warn(DebugCategory.WRITE, "[WritePanel].documentModified(DocumentModifiedEvent) = file not existed...");
				}
			}

			// On a Mac using separate windows, the standard "windowModified" client property on
			// the root pane marks the window as edited; other platforms show the state in the
			// title instead.
			if (SystemInfo.isMac() && !FrameManager.isMdi() && (this.getFilePath() != null)) {
				((Kong) getController()).getRootPane().putClientProperty("windowModified", new Boolean(evt.getNewValue()));
			}

			if (!SystemInfo.isMac()) {
				this.updateTitle(TitleUtil.isRecovered(this.getFilePath()), this.readOnly);
			}

			((Kong) this.getController()).setModified(evt.getNewValue());
		}
	}

	/**
	 * Rebuilds the paragraph style combo from the document's style names under the editor's
	 * current show mode. It then reselects the previous choice, or "Normal" when nothing was
	 * selected, without firing an action.
	 */
	public void refreshStyleBox() {
		if ((this.editor == null) || this.editor.getDocument() == null) {
			return;
		}

		ActionContext controller = this.getController();
		if (controller == null) {
			return;
		}

		JComboBox clbStyle = controller.getParaListCombo();
		if (clbStyle == null) {
			return;
		}

		String oldStyle = (String) clbStyle.getSelectedItem();
		ActionGuard.setItems(clbStyle, ElementUtil.getStyleNames(this.editor.getDocument(), this.getEditor().getStyleShowMode()));
		ActionGuard.setValueSilently(clbStyle, (oldStyle == null ? "Normal" : oldStyle));
	}

	//	zoom ratio is decimal, i.e. de facto zoom ratio. 1x -> 1f, 50% -> 0.5f 
	public float getZoomRatio() {
		// Gives -1 when no editor is attached; otherwise it returns the root view's zoom as a
		// fraction, for example 0.5f for 50%.
		if (this.editor == null) {
			return (float)-1;
		}
        return this.editor.getTextUI().getRootView(this.editor).getZoom();
	}
	
	//	zoom ratio is percentage, 1x -> 100, 50% -> 50
	public void setZoomPercent(int zoomPercent) {
			
		if (this.getController() == null) {
			return;
		}

		// Out-of-range values fall back to 100: 5 and 600 both become 100, while 10 and 500 are
		// kept.
		if ((zoomPercent < 10) || (zoomPercent > 500)) {
			zoomPercent = 100;
		}

		if (zoomPercent == -1) {
			return;
		}

		if (this.editor == null) {
			return;
		}

		//update Zoom combobox
		String zoomString;
		// Languages that write the percent sign first get "%150"; all others get "150%".
		if (LocaleUtil.getLanguage().equals(LocaleUtil.PERCENT_PREFIX_LANGUAGE)) {
			zoomString = "%" + String.valueOf(zoomPercent);
		} else {
			zoomString = String.valueOf(zoomPercent) + "%";
		}

		JComboBox[] comboboxes = this.getController().getZoomCombos();
		// Every zoom combo is updated without firing its action, so changing the combo does not
		// call back into this method.
		for (int i = 0; i < comboboxes.length; i++) {
			if (comboboxes[i] != null) {
				ActionGuard.setValueSilently(comboboxes[i], zoomString);
			}
		}

		// If the view is already at that zoom, for example 150 against a ratio of 1.5f, only the
		// combos are updated and nothing is laid out again.
		if (this.getZoomRatio() == zoomPercent / 100f) {
			return;
		}
		
		// The zooming flag and the first page offset are recorded before setZoom changes the
		// layout, so the deferred tasks can read the values from before the change.
		this.zooming = true;
		pageOffset = this.editor.getTextUI().getRootView(this.editor).getPageView(0).getOffset();
		
		this.editor.setZoom(zoomPercent / 100f);
		
		this.horizontalRuler.setZoomPercent(zoomPercent);
		this.verticalRuler.setZoomPercent(zoomPercent);

		this.refreshLater();
		// Stored in the document properties, which attach reads back for a saved document, and in
		// AutoCorrectSettings, which seeds the next untitled document.
		ElementUtil.setZoomPercent(this.getEditor().getDocument().getProperties(), zoomPercent);
		
		// remember zoom value
		AutoCorrectSettings.zoomPercent = zoomPercent;
	}

	private void updateLater() {
		// Runs LayoutUpdateTask later on the Swing event thread; the static runUpdateLater
		// accessor gives the tasks a way to trigger this.
		SwingUtilities.invokeLater(new LayoutUpdateTask(this));
	}
	
	/**
	 * get caret offset
	 */
	public int getCaretOffset() {
		if (this.editor == null) {
			return -1;
		}
		return this.editor.getCaretPosition();
	}

	/**
	 * set caret offset
	 * @param caretOffset
	 */
	public void setCaretOffset(int caretOffset) {
		if (this.editor == null) {
			return;
		}
		this.editor.setCaretPosition(caretOffset);
	}

	/**
	 * get document
	 */
	public Document2 getDocument() {
		// Does not check for a null editor, unlike getCaretOffset and setCaretOffset.
		return this.editor.getDocument();
	}

	/**
	 * set document
	 */
	public void setDocument(Document2 document) {
		// Moves the undo and modified listeners from the old document to the new one and clears
		// the undo history, so edits made to the old document cannot be undone against the new
		// one.
		Document2 old;
		if (this.editor != null) {
			old = this.editor.getDocument();
			if (old != null) {
				old.removeUndoListener(this.undoListener);
				((TrackedDocument) old).removeModifiedListener(this);
			}
		}

		this.editor.replaceDocument((XMLDocument) document);
		if (document != null) {
			document.addUndoListener(this.undoListener);
			((TrackedDocument) document).addModifiedListener(this);
		}
		this.clearHistory();
	}

	/** 
	 * create default file name 
	 */
	public String createDefaultFileName() {
		// Returns null without a controller. Otherwise it marks the panel untitled and appends the
		// next free number from the registered names, for example the prefix plus 3 when
		// XFUtil.nextNumber returns 3.
		if (this.getController() == null) {
			return null;
		}

		this.untitled = true;
		String prefix = Resources.getString("IDMS_NONAME");
		int counter = XFUtil.nextNumber(EditorRegistry.getNames());
		return (prefix + counter);
	}

	/**
	 * update title
	 * @param recovered
	 * @param readOnly
	 */
	public void updateTitle(boolean recovered, boolean readOnly) {
		// Keeps the read-only flag for isReadOnly and onDocumentModified. A recovered file shows
		// its base title followed by the recovered label; any other file shows its plain title.
		this.readOnly = readOnly;
		String filePath;
		filePath = this.properties.getPath();
		String title = null;
		if (recovered) {
			title = TitleUtil.getBaseTitle(filePath) + " " + Resources.getString("IDMS_AR_RECOVERED");
		} else {
			title = TitleUtil.getTitle(filePath);
		}
		this.getController().updateTitle(title);
		((Kong)this.getController()).setReadOnly(readOnly);
	}

	public boolean isReadOnly() {
		return this.readOnly;
	}

	// package private
	boolean isIgnoringLayout() {
		return this.ignoringLayout;
	}
	
	// package private
	void setIgnoringLayout(boolean ignoringLayout) {
		this.ignoringLayout = ignoringLayout;
	}

	public void refreshLater() {
		// Queues RulerRefreshTask on the event thread, so the rulers are positioned after the
		// pending layout has run.
		SwingUtilities.invokeLater(new RulerRefreshTask(this));
	}
	
	/**
	 * Sets the ruler origin from the paragraph position at the caret: a horizontal ruler
	 * (orientation 0) uses the paragraph's x, and a vertical ruler (orientation 1) uses its y.
	 */
	private void updateRulerPosition(Ruler ruler) {
		if (ruler == null){
			return;	
		}

		if (this.editor == null) {
			return;
		}

		int caretOffset = this.editor.getCaretPosition();
		RootView rootView = this.editor.getTextUI().getRootView(this.editor);

		// The instanceof test also turns away a null root view.
		if ((rootView instanceof RootView) == false) {
			return;
		}

		ParagraphPosition np = rootView.getParagraphPosition(caretOffset, caretOffset);
		if (np == null) {
			return;
		}

		// setup ruler properties
		if ((ruler.getRangeModel() != null) && (ruler.getRangeModel().getActiveIndex() > np.rangeIndex)) {
			ruler.setActiveIndex(np.rangeIndex);	// z-order fixed
		}

		int rulerStartX = 0;
		if (ruler.getOrientation() == 0) {
			rulerStartX = np.x;
			// The origin moves left by 24 ruler units converted to document units and divided by
			// the zoom, unless rulerAlignedToPage and scrollbarOverlay are both on. At zoom 0.5
			// the shift doubles, and the compound assignment cuts the float result down to an int.
			if(!AutoCorrectSettings.rulerAlignedToPage || !AutoCorrectSettings.scrollbarOverlay) {
				rulerStartX -= Ruler.toDocumentUnits(24) / this.getZoomRatio();
			}
		} else if (ruler.getOrientation() == 1) {
			rulerStartX = np.y;
		}
		ruler.setOrigin(rulerStartX);
		
		if(ruler.isVisible()) {
			ruler.repaint();
		}
	}

	/**
	 * Sets a page scroll to the viewport size minus 10, but never less than the unit increment;
	 * for example, an 800-pixel-wide viewport gives a horizontal block increment of 790.
	 */
	public void updateScrollIncrements() {
		if (this.textArea == null) {
			return;
		}

		if (this.horizontalScroll != null) {
			this.horizontalScroll.setBlockIncrement(Math.max(this.textArea
					.getWidth() - 10, this.horizontalScroll.getUnitIncrement()));
		}

		if (this.verticalScroll != null) {
			this.verticalScroll.setBlockIncrement(Math.max(this.textArea
					.getHeight() - 10, this.verticalScroll.getUnitIncrement()));
		}
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent ae) {

		// check object
		Object source = ae.getSource();
		if (source instanceof TabButton) {

			// change button mode
			this.tabButton.rotateTabType();
			// Each click moves the tab button to its next tab type, and the horizontal ruler takes
			// the same type for the tab stops it creates.
			this.horizontalRuler.setTabType(this.tabButton.getTabType());

		} else if (source instanceof JButton) {
			String sCommand = ae.getActionCommand();
			if (sCommand.equals("ViewNormal")) {
				this.setLayoutMode(10);
			} else if (sCommand.equals("ViewWeb")) {
				this.setLayoutMode(12);
			} else if (sCommand.equals("ViewPrintLayout")) {
				this.setLayoutMode(11);
			} else if (sCommand.equals("ViewLayout")) {
				this.setLayoutMode(10);
			} else if (sCommand.equals("FindPrevious")) {
				//go prev
				if ((this.verticalScroll != null) && (this.editor != null)) {
					PageLayoutView root = this.editor.getTextUI().getRootView(this.editor);
					// Finds the page holding the visible offset and moves back only while the
					// lower page number stays above zero; from page 3 it goes to page 2, and from
					// page 1 nothing happens.
					int page = root.getPageNumber(this.editor.getVisibleOffset());
					if (--page > 0) {
						int startOffset = root.getPageStartOffset(page);
						this.editor.scrollToOffset(startOffset);
						// The scroll bar is then set from the vertical ruler's origin through
						// getScrollValue.
						this.verticalScroll.setValue(this.getScrollValue());
					}
				}
			} else if (sCommand.equals("FindNext")) {
				//go next
				if ((this.verticalScroll != null && this.editor != null)) {
					PageLayoutView root = this.editor.getTextUI().getRootView(this.editor);
					int page = root.getPageNumber(this.editor.getVisibleOffset());
					// Moves forward only up to getPageCount, so on the last page nothing happens.
					if (++page <= root.getPageCount()) {
						int startOffset = root.getPageStartOffset(page);
						this.editor.scrollToOffset(startOffset);
						this.verticalScroll.setValue(this.getScrollValue());
					}					
				}
			}
		}
	}

	/**
	 * get a slide bar's scroll value ( 1 = pixel ) by dividing zoom ratio
	 */
	private int getScrollValue() {
		// Converts the vertical ruler origin through UnitConverter with unit codes 5 to 0 and
		// multiplies it by the zoom ratio; with no vertical ruler the value is 0.
		if (this.verticalRuler != null) {
			return (int)(UnitConverter.convertValue((float)this.verticalRuler.getOrigin(), 5, 0) * this.getZoomRatio());
		}
		return 0;
	}

	/**
	 * focus gained implementation
	 */
	public final void focusGained(FocusEvent fe) {
	}

	/**
	 * focus lost implementation
	 */
	public final void focusLost(FocusEvent fe) {
	}

	/** 
	 * on left margin changed
	 */
	public void onLeftMarginChanged(RulerEvent event) {
		this.applyMargins(MARGIN_LEFT, event);
	}

	/**
	 * on right margin changed
	 */
	public void onRightMarginChanged(RulerEvent event) {
		this.applyMargins(MARGIN_RIGHT, event);
	}

	/**
	 * on first line indent changed
	 */
	public void onFirstLineChanged(RulerEvent event) {
		this.applyMargins(MARGIN_FIRST_LINE, event);
	}

	/** 
	 * on tab stop added
	 */
	public void onTabStopAdded(RulerEvent event) {
		this.applyTabStops(ACTION_ADD, event);
	}

	/**
	 * on tab stop moved
	 */
	public void onTabStopMoved(RulerEvent event) {
		this.applyTabStops(ACTION_CHANGE, event);
	}

	/**
	 * on tab stop removed
	 */
	public void onTabStopRemoved(RulerEvent event) {
		this.applyTabStops(ACTION_REMOVE, event);
	}

	/**
	 * on column drag
	 */
	public void onColumnDrag(RulerEvent event) {
		this.resizeColumn(event);
	}

	/**
	 * on column drag end
	 */
	public void onColumnDragEnd(RulerEvent event) {
		this.insertBreak(event);
	}

	public void setTabAlignment(RulerEvent event) {
		// The event value is used as the alignment for the current selection; TabAlignmentTask
		// then runs later on the event thread.
		int alignment = event.getValue();

		SelectionUtils.create(this.editor, false).setTabAlignment(alignment);
		
		SwingUtilities.invokeLater(new TabAlignmentTask(this));
	}

	/**
	 * Resizes a table cell column when the horizontal ruler is in cell mode, and a section column
	 * otherwise, using the event's width and offset.
	 */
	private void resizeColumn(RulerEvent event) {
		Object source = event.getSource();
		if (source == null) {
			return;
		}
	
		int widhth = event.getWidth();
		int position = event.getOffset();
		
		SelectionUtils util =SelectionUtils.create(this.editor, false);
		XMLDocument doc = this.editor.getDocument();
		try {
			// The edit is bracketed by beginEdit for the editor's section and an endEdit in
			// finally, so the edit is closed even when resizing or applying throws.
			doc.beginEdit(editor.getSectionIndex());
			if (this.horizontalRuler.isCellRuler()) {
				util.resizeCellColumn(widhth, position);
			}else {
				util.resizeSectionColumn(widhth, position);
			}
			// apply writes the change and update refreshes the selection helper; ColumnResizeTask
			// runs afterwards on the event thread.
			util.apply();			
			util.update();
		} finally {
			doc.endEdit();
		}
		SwingUtilities.invokeLater(new ColumnResizeTask(this));
	}
	
	/**
	 * Writes a TableWidth built from the event value as a section attribute, with length 0 at the
	 * selection start. A DocumentException is logged rather than thrown, and BreakInsertTask is
	 * queued either way.
	 */
	public void insertBreak(RulerEvent event) {
		Object source = event.getSource();
		if (source == null) {
			return;
		}

		XMLDocument doc = this.editor.getDocument();

		int startOffset = this.editor.getSelectionStart();
		int endOffset = this.editor.getSelectionEnd();
		
		int type = event.getValue();

		SelectionUtils util =SelectionUtils.create(this.editor, false);
		
		// create attribute map and apply it
		AttributeMap attrMap = new AttributeMap();
		ElementUtil.setTableWidth(attrMap, new TableWidth(type));
		try {
			doc.setSectionAttributes(startOffset, 0, attrMap, false);
		} catch (DocumentException e) {
			Logger.error(DebugCategory.WRITE, e.getMessage(), e);
		}
		
		SwingUtilities.invokeLater(new BreakInsertTask(this));
	}
	
	public void onRulerDragStart(RulerEvent event) {
	}
	
	public void onRulerDragEnd(RulerEvent event) {
	}
	
	public void onRulerShow(RulerEvent event) {
        updateMarker(event, true);
	}
	
	public void onRulerHide(RulerEvent event) {
        updateMarker(event, false);
        // After the marker is cleared, the horizontal ruler is repainted as well as the panel.
        horizontalRuler.repaint();
	}
	
	/**
	 * Turns the ruler position into a screen x and repaints; paint draws the dashed line for that
	 * x once and then resets markerX to -1.
	 */
	private void updateMarker(RulerEvent event, boolean visible) {
        if (visible) {
            int rulerValue = event.getPosition();
            markerX = Ruler.toScreenPosition(rulerValue);
        } else {
        	markerX = -1;
        }
        repaint();
	}
	
	/**
	 * Rebuilds the ruler models from a section's attributes. Mirrored margins choose the grid path
	 * (align 2), a centred layout sends a single range with align -2, and any other case builds
	 * one range per column with align 1. The vertical ruler always gets a single range between the
	 * top and bottom margins.
	 */
	public void updateRulerLayout(AttributeMap2 attrMap, boolean showMark, boolean left, boolean right, boolean line, int sectionIndex) {

		PageLayout pageSize = new PageLayout(attrMap);

		// update horizontal ruler
		int width = pageSize.getWidth();
		int height = pageSize.getHeight();

		int lMargin = pageSize.getMargins().left;
		int rMargin = pageSize.getMargins().right;
		int tMargin = pageSize.getMargins().top;
		int bMargin = pageSize.getMargins().bottom;

		// mirror margin and gutter
		boolean isMirror = ElementUtil.isMirrorMargins(attrMap);
		boolean isCentered = ElementUtil.isCenteredLayout(attrMap);
		boolean grid = false;
		int align;
		
		if (isMirror) {
			align =	2;
		} else if(isCentered) {
			align =	3;
		} else {
			align = 1;
		}
		
		if(this.horizontalRuler != null) {
			RulerRangeModel rangeModel = new RulerRangeModel();
			
			if (align == 1){
				// With evenly spaced columns, each gets (width - margins - gaps) / count. For
				// example, width 12240, margins 1440 each, 2 columns and gap 720 give 4320; the
				// first range starts at 1440, the last at 6480, with width 12240 - 1440 - 6480 =
				// 4320.
				int colCount = ElementUtil.getColumnCount(attrMap, AttributeKey.Option, AttributeValue.True);
				if(colCount == 1) {
					rangeModel.add(new RulerRange(lMargin, width - lMargin - rMargin));
				} else if (ElementUtil.getColumnWidths(attrMap, AttributeKey.Option, AttributeValue.True) == null) {
					int colSpace = ElementUtil.getColumnGap(attrMap, AttributeKey.Option, AttributeValue.True);
					int colWidth = (width - lMargin - rMargin - colSpace * (colCount - 1)) / colCount;
					int startX = lMargin;
					for(int i = 0; i < colCount - 1; i++) {
						rangeModel.add(new RulerRange(startX, colWidth));
						startX += colWidth + colSpace;
					}
					// The last column takes whatever is left up to the right margin, so any
					// remainder from the integer division ends up in that range.
					rangeModel.add(new RulerRange(startX, width - rMargin - startX));
				} else {
					// Explicit widths alternate column width and following gap, so entry i*2 is
					// column i and entry i*2+1 is the gap after it; the last column uses the final
					// array entry.
					int[] widths = ElementUtil.getColumnWidths(attrMap, AttributeKey.Option, AttributeValue.True);
					int startX = lMargin;
					for(int i = 0; i < colCount - 1; i++) {
						rangeModel.add(new RulerRange(startX, widths[i * 2]));
						startX += widths[i * 2] + widths[i * 2 + 1];
					}
					rangeModel.add(new RulerRange(startX, widths[widths.length - 1]));
				}
			} else if(align == 3) {
				rangeModel.add(new RulerRange(lMargin, width - lMargin - rMargin));
				// A centred layout is passed to setupRuler as align -2 rather than 3.
				align = -2;
			} else {
				align = 2;
				// The grid path reads its ranges, offset and mixed-range flag from GridInfo, and
				// the active column and cell geometry from the current selection.
				GridInfo gridInfo = new GridInfo(attrMap);

				// reduce unnecessary layout process and painting.
				this.horizontalRuler.setGridRanges(gridInfo.getRanges());
				this.horizontalRuler.setGridOffset(gridInfo.getOffset());
				this.horizontalRuler.setMixedRanges(gridInfo.hasMixedRanges());

				// checking whether selection have just one paragraph
				SelectionUtils util =SelectionUtils.create(this.editor, false);
				this.horizontalRuler.setActiveIndex(util.getActiveColumn());
				
				this.horizontalRuler.setCellLayout(util.getCellLayout());
				this.horizontalRuler.setCellPositions(util.getCellPositions());
				this.horizontalRuler.setCellMargins(util.getCellMargins());

				// disable move left and right margin.
				// if there is different range
				if (gridInfo.hasMixedRanges()) {
					showMark = false;
					left = false; 
					right = false; 
					line = false;
				}

				// The column ranges are built the same way as in the single-alignment branch
				// above.
				int colCount = ElementUtil.getColumnCount(attrMap, AttributeKey.Option, AttributeValue.True);
				if(colCount == 1) {
					rangeModel.add(new RulerRange(lMargin, width - lMargin - rMargin));
				} else if (ElementUtil.getColumnWidths(attrMap, AttributeKey.Option, AttributeValue.True) == null) {
					int colSpace = ElementUtil.getColumnGap(attrMap, AttributeKey.Option, AttributeValue.True);
					int colWidth = (width - lMargin - rMargin - colSpace * (colCount - 1)) / colCount;
					int startX = lMargin;
					for(int i = 0; i < colCount - 1; i++) {
						rangeModel.add(new RulerRange(startX, colWidth));
						startX += colWidth + colSpace;
					}
					rangeModel.add(new RulerRange(startX, width - rMargin - startX));
				} else {
					int[] widths = ElementUtil.getColumnWidths(attrMap, AttributeKey.Option, AttributeValue.True);
					int startX = lMargin;
					for(int i = 0; i < colCount - 1; i++) {
						rangeModel.add(new RulerRange(startX, widths[i * 2]));
						startX += widths[i * 2] + widths[i * 2 + 1];
					}
					rangeModel.add(new RulerRange(startX, widths[widths.length - 1]));
				}
				
				// The editor's document is laid out again at the next paint.
				EditContext context = this.getEditor();
				context.getTextUI().invalidate();
			}
			
			this.setupRuler(this.horizontalRuler, width, rangeModel, align);
			
			// The style sheet serves as the numbering definitions, so indents that come from a
			// numbering definition are resolved before the ruler shows them.
			NumberingDefinitions nd = (this.getDocument() != null) ? ((XMLDocument) this.getDocument()).getStyleSheet() : null;

			this.horizontalRuler.setLeftIndent(ElementUtil.getLeftIndent(attrMap, nd, AttributeKey.Option, AttributeValue.True));
			this.horizontalRuler.setRightIndent(ElementUtil.getRightIndent(attrMap, nd, AttributeKey.Option, AttributeValue.True));
			this.horizontalRuler.setFirstLineIndent(ElementUtil.getFirstLineIndent(attrMap, nd, AttributeKey.Option, AttributeValue.True));
			
			// Assumes the document is an XMLDocument; it has no null guard like the one on the
			// line above.
			this.horizontalRuler.setDefaultTabStop(ElementUtil.getDefaultTabStop(((XMLDocument) this.getDocument()).getProperties()));
			// The marks are drawn black when showMark is true and orange otherwise; each indent
			// handle is enabled or disabled by its own flag.
			this.horizontalRuler.setMarkColor(showMark ? Color.black : Color.orange);
			this.horizontalRuler.setLeftIndentState(left ? Ruler.ENABLED : Ruler.DISABLED);
			this.horizontalRuler.setRightIndentState(right ? Ruler.ENABLED : Ruler.DISABLED);
			this.horizontalRuler.setFirstLineState(line ? Ruler.ENABLED : Ruler.DISABLED);
		}

		// update vertical ruler
		if(this.verticalRuler != null) {
			RulerRangeModel rangeModel = new RulerRangeModel();
			rangeModel.add(new RulerRange(tMargin, height - tMargin - bMargin));
			
			this.setupRuler(this.verticalRuler, height, rangeModel, 0);
		}
		
		this.refreshLater();
	}

	/**
	 * @param attrMap
	 * @param showMark
	 * @param left
	 * @param right
	 * @param line
	 */
	public void updateRulers(AttributeMap2 attrMap, boolean showMark, boolean left, boolean right, boolean line) {
		// Uses the editor's current section index for the layout.
		int index = this.getEditor().getSectionIndex();
		this.updateRulerLayout(attrMap, showMark, left, right, line, index);
	}

	/** 
	 * adjustment value has been changed 
	 */
	public void adjustmentValueChanged(AdjustmentEvent adjustmentevent) {
		// Turns the new scroll value into pixels and hands it to the matching ruler as its scroll
		// offset. A hidden ruler keeps the offset but is not repainted.
		if (this.editor == null) {
			return;
		}

		if ((this.horizontalRuler == null) || (this.verticalRuler == null)) {
			return;
		}

		Adjustable scrollBar = adjustmentevent.getAdjustable();
		if (scrollBar == this.horizontalScroll) {
			this.horizontalRuler.setScrollOffset(this.toPixels(adjustmentevent.getValue()));
			if(this.horizontalRuler.isVisible()) {
				this.horizontalRuler.repaint();
			}
		} else if (scrollBar == this.verticalScroll) {
			this.verticalRuler.setScrollOffset(this.toPixels(adjustmentevent.getValue()));
			if(this.verticalRuler.isVisible()) {
				this.verticalRuler.repaint();
			}
		}
	}

	/**
	 * apply styles
	 * @param styles
	 */
	public void applyStyles(Object styles[]) {
		this.dispatchEditorAction(styles);
	}

	/**
	 * update styles
	 */
	public void updateStyles(Object styles[]) {
		this.dispatchEditorAction(styles);
	}

	/**
	 * applyStyles and updateStyles both end here, and the styles are passed to the controller's
	 * ControlFactory to set up its controls.
	 */
	private void dispatchEditorAction(Object styles[]) {
		ActionContext controller = (ActionContext) this.getEditorFrame().getFrame();
		if (controller == null) {
			return;
		}

		ControlFactory fmFactory = controller.getControlFactory();
		if (fmFactory == null) {
			return;
		}

		fmFactory.initializeControls(controller, styles);
	}

	/** 
	 * initialize components after the editor is initialized 
	 */
	private void initComponents(EditContext baseEditor) {

		// The order matters: the scroll bars and rulers must exist before switchEditor attaches
		// the editor, and textArea is created after it because it takes the attached editor.
		baseEditor.setOpaque(false);

		// create components
		this.tabButton = new TabButton();
		// Rotated once right away, so the button starts on its first tab type instead of its
		// initial state.
		this.tabButton.rotateTabType();
		this.tabButton.setPreferredSize(new Dimension(24,24)); 
		this.tabButton.addActionListener(this);
	
		// create scroll bars
		this.horizontalScroll = new JScrollBar(JScrollBar.HORIZONTAL);
		this.horizontalScroll.addAdjustmentListener(this);

		this.verticalScroll = new JScrollBar(JScrollBar.VERTICAL);
		this.verticalScroll.addAdjustmentListener(this);
		// Listens to the vertical scroll bar's model as well as its adjustment events.
		this.verticalScroll.getModel().addChangeListener(
				new VerticalScrollListener(this));

		this.horizontalScroll.setVisible(this.getController().getSettings().showHorizontalScroll);
		this.verticalScroll.setVisible(this.getController().getSettings().showVerticalScroll);
		
		//create ruler
		this.horizontalRuler = new Ruler(0, 0, baseEditor, this);
		this.horizontalRuler.setPreferredSize(new Dimension(24,24)); 
		this.horizontalRuler.addRulerListener(this);
		
		this.verticalRuler = new Ruler(1, 0, baseEditor, this);
		this.verticalRuler.setPreferredSize(new Dimension(24,24));	
		this.verticalRuler.addRulerListener(this);

		// attach editor
		this.switchEditor(baseEditor);

		// create main panel
		JPanel mainPanel = new JPanel();
		mainPanel.setOpaque(true);
		mainPanel.setLayout(new EditPanelLayout());

		// create components
		this.textArea = new EditorViewport(this.horizontalScroll, this.verticalScroll, this.editor);
		this.printLayoutButton = createImageButton("ViewPrintLayout");
		this.dividerBox = new DividerBox();
		this.dividerBox.setVisible(false);
		
		// add components to other components
		mainPanel.add(this.dividerBox, "DividerBox");
		mainPanel.add(this.textArea, "TextArea");
		mainPanel.add(this.horizontalRuler, "HorizontalRuler");
		mainPanel.add(this.verticalRuler, "VerticalRuler");
		mainPanel.add(this.tabButton, "TabButton");
		mainPanel.add(this.horizontalScroll, "HorizontalScroll");
		mainPanel.add(this.verticalScroll, "VerticalScroll");
		mainPanel.add(this.printLayoutButton, "HorizontalButtons");
		mainPanel.setBorder(BorderFactory.createLoweredBevelBorder());

		this.setLayout(new BorderLayout());
		this.add(mainPanel);
	} 

	/**
	 * Loads /com/tf/write/images/<mode>.gif and sets the button's name and action command to mode,
	 * so actionPerformed can tell the button apart by its command; 17 matches BUTTON_SIZE.
	 */
	private JButton createImageButton(String mode) {

		String ALL_IMAGES_DIR_NAME = "/com/tf/write/images/";
		String iconName = ALL_IMAGES_DIR_NAME + mode + ".gif";
		JButton result = new JButton(IconLoader.getIcon(iconName, WritePanel.class));
		result.setName(mode);
		result.setPreferredSize(new Dimension(17, 17));
		result.setActionCommand(mode);
		result.addActionListener(this);
		return result;
	}

	/** 
	 * check whether specify component is shown
	 */
	private boolean isShown(Component component) {
		if ((component != null) && component.isVisible() == true) {
			return true;
		}
		return false;
	}

	/** 
	 * convert dot to pixel 
	 */
	private int toPixels(int px) {
		// Converts with UnitConverter.convertToPixels using unit code 0.
		return UnitConverter.convertToPixels(0, px);
	}

	/** 
	 * setup ruler 
	 */
	private void setupRuler(Ruler ruler, int width, RulerRangeModel rangeModel, int align) {
		// Applies the metric setting, the length and the range model, then repositions the ruler
		// at the caret paragraph, so a freshly set model is aligned right away.
		boolean isMetric = AutoCorrectSettings.metricRuler;
		ruler.setMetric(isMetric);
		ruler.setLength(width);
		ruler.setRangeModel(rangeModel, align);
		this.updateRulerPosition(ruler);
	}

	/**
	 * Apply tab stops
	 * @param action
	 * @param event
	 */
	private void applyTabStops(int action, RulerEvent event) {

		// check if model is existing
		Object source = event.getSource();
		if (source == null) {
			return;
		}	
		
		// create a tab stop from source
		TabStop tabStop = (TabStop)source;

		// delete old tab stops, and insert new tab stops
		XMLDocument doc = this.editor.getDocument();
		int startOffset = this.editor.getSelectionStart();
		int endOffset = this.editor.getSelectionEnd();

		// iterate elements 
		Element rootElement = null;
		AttributeMap2 attrMap = null;

		do {
			rootElement = doc.getParagraphElement(startOffset);
			attrMap = rootElement.getAttributes();
			AttributeMap newAttrMap = new AttributeMap();
			boolean b = false;
			TabStopRange newRange = null;

			// An add appends the stop to a copy of the paragraph's tab stops, or to a new range
			// when the paragraph has none.
			if (action == ACTION_ADD) {
				TabStopRange old = ElementUtil.getTabStops(attrMap, AttributeKey.Option, AttributeValue.True);
				if (old == null) {
					newRange = new TabStopRange();
				} else {
					newRange = old.copy();
				}
				newRange.add(tabStop);
				b = true;

			} else if (action == ACTION_CHANGE) {
				// A type-0 move replaces the stop found at the event position. If no stop is found
				// there, b stays false and the paragraph is not written.
				if (tabStop.getType() == 0) {
					newRange = ElementUtil.getTabStops(attrMap, AttributeKey.Option, AttributeValue.True);
					if(newRange != null) {
					    newRange = newRange.copy();
					}					
					if (newRange != null) {
						int index = newRange.indexOf(event.getPosition());
						if (index != -1) {
							newRange.set(index, tabStop);
							b = true;
						}
					}
				} else { // indent
					TabStopRange old = ElementUtil.getTabStops(attrMap, AttributeKey.Option, AttributeValue.True);
					if (old != null) {
						old = old.copy();
					}

					if (old == null) {
						newRange = new TabStopRange();
					} else {
						newRange = old.copy();
					}

					TabStop newTab = new TabStop();
					newTab.setPosition(event.getPosition());
					newTab.setAlignment(6);
					newTab.setType(0);
					newRange.add(newTab);

					newTab = tabStop.copy();
					if (newTab.getAlignment() == 5) {
						newTab.setAlignment(0);
					}
					newTab.setType(0);
					newRange.add(newTab);
					b = true;
				}
			} else if (action == ACTION_REMOVE) {
				// A type-0 remove deletes the stop found at the event position. A stop of another
				// type instead adds a stop with alignment 6 at the stop's own position.
				if (tabStop.getType() == 0) {
					TabStopRange old = ElementUtil.getTabStops(attrMap, AttributeKey.Option, AttributeValue.True);
					newRange = (old != null) ? old.copy() : null;
					if (newRange != null) {
						int index = newRange.indexOf(event.getPosition());
						if (index != -1) {
							newRange.remove(index);
							b = true;
						}
					}
				} else {
					TabStopRange old = (ElementUtil.getTabStops(attrMap, AttributeKey.Option, AttributeValue.True) != null)
							? ElementUtil.getTabStops(attrMap, AttributeKey.Option, AttributeValue.True).copy() : null;
					if (old == null) {
						newRange = new TabStopRange();
					} else {
						newRange = old.copy();
					}
					TabStop newTab = new TabStop();
					newTab.setPosition(tabStop.getPosition());
					newTab.setAlignment(6);
					newTab.setType(0);
					newRange.add(newTab);
					b = true;
				}
			}
			
			// Only the new tab-stop map is written, at the paragraph start with length 1 and
			// replace false. A DocumentException is logged, and the loop moves on to the next
			// paragraph.
			if (b) {
				ElementUtil.setTabStops(newAttrMap, newRange);
				try {
					doc.setParagraphAttributes(rootElement.getStartOffset(), 1, newAttrMap, false);
				} catch (DocumentException e) {
					Logger.error(DebugCategory.WRITE, e.getMessage(), e);
				}
			}
			// move to the next block element
			if (startOffset == rootElement.getEndOffset()) {
				startOffset++;
			} else {
				startOffset = rootElement.getEndOffset();
			}

		} while (startOffset < endOffset);
	}

	/**
	 * Expects an Integer event source holding the new indent. When the editor reports selected
	 * ranges, each range goes to applyFormatting; otherwise the single selection is walked here in
	 * the same way.
	 */
	private void applyMargins(int margin, RulerEvent event) {
		// get margin value
		Object source = event.getSource();
		if (source == null) {
			return;
		}
		int value = ((Integer)source).intValue();

		XMLDocument doc = this.editor.getDocument();
		Range[] ranges = this.editor.getSelectedRanges();

		int startOffset = 0;
		int endOffset = 0;
		NumberingDefinitions nd = (this.getDocument() != null) ? ((XMLDocument) this.getDocument()).getStyleSheet() : null;
		if (ranges != null && ranges.length > 0) {
			for (int range = 0; range < ranges.length; ++range) {
				this.applyFormatting(margin, value, ranges[range].getStart(), ranges[range].getEnd());
			}
		} else {
			startOffset = this.editor.getSelectionStart();
			endOffset = this.editor.getSelectionEnd();

			// iterate elements
			Element rootElement = null;
			AttributeMap2 attrMap = null;
		
			do {
				rootElement = doc.getParagraphElement(startOffset);
				attrMap = rootElement.getAttributes();
				AttributeMap newAttr = new AttributeMap();
				boolean changedBlock = false;
				
				if (margin == MARGIN_LEFT) {
					// A paragraph is written only when its effective indent, resolved through the
					// style sheet, differs; for example, dragging the left indent to 720 skips
					// paragraphs already at 720.
					if(value != ElementUtil.getLeftIndent(attrMap, nd, AttributeKey.Option, AttributeValue.True)){
						ElementUtil.setLeftIndent(newAttr, value);
						changedBlock = true;
					}
				} else if (margin == MARGIN_RIGHT) {
					if(value != ElementUtil.getRightIndent(attrMap, nd, AttributeKey.Option, AttributeValue.True)){
						ElementUtil.setRightIndent(newAttr, value);
						changedBlock = true;
					}
				} else if (margin == MARGIN_FIRST_LINE) { // first line
					if(value != ElementUtil.getFirstLineIndent(attrMap, nd, AttributeKey.Option, AttributeValue.True)){
						ElementUtil.setFirstLineIndent(newAttr, value);
						changedBlock = true;
					}
				}
				
				if(changedBlock){
					// and apply new attribute map
					try {
						doc.setParagraphAttributes(rootElement.getStartOffset(), 1, newAttr, false);
					} catch (DocumentException e) {
						Logger.error(DebugCategory.WRITE, e.getMessage(), e);
					}
				}
				// move to the next block element
				if (startOffset == rootElement.getEndOffset()) {
					startOffset++;
				} else {
					startOffset = rootElement.getEndOffset();
				}
			} while (startOffset < endOffset);
		}
	}

	/**
	 * Walks the paragraphs of one selected range and writes the chosen indent only where it
	 * changes, stepping from paragraph to paragraph as applyTabStops does.
	 */
	private void applyFormatting(int margin, int value, int startOffset, int endOffset) {

		XMLDocument doc = this.editor.getDocument();

		// iterate elements 
		Element rootElement = null;
		AttributeMap2 attrMap = null;

		NumberingDefinitions nd = (this.getDocument() != null) ? ((XMLDocument) this.getDocument()).getStyleSheet() : null;
		do {
			rootElement = doc.getParagraphElement(startOffset);
			attrMap = rootElement.getAttributes();
			AttributeMap newAttr = new AttributeMap();
			boolean changedBlock = false;
			
			if (margin == MARGIN_LEFT) {
				if(value != ElementUtil.getLeftIndent(attrMap, nd, AttributeKey.Option, AttributeValue.True)){
					ElementUtil.setLeftIndent(newAttr, value);
					changedBlock = true;
				}
			} else if (margin == MARGIN_RIGHT) {
				if(value != ElementUtil.getRightIndent(attrMap, nd, AttributeKey.Option, AttributeValue.True)){
					ElementUtil.setRightIndent(newAttr, value);
					changedBlock = true;
				}
			} else if (margin == MARGIN_FIRST_LINE) { // first line
				if(value != ElementUtil.getFirstLineIndent(attrMap, nd, AttributeKey.Option, AttributeValue.True)){
					ElementUtil.setFirstLineIndent(newAttr, value);
					changedBlock = true;
				}
			}
			
			if(changedBlock){
				// and apply new attribute map
				try {
					doc.setParagraphAttributes(rootElement.getStartOffset(), 1, newAttr, false);
				} catch (DocumentException e) {
					Logger.error(DebugCategory.WRITE, e.getMessage(), e);
				}
			}
			// move to the next block element
			if (startOffset == rootElement.getEndOffset()) {
				startOffset++;
			} else {
				startOffset = rootElement.getEndOffset();
			}
		} while (startOffset < endOffset);
	}

	// when the editor's document is replaced, move the undo listener to the new document
	public void propertyChange(PropertyChangeEvent p1) {

		// For the "document" property, the undo history is cleared and the undo listener is moved
		// from the old document to the new one.
		String name = p1.getPropertyName();
		if (name.equals("document")) {
			Document2 od = (Document2) p1.getOldValue();
			Document2 nd = (Document2) p1.getNewValue();
			this.clearHistory();
			od.removeUndoListener(this.undoListener);
			nd.addUndoListener(this.undoListener);
		}

	}

	public void setSectionIndex(int sectionIndex) {
		this.sectionIndex = sectionIndex;
	}

	public int getSectionIndex() {
		return sectionIndex;
	}

	public void undo() {
		// A CannotUndoException is ignored, and the undo-state refresh is queued whether or not
		// the undo succeeded.
		try {
			this.undoManager.undo();
			this.editor.moveCaretPosition(this.editor.getCaretPosition()); // the input attributes follow the restored text
			((UndoEditListener)this.undoListener).refresh();
		} catch (CannotUndoException e) {
		}

		this.scheduleUndoRefresh();
	}

	public void redo() {
		// A CannotRedoException is ignored in the same way, and the refresh is still queued.
		try {
			this.undoManager.redo();
			this.editor.moveCaretPosition(this.editor.getCaretPosition()); // the input attributes follow the restored text
			((UndoEditListener)this.undoListener).refresh();
		} catch (CannotRedoException e) {
		}

		this.scheduleUndoRefresh();
	}

	public boolean canUndo() {
		if (this.undoManager == null) {
			return false;
		}
		return this.undoManager.canUndo();
	}

	public boolean canRedo() {
		if (this.undoManager == null) {
			return false;
		}
		return this.undoManager.canRedo();
	}

	/**
	 * Resets the undo manager and queues a state refresh; after detach the manager is null and
	 * nothing happens.
	 */
	public void clearHistory() {
		if (this.undoManager != null) {
			this.undoManager.reset();
			this.scheduleUndoRefresh();
		}
	}

	private void scheduleUndoRefresh() {
		// UndoStateTask gets this panel twice, as the panel and as the text editor whose undo
		// state it refreshes on the event thread.
		SwingUtilities.invokeLater(new UndoStateTask(this, this));
	}

	public boolean hasFileName() {
		return this.fileName != null;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public Ruler getHorizontalRuler() {
		return horizontalRuler;
	}

	public Ruler getVerticalRuler() {
		return verticalRuler;
	}

	// accessors for the helper tasks of this package

	static EditContext editorOf(WritePanel panel) {
		// These static accessors let the deferred tasks in this package read and change the
		// panel's private fields without making the fields public.
		return panel.editor;
	}

	static int pageOffsetOf(WritePanel panel) {
		return panel.pageOffset;
	}

	/**
	 * Stores the flag and returns the value it was given.
	 */
	static boolean setZooming(WritePanel panel, boolean zooming) {
		panel.zooming = zooming;
		return zooming;
	}

	static Ruler horizontalRulerOf(WritePanel panel) {
		return panel.horizontalRuler;
	}

	static void updateRulerPositionOf(WritePanel panel, Ruler ruler) {
		panel.updateRulerPosition(ruler);
	}

	static Ruler verticalRulerOf(WritePanel panel) {
		return panel.verticalRuler;
	}

	static boolean isZooming(WritePanel panel) {
		return panel.zooming;
	}

	static void runUpdateLater(WritePanel panel) {
		panel.updateLater();
	}

	static WriteUndoManager undoManagerOf(WritePanel panel) {
		return panel.undoManager;
	}

	static void runScheduleUndoRefresh(WritePanel panel) {
		panel.scheduleUndoRefresh();
	}

	/**
	 * Starts at -1 and is only stored and returned by this class.
	 */
	private int savedPrintMode = -1;

	public int getSavedPrintMode() {
		return savedPrintMode;
	}

	public void setSavedPrintMode(int mode) {
		savedPrintMode = mode;
	}
}
