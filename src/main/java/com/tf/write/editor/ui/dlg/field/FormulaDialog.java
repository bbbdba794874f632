package com.tf.write.editor.ui.dlg.field;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.write.ActionContext;
import com.tf.write.AutoCorrectSettings;
import com.tf.write.model.FieldUpdateAction;
import com.tf.write.model.FieldInsertAction;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.field.FieldInfo;
import com.tf.write.model.field.FormulaFunctions;
import com.tf.write.resource.Resources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.BookmarkFinder;
import com.tf.write.viewer.ui.dlg.BookmarkItem;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.UnsupportedEncodingException;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * The Insert Formula dialog - provides a dialog for putting formulas into the
 * document.
 */
public class FormulaDialog extends BaseDialog
{

  // Private Instance Variables
  private JTextField  formulaField     = null;
  private JComboBox   numberFormatBox  = null;
  private JComboBox   functionBox      = null;
  private JComboBox   bookmarkBox      = null;
  private JButton     okButton;

  /**
   * Constructs a FormulaDialog.
   *
   * @param  context  the action context the dialog works in.
   */
  public FormulaDialog(ActionContext context)
  {

    super(context, true, "com/tf/write/editor/ui/dlg/template/DlgFormula.ui", Resources.getDialogInfo());

    // The formula field and okButton are set up first, because the function and bookmark boxes
    // insert into formulaField.
    initControls();

  }

  /**
   * Displays the Formula dialog.
   *
   * @param  context  the action context the dialog works in.
   */
  public static void show(ActionContext context)
  {
    FormulaDialog dlg = new FormulaDialog(context);
    dlg.showDialog();
  }


  /**
   * Shows the dialog.
   */
  private void showDialog()
  {
    setVisible(true);
  }


  /**
   * Initialize the dialog's controls.
   */
  private void initControls()
  {
    initFormulaField();
    initNumberFormatBox();
    initFunctionBox();
    initBookmarkBox();

  }


  /**
   * Sets up the Bookmark combo box with the available bookmarks for this document.
   */
  private void initBookmarkBox()
  {
    bookmarkBox = (JComboBox)getControl("IDC_CMB_PASTE_BOOKMARK");
    BookmarkFinder finder = new BookmarkFinder(getEditContext().getDocument());
    Object[] bookmarks = finder.getBookmarks(0, AutoCorrectSettings.BOOKMARK_LIST_MODE);
    // With no bookmarks the box is only disabled. It keeps the template's model and gets no
    // bookmark list.
    if (bookmarks.length == 0) {
      bookmarkBox.setEnabled(false);
    } else {
      bookmarkBox.setModel(new DefaultComboBoxModel(bookmarks));
      bookmarkBox.setMaximumRowCount(4);
      // Nothing is preselected, so insertBookmark returns early until the user picks an entry.
      bookmarkBox.setSelectedIndex(-1);
    }
  }


  private void initFunctionBox()
  {
    functionBox = (JComboBox)getControl("IDC_CMB_PASTE_FUNCTION");
    functionBox.setModel(new DefaultComboBoxModel(FormulaFunctions.FUNCTION_NAMES));
    functionBox.setMaximumRowCount(4);
    // The selection is cleared before the listener is added, so this reset does not insert a
    // function.
    functionBox.setSelectedIndex(-1);
    functionBox.addItemListener(this);
  }

