/*
 * Converts a Word-style table in the document into plain delimited text, using paragraph breaks,
 * tabs, commas or a custom string chosen from a group of radio buttons. convertTable takes the
 * table at the caret and snapshots it with buildCellGrid into rows of OptionCategory cells holding
 * CellItem runs and nested-table grids. It then empties the table's range and writes the text back
 * from the table's start, recursing through writeCellGrid for nested tables. convertSelection
 * instead takes the table shared by the selected cells: writeRange copies each cell's elements to
 * the table's end, swaps cell end marks for the delimiter, and finally removes the original table.
 * Each conversion runs between doc.beginEdit and doc.endEdit, and in tab mode each row paragraph
 * also gets tab stops built from accumulated cell widths.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.common.debug.DebugCategory;
import com.tf.write.ActionContext;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.Attributes;
import com.tf.write.model.BorderSpec;
import com.tf.write.model.DocumentController2;
import com.tf.write.model.DocumentException;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.EditContext;
import com.tf.write.model.InsertColumnUtil;
import com.tf.write.model.XMLDocument;
import com.tf.write.resource.Resources;
import com.tf.write.viewer.ui.control.ruler.TabStop;
import com.tf.write.viewer.ui.control.ruler.TabStopRange;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogActionHandler;

import java.awt.event.ItemEvent;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * Dialog that converts a table into text separated by a chosen delimiter.
 */
public class ChangeToTextDialog extends BaseDialog implements DialogActionHandler {
	/** The resource file name of dialog to be opened. */
    private static final String DLG_IDD = "com/tf/write/editor/ui/dlg/template/DlgChangeToText.ui";
    
    /** Indent and tab stop shift applied to text converted from nested tables. */
    public static final int defaultIndent = 176;

    /**
     * Creates the dialog for the given action context.
     */
    public ChangeToTextDialog(ActionContext ac) {
        // initRadioGroup looks the buttons up by name, so it runs only after the superclass
        // constructor has been given the dialog template.
        super(ac, true, DLG_IDD, Resources.getDialogInfo());
        initRadioGroup();
    }
    
    /**
     * Builds a fresh dialog on each call and makes it visible; no instance is kept or reused.
     */
    public static void show(ActionContext ac) {
    	ChangeToTextDialog dlg = new ChangeToTextDialog(ac);
        dlg.setVisible(true);
    }
    
    /**
     * Looks only at the direct children of e, so a table nested one level deeper is not found; an
     * element with no children gives false.
     */
    private boolean containsTable(Element e) {
    	for (int j = 0; j < e.getElementCount(); j++) {
    		if (e.getElement(j).getName().equals("w:tbl")) {
    			return true;
    		}
    	}
    	
    	return false;
    }
    
    /**
     * Adds up the child counts of each direct w:tbl child, that is, the row elements of those
     * tables. A cell holding tables of 3 and 2 rows gives 5, and writeRange subtracts this when it
     * steps past a cell that contained tables.
     */
    private int countTableChildren(Element e) {
    	int numRow = 0;
    	for (int j = 0; j < e.getElementCount(); j++) {
    		Element child = e.getElement(j);
    		if (child.getName().equals("w:tbl")) {
    			numRow += child.getElementCount();
    		}
    	}
    	
    	return numRow;
    }
    
