/*
 * Shows a child dialog of CaptionDialog that edits the numbering settings of one CaptionLabel,
 * received by reference. The combos are filled from FormatConstants, from the document's heading 1
 * to 9 styles and from a resource separator list, then preset from the label's fields. On OK, if
 * the format key changed, every SEQ field for this label is rewritten with the new format and then
 * refreshed, in one edit. Afterwards the choices are stored in the label and the owner's cancel
 * button becomes Close. The owner must be a CaptionDialog, because onOk casts its parent to that
 * type.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.FieldMarker;
import com.tf.write.model.FieldInsertAction;
import com.tf.write.model.FieldUpdateAction;
import com.tf.write.model.Style;
import com.tf.write.model.StyleSheet;
import static com.tf.write.model.XML.Tag;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.DocumentException;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.Field;
import com.tf.write.model.field.FieldException;
import com.tf.write.model.field.FieldRange;
import com.tf.write.model.field.FieldReference;
import com.tf.write.model.field.SequenceField;
import com.tf.write.model.util.FormatConstants;
import com.tf.write.model.util.FormatItem;
import com.tf.write.resource.Resources;
import com.tf.write.util.XmlEscape;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.CaptionLabel;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.UnsupportedEncodingException;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * The dialog is used to the caption numbing.
 * 
<p>
 * <b>Used by CaptionDialog when click on [numbering] button.
 * </p>
 * 
 */
public class CaptionNumberingDialog extends BaseDialog
{

	private JComboBox formatCombo = null;

	private JComboBox styleCombo = null;

	private JComboBox separatorCombo = null;

	/**
	 * Shared with the caller; onOk writes its results straight into this object.
	 */
	private CaptionLabel label = null;// all the number set will set it.

	public CaptionNumberingDialog(Dialog owner, CaptionLabel label)
	{
		super(owner, true, "com/tf/write/editor/ui/dlg/template/DlgCaptionNumbering.ui", Resources
				.getDialogInfo());
		this.label = label;

		initComponents();
	}

	public static void showDialog(Dialog owner, CaptionLabel label)
	{
		CaptionNumberingDialog dialog = new CaptionNumberingDialog(owner, label);
		dialog.display();
	}

	private void display()
	{
		setVisible(true);
	}

	private void initComponents()
	{

		formatCombo = (JComboBox) getControl("IDC_CMB_FORMAT");
		styleCombo = (JComboBox) getControl("IDC_CMB_STYLE");
		separatorCombo = (JComboBox) getControl("IDC_CMB_SEP");

		formatCombo.setBorder(SCROLL_BORDER);
		styleCombo.setBorder(SCROLL_BORDER);
		separatorCombo.setBorder(SCROLL_BORDER);

		getControl("IDC_SEP1").setBackground(separatorColor);
		getControl("IDC_SEP2").setBackground(separatorColor);

		// attention, label is set via caption dialog box
		// must init the compents' model first
		initModels();

		// Must follow initModels, because setSelectedIndex throws IllegalArgumentException when
		// the index is outside the model.
		initSelections();

		// The include checkbox is always disabled, so updateEnabledState enables the style and
		// separator combos only when the label already had includeChapterNumber set.
		getControl("IDC_CHK_INCLUDE").setEnabled(false);

		updateEnabledState();
	}

	private void initSelections()
	{
		// The format is matched by its name key. If nothing matches, the combo keeps its first
		// item, which DefaultComboBoxModel selects on creation.
		for (int i = 0; i < FormatConstants.getFormats().length; i++)
		{
			if (FormatConstants.getFormats()[i].getName().equals(label.format))
			{
				formatCombo.setSelectedItem(FormatConstants.getFormats()[i]);
				break;
			}
		}

		setChecked("IDC_CHK_INCLUDE", label.includeChapterNumber);
		// The style combo is empty when the sheet has no heading styles. The stored indexes must
		// be within the model size.
		if (styleCombo.getModel().getSize() > 0)
			styleCombo.setSelectedIndex(label.chapterStyleIndex);
		if (separatorCombo.getModel().getSize() > 0)
			separatorCombo.setSelectedIndex(label.separatorIndex);
	}

	private void initModels()
	{
		formatCombo.setModel(new DefaultComboBoxModel(FormatConstants.getFormats()));
		formatCombo.setMaximumRowCount(5);

		// styleCombo, from standard styles.
		XMLDocument doc = getEditor().getDocument();
		StyleSheet sheet = doc.getStyleSheet();
		Object value = null;
		Style s;
		// Only the heading styles present in the sheet are added, so a combo index is not a
		// heading level. With only heading 1 and heading 3 present, index 1 is heading 3.
		for (int i = 1; i <= 9; i++)
		{
			s = sheet.getStyle("heading " + i);
			if (s != null)
			{
				value = s.getName();
				styleCombo.addItem(value);
			}
		}
		styleCombo.setMaximumRowCount(6);

		separatorCombo.setModel(new DefaultComboBoxModel(Resources.getStringArray("ID_USE_SEPARATOR")));
		separatorCombo.setMaximumRowCount(4);
	}

	@Override
	public void actionPerformed(final ActionEvent e)
	{
		String commandName = getControlName(e.getSource());
		if (commandName.equals("IDC_BTN_OK"))
		{
			onOk();
		}
		else if (commandName.equals("IDC_BTN_CANCEL"))
		{

			onCancel();
		}
	}

	@Override
	public void itemStateChanged(final ItemEvent e)
	{
		String commandName = getControlName(e.getSource());
		if (commandName.equals("IDC_CMB_FORMAT"))
		{
			onFormatChanged();
		}
		else if (commandName.equals("IDC_CHK_INCLUDE"))
		{
			updateEnabledState();
		}
	}

