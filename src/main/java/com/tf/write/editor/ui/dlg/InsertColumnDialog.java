/*
 * A modal dialog that edits the column layout of document sections: the column count, per-column
 * widths and gaps, an inter-column line, and the range to apply them to. initialize reads the
 * section at the caret, or the sections touched by the selection, records the original settings,
 * chooses which apply-target choices to offer and fills the spin controls. While the dialog is
 * open, valueChanged and itemStateChanged rewrite the width and gap spins so that the columns keep
 * filling availableWidth without going under 720. They also keep the five preset thumbnails in
 * layoutSelector in step with the spins. onOk turns the spins into section attributes and writes
 * them to the range named by the chosen target, inserting section breaks where that range does not
 * start or end on one.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.common.control.TFCheckBox;
import com.tf.common.control.TFSpinControl;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.common.event.ControlEvent;
import com.tf.write.ActionContext;
import com.tf.write.AutoCorrectSettings;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.AttributeMap2;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.Attributes;
import com.tf.write.model.DocumentException;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.PageLayout;
import com.tf.write.model.SectionBreakCommand;
import com.tf.write.model.TagIterator;
import com.tf.write.resource.Resources;
import com.tf.write.util.DialogUtil;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogActionHandler;
import com.tf.write.viewer.ui.dlg.DirectionGroup;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.Position;

/**
 * Per-column controls are named by a prefix plus a 0-based row index: IDC_COL_WIDTH2 and
 * IDC_COL_GAP2 belong to the third column, and the gap is the space to that column's right. There
 * are 20 rows.
 */
public class InsertColumnDialog extends BaseDialog implements DialogActionHandler {
   /**
    * Prefix of the per-row panels that updateColumnVisibility shows or hides, for example
    * IDC_COLUMN5 for the sixth row.
    */
   public static final String COLUMN_PANEL_ID = "IDC_COLUMN";
   public static final String COL_WIDTH_ID = "IDC_COL_WIDTH";
   public static final String COL_GAP_ID = "IDC_COL_GAP";
   /**
    * Resource keys for the apply-target choices. getApplyTarget maps the combo text back to one of
    * these, and onOk branches on the result.
    */
   public static final String RANGE_ALL_KEY = "IDS_RANGE_ALL";
   public static final String RANGE_FROM_KEY = "IDS_RANGE_FROM";
   public static final String RANGE_THIS_KEY = "IDS_RANGE_THIS";
   public static final String RANGE_TEXT_KEY = "IDS_RANGE_TEXT";
   public static final String RANGE_BLOCK_KEY = "IDS_RANGE_BLOCK";
   /**
    * Indices into layoutSelector, in the order initColumnPanels creates the thumbnails. Index 3
    * puts the narrow column on the left and index 4 on the right; -1 means no preset is
    * highlighted.
    */
   private static final int LAYOUT_ONE = 0;
   private static final int LAYOUT_TWO = 1;
   private static final int LAYOUT_THREE = 2;
   private static final int LAYOUT_LEFT = 3;
   private static final int LAYOUT_RIGHT = 4;
   /**
    * Three rows always stay visible, and 20 is the number of row controls.
    */
   private static final int MIN_COLUMNS = 3;
   private static final int MAX_COLUMNS = 20;
   private static final int NO_PRESET = -1;
   /**
    * Values of applyTargetMode, matching populateTargets: 0 offers all/from, 1 all/text, 2
    * this/from/all, 3 block/text/all, and 4 block/all.
    */
   private static final int MODE_ALL_FROM = 0;
   private static final int MODE_ALL_TEXT = 1;
   private static final int MODE_THIS_SECTION = 2;
   private static final int MODE_BLOCK_TEXT = 3;
   private static final int MODE_BLOCK_ALL = 4;
   /**
    * The same bound as the literal 10 in nearlyEqual.
    */
   private static final int TOLERANCE = 10;
   /**
    * Highlights one preset thumbnail, or none at index -1. Its listener can set presetLayout and
    * call invokeApplyColumnCount.
    */
   private DirectionGroup layoutSelector;
   /**
    * Layout of the first section read by initialize. Its width and margins give availableWidth.
    */
   private PageLayout section;
   /**
    * Column count read when the dialog opened. resetLayout sets it to 0 when selected sections
    * disagree, and updateControls then shows an undetermined state.
    */
   private int originalColumnCount;
   private int originalGap;
   /**
    * Stored widths alternate with gaps as [w0, g0, w1, g1, ..., wLast]. A null value means the
    * columns are evenly spaced.
    */
   private int[] originalWidths;
   private boolean originalInsertLine;
   /**
    * Page width minus the left and right margins. Every width calculation here makes the columns
    * plus their gaps add up to this value.
    */
   private int availableWidth;
   /**
    * The column count the spins currently reflect. adjustColumns and computeShares treat it as the
    * previous count when the count changes.
    */
   private int lastColumnCount;
   /**
    * A preset index waiting to be applied, or -1. applyColumns resets it to -1, so a preset chosen
    * from a thumbnail affects only one refresh.
    */
   private int presetLayout;
   /**
    * Picks the apply-target list. It stays 0 for a caret in a single-section document, because int
    * fields start at 0.
    */
   private int applyTargetMode;
   private int previousGap;

   public InsertColumnDialog(ActionContext context) {
      super(context, true, "com/tf/write/editor/ui/dlg/template/DlgInsertColumn.ui", Resources.getDialogInfo());
      // initialized is referenced from the static showDialog, so it is a static field shared by
      // every instance, and each construction overwrites it.
      initialized = this.initialize();
   }

   public static void showDialog(ActionContext context) {
      InsertColumnDialog dialog = new InsertColumnDialog(context);
      // The dialog is shown only if initialize succeeded, which requires an edit context.
      if (initialized) {
         dialog.setVisible(true);
      } else {
         Object unused = null;
      }

   }

