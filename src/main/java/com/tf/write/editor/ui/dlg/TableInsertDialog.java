/*
 * Turns the selected text into a table. When the dialog is built, the selection is scanned once:
 * cellTexts gets the text of each paragraph or table, and rowRanges gets the matching document
 * ranges. The radio buttons and spin controls then re-estimate the column count with
 * countMaxTokens and the row count with countWrappedRows, or from the number of ranges.
 * insertTable splits paragraphs at the selection edges and inserts an empty table at the start. It
 * then collects the ranges again, now shifted past the table, copies each range or delimited token
 * into the next cell, and deletes the original paragraphs that follow the table. Every handler
 * reads cellTexts or rowRanges, so they all depend on initialize having filled them.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.common.control.MessageDialogs;
import com.tf.common.control.TFSpinControl;
import com.tf.common.manager.AppInfo;
import com.tf.common.debug.Logger;
import com.tf.common.debug.DebugCategory;
import com.tf.common.event.ControlEvent;
import com.tf.write.ActionContext;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.DocumentException;
import com.tf.write.model.Element;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.InsertTableAction;
import com.tf.write.model.ListMatch;
import com.tf.write.model.ListUtil;
import com.tf.write.model.SelectionUtils;
import com.tf.write.model.SplitTableAction;
import com.tf.write.model.TableWidth;
import com.tf.write.model.XMLDocument;
import com.tf.write.resource.Resources;
import com.tf.write.util.DialogUtil;
import com.tf.write.util.TextTokenizer;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogActionHandler;
import com.tf.write.viewer.ui.dlg.RowRange;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

/**
 * TableInsertDialog - 텍스트를 표로 변환하는 대화상자
 *
 */
public class TableInsertDialog extends BaseDialog implements DialogActionHandler {

    /**
     * Bounds of the column spin, and of the row spin whenever its range is reset.
     */
    private static final int minCount = 1;
    private static final int maxCount = 63;

    // spin ids
    public static final String[] spinIds = {
        // 표  열
        "IDC_NUM_COL"
    };

    // spin control min-max value
    public static final int[][] spinRanges = {
        // 표 열
        {minCount, maxCount}
    };

    // line separator candidates
    public static final String noDelimiter = "";
    public static final String commaDelimiter = ",";
    public static final String tabDelimiter = "\t";

    /**
     * Codes returned by getDelimiterType, one for each delimiter radio button. DELIM_PARA puts
     * each paragraph or table into a cell of its own.
     */
    public static final int DELIM_PARA = 0;
    public static final int DELIM_COMMA = 1;
    public static final int DELIM_TAB = 2;
    public static final int DELIM_OTHER = 3;

    /**
     * 선택 영역의 문단(또는 표)별 텍스트 모음.
     * String
     */
    private Vector cellTexts;
    /**
     * 로우단위의 집합
     * RowRange
     */
    private Vector rowRanges;
    
    /**
     * 선택 영역의 라인수
     */
    private int lineCount;

	/**
	 * A single one-character buffer shared by every instance through getCharBuffer.
	 */
	private static char[] charBuffer = new char[1];

	/**
     * TableInsertDialog 생성자
     *
     * @param param - ActionContext
     */
    public TableInsertDialog(ActionContext param) {
        // The dialog is built from the UI template first, so initialize below can look up its
        // controls.
        super(param, true, "com/tf/write/editor/ui/dlg/template/DlgChangeToTable.ui",
        		Resources.getDialogInfo());

        // This is false when there is no edit context or the selection is empty, and in that case
        // show never makes the dialog visible.
        initialized = initialize();
    }

    /**
     * 대화상자를 생성하고, 초기화에 성공하면 보여준다.
     *
     * @param param ActionContext
     */
    public static void show(ActionContext param) {
        TableInsertDialog dlg = new TableInsertDialog(param);
        if(initialized) {
            dlg.setVisible(true);
        } else {
            dlg = null;
        }
    }

