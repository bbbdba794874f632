package com.tf.common.control;

import javax.swing.JMenuBar;

/**
 * The menu bar of an editor window; its menus are {@link TFMenu}s.
 */
public class TFMenuBar extends JMenuBar {
}
