package com.tf.write.model.field;

import com.tf.common.util.DialogInfo;

/**
 * A panel of field options that is built from a template and filled from a field.
 */
public interface FieldOptionsListener {

  /**
   * Builds the panel.
   *
   * @param template the resource name of the layout
   * @param resources the resources of the layout
   * @param field the field whose options are shown, or null for a new one
   */
  void initialize(String template, DialogInfo resources, Field field);
}
