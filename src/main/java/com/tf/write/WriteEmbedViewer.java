/*
 * Shows a write document as a fixed-size, paginated page view that can be embedded in another
 * container, without an editor. setDocument stores the document, stamps its run direction from the
 * component orientation and builds a LanaView over its root element. setView installs that view in
 * the EmbedPageView, which then supplies the preferred size, the page count and all painting.
 * Scroll calls look up a named action in a static table shared by every viewer, while page
 * stepping turns page numbers into start offsets and scrolls there. A TrackedDocument is painted
 * under its read lock.
 */
package com.tf.write;

import com.tf.com.IEmbedViewer;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.common.i18n.LocaleUtil;
import com.tf.io.XFile;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.Document2;
import com.tf.write.model.DocumentEditor;
import com.tf.write.model.DocumentView;
import com.tf.write.model.EditorModel;
import com.tf.write.model.StoryType;
import com.tf.write.model.TrackedDocument;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.view5.LanaView;
import com.tf.write.resource.ApplicationResource;
import com.tf.write.resource.WriteActionResource;
import com.tf.write.resource.WriteDialogResource;
import com.tf.writefilter.WriteFilter;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.font.TextAttribute;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JViewport;

public class WriteEmbedViewer extends JPanel implements WriteViewContainer, PageScrollable, IEmbedViewer {
	private static final long serialVersionUID = -3413046578842699850L;

	private EditorModel model;

	private Document2 document;
	private EmbedPageView pageLayout = new EmbedPageView( this );
	/**
	 * Per-viewer value that starts at 1 until setScrollSize changes it; the static getScrollSize
	 * accessor reads it.
	 */
	private int scrollSize = 1;// default

	/**
	 * Holds whatever setCurrentPage last received; previousPage and nextPage pass it to
	 * getPageNumber and store back a page start offset.
	 */
	private int currentPage = 0;
	private int pageCount = 0;

	public WriteEmbedViewer() {
		try {
			// The resource sets initialize in order and the first failure throws, skipping the
			// rest; the catch only logs it, so construction still completes.
			if ( WriteActionResource.init() == false ) {
				throw new Exception("[WriteEmbedViewer] WriteActionResource resource initialization failed.");
			}
			if ( WriteDialogResource.init() == false ) {
				throw new Exception("[WriteEmbedViewer] WriteResource, WriteDialogResource initialization failed.");
			}
			if ( ApplicationResource.init() == false ) {
				throw new Exception("[WriteEmbedViewer] WriteResource, ApplicationResource initialization failed.");
			}
		}
		catch (Exception e) {
			Logger.warn(DebugCategory.WRITE, e.getMessage(), e);
		}

		// With a null layout no layout manager positions children; the panel's size comes from
		// getPreferredSize.
		setLayout( null );
	}

	public DocumentEditor getEditor() {
		return null;
	}

	/**
	 * Minimum, maximum and preferred sizes are all the page layout's span, so the panel has one
	 * fixed size at the current zoom.
	 */
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	public Dimension getMaximumSize() {
		return getPreferredSize();
	}

	public Dimension getPreferredSize() {
		// Float spans are truncated to int; axis 0 supplies the width and axis 1 the height.
		return new Dimension((int)pageLayout.getPreferredSpan(0), (int)pageLayout.getPreferredSpan(1));
	}

	/**
	 * @see java.awt.Component#paint(java.awt.Graphics)
	 */
	public void paint(Graphics g) {
        super.paint(g);
        
		// Nothing beyond the panel itself is painted until setView has given the layout a child
		// view.
		if ( pageLayout.getViewCount() > 0 && pageLayout.getView(0) != null ) {
			// The document is copied to a local so the same object that was locked is unlocked,
			// even if setDocument replaces the field meanwhile; the finally releases the lock even
			// if painting throws.
			final Document2 doc = document;
			boolean isTracked = doc instanceof TrackedDocument;
			
			if ( isTracked ) {
				((TrackedDocument)doc).readLock();
			}
			try {
				Rectangle clip = getContentBounds();
				pageLayout.paint( g, clip );
			}
			finally {
				if ( isTracked ) {
					((TrackedDocument)doc).readUnlock();
				}
			}
		}	
	}

