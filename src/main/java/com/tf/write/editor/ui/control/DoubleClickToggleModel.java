package com.tf.write.editor.ui.control;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;

import javax.swing.JToggleButton;

/**
 * The button model that counts the double click event.
 * 
 */
public class DoubleClickToggleModel
        extends JToggleButton.ToggleButtonModel {
    /**
     * The time threshold in milliseconds.
     */
    private int doubleClickThreshold = 200;
    /**
     * The time in milliseconds of the last mouse release.
     */
    private long lastReleaseTime = -1;
    /**
     * DOUBLE_CLICK_COMMAND - The action command when it is the double click.
     */
    public static String DOUBLE_CLICK_COMMAND = "DoubleClickCommand";
    // ========================================================================
    // Contructors
    // ========================================================================
    /**
     * Constructor - DoubleClickToggleModel
     * 
     */
    public DoubleClickToggleModel() {
        super();
    }
    /**
     * Set the double click threshold.
     * 
     * @param doubleClickThreshold
     *            The double click threshold
     */
    public void setDoubleClickThreshold(int doubleClickThreshold) {
        // A threshold of 0 is allowed; with non-decreasing event times, no release then counts as
        // a double click.
        if (doubleClickThreshold < 0)
            throw new IllegalArgumentException("threshhold must be >= 0");
        this.doubleClickThreshold = doubleClickThreshold;
    }
    /**
     * Set the pressed state to the given value.
     * 
     * @param b
     *            The pressed state
     */
    @Override
    public void setPressed(boolean b) {
        // Repeated states and a disabled model are ignored, so no release time is recorded while
        // disabled.
        if ((isPressed() == b) || !isEnabled()) {
            return;
        }
        boolean check = false;
        if (!b) {
            long lastTime = lastReleaseTime;
            // Every release records its time, including the second of a pair. With threshold 200,
            // releases at 0, 150 and 300 make both the second and the third count as double
            // clicks.
            long currentTime = lastReleaseTime = EventQueue
                    .getMostRecentEventTime();
            check = lastTime != -1
                    && currentTime - lastTime < doubleClickThreshold;
        }
        // A double click does not toggle the selection
        if (!check && !b && isArmed()) {
            setSelected(!isSelected());
        }
        if (b) {
            // The pressed bit changes after the selection, and listeners are told once for both
            // changes.
            stateMask |= PRESSED;
        } else {
            stateMask &= ~PRESSED;
        }
        fireStateChanged();
        // The action fires only on an armed release. A double click uses DOUBLE_CLICK_COMMAND
        // instead of the usual command. Modifiers come from the current input or action event and
        // are 0 otherwise.
        if (!isPressed() && isArmed()) {
            int modifiers = 0;
            AWTEvent currentEvent = EventQueue.getCurrentEvent();
            if (currentEvent instanceof InputEvent) {
                modifiers = ((InputEvent) currentEvent).getModifiers();
            } else if (currentEvent instanceof ActionEvent) {
                modifiers = ((ActionEvent) currentEvent).getModifiers();
            }
            fireActionPerformed(new ActionEvent(this,
                    ActionEvent.ACTION_PERFORMED, (check) ? DOUBLE_CLICK_COMMAND
                            : getActionCommand(), EventQueue
                            .getMostRecentEventTime(), modifiers));
        }
    }
}
