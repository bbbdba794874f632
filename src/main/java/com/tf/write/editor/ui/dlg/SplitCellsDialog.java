/*
 * Shows a split-cells dialog that reads a column count and a row count from two spinners and
 * splits the selected table cells to match. The constructor loads the dialog layout and seeds the
 * spinners from the current selection. splitCells then validates both counts and checks through
 * checkColumnWidth that the new cells would not be too narrow. It splits rows before columns, all
 * inside one document edit. A multi-cell selection first counts its effective rows, may unmerge
 * cells, then re-selects its first cell and splits each resulting row. Any failed check shows a
 * message and returns with the dialog still open.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.ActionContext;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.InsertColumnUtil;
import com.tf.write.model.SelectionUtils;
import com.tf.write.model.TableWidth;
import com.tf.write.model.TextRange;
import com.tf.write.model.XMLDocument;
import com.tf.write.resource.Resources;
import com.tf.write.util.DialogUtil;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogActionHandler;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JCheckBox;

public class SplitCellsDialog extends BaseDialog implements DialogActionHandler {

    private static final int DEFAULT_COLUMNS = 2;
    private static final int MIN_SPLIT_COUNT = 1;
    private static final int MAX_COLUMNS = 36;
    private static final int MIN_ROWS = 1;
    private static final int MAX_ROWS = 63;
    private static final int MIN_COLUMNS = 1;
    /**
     * Minimum width per new column for any width type other than 1; checkColumnWidth also divides
     * by it to get the number shown in its error message.
     */
    private static final int PAGE_WIDTH_TWIPS = 236;
    /**
     * Minimum width per new column when the width type is 1.
     */
    private static final int MIN_CELL_WIDTH = 79;
    
    /**
     * Constructor.
     */
    public SplitCellsDialog(ActionContext actionContext) {
        super(actionContext, true, "com/tf/write/editor/ui/dlg/template/DlgTableSplitCells.ui", Resources.getDialogInfo());
        initControls();
    }
    
    /**
     * Show Split Cells dialog.
     */
    public static void showDialog(ActionContext actionContext) {
        SplitCellsDialog dialog = new SplitCellsDialog(actionContext);
        dialog.setVisible(true);
    }
    
    public void splitCells() {
    	
    	// The same event, whose source is the edit context, is passed to every split call below.
    	ActionEvent e = new ActionEvent(this.getEditContext(), 0, "splitTable");
    	
        int columns = getSpinValue("IDC_COLUMNS"); // columns per row
        int rows = getSpinValue("IDC_NUM_ROW"); // number of rows
        EditContext editContext = getEditContext();
        final XMLDocument doc = editContext.getDocument();
        // A selection outside a table returns silently and leaves the dialog open.
        if (!InsertColumnUtil.isTableSelection(editContext)) {
            return;
        }
        SelectionUtils selectionUtils = SelectionUtils.create(editContext, false);
        TextRange sel[] = editContext.getSelectedRanges();
        int startDot = editContext.getSelectionStart();
        int endDot = editContext.getSelectionEnd();
        try {
        	// endEdit in finally closes the edit even on the early returns below; the layout
        	// invalidation and dialog close after the try run only when nothing returned early.
        	doc.beginEdit(startDot);
            // Each range check reports its own maximum through the same message key.
            if(columns > MAX_COLUMNS || columns < MIN_COLUMNS) {
            	DialogUtil.showFormattedMessage(this, "IDMS_INVALID_COL_SPLIT_NUMBER", new Object[] {new Integer(MAX_COLUMNS)}, 0);
            	return;
            } else if(rows > MAX_ROWS || rows < MIN_ROWS) {
            	DialogUtil.showFormattedMessage(this, "IDMS_INVALID_COL_SPLIT_NUMBER", new Object[] {new Integer(MAX_ROWS)}, 0);
            	return;
            }
            
            // more than one cell is selected
        	if(sel.length > 1) {
                // Sum the widths of the cells in the first selected row, then check the sum
                // against the width type of the element just before the end of the first range.
                int width = 0;
                Vector line = (Vector) selectionUtils.getRows(sel).get(0);
                for (int i = 0; i < line.size(); i++) {
                	Element cell = (Element) line.get(i);
                	width += ElementUtil.getTableWidth(cell.getAttributes(), AttributeKey.Option, AttributeValue.True).width;
				}
                Element beforeRow = doc.getCharacterElement(sel[0].getEnd() - 1);
                if(beforeRow != null) {
                	int beforeWidth = ElementUtil.getTableWidth(beforeRow.getAttributes(), AttributeKey.Option, AttributeValue.True).getType();
                	if(!checkColumnWidth(width, beforeWidth, columns)) {
                		return;
                	}
                }
                
            	Vector rowVec = selectionUtils.getRows(sel);
            	if(rowVec == null) return;
            	
                // Effective row count: a first cell with merge type -1 adds one row, merge type 1
                // adds that cell's row span, and any other value adds nothing. E.g. one plain row
                // plus a first cell spanning 2 rows gives noRows = 3.
                int noRows = 0;
                for(int i = 0; i < rowVec.size(); i++) {
                	Element targetCell = (Element)((Vector)rowVec.get(i)).get(0);
            		int noCells = ElementUtil.getMergeType(targetCell.getAttributes(), AttributeKey.Option, AttributeValue.True);
            		if(noCells == -1) {
            			noRows ++;
            		} else if(noCells == 1) {
            			noRows += selectionUtils.getRowSpan(targetCell);
            		}
            	}
            	
            	int splitError = 0;
            	// if there are same numbers of columns for each rows, no problem.
            	if(noRows == rows) {
            		// When the row counts match and every row already has the requested number of
            		// cells, nothing is split and the dialog just closes.
            		boolean sameColumns = true;
	            	for(int i = 0; i < rowVec.size(); i++) {
	            		if(((Vector)rowVec.get(i)).size() != columns) {
	            			sameColumns = false;
	            			break;
	            		}
	            	}
	            	if(sameColumns) {
		              	super.closeDialog();
                		return;
	            	}
            	}
            	
            	// One effective row always passes. Asking for more rows than exist passes only if
            	// canAddRows allows it. Otherwise one count must divide the other: 2 rows from 4
            	// passes, but 3 rows from 4 fails and reports 4.
            	if(noRows == 1) splitError = 0;
            	else if(rows > noRows) {
            		if(selectionUtils.canAddRows(sel)) {
            			splitError = 0;
            		} else {
            			splitError = noRows;
            		}
            	} else if(rows % noRows == 0 || noRows % rows == 0) {
            		splitError = 0;
            	} else {
            		splitError = noRows;
            	}
            	
            	// error occur while spliting.
				if(splitError != 0) {
	            	DialogUtil.showFormattedMessage(this, "IDMS_INVALID_ROW_SPLIT_NUMBER", new Object[] {new Integer(splitError)}, 0);
	            	return;
				}
            	
            	// The first row's total width must still leave room for the requested column
            	// count.
            	if(!checkRowWidth((Vector)rowVec.get(0), columns)) {
            		return;
            	}

            	// When merged cells are present, each of the three merged split types unmerges the
            	// selection first; SPLIT_INVALID aborts with a message, and SPLIT_NONE leaves the
            	// cells as they are.
            	final int splitType = selectionUtils.getSplitType(sel);
            	if (InsertColumnUtil.hasMergedCells(editContext)) {
            		if(splitType == SelectionUtils.MERGED_ROWS) {
                    	selectionUtils.unmergeCells(false, sel);
            		} else if (splitType == SelectionUtils.MERGED_COLUMNS) {
                    	selectionUtils.unmergeCells(false, sel);
            		} else if (splitType == SelectionUtils.MERGED_CELL) {
            			selectionUtils.unmergeCells(false, sel);
            		} else if (splitType == SelectionUtils.SPLIT_INVALID){
            			DialogUtil.showMessage(this, "IDMS_INVALID_SPLIT", 0);
                		return;
            		} else if (splitType == SelectionUtils.SPLIT_NONE){
            		}
            	}
            	
            	// Find the cell holding the start of the first range; its start and end offsets
            	// become the selection that the splits start from.
            	Element containerTable = selectionUtils.getTable();
            	Element beforeContainerRow = containerTable.getElement(containerTable.getElementIndex(sel[0].getStart()));
            	Element beforeContainerCell = beforeContainerRow.getElement(beforeContainerRow.getElementIndex(sel[0].getStart()));
            	int rowStart = beforeContainerCell.getStartOffset();
            	int columnStart = beforeContainerCell.getEndOffset();
            	
                // select the first cell and split from there
            	editContext.select(rowStart, columnStart);
            	int startColumn = InsertColumnUtil.getColumnIndex(editContext, false);
            	int startRow = InsertColumnUtil.getRowIndex(editContext, false);
                selectionUtils.getSpan(startColumn, startRow);
                selectionUtils.updateSelection(editContext, false, false);

                // Rows are split first so the column loop below can walk through each resulting
                // row.
                splitError = selectionUtils.splitRows(e, rows);

                // error occur while spliting.
				if(splitError != 0) {
	            	DialogUtil.showFormattedMessage(this, "IDMS_INVALID_ROW_SPLIT_NUMBER", new Object[] {new Integer(splitError)}, 0);
	            	return;
				}
				
                selectionUtils.updateSelection(editContext, true, false);
                // The width read just before the first cell's end is passed to every column split.
                int columnWidth = selectionUtils.getWidthAt(columnStart-1);

                // Each pass splits one row at startColumn into the requested columns, then adds
                // the span reported for startColumn and startRow to startColumn.
                for (int i = 0; i < rows; i++) {
                	selectionUtils.splitColumnsWithWidth(e, startColumn, columns, false, columnWidth);
                	startColumn += selectionUtils.getSpan(startColumn, startRow);
                }
                editContext.setCaretPosition(rowStart);
        	} else {
            	// The cell at the caret, or at the last selected offset for a range, supplies the
            	// width and width type.
            	TableWidth widthObj = ElementUtil.getTableWidth(doc.getElement(startDot == endDot ? startDot : endDot - 1, com.tf.write.model.XML$Tag.CELL).getAttributes(), AttributeKey.Option, AttributeValue.True);
            	// For a single cell, its own width and width type decide whether the requested
            	// columns fit.
            	if(!checkColumnWidth(widthObj.getWidth(), widthObj.getType(), columns)) {
            		return;
            	}
            	
            	int splitError;
            	// When either count is at most 1, only one kind of split runs: columns from the
            	// caret's column with width 0, or else rows. When both counts are 1, nothing is
            	// split but the dialog still closes.
            	if(columns <= 1 || rows <= 1) {
                	if(columns > 1) {
                		selectionUtils.splitColumnsWithWidth(e, InsertColumnUtil.getColumnIndex(editContext, false), columns, false, 0);
                	} else if(rows > 1) {
                    	splitError = selectionUtils.splitRows(e, rows);
                    	
                    	// the case when rows can't be split anymore.
                    	if(splitError != 0) {
                        	DialogUtil.showFormattedMessage(this, "IDMS_INVALID_ROW_SPLIT_NUMBER", new Object[] {new Integer(splitError)}, 0);
            	            return;
                    	}
                	}
            	} else {
                	splitError = selectionUtils.splitRows(e, rows);
                	
                	// the case when rows can't be split anymore.
                	if(splitError != 0) {
                		// A nonzero result below the requested rows is reported as a range from
                		// MIN_SPLIT_COUNT to that result; any other nonzero result is reported
                		// alone.
                		if(splitError < rows) {
                    		DialogUtil.showFormattedMessage(this, "IDMS_INVALID_MAX_ROW_SPLIT_NUMBER", new Object[] {new Integer(MIN_SPLIT_COUNT), new Integer(splitError)}, 0);
                		} else {
                        	DialogUtil.showFormattedMessage(this, "IDMS_INVALID_ROW_SPLIT_NUMBER", new Object[] {new Integer(splitError)}, 0);
                		}
    	            	return;
                	}
                	
                    // After the row split, the caret cell's column and row indexes seed the loop
                    // that splits each new row into columns.
                    int startColumn = InsertColumnUtil.getColumnIndex(editContext, false);
                    int startRow = InsertColumnUtil.getRowIndex(editContext, false);
                    selectionUtils.getSpan(startColumn, startRow);
                    selectionUtils.updateSelection(editContext, true, false);
                    
                    for (int i = 0; i < rows; i++) {
                    	selectionUtils.splitColumnsWithWidth(e, startColumn, columns, false, 0);
                    	startColumn += selectionUtils.getSpan(startColumn, startRow);
    				}
            	}
        	}
        } finally {
        	doc.endEdit();
        }
    	doc.invalidateLayout();
        super.closeDialog();
    }
    
    /**
     * Sums the widths of all cells in the row and checks the sum against the width type of the
     * last cell. An empty row keeps type 2 and width 0, so it fails for any column count.
     */
    private boolean checkRowWidth(Vector rowVec, int columns) {
        int width = 0;
        int type = 2;
        for (int i = 0; i < rowVec.size(); i++) {
        	Element stc1 = (Element) rowVec.get(i);
        	type = ElementUtil.getTableWidth(stc1.getAttributes(), AttributeKey.Option, AttributeValue.True).getType();
        	if(stc1 != null) {
        		width += ElementUtil.getTableWidth(stc1.getAttributes(), AttributeKey.Option, AttributeValue.True).getWidth();
        	}
		}
    	
    	return checkColumnWidth(width, type, columns);
    }
    
    /**
     * Integer-divides width by columns; the quotient must reach MIN_CELL_WIDTH for type 1, or
     * PAGE_WIDTH_TWIPS for any other type. E.g. width 4000 over 36 columns gives 111, which passes
     * for type 1 but fails otherwise. The failure message shows width / PAGE_WIDTH_TWIPS
     * truncated, here 16. Callers run this only after the range check, so columns is at least 1.
     */
    private boolean checkColumnWidth(int width, int type, int columns) {
    	int unitLength = PAGE_WIDTH_TWIPS;
    	if(type == 1) {
    		unitLength = MIN_CELL_WIDTH;
    	}
    	
    	if(width / columns < unitLength) {
    		DialogUtil.showFormattedMessage(this, "IDMS_INVALID_COL_SPLIT_NUMBER", new Object[] {new Integer((int)(width * 1.0 / PAGE_WIDTH_TWIPS))}, 0);
    		return false;
    	}
    	
    	return true;
    }
    
    /**
     * Initialize the controls.
     */
    private void initControls() {
    	EditContext ec = getEditContext();
        TextRange sel[] = ec.getSelectedRanges();
        SelectionUtils selectionUtils = SelectionUtils.create(ec, false);
        Vector rowVec = selectionUtils.getRows(sel);
        // E.g. a first row with 3 counted cells gives 6 columns, while 20 cells give min(40, 36) =
        // 36.
        if(rowVec != null) {
        	int noRows = rowVec.size();
        	int noColumns = countCells((Vector)rowVec.get(0));
        	// Columns default to twice the count of non-type-7 cells in the first selected row,
        	// capped at the column maximum. Rows default to the number of selected rows.
        	setSpinRange("IDC_COLUMNS", Math.min(DEFAULT_COLUMNS * noColumns, MAX_COLUMNS), MIN_COLUMNS, MAX_COLUMNS);
        	setSpinRange("IDC_NUM_ROW", noRows, MIN_ROWS, MAX_ROWS);
        } else {
	        // Without row data, the spinners fall back to 2 columns and 1 row.
	        setSpinRange("IDC_COLUMNS", DEFAULT_COLUMNS, MIN_COLUMNS, MAX_COLUMNS);
	        setSpinRange("IDC_NUM_ROW", MIN_SPLIT_COUNT, MIN_ROWS, MAX_ROWS);
        }
        // The absorb option is cleared and hidden; splitCells never reads it.
        setChecked("IDC_CELL_ABSORB", false);
        hideAbsorbCheckBox();
    }
    
    /**
     * Hide Absorb checkbox.
     */
    private void hideAbsorbCheckBox() {
        JCheckBox checkBox = (JCheckBox) getControl("IDC_CELL_ABSORB");
        checkBox.setVisible(false);
    }
    
    /**
     * Feeds only the default column count in initControls.
     */
    private int countCells(Vector row){
    	Element e = null;
    	int result = 0;
    	for(int i = 0; i < row.size(); i++){
    		e = (Element) row.get(i);
    		if(ElementUtil.getElementType(e.getAttributes()) != 7)
    			result++;
    	}
    	return result;
    }
}
