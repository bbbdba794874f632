/*
 * Shows a modal dialog with five text-direction previews. Applying the choice writes the matching
 * w:textFlow value to table cells or to sections. initPanels builds one preview panel per slot,
 * gives each its index and groups them in a DirectionGroup. The group's selected index also
 * indexes FLOWS, so previewIDs, panelSizes and FLOWS must keep the same length and order.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.write.ActionContext;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.DocumentException;
import com.tf.write.model.EditContext;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.XMLDocument;
import com.tf.write.resource.Resources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogActionHandler;
import com.tf.write.viewer.ui.dlg.DirectionGroup;
import com.tf.write.viewer.ui.dlg.TitledPreviewPanel;

import javax.swing.JPanel;

public class TextDirectionDialog extends BaseDialog implements DialogActionHandler
{

	/** The w:textFlow value of each preview. */
	private static final String[] FLOWS = { "lr-tb", "bt-lr", "tb-rl-v", "tb-rl", "lr-tb-v" };

	private DirectionGroup directionGroup;

	public TextDirectionDialog(ActionContext ac)
	{

		super(ac, true, "com/tf/write/editor/ui/dlg/template/DlgTextDirection.ui", Resources
				.getDialogInfo());

		initPanels();
	}

	public static void showDialog(ActionContext ac)
	{
		TextDirectionDialog dlg = new TextDirectionDialog(ac);
		dlg.show();
	}

	private void initPanels()
	{

		String[] previewIDs = new String[]
		{ "IDC_DIRECTION0", "IDC_DIRECTION1", "IDC_DIRECTION2", "IDC_DIRECTION3", "IDC_DIRECTION4" };
		// The width and height of each preview: wide for slots 0 and 4, tall for slots 1 to 3.
		int[][] panelSizes = new int[][]
		{
		{ 120, 30 },
		{ 30, 70 },
		{ 30, 70 },
		{ 30, 70 },
		{ 120, 30 } };

		TextDirectionPreviewPanel[] previewArray = new TextDirectionPreviewPanel[previewIDs.length];
		for (int i = 0; i < previewArray.length; i++)
		{
			previewArray[i] = new TextDirectionPreviewPanel(this, previewIDs[i], i, panelSizes[i][0], panelSizes[i][1]);
			((JPanel) getControl(previewIDs[i])).add(previewArray[i]);
		}
		directionGroup = new DirectionGroup(previewArray);
		directionGroup.setListener(new ItemAdvanceListener(this));
	}

	/**
	 * Gives other classes in the package access to the group without a public getter.
	 */
	static DirectionGroup getDirectionGroup(TextDirectionDialog dialog)
	{
		return dialog.directionGroup;
	}

	/**
	 * Gives the selected table cells, or outside a table the sections of the selection, the
	 * picked direction, and closes.
	 */
	public void apply()
	{
		int picked = directionGroup.getSelectedIndex();
		// A negative index means nothing was picked, and the dialog closes without changing the
		// document.
		if (picked >= 0)
		{
			EditContext ec = getEditor();
			XMLDocument doc = ec.getDocument();
			int start = ec.getSelectionStart();
			AttributeMap flow = new AttributeMap();
			flow.addAttribute("w:textFlow", FLOWS[picked]);
			try
			{
				// Only the selection start decides between cells and sections for the whole range.
				// With no selection, the length passed is 0.
				if (doc.getElement(start, XML$Tag.CELL) != null)
					doc.setCellAttributes(start, ec.getSelectionEnd() - start, flow, false);
				else
					doc.setSectionAttributes(start, ec.getSelectionEnd() - start, flow, false);
			}
			catch (DocumentException e)
			{
				// A failure is only logged at debug level, and the dialog still closes.
				Logger.debug(DebugCategory.WRITE, e.getMessage(), e);
			}
		}
		closeDialog();
	}

	/**
	 * Marks the given preview as the picked text direction.
	 */
	void selectDirection(TitledPreviewPanel item)
	{
		// The loop has no end condition, so the item must be one of the group's panels.
		for (int i = 0;; i++)
		{
			if (directionGroup.getItem(i) == item)
			{
				directionGroup.setSelectedIndex(i);
				return;
			}
		}
	}
}// end of TextDirectionDialog
