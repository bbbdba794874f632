package com.tf.write.editor.ui.dlg;

import com.tf.common.control.TFSpinControl;
import com.tf.write.model.MeasureUnitMode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * A listener for the unit combo box
 */
class UnitChangeListener implements ActionListener {
	/** The instance of the dialog that is using this listener */
	final BorderDialog owner;

	/** The spin control that is attached to this listener */
	private TFSpinControl spinControl;

	/**
	 * Create a new UnitChange listener
	 * @param owner the BorderDialog object associated with this change
	 * @param spinControl the TFSpinControl that will be updated when the
	 * combo box changes state
	 */
	public UnitChangeListener(BorderDialog owner, TFSpinControl spinControl) {
		this.owner = owner;
		this.spinControl = spinControl;
	}

	/**
	 * Handle the action
	 * @param evt the action to process
	 */
	public void actionPerformed(ActionEvent evt) {
		// The event source must be a JComboBox holding MeasureUnitMode items, or the casts fail.
		MeasureUnitMode selected = (MeasureUnitMode) ((JComboBox) evt.getSource()).getSelectedItem();
		
		// On a switch to centimeters the current spin value is read as a percentage. Any other
		// unit reads it as a width and turns it into a percentage.
		if (selected == MeasureUnitMode.Centimeters){
			BorderDialog.setSpinWidth(owner, spinControl, fromPercent(spinControl.getValue()));
		} else {
			BorderDialog.setSpinPercent(owner, spinControl, toPercent(spinControl.getValue()));
		}
	}

	/**
	 * Calculate the percentage of the width for an object
	 * @param width the width of the object
	 * @return the percentage of the page that this width represents
	 */
	private double toPercent(double width) {
		// Zero maps straight to zero.
		if (width == 0) return 0;

		// A width of 5 on a page 20 wide gives 25; the result is capped at the maximum percent.
		double result = (width / BorderDialog.getPageWidth()) * 100;
		
		if (result > BorderDialog.getMaxPercent()) {
			result = BorderDialog.getMaxPercent();
		}

		return result;
	}

	/**
	 * Calculate the new width of an object based on a percentage of the page width
	 * @param percent the percent of the page's width that the object should
	 * take up
	 * @return the new width of the border
	 */
	private double fromPercent(double percent) {
		if (percent == 0) return 0;

		// 25 percent of a page 20 wide gives 5; the result is capped at the maximum width.
		double result = (percent * BorderDialog.getPageWidth()) / 100;

		if (result > BorderDialog.getMaxWidth()) {
			result = BorderDialog.getMaxWidth();
		}

		return result;
	}
}
