/*
 * Opens the modal symbol dialog and inserts each chosen character at the caret, replacing the
 * current selection. While the dialog is shown, a focus listener does two things: when the dialog
 * gains focus it enables the caret and puts the document controller in state 0, and when the
 * dialog loses focus it restores the controller's earlier state. A symbol listener does the
 * insertion. Both listeners are attached before show and detached after show returns, because show
 * blocks while the dialog is modal. A character from a symbol font is stored as a symbol run; a
 * character from any other font is inserted with that font set in every script slot.
 */
package com.tf.write.editor.action;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.common.event.SymbolEvent;
import com.tf.common.event.SymbolListener;
import com.tf.common.font.FontFactory;
import com.tf.common.i18n.ScriptUtil;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.WriteEditor;
import com.tf.write.model.AttributeMap2;
import com.tf.write.model.DocumentController;
import com.tf.write.model.DocumentController2;
import com.tf.write.model.DocumentException;
import com.tf.write.model.Document2;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.EditContext;
import com.tf.write.model.InputAttributes;
import com.tf.write.model.SymbolValue;
import com.tf.write.viewer.ui.dlg.SymbolDialog;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

public class InsertSymbol extends EditorAction {

    /**
     * Set on each run to the current editor and passed to the dialog; between runs it keeps the
     * last editor used.
     */
    EditContext caret;

