/*
 * Running this action only writes a debug log line under the write category; it changes no
 * document or setting.
 */
package com.tf.write.editor.action.reviewing;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

public class ReviewingShowBalloons extends EditorAction {
    private static final long serialVersionUID = -8934953450209382553L;

    @Override
    public void actionPerformed(ActionEvent e) {
        Logger.debug(DebugCategory.WRITE, "[ReviewingShowBalloons].actionPerformed() - empty body method");
    }
}