    /**
     * Text를 Table로 변환하는 기능
     */
    public void insertTable() {
        // Only the controls listed in spinIds are range-checked, so the row spin is not checked
        // here.
        if (!validateSpinControls()) return;

        String delim = getDelimiter();
        // If "other" is chosen but its text field is empty, a message is shown and the dialog
        // stays open.
        if (getDelimiterType() == DELIM_OTHER && (delim == null || delim.equals(""))) {
            DialogUtil.showMessage(this, "IDMS_INSERT_DELIM", JOptionPane.OK_OPTION);
            return;
        }
        int numCols = (int)getDoubleValue("IDC_NUM_COL");
        int numRows = (int)getDoubleValue("IDC_NUM_ROW");

        // create table
        Action action;
        // Width mode passed to InsertTableAction: 0 for a fixed width, 1 for fit to content, 2 for
        // fit to window.
        int fixedCol = 0;
        if (isChecked("IDC_CONTENT_AUTO")) {
            fixedCol = 1;
        } else if (isChecked("IDC_WINDOW_AUTO")) {
            fixedCol = 2;
        }
        String[][] texts;
        // Every entry is left null, so the table is created empty and the cells are filled later
        // by copying document ranges into them.
        texts = new String[numRows][numCols];

        EditContext context;
        context = getEditContext();

        XMLDocument document = context.getDocument();
        int start = context.getSelectionStart();
		int end = context.getSelectionEnd();
		
		// Both values are kept so that, after the end offset moves, the code can still find where
		// the original paragraphs end (see the removal after the table).
		int selectionLength = end - start;
		int origEnd = end;
		
		Element startEle = document.getCharacterElement(start);
		Element endEle = document.getCharacterElement(end);
		Element nextEle = document.getElementAfter(end);
		
		// If the selection ends exactly where an element starts, end steps back one character so
		// that element's paragraph is not treated as part of the selection.
		if( (startEle.equals(endEle) && endEle.getStartOffset() == end) ||
			(nextEle != null && nextEle.getStartOffset() == end)) {
			end--;
		}
		
		/** 텍스트를 표로 변환하는 과정은
		 * 1. 표를 만들고,
		 * 2. 자른 paragraph를 붙여야 함.
		 * 둘중 1번은 여기에서 하고, 2번은 아래에 있지롱
		 */
		try {
			// Every exit from the try block, including the early returns, reaches endEdit in the
			// finally block.
			document.beginEdit(start);
			// The conversion is refused if the first selected character or the one before end
			// already lies inside a table.
			if(document.getElement(start, XML$Tag.TABLE) != null || document.getElement(end - 1, XML$Tag.TABLE) != null) {
				DialogUtil.showMessage(this, "IDMS_INVALID_CHANGE_TYPE", JOptionPane.OK_OPTION);
				closeDialog();
				return;
			}
			
			Element startLeaf = document.getParagraphElement(start);
			Element startTable = document.getElement(start, XML$Tag.TABLE);
			int numOfInsertedPara = 0;
			boolean startInTable = false;
			
			// If the selection starts in the middle of a paragraph, a paragraph mark is inserted
			// to split it, so the table goes in at a paragraph start. For example, with a
			// paragraph at 10 and start 14, a "\n" goes in at 14 and start, end and origEnd each
			// move up by one.
			if(startTable == null && startLeaf.getStartOffset() < start) {
				document.insertString(start, "\n", null);
				start++;
				end++;
				origEnd++;
				numOfInsertedPara++;
			} else if(startTable != null) {
				startInTable = true;
			}
			
			Element endLeaf = document.getParagraphElement(end - 1);
			Element endTable = document.getElement(end - 1, XML$Tag.TABLE);
			// If the last selected paragraph goes on past end (its own mark not counted), it is
			// split at end so that the selection finishes on a paragraph boundary.
			if(endTable == null && endLeaf.getEndOffset() - 1> end) {
				document.insertString(end, "\n", null);
				end++;
			} else if(endTable != null) {
				// SplitTableAction를 돌리기 위해서.
				if(numOfInsertedPara == 1) end++;

				// If end falls inside a table that goes on past it, SplitTable is run at end
				// before the new table is inserted.
				if(endTable.getEndOffset() > end) {
					ActionRegistry registry = context.getController();
					SplitTableAction sta = (SplitTableAction)registry.getAction("SplitTable");
					ActionEvent splitEvent = new ActionEvent(context, ActionEvent.ACTION_PERFORMED, "SplitTable");
					sta.setTablePosition(end);
					sta.actionPerformed(splitEvent);
				}
			}

			// The width of the text column at start becomes the new table's width.
			int windowFitWidth = context.getController().getColumnWidth(start);

			action = context.getController().getAction("InsertTable");
            ActionEvent ae = new ActionEvent(context, ActionEvent.ACTION_PERFORMED,
                                             "TableInsertAction");
			((InsertTableAction)action).setInsertPosition(start);
			((InsertTableAction)action).configure(context, numCols, numRows, fixedCol,
                                             new TableWidth(windowFitWidth), texts, false);
			action.actionPerformed(ae);
			// The selected text now sits after the table, so its offsets are shifted by the table
			// length. For example, a 40-character table turns the range 15..60 into 55..100 for
			// collectRows.
			Element table = document.getElement(start, XML$Tag.TABLE);
			int tableLen = table.getEndOffset() - table.getStartOffset();
			collectRows(start + tableLen, end + tableLen, document);

			// Steps end back by one when another element follows it.
			if(document.getElementAfter(end) != null) {
				end--;
			}

			// 2. 자른 paragraph를 붙여야 함.
			int colNum = 0;
			int rowNum = 0;
			boolean isPrevEleTable = false;
			// Paragraph mode: each range fills one cell, going left to right and wrapping to the
			// next row after the last cell.
			if(delim.equals("")) {
				for(int i=0; i<rowRanges.size(); i++) {
					RowRange range = (RowRange)rowRanges.get(i);
					// An empty range, such as an empty paragraph, leaves its cell empty but still
					// moves to the next cell.
					if(range.getEnd() - range.getStart() == 0) {
						// The last cell of a row has index getChildCount() - 1. For example, a row
						// with 5 children wraps after cell 4.
						if(colNum == table.getElement(rowNum).getElementCount() - 1) {
							rowNum++;
							colNum = 0;
						} else {
							colNum++;
						}
						continue;
					}
					Element cellEle = table.getElement(rowNum).getElement(colNum);
					// When the last range is a table, a paragraph mark is inserted at the cell
					// start before the copy.
					if(range.getElement().getName().equals("w:tbl") && i == rowRanges.size() - 1) {
						document.insertString(cellEle.getStartOffset(), "\n", null);
					}
					range.setStart(range.getElement().getStartOffset() - range.getStart());
					document.copyRange(cellEle, range.getElement(), range.getStart(), range.getEnd(), true, false);
					// The copy goes in after the cell's empty paragraph, which is then removed; after
					// a copied table the cell keeps it.
					if(isPrevEleTable != true) {
						document.remove(cellEle.getStartOffset(), 1);
					}
					// 셀 안에 들어간 표의 너비를 줄여 줌.
					if(range.getElement().getName().equals("w:tbl")) {
						// After a table is copied, colNum does not move on, so the next range goes
						// into the same cell.
						isPrevEleTable = true;

						context.getUndoManager().commit();
						SelectionUtils selSpib = SelectionUtils.create(context, cellEle.getStartOffset(), false);

						TableWidth oldTw = ElementUtil.getTableWidth(
								cellEle.getAttributes(), AttributeKey.Option, AttributeValue.True);
						// The nested table gets the cell's width less a fixed 216.
						selSpib.applyWidth(new TableWidth(oldTw.getWidth() - 216));
					} else {
						isPrevEleTable = false;
						// Example: in a row with three cells, colNum 2 moves to colNum 0 of the
						// next row, and colNum 1 moves to colNum 2.
						if(colNum == table.getElement(rowNum).getElementCount() - 1) {
							rowNum++;
							colNum = 0;
						} else {
							colNum++;
						}
					}
				}
			} else {
				if(delim == null || delim.equals("")) {
					DialogUtil.showMessage(this, "IDMS_INSERT_DELIM", JOptionPane.OK_OPTION);
					return;
				}

				// Delimiter mode: each paragraph is cut into tokens and each token goes into the
				// next cell, while a table range takes one whole cell.
				for(int i=0; i<rowRanges.size(); i++) {
					RowRange range = (RowRange)rowRanges.get(i);
					if(range.getElement().getName().equals("w:tbl")) {
						Element cellEle = table.getElement(rowNum).getElement(colNum);
						range.setStart(range.getElement().getStartOffset() - range.getStart());
						document.copyRange(cellEle, range.getElement(), range.getStart(), range.getEnd(), true, false);
						document.remove(cellEle.getStartOffset(), 1);

						// 셀 안에 들어간 표의 너비를 줄여 줌.
						context.getUndoManager().commit();
						SelectionUtils selSpib = SelectionUtils.create(context, cellEle.getStartOffset(), false);
						TableWidth oldTw = ElementUtil.getTableWidth(
								cellEle.getAttributes(), AttributeKey.Option, AttributeValue.True);
						selSpib.applyWidth(new TableWidth(oldTw.getWidth() - 216));

						// 다음 cellEle을 위해.
						rowNum++;
						// A copied table ends its row, so the next range starts at the first cell
						// of the next row.
						colNum = 0;
					} else {
						range.setStart(range.getElement().getStartOffset() - range.getStart());
						int cellStart = range.getStart();
						int cellEnd = 0;
						String cellText = document.getText(range.getStart(), range.getEnd() - range.getStart());
						// Tokens are split the same way as in countDelimitedTokens, so the column
						// estimate matches the number of cells filled.
						TextTokenizer st = new TextTokenizer(cellText, delim);
						// 마지막 토큰이 행의 끝 셀을 채웠는지 여부
						boolean cellWrapped = false;		

						while(st.hasMoreElements()){
							Element cellEle = table.getElement(rowNum).getElement(colNum);

							String token = st.nextToken();
							cellEnd = cellStart + token.length();

							// An empty token, such as the one between ",,", leaves its cell empty
							// but still uses it.
							if(cellStart != cellEnd){
								document.copyRange(cellEle, range.getElement(), cellStart, cellEnd, true, false);
								document.remove(cellEle.getStartOffset(), 1);
							}

							// 다음 cellEle을 위해.
							if(colNum == table.getElement(rowNum).getElementCount() - 1) {
								rowNum++;
								colNum = 0;
								// This records whether the latest token filled the last cell of
								// its row, so the check after the loop does not skip a row twice.
								cellWrapped = true;
							} else {
								colNum++;
								cellWrapped = false;
							}

							// 문서가 바뀌어 이동한 만큼 range의 start를 바꾸자.
							int newStart = range.getElement().getStartOffset() - range.getStart();
							range.setStart(newStart);

							// The next token starts after this token and the delimiter. For
							// example, with "a,bc" and a comma, token "a" covers 0..1 and "bc"
							// starts at 2, plus newStart.
							cellStart = cellEnd + delim.length() + newStart;
						}

						// Each paragraph starts a new row. For example, with five columns, a
						// paragraph of two tokens fills cells 0 and 1, and the next paragraph
						// starts at row + 1.
						if(!cellWrapped) {
							rowNum++;
							colNum = 0;
						}
					}
				}
			}

			// The selected paragraphs now follow the table. They are removed up to the mark of the
			// one holding the selection length less how far end moved from origEnd.
			int last = document.getParagraphElement(table.getEndOffset() + selectionLength - (origEnd - end)).getEndOffset();
			// Example: with a selection length of 30 and end moved back one from origEnd, the
			// paragraph holding table end + 29 sets the last offset removed.
			document.remove(table.getEndOffset(), last - table.getEndOffset());

			// 붙여진 paragraph에서 리스트가 있으면 리스트속성 복사.
			Element oldPara = document.getParagraphElement(start);
			// The style of the first cell's paragraph is checked for a list, and if one is found,
			// that list is applied again at start.
			AttributeMap findAs = new AttributeMap(oldPara.getAttributes().getStyle());
			AttributeMap bs = document.getStyleSheet().getDefaults();
			ListMatch match = ElementUtil.getListMatch(findAs, document.getStyleSheet(), AttributeKey.Option, AttributeValue.True);
			
			if(match != null) {
				ListUtil.applyLists(document,
						start, java.util.List.of(match.getIndex()));
			}

			// Places the caret: one past start when a paragraph mark was inserted before the
			// table, otherwise at start.
			SelectionUtils selSpi = null;
			if(numOfInsertedPara == 1) {
				selSpi = SelectionUtils.create(context, start + 1, false);
			} else if(startInTable) {
				selSpi = SelectionUtils.create(context, start, true);
			} else {
				selSpi = SelectionUtils.create(context, start, false);
			}
			if (selSpi != null) {
				selSpi.apply();
				selSpi.update();
			}
		} catch (DocumentException e) {
			// 문서 오류가 나도 대화상자는 아래에서 닫는다.
			Logger.error(DebugCategory.WRITE, e.getMessage(), e);
		} finally {
			document.endEdit();
		}
		// This is also reached after a DocumentException is caught, so the dialog closes even when
		// the edit failed.
		super.closeDialog();
    }

