package com.tf.xcom.nspeller;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog.ModalityType;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import morfologik.speller.Speller;
import morfologik.stemming.Dictionary;

/**
 * Stand-in for the suite's shared speller: checks a document word by word with the morfologik
 * speller and the English dictionary served with LanguageTool's english-pos-dict (chosen by the
 * default locale's country: GB, AU, CA, NZ, ZA, else US), plus the user's own words, kept one a
 * line in ~/.tfwrite/user.dic. While a check runs it is also the popup the iterator moves.
 */
public class SpellerManager implements SpellPopup {

  private static final int MAX_SUGGESTIONS = 10;

  private static SpellerManager instance;

  private final Path userDictionary =
      Paths.get(System.getProperty("user.home"), ".tfwrite", "user.dic");

  /** Words to let pass until the program ends ("Ignore All"). */
  private final Set<String> ignored = new HashSet<>();
  private Set<String> userWords;
  private Speller speller;
  private SpellCheckDialog dialog;

  private SpellerManager() {
  }

  public static synchronized SpellerManager getInstance() {
    if (instance == null) {
      instance = new SpellerManager();
    }
    return instance;
  }

  /**
   * Walks the iterator's words from the start and shows each misspelt one with suggestions; the
   * choice (ignore, ignore all, change, change all, add) is applied through the iterator. Cancel
   * stops the check. Unless silent, a message tells when the check has reached the end.
   */
  public void checkDocument(Component owner, SpellWordIterator it, boolean silent) {
    dialog = new SpellCheckDialog(windowOf(owner));
    try {
      it.reset();
      int passed = 0;
      String word;
      while ((word = it.nextWord()) != null) {
        passed++;
        if (!isMisspelt(word)) {
          continue;
        }
        dialog.setWord(it.getCurrentRangeText(), suggest(word));
        it.selectAndShow();
        String choice = dialog.ask();
        if (choice.equals(SpellCheckDialog.CANCEL)) {
          return;
        } else if (choice.equals(SpellCheckDialog.IGNORE_ALL)) {
          ignored.add(word);
        } else if (choice.equals(SpellCheckDialog.CHANGE)) {
          it.replaceWord(dialog.getChangeTo());
        } else if (choice.equals(SpellCheckDialog.CHANGE_ALL)) {
          // Replacing all matches runs the iterator to the end: start again and skip the words
          // already passed.
          it.replaceAllMatches(dialog.getChangeTo());
          it.reset();
          for (int i = 0; i < passed; i++) {
            it.nextWord();
          }
        } else if (choice.equals(SpellCheckDialog.ADD)) {
          userWords().add(word);
          saveUserWords();
          it.onWordAdded(word);
        }
      }
      if (!silent) {
        JOptionPane.showMessageDialog(owner, "The spelling check is complete.", "Spelling",
            JOptionPane.INFORMATION_MESSAGE);
      }
    } finally {
      it.endSpellCheck();
      dialog.dispose();
      dialog = null;
    }
  }

  /**
   * Shows the user's word list, where words can be added and deleted; each change is saved at
   * once.
   */
  public void showUserDictionary(Component owner) {
    JDialog dlg = new JDialog(windowOf(owner), "User Dictionary", ModalityType.APPLICATION_MODAL);
    DefaultListModel<String> model = new DefaultListModel<>();
    model.addAll(userWords());
    JList<String> list = new JList<>(model);
    JTextField field = new JTextField(20);
    JButton add = new JButton("Add");
    add.addActionListener(e -> {
      String w = field.getText().trim();
      if (!w.isEmpty() && userWords().add(w)) {
        saveUserWords();
        model.clear();
        model.addAll(userWords());
      }
      field.setText("");
    });
    JButton delete = new JButton("Delete");
    delete.addActionListener(e -> {
      userWords().removeAll(list.getSelectedValuesList());
      saveUserWords();
      model.clear();
      model.addAll(userWords());
    });
    JButton close = new JButton("Close");
    close.addActionListener(e -> dlg.dispose());
    JPanel top = new JPanel(new BorderLayout());
    top.add(field, BorderLayout.CENTER);
    top.add(add, BorderLayout.EAST);
    JPanel bottom = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    bottom.add(delete);
    bottom.add(close);
    dlg.add(top, BorderLayout.NORTH);
    dlg.add(new JScrollPane(list), BorderLayout.CENTER);
    dlg.add(bottom, BorderLayout.SOUTH);
    dlg.pack();
    dlg.setLocationRelativeTo(owner);
    dlg.setVisible(true);
  }

  @Override
  public Rectangle getPopupBounds(Component owner) {
    return dialog.getBounds();
  }

  @Override
  public void setPopupLocation(Component owner, int x, int y) {
    dialog.setLocation(x, y);
  }

  @Override
  public boolean isPopupVisible() {
    return dialog != null && dialog.isVisible();
  }

  @Override
  public void hidePopup() {
    dialog.setVisible(false);
  }

  /**
   * A word is misspelt when it is not let pass and one of its blank-separated parts (a field's
   * text can have several) is neither a user word nor known to the speller.
   */
  public boolean isMisspelt(String word) {
    if (ignored.contains(word)) {
      return false;
    }
    for (String part : normalize(word).split("\\s+")) {
      if (!part.isEmpty() && !userWords().contains(part) && speller().isMisspelled(part)) {
        return true;
      }
    }
    return false;
  }

  /**
   * The speller's best replacements for a one-part word, capitalized like the word.
   */
  public List<String> suggest(String word) {
    String w = normalize(word).trim();
    List<String> result = new ArrayList<>();
    if (w.isEmpty() || w.contains(" ")) {
      return result;
    }
    boolean capital = Character.isUpperCase(w.charAt(0));
    for (String s : speller().findReplacements(w)) {
      if (result.size() == MAX_SUGGESTIONS) {
        break;
      }
      String r = capital ? Character.toUpperCase(s.charAt(0)) + s.substring(1) : s;
      if (!result.contains(r)) {
        result.add(r);
      }
    }
    return result;
  }

  /** Typographic apostrophes are the dictionary's plain ones. */
  private static String normalize(String word) {
    return word.replace('\u2019', '\'');
  }

  private Speller speller() {
    if (speller == null) {
      String country = Locale.getDefault().getCountry();
      String name = Set.of("GB", "AU", "CA", "NZ", "ZA").contains(country) ? "en_" + country
          : "en_US";
      try {
        speller = new Speller(Dictionary.read(SpellerManager.class.getResource(
            "/org/languagetool/resource/en/hunspell/" + name + ".dict")), 2);
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
    return speller;
  }

  private Set<String> userWords() {
    if (userWords == null) {
      userWords = new TreeSet<>();
      try {
        if (Files.exists(userDictionary)) {
          for (String line : Files.readAllLines(userDictionary, StandardCharsets.UTF_8)) {
            if (!line.isBlank()) {
              userWords.add(line.trim());
            }
          }
        }
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
    return userWords;
  }

  private void saveUserWords() {
    try {
      Files.createDirectories(userDictionary.getParent());
      Files.write(userDictionary, userWords(), StandardCharsets.UTF_8);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  private static Window windowOf(Component c) {
    return c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c);
  }
}
