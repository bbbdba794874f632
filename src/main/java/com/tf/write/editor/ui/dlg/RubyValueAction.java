/*
 * Ruby text entry that also carries an int value, supplied through the five-argument constructor;
 * the four-argument constructor leaves it at NO_VALUE.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.editor.action.ruby.RubyBaseAttributes;
import com.tf.write.editor.action.ruby.RubyProperties;
import com.tf.write.editor.action.ruby.RubyTextEntry;

public class RubyValueAction extends RubyTextEntry {

    /**
     * Marker for an entry built without a value, returned by getValue in that case.
     */
    public static final int NO_VALUE = -1;
    
    private int value;

    public RubyValueAction(String actionName, String actionLabel, RubyBaseAttributes rba, RubyProperties rubyAttrs) {
        super(actionName, actionLabel, rba, rubyAttrs);
        this.value = NO_VALUE;
    }
    
    public RubyValueAction(String actionName, String actionLabel, RubyBaseAttributes rba, RubyProperties rubyAttrs, int value) {
        super(actionName, actionLabel, rba, rubyAttrs);
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
