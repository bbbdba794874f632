package com.tf.write.model;

import com.tf.write.ActionContext;
import javax.swing.text.Position;

/**
 * The editor's link to the panels and windows that show it: the caret state they show, the
 * rulers and the menus that follow the caret.
 */
public interface DocumentController2 {

  /**
   * Returns the story a range belongs to: that of its first character, or of the character
   * before it when the start leans backward.
   */
  static StoryType getStoryType(int start, int end, Position.Bias startBias, Position.Bias endBias, Document2 doc) {
    return doc.getStoryType(startBias == Position.Bias.Backward && start > 0 ? start - 1 : start);
  }

  /** The paragraph format at the caret as the commands show it. */
  interface ParagraphState {

    /** Returns the list kind: 0 none, 2 numbered, 3 bulleted. */
    int getListType();

    /** Returns the line spacing in 240ths of a line (rule 0) or twips. */
    int getLineSpacing();

    /** Returns the line spacing rule: 0 auto, 1 exact, 2 at least. */
    int getLineSpacingRule();
  }

  /** Where the caret is with respect to tables. */
  interface TableState {

    /** Returns whether the caret is in a table cell. */
    boolean isInTable();

    /** Returns whether the caret is at the start of the paragraph right after a table. */
    boolean isAfterTable();
  }

  /** Returns the paragraph format at the caret. */
  ParagraphState getParagraphAttributes();

  /** Returns where the caret is with respect to tables. */
  TableState getTableState();

  /** Returns the background spell check, which marks the misspelt words. */
  SpellChecker getSpellChecker();

  /** Returns the attributes that typed text gets. */
  InputAttributes getInputAttributes();

  /** Returns the refresher of the layout. */
  ActionRegistry.Updater getLayout();

  /** Adds a panel told of ruler changes. */
  void addPanel(RulerLayoutListener panel);

  /** Removes a panel told of ruler changes. */
  void removePanel(RulerLayoutListener panel);

  /** Adds a window whose menus and tool bars follow the caret of the editor. */
  void addActionContext(ActionContext context);

  /** Removes a window whose menus and tool bars follow the caret. */
  void removeActionContext(ActionContext context);

  /** Adds a panel told when the caret may have moved, so that it shows the style there. */
  void addModelListener(com.tf.write.model.event.ModelListener l);

  /** Removes a panel added with addModelListener. */
  void removeModelListener(com.tf.write.model.event.ModelListener l);
}