    /**
     * Copies each cell of table child to offset, then turns cell boundaries into delimiters
     * according to the checked button, and returns the offset just past the copies. In each row
     * the last element is never copied, and the last two get no delimiter, so the row's final cell
     * keeps its mark. content locates the paragraph whose parent box receives the copies. When
     * convertInner is set, a nested table is handled by a recursive call with deleteOld false, so
     * only the outermost call removes a table. A null table gives -1.
     */
    private int writeRange(int offset, Element child, Element content, boolean deleteOld, boolean convertInner, EditContext cntxt, XMLDocument doc, boolean isRecursive) {
    	if (child == null) {
    		return -1;
    	}
    	
    	if (isChecked("IDC_PARA")) {
	    	// Copies go into the element holding the paragraph at content's start; from
	    	// convertSelection that is the box containing the paragraph after the table.
	    	Element parentBox = doc.getParagraphElement(content.getStartOffset()).getParentElement(); // Box of selected paragraph
	        
			try {
				// A recursive call for a nested table calls beginEdit again before this call's
				// finally block runs endEdit.
				doc.beginEdit(cntxt.getCaretPosition());
				for (int j = 0; j < child.getElementCount(); j++) {
					Element temp = child.getElement(j);
					// The loop stops before the row's last element, which is never copied.
					for (int k = 0; k < temp.getElementCount() - 1; k++) {
						Element temp1 = temp.getElement(k);
						if (containsTable(temp1) && convertInner) {
							// Copy table
							for (int m = 0; m < temp1.getElementCount(); m++) {
								Element temp2 = temp1.getElement(m);
								if (temp2.getName().equals("w:tbl")) {
									// The recursive call writes the nested table's converted text
									// and returns the advanced offset, leaving the nested table
									// itself in place because deleteOld is false.
									offset = writeRange(offset, temp2, content, false, convertInner, cntxt, doc, false);
								} else {
									// The cell's other children are copied one at a time, so they
									// interleave with the nested table's text in document order.
									doc.insertElements(parentBox, offset, temp1, temp2.getStartOffset(), temp2.getEndOffset());
									offset += temp2.getEndOffset() - temp2.getStartOffset();
								}
							}
						} else {
							// Copy the elements that are at the same level as this table
						    doc.insertElements(parentBox, offset, temp1, temp1.getStartOffset(), temp1.getEndOffset());
						    // offset advances by the copied length, so the next copy follows it: a
						    // 5-character cell copied at 100 moves offset to 105.
						    offset += temp1.getEndOffset() - temp1.getStartOffset();
						}
					}
				}
				// Removal comes last because the copying above reads from the table's own offsets.
				if (deleteOld) {
					// If not recursive
					doc.remove(child.getStartOffset(), child.getEndOffset() - child.getStartOffset());
				}
				// The return still runs the finally block's endEdit; on a DocumentException the
				// exception is logged, the edit is closed, and control falls through to the
				// method's final return.
				return offset;
			} catch (DocumentException e) {
				com.tf.common.debug.Logger.debug(DebugCategory.WRITE, e.getMessage(), e);
			} finally {
				doc.endEdit();
			}
		} else if (isChecked("IDC_TAB")) {
			Element parentBox = doc.getParagraphElement(content.getStartOffset()).getParentElement(); // Box of selected paragraph
	        AttributeMap myIndSet = new AttributeMap();
			
			int oldLoc = offset;

	        // These input attributes are passed through setStyleType and setBorder before each tab
	        // is inserted with them.
	        Attributes globalAttributes = ((DocumentController2)cntxt.getController()).getInputAttributes();
			try {
				doc.beginEdit(cntxt.getCaretPosition());
				// offsetCount walks the copied text from its first character, separate from
				// offset, which marks the end of the copies and is what gets returned.
				int offsetCount = offset;
				for (int j = 0; j < child.getElementCount(); j++) {
					Element temp = child.getElement(j);
					for (int k = 0; k < temp.getElementCount() - 1; k++) {
						Element temp1 = temp.getElement(k);
						if (containsTable(temp1) && convertInner) {
							// Copy table
							for (int m = 0; m < temp1.getElementCount(); m++) {
								Element temp2 = temp1.getElement(m);
								if (temp2.getName().equals("w:tbl")) {
									offset = writeRange(offset, temp2, content, false, convertInner, cntxt, doc, false);
								} else {
									doc.insertElements(parentBox, offset, temp1, temp2.getStartOffset(), temp2.getEndOffset());
									offset += temp2.getEndOffset() - temp2.getStartOffset();
								}
							}
						} else {
							// Copy the elements that are at the same level as this table
						    doc.insertElements(parentBox, offset, temp1, temp1.getStartOffset(), temp1.getEndOffset());
						    offset += temp1.getEndOffset() - temp1.getStartOffset();
						}
					}
				}

				// Make tab
				for (int j = 0; j < child.getElementCount(); j++) {
					Element temp = child.getElement(j);
					// Taken at the row's first copied character before any of its marks change,
					// and given the row's tab stops after the cell loop.
					Element rowParagraph = doc.getParagraphElement(offsetCount);
					
					boolean inLastCount = false;
					TabStopRange tabStopSet = new TabStopRange();
					int totalSpace = 0;
					
					// Stops before the last two elements, so the row's final cell keeps its end
					// mark and the uncopied last element is not counted.
					for (int k = 0; k < temp.getElementCount() - 2; k++) {
						Element temp1 = temp.getElement(k);
						
						if (containsTable(temp1) && convertInner) {
							// Calculate offsetCount to get correct offset
							offsetCount += temp1.getEndOffset() - temp1.getStartOffset() - 1;
							// For a cell holding nested tables the step is reduced by their total
							// row count: a 30-character cell with a 3-row table moves offsetCount
							// by 30 - 1 - 3 = 26.
							offsetCount -= countTableChildren(temp1);
							inLastCount = true;
						} else {
							offsetCount += temp1.getEndOffset() - temp1.getStartOffset() - 1;
						}
						
						// The mark is replaced by a single tab, so the text keeps its length and
						// the offset returned above stays in step.
						doc.remove(offsetCount, 1);
						ElementUtil.setStyleType(globalAttributes, 3);
						ElementUtil.setBorder(globalAttributes, new BorderSpec(180, "none", 2));
						doc.insertString(offsetCount, "\t", globalAttributes);
						
						// Steps past the tab to the first character of the next cell's copy.
						offsetCount++;

						// Stops accumulate cell widths: cells 2000 and 1500 wide put stops at 2000
						// and 3500, one per replaced mark.
						totalSpace += ElementUtil.getTableWidth(temp1.getAttributes(), AttributeKey.Option, AttributeValue.True).getWidth();

						tabStopSet.add(new TabStop(0, totalSpace));
					}

					// The row's last cell is stepped over unchanged, with the same row-count
					// reduction when nested tables are converted, so offsetCount reaches the next
					// row's first cell.
					Element temp1 = temp.getElement(temp.getElementCount() - 2);
					int numRow = convertInner ? countTableChildren(temp1) : 0;
					if (numRow > 0) {
						offsetCount += temp1.getEndOffset() - temp1.getStartOffset() - numRow;
					} else {
						offsetCount += temp1.getEndOffset() - temp1.getStartOffset();
					}
					
					//write tabstopset to attributeset
					ElementUtil.setTabStops(myIndSet, tabStopSet);
					// myIndSet is shared by every row; each row puts its own stops into it just
					// before it is applied to that row's paragraph.
					doc.setParagraphAttributes(rowParagraph.getStartOffset(), 1, myIndSet, false, false, false);
					
				}
				
				if (deleteOld) {
					doc.remove(child.getStartOffset(), child.getEndOffset() - child.getStartOffset());
				}
				return offset;
			} catch (DocumentException e) {
				com.tf.common.debug.Logger.debug(DebugCategory.WRITE, e.getMessage(), e);
			} finally {
				doc.endEdit();
			}
			
    	} else {
    		Element parentBox = doc.getParagraphElement(content.getStartOffset()).getParentElement(); // Box of selected paragraph
	        String tempString = ""; //$NON-NLS-1$
			String delim;
			
			// Every choice other than paragraph or tab lands here: comma gives a one-character
			// delimiter, otherwise the custom field's text is used, whatever its length.
			if (isChecked("IDC_COMMA")) {
				delim = ","; //$NON-NLS-1$
			} else {
				delim = getControlText("IDC_OTHER_TEXT");
			}
			
			try {
				int offsetCount = offset;
				doc.beginEdit(cntxt.getCaretPosition());
				// Copy range that needs to be changed
				// The total range also include tail of cells and others.
				for (int j = 0; j < child.getElementCount(); j++) {
					Element temp = child.getElement(j);
					for (int k = 0; k < temp.getElementCount() - 1; k++) {
						Element temp1 = temp.getElement(k);
						if (containsTable(temp1) && convertInner) {
							// Copy table
							for (int m = 0; m < temp1.getElementCount(); m++) {
								Element temp2 = temp1.getElement(m);
								if (temp2.getName().equals("w:tbl")) {
									offset = writeRange(offset, temp2, content, false, convertInner, cntxt, doc, false);
								} else {
									doc.insertElements(parentBox, offset, temp1, temp2.getStartOffset(), temp2.getEndOffset());
									offset += temp2.getEndOffset() - temp2.getStartOffset();
								}
							}
						} else {
							// Copy the elements that are at the same level as this table
						    doc.insertElements(parentBox, offset, temp1, temp1.getStartOffset(), temp1.getEndOffset());
						    offset += temp1.getEndOffset() - temp1.getStartOffset();
						}
					}
				}
				
				// Make delimiter
				for (int j = 0; j < child.getElementCount(); j++) {
					Element temp = child.getElement(j);
					for (int k = 0; k < temp.getElementCount() - 2; k++) {
						Element temp1 = temp.getElement(k);
						
						if (containsTable(temp1) && convertInner) {
							// Calculate offsetCount to get correct offset
							offsetCount += temp1.getEndOffset() - temp1.getStartOffset() - 1;
							offsetCount -= countTableChildren(temp1);
						} else {
							offsetCount += temp1.getEndOffset() - temp1.getStartOffset() - 1;
						}
						
						// The cell's mark is removed and the delimiter inserted in its place; a
						// 3-character delimiter makes the text 2 characters longer for each
						// replaced mark.
						doc.remove(offsetCount, 1);
						doc.insertString(offsetCount, delim, null);
						offsetCount += delim.length();
					}

					Element temp1 = temp.getElement(temp.getElementCount() - 2);
					int numRow = convertInner ? countTableChildren(temp1) : 0;
					if (numRow > 0) {
						offsetCount += temp1.getEndOffset() - temp1.getStartOffset() - numRow;
					} else {
						offsetCount += temp1.getEndOffset() - temp1.getStartOffset();
					}
				}
				
				if (deleteOld) {
					doc.remove(child.getStartOffset(), child.getEndOffset() - child.getStartOffset());
				}
				
				return offset;
				
			} catch (DocumentException e) {
				com.tf.common.debug.Logger.debug(DebugCategory.WRITE, e.getMessage(), e);
			} finally {
				doc.endEdit();
			}
		}
    	
    	return offset;
    }

