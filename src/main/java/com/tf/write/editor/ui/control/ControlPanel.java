package com.tf.write.editor.ui.control;

import com.tf.write.resource.Resources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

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

  private final JPopupMenu popup = new JPopupMenu();

  private final GridPicker picker;

  private int columns;

  private int rows;

  /**
   * @param id the id of the action, the name the panel is found by in its tool bar
   * @param action the action run with the chosen grid, e.g. DrawTable
   */
  public ControlPanel(String id, Action action) {
    super(new BorderLayout());
    this.action = action;
    setName(id);
    picker = new GridPicker(this, this, new GridModel(10, 8, 5, 4, new Dimension(18, 18), null));
    picker.setLabelText(" ");
    // Shown while the pointer is off the grid, where a release chooses nothing.
    picker.defaultText = Resources.getString("IDC_CANCEL");
    popup.add(picker);
    JButton button = new JButton((String) action.getValue(Action.NAME),
        (Icon) action.getValue(Action.SMALL_ICON));
    button.addActionListener(e -> {
      picker.resetSelection();
      popup.show(this, 0, getHeight());
    });
    add(button);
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
