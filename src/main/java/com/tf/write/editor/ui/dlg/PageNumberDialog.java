/*
 * Drives the Insert Page Number dialog: it collects the section, header and footer elements that
 * page numbers will go into, shows the current number placement in two combo boxes and a
 * PageNumberPreview, and on apply runs the InsertPageNumberFrame action once for each target
 * header or footer. initElements must run before initControls, because the initial combo
 * selections are derived from the header and footer paragraphs it finds. A lazily created
 * PageNumberFormatDialog holds the format and start-number choices, which closeFormatDialog writes
 * to the section elements. Apply wraps all of its document changes in one beginEdit/endEdit pair.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.ActionContext;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.AttributeMap2;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.InsertPageNumberAction;
import com.tf.write.model.PageNumberFormat;
import com.tf.write.model.StoryType;
import com.tf.write.model.XML;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.XMLDocument;
import com.tf.write.resource.Resources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogActionHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;

/** Insert Page Number dialog */
public class PageNumberDialog extends BaseDialog implements DialogActionHandler {
    /**
     * Header and footer elements found by initElements, without duplicates; either array stays
     * null when nothing was found or the story type did not ask for it, and getTargetElements then
     * creates new ones.
     */
    private Element[] headerElements = null;
    private Element[] footerElements = null;
    /**
     * Sections covered by the selection, or only the current page's section when editing inside a
     * header or footer; never empty once initElements has run.
     */
    private Element[] sectionElements = null;
    /**
     * Read once from the document so that apply can tell whether the user toggled the first-page
     * checkbox.
     */
    private boolean showOnFirstPage = false;
    /**
     * Created on first use of the Format button and kept, so the choices made in it persist across
     * reopenings and are still available when this dialog applies or closes.
     */
    private PageNumberFormatDialog formatDialog = null;
    private PageNumberPreview preview = new PageNumberPreview(this);

    /** Shows this dialog */
    public static void showDialog(ActionContext actionContext) {
        PageNumberDialog dialog = new PageNumberDialog(actionContext);
        dialog.setVisible(true);
    }

    /** Creates this dialog */
    public PageNumberDialog(ActionContext actionContext) {
        super(actionContext, true, "com/tf/write/editor/ui/dlg/template/DlgInsertPageNumber.ui", Resources.getDialogInfo());
        // Element lookup must come first, because initControls derives the combo selections from
        // headerElements and footerElements.
        initElements();
        initControls();
    }

    private void initElements() {
        EditContext e = getEditContext();
        XMLDocument doc = e.getDocument();
        Element docElem = doc.getRootElement();

        // In body text, the sections come from the selection range; inside a header or footer
        // story, only the current page's section is used.
        if (!e.getStoryType().isHeaderOrFooter()) {
            int firstPage = e.getSelectionStart();
            int lastPage = e.getSelectionEnd();

            int documentPageIdx = docElem.getElementIndex(firstPage);
            // Counts root children from the one holding the selection start through the one
            // holding the end, inclusive; for example, start in child 2 and end in child 4 gives 3
            // sections.
            int documentPageCount = docElem.getElementIndex(lastPage) - documentPageIdx + 1;
            
            sectionElements = new Element[documentPageCount];

            for (int i = 0; i < sectionElements.length; i++) {
                sectionElements[i] = docElem.getElement(documentPageIdx+i);
            }
            headerElements = findTagElements(docElem, sectionElements, XML.Tag.HEADER);
            footerElements = findTagElements(docElem, sectionElements, XML.Tag.FOOTER);
        }
        else {
            sectionElements = new Element[1];
            sectionElements[0] = e.getPageLayout().getSectionElementOfCurrentPage();

            StoryType type = e.getStoryType();

            // A plain header or footer story locates its element by the current page's offset,
            // while first-page and even-page stories search the section and its predecessors as
            // body text does.
            if (type == StoryType.HEADER) {
                headerElements = new Element[1];
                headerElements[0] = doc.getElement(e.getPageLayout().getHeaderOffsetOfCurrentPage(), XML$Tag.HEADER);
            }
            else if (type == StoryType.FOOTER) {
                footerElements = new Element[1];
                footerElements[0] = doc.getElement(e.getPageLayout().getFooterOffsetOfCurrentPage(), XML$Tag.FOOTER);
            }
            else if (type == StoryType.FIRST_PAGE_HEADER || type == StoryType.EVEN_PAGE_HEADER) {
                headerElements = findTagElements(docElem, sectionElements, XML.Tag.HEADER);
            }
            else {
                footerElements = findTagElements(docElem, sectionElements, XML.Tag.FOOTER);
            }
        }

        // The title-page flag is read from the first root child through getSectionElement, not
        // from sectionElements.
        showOnFirstPage = ElementUtil.isTitlePage(getSectionElement().getAttributes(), AttributeKey.Option, AttributeValue.True);
    }

