package com.tf.write.model;

/**
 * Inserts the runs of a field fragment (<code>&lt;w:p&gt;&lt;?StartFragment?&gt;</code> runs
 * with w:fldChar and w:instrText) into the paragraph at the offset.
 */
public class FieldInsertAction extends FragmentInsertAction {
}