	/**
     * 새로운 로우 집합을 얻어온다.
     * 
     * @param start int
     * @param end int
     */
    private void collectRows(int start, int end, XMLDocument document) {
    	// RowRange
    	rowRanges = new Vector();

    	// Only children of the parent of the paragraph at start are walked, from the child holding
    	// start to the child holding end - 1.
    	Element eleP = document.getParagraphElement(start);
    	Element tbl = eleP.getParentElement();

    	int startColIdx = tbl.getElementIndex(start);
    	int endColIdx = tbl.getElementIndex(end - 1);
    	for(int i=startColIdx; i<= endColIdx; i++) {
    		Element itrEle = tbl.getElement(i);
    		String str = "";

    		try {
				// If the last character cannot be read, str stays "" and the paragraph keeps its
				// full clipped range.
				str = document.getText(itrEle.getEndOffset() - 1, 1);
			} catch(DocumentException err) {
				Logger.error(DebugCategory.WRITE, err.getMessage(), err);
			}

    		// 문단이 \n으로 끝나면 \n은 범위에서 뺀다.
    		if(itrEle.getName().equals("w:p")) {
    			if(str.equals("\n")) {
    				// Example: a paragraph 10..20 whose mark is at 19, with start 12 and end 30,
    				// gives the range 12..19.
    				rowRanges.add(new RowRange(itrEle,
    						Math.max(itrEle.getStartOffset(), start), Math.min(itrEle.getEndOffset() - 1, end)));
    			} else {
    				rowRanges.add(new RowRange(itrEle,
    						Math.max(itrEle.getStartOffset(), start), Math.min(itrEle.getEndOffset(), end)));
    			}
    		} else {
    			// Children that are not paragraphs, such as tables, keep their whole range clipped
    			// to start..end.
    			rowRanges.add(new RowRange(itrEle,
						Math.max(itrEle.getStartOffset(), start), Math.min(itrEle.getEndOffset(), end)));
    		}
    	}
    }
	
