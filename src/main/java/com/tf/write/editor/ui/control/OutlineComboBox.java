/*
 * Sets the outline level of the paragraphs in the current selection from a ten-entry combo box.
 * The constructor fills the model with nine numbered level entries and one final entry. It
 * registers the box as its own action listener, so each choice runs actionPerformed. That method
 * finds the current editor and walks every paragraph touched by the selected ranges, or the
 * caret's paragraph when there are none. It hands each paragraph to applyOutline inside one
 * beginEdit/endEdit pair. applyOutline either swaps a heading style or writes the outline level
 * attribute.
 */
package com.tf.write.editor.ui.control;

import com.tf.write.ActionContext;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.Attributes;
import com.tf.write.model.Element;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.DocumentException;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.Style;
import com.tf.write.model.StyleSheet;
import com.tf.write.model.TextRange;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.XMLDocument;
import com.tf.write.viewer.ui.control.WriteComboBox;
import com.tf.write.viewer.ui.util.ActionGuard;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.write.resource.Resources;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingUtilities;

/**
 * Control for outlining: sets the outline level of the selected paragraphs.
 */
public class OutlineComboBox extends WriteComboBox implements ActionListener {
    public OutlineComboBox() {
        super();

        // Only the first two entries of this resource array are read: s[0] prefixes the numbered
        // entries and s[1] becomes the tenth entry, so the array needs at least two elements.
        String[] s = Resources.getStringArray( "IDMS_OUTLINING" ); //$NON-NLS-1$

        ArrayList<String> levels = new ArrayList<String>(10);

        // one entry per outline level, followed by the entry without a level
        for (int i = 1; i <= 9; i++) {
            // Labels run from level 1 to 9 while their combo indices run 0 to 8; for example index
            // 2 shows as s[0] followed by 3.
            levels.add(s[0] + " " + i);
        }

        levels.add(s[1]);

        setModel(new DefaultComboBoxModel(levels.toArray()));

        addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // get the actual editor
        ActionContext actionContext = getActionContext();
        if (actionContext == null || actionContext.getDocumentPane() == null
                || actionContext.getDocumentPane().getCurrentEditor() == null
                || actionContext.getDocumentPane().getCurrentEditor().getEditor() == null) {
            return;
        }

        // Events raised while ActionGuard reports this box as updating are ignored, so setting the
        // selection from code does not rewrite the document.
        if (ActionGuard.isUpdating(this)) {
            return;
        }

        EditContext ec = actionContext.getDocumentPane().getCurrentEditor().getEditor();
        XMLDocument xmlDocument = ec.getDocument();
        StyleSheet styleSheet = xmlDocument.getStyleSheet();
        ActionRegistry actionRegistry = ec.getController();
        TextRange[] ranges = ec.getSelectedRanges();
        Element p = null;

        // Every paragraph change below belongs to the one edit opened here and closed by endEdit
        // at the end of the method.
        xmlDocument.beginEdit(ec.getSelectionStart());
        if (ranges != null && ranges.length > 0) {
            // Start offset of the last paragraph handled, so a paragraph reached again by the next
            // range is skipped; two ranges inside the same paragraph apply the level only once.
            int previous = -1;
            for (int i = 0; i < ranges.length; i++) {
                int from = ranges[i].getStart();
                int to = ranges[i].getEnd();

                // Each step jumps to the end of the paragraph holding from, so a range from 5 to
                // 40 crossing paragraphs 0–20 and 20–50 handles both and stops at 50. An empty
                // range handles nothing.
                while (from < to) {
                    p = xmlDocument.getElement(from, XML$Tag.PARAGRAPH);
                    if (previous != p.getStartOffset()) {
                        applyOutline(p, getSelectedIndex(), styleSheet, xmlDocument);
                        previous = p.getStartOffset();
                    }
                    from = p.getEndOffset();
                }
            }
        }
        else {
            // With no ranges, the caret's paragraph alone gets the level.
            p = xmlDocument.getElement(ec.getSelectionStart(), XML$Tag.PARAGRAPH);
            applyOutline(p, getSelectedIndex(), styleSheet, xmlDocument);
        }
        if (actionRegistry != null) {
            // The task is queued on the event thread and so runs after this handler returns, which
            // is after endEdit below.
            SwingUtilities.invokeLater(new OutlineUpdateTask(this, actionRegistry, ec));
        }
        xmlDocument.endEdit();
    }

    /**
     * Applies an outline level.
     * 
     * @param element
     *            - the paragraph element
     * @param index
     *            - the index we want to apply
     * @param styleSheet
     *            - the StyleSheet
     * @param document
     *            - the document
     */
    private void applyOutline(Element element, int index, StyleSheet styleSheet, XMLDocument document) {
        // get the Style
        // a heading style is replaced by the heading style of the chosen level
        Style style = element.getAttributes().getStyle();
        if (ElementUtil.isHeadingStyle(style)) {
            Style newStyle = null;
            // Indices 0 to 8 map to heading levels 1 to 9. Index 9 (the last entry) or -1 (no
            // selection) switch the paragraph back to the Normal style.
            if (index >= 0 && index <= 8) {
                newStyle = styleSheet.getHeadingStyle(index + 1);
            } else {
                newStyle = styleSheet.getStyle("Normal");
            }
            if (newStyle != null) {
                Attributes attributes = new AttributeMap();
                attributes.addAttribute(ElementUtil.STYLE, newStyle);
                try {
                    // Start offset with length 1 addresses only this paragraph. A failure is
                    // logged and the remaining paragraphs are still processed.
                    document.setParagraphAttributes(element.getStartOffset(), 1, attributes, false);
                } catch (DocumentException e) {
                    Logger.error(DebugCategory.WRITE, e.getMessage(), e);
                }
            } else {
                Logger.error(DebugCategory.WRITE, "[OutlineComboBox].changeOutline(..) - could not find a heading style");
            }

        }
        // else... change directly the outline level attribute
        else {
            Attributes attributes = new AttributeMap();
            // Outside headings the index itself is stored, zero-based: index 0 stores 0 and the
            // last entry, index 9, stores -1 for no level. A -1 from an empty selection is stored
            // unchanged.
            int outlineLevelNumber = (index == 9) ? -1 : index;
            attributes.addAttribute(ElementUtil.OUTLINE_LEVEL, new Integer(outlineLevelNumber));
            try {
                document.setParagraphAttributes(element.getStartOffset(), 1, attributes, false);
            } catch (DocumentException e) {
                Logger.error(DebugCategory.WRITE, e.getMessage(), e);
            }
        }

    }

}