  /**
   * Sets up the number format box with the default formats.
   */
  private void initNumberFormatBox()
  {
    numberFormatBox = (JComboBox)getControl("IDC_CMB_NUMBER_FORMAT");
    numberFormatBox.setModel(
        new DefaultComboBoxModel(Resources.getStringArray("ID_NUMERIC_FORMATS")));
    // The box is editable so a custom picture can be typed. applyFormula reads the editor's text,
    // not the selected item.
    numberFormatBox.setEditable(true);
    numberFormatBox.setSelectedIndex(-1);
    numberFormatBox.setMaximumRowCount(4);
  }
  
  
  /**
   * Sets up the Formula line-editing box for the fields formula.
   */
  private void initFormulaField()
  {
    formulaField = (JTextField)getControl("IDC_TXT_FORMULA");
    JLabel equalsLabel = (JLabel)getControl("IDC_LBL_FORMULA");
    equalsLabel.setText("=");
    equalsLabel.setBorder(LIST_BORDER);
    equalsLabel.setBackground(Color.WHITE);
    
    // A click on the "=" label moves focus to the formula field, so the label acts as part of the
    // field.
    equalsLabel.addMouseListener(new MouseAdapter()
        {
          public void mousePressed(MouseEvent e)
          {
            formulaField.requestFocus();
          }
        });
    
    okButton = (JButton)getControl("IDC_BTN_OK");
    // OK stays disabled until the formula has text. The document listener below keeps this in step
    // on every insert and removal.
    okButton.setEnabled(false);
    
    formulaField.setBorder(LIST_BORDER);
    formulaField.getDocument().addDocumentListener(new DocumentListener()
        {
          public void insertUpdate(DocumentEvent e)
          {
            okButton.setEnabled(formulaField.getText().length() > 0);
          }
          
          public void removeUpdate(DocumentEvent e)
          {
            okButton.setEnabled(formulaField.getText().length() > 0);
          }
          
          // Attribute changes do not alter the text length, so they cannot change whether OK is
          // enabled.
          public void changedUpdate(DocumentEvent e)
          {
            // Ignore
          }
        });
    
    getControl("IDC_PAN_FORMULA").setBorder(SCROLL_BORDER);
    getControl("IDC_PAN_FORMULA").setBackground(Color.WHITE);
    
  }

  /*-------------------------------------------------------------------------*\
   |**                              Listeners                                **|
   \*-------------------------------------------------------------------------*/

  @Override
  public void actionPerformed(ActionEvent evt)
  {
    String controlID = getControlName(evt.getSource());
    if (controlID.equalsIgnoreCase("IDC_BTN_OK"))
    {
      applyFormula();
    }
    else if (controlID.equalsIgnoreCase("IDC_BTN_CANCEL"))
    {
      cancel();
    }
    else
    {
      Logger.warn(DebugCategory.WRITE, new Throwable().getMessage());
    }
  }

  @Override
  public void itemStateChanged(ItemEvent e)
  {
    String controlID = getControlName(e.getSource());

    // IDC_CMB_PASTE_FUNCTION
    if (controlID.equals("IDC_CMB_PASTE_FUNCTION"))
    {
      insertFunction();
    }

    // IDC_CMB_PASTE_BOOKMARK
    else if (controlID.equals("IDC_CMB_PASTE_BOOKMARK"))
    {
      insertBookmark();
    }

  }

  /**
   * Inserts a function into the formula line-editing box.  The function
   * will either be followed by or contain parens depending on its type.
   */
  private void insertFunction()
  {

    // Check to make sure something in the combo box is selected.
    // If so, then grab the text behind it
    if (functionBox.getSelectedIndex() < 0)
    {
      return;
    }

    String function = (String)functionBox.getSelectedItem();
    // Resetting to -1 lets the same function be picked again. The item event fired by this reset
    // returns at the index check above.
    functionBox.setSelectedIndex(-1);

    // Determine the type of function to it can be inserted correctly.
    boolean hasParens = FormulaFunctions.needsParentheses(function);
    if (hasParens)
    {
      // A function such as ABS becomes ABS(), and the caret is then placed between the
      // parentheses.
      function += "()";
    }

    // Insert the function where the cursor is located in the formula box
    Document doc = formulaField.getDocument();

    try
    {
      doc.insertString(formulaField.getCaretPosition(), function, null);
      // If function has parens, move cursor back one.
      if (hasParens)
      {
        // This assumes the caret has moved past the inserted text. Stepping back one puts it
        // before the closing parenthesis.
        formulaField.setCaretPosition(formulaField.getCaretPosition() - 1);
      }

    }
    catch (BadLocationException e)
    {
      Logger.error(DebugCategory.WRITE, e.getMessage(), e);
    }

    //  Move focus to the formula box.
    formulaField.requestFocus();
  }