    /**
     * 스핀컨트롤의 값이 valid 한지를 검사한다.
     *
     * @return boolean
     */
    private boolean validateSpinControls() {
        // Stops at the first spin value outside its range, shows the bounds and reports failure.
        boolean anyInvalid = false;

        for (int i = 0; i < spinIds.length; ++i) {
            TFSpinControl spinCtrl = (TFSpinControl)getControl(spinIds[i]);
            int minValue = spinRanges[i][0];
            int maxValue = spinRanges[i][1];
            double value = spinCtrl.getValue();

            if (value < minValue || value > maxValue) {
                anyInvalid = true;

                String title = AppInfo.getString("@@TFWRITE@@");

                // The @@MIN@@ and @@MAX@@ placeholders in the message are replaced with the
                // numeric bounds.
                MessageDialogs.showMessage(this, Resources.getString("IDMS_DC_LINES_OUT_OF_BOUNDS")
                        .replaceAll("@@MIN@@", minValue + "").replaceAll("@@MAX@@", maxValue + ""),
                        title, 2);

                // Queues a SelectAllRunnable for the spin control on the event thread, to run
                // after the message box.
                SwingUtilities.invokeLater(new SelectAllRunnable(this, spinCtrl));

                break;
            }
        }

        return !anyInvalid;
    }