    /**
     * Merges the type 1 and type 2 matches of every section into one list, skipping an element
     * already found for an earlier section, and returns null rather than an empty array when none
     * match.
     */
    private static Element[] findTagElements(Element root, Element[] sectionElements, XML$Tag tag) {

        ArrayList list = new ArrayList(sectionElements.length * 2);

        for (int i = 0; i < sectionElements.length; i++) {
            Element[] pair = findTagPair(root, sectionElements[i], tag);
            if (pair[0] != null && !list.contains(pair[0])) {
                list.add(pair[0]);
            }
            if (pair[1] != null && !list.contains(pair[1])) {
                list.add(pair[1]);
            }
        }

        if (list.size() == 0) {
            return null;
        }
        else {
            Element[] elements = new Element[list.size()];
            list.toArray(elements);
            return elements;
        }
    }

    /**
     * Slot 0 receives the first element with header/footer type 1 and slot 1 the first with type
     * 2, each found by walking back from the given section through earlier root children until a
     * match or the first child; either slot stays null when nothing matches.
     */
    private static Element[] findTagPair(Element root, Element sectionElement, XML$Tag tag) {
        Element[] elements = new Element[2];
        int pageNumber;

        pageNumber = 1;
        Element hd = sectionElement;
        while(true) {
            elements[0] = findNumberedTag(hd, tag, pageNumber);
            if(elements[0] != null) {
                break;
            } else {
                hd = findPreviousSibling(root, hd);
                if(hd == null) {
                    break;
                }
            }
        }
        pageNumber = 2;
        hd = sectionElement;
        do {
            elements[1] = findNumberedTag(hd, tag, pageNumber);
            if(elements[1] != null) {
                break;
            }
            hd = findPreviousSibling(root, hd);
            if(hd == null) {
                break;
            }
        } while(true);

        return elements;
    }

    /** Finds the previous sibling of a given element.
     * The previous sibling shall be an element of the same depth with the same parent.
     *
     * @param   root    The root element.
     * @param   node    The sibling of a node to search will be found from this node.
     *
     * @return  The sibling, or null if not exists.
     */
    private static Element findPreviousSibling(Element root, Element node) {
        // Index 0 or below has no predecessor, which ends the backward search in findTagPair.
        int idx = root.getElementIndex(node.getStartOffset());
        if (idx <= 0) {
            return null;
        }
        else {
            return root.getElement(idx - 1);
        }
    }

    /**
     * The children of the section elem (its headers and footers are its last ones) are matched
     * on the header or footer type attribute, and the first match wins.
     */
    private static Element findNumberedTag(Element elem, XML$Tag tag, int type) {
        Element sect = elem;
        int count = sect.getElementCount();

        for (int index = 0; index < count; ++index) {
            Element child = sect.getElement(index);
            // Only children whose tag is exactly the requested HEADER or FOOTER are compared, and
            // the first child whose type equals the requested number is returned.
            if (hasTag(child, tag)) {
                AttributeMap2 headerOrFooter = child.getAttributes();
                if (tag == XML.Tag.HEADER) {
                    if (ElementUtil.getHeaderFooterType(headerOrFooter) == type) {
                        return child;
                    }
                } else if (tag == XML.Tag.FOOTER){
                    if (ElementUtil.getHeaderFooterType(headerOrFooter) == type) {
                        return child;
                    }
                }
            }
        }

        return null;
    }

    private static boolean hasTag(Element element, XML$Tag xmlTag) {
        if (element == null) {
            return false;
        }

        if (element.getAttributes() == null) {
            return false;
        }

        // The tag attribute is compared by reference, so the value must be the same XML$Tag
        // constant.
        Object tagValue = element.getAttributes().getAttribute(ElementUtil.TAG, AttributeKey.ItselfOrFinal, AttributeValue.False);
        if (tagValue instanceof XML$Tag && (XML$Tag) tagValue == xmlTag) {
            return true;
        }

        return false;
    }

