package com.tf.write.model;

/**
 * Inserts a framed paragraph group (<code>wx:pBdrGroup</code>, e.g. a drop cap) given as a
 * fragment.
 */
public class InsertBdrGroupAction extends FragmentInsertAction {
}