	/**
	 * Converts the table shared by the two ends of the selection, writing its text right after it
	 * and then removing it. getSelectedCells must give at least two entries. When the cells share
	 * no table the method returns early and the dialog stays open.
	 */
	public void convertSelection() {
		EditContext cntxt = getEditContext();
    	XMLDocument doc = cntxt.getDocument();
    	
    	Element[] cell = InsertColumnUtil.getSelectedCells(cntxt);
    	Element child = InsertColumnUtil.getCommonTable(cell[0], cell[1]);
    	if (child == null) {
    		return;
    	}
    	// The table's end offset serves both as the insertion point and as the place where the
    	// following paragraph is found.
    	int i = child.getEndOffset();
    	
    	Element oldParent = doc.getParagraphElement(i); // Paragraph after the table
    	
    	// When unchecked, a cell with a nested table is copied whole, nested table included.
    	boolean convertInner = isChecked("IDC_TABLE_IN_CHANGE");
    	
    	// deleteOld true makes this top-level call remove the table once its copy is written; the
    	// returned offset is not needed here.
    	writeRange(i, child, oldParent, true, convertInner, cntxt, doc, true);
    	
    	closeDialog();
    }

    /**
     * Replaces the table at the caret with delimited text written from the table's former start
     * offset. The text is captured into a grid before the range is emptied. Nothing happens if the
     * caret is not inside a table. A single edit spans the conversion, and the dialog closes
     * afterwards whichever button was checked.
     */
    public void convertTable() {
    	EditContext cntxt = getEditContext();
    	XMLDocument doc = cntxt.getDocument();
        Element child = doc.getElement(cntxt.getCaretPosition(), XML$Tag.TABLE);
        if (child == null)
            return;
        int offset = child.getStartOffset();
        doc.beginEdit(cntxt.getCaretPosition());
        
        if (isChecked("IDC_PARA")) {
        	// Built before the replace, while the table's text can still be read from the
        	// document.
        	OptionCategory[][] matrix = buildCellGrid(child, doc);
        	try {
                // Emptying the range leaves offset at the spot where the first character is
                // written.
                doc.replace(child.getStartOffset(), child.getEndOffset() - child.getStartOffset(), "", null); //$NON-NLS-1$
                for (int j = 0; j < matrix.length; j++) {
                	// Cells are separated by newlines and each row ends with another, so a row
                	// with cells a and b becomes a, newline, b, newline.
                	for (int k = 0; k < matrix[j].length; k++) {
                		CellItem[] tempArr = matrix[j][k].getItems();
                		for (int m = 0; m < tempArr.length; m++) {
                			// Hyperlinks (type 7) are not reinserted, so the offset stays; nested
                			// tables, type 7 too, are written below
                			if (ElementUtil.getElementType(tempArr[m].getElement().getAttributes()) == 7
                					&& !tempArr[m].getElement().getName().equals("w:tbl")) {
                				continue;
                			} else if (tempArr[m].getElement().getName().equals("w:r")) {
                				doc.insertString(offset, tempArr[m].getText(), tempArr[m].getElement().getAttributes());
                				offset += tempArr[m].getText().length();
                			} else if (tempArr[m].getElement().getName().equals("w:tbl")) {
                				// A nested table is written by writeCellGrid with newline
                				// separators, and the returned offset continues the outer text.
                				offset = writeCellGrid(tempArr[m].getGrid(), offset, cntxt, tempArr[m].getElement(), "\n"); //$NON-NLS-1$
                			}
                		}
                		// No separator follows a row's last cell, because the row's own newline
                		// comes next.
                		if (k != matrix[j].length - 1) {
                			doc.insertString(offset, "\n", null); //$NON-NLS-1$
                			offset++;
                		}
                	}
                	doc.insertString(offset, "\n", null); //$NON-NLS-1$
                	offset++;
                }
            } catch (DocumentException e) {
            	com.tf.common.debug.Logger.debug(DebugCategory.WRITE, e.getMessage(), e);
            }
            matrix = null;
        } else if (isChecked("IDC_COMMA")) {
        	OptionCategory[][] matrix = buildCellGrid(child, doc);
        	try {
                doc.replace(child.getStartOffset(), child.getEndOffset() - child.getStartOffset(), "", null); //$NON-NLS-1$
                for (int j = 0; j < matrix.length; j++) {
                	// A row with cells a and b becomes a,b followed by a newline; nested tables
                	// use comma separators too.
                	for (int k = 0; k < matrix[j].length; k++) {
                		CellItem[] tempArr = matrix[j][k].getItems();
                		for (int m = 0; m < tempArr.length; m++) {
                			if (tempArr[m].getElement().getName().equals("w:r")) {
                				doc.insertString(offset, tempArr[m].getText(), tempArr[m].getElement().getAttributes());
                				offset += tempArr[m].getText().length();
                			} else if (tempArr[m].getElement().getName().equals("w:tbl")) {
                				offset = writeCellGrid(tempArr[m].getGrid(), offset, cntxt, tempArr[m].getElement(), ","); //$NON-NLS-1$
                			}
                		}
                		if (k != matrix[j].length - 1) {
                			doc.insertString(offset, ",", null); //$NON-NLS-1$
                			offset++;
                		}
                	}
                	doc.insertString(offset, "\n", null); //$NON-NLS-1$
                	offset++;
                }
            } catch (DocumentException e) {
            	com.tf.common.debug.Logger.debug(DebugCategory.WRITE, e.getMessage(), e);
            }
            matrix = null;
        } else if (isChecked("IDC_TAB")) {
        	OptionCategory[][] matrix = buildCellGrid(child, doc);
        	AttributeMap myIndSet = new AttributeMap();

        	try {
                doc.replace(child.getStartOffset(), child.getEndOffset() - child.getStartOffset(), "", null); //$NON-NLS-1$
                for (int j = 0; j < matrix.length; j++) {
                	TabStopRange tabStopSet = new TabStopRange();
                	int totalSpace = 0;
                	// Each row starts with its own empty tab stop set and a running total of zero.
                	for (int k = 0; k < matrix[j].length; k++) {
                		CellItem[] tempArr = matrix[j][k].getItems();
                		for (int m = 0; m < tempArr.length; m++) {
                			if (tempArr[m].getElement().getName().equals("w:r")) {
                				doc.insertString(offset, tempArr[m].getText(), tempArr[m].getElement().getAttributes());
                				offset += tempArr[m].getText().length();
                			} else if (tempArr[m].getElement().getName().equals("w:tbl")) {
                				offset = writeCellGrid(tempArr[m].getGrid(), offset, cntxt, tempArr[m].getElement(), "\t"); //$NON-NLS-1$
                			}
                		}
                		
                		if (k != matrix[j].length - 1) {
                			// The input attributes are fetched anew for each tab and given style
                			// and border settings before use.
                			Attributes globalAttributes = ((DocumentController2)cntxt.getController()).getInputAttributes();
        					ElementUtil.setStyleType(globalAttributes, 3);
        					ElementUtil.setBorder(globalAttributes, new BorderSpec(180, "none", 2));
        					doc.insertString(offset, "\t", globalAttributes); //$NON-NLS-1$
                			offset++;
                			// totalSpace sums getIndex of each cell followed by a tab, so each
                			// stop sits at the running total for the cells before it.
                			totalSpace += matrix[j][k].getIndex();
                			tabStopSet.add(new TabStop(0, totalSpace));
                		}
                	}
                	// Looked up before the row's newline is inserted, so it is the paragraph
                	// holding this row's text.
                	Element elem = doc.getParagraphElement(offset);
                	
                	//write tabstopset to attributeset
                	ElementUtil.setTabStops(myIndSet, tabStopSet);
                	
                	doc.setParagraphAttributes(elem.getStartOffset(), 1, myIndSet, false);
                	
        			doc.insertString(offset, "\n", null); //$NON-NLS-1$
                	offset++;
                }
            } catch (DocumentException e) {
            	com.tf.common.debug.Logger.debug(DebugCategory.WRITE, e.getMessage(), e);
            }
        } else if (isChecked("IDC_OTHER")) {
        	// Read once for the whole table; it may be of any length, and offsets advance by that
        	// length.
        	String delim = getControlText("IDC_OTHER_TEXT");
        	OptionCategory[][] matrix = buildCellGrid(child, doc);
        	try {
                doc.replace(child.getStartOffset(), child.getEndOffset() - child.getStartOffset(), "", null); //$NON-NLS-1$
                for (int j = 0; j < matrix.length; j++) {
                	for (int k = 0; k < matrix[j].length; k++) {
                		CellItem[] tempArr = matrix[j][k].getItems();
                		for (int m = 0; m < tempArr.length; m++) {
                			// Here every item is inserted as text, so a nested table's captured
                			// text goes in as it was read, without recursing.
                			doc.insertString(offset, tempArr[m].getText(), tempArr[m].getElement().getAttributes());
                			offset += tempArr[m].getText().length();
                		}
                		if (k != matrix[j].length - 1) {
                			doc.insertString(offset, delim, null);
                			offset += delim.length();
                		}
                	}
                	doc.insertString(offset, "\n", null); //$NON-NLS-1$
                	offset++;
                }
            } catch (DocumentException e) {
            	com.tf.common.debug.Logger.debug(DebugCategory.WRITE, e.getMessage(), e);
            }
            matrix = null;
        }
        // Closes the edit opened above, after whichever branch ran, or straight away if none
        // matched.
        doc.endEdit();
         
        super.closeDialog();
    }
    