   /**
    * Only attributes that differ from what the dialog opened with are written, unless switching
    * between explicit widths and even spacing requires a full rewrite. The dialog closes
    * afterwards even if nothing was applied or the edit failed.
    */
   public void onOk() {
      EditContext context = this.getEditContext();
      if (context != null) {
         AttributeMap attributes = new AttributeMap();
         boolean sameWidth = this.isChecked("IDC_WIDTH_SAME");
         int columnCount = this.getSpinValue("IDC_COL_COUNT");
         // An invalid count keeps the dialog open with an error message.
         if (columnCount <= 0) {
            DialogUtil.showMessage(this, "IDMS_ERROR_INVALID_COLUMN_COUNT", 0);
            return;
         }

         if (sameWidth) {
            int gap = this.getSpinValue("IDC_COL_GAP0");
            // With even spacing before and after, only a changed count or gap is written.
            if (this.originalWidths == null) {
               if (this.originalColumnCount != columnCount) {
                  ElementUtil.setColumnCount(attributes, columnCount);
               }

               if (this.originalGap != gap) {
                  ElementUtil.setColumnGap(attributes, gap);
               }
            } else {
               // The section had explicit widths, so count and gap are written and the widths are
               // cleared to switch to even spacing.
               ElementUtil.setColumnCount(attributes, columnCount);
               ElementUtil.setColumnGap(attributes, gap);
               ElementUtil.setColumnWidths((Attributes)attributes, (int[])null);
            }
         } else {
            // widths and gaps alternate; the last column takes whatever width is left
            int[] widths = new int[columnCount * 2 - 1];
            int total = 0;

            // Three columns give a 5-slot array: indices 0 and 2 read WIDTH0, GAP0, WIDTH1 and
            // GAP1, and slot 4 is filled below. For one column the loop does not run and the
            // single slot gets availableWidth.
            for(int index = 0; index < widths.length - 1; index += 2) {
               widths[index] = this.getSpinValue("IDC_COL_WIDTH" + index / 2);
               widths[index + 1] = this.getSpinValue("IDC_COL_GAP" + index / 2);
               total += widths[index] + widths[index + 1];
            }

            // For example, availableWidth 9000 with 2000+500+2000+500 already used leaves 4000 for
            // the last column.
            widths[widths.length - 1] = this.availableWidth - total;
            ElementUtil.setColumnCount(attributes, columnCount);
            ElementUtil.setColumnWidths(attributes, widths);
         }

         JCheckBox lineBox = (JCheckBox)this.getControl("IDC_INSERT_LINE");
         // A disabled box, as with a single column, counts as no line even if it is ticked.
         boolean insertLine = lineBox.isEnabled() && lineBox.isSelected();
         if (this.originalInsertLine != insertLine) {
            ElementUtil.setInsertLine(attributes, insertLine);
         }

         try {
         // If no attribute was set the document is not touched.
         if (!attributes.equals(new AttributeMap())) {
            XMLDocument document = context.getDocument();
            int start = context.getSelectionStart();
            int end = context.getSelectionEnd();
            String target = this.getApplyTarget();
            // Applies to every section from offset 0 to the document length.
            if (target.equals("IDS_RANGE_ALL")) {
               document.setSectionAttributes(0, document.getLength(), attributes, false);
            } else if (target.equals("IDS_RANGE_FROM")) {
               // beginEdit/endEdit bracket the break insertion and the attribute change together.
               document.beginEdit(start);
               if (document.getElement(start, XML$Tag.SECTION).getStartOffset() != start) {
                  // split the section so that the new columns begin at the caret
                  SectionBreakCommand command = new SectionBreakCommand();
                  command.setOffset(start);
                  command.setBreakType(0);
                  command.actionPerformed(new ActionEvent(context, 1001, "SectionAction"));
                  // After the break, start moves to the end offset of the section found at the old
                  // caret offset. The attributes go only to the section beginning there.
                  start = document.getElement(start, XML$Tag.SECTION).getEndOffset();
                  document.setSectionAttributes(start, 1, attributes, false);
               } else {
                  document.setSectionAttributes(start, 1, attributes, false);
               }

               document.endEdit();
            } else if (target.equals("IDS_RANGE_THIS")) {
               // Applies only to the section containing the caret.
               document.setSectionAttributes(start, 1, attributes, false);
            } else if (target.equals("IDS_RANGE_TEXT")) {
               // Positions follow their text while section breaks are inserted, so the offsets are
               // read back from them after each break.
               Position startPosition = null;
               Position endPosition = null;

               try {
                  document.beginEdit(start);

                  try {
                     startPosition = document.createPosition(start);
                     endPosition = document.createPosition(end);
                  } catch (DocumentException exception) {
                     Logger.debug(DebugCategory.WRITE, exception.getMessage(), exception);
                     super.closeDialog();
                  }

                  // enclose the selected text in a section of its own
                  SectionBreakCommand command;
                  if (document.getElement(startPosition.getOffset(), XML$Tag.SECTION).getStartOffset() != startPosition.getOffset()) {
                     command = new SectionBreakCommand();
                     command.setOffset(startPosition.getOffset());
                     command.setBreakType(0);
                     command.actionPerformed(new ActionEvent(context, 1001, "SectionAction"));
                  }

                  // A closing break is added unless one already exists at the end offset or the
                  // end is the document length plus one.
                  if (document.getSectionBreak(endPosition.getOffset()) == null && document.getLength() + 1 != endPosition.getOffset()) {
                     command = new SectionBreakCommand();
                     command.setOffset(endPosition.getOffset());
                     command.setBreakType(0);
                     command.actionPerformed(new ActionEvent(context, 1001, "SectionAction"));
                  }

                  end = endPosition.getOffset();
                  start = startPosition.getOffset();
                  // After both breaks the section at start holds exactly the selected text.
                  document.setSectionAttributes(start, 1, attributes, false);
               } finally {
                  startPosition = null;
                  endPosition = null;
                  document.endEdit();
               }
            } else if (target.equals("IDS_RANGE_BLOCK")) {
               // Applies to every section overlapping the selected range.
               document.setSectionAttributes(start, end - start, attributes, false);
            }
         }
         } catch (DocumentException e) {
            // The failure is only logged, and the dialog still closes below.
            Logger.error(DebugCategory.WRITE, "[InsertColumnDialog] columns not applied", e);
         }
      }

      // Reached on every path except the invalid-count return, including when there is no edit
      // context.
      super.closeDialog();
   }

