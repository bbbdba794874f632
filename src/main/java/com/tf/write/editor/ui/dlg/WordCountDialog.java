/*
 * Shows document statistics in six right-aligned labels. The labels first show the counts stored
 * in the document's properties, with 0 for any count that is missing, and then a WordCountThread
 * is started with this dialog. Pressing Escape, closeDialog and windowClosing each set the
 * thread's monitor status to Integer.MIN_VALUE while the thread is still alive, and
 * package-private static getters expose the labels.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.ActionContext;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeMap2;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.ResolveMode;
import com.tf.write.model.XMLDocument;
import com.tf.write.resource.Resources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogActionHandler;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * number of word count.
 *
 */
public class WordCountDialog extends BaseDialog implements DialogActionHandler {

    /**
     * the thread for word counter
     */
    private WordCountThread countThread;

    /**
     * the JLabel that be displayed the number of count.
     */
    private JLabel pagesLabel;

    /**
     * the JLabel that be displayed the number of count.
     */
    private JLabel wordsLabel;

    /**
     * the JLabel that be displayed the number of count.
     */
    private JLabel charOnlyLabel;

    /**
     * the JLabel that be displayed the number of count.
     */
    private JLabel charLabel;

    /**
     * the JLabel that be displayed the number of count.
     */
    private JLabel parasLabel;

    /**
     * the JLabel that be displayed the number of count.
     */
    private JLabel linesLabel;


    public WordCountDialog(ActionContext actionContext) {
        super(actionContext,
                true, "com/tf/write/editor/ui/dlg/template/DlgWordCount.ui", Resources.getDialogInfo());
        // initLabels ends with loadCounts, so the counting thread starts during construction,
        // before setVisible shows the dialog.
        initLabels();
    }

    public static void show(ActionContext actionContext) {
        WordCountDialog dialog = new WordCountDialog(actionContext);
        dialog.setVisible(true);
    }

    /**
     * initialize JLabel object.
     */
    private void initLabels() {
        pagesLabel = (JLabel) getControl("IDC_LABEL_PAGES");
        wordsLabel = (JLabel) getControl("IDC_LABEL_WORDS");
        charOnlyLabel = (JLabel) getControl("IDC_LABEL_CHARACTER_ONLY");
        charLabel = (JLabel) getControl("IDC_LABEL_CHARACTER");
        parasLabel = (JLabel) getControl("IDC_LABEL_PARAS");
        linesLabel = (JLabel) getControl("IDC_LABEL_LINES");

        // The counts are right-aligned so that the numbers line up in one column.
        pagesLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        wordsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        charOnlyLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        charLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        parasLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        linesLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        getControl("IDC_LBL_STATISTICS").setForeground(Color.BLUE);

        hideOptionalPanels();

        loadCounts();
    }

    /**
     * Hidden parts
     */
    private void hideOptionalPanels() {
        // These three panels are always hidden, so only the six counts and their labels remain
        // visible.
        getControl("IDC_FOOTNOTE_INCUDE").setVisible(false);
        getControl("IDC_PAN_HALFWIDTH").setVisible(false);
        getControl("IDC_PAN_FULLWIDTH").setVisible(false);
    }