    /**
     * Only the element's first child is inspected; a number format is returned only when that
     * child is a paragraph, otherwise null.
     */
    private static PageNumberFormat getNumberFormat(Element tagElem) {
        Element child = tagElem.getElement(0);

        if (hasTag(child, XML.Tag.PARAGRAPH)) {
            return ElementUtil.findAttribute(child.getAttributes(), AttributeKey.Option, AttributeValue.True);
        }

        return null;
    }

    private Element getSectionElement() {
        XMLDocument doc = getEditContext().getDocument();
        return doc.getRootElement().getElement(0);
    }

    private void initControls() {
        initPositionAndAlignment();

        // The checkbox is shown inverted relative to the stored title-page flag, which is why
        // apply compares it against showOnFirstPage.
        setChecked("IDC_SHOW_NUM_FIRST_PAGE", !showOnFirstPage);

        JPanel panel = (JPanel) getControl("IDC_PAGE_PANEL");
        panel.add(preview);
    }

    /**
     * These values match the IDC_ALIGNMENT combo indexes used by getFieldSwitches and
     * alignmentFromMask.
     */
    private static final int ALIGN_LEFT = 0x00;
    private static final int ALIGN_CENTER = 0x01;
    private static final int ALIGN_RIGHT = 0x02;
    private static final int ALIGN_INSIDE = 0x03;
    private static final int ALIGN_OUTSIDE = 0x04;

    /** Pairs of mask and expected value, one pair per position index. */
    private static final int[] POSITION_MASKS = new int[] {
        0x0F0FFFFF, 0x01010000,
        0xFFFF0F0F, 0x00000101,
        0xFFFF0F0F, 0x00000202,
        0xFFFF0F0F, 0x00000404,
        0xFFFF0F0F, 0x00000505,
    };

    /**
     * These values match the IDC_POSITION combo indexes, and each selects one pair in
     * POSITION_MASKS.
     */
    private static final int POSITION_MARGIN_LEFT = 0;
    private static final int POSITION_MARGIN_RIGHT = 1;
    private static final int POSITION_CENTER = 2;
    private static final int POSITION_INSIDE = 3;
    private static final int POSITION_OUTSIDE = 4;

    private void initPositionAndAlignment() {
        loadComboItems("IDC_POSITION", "ID_PAGE_POSITION");
        loadComboItems("IDC_ALIGNMENT", "ID_PAGE_ALIGNMENT");

        EditContext e = getEditContext();

        // Inside a header or footer, position is fixed by the story type, so the combo is locked
        // and its index is forced further below.
        if (e.getStoryType().isHeaderOrFooter()) {
            getControl("IDC_POSITION").setEnabled(false);
        }

        // Horizontal and vertical alignments of every numbered header and footer are OR-ed into
        // this one int, and the position and alignment indexes are then decoded from it.
        int position = 0;
        PageNumberFormat numberFormat = null;

        if (headerElements != null) {
            for (int i = 0; i < headerElements.length; ++i) {
                numberFormat = null;
                numberFormat = getNumberFormat(headerElements[i]);

                if (numberFormat != null) {
                    int type = ElementUtil.getHeaderFooterType(headerElements[i].getAttributes());
                    // Entries whose header/footer type is 4 contribute nothing to the mask.
                    if (type != 4) {
                        int hAlign = numberFormat.getHorizontalAlignment();
                        int vAlign = numberFormat.getVerticalAlignment();

                        // Header alignments are moved up 16 bits, plus 8 more for type 2, and the
                        // horizontal value is then shifted 4 further; for example, type 1 with
                        // hAlign 1 and vAlign 2 adds 0x100000 | 0x20000 = 0x120000.
                        int hMask = hAlign << 16;
                        int vMask = vAlign << 16;

                        if (type == 2) {
                            hMask <<= 8;
                            vMask <<= 8;
                        }

                        position |= hMask << 4 | vMask;
                    }
                }
            }
        }

        if (footerElements != null) {
            for (int i = 0; i < footerElements.length; ++i) {
                numberFormat = null;
                numberFormat = getNumberFormat(footerElements[i]);
                if (numberFormat != null) {
                    int type = ElementUtil.getHeaderFooterType(footerElements[i].getAttributes());

                    if (type != 4) {
                        int hAlign = numberFormat.getHorizontalAlignment();
                        int vAlign = numberFormat.getVerticalAlignment();

                        // Footers start at bit 0 and move up 8 bits for type 2; for example, type
                        // 2 with hAlign 2 and vAlign 0 adds 0x2000, which alignmentFromMask later
                        // reads as alignment 2.
                        if (type == 2) {
                            hAlign <<= 8;
                            vAlign <<= 8;
                        }

                        position |= hAlign << 4 | vAlign;
                    }
                }

            }
        }

        // The index decoded from the mask is overridden in a header or footer story: a header uses
        // the margin-left index and a footer the margin-right index.
        int posIndex = positionFromMask(position);

        if (e.getStoryType().isHeaderOrFooter()) {
            if (e.getStoryType().isHeader()) {
                posIndex = POSITION_MARGIN_LEFT;
            }
            else {
                posIndex = POSITION_MARGIN_RIGHT;
            }
        }
        setSelectedIndex("IDC_POSITION", posIndex);

        int alignIndex = alignmentFromMask(position, posIndex);

        setSelectedIndex("IDC_ALIGNMENT", alignIndex);
    }

