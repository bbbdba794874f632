/*
 * Handles the table-drawing control panel. It reads the column and row counts from the panel. If a
 * table ends just before the caret, it draws cells into that table. Otherwise it inserts a new
 * table through the controller's "InsertTable" action. Each edit is wrapped between beginEdit at
 * the caret position and endEdit. getActionState also shows or hides the "DrawTable" toolbar
 * control, according to the table info's insert command.
 */
package com.tf.write.editor.action.table;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.editor.ui.control.ControlPanel;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.ColumnModel;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.EditContext;
import com.tf.write.model.InsertTableAction;
import com.tf.write.model.SelectionUtils;
import com.tf.write.model.TableWidth;
import com.tf.write.model.TextRange;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.XML$Tag;
import com.tf.write.util.ComponentLookup;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.Action;

public class DrawTable extends EditorAction {

    @Override
    public void actionPerformed(ActionEvent ev) {
        if(!isEnabledState(getActionState(getActionContext(ev)))) {
            return;
        }
        
        // Only a ControlPanel source carries row and column counts; any other source is just
        // logged.
        if (ev.getSource() instanceof ControlPanel) {
            ControlPanel dtb = (ControlPanel) ev.getSource();
            
            int cols = dtb.getColumns();
            int rows = dtb.getRows();
            
            EditContext ctx = getEditContext(ev);
            if(ctx == null)
                return;
            
            ActionRegistry actions = ctx.getController();
            XMLDocument doc = ctx.getDocument();
            
            int offset = ctx.getCaretPosition();
              
            /* If the element before the offset carries the option flag, move the offset to its start */
            Element e = doc.getCharacterElement(offset-1);
            // When the element before the caret carries Option=True, drawing starts from that
            // element's start instead of the caret.
            if(e != null && (ElementUtil.findAttribute(e.getAttributes(), AttributeKey.Option, AttributeValue.True) != null)) {
            	offset = e.getStartOffset();
            }

            // This is the existing-table branch. It applies when the offset is positive, there is
            // no table at the offset, and there is a table one position earlier. Example: for a
            // table ending at 40 with the offset at 40, SelectionUtils is built at 39.
            if (  offset > 0 && doc.getElement(offset, XML$Tag.TABLE) == null && doc.getElement(offset - 1, XML$Tag.TABLE) != null ) {
                /* draw into the existing table */
                
                SelectionUtils sel = SelectionUtils.create(ctx, offset - 1, false);
                TextRange[] tr = ctx.getSelectedRanges();
                
                // With several selected ranges, drawCell runs once for each selected row, all
                // inside a single edit. If no rows are found, nothing is edited. With one range or
                // none, drawCell runs once.
                if (tr.length > 1) {
                    Vector selectedRows = sel.getRows(tr);
                    if(selectedRows.size() > 0) {
                        doc.beginEdit(ctx.getCaretPosition());
                        
                        for(int j = 0;j<selectedRows.size();j++) {
                            sel.drawCell(ev);
                        }
                        
                        doc.endEdit();
                    }
                } else {
                    doc.beginEdit(ctx.getCaretPosition());
                    sel.drawCell(ev);
                    doc.endEdit();
                }
            } else {
                // The insertion is wrapped in one edit, from beginEdit to endEdit after the
                // delegated action.
                doc.beginEdit(ctx.getCaretPosition());
                Action action = actions.getAction("InsertTable");
                ActionEvent aev = new ActionEvent(ctx, ActionEvent.ACTION_PERFORMED, "TableInsertAction");
                
                // When the caret is already inside a table, the width comes from that table's
                // column model total width and the last flag is true. Otherwise the width is the
                // controller's column width at the caret and the flag is false.
                if (doc.getElement(ctx.getCaretPosition(), XML$Tag.TABLE) != null) {
                	ColumnModel colModel = SelectionUtils.create(ctx, false).getTableModel();
                	((InsertTableAction)action).configure(ctx, cols, rows,
                			0, new TableWidth(colModel.getTotalWidth()), (String[][]) null, true);
                } else {
                	int width = ctx.getController().getColumnWidth(ctx.getCaretPosition());
                	((InsertTableAction)action).configure(ctx, cols, rows,
                			0, new TableWidth(width), (String[][]) null, false);
                }
                action.actionPerformed(aev);
                doc.endEdit();
            }
        } else {
            Logger.debug(DebugCategory.WRITE, "[DrawTable].actionPerformed() - source object is not a WDragButton.");
        }
    }

    @Override
    public int getActionState(ActionContext actionContext) {
        // The visibility update runs before the enable checks, so it happens even when the action
        // ends up disabled.
        ControlPanel dragTable = (ControlPanel) ComponentLookup.find(actionContext.getToolbar(1), "DrawTable");
        
        String actionID = actionContext.getCaretInfo().getTableInfo().getInsertCommand();
            
        if("DrawTable".equals(actionID)) {
        	dragTable.setVisible(true);
        } else {
        	dragTable.setVisible(false);
        }
            
        if (!isEnabledState(super.getActionState(actionContext))) {
            return 0;
        }
        EditContext ctx = actionContext.getDocumentPane().getCurrentEditor().getEditor();

        if((ctx.getSelectionType() == 10) ||
            (ctx.getSelectionType() == 9)) {
            return 0;    
        }

        // A character element of type 7 at the caret disables drawing.
        Element e = ctx.getDocument().getCharacterElement(ctx.getCaretPosition());
        if (e != null && ElementUtil.getElementType(e.getAttributes()) == 7) {
            return 0;
        }

        // Unlike most table actions, this one does not require the caret to be in a table.
        return 1;
    }
    
} // end of DrawTable