	private void onFormatChanged()
	{

	}

	private void updateEnabledState()
	{
		styleCombo.setEnabled(isChecked("IDC_CHK_INCLUDE"));
		separatorCombo.setEnabled(isChecked("IDC_CHK_INCLUDE"));
	}

	/**
	 * The document is rewritten only when the format key differs from the stored one. A failure is
	 * logged, and the settings are still saved.
	 */
	private void onOk()
	{
		if (!label.format.equals(((FormatItem) formatCombo.getSelectedItem()).getName()))
		{
			try
			{
				getEditor().getDocument().beginEdit(getEditor().getSelectionStart());
				try
				{
					updateSequenceFields();
				}
				finally
				{
					getEditor().getDocument().endEdit();
				}
			}
			catch (Exception d)
			{
				Logger.error(DebugCategory.WRITE, d.getMessage(), d);
			}
		}
		// save the format
		label.format = ((FormatItem) formatCombo.getSelectedItem()).getName();// use Key instead of display name.
		label.includeChapterNumber = isChecked("IDC_CHK_INCLUDE");
		label.chapterStyleIndex = styleCombo.getSelectedIndex();
		label.separatorIndex = separatorCombo.getSelectedIndex();

		CaptionDialog capD = (CaptionDialog) getParent();
		capD.setCancelLabel(true);
		closeDialog();
	}

	private void onCancel()
	{
		closeDialog();
	}

	/**
	 * Makes two backward scans over the document. Going backward means replacements at or after i
	 * never shift positions still to be visited. The first scan replaces each matching SEQ field
	 * with one using the new format, and the second runs FieldUpdate on each of them.
	 */
	private void updateSequenceFields() throws FieldException, DocumentException
	{
		String midStr = ((FormatItem) formatCombo.getSelectedItem()).getName();
		// The replacement field has no result run; the second scan fills it in.
		String fld = new StringBuilder().append(
				"<w:p><?StartFragment?><w:r>")
				.append("<w:fldChar w:fldCharType=\"begin\"></w:fldChar>")
				.append("</w:r>").append("<w:r><w:instrText>SEQ ")
				.append(XmlEscape.escape(label.name)).append(" \\* ").append(midStr).append(
						"</w:instrText></w:r>").append("<w:r>").append(
						"<w:fldChar w:fldCharType=\"end\" />").append(
						"</w:r><?EndFragment?></w:p>").toString();
		XMLDocument doc = getEditor().getDocument();
		// backward,
		Field f;
		Element element;
		// 1. replace the field
		for (int i = doc.getLength() - 1; i >= 0;)
		{
			element = doc.getElement(i, Tag.RUN);
			FieldMarker checker = ElementUtil.getFieldMarker(element.getAttributes());
			if (checker != null && checker.getType() == 0)// the first Field, Character Properties 
			{
				FieldRange r = ComplexField.getFieldRange(i, doc);
				try
				{
					f = Field.create(new FieldReference(r, doc), doc, null);
					if (f.getName() == "Seq")// the SEQ field
					{
						SequenceField seq = (SequenceField) f;
						f.update(getEditor(), false);

						// The identifier match ignores case, so a label named Figure also matches
						// fields with the identifier FIGURE.
						if (label.name.equalsIgnoreCase(seq.getIdentifier()))// the same name as this one
						{
							// The whole field range is removed first, and the new fragment is
							// inserted at its old start.
							doc.remove(r.start, r.end - r.start);
							FieldInsertAction insertFld = new FieldInsertAction();
							insertFld.setInsertOffset(r.start);
							try
							{
								insertFld.setFragment(fld.getBytes("UTF-8"));
							}
							catch (UnsupportedEncodingException ex)
							{
							}
							ActionEvent ae = new ActionEvent(getEditor(), ActionEvent.ACTION_PERFORMED, "InsertRun");
							insertFld.actionPerformed(ae);
						}
					}
				}
				catch (DocumentException ex)
				{
					Logger.error(DebugCategory.WRITE, ex.getMessage(), ex);
				}
				i = r.start - 1; // get next	
			}
			else
				i = element.getStartOffset() - 1;
		}
		// 2. update the field
		for (int i = doc.getLength() - 1; i >= 0;)// may change doc
		{
			element = doc.getElement(i, Tag.RUN);
			FieldMarker checker = ElementUtil.getFieldMarker(element.getAttributes());
			if (checker != null && checker.getType() == 0)// the first Field, Character Properties 
			{
				FieldRange r = ComplexField.getFieldRange(i, doc);
				try
				{
					f = Field.create(new FieldReference(r, doc), doc, null);
					if (f.getName() == "Seq")// the SEQ field
					{
						SequenceField seq = (SequenceField) f;
						f.update(getEditor(), false);

						if (label.name.equalsIgnoreCase(seq.getIdentifier()))// the same name as this one
						{
							// The caret is placed at the field start so FieldUpdate acts on this
							// field.
							getEditor().setSelectionStart(r.start);
							Action updateFieldAction = getEditor().getController().getAction(
									"FieldUpdate");
							ActionEvent updateEvent = new ActionEvent(getEditor(), ActionEvent.ACTION_PERFORMED, "FieldUpdate");
							FieldUpdateAction insertFldDiff = (FieldUpdateAction) updateFieldAction;
							insertFldDiff.setActionContext(getActionContext());
							updateFieldAction.actionPerformed(updateEvent);													
						}
					}
				}
				catch (DocumentException ex)
				{
					Logger.error(DebugCategory.WRITE, ex.getMessage(), ex);
				}
				i = r.start - 1; // get next	
			}
			else
				i = element.getStartOffset() - 1;
		}
		
	}
}// end of CaptionNumberingDialog