    private int positionFromMask(int mask) {
        // Each pass consumes two entries, because i is incremented again inside the comparison; at
        // i = 0 the mask is tested against pair 0, i becomes 1, and 1 / 2 returns position 0.
        for (int i = 0; i < POSITION_MASKS.length; ++i){
            if ((mask & POSITION_MASKS[i]) == POSITION_MASKS[++i]) {
                return i / 2;
            }
        }

        // A mask that fits no pair falls back to the margin-right position.
        return POSITION_MARGIN_RIGHT;
    }

    private int alignmentFromMask(int mask, int posIndex) {
        // No numbered header or footer was found, so right alignment is preselected.
        if (mask == 0) {
            return ALIGN_RIGHT;
        }

        int alignIndex;

        if (posIndex == POSITION_MARGIN_LEFT) {
            // Margin-left reads the alignment from bits 28 to 31 and every other position from
            // bits 12 to 15; for example, a mask of 0x2000 with a non-left position yields index
            // 2.
            alignIndex = (mask & 0xF0000000) >> 28;
        }
        else {
            alignIndex = (mask & 0xF000) >> 12;
        }

        return alignIndex;
    }

    public void itemStateChanged(ItemEvent e) {
        String id = getControlName(e.getSource());

        // The preview reloads its index from the combo and moves its cursor before the dialog
        // repaints.
        if (id.equals("IDC_POSITION")) {
            PageNumberPreview.positionChanged(preview);
        }
        else if (id.equals("IDC_ALIGNMENT")) {
            PageNumberPreview.alignmentChanged(preview);
        }

        repaint();

        super.itemStateChanged(e);
    }

    public void actionPerformed(ActionEvent e) {
        String id = getControlName(e.getSource());

        if (id.equals("IDC_FORMAT")) {
            if (formatDialog == null) {
                // Passing false means the format dialog only records its choices; this dialog
                // writes them to sectionElements later through closeFormatDialog.
                formatDialog = new PageNumberFormatDialog(getActionContext(), sectionElements[0], false);
            }

            formatDialog.setVisible(true);

            // After the format dialog has been applied, the Cancel button is relabelled with the
            // IDS_F_CLOSE string.
            if (formatDialog.isApplied()) {
                ((JButton) getControl("IDC_CANCEL")).setText(Resources.getString("IDS_F_CLOSE"));
            }
        }
        else if (id.equals("IDC_CANCEL") || id.equals("IDC_CLOSE")) {
            // Cancel and Close also run closeFormatDialog, so values held by the format dialog are
            // written to the sections even when no page number is inserted.
            closeFormatDialog();
        }

        repaint();

        super.actionPerformed(e);
    }