   @Override
   public void valueChanged(ControlEvent event) {
      String name = this.getControlName(event.getSource());
      if (name.equals("IDC_COL_COUNT")) {
         // With no preset pending, the thumbnail highlight is recomputed from the new count.
         if (this.presetLayout == -1) {
            this.updatePresetSelection();
         }

         int count = (int)event.getValue();
         // A count of 0 is treated as a single column.
         if (count == 0) {
            count = 1;
         }

         boolean sameWidth = this.isChecked("IDC_WIDTH_SAME");
         if (count > this.lastColumnCount) {
            // refuse a count that would make any column narrower than the minimum width
            if (!sameWidth) {
               // computeShares only tests the tentative widths here; nothing is written unless the
               // count is accepted.
               int[] shares = this.computeShares("IDC_COL_WIDTH", count, this.lastColumnCount);

               for(int index = 0; index < shares.length; ++index) {
                  if (shares[index] < 720) {
                     this.setSpinValue(name, this.lastColumnCount);
                     count = this.lastColumnCount;
                     break;
                  }
               }
            } else {
               int gap = this.getSpinValue("IDC_COL_GAP0");
               // Example: availableWidth 9000 and gap 720. Seven columns would get (9000-4320)/7 =
               // 668, which is under 720, so the spin is set back to lastColumnCount. Six columns
               // get 900 and are accepted.
               if ((this.availableWidth - gap * (count - 1)) / count < 720) {
                  this.setSpinValue(name, this.lastColumnCount);
                  count = this.lastColumnCount;
               }
            }
         }

         // Returns when the count ended where it was, including after a rejected increase.
         if (count == this.lastColumnCount && this.presetLayout == -1) {
            return;
         }

         // The same-width and line boxes only make sense with two or more columns.
         boolean multiColumn = !this.isSingleColumn(count);
         JCheckBox sameBox = (JCheckBox)this.getControl("IDC_WIDTH_SAME");
         if (multiColumn != sameBox.isEnabled()) {
            sameBox.setEnabled(multiColumn);
         }

         JCheckBox lineBox = (JCheckBox)this.getControl("IDC_INSERT_LINE");
         if (multiColumn != lineBox.isEnabled()) {
            lineBox.setEnabled(multiColumn);
         }

         this.applyColumns(count, sameWidth);
      } else if (name.startsWith("IDC_COL_WIDTH")) {
         // With one column the width is fixed, so the one-column preset is highlighted and the
         // edit is not redistributed.
         int count = this.getSpinValue("IDC_COL_COUNT");
         if (this.isSingleColumn(count)) {
            this.layoutSelector.setSelectedIndex(0);
            return;
         }

         // Widths are raised to at least 720 before the rest is balanced.
         if (this.getSpinValue(name) < 720) {
            this.setSpinValue(name, 720.0D);
         }

         // In same-width mode every column takes the edited width and the gap is recomputed to
         // fill the space.
         if (this.isChecked("IDC_WIDTH_SAME")) {
            this.evenlySpace(count, false);
         } else {
            // column is 1-based: editing IDC_COL_WIDTH1 gives column 2.
            int column = Integer.parseInt(name.substring("IDC_COL_WIDTH".length())) + 1;
            // A positive excess means the columns now overflow availableWidth and must shrink; a
            // negative one means space must be handed out.
            int excess = this.getColumnsExtent(count) - this.availableWidth;
            if (column == count) {
               if (excess == 0) {
                  return;
               }

               // When the last column grows, all other columns give up width in proportion to
               // their size, none going below 720.
               if (excess > 0) {
                  int othersWidth = 0;

                  for(int index = 0; index < count - 1; ++index) {
                     othersWidth += this.getSpinValue("IDC_COL_WIDTH" + index);
                  }

                  int shortfall = 0;

                  for(int index = 0; index < count - 1; ++index) {
                     shortfall += this.distributeWidth("IDC_COL_WIDTH" + index, excess, othersWidth);
                  }

                  // Width the columns could not give is cut evenly from the gaps, each bottoming
                  // out at 0.
                  if (shortfall != 0) {
                     int gapCut = shortfall / (count - 1);
                     int remaining = 0;

                     for(int index = 0; index < count - 1; ++index) {
                        remaining += this.reduceSpin("IDC_COL_GAP" + index, gapCut);
                     }

                     // What even the gaps could not absorb comes from the first column while it is
                     // above 720, otherwise from the column before the edited one.
                     if (column - 1 > 0 && this.getSpinValue("IDC_COL_WIDTH0") > 720) {
                        this.setSpinValue("IDC_COL_WIDTH0", (double)(this.getSpinValue("IDC_COL_WIDTH0") - remaining));
                     } else if (remaining > 0) {
                        this.setSpinValue("IDC_COL_WIDTH" + (column - 1), (double)(this.getSpinValue("IDC_COL_WIDTH" + (column - 1)) - remaining));
                     }
                  }
               } else {
                  int othersWidth = 0;

                  for(int index = 0; index < count - 1; ++index) {
                     othersWidth += this.getSpinValue("IDC_COL_WIDTH" + index);
                  }

                  for(int index = 0; index < count - 1; ++index) {
                     // scaleSpin with a negative excess enlarges each column in proportion.
                     // Example: value 2000, excess -600, othersWidth 4000 gives 2000 + 300 = 2300.
                     this.scaleSpin("IDC_COL_WIDTH" + index, excess, othersWidth);
                  }
               }
            } else {
               if (excess == 0) {
                  return;
               }

               // A middle column grew, so only the columns to its right give up width in
               // proportion.
               if (excess > 0) {
                  int followingWidth = 0;

                  for(int index = column; index < count; ++index) {
                     followingWidth += this.getSpinValue("IDC_COL_WIDTH" + index);
                  }

                  int shortfall = 0;

                  for(int index = column; index < count; ++index) {
                     shortfall += this.distributeWidth("IDC_COL_WIDTH" + index, excess, followingWidth);
                  }

                  // The shortfall is cut evenly from all gaps, as in the last-column case.
                  if (shortfall != 0) {
                     int gapCut = shortfall / (count - 1);
                     int remaining = 0;

                     for(int index = 0; index < count - 1; ++index) {
                        remaining += this.reduceSpin("IDC_COL_GAP" + index, gapCut);
                     }

                     if (column - 1 > 0 && this.getSpinValue("IDC_COL_WIDTH0") > 720) {
                        int reclaimed = 0;

                        for(int index = column - 1; index >= 0; --index) {
                           reclaimed += this.distributeWidth("IDC_COL_WIDTH" + index, remaining, followingWidth);
                        }

                        if (reclaimed > 0) {
                           this.setSpinValue("IDC_COL_WIDTH" + (column - 1), (double)reclaimed);
                        }
                     } else if (remaining > 0) {
                        this.setSpinValue("IDC_COL_WIDTH" + (column - 1), (double)(this.getSpinValue("IDC_COL_WIDTH" + (column - 1)) - remaining));
                     }
                  }
               } else {
                  // A middle column shrank, so the freed space is shared by the columns to its
                  // right in proportion to their widths.
                  int followingWidth = 0;

                  for(int index = column; index < count; ++index) {
                     followingWidth += this.getSpinValue("IDC_COL_WIDTH" + index);
                  }

                  for(int index = column; index < count; ++index) {
                     this.scaleSpin("IDC_COL_WIDTH" + index, excess, followingWidth);
                  }
               }
            }
         }

         this.getContentPane().repaint();
      } else if (name.startsWith("IDC_COL_GAP")) {
         // With one column the gap has no effect, so nothing is recomputed.
         int count = this.getSpinValue("IDC_COL_COUNT");
         if (this.isSingleColumn(count)) {
            return;
         }

         if (this.isChecked("IDC_WIDTH_SAME")) {
            // In same-width mode the gap is kept and the common width is recomputed.
            this.evenlySpace(count, true);
         } else {
            // The gap IDC_COL_GAPn sits left of 1-based column n+1, so column here is also the
            // 0-based index of the first column after the gap.
            int column = Integer.parseInt(name.substring("IDC_COL_GAP".length())) + 1;
            int excess = this.getColumnsExtent(count) - this.availableWidth;
            if (excess == 0) {
               return;
            }

            // A wider gap is paid for first by the columns to its right, in proportion to their
            // widths.
            if (excess > 0) {
               int followingWidth = 0;

               for(int index = column; index < count; ++index) {
                  followingWidth += this.getSpinValue("IDC_COL_WIDTH" + index);
               }

               int shortfall = 0;

               for(int index = column; index < count; ++index) {
                  shortfall += this.distributeWidth("IDC_COL_WIDTH" + index, excess, followingWidth);
               }

               // What they could not give comes from the columns to the gap's left, in proportion
               // to their widths.
               if (shortfall != 0) {
                  int precedingWidth = 0;

                  for(int index = 0; index < column; ++index) {
                     precedingWidth += this.getSpinValue("IDC_COL_WIDTH" + index);
                  }

                  int remaining = 0;

                  for(int index = 0; index < column; ++index) {
                     remaining += this.distributeWidth("IDC_COL_WIDTH" + index, shortfall, precedingWidth);
                  }

                  if (remaining != 0) {
                     // With two columns the edited gap is the only gap, so it gives back the rest
                     // itself.
                     if (count <= 2) {
                        this.setSpinValue("IDC_COL_GAP" + (column - 1), (double)(this.getSpinValue("IDC_COL_GAP" + (column - 1)) - remaining));
                     } else {
                        // Otherwise the other count-2 gaps share the rest. For example, with 4
                        // columns and 300 left each of the two other gaps loses 100, and anything
                        // they cannot cover comes off the edited gap.
                        int gapCut = remaining / (count - 2);
                        int leftover = 0;

                        for(int index = 0; index < count - 1; ++index) {
                           if (index != column - 1) {
                              leftover += this.reduceSpin("IDC_COL_GAP" + index, gapCut);
                           }
                        }

                        if (leftover > 0) {
                           this.setSpinValue("IDC_COL_GAP" + (column - 1), (double)(this.getSpinValue("IDC_COL_GAP" + (column - 1)) - leftover));
                        }
                     }
                  }
               }
            } else {
               // A narrower gap lets the columns to its right grow in proportion.
               int followingWidth = 0;

               for(int index = column; index < count; ++index) {
                  followingWidth += this.getSpinValue("IDC_COL_WIDTH" + index);
               }

               for(int index = column; index < count; ++index) {
                  this.scaleSpin("IDC_COL_WIDTH" + index, excess, followingWidth);
               }
            }
         }

         this.getContentPane().repaint();
      }

      // Reached only by paths that did not return early above.
      super.valueChanged(event);
   }