    /**
     * Copies each row's elements, except the last, to offset, then replaces each cell's mark,
     * except in the row's final cell, with delim, and returns the offset past the copies. A delim
     * equal to "t" returns offset at once without copying. oldLoc walks the marks the same way
     * writeRange's offsetCount does, without any nested-table adjustment.
     */
    public int writeCells(Element table, int offset, EditContext cntxt, String delim) {
    	XMLDocument doc = cntxt.getDocument();
    	// Copies go into the element that holds the paragraph at offset.
    	Element parentBox = doc.getParagraphElement(offset).getParentElement();
    	
    	if (delim.equals("t")) { //$NON-NLS-1$
    		return offset;
    	}

    	int oldLoc = offset;
		try {
			for (int j = 0; j < table.getElementCount(); j++) {
				Element temp = table.getElement(j);
				for (int k = 0; k < temp.getElementCount() - 1; k++) {
					Element temp1 = temp.getElement(k);
			   		doc.insertElements(parentBox, offset, temp1, temp1.getStartOffset(), temp1.getEndOffset());
					offset += temp1.getEndOffset() - temp1.getStartOffset();
				}
			}
			for (int j = 0; j < table.getElementCount(); j++) {
				Element temp = table.getElement(j);
				for (int k = 0; k < temp.getElementCount() - 2; k++) {
					Element temp1 = temp.getElement(k);
					oldLoc += temp1.getEndOffset() - temp1.getStartOffset() - 1;
					doc.remove(oldLoc, 1);
					doc.insertString(oldLoc, delim, null);
					oldLoc++;
				}
				Element temp1 = temp.getElement(temp.getElementCount() - 2);
				oldLoc += temp1.getEndOffset() - temp1.getStartOffset();
			}
		} catch (DocumentException e) {
			com.tf.common.debug.Logger.debug(DebugCategory.WRITE, e.getMessage(), e);
		}
    	return offset;
	}
    
