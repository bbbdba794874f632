package com.tf.write.model;

/**
 * The refreshers commands run after changing paragraph layout.
 */
public interface DocumentEditorKit {

  /** Returns the refresher of the rulers. */
  ActionRegistry.Updater getRuler();

  /** Returns the refresher of the layout. */
  ActionRegistry.Updater getLayout();
}