   // lowers the spin value by the amount, clamped at zero; returns the part that could not be taken
   private int reduceSpin(String name, int amount) {
      int value = this.getSpinValue(name);
      int rest;
      if (value - amount < 0) {
         this.setSpinValue(name, 0.0D);
         rest = Math.abs(value - amount);
      } else {
         this.setSpinValue(name, (double)(value - amount));
         rest = 0;
      }

      return rest;
   }

   // takes the column's proportional share of the amount, keeping the minimum width; returns what could not be taken
   private int distributeWidth(String name, int amount, int total) {
      int value = this.getSpinValue(name);
      int share = (int)Math.round(amount * value * 1.0D / total);
      int rest;
      if (value <= 720) {
         this.setSpinValue(name, 720.0D);
         rest = share;
      } else if (value - share < 720) {
         this.setSpinValue(name, 720.0D);
         rest = 720 - (value - share);
      } else {
         this.setSpinValue(name, (double)(value - share));
         rest = 0;
      }

      return rest;
   }

   /**
    * Subtracts amount*value/total using integer division, so each result truncates toward zero. A
    * negative amount enlarges the spin.
    */
   private void scaleSpin(String name, int amount, int total) {
      int value = this.getSpinValue(name);
      this.setSpinValue(name, (double)(value - amount * value / total));
   }

   @Override
   public void itemStateChanged(ItemEvent event) {
      String name = this.getControlName(event.getSource());
      if (name.equals("IDC_WIDTH_SAME")) {
         // A pending preset manages the checkbox itself, so this change is ignored and
         // super.itemStateChanged is skipped.
         if (this.presetLayout != -1) {
            return;
         }

         this.updatePresetSelection();
         this.refreshColumns(this.getSpinValue("IDC_COL_COUNT"), event.getStateChange() != 2);
      } else if (name.equals("IDC_INSERT_LINE")) {
         this.getContentPane().repaint();
      } else if (name.equals("IDC_APPLY_TARGET")) {
         // Each combo change also fires a deselect event for the old item; only the select event
         // is handled.
         if (event.getStateChange() == 2) {
            return;
         }

         boolean fromHere = this.getApplyTarget().equals("IDS_RANGE_FROM");
         TFCheckBox newColumnBox = (TFCheckBox)this.getControl("IDC_NEW_COLUMN");
         // The new-column box is enabled only for the from-here target.
         if (fromHere != newColumnBox.isEnabled()) {
            newColumnBox.setEnabled(fromHere);
         }

         this.getContentPane().repaint();
      }

      super.itemStateChanged(event);
   }

   /**
    * Compares the localized combo text, ignoring case, with each resource string. Returns null
    * when nothing matches.
    */
   public String getApplyTarget() {
      JComboBox combo = (JComboBox)this.getControl("IDC_APPLY_TARGET");
      String selected = (String)combo.getSelectedItem();
      String key = null;
      if (selected.equalsIgnoreCase(Resources.getString("IDS_RANGE_ALL"))) {
         key = "IDS_RANGE_ALL";
      } else if (selected.equalsIgnoreCase(Resources.getString("IDS_RANGE_FROM"))) {
         key = "IDS_RANGE_FROM";
      } else if (selected.equalsIgnoreCase(Resources.getString("IDS_RANGE_THIS"))) {
         key = "IDS_RANGE_THIS";
      } else if (selected.equalsIgnoreCase(Resources.getString("IDS_RANGE_TEXT"))) {
         key = "IDS_RANGE_TEXT";
      } else if (selected.equalsIgnoreCase(Resources.getString("IDS_RANGE_BLOCK"))) {
         key = "IDS_RANGE_BLOCK";
      }

      return key;
   }