    /**
     * Writes a grid from buildCellGrid as text at offset and returns the offset after it;
     * nested-table items recurse with the same delimiter. With a tab, parent's range is removed
     * first, each cell but the last is followed by a tab, and each row paragraph gets tab stops
     * and a left indent shifted by defaultIndent. Any other delimiter inserts text only, advancing
     * one character per delimiter.
     */
    public int writeCellGrid(OptionCategory[][] grid, int offset, EditContext cntxt, Element parent, String delim) {
    	XMLDocument doc = cntxt.getDocument();
    	if (delim.equals("\t")) { //$NON-NLS-1$
    		AttributeMap myIndSet = new AttributeMap();

    		try {
                doc.replace(parent.getStartOffset(), parent.getEndOffset() - parent.getStartOffset(), "", null); //$NON-NLS-1$
                
                for (int j = 0; j < grid.length; j++) {
                	TabStopRange tabStopSet = new TabStopRange();
                	int totalSpace = 0;
                	for (int k = 0; k < grid[j].length; k++) {
                		CellItem[] tempArr = grid[j][k].getItems();
                		for (int m = 0; m < tempArr.length; m++) {
                			if (tempArr[m].getElement().getName().equals("w:r")) {
                				doc.insertString(offset, tempArr[m].getText(), tempArr[m].getElement().getAttributes());
                				offset += tempArr[m].getText().length();
                			} else if (tempArr[m].getElement().getName().equals("w:tbl")) {
                				offset = writeCellGrid(tempArr[m].getGrid(), offset, cntxt, tempArr[m].getElement(), delim);
                			}
                		}
                		if (k != grid[j].length - 1) {
                			Attributes globalAttributes = ((DocumentController2)cntxt.getController()).getInputAttributes();
        					ElementUtil.setStyleType(globalAttributes, 3);
        					ElementUtil.setBorder(globalAttributes, new BorderSpec(180, "none", 2));
        					doc.insertString(offset, delim, globalAttributes);
                			offset++;
                			totalSpace += grid[j][k].getIndex();
                			// Stops are shifted by the indent: with cell indexes 2000 and 1500
                			// they fall at 2176 and 3676.
                			tabStopSet.add(new TabStop(0, totalSpace + defaultIndent)); 
                		}
                	}
                	
                	Element elem = doc.getParagraphElement(offset);
                	
                	ElementUtil.setTabStops(myIndSet, tabStopSet);
                	// The row's text starts at defaultIndent, matching the shifted tab stops.
                	ElementUtil.setLeftIndent(myIndSet, defaultIndent);
                	doc.setParagraphAttributes(elem.getStartOffset(), 1, myIndSet, false);
                	
                	doc.insertString(offset, "\n", null); //$NON-NLS-1$
                	offset++;
                }
            } catch (DocumentException e) {
            	com.tf.common.debug.Logger.debug(DebugCategory.WRITE, e.getMessage(), e);
            }
    	} else {
    		try {
                for (int j = 0; j < grid.length; j++) {
                	for (int k = 0; k < grid[j].length; k++) {
                		CellItem[] tempArr = grid[j][k].getItems();
                		for (int m = 0; m < tempArr.length; m++) {
                			if (tempArr[m].getElement().getName().equals("w:r")) {
                				doc.insertString(offset, tempArr[m].getText(), tempArr[m].getElement().getAttributes());
                				offset += tempArr[m].getText().length();
                			} else if (tempArr[m].getElement().getName().equals("w:tbl")) {
                				offset = writeCellGrid(tempArr[m].getGrid(), offset, cntxt, tempArr[m].getElement(), delim);
                			}
                		}
                		if (k != grid[j].length - 1) {
                			doc.insertString(offset, delim, null);
                			offset++;
                		}
                	}
                	// Each row of the nested grid ends with a newline, as in the outer conversion.
                	doc.insertString(offset, "\n", null); //$NON-NLS-1$
                	offset++;
                }
            } catch (DocumentException e) {
                com.tf.common.debug.Logger.debug(DebugCategory.WRITE, e.getMessage(), e);
            }
    	}
    	grid = null;
    	return offset;
	}
    
