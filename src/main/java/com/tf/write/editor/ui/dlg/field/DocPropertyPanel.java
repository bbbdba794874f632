/*
 * Lets the user pick one document property name from a fixed list and turns that choice into the
 * field's switch text. The constructor loads the layout and styles the shared controls. It then
 * fills the list from propertyNames and preselects the property named by the given field's first
 * argument. When there is no field, no argument, a name that matches no entry, or a
 * FieldException, the first entry is selected instead, so buildSwitches normally has a selection
 * to emit.
 */
package com.tf.write.editor.ui.dlg.field;

import com.tf.write.model.field.Field;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.FieldException;
import com.tf.write.model.field.SwitchProvider;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.resource.Resources;
import com.tf.common.util.DialogInfo;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;

import java.awt.Color;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**
 * The options panel for DocProperty field.
 */
public class DocPropertyPanel extends FieldOptionsPanel
	implements SwitchProvider
{
	/**
	 * Property names shown in the list and written as they are into the field code. loadField
	 * matches a field argument against them case-sensitively, so an argument spelled with other
	 * capitals falls back to the first entry.
	 */
	private static final Object[] propertyNames = {
		"Author"                   ,
		"Bytes"                    ,
		"Category"                 ,
		"Characters"               ,
		"CharactersWithSpaces"     ,
		"Comments"                 ,
		"Company"                  ,
		"CreateTime"               ,
		"HyperlinkBase"            ,
		"Keywords"                 ,
		"LastPrinted"              ,
		"LastSavedBy"              ,
		"LastSavedTime"            ,
		"Lines"                    ,
		"Manager"                  ,
		"NameofApplication"        ,
		"ODMADocId"                ,
		"Pages"                    ,
		"Paragraphs"               ,
		"RevisionNumber"           ,
		"Security"                 ,
		"Subject"                  ,
		"Template"                 ,
		"Title"                    ,
		"TotalEditingTime"         ,
		"Words"};

	/** The list for all properties	 */
	private JList propertyList;

	/**
	 * Constructor.
	 *
	 * @param host A DialogHost instance which contains this panel
	 * @param field An instance of Field
	 */
	public DocPropertyPanel(DialogHost host, Field field)
	{
		super(host);
		init("com/tf/write/editor/ui/dlg/field/template/PanDocProperty.ui", Resources.getDialogInfo(), field);
	}

	/**
	 * Initialize the panel
	 *
	 * @param res The resource path of the panel
	 * @param props The DialogInfo
	 * @param field An instance of Field
	 */
	public void init(String res, DialogInfo props, Field field)
	{
		super.loadLayout(res, props);
		((JSeparator)getControl("IDC_SEP")).setOrientation(SwingConstants.VERTICAL);

		getControl("IDC_LBL_PROP")    .setForeground(Color.BLUE);
		getControl("IDC_LBL_OPTION")  .setForeground(Color.BLUE);

		JTextArea tta = (JTextArea)getControl("IDC_TXT_MSG");
		tta.setAutoscrolls(false);
		tta.setOpaque(false);
		tta.setLineWrap(true);
		tta.setEditable(false);
		tta.setFocusable(false);
		tta.setWrapStyleWord(true);
		tta.setText(Resources.getString("IDMS_FI_NO_FIELD_OPTIONS")); // $NON-NLS-1$

		// The list must be built before loadField runs, because loadField reads and sets the
		// selection in propertyList.
		initPropertyList();

		loadField(field);
	}

	/**
	 * Initialize the property list
	 */
	private void initPropertyList()
	{
		JScrollPane propertyScp = (JScrollPane)getControl("IDC_SCP_PROP"); // $NON-NLS-1$
		propertyList = (JList)getControl("IDC_LST_PROP"); // $NON-NLS-1$

		propertyScp.setBorder(BaseDialog.SCROLL_BORDER);
		propertyScp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		propertyScp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		propertyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		propertyList.setBorder(BaseDialog.LIST_BORDER);
		// The elements are the String constants themselves, which lets buildSwitches cast the
		// selected value straight to String.
		propertyList.setListData(propertyNames);
	}

	/**
	 * Loads a Field and its switches to this panel
	 *
	 * @param field The Field to be loaded
	 */
	private void loadField(Field field)
	{
		if (field == null) {
			if (propertyList.getSelectedIndex() < 0) {
				propertyList.setSelectedIndex(0);
			}
			return;
		}
		ComplexField cField = (ComplexField)field;
		try {
			if (cField.getArguments().size() > 0) {
				String property = cField.getArguments().get(0).getText(getCurrentModel(),false);
				// setSelectedValue clears the selection when no entry equals the argument text;
				// the check below then turns that into a selection of the first entry.
				propertyList.setSelectedValue(property, true);
			}
		}
		catch (FieldException e) {
            Logger.debug(DebugCategory.WRITE, e.getMessage(), e);
        }
		// Reached after a match, a miss or a logged FieldException; with no selection, the first
		// entry, Author, is chosen.
		if (propertyList.getSelectedIndex() < 0) {
			propertyList.setSelectedIndex(0);
		}
	}

	/**
	 * @see SwitchProvider#buildSwitches()
	 */
	@Override
	public String buildSwitches() {
		StringBuffer switches = new StringBuffer();
		if (propertyList.getSelectedIndex() >= 0) {
			// Emits only the property name followed by one space; for example, selecting Title
			// yields "Title ".
			switches.append((String)propertyList.getSelectedValue()+" "); // $NON-NLS-1$
		}
		return switches.toString();
	}
}
