package com.tf.write.editor.ui.dlg;

import com.tf.common.control.TFSpinControl;
import com.tf.write.ActionContext;
import com.tf.write.model.BalloonMode;
import com.tf.write.model.BalloonSettings;
import com.tf.write.model.ColorValue;
import com.tf.write.model.DeletionMarkValue;
import com.tf.write.model.FormattingMarkValue;
import com.tf.write.model.InsertionMarkValue;
import com.tf.write.model.LineInBalloonsValue;
import com.tf.write.model.LineInDocumentValue;
import com.tf.write.model.MarginValue;
import com.tf.write.model.MeasureUnitMode;
import com.tf.write.model.PaperSizeValue;
import com.tf.write.resource.Resources;
import com.tf.write.viewer.ui.dlg.BaseDialog;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The track-changes options: how insertions, deletions, formatting and changed lines are marked
 * and coloured, and how balloons are shown. OptionsDialog shows the panel IDC_REVIEWING_PANEL as
 * a tab and stores the choices of its controls into BalloonSettings; the controls start at the
 * current settings. The preview shows the changed-lines bar in its place and colour.
 */
public class BorderDialog extends BaseDialog {

  /** The page width the percentage of the balloon width refers to, in centimetres (A4). */
  private static final double PAGE_WIDTH = 21.0;

  /** The widest balloon, in percent of the page width. */
  private static final double MAX_PERCENT = 100;

  /** The widest balloon, in centimetres. */
  private static final double MAX_WIDTH = PAGE_WIDTH;

  /**
   * Builds the dialog for the editor; it is not shown itself.
   */
  public BorderDialog(ActionContext context) {
    super(context, false, "com/tf/write/editor/ui/dlg/template/DlgReviewing.ui",
        Resources.getDialogInfo());
    fill("IDC_COMBO_INSERTIONS", InsertionMarkValue.values(), BalloonSettings.getInsertionMark());
    fill("IDC_COMBO_DELETIONS", DeletionMarkValue.values(), BalloonSettings.getDeletionMark());
    fill("IDC_COMBO_FORMATTING", FormattingMarkValue.values(), BalloonSettings.getFormattingMark());
    fill("IDC_COMBO_INSERTIONS_COLOR", ColorValue.values(), BalloonSettings.getInsertionColor());
    fill("IDC_COMBO_DELETIONS_COLOR", ColorValue.values(), BalloonSettings.getDeletionColor());
    fill("IDC_COMBO_FORMATTING_COLOR", ColorValue.values(), BalloonSettings.getFormattingColor());
    fill("IDC_COMBO_COMMENTSCOLOR", ColorValue.values(), BalloonSettings.getCommentsColor());
    fill("IDC_COMBO_USEBALLOONS", BalloonMode.values(), BalloonSettings.getBalloonMode());
    fill("IDC_COMBO_MARGIN", MarginValue.values(), BalloonSettings.getMargin());
    fill("IDC_COMBO_PAPER", PaperSizeValue.values(), BalloonSettings.getPaperSize());
    setChecked("IDC_CHB_SHOWLINES", BalloonSettings.isShowLines());

    BorderPreviewLabel preview = new BorderPreviewLabel(this);
    preview.setPreferredSize(new Dimension(120, 60));
    ((JPanel) getControl("IDC_PREVIEW_PANEL")).add(preview);
    JComboBox<?> lines = fill("IDC_COMBO_CHANGEDLINES", LineInDocumentValue.values(),
        BalloonSettings.getChangedLinesMark());
    lines.addActionListener(new BorderStyleListener(this, preview));
    LineInBalloonsValue[] colors = LineInBalloonsValue.values();
    Icon[] icons = new Icon[colors.length];
    for (LineInBalloonsValue c : colors) {
      icons[c.ordinal()] = c == LineInBalloonsValue.ByAuthor
          ? new TwoToneColorIcon(this, c.getColor()) : new ColorIcon(this, c.getColor());
    }
    JComboBox<?> color = fill("IDC_COMBO_CHANGEDLINES_COLOR", colors,
        BalloonSettings.getChangedLinesColor());
    color.setRenderer(new IconListCellRenderer(this, colors, icons));
    color.addActionListener(new BorderColorListener(this, preview));
    lines.setSelectedItem(lines.getSelectedItem());
    color.setSelectedItem(color.getSelectedItem());

    TFSpinControl width = (TFSpinControl) getControl("IDC_SPIN_PREFERREDWIDTH");
    JComboBox<?> unit = fill("IDC_COMBO_MEASUREIN",
        new MeasureUnitMode[] {MeasureUnitMode.Centimeters, MeasureUnitMode.Percent},
        BalloonSettings.getPreferredWidthUnit());
    if (unit.getSelectedItem() == MeasureUnitMode.Centimeters) {
      setSpinWidth(this, width, BalloonSettings.getPreferredWidth());
    } else {
      setSpinPercent(this, width, BalloonSettings.getPreferredWidth());
    }
    unit.addActionListener(new UnitChangeListener(this, width));
    width.addSpinListener(new SpinValueListener(this));
  }

  /** Fills a combo box with the values and selects the current one. */
  private <T> JComboBox<T> fill(String id, T[] values, T current) {
    @SuppressWarnings("unchecked")
    JComboBox<T> box = (JComboBox<T>) getControl(id);
    for (T v : values) {
      box.addItem(v);
    }
    box.setSelectedItem(current);
    return box;
  }

  /**
   * Keeps a typed balloon width within the bounds of its unit: a value past them is set back to
   * the bound and the field is selected for another try.
   */
  static void onSpinValueChanged(BorderDialog owner, TFSpinControl spin, double value) {
    boolean percent = owner.getSelectedItem("IDC_COMBO_MEASUREIN") == MeasureUnitMode.Percent;
    double max = percent ? MAX_PERCENT : MAX_WIDTH;
    if (value < 0 || value > max) {
      spin.setValue(value < 0 ? 0 : max);
      SwingUtilities.invokeLater(new FocusSelectTask(owner, spin));
    }
  }

  /** Shows the width in centimetres. */
  static void setSpinWidth(BorderDialog owner, TFSpinControl spin, double width) {
    spin.setIntegerOnly(false);
    spin.setFractionDigits(2);
    spin.setStep(0.1);
    spin.setMinimum(0);
    spin.setMaximum(MAX_WIDTH);
    spin.setUnit("cm");
    spin.setUnitVisible(true);
    spin.setValue(width);
  }

  /** Shows the width in percent of the page width. */
  static void setSpinPercent(BorderDialog owner, TFSpinControl spin, double percent) {
    spin.setIntegerOnly(true);
    spin.setStep(1);
    spin.setMinimum(0);
    spin.setMaximum(MAX_PERCENT);
    spin.setUnit("%");
    spin.setUnitVisible(true);
    spin.setValue(percent);
  }

  static double getPageWidth() {
    return PAGE_WIDTH;
  }

  static double getMaxPercent() {
    return MAX_PERCENT;
  }

  static double getMaxWidth() {
    return MAX_WIDTH;
  }
}