   /**
    * Returns false without touching the controls when there is no edit context. Otherwise it must
    * set applyTargetMode, the original values and availableWidth before populateTargets and
    * updateControls, which read them.
    */
   private boolean initialize() {
      EditContext context = this.getEditContext();
      if (context == null) {
         return false;
      } else {
         int start = context.getSelectionStart();
         int end = context.getSelectionEnd();
         XMLDocument document = context.getDocument();
         TagIterator sections = document.getTagIterator(XML.Tag.SECTION);
         // With only a caret the loop just counts sections, stopping at the second. A
         // multi-section document gets mode 2, adding this-section to the choices.
         if (start == end) {
            int count = 0;

            while(sections.hasCurrent()) {
               if (++count > 1) {
                  this.applyTargetMode = 2;
                  break;
               }

               sections.advance();
            }

            // The settings shown come from the section containing the caret.
            AttributeMap2 properties = document.getElement(start, XML$Tag.SECTION).getAttributes();
            this.section = ElementUtil.getLayout(properties, AttributeKey.Option, AttributeValue.True);
            this.originalColumnCount = ElementUtil.getColumnCount(properties, AttributeKey.Option, AttributeValue.True);
            this.originalGap = ElementUtil.getColumnGap(properties, AttributeKey.Option, AttributeValue.True);
            this.originalWidths = ElementUtil.getColumnWidths(properties, AttributeKey.Option, AttributeValue.True);
            this.originalInsertLine = ElementUtil.getInsertLine(properties, AttributeKey.Option, AttributeValue.True);
         } else {
            // A selection starts in mode 1 (all/text). The loop may raise it to 4, and the checks
            // after the loop to 3 or 2.
            this.applyTargetMode = 1;
            int selectedCount = 0;
            int visitedCount = 0;
            boolean first = true;

            while(sections.hasCurrent()) {
               // Only the sections that end after the selection start take part. The first one
               // supplies the settings shown in the dialog.
               if (sections.current().getEndOffset() > start) {
                  AttributeMap2 properties = sections.current().getAttributes();
                  if (first) {
                     this.section = ElementUtil.getLayout(properties, AttributeKey.Option, AttributeValue.True);
                     this.originalColumnCount = ElementUtil.getColumnCount(properties, AttributeKey.Option, AttributeValue.True);
                     this.originalGap = ElementUtil.getColumnGap(properties, AttributeKey.Option, AttributeValue.True);
                     this.originalWidths = ElementUtil.getColumnWidths(properties, AttributeKey.Option, AttributeValue.True);
                     this.originalInsertLine = ElementUtil.getInsertLine(properties, AttributeKey.Option, AttributeValue.True);
                     first = false;
                  } else if (sections.current().getEndOffset() < end) {
                     // the selection spans several sections; keep the column settings only where they agree
                     this.applyTargetMode = 4;
                     // Differing page layouts, column counts or width arrays all reset the shown
                     // layout to undetermined.
                     if (this.section.isSameLayout(ElementUtil.getLayout(properties, AttributeKey.Option, AttributeValue.True))) {
                        if (this.originalColumnCount != ElementUtil.getColumnCount(properties, AttributeKey.Option, AttributeValue.True)) {
                           this.resetLayout();
                        } else if (this.originalWidths == null) {
                           if (ElementUtil.getColumnWidths(properties, AttributeKey.Option, AttributeValue.True) != null) {
                              this.resetLayout();
                           }
                        } else {
                           int[] widths = ElementUtil.getColumnWidths(properties, AttributeKey.Option, AttributeValue.True);

                           for(int index = 0; index < this.originalWidths.length; ++index) {
                              if (widths == null || this.originalWidths[index] != widths[index]) {
                                 this.resetLayout();
                                 break;
                              }
                           }
                        }
                     } else {
                        this.resetLayout();
                     }
                  }

                  ++selectedCount;
               }

               ++visitedCount;
               sections.advance();
            }

            // Still mode 1 with more than one section ending after the selection start means the
            // selection crosses a break, giving block/text/all.
            if (this.applyTargetMode == 1 && selectedCount > 1) {
               this.applyTargetMode = 3;
            }

            // Checked only if the previous test left mode 1: the selection lies in one section of
            // a multi-section document.
            if (this.applyTargetMode == 1 && visitedCount > 1) {
               this.applyTargetMode = 2;
            }
         }

         this.previousGap = this.originalGap;
         // Must follow the mode calculation, since it chooses the combo items from
         // applyTargetMode.
         this.populateTargets();
         this.setChecked("IDC_NEW_COLUMN", false);
         this.initColumnPanels();
         this.setSpinRange("IDC_COL_COUNT", 1, 1, 20);
         JScrollPane scrollPane = (JScrollPane)this.getControl("IDC_SCROLL");
         scrollPane.setBorder(null);
         scrollPane.getVerticalScrollBar().setUnitIncrement(25);

         // Labels the 20 rows "1 : " to "20 : " and gives every width and gap spin the same range.
         for(int index = 0; index < 20; ++index) {
            this.setControlText("IDC_COL_NUM" + index, index + 1 + " : ");
            this.setSpinRange("IDC_COL_WIDTH" + index, 0.0D, AutoCorrectSettings.SCALE);
            this.setSpinRange("IDC_COL_GAP" + index, 0.0D, AutoCorrectSettings.SCALE);
         }

         // Rows 3 to 19 start disabled; only the first three rows are always present.
         for(int index = 3; index < 20; ++index) {
            this.setColumnEnabled(index, false);
         }

         // Sets availableWidth, which updateControls needs for even spacing and preset detection.
         this.initLayoutPreview(document, start);
         // Clears all 20 width and gap spins before updateControls writes the section's values
         // into them.
         this.resetColumnSpins();
         this.updateControls();
         ((JPanel)this.getControl("IDC_SCROLL_IN_PANEL")).setOpaque(true);
         return true;
      }
   }

   private void resetColumnSpins() {
      this.resetSpin("IDC_COL_WIDTH0");
      this.resetSpin("IDC_COL_WIDTH1");
      this.resetSpin("IDC_COL_WIDTH2");
      this.resetSpin("IDC_COL_WIDTH3");
      this.resetSpin("IDC_COL_WIDTH4");
      this.resetSpin("IDC_COL_WIDTH5");
      this.resetSpin("IDC_COL_WIDTH6");
      this.resetSpin("IDC_COL_WIDTH7");
      this.resetSpin("IDC_COL_WIDTH8");
      this.resetSpin("IDC_COL_WIDTH9");
      this.resetSpin("IDC_COL_WIDTH10");
      this.resetSpin("IDC_COL_WIDTH11");
      this.resetSpin("IDC_COL_WIDTH12");
      this.resetSpin("IDC_COL_WIDTH13");
      this.resetSpin("IDC_COL_WIDTH14");
      this.resetSpin("IDC_COL_WIDTH15");
      this.resetSpin("IDC_COL_WIDTH16");
      this.resetSpin("IDC_COL_WIDTH17");
      this.resetSpin("IDC_COL_WIDTH18");
      this.resetSpin("IDC_COL_WIDTH19");
      this.resetSpin("IDC_COL_GAP0");
      this.resetSpin("IDC_COL_GAP1");
      this.resetSpin("IDC_COL_GAP2");
      this.resetSpin("IDC_COL_GAP3");
      this.resetSpin("IDC_COL_GAP4");
      this.resetSpin("IDC_COL_GAP5");
      this.resetSpin("IDC_COL_GAP6");
      this.resetSpin("IDC_COL_GAP7");
      this.resetSpin("IDC_COL_GAP8");
      this.resetSpin("IDC_COL_GAP9");
      this.resetSpin("IDC_COL_GAP10");
      this.resetSpin("IDC_COL_GAP11");
      this.resetSpin("IDC_COL_GAP12");
      this.resetSpin("IDC_COL_GAP13");
      this.resetSpin("IDC_COL_GAP14");
      this.resetSpin("IDC_COL_GAP15");
      this.resetSpin("IDC_COL_GAP16");
      this.resetSpin("IDC_COL_GAP17");
      this.resetSpin("IDC_COL_GAP18");
      this.resetSpin("IDC_COL_GAP19");
   }

