package com.tf.write;

import javax.swing.JSplitPane;

/**
 * The split between the editor's main area (top) and its status panel (bottom).
 */
class StatusSplitPane extends JSplitPane {

  final WriteEditor editor;

  StatusSplitPane(WriteEditor editor) {
    super(JSplitPane.VERTICAL_SPLIT);
    this.editor = editor;
    setBorder(null);
  }
}