    /**
     * Snapshots a table as a jagged array. Each row holds one OptionCategory per cell, with the
     * cell's width and CellItems for its non-empty runs. A nested table becomes one CellItem
     * carrying its captured text and its own grid, built by recursion. Text is read from the
     * document, so this must run before the table is changed.
     */
    public OptionCategory[][] buildCellGrid(Element parent, XMLDocument doc) {
    	String tempString = ""; //$NON-NLS-1$
    	// One entry per row, and one cell per child of the row.
    	OptionCategory[][] returnArr = new OptionCategory[parent.getElementCount()][];
    	CellItem[] tempArr = null;
    	int numOfParagraphs;
    	
    	for (int i = 0; i < parent.getElementCount(); i++) {
    		Element child = parent.getElement(i);
    		returnArr[i] = new OptionCategory[child.getElementCount()];
    		for (int j = 0; j < child.getElementCount(); j++) {
    			Element grandChild = child.getElement(j);
    			numOfParagraphs = countParagraphs(grandChild);
    			// Sized by countParagraphs, which counts runs per paragraph plus one slot per
    			// nested table.
    			tempArr = new CellItem[numOfParagraphs];
    			int inc = 0;
    			for (int k = 0; k < grandChild.getElementCount(); k++) {
    				Element greatGrandChild = grandChild.getElement(k);
    				if (greatGrandChild.getName().equals("w:p")) {
    					for (int m = 0; m < greatGrandChild.getElementCount(); m++) {
    						Element greatGreatGrandChild = greatGrandChild.getElement(m);
				   			try { 
				   				// The last run of the cell's last paragraph is read without its
				   				// final character, the cell's end mark: a 6-character run there
				   				// gives 5.
				   				if (k == grandChild.getElementCount() - 1 && m == greatGrandChild.getElementCount() - 1) {
				   					tempString = doc.getText(greatGreatGrandChild.getStartOffset(), greatGreatGrandChild.getEndOffset() - greatGreatGrandChild.getStartOffset() - 1);
				   				} else {
				   					tempString = doc.getText(greatGreatGrandChild.getStartOffset(), greatGreatGrandChild.getEndOffset() - greatGreatGrandChild.getStartOffset());
				   				}
				   			} catch (DocumentException e) {
				   				com.tf.common.debug.Logger.debug(DebugCategory.WRITE, e.getMessage(), e);
				   			}
				   			
				   			// An empty read adds no item, so a final run of just the mark adds
				   			// nothing.
				   			if (tempString != null && !tempString.equals("")) { //$NON-NLS-1$
				   				tempArr[inc++] = new CellItem(this, tempString, greatGreatGrandChild);
				   			}
    					}
    				} else if (greatGrandChild.getName().equals("w:tbl")) {
			   			try {
			   				// A nested table's whole text is captured, which convertTable inserts
			   				// as is in custom-delimiter mode.
			   				tempString = doc.getText(greatGrandChild.getStartOffset(), greatGrandChild.getEndOffset() - greatGrandChild.getStartOffset());
			   			} catch (DocumentException e) {
			   				com.tf.common.debug.Logger.debug(DebugCategory.WRITE, e.getMessage(), e);
			   			}
			   			// The nested grid is built at once, while its elements and text are still
			   			// in the document.
			   			tempArr[inc++] = new CellItem(this, tempString, greatGrandChild, buildCellGrid(greatGrandChild, doc));
    				}
    			}
    			// The cell width is stored with the items and read back through getIndex when tab
    			// stops are built.
    			int cellWidth = ElementUtil.getTableWidth(grandChild.getAttributes(), AttributeKey.Option, AttributeValue.True).getWidth();
    			returnArr[i][j] = new OptionCategory(this, tempArr, cellWidth);
    		}
    	}
    	
    	return returnArr;
    }