   /**
    * Marks the column layout as undetermined, which updateControls shows as no preset with
    * same-width forced on.
    */
   private void resetLayout() {
      this.originalColumnCount = 0;
      this.originalWidths = null;
   }

   /**
    * JComboBox selects the first item added, so the first entry of each list is the default
    * target.
    */
   private void populateTargets() {
      JComboBox combo = (JComboBox)this.getControl("IDC_APPLY_TARGET");
      switch(this.applyTargetMode) {
      case 0:
         combo.addItem(Resources.getString("IDS_RANGE_ALL"));
         combo.addItem(Resources.getString("IDS_RANGE_FROM"));
         break;
      case 1:
         combo.addItem(Resources.getString("IDS_RANGE_ALL"));
         combo.addItem(Resources.getString("IDS_RANGE_TEXT"));
         break;
      case 2:
         combo.addItem(Resources.getString("IDS_RANGE_THIS"));
         combo.addItem(Resources.getString("IDS_RANGE_FROM"));
         combo.addItem(Resources.getString("IDS_RANGE_ALL"));
         break;
      case 3:
         combo.addItem(Resources.getString("IDS_RANGE_BLOCK"));
         combo.addItem(Resources.getString("IDS_RANGE_TEXT"));
         combo.addItem(Resources.getString("IDS_RANGE_ALL"));
         break;
      case 4:
         combo.addItem(Resources.getString("IDS_RANGE_BLOCK"));
         combo.addItem(Resources.getString("IDS_RANGE_ALL"));
      }

   }

   /**
    * Example: page width 10000 with margins of 1000 each leaves 8000.
    */
   private void initLayoutPreview(XMLDocument document, int offset) {
      this.availableWidth = this.section.getWidth() - this.section.getMargins().left - this.section.getMargins().right;
      this.addPreviewPanel(this.section);
   }

   /**
    * The preview panel receives the dialog and the section layout and is placed with no layout
    * manager.
    */
   private void addPreviewPanel(PageLayout layout) {
      JPanel container = (JPanel)this.getControl("IDC_PAGE_PREVIEW");
      ColumnPreviewPanel2 preview = new ColumnPreviewPanel2(this, layout);
      preview.setLayout(null);
      container.add(preview);
   }

   private void updateControls() {
      JCheckBox sameBox = (JCheckBox)this.getControl("IDC_WIDTH_SAME");
      // An undetermined layout leaves same-width ticked but locked and three rows showing.
      // lastColumnCount is 0, so the first count change starts from scratch.
      if (this.originalColumnCount == 0) {
         sameBox.setSelected(true);
         sameBox.setEnabled(false);
         this.updateColumnVisibility(3);
         this.updateSpinEnabled(1, false);
         this.layoutSelector.setSelectedIndex(-1);
         this.lastColumnCount = 0;
         this.presetLayout = -1;
      } else {
         this.setSpinValue("IDC_COL_COUNT", this.originalColumnCount);
         this.setChecked("IDC_INSERT_LINE", this.originalInsertLine);
         // Even spacing is rebuilt from the stored gap, and the matching preset is highlighted
         // afterwards.
         if (this.originalWidths == null) {
            sameBox.setSelected(true);
            if (this.isSingleColumn(this.originalColumnCount)) {
               sameBox.setEnabled(false);
               this.setChecked("IDC_INSERT_LINE", false);
            }

            this.setSpinValue("IDC_COL_GAP0", (double)this.originalGap);
            this.applyColumns(this.originalColumnCount, true);
            this.updatePresetSelection();
         } else {
            if (this.isSingleColumn(this.originalColumnCount)) {
               sameBox.setEnabled(false);
               this.setSpinValue("IDC_COL_GAP0", (double)this.originalGap);
            }

            this.updateColumnVisibility(this.originalColumnCount);

            // the stored array alternates column widths and gaps
            for(int index = 0; index < this.originalWidths.length; ++index) {
               // For [w0, g0, w1, g1, w2], index 0 writes WIDTH0 and then steps to 1 for GAP0; the
               // next passes write WIDTH1/GAP1 and WIDTH2. The final width has no gap after it.
               this.setSpinValue("IDC_COL_WIDTH" + index / 2, (double)this.originalWidths[index]);
               if (index != this.originalWidths.length - 1) {
                  ++index;
                  this.setSpinValue("IDC_COL_GAP" + index / 2, (double)this.originalWidths[index]);
               }
            }

            this.updateSpinEnabled(this.originalColumnCount, false);
            // Two columns whose widths split availableWidth minus the gap roughly 1:2 match a side
            // preset. Example: availableWidth 8000 and gap 500 give narrow 2500 and wide 5000, and
            // each stored width may be off by up to 2.
            if (this.originalColumnCount == 2) {
               int narrow = (this.availableWidth - this.originalGap) / 3;
               int wide = this.availableWidth - this.originalGap - narrow;
               // originalWidths[2] is the second column's width, because slot 1 holds the gap.
               if (narrow - 2 <= this.originalWidths[0] && this.originalWidths[0] <= narrow + 2 && wide - 2 <= this.originalWidths[2] && this.originalWidths[2] <= wide + 2) {
                  this.presetLayout = 3;
                  this.layoutSelector.setSelectedIndex(3);
               } else if (wide - 2 <= this.originalWidths[0] && this.originalWidths[0] <= wide + 2 && narrow - 2 <= this.originalWidths[2] && this.originalWidths[2] <= narrow + 2) {
                  this.presetLayout = 4;
                  this.layoutSelector.setSelectedIndex(4);
               } else {
                  this.layoutSelector.setSelectedIndex(-1);
                  this.presetLayout = -1;
               }

               this.lastColumnCount = this.originalColumnCount;
            } else {
               this.layoutSelector.setSelectedIndex(-1);
               this.lastColumnCount = this.originalColumnCount;
               this.presetLayout = -1;
            }
         }
      }

   }

   /**
    * True when the two values are less than 10 apart.
    */
   private boolean nearlyEqual(int first, int second) {
      int difference = Math.abs(first - second);
      return difference < 10;
   }

