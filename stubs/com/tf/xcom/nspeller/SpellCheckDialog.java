package com.tf.xcom.nspeller;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Stand-in for the suite's shared speller: the dialog that shows one misspelt word with the
 * suggestions and asks what to do with it. Each button carries its label as its name.
 */
class SpellCheckDialog extends JDialog {

  static final String IGNORE = "Ignore";
  static final String IGNORE_ALL = "Ignore All";
  static final String CHANGE = "Change";
  static final String CHANGE_ALL = "Change All";
  static final String ADD = "Add";
  static final String CANCEL = "Cancel";

  private final JTextField word = new JTextField(20);
  private final JTextField changeTo = new JTextField(20);
  private final DefaultListModel<String> suggestions = new DefaultListModel<>();
  private String choice;

  SpellCheckDialog(Window owner) {
    super(owner, "Spelling", ModalityType.APPLICATION_MODAL);
    setDefaultCloseOperation(HIDE_ON_CLOSE);
    word.setEditable(false);
    JList<String> list = new JList<>(suggestions);
    list.setVisibleRowCount(6);
    list.addListSelectionListener(e -> {
      if (list.getSelectedValue() != null) {
        changeTo.setText(list.getSelectedValue());
      }
    });
    JPanel fields = new JPanel(new GridLayout(4, 1));
    fields.add(new JLabel("Not in dictionary:"));
    fields.add(word);
    fields.add(new JLabel("Change to:"));
    fields.add(changeTo);
    JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 4));
    for (String name : new String[] { IGNORE, IGNORE_ALL, CHANGE, CHANGE_ALL, ADD, CANCEL }) {
      JButton button = new JButton(name);
      button.setName(name);
      button.addActionListener(e -> {
        choice = name;
        setVisible(false);
      });
      buttons.add(button);
    }
    JPanel west = new JPanel(new BorderLayout(0, 4));
    west.add(fields, BorderLayout.NORTH);
    west.add(new JScrollPane(list), BorderLayout.CENTER);
    JPanel content = new JPanel(new BorderLayout(8, 0));
    content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    content.add(west, BorderLayout.CENTER);
    content.add(buttons, BorderLayout.EAST);
    setContentPane(content);
    pack();
    setLocationRelativeTo(owner);
  }

  /**
   * Shows a word and its suggestions; the first suggestion, else the word, goes in "Change to".
   */
  void setWord(String text, List<String> words) {
    word.setText(text);
    suggestions.clear();
    suggestions.addAll(words);
    changeTo.setText(words.isEmpty() ? text : words.get(0));
  }

  /**
   * Shows the dialog until a button closes it and returns that button's name, or CANCEL when the
   * window was closed.
   */
  String ask() {
    choice = CANCEL;
    setVisible(true);
    return choice;
  }

  String getChangeTo() {
    return changeTo.getText();
  }
}
