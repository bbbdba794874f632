package com.tf.write.editor.ui.control;

import com.tf.common.control.MessageDialogs;
import com.tf.common.manager.AppInfo;
import com.tf.write.TextEditor;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.Style;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.XMLDocument;
import com.tf.write.resource.Resources;
import com.tf.write.viewer.ui.dlg.StyleDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * JPopupMenu that shows the popup menu of the style preview panel.
 * 
 * @see StylePreviewPanel
 */
final class StyleMenu
        extends JPopupMenu
        implements PopupMenuListener, ActionListener {
    // ========================================================================
    // private constant
    // ========================================================================
    /**
     * A white line around a dark blue line.
     */
    private static final CompoundBorder DEFAULT_BORDER = new CompoundBorder(
            new LineBorder(Color.WHITE), new LineBorder(new Color(128)));
    /**
     * A thick light blue line around a dark blue line.
     */
    private static final CompoundBorder HOVER_BORDER = new CompoundBorder(
            new LineBorder(new Color(0xE8F2FE), 2), new LineBorder(new Color(
                    128)));
    /**
     * <code>FOCUS_BORDER</code> A thick white line.
     */
    private static final LineBorder FOCUS_BORDER = new LineBorder(Color.WHITE,
            2);
    /**
     * The size of the menu. (<code>Dimension</code>)
     */
    private static final Dimension MENU_SIZE = new Dimension(150, 50);
    // ========================================================================
    // private member variables
    // ========================================================================
    /**
     * The owner of the menu object. (<code>StylePreviewPanel</code>)
     */
    private StylePreviewPanel owner;
    /**
     * The menu item that processes the modification. (<code>JMenuItem</code>)
     */
    private JMenuItem modifyItem;
    /**
     * The menu item that processes the deletion. (<code>JMenuItem</code>)
     */
    private JMenuItem deleteItem;
    /**
     * The menu item that processes the new style creation.
     * (<code>JMenuItem</code>)
     */
    private JMenuItem newStyleItem;
    // ========================================================================
    // Constructors
    // ========================================================================
    /**
     * Constructor - StyleMenu
     * 
     * @param owner
     *            The owner of the object
     */
    StyleMenu(StylePreviewPanel owner) {
        // Initialize the member variables.
        this.owner = owner;
        // Initialize the menu items.
        this.modifyItem = new JMenuItem(Resources.getString("IDS_SF_MODIFY"));
        this.deleteItem = new JMenuItem(Resources.getString("IDS_SF_DELETE"));
        this.newStyleItem = new JMenuItem(Resources
                .getString("IDS_SF_NEW_STYLE"));
        Style s = owner.getStyle();
        
        // The document is used only to decide whether deletion is allowed.
        XMLDocument doc = (XMLDocument) StylePreviewPanel.getOwner(owner)
                .getEditor().getDocumentPane().getCurrentEditor().getDocument();
        
        // Kind 0 offers Modify and Delete; kind 1 offers New Style and Modify. Any other kind adds
        // no items, but the size and listener are still set. The order of the add calls is the
        // menu order.
        if (StylePreviewPanel.getKind(owner) == 0) {
            // Add the menu items.
            this.registerItem(this.modifyItem);
            this.registerItem(this.deleteItem);
            this.add(this.modifyItem);
            this.add(this.deleteItem);
            
            // Delete is disabled for a style whose name the document's style sheet already
            // contains.
            if(doc.getStyleSheet().getStyle(s.getName()) != null){
                this.deleteItem.setEnabled(false);
            }else{
                this.deleteItem.setEnabled(true);
            }
        } else if (StylePreviewPanel.getKind(owner) == 1) {
            // Add the menu items.
            this.registerItem(this.newStyleItem);
            this.registerItem(this.modifyItem);
            this.add(this.newStyleItem);
            this.add(this.modifyItem);
        }
        
        String curstyleid = s.getName();
        
        // These three names never get Modify enabled for either kind. The comparison is exact and
        // case-sensitive, and a null name matches none of them.
        if ("Default Paragraph Font".equals(curstyleid)
                || "Normal Table".equals(curstyleid)
                || "No List".equals(curstyleid)) {            
            this.modifyItem.setEnabled(false);          
        }
        
        
        // Set the size of the menu.
        this.setPreferredSize(StyleMenu.MENU_SIZE);
        // Set the listener.
        this.addPopupMenuListener(this);
    }
    // ========================================================================
    // private methods
    // ========================================================================
    /**
     * Register the listener of the item.
     * 
     * @param item
     *            The menu item
     */
    private void registerItem(JMenuItem item) {
        item.addActionListener(this);
    }
    // ========================================================================
    // public methods
    // ========================================================================
    /**
     * Show this popup menu.
     * 
     * @param invoker
     *            The component that invoked this popup menu
     */
    public void showAt(Component invoker) {
        // Opens just below the invoker with its right edge at the invoker's right edge, using the
        // fixed 150-pixel width. An invoker 200 by 30 places it at (50, 30).
        super.show(invoker, invoker.getWidth() - StyleMenu.MENU_SIZE.width,
                invoker.getHeight());
    }
    // ========================================================================
    // Event methods
    // ========================================================================
    /**
     * Process the menu items. If the style is renamed, the style sheet and
     * the items are updated. This is called when the menu item is performed.
     * 
     * @param e
     *            The action event
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(this.modifyItem)) {
            // A rename is found by comparing the name read before the dialog with the name read
            // after it.
            String oldStyleName = this.owner.getStyle().getName();
            
            //fire modify event
            StyleDialog.showDialog(StylePreviewPanel.getOwner(owner).getEditor(), owner.getStyle());
            
            String styleName = this.owner.getStyle().getName();
            
            // The style sheet changes only when both names are non-null and differ. The old entry
            // is removed before the new one is added, and the item list is then rebuilt.
            if((oldStyleName != null) && (styleName != null) && (!oldStyleName.equals(styleName))){
                //modify stylesheet and remain order information to the xml document 
                XMLDocument doc = (XMLDocument)StylePreviewPanel.getOwner(owner).getEditor().
                getDocumentPane().getCurrentEditor().getDocument();
                
                doc.getStyleSheet().removeStyle(oldStyleName);
                doc.getStyleSheet().add(this.owner.getStyle());
                
                //modify styledialog's order information
                StylePreviewPanel.getOwner(owner).rebuildItems();
            }
        } else if (e.getSource().equals(this.deleteItem)) {            
            // Confirm the deletion.
            String taskName = AppInfo.getString("@@TFWRITE@@");
            // Every @@STYLE@@ token in the resource text is replaced by the style's display name.
            String message = Resources.getString("IDS_SF_DELETE_CONFIRM")
                    .replace("@@STYLE@@",
                                this.owner.getStyle().getName());
            // showOptionDialog returns the index of the chosen option, so index 0 (Yes) equals
            // YES_OPTION. Closing the dialog deletes nothing.
            Object[] options = new Object[] {
                    UIManager.get("OptionPane.yesButtonText"),
                    UIManager.get("OptionPane.noButtonText") };
            if (MessageDialogs.showOptionDialog(this, message, taskName,
                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                    null, options, options[0]) == JOptionPane.YES_OPTION) {
                // Remove the style.
                StylePreviewPanel.getOwner(this.owner).removeItem(this.owner);
                
                TextEditor te = StylePreviewPanel.getOwner(owner).getEditor()
                        .getDocumentPane().getCurrentEditor();               
                
                // The list item is removed even when no editor is available to refresh.
                if (te != null) {
                    te.refreshStyleBox();
                }
            }

        } else if (e.getSource().equals(this.newStyleItem)) {
            //create a new style
            StyleDialog.showDialog(StylePreviewPanel.getOwner(owner).getEditor(), null);
            
        }
    }
    /**
     * Set the highlight. This is called when the popup menu is visible.
     * 
     * @param e
     *            The popup menu event
     */
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        // Items stay highlighted only while this menu is visible.
        StylePreviewPanel.getOwner(this.owner).setItemsHighlighted(true);
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        StylePreviewPanel.getOwner(this.owner).setItemsHighlighted(false);
        // Set the default state if the style preview is not selected.
        if (!this.owner.isSelected()) {
            StylePreviewPanel.getBodyPanel(this.owner).setBorder(StylePreviewPanel.PLAIN_BORDER);
        }
        // Hide the arrow and show the action label.
        StylePreviewPanel.getArrowPanel(this.owner).setVisible(false);
        StylePreviewPanel.getActionLabel(this.owner).setVisible(true);
    }

    public void popupMenuCanceled(PopupMenuEvent e) {
        // Nothing
    }
}