    /**
     * key가 release되었을때 호출
     * 
     * @param e KeyEvent
     */
    @Override
    public void keyReleased(KeyEvent e) {
		String id = getControlName(e.getSource());

        // Each key release in the "other" field recounts the columns using the text typed so far
        // as the delimiter.
        if (id != null && id.equals("IDC_OTHER_TEXT")) {
            setDelimiter(getControlText("IDC_OTHER_TEXT"), true);
        }

        super.keyReleased(e);
    }

    /**
     * 상태가 변화하였을때 호출
     * 
     * @param e ItemEvent
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
		String id = getControlName(e.getSource());
        
        if (id.equals("IDC_COL_FIX")) {
            // Events with DESELECTED are ignored, so only the newly selected radio button in each
            // group does anything.
            if(e.getStateChange() == ItemEvent.DESELECTED) return;
            setControlEnabled("IDC_COL_FIX_SP", true);
        } else if (id.equals("IDC_CONTENT_AUTO")) {
            if(e.getStateChange() == ItemEvent.DESELECTED) return;
            setControlEnabled("IDC_COL_FIX_SP", false);
        } else if (id.equals("IDC_WINDOW_AUTO")) {
            if(e.getStateChange() == ItemEvent.DESELECTED) return;
            setControlEnabled("IDC_COL_FIX_SP", false);
        } else if (id.equals("IDC_PARA")) {
            if(e.getStateChange() == ItemEvent.DESELECTED) return;
            // An empty delimiter makes countMaxTokens return 1, so paragraph mode sets the column
            // count to 1. The row spin is not reset here.
            setDelimiter(noDelimiter, false);
        } else if (id.equals("IDC_COMMA")) {
            if(e.getStateChange() == ItemEvent.DESELECTED) return;
            setDelimiter(commaDelimiter, false);
            // The row spin is reset with lineCount, the number of blocks in the selection, and
            // minCount..maxCount.
            setSpinRange("IDC_NUM_ROW", lineCount, minCount, maxCount);
        } else if (id.equals("IDC_TAB")) {
            if(e.getStateChange() == ItemEvent.DESELECTED) return;
            setDelimiter(tabDelimiter, false);
            setSpinRange("IDC_NUM_ROW", lineCount, minCount, maxCount);
        } else if (id.equals("IDC_OTHER")) {
            if(e.getStateChange() == ItemEvent.DESELECTED) return;
            String otherText = getControlText("IDC_OTHER_TEXT");
            setDelimiter(otherText, true);
            setSpinRange("IDC_NUM_ROW", lineCount, minCount, maxCount);
        } 

        super.itemStateChanged(e);
    }

    /**
     * 대화상자를 생성하여 준다.
     * 
     * @return boolean
     */
    private boolean initialize() {
        int initNumCol = 1;
        int numLines = 0;

        EditContext context;
        context = super.getEditContext();
        // Returns false when there is no edit context or the selection is empty.
        if(context == null) return false;

		int selStart = context.getSelectionStart();
		int selEnd = context.getSelectionEnd();

        if (selStart == selEnd) return false;

        XMLDocument document = context.getDocument();

		int position = selStart;
        cellTexts = new Vector();
		// Walks the selection one block at a time: a whole table if position lies in one,
		// otherwise a paragraph, with the text clipped to the selection. For example, a selection
		// 5..25 over paragraphs 0..10 and 10..30 gives the texts [5,10) and [10,25), and numLines
		// is 2.
		while (position < selEnd) {
			Element leaf = document.getElement(position, XML$Tag.TABLE);

			if (leaf == null) {
                // get leaf
				leaf = document.getParagraphElement(position);
            }

			String text = null;
			
			try {
				int start = (leaf.getStartOffset() > selStart) ? leaf.getStartOffset() : selStart;
				int end = (leaf.getEndOffset() < selEnd) ? leaf.getEndOffset() : selEnd;

				text = document.getText(start, end - start);
			} catch(DocumentException err) {
			}
        
			// If getText failed, null is added, so cellTexts keeps one entry per block.
			cellTexts.addElement(text);
			numLines++;

			position = leaf.getEndOffset();
		}

        // Fills rowRanges with the original selection offsets; insertTable rebuilds it after the
        // table is inserted.
        collectRows(selStart, selEnd, document);

        lineCount = numLines;

	    // 열 수 spin control
        setSpinRange("IDC_NUM_COL", initNumCol, minCount, maxCount);

        // 행 수 spin control
        setSpinRange("IDC_NUM_ROW", numLines, minCount, maxCount);

        // 고정 열 너비 spin control
        setSpinRange("IDC_COL_FIX_SP", 0.0, 31678.0);

        // The button groups make each set of radio buttons mutually exclusive. The defaults are a
        // fixed width and paragraph delimiters.
        ButtonGroup bg = new ButtonGroup();
        bg.add((JRadioButton)getControl("IDC_COL_FIX"));
        bg.add((JRadioButton)getControl("IDC_CONTENT_AUTO"));
        bg.add((JRadioButton)getControl("IDC_WINDOW_AUTO"));
        setChecked("IDC_COL_FIX", true);

        bg = new ButtonGroup();
        bg.add((JRadioButton)getControl("IDC_PARA"));
        bg.add((JRadioButton)getControl("IDC_COMMA"));
        bg.add((JRadioButton)getControl("IDC_TAB"));
        bg.add((JRadioButton)getControl("IDC_OTHER"));
        setChecked("IDC_PARA", true);

        // set disable
        setControlEnabled("IDC_NUM_ROW", false);
        // The row count is only derived, from the column count and delimiter, so its spin stays
        // disabled.
        setControlEnabled("IDC_OTHER_TEXT", false);

        // add document
        JTextField tf = (JTextField)getControl("IDC_OTHER_TEXT");        
        // The "other" field gets a CharInputDocument built with this dialog and the field.
        Document doc = new CharInputDocument(this, tf);
        tf.setDocument(doc);

        hideAutoFitPanel();
        
        return true;
    }