    /**
     * Builds the same kind of grid as buildCellGrid, but takes text from tempText instead of the
     * document; tempText must start at the table's start offset. Each row's last element is
     * skipped, and nested tables become CellItems with no grid.
     */
    public OptionCategory[][] buildCellGridFromText(Element parent, XMLDocument doc, String tempText) {
    	String tempString = ""; //$NON-NLS-1$
    	int startOfTable = parent.getStartOffset();
    	OptionCategory[][] returnArr = new OptionCategory[parent.getElementCount()][];
    	CellItem[] tempArr = null;
    	int numOfParagraphs;
    	
    	for (int i = 0; i < parent.getElementCount(); i++) {
    		Element child = parent.getElement(i);
    		returnArr[i] = new OptionCategory[child.getElementCount() - 1];
    		for (int j = 0; j < child.getElementCount() - 1; j++) {
    			Element grandChild = child.getElement(j);
    			numOfParagraphs = countParagraphs(grandChild);
    			tempArr = new CellItem[numOfParagraphs];
    			int inc = 0;
    			for (int k = 0; k < grandChild.getElementCount(); k++) {
    				Element greatGrandChild = grandChild.getElement(k);
    				if (greatGrandChild.getName().equals("w:p")) {
    					for (int m = 0; m < greatGrandChild.getElementCount(); m++) {
    						Element greatGreatGrandChild = greatGrandChild.getElement(m);
    						if (k == grandChild.getElementCount() - 1 && m == greatGrandChild.getElementCount() - 1) {
    							// Offsets are made relative to tempText by subtracting the table
    							// start: a run at 120 to 126 in a table starting at 100 maps to 20
    							// to 26, less one at the end for the cell's last run.
    							tempString = tempText.substring(greatGreatGrandChild.getStartOffset() - startOfTable, greatGreatGrandChild.getEndOffset() - startOfTable - 1);
    						} else {
    							tempString = tempText.substring(greatGreatGrandChild.getStartOffset() - startOfTable, greatGreatGrandChild.getEndOffset() - startOfTable);
    						}
    						
				   			if (tempString != null && !tempString.equals("")) { //$NON-NLS-1$
				   				tempArr[inc++] = new CellItem(this, tempString, greatGreatGrandChild);
				   			}
    					}
    				} else if (greatGrandChild.getName().equals("w:tbl")) {
    					Element greatGreatGrandChild = greatGrandChild;
    					tempString = tempText.substring(greatGreatGrandChild.getStartOffset() - startOfTable, greatGreatGrandChild.getEndOffset() - startOfTable);
			   			tempArr[inc++] = new CellItem(this, tempString, greatGrandChild);
    				}
    			}
    			int cellWidth = ElementUtil.getTableWidth(grandChild.getAttributes(), AttributeKey.Option, AttributeValue.True).getWidth();
    			returnArr[i][j] = new OptionCategory(this, tempArr, cellWidth);
    		}
    	}
    	
    	return returnArr;
    }
    
