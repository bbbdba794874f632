/*
 * Runs a bookmark dialog where the user types or picks a bookmark name and then adds, deletes or
 * goes to it in the editor's document. The constructor loads the dialog template, builds a
 * BookmarkFinder over the document and wires the controls; open then preselects the bookmark at
 * the caret and shows the dialog. Button, radio, check box, key and list events route to private
 * helpers, which change bookmarks through BookmarkEditor and rebuild the list through updateList.
 * Shared state includes the cached finder, the updating flag that limits relabelling of the cancel
 * button, and the controller state saved at init and restored on focus loss.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.model.BookmarkEditor;
import com.tf.write.model.DocumentController;
import com.tf.write.resource.Resources;
import com.tf.write.viewer.ui.dlg.BookmarkItem;
import com.tf.write.viewer.ui.dlg.DialogActionHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog for adding, deleting and going to bookmarks.
 */
public class BookmarkDialog extends com.tf.write.viewer.ui.dlg.BaseDialog implements DialogActionHandler, ListSelectionListener,
                                                                                     WindowFocusListener {
    
    private JTextField nameField = null;
    private JList namesList = null;
    private JScrollPane namesScroll = null;
    private ButtonGroup buttonGroup = null;
    private JRadioButton nameRadio = null;
    private JRadioButton locationRadio = null;
    private JButton addButton = null;
    private JButton deleteButton = null;
    private JButton gotoButton = null;
    /**
     * Cached finder that backs the list and the default-button choice; deleteBookmark refreshes
     * it, while delete, go-to and updateButtons query fresh finders built from the current
     * document.
     */
    private com.tf.write.viewer.ui.dlg.BookmarkFinder bookmarks = null;
    /**
     * Guard for showCloseLabel: it is true while initControls selects the name radio, and it stays
     * true once the cancel button has been relabelled, so that relabelling happens at most once
     * after construction.
     */
    private boolean updating = false;
    /**
     * Controller state captured in initControls and put back by windowLostFocus.
     */
    private int savedState;
    
    /**
     * 생성자.
     */
    public BookmarkDialog(com.tf.write.EditorFrame context){
        
        super(context, true, "com/tf/write/editor/ui/dlg/template/DlgBookMark.ui", Resources.getDialogInfo());
        bookmarks = new com.tf.write.viewer.ui.dlg.BookmarkFinder(getEditor().getDocument());
        initControls();
        
    }
    
    /**
     * 컨트롤들을 초기화합니다.
     */
    private void initControls(){
        
        // Captured before the focus listener is registered, so a focus loss restores the state the
        // editor had when the dialog was built.
        savedState = ((DocumentController)getEditor().getController()).getState();
        addWindowFocusListener(this);
        
        nameField = (JTextField)getControl("IDC_TXT_NAME");
        namesList = (JList)getControl("IDC_LST_NAMES");
        namesScroll = (JScrollPane)getControl("IDC_SCP_NAMES");
        nameRadio = (JRadioButton)getControl("IDC_CHK_NAME");
        locationRadio = (JRadioButton)getControl("IDC_CHK_LOCATION");
        addButton = (JButton)getControl("IDC_BTN_ADD");
        deleteButton = (JButton)getControl("IDC_BTN_DELETE");
        gotoButton = (JButton)getControl("IDC_BTN_GOTO");
        
        // All three buttons start disabled; typing a name in updateButtons or selecting a list
        // entry in valueChanged enables them.
        addButton.setEnabled(false);
        deleteButton.setEnabled(false);
        gotoButton.setEnabled(false);
        
        nameField.setBorder(SCROLL_BORDER);
        
        namesScroll.setBorder(SCROLL_BORDER);
        namesScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        namesScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        
        // radio button group
        buttonGroup = new ButtonGroup();
        buttonGroup.add(nameRadio);
        buttonGroup.add(locationRadio);
        // Any item event fired by this selection reaches showCloseLabel while updating is true, so
        // the cancel button keeps its text.
        updating = true;
        buttonGroup.setSelected(nameRadio.getModel(), true);
        updating = false;
        
        namesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        namesList.addListSelectionListener(this);
        
        // The hidden-bookmarks check box starts from the global option that onHiddenToggled writes
        // back.
        setChecked("IDC_CHK_HIDDEN_BOOKMARKS", com.tf.write.Options.showHiddenBookmarks);
        
        getControl("IDC_PAN_SEP").setBackground(
            separatorColor);
        
    }
    
    
    /*
     * Opens the bookmark dialog.
     */
    public static void open(com.tf.write.EditorFrame context){
        
        BookmarkDialog dialog = new BookmarkDialog(context);
        dialog.display();
        
    }
    
    /**
     * 대화상자를 엽니다.
     */
    private void display(){
        
        int pos = getEditor().getCaretPosition();
        // Preselects the bookmark the finder reports at the caret and scrolls it into view before
        // the dialog is shown.
        namesList.setSelectedValue(bookmarks.findAt(pos), true); // shouldScroll
        setVisible(true);
        
    }
    
    @Override
    public void actionPerformed(ActionEvent event){
        
        String id = getControlName(event.getSource());
        
        // Control ids other than these four buttons are ignored here.
        if(id.equalsIgnoreCase("IDC_BTN_ADD")){
            addBookmark();
        }else if (id.equalsIgnoreCase("IDC_BTN_DELETE")){
            deleteBookmark();
        }else if (id.equalsIgnoreCase("IDC_BTN_GOTO")){
            gotoBookmark();
        }else if (id.equalsIgnoreCase("IDC_BTN_CANCEL")){
            cancel();
        }
        
    }
    
    @Override
    public void itemStateChanged(ItemEvent ev) {
        
        String id = getControlName(ev.getSource());
        
        // Either radio button rebuilds the list in its order; the hidden check box also stores its
        // new value in the options.
        if(id.equalsIgnoreCase("IDC_CHK_NAME")
            || id.equalsIgnoreCase("IDC_CHK_LOCATION")){
            refreshList();
        }else if(id.equalsIgnoreCase("IDC_CHK_HIDDEN_BOOKMARKS")){
            onHiddenToggled();
        }
        
    }
    
    @Override
    public void keyPressed(KeyEvent event){
        
        if(getControlName(event.getSource()).equalsIgnoreCase("IDC_TXT_NAME")){
            if (event.getKeyCode() == KeyEvent.VK_UP) {
                // Up moves the list selection one entry higher, clamped at the top: from index 3
                // it goes to 2, and from 0 or from no selection (-1) it goes to 0.
                int index = (namesList.getSelectedIndex() > 0) ? namesList.getSelectedIndex() - 1 : 0;
                namesList.setSelectedIndex(index);
                namesList.ensureIndexIsVisible(index);
            } else if (event.getKeyCode() == KeyEvent.VK_DOWN){
                // Down moves the selection one entry lower, clamped at the last entry: with 5
                // entries, index 2 becomes 3 and index 4 stays 4.
                int index = (namesList.getSelectedIndex() < namesList.getModel().getSize() - 1) ? namesList.getSelectedIndex() + 1 : namesList
                    .getModel().getSize() - 1;
                namesList.setSelectedIndex(index);
                namesList.ensureIndexIsVisible(index);
            }
        }
        
        // The base handler still gets every key after the list navigation.
        super.keyPressed(event);
        
    }
    
    public void windowGainedFocus(WindowEvent event){
        
        // While the dialog has focus the caret is enabled and the controller state is set to 0;
        // windowLostFocus puts back savedState.
        if(getEditor() != null){
            ((DocumentController)getEditor().getController()).setCaretEnabled(true);
            ((DocumentController)getEditor().getController()).setState(0);
        }
        
    }
    
    public void windowLostFocus(WindowEvent event){
        
        if(getEditor() != null){
            ((DocumentController)getEditor().getController()).setState(savedState);
        }
        
    }
    
    @Override
    public void keyReleased(KeyEvent event){
        
        // Only key codes that cast to a defined character re-evaluate the buttons against the
        // typed name.
        if(getControlName(event.getSource()).equalsIgnoreCase("IDC_TXT_NAME")
            && Character.isDefined((char)event.getKeyCode())){
            updateButtons();
        }
        
        super.keyReleased(event);
        
    }
    
    /**
     * For ListSelectionListener interface
     */
    @Override
    public void valueChanged(ListSelectionEvent e){
        
        BookmarkItem bookmark = (BookmarkItem)namesList.getSelectedValue();
        
        // With no selection, delete and go-to are disabled but the add button keeps its state.
        if(bookmark == null){
            deleteButton.setEnabled(false);
            gotoButton.setEnabled(false);
        }else{
            nameField.setText(bookmark.getName());
            nameField.selectAll();
            addButton.setEnabled(true);
            deleteButton.setEnabled(true);
            gotoButton.setEnabled(true);
            getRootPane().setDefaultButton(gotoButton);
        }
        
        // Focus goes back to the name field, so typing and the arrow-key handling in keyPressed
        // continue there.
        nameField.grabFocus();
        
    }
    
    private void addBookmark(){
        
        // Adds a bookmark under the typed name, rebuilds the list and then closes the dialog.
        BookmarkEditor.addBookmark(
            getEditor(), getControlText("IDC_TXT_NAME"), bookmarks);
        updateList();
        cancel();
        
    }
    
    private void deleteBookmark(){
        
        String text = nameField.getText();
        
        if(text != null){
            // A fresh finder is used so the check reflects the document as it is now, not the
            // cached list.
            com.tf.write.viewer.ui.dlg.BookmarkFinder helper = new com.tf.write.viewer.ui.dlg.BookmarkFinder(getEditor().getDocument());
            if(helper.contains(text)){
                // Deletes by the name the finder reports for the typed text, then refreshes the
                // cached finder before rebuilding the list so the removed entry drops out.
                BookmarkEditor.deleteBookmark(
                    getEditor().getDocument(), helper.find(text).getName(), bookmarks);
                bookmarks.refresh();
                updateList();
                nameField.setText("");
                addButton.setEnabled(false);
                showCloseLabel();
            }
        }
        
    }
    
    private void gotoBookmark(){
        
        String text = nameField.getText();
        
        if(text != null){
            com.tf.write.viewer.ui.dlg.BookmarkFinder helper = new com.tf.write.viewer.ui.dlg.BookmarkFinder(getEditor().getDocument());
            if(helper.contains(text)){
                BookmarkItem bookmark = helper.find(text);
                int start = bookmark.getStart();
                int end = bookmark.getEnd();
                // Setting the caret at start and then moving it to end selects the bookmark's
                // range in the editor.
                getEditor().setCaretPosition(start);
                getEditor().moveCaretPosition(end);
                // After a jump, Enter triggers the cancel button instead of go-to.
                getRootPane().setDefaultButton(
                    (JButton)getControl("IDC_BTN_CANCEL"));
                
                showCloseLabel();
            }
        }
        
    }
    
    private void cancel(){
        
        // Closing is left entirely to the base dialog.
        super.closeDialog();
        
    }
    
    private void refreshList(){
        
        updateList();
        showCloseLabel();
        
    }
    
    private void onHiddenToggled(){
        
        updateList();
        showCloseLabel();
        
        // The list reads the check box directly, so it is already correct before the option is
        // stored here.
        com.tf.write.Options.showHiddenBookmarks = isChecked(
            "IDC_CHK_HIDDEN_BOOKMARKS");
        
        
    }
    
    private void showCloseLabel(){
        
        // After the first relabel, later calls return here and leave the button text unchanged.
        if(updating){
            return;
        }
        updating = true;
        setControlText(
            "IDC_BTN_CANCEL", Resources.getString("IDS_BM_BTN_CLOSE"));
        
    }
    
    
    private void updateList(){
        
        ButtonModel model = buttonGroup.getSelection();
        
        // 0 lists the bookmarks by name, 1 by location
        if(model.equals(nameRadio.getModel())){
            namesList.setListData(
                bookmarks.getBookmarks(
                    0, isChecked("IDC_CHK_HIDDEN_BOOKMARKS")));
        }else if(model.equals(locationRadio.getModel())){
            namesList.setListData(
                bookmarks.getBookmarks(
                    1, isChecked("IDC_CHK_HIDDEN_BOOKMARKS")));
        }
        
        updateDefaultButton();
        
    }
    
    private void updateDefaultButton(){
        
        String text = nameField.getText();
        // Looked up in the cached finder; a match makes go-to the default button, otherwise add
        // is.
        BookmarkItem similiar = bookmarks.find(text);
        
        // A selected entry whose name differs, ignoring case, from the typed text is deselected;
        // that fires valueChanged, which disables delete and go-to.
        if(namesList.getSelectedIndex() >= 0){
            if(!((BookmarkItem)namesList.getSelectedValue())
                .getName().equalsIgnoreCase(text)){
                namesList.removeSelectionInterval(namesList.getSelectedIndex(),
                    namesList.getSelectedIndex());
            }
        }
        
        if(similiar != null){
            getRootPane().setDefaultButton(gotoButton);
        }else{
            getRootPane().setDefaultButton(addButton);
        }
        
    }
    
    private void updateButtons(){
        
        String text = nameField.getText();
        boolean addEnabled = false;
        boolean deleteEnabled = false;
        boolean gotoEnabled = false;
		
        // Empty text leaves all three buttons disabled.
        if(text.length() > 0){
            if(createHelper().contains(text)){
                addEnabled = true;
                deleteEnabled = true;
                gotoEnabled = true;
            }else{
                // A new name can be added only if it does not start with a digit and has no
                // special character: "Intro2" is accepted, while "2intro", "my mark" (space) and
                // "a_b" (underscore) are rejected.
                if(Character.isDigit(text.charAt(0)) || containsSpecialChar(text)){
                    addEnabled = false;
                }else{
                    addEnabled = true;
                }
                deleteEnabled = false;
                gotoEnabled = false;
            }
        }
		
        deleteButton.setEnabled(deleteEnabled);
        gotoButton.setEnabled(gotoEnabled);
        addButton.setEnabled(addEnabled);
        
        updateDefaultButton();
        
    }
    
    
    /**
     * Returns true when any character is an ASCII control, space, punctuation or symbol character
     * (up to '/', ':' to '@', '[' to '`', '{' to 0x7F); ASCII letters, digits and characters above
     * 0x7F pass. Null input throws.
     */
    private boolean containsSpecialChar(String source){
        
        if(source == null){
            throw new NullPointerException();
        }
        
        char c;
        for(int i = 0; i < source.length(); i++){
            c = source.charAt(i);
            if( (c <= 0x002F)
                || (c >= 0x003A && c <= 0x0040)
                || (c >= 0x005B && c <= 0x0060)
                || (c >= 0x007B && c <= 0x007F) ){
                
                return true;
            }
        }
        return false;
        
    }
    
    
    /**
     * Builds a new finder over the editor's current document on each call, separate from the
     * cached one.
     */
    private com.tf.write.viewer.ui.dlg.BookmarkFinder createHelper(){
        
        return new com.tf.write.viewer.ui.dlg.BookmarkFinder(getEditor().getDocument());
        
    }
    
}