    /**
     * hide auto-fit panel
     */
    private void hideAutoFitPanel() {
        JPanel panel = (JPanel)getControl("IDC_AUTO_FIT_PANEL");
        panel.setVisible(false);
    }

    /**
     * set delimiter of text
     * 
     * @param delim String
     * @param enableInputField boolean
     */
    private void setDelimiter(String delim, boolean enableInputField) {
        // The column spin is set to the most tokens found in any one block, and the text field is
        // enabled only for "other".
        int maxTokens = countMaxTokens(delim);

        setSpinValue("IDC_NUM_COL", maxTokens);

        setControlEnabled("IDC_OTHER_TEXT", enableInputField);
    }

    /**
     * 선택되어진 구분문자를 리턴한다.
     * 
     * @return String
     */
    private String getDelimiter() {
        // For "other", the field text is returned as it is, so it may be empty.
        if (isChecked("IDC_COMMA")) return commaDelimiter;
        else if (isChecked("IDC_TAB")) return tabDelimiter;
        else if (isChecked("IDC_OTHER")) return getControlText("IDC_OTHER_TEXT");
        else return noDelimiter;
    }

    /**
     * 구분자의 타입을 리턴한다.
     * 
     * @return int
     */
    private int getDelimiterType() {
        if (isChecked("IDC_COMMA")) return DELIM_COMMA;
        else if (isChecked("IDC_TAB")) return DELIM_TAB;
        else if (isChecked("IDC_OTHER")) return DELIM_OTHER;
        else return DELIM_PARA;
    }

