/*
 * Holds one option category for ChangeToTextDialog. A category is either named, with an
 * AttributeMap2 taken through copy() at construction, or built from an array of CellItem children.
 * It also records its owner dialog and a position index. The getters and setters store and return
 * the fields directly.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.model.AttributeMap2;

class OptionCategory {

    AttributeMap2 model;

    String name;

    int index;

    CellItem[] children;

    final ChangeToTextDialog owner;
    
    /**
     * Leaves children null; only the named form has a model.
     */
    OptionCategory(ChangeToTextDialog owner, String name, AttributeMap2 items, int index) {
    	this.owner = owner;
        this.name = name;
        this.model = items.copy();
        this.index = index;
    }

    /**
     * Leaves name and model null and keeps the caller's array reference.
     */
    OptionCategory(ChangeToTextDialog owner, CellItem[] items, int index) {
    	this.owner = owner;
        this.children = items;
        this.index = index;
    }
    
    public CellItem[] getItems() {
        return children;
    }

    public void setItems(CellItem[] items) {
        this.children = items;
    }
    
    public AttributeMap2 getModel() {
        return model;
    }
    
    public void setModel(AttributeMap2 model) {
        this.model = model;
    }
    

    public String getName() {
        return name;
    }
    
    public void setName(String text) {
        this.name = text;
    }
    
    public int getIndex() {
        return index;
    }
    
    public void setIndex(int index) {
        this.index = index;
    }

}
