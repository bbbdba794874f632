package com.tf.write.editor.ui.control;

import com.tf.write.resource.Resources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * The drop-down tool bar button of the table grid: pressing it shows a GridPicker in a popup,
 * and a chosen grid runs the action with this panel as the source, which then reads
 * getColumns and getRows.
 */
public class ControlPanel extends JPanel {

  /** The background of the grid popup. */
  public static final Color BACKGROUND_COLOR = Color.white;

  /** The outline of the grid cells. */
  public static final Color GRID_LINE_COLOR = Color.gray;

  private final Action action;

  private final JPopupMenu popup;

  private final GridPicker picker;

  private int columns;

  private int rows;

  /**
   * @param id the id of the action, the name the panel is found by in its tool bar
   * @param action the action run with the chosen grid, e.g. DrawTable
   */
  public ControlPanel(String id, Action action) {
    this(id, action, new JPopupMenu());
    popup.add(picker);
    JButton button = new JButton((String) action.getValue(Action.NAME),
        (Icon) action.getValue(Action.SMALL_ICON));
    button.addActionListener(e -> {
      picker.resetSelection();
      popup.show(this, 0, getHeight());
    });
    add(button);
  }

  private ControlPanel(String id, Action action, JPopupMenu popup) {
    super(new BorderLayout());
    this.action = action;
    this.popup = popup;
    setName(id);
    picker = new GridPicker(this, this, new GridModel(10, 8, 5, 4, new Dimension(18, 18), null));
    picker.setLabelText(" ");
    // Shown while the pointer is off the grid, where a release chooses nothing.
    picker.defaultText = Resources.getString("IDC_CANCEL");
  }

  /**
   * Makes the menu of the action (e.g. Table > Insert Table) whose submenu is the grid of a panel
   * of its own: a chosen grid closes the menus and runs the action with that panel as the source.
   */
  public static JMenu createMenu(String id, Action action) {
    JMenu menu = new JMenu(action);
    ControlPanel panel = new ControlPanel(id, action, menu.getPopupMenu());
    // The grid sits in the panel and the panel in the menu, so the action finds the menu's window.
    panel.add(panel.picker);
    menu.add(panel);
    panel.picker.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseReleased(MouseEvent e) {
        MenuSelectionManager.defaultManager().clearSelectedPath();
      }
    });
    menu.addMenuListener(new MenuListener() {
      public void menuSelected(MenuEvent e) {
        panel.picker.resetSelection();
      }

      public void menuDeselected(MenuEvent e) {
      }

      public void menuCanceled(MenuEvent e) {
      }
    });
    return menu;
  }

  public JPopupMenu getPopupMenu() {
    return popup;
  }

  public int getColumns() {
    return columns;
  }

  public int getRows() {
    return rows;
  }

  /** Keeps the grid the picker shows as chosen and runs the action. */
  public void onGridSelected() {
    columns = picker.selectedColumns;
    rows = picker.selectedRows;
    action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getName()));
  }
}