    /**
     * 구분자를 기준으로 토큰의 개수를 구한다.
     * 
     * @param delim String
     * @return int
     */
    private int countMaxTokens(String delim) {
        // The result is never below 1, and an empty or null delimiter gives 1. For example, blocks
        // "a,b" and "c,d,e" with a comma give 3.
        int maxToken = 1;
        int i = 0;
        if (delim == null || delim.equals("")) {
            return maxToken;
        }
        
        for (i = 0; i < cellTexts.size(); i++) {
            // Tokens are counted the way the insert loop splits them, empty tokens included.
            int numOfTokens = countDelimitedTokens((String)cellTexts.get(i), delim);

            if (maxToken < numOfTokens) {
                maxToken = numOfTokens;
            }
        }
        return maxToken;
    }

    /**
     * 구분자를 기준으로 하여 라인수의 개수를 구한다.
     *
     * @param numCol int
     * @return int
     */
    private int countWrappedRows(String delim, int numCol) {
        // Each block needs ceil(tokens / numCol) rows, and at least one. For example, 5 tokens
        // over 2 columns need 3 rows, and 0 tokens still need 1. An empty delimiter returns 0.
        int numLines = 0;

        if (delim == null || delim.equals("")) {
            return numLines;
        }

        for (int i = 0; i < cellTexts.size(); i++) {
            int numOfTokens = countDelimitedTokens((String)cellTexts.get(i), delim);

            int numOfMustLines = (numOfTokens / numCol) + ((numOfTokens % numCol) > 0 ? 1 : 0);
            numLines += Math.max(numOfMustLines, 1);
        }
                
        return numLines;
    }