   /**
    * Counts of 0 and 1 both mean a single column.
    */
   private boolean isSingleColumn(int count) {
      return count <= 1;
   }

   /**
    * Works out which thumbnail fits the current spins and highlights it, or clears the highlight
    * with -1.
    */
   private void updatePresetSelection() {
      int count = this.getSpinValue("IDC_COL_COUNT");
      int preset = -1;
      if (count == 1) {
         if (this.isChecked("IDC_WIDTH_SAME")) {
            preset = 0;
         }
      } else if (this.isChecked("IDC_WIDTH_SAME")) {
         if (count == 2) {
            preset = 1;
         } else if (count == 3) {
            preset = 2;
         }
      } else if (count == 2 && this.getSpinValue("IDC_COL_GAP0") == this.originalGap) {
         int narrow = (this.availableWidth - this.originalGap) / 3;
         int wide = this.availableWidth - this.originalGap - narrow;
         if (this.nearlyEqual(this.getSpinValue("IDC_COL_WIDTH0"), narrow) && this.nearlyEqual(this.getSpinValue("IDC_COL_WIDTH1"), wide)) {
            preset = 3;
         } else if (this.nearlyEqual(this.getSpinValue("IDC_COL_WIDTH0"), wide) && this.nearlyEqual(this.getSpinValue("IDC_COL_WIDTH1"), narrow)) {
            preset = 4;
         }
      }

      // The selector is set only when the highlight actually changes.
      if (preset != this.layoutSelector.getSelectedIndex()) {
         this.layoutSelector.setSelectedIndex(preset);
      }

   }

   /**
    * Reached from the preset listener through invokeApplyColumnCount.
    */
   private void setApplyColumnCountFor(int count) {
      this.applyColumns(count, this.isChecked("IDC_WIDTH_SAME"));
   }

   /**
    * Rows and widths are updated first, because updateWidths reads lastColumnCount as the old
    * count; only then is the new count recorded.
    */
   private void applyColumns(int count, boolean sameWidth) {
      this.updateColumnVisibility(count);
      this.refreshColumns(count, sameWidth);
      this.lastColumnCount = count;
      this.presetLayout = -1;
   }

   /**
    * Shows rows up to count, never fewer than three. Rows 0 to 2 are never hidden.
    */
   void updateColumnVisibility(int count) {
      int visible = count < 3 ? 3 : count;

      int index;
      JPanel panel;
      for(index = 3; index < visible; ++index) {
         panel = (JPanel)this.getControl("IDC_COLUMN" + index);
         if (!panel.isVisible()) {
            panel.setVisible(true);
         }
      }

      // Hides rows from the first unneeded one and stops at the first row already hidden, which
      // assumes the hidden rows are always at the end.
      for(index = visible; index < 20; ++index) {
         panel = (JPanel)this.getControl("IDC_COLUMN" + index);
         if (!panel.isVisible()) {
            break;
         }

         panel.setVisible(false);
      }

   }

   /**
    * Recomputes the widths, then which spins may be edited, then repaints.
    */
   private void refreshColumns(int count, boolean sameWidth) {
      this.updateWidths(count, sameWidth);
      this.updateSpinEnabled(count, sameWidth);
      this.getContentPane().repaint();
   }

   /**
    * Same-width always respaces from the current gap. Otherwise a pending preset is applied or
    * dropped, and without one the existing widths are adjusted to the new count.
    */
   private void updateWidths(int count, boolean sameWidth) {
      if (sameWidth) {
         this.evenlySpace(count, true);
      } else {
         if (this.presetLayout != -1) {
            if (count != 2) {
               this.presetLayout = -1;
               this.layoutSelector.setSelectedIndex(-1);
            } else {
               // A side preset needs exactly two columns: preset 3 puts the narrow column first,
               // preset 4 the wide one.
               int narrow = (this.availableWidth - this.originalGap) / 3;
               int wide = this.availableWidth - this.originalGap - narrow;
               this.setSpinValue("IDC_COL_WIDTH0", this.presetLayout == 3 ? (double)narrow : (double)wide);
               this.setSpinValue("IDC_COL_WIDTH1", this.presetLayout == 3 ? (double)wide : (double)narrow);
               this.setSpinValue("IDC_COL_GAP0", (double)this.originalGap);
               this.setSpinValue("IDC_COL_GAP1", 0.0D);
            }
         }

         // Also reached when a preset was just dropped above.
         if (this.presetLayout == -1) {
            this.adjustColumns(count, this.lastColumnCount);
         }
      }

   }

   /**
    * In same-width mode only row 0 stays editable, and its gap only with more than one column.
    * Otherwise every column row is editable.
    */
   private void updateSpinEnabled(int count, boolean sameWidth) {
      int index;
      if (sameWidth) {
         int visible = count < 3 ? 3 : count;

         for(index = 1; index < visible; ++index) {
            this.setColumnEnabled(index, false);
         }

         this.setGapEnabled(0, !this.isSingleColumn(count));
      } else {
         for(index = 0; index < count; ++index) {
            this.setColumnEnabled(index, true);
         }

         // Unused rows among the first three are zeroed and locked.
         if (count < 3) {
            for(index = count; index < 3; ++index) {
               this.setSpinValue("IDC_COL_WIDTH" + index, 0.0D);
               this.setSpinValue("IDC_COL_GAP" + index, 0.0D);
               this.setColumnEnabled(index, false);
            }
         }

         // The last column's gap would lie past the right edge, so it is locked.
         this.setGapEnabled(count - 1, false);
      }

   }

   /**
    * Gives every column the same width. keepGap keeps GAP0 and derives the width; otherwise it
    * keeps WIDTH0 and derives the gap.
    */
   private void evenlySpace(int count, boolean keepGap) {
      int width;
      int gap;
      if (keepGap) {
         gap = this.getSpinValue("IDC_COL_GAP0");
         // Example: availableWidth 8000, gap 1000 and 4 columns give (8000-3000)/4 = 1250. If that
         // falls under 720 the width is set to 720 and the gap is recomputed from it.
         width = (this.availableWidth - gap * (count - 1)) / count;
         if (width < 720) {
            width = 720;
            gap = (this.availableWidth - width * count) / (count - 1);
         }
      } else {
         width = this.getSpinValue("IDC_COL_WIDTH0");
         // Example: availableWidth 8000, width 3000 and 3 columns give a gap of (8000-9000)/2 =
         // -500. The width then becomes 2666 and the gap 0.
         gap = (this.availableWidth - width * count) / (count - 1);
         if (gap < 0) {
            width = this.availableWidth / count;
            gap = 0;
         }
      }

      int index;
      for(index = 0; index < count; ++index) {
         this.setSpinValue("IDC_COL_WIDTH" + index, (double)width);
         this.setSpinValue("IDC_COL_GAP" + index, (double)gap);
      }

      if (count < 3) {
         for(index = count; index < 3; ++index) {
            this.setSpinValue("IDC_COL_WIDTH" + index, 0.0D);
            this.setSpinValue("IDC_COL_GAP" + index, 0.0D);
         }
      }

      // The last column has no gap after it.
      if (!this.isSingleColumn(count)) {
         this.setSpinValue("IDC_COL_GAP" + (count - 1), 0.0D);
      }

   }

