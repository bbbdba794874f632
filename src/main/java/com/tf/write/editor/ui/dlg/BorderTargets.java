package com.tf.write.editor.ui.dlg;

import com.tf.write.model.AttributeMap;
import com.tf.write.model.Border2;
import com.tf.write.model.DocumentException;
import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.XMLDocument;

import java.util.Arrays;

/**
 * Writes the lines the Borders and Shading dialog shows to the target chosen under "Apply to"
 * and to the page, and fills the sides for its set buttons.
 */
final class BorderTargets {

  private BorderTargets() {
  }

  /**
   * Fills the sides as a set button does: None takes every line away; Box, Shadow and 3D draw the
   * line around the target (Shadow with a shadow), All and Grid also between its cells.
   * @param kind the set button, a BordersAndShadingDialog.SET_ constant
   * @param line the chosen line, or null for none
   * @param sides the sides to fill
   */
  static void preset(int kind, Border2 line, Border2[] sides) {
    boolean inner = kind == BordersAndShadingDialog.SET_ALL || kind == BordersAndShadingDialog.SET_GRID;
    for (int i = 0; i < sides.length; i++) {
      sides[i] = kind == BordersAndShadingDialog.SET_NONE || line == null || i >= (inner ? 6 : 4) ? null : line.copy();
      if (sides[i] != null) {
        sides[i].shadow = kind == BordersAndShadingDialog.SET_SHADOW;
      }
    }
  }

  /**
   * Writes the sides to the selection's target as one undoable edit.
   * @param ec the editor
   * @param mode 0 the selected text, 1 its paragraphs, 4 its cells, 5 its table
   * @param sides top, left, bottom, right, inner horizontal, inner vertical; null for no line
   */
  static void apply(EditContext ec, int mode, Border2[] sides) throws DocumentException {
    XMLDocument doc = ec.getDocument();
    int s = ec.getSelectionStart();
    int e = ec.getSelectionEnd();
    AttributeMap a = new AttributeMap();
    ElementUtil.setBorders(a, mode == 0 ? "w:bdr" : mode == 1 ? "w:pBdr/" : mode == 4 ? "w:tcBorders/" : "w:tblBorders/",
        Arrays.copyOf(sides, mode == 5 ? 6 : 4));
    doc.beginEdit(s);
    try {
      if (mode == 0) {
        doc.setCharacterAttributes(s, e - s, a, false);
      } else if (mode == 1) {
        doc.setParagraphAttributes(s, e - s, a, false);
      } else {
        for (Element el : doc.getElements(s, e - s, mode == 4 ? XML$Tag.CELL : XML$Tag.TABLE)) {
          el.getAttributes().addAttributes(a);
        }
        // An empty paragraph change records the edit and lays the table out again.
        doc.setParagraphAttributes(s, 0, new AttributeMap(), false);
      }
    } finally {
      doc.endEdit();
    }
  }

  /**
   * Writes the page borders (top, left, bottom, right; null for no line) to the sections of the
   * selection as one undoable edit.
   */
  static void applyPage(EditContext ec, Border2[] sides) throws DocumentException {
    AttributeMap a = new AttributeMap();
    ElementUtil.setBorders(a, "w:pgBorders/", Arrays.copyOf(sides, 4));
    ec.getDocument().setSectionAttributes(ec.getSelectionStart(), ec.getSelectionEnd() - ec.getSelectionStart(), a, false);
  }
}
