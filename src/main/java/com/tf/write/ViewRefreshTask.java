package com.tf.write;

/**
 * Runs after an open has finished: lays the document pane out, brings the controls to the new
 * document and gives it the keyboard focus.
 */
class ViewRefreshTask implements Runnable {

  final WriteEditor outer;

  final WriteEditor editor;

  ViewRefreshTask(WriteEditor outer, WriteEditor editor) {
    this.outer = outer;
    this.editor = editor;
  }

  public void run() {
    editor.getDocumentPane().revalidate();
    editor.updateMenus();
    editor.focusDocument();
  }
}