    /**
     * Shows the stored document counts and starts the counting thread.
     */
    private void loadCounts() {
        XMLDocument document = getEditor().getDocument();
        AttributeMap2 attrSet = document.getProperties();

        // Each property is looked up twice: once to test for null and once to read it. A missing
        // count shows as "0", and a stored value must be an Integer for the cast to succeed.
        int pageCount = attrSet.getAttribute(
                AttributeKey.PAGE_COUNT, AttributeKey.ItselfOrFinal, AttributeValue.False) != null ? ((Integer) attrSet.getAttribute(
                AttributeKey.PAGE_COUNT, AttributeKey.ItselfOrFinal, AttributeValue.False)).intValue() : 0;
        pagesLabel.setText(pageCount + "");

        int wordCount = attrSet.getAttribute(
                AttributeKey.WORD_COUNT, AttributeKey.ItselfOrFinal, AttributeValue.False) != null ? ((Integer) attrSet.getAttribute(
                AttributeKey.WORD_COUNT, AttributeKey.ItselfOrFinal, AttributeValue.False)).intValue() : 0;
        wordsLabel.setText(wordCount + "");

        int charNoSpaceCount = attrSet.getAttribute(
                AttributeKey.CHAR_NO_SPACE_COUNT, AttributeKey.ItselfOrFinal, AttributeValue.False) != null ? ((Integer) attrSet.getAttribute(
                AttributeKey.CHAR_NO_SPACE_COUNT, AttributeKey.ItselfOrFinal, AttributeValue.False)).intValue() : 0;
        charOnlyLabel.setText(charNoSpaceCount + "");

        int charCount = attrSet.getAttribute(
                AttributeKey.CHAR_COUNT, AttributeKey.ItselfOrFinal, AttributeValue.False) != null ? ((Integer) attrSet.getAttribute(
                AttributeKey.CHAR_COUNT, AttributeKey.ItselfOrFinal, AttributeValue.False)).intValue() : 0;
        charLabel.setText(charCount + "");

        int paraCount = attrSet.getAttribute(
                AttributeKey.PARA_COUNT, AttributeKey.ItselfOrFinal, AttributeValue.False) != null ? ((Integer) attrSet.getAttribute(
                AttributeKey.PARA_COUNT, AttributeKey.ItselfOrFinal, AttributeValue.False)).intValue() : 0;
        parasLabel.setText(paraCount + "");

        int lineCount = attrSet.getAttribute(
                AttributeKey.LINE_COUNT, AttributeKey.ItselfOrFinal, AttributeValue.False) != null ? ((Integer) attrSet.getAttribute(
                AttributeKey.LINE_COUNT, AttributeKey.ItselfOrFinal, AttributeValue.False)).intValue() : 0;
        linesLabel.setText(lineCount + "");

        // The thread gets the dialog itself; until it writes to the labels, they show the stored
        // counts read above.
        countThread = new WordCountThread(this);
        countThread.start();
    }

    @Override
    public void keyPressed(KeyEvent keyevent) {
        if (keyevent.getKeyCode() == KeyEvent.VK_ESCAPE) {
            // Escape acts only while the thread is alive: the monitor status is set and the key
            // event is consumed, but super.keyPressed still receives it.
            if (countThread != null && countThread.isAlive()) {
                // Integer.MIN_VALUE is the status written to the monitor; closeDialog and
                // windowClosing write the same value.
                WordCountThread.getMonitor(countThread).setStatus(Integer.MIN_VALUE);
                keyevent.consume();
            }
        }
        super.keyPressed(keyevent);
    }

    @Override
    public void closeDialog() {
        // Closing through closeDialog signals the running thread before the base class closes the
        // dialog.
        if (countThread != null && countThread.isAlive()) {
            WordCountThread.getMonitor(countThread).setStatus(Integer.MIN_VALUE);
        }
        super.closeDialog();
    }

    @Override
    public void windowClosing(WindowEvent windowevent) {
        // Closing the window sends the same signal, so the thread is told to stop whichever way
        // the dialog is dismissed.
        if (countThread != null && countThread.isAlive()) {
            WordCountThread.getMonitor(countThread).setStatus(Integer.MIN_VALUE);
        }
        super.windowClosing(windowevent);
    }

    /**
     * These package-private static getters give other code in this package access to the private
     * count labels.
     */
    static JLabel getPagesLabel(WordCountDialog dialog) {
        return dialog.pagesLabel;
    }

    static JLabel getWordsLabel(WordCountDialog dialog) {
        return dialog.wordsLabel;
    }

    static JLabel getCharOnlyLabel(WordCountDialog dialog) {
        return dialog.charOnlyLabel;
    }

    static JLabel getCharLabel(WordCountDialog dialog) {
        return dialog.charLabel;
    }

    static JLabel getParasLabel(WordCountDialog dialog) {
        return dialog.parasLabel;
    }

    static JLabel getLinesLabel(WordCountDialog dialog) {
        return dialog.linesLabel;
    }
}