   /**
    * A higher count shrinks the existing widths and gaps to make room; a lower count hands the
    * removed space to the remaining columns.
    */
   private void adjustColumns(int count, int previousCount) {
      if (count != previousCount) {
         if (count > previousCount) {
            this.shrinkColumns("IDC_COL_WIDTH", count, previousCount);
            this.shrinkColumns("IDC_COL_GAP", count - 1, previousCount - 1);
         } else {
            // Going down to one column gives it the full width and restores the original gap.
            if (count == 1) {
               this.setSpinValue("IDC_COL_WIDTH0", (double)this.availableWidth);
               this.setSpinValue("IDC_COL_GAP0", (double)this.originalGap);
               return;
            }

            // The last remaining column has no gap after it.
            this.growColumns("IDC_COL_WIDTH", count, previousCount);
            this.growColumns("IDC_COL_GAP", count - 1, previousCount - 1);
            this.setSpinValue("IDC_COL_GAP" + (count - 1), 0.0D);
         }
      }

   }

   private void shrinkColumns(String prefix, int count, int previousCount) {
      int[] shares = this.computeShares(prefix, count, previousCount);

      for(int index = 0; index < count; ++index) {
         this.setSpinValue(prefix + index, (double)shares[index]);
      }

   }

   // new sizes when going from previousCount to count spins; the last one takes the remaining width
   private int[] computeShares(String prefix, int count, int previousCount) {
      // Example: availableWidth 9000, two widths of 4000 and gaps 1000 and 0, going to 3 columns.
      // added 1, template WIDTH1 = 4000, cut 1333, so the first two get 2667 each. The last gets
      // 9000 - (5334 + 1000) = 2666.
      int added = previousCount == 0 ? count - 1 : count - previousCount;
      int template = this.getSpinValue(prefix + (previousCount == 0 ? "0" : String.valueOf(previousCount - 1)));
      int cut = template * added / count;
      int total = 0;
      int others = 0;
      int[] shares = new int[count];

      int index;
      for(index = 0; index < previousCount; ++index) {
         shares[index] = this.getSpinValue(prefix + index) - cut;
         total += shares[index];
      }

      for(index = previousCount; index < count - 1; ++index) {
         shares[index] = template - cut;
         total += shares[index];
      }

      // For widths the fixed part is the gaps; for gaps, where count is the number of gaps, it is
      // all count+1 column widths.
      if (prefix.equals("IDC_COL_WIDTH")) {
         others = this.sumGaps(count - 1);
      } else {
         others = this.sumWidths(count + 1);
      }

      shares[count - 1] = this.availableWidth - (total + others);
      return shares;
   }

   // hands the size of the removed spins to the remaining ones
   private void growColumns(String prefix, int count, int previousCount) {
      int removed = previousCount - count;
      int freed = 0;

      int index;
      for(index = 0; index < removed; ++index) {
         freed += this.getSpinValue(prefix + (index + count));
      }

      // Each of the first count-1 spins gets freed/count, and the last spin is then set so that
      // the total is availableWidth.
      int share = freed / count;

      for(index = 0; index < count - 1; ++index) {
         this.addToSpin(prefix + index, share);
      }

      int used;
      // For gaps, count+1 is the number of columns, and the gaps before the last one are included.
      if (prefix.equals("IDC_COL_WIDTH")) {
         used = this.sumWidths(count - 1) + this.sumGaps(previousCount - 1);
      } else {
         used = this.sumWidths(count + 1) + this.sumGaps(count - 1);
      }

      this.setSpinValue(prefix + (count - 1), (double)(this.availableWidth - used));
   }

   private void addToSpin(String name, int amount) {
      int value = this.getSpinValue(name);
      this.setSpinValue(name, (double)(value + amount));
   }

   /**
    * Enables or disables one gap spin by its row index.
    */
   private void setGapEnabled(int index, boolean enabled) {
      TFSpinControl spin = (TFSpinControl)this.getControl("IDC_COL_GAP" + index);
      spin.setEnabled(enabled);
   }

   /**
    * Toggles a row's width spin and gap spin together.
    */
   private void setColumnEnabled(int index, boolean enabled) {
      TFSpinControl spin = (TFSpinControl)this.getControl("IDC_COL_WIDTH" + index);
      spin.setEnabled(enabled);
      spin = (TFSpinControl)this.getControl("IDC_COL_GAP" + index);
      spin.setEnabled(enabled);
   }

   /**
    * The horizontal space taken by count columns and the count-1 gaps between them, compared with
    * availableWidth.
    */
   private int getColumnsExtent(int count) {
      return this.sumWidths(count) + this.sumGaps(count - 1);
   }

   private int sumWidths(int count) {
      int total = 0;

      for(int index = 0; index < count; ++index) {
         total += this.getSpinValue("IDC_COL_WIDTH" + index);
      }

      return total;
   }

   private int sumGaps(int count) {
      int total = 0;

      for(int index = 0; index < count; ++index) {
         total += this.getSpinValue("IDC_COL_GAP" + index);
      }

      return total;
   }

   /**
    * Creates the five preset thumbnails with their index and places each in its named container
    * panel. layoutSelector groups them so that one is highlighted at a time.
    */
   private void initColumnPanels() {
      String[] names = new String[]{"IDC_COL_ONE", "IDC_COL_TWO", "IDC_COL_THREE", "IDC_COL_LEFT", "IDC_COL_RIGHT"};
      ColumnPreviewPanel[] panels = new ColumnPreviewPanel[names.length];

      for(int index = 0; index < panels.length; ++index) {
         panels[index] = new ColumnPreviewPanel(this, names[index], index);
         ((JPanel)this.getControl(names[index])).add(panels[index]);
      }

      this.layoutSelector = new DirectionGroup(panels);
      this.layoutSelector.setListener(new TableColumnsListener(this));
   }

   /**
    * Package-level static accessors that give other classes in this package access to the dialog's
    * private layout state.
    */
   static DirectionGroup getLayoutChooser(InsertColumnDialog dialog) {
      return dialog.layoutSelector;
   }

   static int setPresetLayout(InsertColumnDialog dialog, int layout) {
      dialog.presetLayout = layout;
      return layout;
   }

   static void invokeApplyColumnCount(InsertColumnDialog dialog, int count) {
      dialog.setApplyColumnCountFor(count);
   }

   static int getOriginalGap(InsertColumnDialog dialog) {
      return dialog.originalGap;
   }
}