    /** Inserts page numbers with the current selection. */
    public void apply() {
        EditContext context = getEditContext();
        ActionRegistry registry = context.getController();
        // The action is cast to InsertPageNumberAction below, and it is run only for targets that
        // its prepare accepts.
        Action action = registry.getAction("InsertPageNumberFrame");

        XMLDocument doc = context.getDocument();
        // Switch order passed to prepare: position anchor, alignment, a second anchor, and the
        // inside/outside/center keyword, which may be null.
        String[] filedSwitches = getFieldSwitches();
        // Resolving targets may create new headers or footers in the document before the edit
        // bracket opens.
        Element[] targetElements = getTargetElements();
        doc.beginEdit(context.getSelectionStart());
        for (int i = 0; i < targetElements.length; ++i) {
            if (((InsertPageNumberAction) action).prepare(targetElements[i], filedSwitches[0], filedSwitches[1], filedSwitches[2], filedSwitches[3])) {
                action.actionPerformed(new ActionEvent(context, ActionEvent.ACTION_PERFORMED, "InsertPageNumberFrame"));
            }
        }

        // Equality here means the user flipped the inverted checkbox, so the opposite title-page
        // value is written at offset 0.
        if (isChecked("IDC_SHOW_NUM_FIRST_PAGE") == showOnFirstPage) {
            AttributeMap map = new AttributeMap();
            ElementUtil.setTitlePage(map, !showOnFirstPage);
            doc.setParagraphAttributes(0, 1, map, false, true, true);
        }

        // Format values are written inside the same edit bracket as the inserted page numbers.
        closeFormatDialog();

        doc.endEdit();
        closeDialog();
    }

    public void closeFormatDialog() {
        // Nothing is written until the Format button has created the dialog; otherwise every
        // section receives the dialog's current format name and start value wherever it differs.
        if (formatDialog != null) {
            formatDialog.applyTo(sectionElements);
        }
    }

    private Element[] getTargetElements() {
        // The margin-left position targets headers; every other position targets footers.
        int position = getSelectedIndex("IDC_POSITION");
        if (position == POSITION_MARGIN_LEFT) {
            return headerElements != null ? headerElements : getEditContext().getDocument().addHeadersOrFooters(sectionElements, XML$Tag.HEADER);
        }
        else{
            return footerElements != null ? footerElements : getEditContext().getDocument().addHeadersOrFooters(sectionElements, XML$Tag.FOOTER);
        }
    }

    private String[] getFieldSwitches() {
        String[] switches = new String[4];

        int position = getSelectedIndex("IDC_POSITION");

        switch (position) {
        // Margin positions anchor to the margin and text, while the remaining positions anchor
        // both values to the page.
        case POSITION_MARGIN_LEFT:
        case POSITION_MARGIN_RIGHT:
            switches[0] = "margin";
            switches[2] = "text";
            break;

        default:
            switches[0] = "page";
            switches[2] = "page";
            break;
        }

        switch (position) {
        case POSITION_CENTER:
            switches[3] = "center";
            break;

        case POSITION_INSIDE:
            switches[3] = "inside";
            break;

        case POSITION_OUTSIDE:
            switches[3] = "outside";
            break;

        default:
            switches[3] = null;
            break;
        }

        // An alignment index outside 0 to 4 leaves switches[1] null.
        switch (getSelectedIndex("IDC_ALIGNMENT")) {
        case ALIGN_LEFT:
            switches[1] = "left";
            break;

        case ALIGN_CENTER:
            switches[1] = "center";
            break;

        case ALIGN_RIGHT:
            switches[1] = "right";
            break;

        case ALIGN_INSIDE:
            switches[1] = "inside";
            break;

        case ALIGN_OUTSIDE:
            switches[1] = "outside";
            break;
        }

        return switches;
    }

    /**
     * Each row is x1, y1, x2, y2 for one drawLine of the preview's text lines; they are drawn
     * as-is inside the single page at x 43 to 103, and shifted by -38 and +32 to fall inside the
     * facing pages at x 5 and 75.
     */
    private static final int[][] DIAGRAM_LINES = {
        {55, 15, 93, 15},
        {50, 19, 93, 19},
        {50, 23, 93, 23},
        {50, 27, 68, 27},
        {55, 35, 93, 35},
        {50, 39, 93, 39},
        {50, 43, 93, 43},
        {50, 47, 68, 47},
        {55, 55, 93, 55},
        {50, 59, 93, 59},
        {50, 63, 93, 63},
        {50, 67, 68, 67},
        {55, 75, 93, 75},
        {50, 79, 93, 79},
    };

    static int[][] getDiagramLines() {
        return DIAGRAM_LINES;
    }
}
