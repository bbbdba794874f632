/*
 * Applies the preset column layout chosen in an InsertColumnDialog. Presets 3 and 4 set two
 * columns of unequal width. Presets 0, 1 and 2 set one, two or three columns of equal width with
 * the original gap, then replay the column count through the owner's valueChanged.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.common.control.TFSpinControl;
import com.tf.common.event.ControlEvent;

import com.tf.write.viewer.ui.dlg.ActionHandler;

class TableColumnsListener implements ActionHandler {

	final InsertColumnDialog owner;

	TableColumnsListener(InsertColumnDialog owner) {
		this.owner = owner;
	}

	@Override
	public void handleAction() {
		int index = InsertColumnDialog.getLayoutChooser(owner).getSelectedIndex();
		// Column visibility is updated before the no-selection check, so it runs even when the
		// index is -1.
		owner.updateColumnVisibility(InsertColumnDialog.getLayoutChooser(owner).getColumnCount(index));
		
		if (index == -1) {
			return;
		}
		TFSpinControl columnCountSpin = (TFSpinControl)owner.getControl("IDC_COL_COUNT");
		if (columnCountSpin == null) {
			return;
		}
		InsertColumnDialog.setPresetLayout(owner, index);
		// Presets 3 and 4 leave the equal-width and line options enabled for the user to change.
		if (index==3 ||  index==4) {
			columnCountSpin.setValue(2);
			owner.setChecked("IDC_WIDTH_SAME", false);
			InsertColumnDialog.invokeApplyColumnCount(owner, 2);
			owner.setControlEnabled("IDC_WIDTH_SAME", true);
			owner.setControlEnabled("IDC_INSERT_LINE", true);
			
		} else {
			owner.setSpinValue("IDC_COL_WIDTH0", 0.01);
			if (index==0) {
				columnCountSpin.setValue(1);
				owner.setSpinValue("IDC_COL_WIDTH0", 0);
				
			} else if (index==1) {
				columnCountSpin.setValue(2);
			} else if (index==2) {
				columnCountSpin.setValue(3);
			} else {
				// Any index above 4 stops here after the preset layout and the 0.01 width have
				// been applied.
				return;
			}
			
			owner.setSpinValue("IDC_COL_GAP0", InsertColumnDialog.getOriginalGap(owner));
			owner.setChecked("IDC_WIDTH_SAME", true);
			// The event carries the spin control's new value, so the owner reacts as if the count
			// had been edited directly.
			ControlEvent e = new ControlEvent(columnCountSpin, columnCountSpin.getValue());
			owner.valueChanged(e);
		}
	}

}