	/**
	 * Returns the area inside the borders in the panel's own coordinates: a 200x100 panel with
	 * 5-pixel insets on every side gives (5,5,190,90). A zero or negative width or height gives
	 * null.
	 */
	protected Rectangle getContentBounds() {

		Rectangle bounds = getBounds();
		if (bounds.width > 0 && bounds.height > 0) {
			// Ignore the x, y.
			bounds.x = bounds.y = 0;

			// Subtract away any insets.
			Insets insets = this.getInsets();
			bounds.x += insets.left;
			bounds.y += insets.top;
			bounds.width -= insets.left + insets.right;
			bounds.height -= insets.top + insets.bottom;
		}
		else {
			bounds = null;
		}

		return bounds;
	}

	public DocumentView getView() {
		return pageLayout;
	}

	public StoryType getMode() {
		return StoryType.PAGE;
	}

	public int getViewCount() {
		return 1;
	}
	// Pagination
	private void setCurrentPage(int pageIndex) {
		// The value is stored as given, and the rectangle the layout reports for it is passed to
		// scrollRectToVisible so an enclosing viewport can move there.
		currentPage = pageIndex;
		scrollRectToVisible( pageLayout.getPageTopRect( pageIndex ) );
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getLastPage() {
		return pageCount;
	}

	private EditorModel createModel() {
		return new ActionRegistry( true );
	}

	/**
	 * Fetches the model associated with the editor
	 *
	 * @return the model
	 */
	public EditorModel getModel() {
		if (model == null) {
			model = createModel();
		}
		return model;
	}

    /**
     * document must be non-null and an XMLDocument, or putProperty or the cast below throws. The
     * old document stays read-locked while the field changes and listeners are notified, and the
     * lock is released before the new view is built.
     */
    public void setDocument(Document2 document) {
    	Document2 old = null;
        
        try {
            old = this.document;

        	if ( old instanceof TrackedDocument ) {
    			((TrackedDocument)old).readLock();
    		}

            this.document = document;

            // Left-to-right components store RUN_DIRECTION_LTR on the document; any other
            // orientation stores RUN_DIRECTION_RTL.
            Boolean textDir;
            if(getComponentOrientation().isLeftToRight()) {
                textDir = TextAttribute.RUN_DIRECTION_LTR;
            } else {
                textDir = TextAttribute.RUN_DIRECTION_RTL;
            }
            document.putProperty(TextAttribute.RUN_DIRECTION, textDir);
            firePropertyChange("document", old, document);
        }
        finally {
        	if ( old instanceof TrackedDocument ) {
    			((TrackedDocument)old).readUnlock();
    		}
        }

        // A fresh LanaView over the new root element replaces the layout's view and refreshes the
        // page count.
        setView(new LanaView(((XMLDocument) this.document).getRootElement()));
    }

	public Document2 getDocument() {
		return document;
	}

	public String getLanguage() {
		return LocaleUtil.getLanguage();
	}

	public void setFilter(WriteFilter filter) {

	}

	public void setPageIndex(int pageIndex) {

	}

	private final void setView(DocumentView newView) {
		pageLayout.setView( newView );
		// The page count is read right after setView so it matches the new view; revalidate and
		// repaint then pick up the new preferred size.
		pageCount = pageLayout.getPageCount();
		this.revalidate();
		this.repaint();
    }

	public void setZoom(float zoom) {
		pageLayout.setZoom( zoom);
	}

	public void setZoomFactor(double zoomFactor) {
		// A zero factor is treated as 100%, so setZoomFactor(0) zooms to 1.0; other values,
		// negative ones included, pass through as floats.
		if (zoomFactor == 0) {
			zoomFactor = 1.0;
		}
		pageLayout.setZoom( (float)zoomFactor);
	}

	public Dimension getLayoutSize() {
		return this.getPreferredSize();
	}

	/**
	 * One unit is a tenth of the visible extent: a 640-pixel-wide view scrolls 64 pixels
	 * horizontally. Direction is ignored, and any other orientation throws
	 * IllegalArgumentException.
	 */
	public int getScrollUnit(Rectangle visibleRect, int orientation, int direction) {
		switch (orientation) {
		case javax.swing.SwingConstants.HORIZONTAL:
			return visibleRect.width / 10;
		case javax.swing.SwingConstants.VERTICAL:
			return visibleRect.height / 10;
		default:
			throw new IllegalArgumentException("Invalid orientation: " + orientation);
		}
	}

	public int getViewportExtent(Rectangle visibleRect, int orientation, int direction) {
		switch (orientation) {
		case javax.swing.SwingConstants.HORIZONTAL:
			return visibleRect.width;
		case javax.swing.SwingConstants.VERTICAL:
			return visibleRect.height;
		default:
			throw new IllegalArgumentException("Invalid orientation: " + orientation);
		}
	}

	/**
	 * Minimum and maximum both equal the preferred size, so this is true when the viewport is at
	 * least as wide as the page layout; outside a JViewport it is false.
	 */
	public boolean fitsWidth() {
		if (this.getParent() instanceof JViewport) {
			int viewportWidth = ((JViewport) getParent()).getWidth();
			Dimension min = getMinimumSize();
			if (viewportWidth >= min.width) {
				return true;
			}
			Dimension max = getMaximumSize();
			return (viewportWidth >= min.width && viewportWidth <= max.width);
		}
		return false;
	}

	/**
	 * With minimum and maximum equal, this holds only when the viewport height equals the
	 * preferred height exactly; outside a JViewport it is false.
	 */
	public boolean fitsHeight() {
		if (this.getParent() instanceof JViewport) {
			int viewportWidth = ((JViewport) getParent()).getHeight();
			Dimension min = getMinimumSize();
			Dimension max = getMaximumSize();
			return (viewportWidth >= min.height && viewportWidth <= max.height);
		}
		return false;
	}

	public void init() {

	}

	public void open(String fullPathName) {
		// A null path skips loading but still revalidates and repaints; otherwise the file's
		// length and path go to DocumentLoader together with this viewer.
		if (fullPathName != null) {
			XFile file = new XFile(fullPathName);

			DocumentLoader.load(this, file, file.length(), fullPathName, null);
		}

		this.revalidate();
		this.repaint();
	}

	public void close() {
	}

	public void exit() {

	}

	public void setMarginsVisible(boolean visible) {
	}

	public void setScrollSize(int scrollSize) {
		this.scrollSize = scrollSize;
	}

	public void scrollLeft() {
		runAction( "scroll-left" );
	}

	public void scrollRight() {
		runAction( "scroll-right" );
	}

	public void lineUp() {
		runAction( "line-up" );
	}

	public void lineDown() {
		runAction( "line-down" );
	}

	public void scrollPageLeft() {
		runAction( "page-left" );
	}

	public void scrollPageRight() {
		runAction( "page-right" );
	}

	public void pageUp() {
		runAction( "page-up" );
	}

	public void pageDown() {
		runAction( "page-down" );
	}

	public void previousPage() {		
		// Maps the stored position to a page number and steps back one; the scroll to that page's
		// start offset happens only when the result is above zero.
		int pgIndex = pageLayout.getPageNumber( getCurrentPage() );
		pgIndex -= 1;
		if ( pgIndex > 0 ) {
			setCurrentPage( pageLayout.getPageStartOffset( pgIndex ) );
		}
	}

	public void nextPage() {
		// Steps forward one page and scrolls to its start offset, as long as the new number does
		// not exceed the layout's page count.
		int pgIndex = pageLayout.getPageNumber( getCurrentPage() );
    	pgIndex += 1;
    	if ( pgIndex <= pageLayout.getPageCount() ) {
    		setCurrentPage( pageLayout.getPageStartOffset( pgIndex ) );
    	}
	}
	
	
	private void runAction(String name) {
		// Fires the first action whose NAME equals name, with this viewer as source and the latest
		// event time; an unknown name does nothing.
		for (int i = 0; i < actions.length; i++) {
			if ( actions[i].getValue( Action.NAME ).equals( name ) ) {
				Action action = actions[i];
				action.actionPerformed( new ActionEvent( this,
						ActionEvent.ACTION_FIRST,
						(String)action.getValue( Action.NAME ),
						EventQueue.getMostRecentEventTime(),
						0 ) );
				break;
			}
		}	
	}

	static int getScrollSize(WriteEmbedViewer viewer) {
		return viewer.scrollSize;
	}

    /**
     * One table serves every viewer, so each action receives the calling viewer as the event
     * source; the names must match the strings passed to runAction.
     */
    private static final Action[] actions =
    { 
    	new PageScrollAction( "page-up", -1 ),
    	new PageScrollAction( "page-down", 1 ),
    	new HorizontalPageAction( "page-left", true ),
    	new HorizontalPageAction( "page-right", false ),
    	new LineScrollAction( "line-up", 1 ),
    	new LineScrollAction( "line-down", 5 ),
    	new LineScrollAction( "scroll-left", 7 ),
    	new LineScrollAction( "scroll-right", 3 )
    };

}
