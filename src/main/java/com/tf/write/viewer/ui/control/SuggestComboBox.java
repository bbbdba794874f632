package com.tf.write.viewer.ui.control;

import javax.swing.JComboBox;

/**
 * The spelling suggestions for a misspelt word. Choosing one sends an action whose command is
 * the chosen suggestion; the word's span in the document goes with the combo.
 */
public class SuggestComboBox extends JComboBox<String> {

  private static final long serialVersionUID = 1L;

  private final int selectionStart;
  private final int selectionEnd;

  /**
   * Constructor
   * @param suggestions the replacements to offer
   * @param selectionStart the document offset where the misspelt word starts
   * @param selectionEnd the offset where it ends
   */
  public SuggestComboBox(String[] suggestions, int selectionStart, int selectionEnd) {
    super(suggestions);
    this.selectionStart = selectionStart;
    this.selectionEnd = selectionEnd;
  }

  /**
   * @return the chosen suggestion
   */
  @Override
  public String getActionCommand() {
    Object item = getSelectedItem();
    return item == null ? null : item.toString();
  }

  public int getSelectionStart() {
    return selectionStart;
  }

  public int getSelectionEnd() {
    return selectionEnd;
  }
}
