package com.tf.write.viewer.ui;

import com.tf.common.security.TFAclManager;
import com.tf.common.security.acl.Acl;

/**
 * The actions an administrator has restricted, read from the word processor's access list
 * (TFAclManager list 2) under the key "actions/" and the action id, e.g. "2.actions/Open=2".
 */
public final class Restrictions {

  private Restrictions() {
  }

  /**
   * @param id an action id, e.g. "Open"
   * @return true when the access list does not allow the action
   */
  public static boolean isRestricted(String id) {
    return TFAclManager.getAcl(2).getState("actions/" + id) != Acl.ALLOWED;
  }
}