    /**
     * 스핀컨트롤의 값이 변화하였을때 호출
     * 
     * @param e ControlEvent
     */
    @Override
    public void valueChanged(ControlEvent e) {
		String id = getControlName(e.getSource());
        
        String delim = getDelimiter();
        int type = getDelimiterType();

        // Only a change to the column spin recomputes the row count.
        if (id.equals("IDC_NUM_COL")) {
            
            int numRows = (int)getDoubleValue("IDC_NUM_ROW");
            int numCols = (int)getDoubleValue("IDC_NUM_COL");

            if (type == DELIM_PARA) {
                // Paragraph mode: rows = ceil(number of ranges / columns). For example, 7 ranges
                // in 3 columns give 3 rows.
                int rowNum = rowRanges.size() / numCols
                             + (rowRanges.size() % numCols == 0 ? 0 : 1);
                setSpinValue("IDC_NUM_ROW", rowNum);
            } else {
                int rowNum = countWrappedRows(delim, numCols);
                setSpinValue("IDC_NUM_ROW", rowNum);
            }
        }
    }

    /**
     * Counts every token TextTokenizer returns, empty ones included.
     */
    private static int countDelimitedTokens(String text, String delim) {
        TextTokenizer st = new TextTokenizer(text, delim);
        int count = 0;
        while (st.hasMoreElements()) {
            st.nextToken();
            count++;
        }
        return count;
    }

	/**
	 * Hands out the shared static buffer declared above.
	 */
	static char[]	getCharBuffer() { return charBuffer;	}

}
