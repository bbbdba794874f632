package com.tf.write.editor.ui.dlg;

import com.tf.write.model.EditContext;
import com.tf.write.model.TextRange;
import com.tf.write.util.TaskMonitor;

import javax.swing.JProgressBar;

/**
 * Thread which counts the pages, words, characters, paragraphs and lines
 * of the edited document and shows the results in the owner dialog.
 */
class WordCountThread extends Thread {
    
    private WordCountDialog owner = null;
    /**
     * Passed to every count. Its status is checked after each count to detect cancellation.
     */
    private TaskMonitor monitor = new TaskMonitor();
    
    /**
     * Constructor.  Creates the thread, named "WordCountThread".
     *
     * @param owner the dialog showing the counts of the document
     * currently edited
     */
    public WordCountThread(WordCountDialog owner) {
        this.owner = owner;
        super.setName("WordCountThread");
    }
    
    /**
     * Counts pages, words, characters, paragraphs and lines of the edited
     * text, showing the progress in the progress bar.
     */
    @Override
    public void run() {
        // The finally block clears the status bar mode even when the thread returns early on
        // cancel or throws.
        try {
            // gets the edit-context
            EditContext ec = owner.getEditContext();
            // prepare the list of text ranges to be counted
            TextRange[] stories = ec.getStories();            
            // Show the Progress Information Panel.
            owner.getActionContext().getPreviewPanel().setMode(3, false);
            // Progress steps are fixed percentages (5, 10, 30, 50, 70, 90, 100), not measured
            // work.
            JProgressBar taskmeter = owner.getActionContext().getPreviewPanel().getProgressBar();   
            taskmeter.setMaximum(100);
            taskmeter.setValue(5);
  
            int pages = 0;
            int words = 0;
            int onlychars = 0;
            int chars = 0;
            int paras = 0;
            int lines = 0;
            
            // gets number of pages from the edit-context using the targeted text-ranges
            pages = com.tf.write.model.util.DocumentStatistics.countPages(ec, stories, monitor);
            // A status of Integer.MIN_VALUE marks cancellation. Returning here leaves the dialog
            // labels as they were.
            if (monitor.getStatus() == Integer.MIN_VALUE) { // if canceled
                return;
            }
            taskmeter.setValue(10); // show the accumulated percentage on the progress bar

            // gets number of words from the edit-context using the targeted text-ranges
            words = com.tf.write.model.util.DocumentStatistics.countWords(ec, stories, monitor);
            if (monitor.getStatus() == Integer.MIN_VALUE) { // if canceled
                return;
            }
            taskmeter.setValue(30);
            
            // gets the character-only count of the edited document
            onlychars = com.tf.write.model.util.DocumentStatistics.countOnlyChars(ec, stories, monitor);
            if (monitor.getStatus() == Integer.MIN_VALUE) { // if canceled
                return;
            }
            taskmeter.setValue(50);

            // gets number of characters of the edited document
            chars = com.tf.write.model.util.DocumentStatistics.countChars(ec, stories, monitor);
            if (monitor.getStatus() == Integer.MIN_VALUE) { // if canceled
                return;
            }
            taskmeter.setValue(70);

            // gets number of paragraphs from the edited document
            paras = com.tf.write.model.util.DocumentStatistics.countParagraphs(ec, stories, monitor);
            if (monitor.getStatus() == Integer.MIN_VALUE) { // if canceled
                return;
            }
            taskmeter.setValue(90);
    
            // gets number of lines from the edited document
            lines = com.tf.write.model.util.DocumentStatistics.countLines(ec, stories, monitor);
            if (monitor.getStatus() == Integer.MIN_VALUE) { // if canceled
                return;
            }
                            
            taskmeter.setValue(100);
           
            // display calculated data information into dialog
            WordCountDialog.getPagesLabel(owner).setText(pages+"");
            WordCountDialog.getWordsLabel(owner).setText(words+"");
            WordCountDialog.getCharOnlyLabel(owner).setText(onlychars+"");
            WordCountDialog.getCharLabel(owner).setText(chars+"");
            WordCountDialog.getParasLabel(owner).setText(paras+"");
            WordCountDialog.getLinesLabel(owner).setText(lines+"");
        } finally {
            //hide the Progress Information Panel.
            owner.getActionContext().getPreviewPanel().clearMode();
        }
    }

    /**
     * Package-level access to the monitor, through which the dialog cancels the count.
     */
    static TaskMonitor getMonitor(WordCountThread thread) {
        return thread.monitor;
    }
}