    /**
     * Counts the item slots a cell needs: the runs of each direct w:p child plus one per direct
     * w:tbl child. In the last paragraph a final run one character long is left out, since
     * buildCellGrid reads it as empty and adds no item for it.
     */
    private int countParagraphs(Element e) {
    	Element child = null;
    	int count = 0;
    	for (int i = 0; i < e.getElementCount(); i++) {
    		child = e.getElement(i);
    		if (child.getName() == "w:p") {
    			if (i == e.getElementCount() - 1) {
    				Element lastRun = child.getElement(child.getElementCount() - 1);
    				// A last paragraph of three runs whose final run is one character long counts
    				// 2.
    				if (lastRun.getEndOffset() - lastRun.getStartOffset() == 1) {
        				count += child.getElementCount() - 1;
    				} else {
    					count += child.getElementCount();
    				}
    			} else {
    				count += child.getElementCount();
    			}
    		} else if (child.getName() == "w:tbl") {
    			count++;
    		}
    	}
    	return count;
    }
   
    /**
     * Will be called when any item in this dialog is changed.
     * Enables the text field for a custom delimiter only when the "other" option is selected.
     * 
     * @param ist the item which has been changed.
     */
    @Override
    public void itemStateChanged(ItemEvent ist) {
		String id = getControlName(ist.getSource());
		if (id.equals("IDC_PARA")) {
			// Deselect events return early, also skipping the superclass handler, so only the
			// newly selected button decides whether the field is enabled.
			if (ist.getStateChange() == ItemEvent.DESELECTED) {
				return;
			}
			
			setControlEnabled("IDC_OTHER_TEXT", false);
		
		} else if (id.equals("IDC_COMMA")) {
			if (ist.getStateChange() == ItemEvent.DESELECTED) {
				return;
			}
			
			setControlEnabled("IDC_OTHER_TEXT", false);
		
		} else if (id.equals("IDC_TAB")) {
			if (ist.getStateChange() == ItemEvent.DESELECTED) {
				return;
			}
			
			setControlEnabled("IDC_OTHER_TEXT", false);
		
		} else if (id.equals("IDC_OTHER")) {
			if (ist.getStateChange() == ItemEvent.DESELECTED) {
				return;
			}
			
			setControlEnabled("IDC_OTHER_TEXT", true);
		}
		
		// Reached for selection events and for any control not listed above.
		super.itemStateChanged(ist);
    }
    
    /**
     * Groups the four delimiter buttons so that only one stays selected, and starts with paragraph
     * selected; the conversion methods choose their mode by testing which one is checked.
     */
    private void initRadioGroup() {
		ButtonGroup bg = new ButtonGroup();
		bg.add((JRadioButton) getControl("IDC_PARA"));
		bg.add((JRadioButton) getControl("IDC_TAB"));
		bg.add((JRadioButton) getControl("IDC_COMMA"));
		bg.add((JRadioButton) getControl("IDC_OTHER"));
		
		setChecked("IDC_PARA", true);
    }
}
