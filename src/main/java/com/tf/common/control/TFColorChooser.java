package com.tf.common.control;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;
import java.util.function.Supplier;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * A button showing a colour; pressing it opens a palette with "No Color" and "More Colors...".
 * Its action listeners are told only when a colour is picked, not when the palette opens.
 */
public class TFColorChooser extends JButton {

  private static final ResourceBundle TEXT = ResourceBundle.getBundle("com.tf.common.control.Controls");

  private Color selectedColor = Color.BLACK;

  /** True while a picked colour is being reported to the listeners. */
  private boolean picking;

  /** Creates a chooser showing black. */
  public TFColorChooser() {
    setIcon(new Swatch(this::getSelectedColor));
  }

  /** Returns the chosen colour, or null for "no colour". */
  public Color getSelectedColor() {
    return selectedColor;
  }

  /** Shows the colour, or "no colour" for null, without telling the listeners. */
  public void setSelectedColor(Color color) {
    selectedColor = color;
    repaint();
  }

  /** Opens the palette on a press; reports to the listeners only a picked colour. */
  @Override
  protected void fireActionPerformed(ActionEvent event) {
    if (picking)
      super.fireActionPerformed(event);
    else
      createPalette().show(this, 0, getHeight());
  }

  private void pick(Color color) {
    setSelectedColor(color);
    picking = true;
    try {
      fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand()));
    } finally {
      picking = false;
    }
  }

  /** Eight hues in four shades under a row of greys, then "No Color" and "More Colors...". */
  private JPopupMenu createPalette() {
    JPopupMenu popup = new JPopupMenu();
    JPanel grid = new JPanel(new GridLayout(5, 8, 2, 2));
    for (int i = 0; i < 8; i++)
      grid.add(swatchButton(popup, Color.getHSBColor(0, 0, 1 - i / 7f)));
    for (float b : new float[] {1f, 0.75f, 0.5f, 0.3f})
      for (int h = 0; h < 8; h++)
        grid.add(swatchButton(popup, Color.getHSBColor(h / 8f, 0.85f, b)));
    popup.add(grid);
    JMenuItem none = new JMenuItem(TEXT.getString("color.none"));
    none.addActionListener(e -> pick(null));
    popup.add(none);
    JMenuItem more = new JMenuItem(TEXT.getString("color.more"));
    more.addActionListener(e -> {
      Color c = JColorChooser.showDialog(this, TEXT.getString("color.more"), selectedColor);
      if (c != null)
        pick(c);
    });
    popup.add(more);
    return popup;
  }

  private JButton swatchButton(JPopupMenu popup, Color color) {
    JButton b = new JButton(new Swatch(() -> color));
    b.setMargin(new Insets(1, 1, 1, 1));
    b.setFocusable(false);
    b.addActionListener(e -> {
      popup.setVisible(false);
      pick(color);
    });
    return b;
  }

  /** A colour as a filled square, or an empty frame for "no colour" (null). */
  private static final class Swatch implements Icon {

    private final Supplier<Color> color;

    Swatch(Supplier<Color> color) {
      this.color = color;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
      Color fill = color.get();
      if (fill != null) {
        g.setColor(fill);
        g.fillRect(x, y, 14, 14);
      }
      g.setColor(Color.GRAY);
      g.drawRect(x, y, 13, 13);
    }

    @Override
    public int getIconWidth() {
      return 14;
    }

    @Override
    public int getIconHeight() {
      return 14;
    }
  }
}