    @Override
    public void actionPerformed(ActionEvent ae) {
        if(!isEnabledState(getActionState(getActionContext(ae)))) {
            return;
        }

        ActionContext context = getActionContext(ae);
        if(context == null) {
            return;
        }

        caret = context.getDocumentPane().getCurrentEditor().getEditor();
        // The context is cast to WriteEditor to reach the window that owns the dialog. getInstance
        // may return null, and in that case the method does nothing.
        SymbolDialog dlg = SymbolDialog.getInstance(((WriteEditor) context).getKongWindow(), caret);
        if(dlg != null) {
            dlg.setModal(true);
            dlg.prepare();
            final EditContext editContext = context.getDocumentPane().getCurrentEditor().getEditor();
            final WindowFocusListener focusListener = new WindowFocusListener() {

                // Captured once, when the listener is built and before the dialog opens, so each
                // later loss of focus restores the controller state from before the dialog.
                int savedFocusFlag = ((DocumentController) editContext.getController())
                    .getState();

                public void windowGainedFocus(WindowEvent e) {
                    // While the dialog has focus, the caret stays enabled and the controller stays
                    // in state 0 as symbols are picked.
                    if(editContext != null) {
                        ((DocumentController) editContext.getController()).setCaretEnabled(true);
                        ((DocumentController) editContext.getController()).setState(0);
                    }
                }

                public void windowLostFocus(WindowEvent e) {
                    if(editContext != null) {
                        ((DocumentController) editContext.getController()).setState(savedFocusFlag);
                    }
                }
            };
            dlg.addWindowFocusListener(focusListener);

            SymbolListener listener = new  SymbolListener() {

                    public void symbolSelected(SymbolEvent e) {
                        if(editContext != null) {
                            InputAttributes aset;
                            AttributeMap2 oldAset;
                            Document2 doc = editContext.getDocument();

                            DocumentController2 docControl = (DocumentController2) editContext.getController();
                            aset = docControl.getInputAttributes();
                            // A copy of the input attributes is kept so that the settings made for
                            // this one character can be put back at the end of the handler.
                            oldAset = aset.copy();

                            int start = editContext.getSelectionStart();
                            int end = editContext.getSelectionEnd();

                            // Whether the chosen font is a symbol font decides how the character
                            // is stored.
                            boolean isSymbolFont = FontFactory.getFontInfo(e.getSelFont())
                                .isSymbolFont();
                            if(isSymbolFont) {
                                try {
                                    // Removing end - start characters first makes the symbol
                                    // replace the selection; with no selection the length is 0 and
                                    // nothing is removed.
                                    doc.remove(start, end - start);
                                    // Character kind 8, together with a SymbolValue holding the
                                    // font and the character, marks the inserted character as a
                                    // symbol.
                                    aset.addAttribute(ElementUtil.CHAR_KIND,
                                        new Integer(8));
                                    SymbolValue fv = new SymbolValue(
                                        e.getSelFont(), e.getSelChar());
                                    aset.addAttribute(ElementUtil.SYMBOL_CHAR, fv);
                                    doc.insertString(start, String.valueOf(e
                                            .getSelChar()), aset);
                                } catch (DocumentException ex) {
                                    Logger.error(
                                        DebugCategory.WRITE, ex
                                            .getMessage(), ex);
                                }
                            } else {
                                // Other fonts set every script font slot to the chosen font. The
                                // selection is removed first, so the character replaces
                                // it.
                                try {
                                    doc.remove(start, end - start);
                                    aset.addAttribute(ElementUtil.FONT_ASCII,
                                        e.getSelFont());
                                    aset.addAttribute(ElementUtil.FONT_H_ANSI,
                                        e.getSelFont());
                                    aset.addAttribute(ElementUtil.FONT_EAST_ASIA,
                                        e.getSelFont());
                                    aset.addAttribute(ElementUtil.FONT_CS,
                                        e.getSelFont());
                                    aset.addAttribute(ElementUtil.FONT_FALLBACK,
                                        e.getSelFont());

                                    // The script type of the character picks the font hint: script
                                    // 1 gives hint 1, script 5 gives hint 2, and any other script
                                    // gives hint 0.
                                    byte lang = ScriptUtil.getScriptType(e.getSelChar());

                                    if(lang == 1) {
                                        ElementUtil.setFontHint(aset, 1);
                                    } else if(lang == 5) {
                                        ElementUtil.setFontHint(aset, 2);
                                    } else {
                                        ElementUtil.setFontHint(aset, 0);
                                    }

                                    // The character goes in with the edited input attributes, so
                                    // it carries all five font slots and the hint.
                                    doc.insertString(start, String.valueOf(e
                                            .getSelChar()), aset);
                                } catch (DocumentException ex) {
                                    Logger.error(
                                        DebugCategory.WRITE, ex
                                            .getMessage(), ex);
                                }
                            }
                            // The edited attributes are merged back and then replaced by the saved
                            // copy, so the chosen font and symbol marking do not carry over to
                            // later typing.
                            docControl.getInputAttributes().addAttributes(
                                aset);
                            docControl.getInputAttributes().setAttributes(oldAset);
                        }
                        Logger.debug(DebugCategory.WRITE,
                            "e.getSelFont() = " + e.getSelFont());
                        Logger.debug(DebugCategory.WRITE,
                            "e.getSelChar() = " + e.getSelChar());
                    }

                    public void symbolChanged(SymbolEvent e) {}
                };

            dlg.addSymbolListener(listener);
            // show blocks until the modal dialog closes, so the listeners are removed only after
            // the user has finished.
            dlg.show();
            dlg.removeSymbolListener(listener);
            // The closed dialog may lose the focus only after show returns, when its listener is
            // gone, so the saved controller mode is put back here.
            focusListener.windowLostFocus(null);
            dlg.removeWindowFocusListener(focusListener);
        }
    }

    @Override
    public int getActionState(ActionContext context) {
        int result = super.getActionState(context);
        if(!isEnabledState(result)) {
            return 0;
        } else {
            // Only selection types 8, 1, 0 and 2 enable the command; Macro1's list names these
            // SelectionBlock, SelectionIP, SelectionNoSelection and SelectionText. Every other
            // type returns 0.
            int viewMode = context.getDocumentPane().getCurrentEditor().getEditor().getSelectionType();
            switch(viewMode) {
                case 8:
                case 1:
                case 0:
                case 2:
                    result = 1;
                    break;
                default:
                    result = 0;
                    break;
            }
            return result;
        }
    }
}
