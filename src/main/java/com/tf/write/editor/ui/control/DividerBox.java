package com.tf.write.editor.ui.control;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.write.event.DividerEvent;
import com.tf.write.event.DividerListener;

/**
 * The divider box that is dragged to move a splitter and notifies its
 * listeners.
 */
public class DividerBox
        extends JPanel
        implements MouseListener, MouseMotionListener {
    // ========================================================================
    // public constant
    // ========================================================================
    /**
     * The divider box is horizontal one.
     */
    public static final int ORIENTATION_HORIZONTAL = 0;
    /**
     * The divider box is vertical one.
     */
    public static final int ORIENTATION_VERTICAL = 1;
    /**
     * The divider size.
     */
    public static final int DIVIDER_SIZE = 5;
    // ========================================================================
    // private constant
    // ========================================================================
    // EVENT_PRESSED 0 - 
    private static final int EVENT_PRESSED = 0;
    // EVENT_DOUBLE_CLICK 1 - 
    private static final int EVENT_DOUBLE_CLICK = 1;
    // EVENT_DRAGGED 2 - 
    private static final int EVENT_DRAGGED = 2;
    // EVENT_RELEASED 3 - 
    private static final int EVENT_RELEASED = 3;
    // ========================================================================
    // private member variables
    // ========================================================================
    /**
     * The position.
     */
    private int position;
    /**
     * The orientation.
     */
    private int orientation;
    /**
     * The listeners.
     */
    private Vector listeners;
    // ========================================================================
    // Constructors
    // ========================================================================
    /**
     * Constructor - DividerBox
     * 
     */
    public DividerBox() {
        // Uses the horizontal orientation, so presses and drags record the mouse y coordinate.
        this(ORIENTATION_HORIZONTAL);
    }
    /**
     * Stop to show the split bar.
     */
    @Override
    public void setVisible(boolean visible) {
        // The argument is ignored, so every call leaves the box hidden, including calls that pass
        // true.
        super.setVisible(false);
    }
    /**
     * Constructor - DividerBox
     * 
     * @param orientation
     *            the orientation
     */
    public DividerBox(int orientation) {
        // Call the superclass constructor.
        super();
        // Initialize the listeners.
        this.listeners = new Vector();
        // Initialize.
        this.setName("WDividerBox");
        this.orientation = orientation;
        // The preferred size is DIVIDER_SIZE square (5 by 5 pixels). It is only a preference, and
        // the parent's layout may stretch it.
        this.setPreferredSize(new Dimension(DIVIDER_SIZE, DIVIDER_SIZE));
        this.setBorder(BorderFactory.createRaisedBevelBorder());
        // Add the mouse listener.
        this.addMouseListener(this);
        // The box listens to its own events. Both registrations are needed because drags arrive
        // only through the motion listener.
        this.addMouseMotionListener(this);
    }
    // ========================================================================
    // Accessor methods
    // ========================================================================
    /**
     * Get the orientation.
     * 
     * @return The orientation
     */
    public int getOrientation() {
        return this.orientation;
    }
    /**
     * Get the position.
     * 
     * @return The position
     */
    public int getPosition() {
        return this.position;
    }
    /**
     * Set the position.
     * 
     * @param position
     *            the position
     */
    public void setPosition(int position) {
        this.position = position;
    }
    /**
     * Add a new listener.
     * 
     * @param listener
     *            The listener
     */
    public void addListener(DividerListener listener) {
        // Vector.contains compares with equals, so a listener added twice is still notified only
        // once per event.
        if (!this.listeners.contains(listener)) {
            this.listeners.addElement(listener);
        }
    }
    /**
     * Remove the listener.
     * 
     * @param listener
     *            The listener
     */
    public void removeListener(DividerListener listener) {
        // Removing a listener that was never added has no effect.
        this.listeners.removeElement(listener);
    }
    // ========================================================================
    // Event methods
    // ========================================================================
    /**
     * This is called when the mouse event is "mouse clicked".
     * 
     * @param e
     *            The mouse event
     */
    public void mouseClicked(MouseEvent e) {
    }
    /**
     * Record the position. This is called when the mouse event is "mouse
     * pressed".
     * 
     * @param e
     *            The mouse event
     */
    public void mousePressed(MouseEvent e) {
        
        // A press with a click count above one fires only the double-click event. It leaves
        // position unchanged and sends no pressed event.
        if (e.getClickCount() > 1) {
            this.fireEvent(EVENT_DOUBLE_CLICK);
        } else {
            // Check the orientation.
            if (this.orientation == ORIENTATION_HORIZONTAL) {
                // The coordinate is relative to the box's own top-left corner, not the parent's.
                this.position = e.getY();
            } else {
                this.position = e.getX();
            }
            // Fire the event.
            this.fireEvent(EVENT_PRESSED);
        }
    }
    /**
     * Free the mouse. This is called when the mouse event is "mouse release".
     * 
     * @param e
     *            The mouse event
     */
    public void mouseReleased(MouseEvent e) {
        // Released is fired after every press, including the second press of a double click.
        this.fireEvent(EVENT_RELEASED);
    }
    /**
     * Change the cursor. This is called when the mouse event is "mouse
     * entered".
     * 
     * @param e
     *            The mouse event
     */
    public void mouseEntered(MouseEvent e) {
        Logger.debug(DebugCategory.WRITE, "mouseoverd!!! = " + e);
        
        // Check the orientation.
        
        if (orientation == ORIENTATION_HORIZONTAL) {
            // A horizontal divider moves up and down, so it shows the vertical resize cursor.
            setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
        } else {
            setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
        }
    }
    /**
     * Restore the default cursor. This is called when the mouse event is
     * "mouse exited".
     * 
     * @param e
     *            The mouse event
     */
    public void mouseExited(MouseEvent e) {
        Logger.debug(DebugCategory.WRITE, "mouse exited!!! = " + e);
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    /**
     * Move the divider box. This is called when the mouse event is "mouse
     * dragged".
     * 
     * @param e
     *            The mouse event
     */
    public void mouseDragged(MouseEvent e) {
        // Check the orientation.
        if (this.orientation == ORIENTATION_HORIZONTAL) {
            // Drag events keep coming to the box after the pointer leaves it, so position can be
            // negative or larger than the box.
            this.position = e.getY();
        } else {
            this.position = e.getX();
        }
        // Fire the event.
        this.fireEvent(EVENT_DRAGGED);
    }
    public void mouseMoved(MouseEvent e) {
    }
    // ========================================================================
    // private methods
    // ========================================================================
    /**
     * The whole of all firing events
     * 
     * @param event
     *            The event
     */
    private void fireEvent(int event) {
        // Create a new divider event.
        DividerEvent dividerEvent = new DividerEvent(this);
        // Check the event type.
        switch (event) {
            // Pressed
            case EVENT_PRESSED:
                // One DividerEvent is shared by all listeners in a pass, and they are called in
                // the order they were added. The size is re-read on each iteration, so a listener
                // added during dispatch is also called in the same pass. An unknown event code
                // notifies nobody.
                for (int index = 0; index < this.listeners.size(); index++) {
                    ((DividerListener) this.listeners.elementAt(index))
                            .dividerPressed(dividerEvent);
                }
                break;
            // Double click
            case EVENT_DOUBLE_CLICK:
                for (int index = 0; index < this.listeners.size(); index++) {
                    ((DividerListener) this.listeners.elementAt(index))
                            .dividerDoubleClicked(dividerEvent);
                }
                break;
            // Drag
            case EVENT_DRAGGED:
                for (int index = 0; index < this.listeners.size(); index++) {
                    ((DividerListener) this.listeners.elementAt(index))
                            .dividerDragged(dividerEvent);
                }
                break;
            // Released
            case EVENT_RELEASED:
                for (int index = 0; index < this.listeners.size(); index++) {
                    ((DividerListener) this.listeners.elementAt(index))
                            .dividerReleased(dividerEvent);
                }
                break;
        }
    }
}