  /**
   * Inserts the selected bookmark into the line-editing box.
   */
  private void insertBookmark()
  {

    // Check to make sure something in the combo box is selected.
    // If so, then grab the text behind it
    if (bookmarkBox.getSelectedIndex() < 0)
    {
      return;
    }

    // Bookmarks are inserted by name only, with nothing added around them.
    String bookmark = ((BookmarkItem)bookmarkBox.getSelectedItem()).getName();
    bookmarkBox.setSelectedIndex(-1);

    // Insert the bookmark where the cursor is located in the formula box
    Document doc = formulaField.getDocument();
    try
    {
      doc.insertString(formulaField.getCaretPosition(), bookmark, null);
    }
    catch (BadLocationException e)
    {
      Logger.error(DebugCategory.WRITE, e.getMessage(), e);
    }

    //  Move the cursor to the formula box.
    formulaField.requestFocus();
  }

  /**
   * Apply the current formula in the formula-line editing box to a new or
   * existing field.
   */
  private void applyFormula()
  {

    String tmp;
    // Construct the field with text:
    // start field, eq formula, switches, end field

    // Get the formula
    String formulaStr = formulaField.getText();

    // Get the number format
    JTextField numTf = (JTextField)numberFormatBox.getEditor().getEditorComponent();
    String numberFormat = numTf.getText();

    // If a number format has been specified, then add it.
    if (numberFormat != null && numberFormat.length() > 0)
    {
      // The formula SUM(ABOVE) with the picture #,##0.00 becomes SUM(ABOVE) \# "#,##0.00".
      formulaStr += (" \\# " + '\"' + numberFormat + '\"');
    }
    
    //  Put together the text that will be inserted.
    int pos = getEditContext().getCaretPosition();
    XMLDocument xmlDoc = getEditContext().getDocument();
    StringBuffer insertString = new StringBuffer();
    
    // The fragment is a begin field character, the instruction run " = formula ", and an end field
    // character. It holds no result run; the result comes from the FieldUpdate below.
    insertString.append("<w:p><?StartFragment?>");
    tmp = "<w:r><w:fldChar w:fldCharType=\"begin\"></w:fldChar></w:r>";
    insertString.append(tmp);

    // The formula can hold <, > or &, which would otherwise break the XML fragment.
    tmp = "<w:r><w:instrText> = " + escapeXml(formulaStr) + " </w:instrText></w:r>";
    insertString.append(tmp);

    tmp = "<w:r><w:fldChar w:fldCharType=\"end\" /></w:r>";
    insertString.append(tmp);
    insertString.append("<?EndFragment?></w:p>");

    // prepareInsert opens the edit, and finishEdit at the end closes it after both the insert and
    // the update.
    xmlDoc.beginEdit(pos);
    // Set up the insertRun action.
    FieldInsertAction insertAction = new FieldInsertAction();
    try
    {
      // The fragment is passed to the insert action as UTF-8 bytes.
      byte[] insBarray = insertString.toString().getBytes("UTF-8");
      insertAction.setFragment(insBarray);
    }
    catch (UnsupportedEncodingException e) {
    }

    // Create an event with a command of "InsertRun".  This triggers the
    // insert action.
    ActionEvent actionEvent = new ActionEvent(getEditContext(),
        ActionEvent.ACTION_PERFORMED, "InsertRun");
    FieldInfo fBuff = new FieldInfo();
    // The field is marked as needing an update, so it is not left showing stale or empty text.
    fBuff.setUpdateRequired(true);
    insertAction.setFieldInfo(fBuff);
    insertAction.actionPerformed(actionEvent);
    // The offset goes back to the insertion point, so the FieldUpdate below runs where the new
    // field begins.
    getEditContext().setCaretPosition(pos);

    // Set up the field update action.
    Action action = getEditContext().getController().getAction("FieldUpdate");

    // Create an event to trigger the field update action.
    actionEvent = new ActionEvent(this.getEditContext(),
        ActionEvent.ACTION_PERFORMED, "FieldUpdate");
    FieldUpdateAction fieldUpdateAction = (FieldUpdateAction)action;
    fieldUpdateAction.setActionContext(getActionContext());
    fieldUpdateAction.actionPerformed(actionEvent, false);
    xmlDoc.endEdit();

    this.closeDialog();

  }

  /**
   * Escapes the characters that are not allowed in XML text content.
   */
  private static String escapeXml(String text)
  {
    // The ampersand is replaced first; otherwise the & in &lt; and &gt; would be escaped a second
    // time.
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  /**
   * The user clicked cancel - so take no action.
   */
  private void cancel()
  {
    this.closeDialog();
  }
}
