/*
 * Runs a spelling check over the current editor. checkSpelling creates an invoker bound to the
 * action context and starts it at once. runSpellCheck builds a WriteWordIterator over the current
 * edit context, registers the SpellerManager singleton as its popup and passes both to
 * checkDocument. Any Throwable is logged, not passed on.
 */
package com.tf.write.editor.action;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.write.ActionContext;
import com.tf.xcom.install.SpellerInstallable;
import com.tf.xcom.nspeller.SpellerManager;

import java.awt.Component;

public class SpellCheckInvoker implements SpellerInstallable {

    /**
     * Must also be a Component, because runSpellCheck casts it to one as the parent of the check.
     */
    private ActionContext host;
    
    /**
     * Private, so every instance comes from checkSpelling.
     */
    private SpellCheckInvoker(ActionContext host) {
        this.host = host;
    }

    public static void checkSpelling(ActionContext host) {
        SpellCheckInvoker invoker = new SpellCheckInvoker(host);
        invoker.runSpellCheck();
    }

    public void runSpellCheck() {
        try {
            SpellerManager sm = SpellerManager.getInstance();
            WriteWordIterator wordIterator = new WriteWordIterator(host.getDocumentPane().getCurrentEditor().getEditor());
            // The iterator gets the manager as its popup before checkDocument starts going through
            // the words.
            wordIterator.setPopup(sm);
            sm.checkDocument((Component)host, wordIterator, false);
        } catch (Throwable t) {
            Logger.error(DebugCategory.WRITE, t.getMessage(), t);
        }
    }

}
