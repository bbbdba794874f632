package com.tf.common.control;

import com.tf.common.event.ControlEvent;
import com.tf.common.event.EventListener;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * A number field with up and down arrows and an optional unit label. The value is the number in
 * the text field. The arrows and the Up/Down keys step it by the step size and keep it within the
 * minimum and maximum; a number typed by hand is not clamped, so a dialog can still report it as
 * out of range. Each step, and each edit committed with Enter or by leaving the field, is reported
 * to the spin listeners. {@link #setValue(Object)} reports nothing.
 */
public class TFSpinControl extends JPanel {

  /** The field holding the value; dialogs focus and select it directly. */
  public final JTextField textField = new JTextField(5);

  private final JLabel unitLabel = new JLabel();

  private final JButton upButton = new BasicArrowButton(SwingConstants.NORTH);

  private final JButton downButton = new BasicArrowButton(SwingConstants.SOUTH);

  private double minimum = 0;

  private double maximum = Double.MAX_VALUE;

  private double step = 1;

  private int fractionDigits = 2;

  private boolean integerOnly = true;

  /** The text last set or reported, so an unchanged field is not reported again. */
  private String committedText = "";

  /** Creates an empty integer control from 0 up, stepping by 1. */
  public TFSpinControl() {
    super(new BorderLayout());
    JPanel arrows = new JPanel(new GridLayout(2, 1));
    arrows.add(upButton);
    arrows.add(downButton);
    JPanel east = new JPanel(new BorderLayout(2, 0));
    east.add(unitLabel, BorderLayout.CENTER);
    east.add(arrows, BorderLayout.EAST);
    add(textField, BorderLayout.CENTER);
    add(east, BorderLayout.EAST);
    unitLabel.setVisible(false);

    upButton.addActionListener(e -> spin(1));
    downButton.addActionListener(e -> spin(-1));
    textField.addActionListener(e -> commit());
    textField.addFocusListener(new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent e) {
        commit();
      }
    });
    textField.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_UP)
          spin(1);
        else if (e.getKeyCode() == KeyEvent.VK_DOWN)
          spin(-1);
      }
    });
  }

  /**
   * Shows a value: a Number is formatted by the integer mode and fraction digits, anything else
   * is shown as its text, e.g. "" for no value.
   */
  public void setValue(Object value) {
    textField.setText(value instanceof Number ? format(((Number) value).doubleValue())
        : String.valueOf(value));
    committedText = textField.getText();
  }

  /** Returns the number in the field, or 0 when the field holds no number. */
  public double getValue() {
    try {
      return Double.parseDouble(textField.getText().trim());
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  /** Sets the lowest value the arrows step to. */
  public void setMinimum(double minimum) {
    this.minimum = minimum;
  }

  /** Sets the highest value the arrows step to. */
  public void setMaximum(double maximum) {
    this.maximum = maximum;
  }

  /** Sets how much one arrow press adds or takes away. */
  public void setStep(double step) {
    this.step = step;
  }

  /** Sets the most digits shown after the decimal point when fractions are allowed. */
  public void setFractionDigits(int digits) {
    fractionDigits = digits;
  }

  /** Sets whether values are shown rounded to whole numbers. */
  public void setIntegerOnly(boolean integerOnly) {
    this.integerOnly = integerOnly;
  }

  /** Sets the unit text shown after the field, e.g. "cm". */
  public void setUnit(String unit) {
    unitLabel.setText(unit);
  }

  /** Returns the unit text. */
  public String getUnit() {
    return unitLabel.getText();
  }

  /** Shows or hides the unit text. */
  public void setUnitVisible(boolean visible) {
    unitLabel.setVisible(visible);
  }

  /** Shows the field's number again in the current format; an empty field stays empty. */
  public void updateDisplay() {
    if (!textField.getText().trim().isEmpty())
      setValue(getValue());
  }

  /** Adds a listener told of every step and committed edit. */
  public void addSpinListener(EventListener listener) {
    listenerList.add(EventListener.class, listener);
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    textField.setEnabled(enabled);
    upButton.setEnabled(enabled);
    downButton.setEnabled(enabled);
  }

  private String format(double value) {
    if (integerOnly)
      return Long.toString(Math.round(value));
    DecimalFormat f = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.ROOT));
    f.setMaximumFractionDigits(fractionDigits);
    return f.format(value);
  }

  private void spin(int direction) {
    setValue(Math.max(minimum, Math.min(maximum, getValue() + direction * step)));
    fireValueChanged();
  }

  private void commit() {
    if (!textField.getText().equals(committedText)) {
      committedText = textField.getText();
      fireValueChanged();
    }
  }

  private void fireValueChanged() {
    ControlEvent event = new ControlEvent(this, getValue());
    for (EventListener l : listenerList.getListeners(EventListener.class))
      l.valueChanged(event);
  }
}
