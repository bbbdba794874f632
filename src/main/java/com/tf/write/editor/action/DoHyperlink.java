/*
 * Runs the editor's hyperlink command. It opens a hyperlink dialog, fills it from any Hyperlink
 * field at or inside the selection, and on confirmation turns the selection into a complex
 * Hyperlink field. actionPerformed trims the selection and builds the place list with
 * buildDialogItems (top, heading paragraphs, bookmarks). initDialog then reads back an existing
 * field, and applyHyperlink2 runs only when the dialog result is 0. applyHyperlink2 inserts the
 * end marker first, then the separator, instruction text and begin marker, each in front of the
 * previous piece. getActionState decides when the command is enabled. Generated bookmark names
 * come from one static counter shared by every instance.
 */
package com.tf.write.editor.action;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.common.dlg.GroupHeader;
import com.tf.common.dlg.HyperlinkDialog;
import com.tf.common.kong.Kong;
import com.tf.common.kong.KongWindow;
import com.tf.write.model.DocumentController;
import com.tf.write.model.DocumentException;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.Element;
import com.tf.write.model.EditContext;
import com.tf.write.model.FieldMarker;
import com.tf.write.model.PositionUtil;
import com.tf.write.model.Style;
import com.tf.write.model.TagIterator;
import com.tf.write.model.TextRange;
import com.tf.write.model.TextRun;
import com.tf.write.model.FieldUpdateAction;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.Field;
import com.tf.write.model.field.FieldException;
import com.tf.write.model.field.FieldFormatter;
import com.tf.write.model.field.FieldRange;
import com.tf.write.model.field.FieldReference;
import com.tf.write.model.field.FieldText;
import com.tf.write.ActionContext;
import com.tf.write.EditorAction;
import com.tf.write.resource.Resources;
import com.tf.write.viewer.ui.dlg.BookmarkFinder;
import com.tf.write.viewer.ui.dlg.BookmarkItem;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.text.Position;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The hyperlink action
 */
public class DoHyperlink extends EditorAction {
    private static final long serialVersionUID = 3674817117103172852L;

    @Override
    public void actionPerformed(ActionEvent e) {
        ActionContext context = getActionContext(e);
        // Stops at once when the state computed by getActionState is not an enabled one, so a
        // disabled command invoked directly changes nothing.
        if (!isEnabledState(getActionState(context)))
            return;

        // \uc120\ud0dd\uc601\uc5ed \ub05d\uc5d0 \uae00\uc790\uac00 \uc5c6\uc744 \ub54c, \ub9c8\uc9c0\ub9c9 \ubb38\ub2e8\uc774\ub2e4\uc774 \uc811\uc18d
        // \ub420 \uc218 \uc788\uac8c \ud55c\ub2e4.
        EditContext ec = context.getDocumentPane().getCurrentEditor().getEditor();
        int start = ec.getSelectionStart();
        int end = ec.getSelectionEnd();

        // Only a non-empty selection is checked, because end - 1 would otherwise look before the
        // caret; the paragraph found is the one holding the last selected character.
        if (start != end) {
            Element e_ = ec.getDocument().getParagraphElement(end - 1);
            // A selection ending exactly at its paragraph's end offset loses one character so the
            // paragraph end is not linked; e.g. 10..20 in a paragraph spanning 5..20 becomes
            // 10..19.
            if (end == e_.getEndOffset()) {
                ec.select(start, end - 1);
            }
        }

        // \ud558\uc774\ud37c\ub9c1\ud06c \ub2e4\uc774\uc5bc\ub85c\uadf8 \ub744\uc6b0\uae30.
        KongWindow owner = ((Kong) context).getKongWindow();
        HyperlinkDialog dlg = new HyperlinkDialog(owner, 0);
        // The items are set before initDialog, which looks up entries in the dialog's place tree
        // by position.
        dlg.setItems(buildDialogItems(context));
        initDialog(dlg, context);

        dlg.setVisible(true);

        // Result 0 applies the link; any other result leaves the document as it is, apart from the
        // selection trimmed above.
        if (dlg.getResult() == 0)
            applyHyperlink2(dlg, context);
    }

    /**
     * Finds a Hyperlink field and copies it into the dialog: the screen tip from its \o switch,
     * then either a place from its \l switch (link type 1) when it has no argument, or the address
     * from its first argument (type 2 for mailto:, type 0 otherwise).
     */
    public void initDialog(HyperlinkDialog dlg, ActionContext context) {
        boolean isInsideField = false;
        EditContext ec = context.getDocumentPane().getCurrentEditor().getEditor();
        XMLDocument document = ec.getDocument();
        ComplexField field = null;

        // selection \ub0b4\uc5d0 \ud558\uc774\ud37c\ub9c1\ud06c\uac00 \uc788\ub294\uc9c0 \uccb4\ud07c \ud55c\ub2e4.
        TextRange[] ranges = ec.getSelectedRanges();
        // With no selected ranges only the field at the caret is checked, and a Hyperlink found
        // there gets wholly selected so that applying rebuilds that field.
        if (ranges == null || ranges.length <= 0) {
            field = findHyperlinkField(ec.getSelectionStart(), context, ec);
            if (field != null && "Hyperlink".equalsIgnoreCase(field.getName())) {
                ec.select(field.getPosition(), field.getEndOffset());
                isInsideField = true;
            }
        } else {
            // Each range is walked run by run, stepping to the end offset of the run holding pos,
            // and the search ends at the first Hyperlink field; here the selection is not widened.
            label_out: for (int i = 0; i < ranges.length; ++i) {
                for (int pos = ranges[i].getStart(), rangeEnd = ranges[i].getEnd(); pos < rangeEnd; pos = document
                        .getElement(pos, XML$Tag.RUN).getEndOffset()) {
                    field = findHyperlinkField(pos, context, ec);
                    if (field != null && "Hyperlink".equalsIgnoreCase(field.getName())) {
                        isInsideField = true;
                        break label_out;
                    }
                }
            }
        }

        // Any non-empty selection clears the display text, including the field range selected just
        // above.
        if (ec.getSelectionStart() != ec.getSelectionEnd())
            dlg.setDisplayText("");

        dlg.setExistingLink(isInsideField);
        if (isInsideField && "Hyperlink".equalsIgnoreCase(field.getName())) {
            // A tip is set only when the \o switch carries an argument whose text can be read; a
            // read failure is logged and the tip is left unset.
            if (field.getSwitches().hasSwitch('o')) {
                Field tgtF = field.getSwitches().getSwitch('o').getArgument();
                if (tgtF != null) {
                    try {
                        String tgtT = tgtF.getText(ec, false);
                        dlg.setScreenTip(tgtT);
                    } catch (FieldException e1) {
                        Logger.warn(DebugCategory.WRITE, e1.getMessage());
                    }
                }
            }

            // The \l bookmark is used as a place only when the field has no address argument; a
            // field with both falls through to the address branch.
            if (field.getSwitches().hasSwitch('l') && field.getArguments().size() == 0) {
                String bmkName = null;
                Field bmkF = field.getSwitches().getSwitch('l').getArgument();
                if (bmkF != null) {
                    try {
                        bmkName = bmkF.getText(ec, false);
                    } catch (FieldException e1) {
                        Logger.warn(DebugCategory.WRITE, e1.getMessage());
                    }
                }

                if (bmkName != null && bmkName.length() > 0) {
                    dlg.setLinkType(1);
                    DefaultMutableTreeNode root = dlg.getPlaceTreeRoot();

                    // Children 0, 1 and 2 of the place tree are read as the top entry, the heading
                    // group and the bookmark group, in the order buildDialogItems lists them.
                    DefaultMutableTreeNode n0 = (DefaultMutableTreeNode) root.getChildAt(0);
                    DefaultMutableTreeNode n1 = (DefaultMutableTreeNode) root.getChildAt(1);
                    DefaultMutableTreeNode n2 = (DefaultMutableTreeNode) root.getChildAt(2);

                    // The reserved "_top" name selects the top entry without looking for a real
                    // bookmark.
                    if (bmkName.equals(topTarget)) {
                        dlg.selectPlace(n0.getUserObject());
                    } else {
                        BookmarkItem bmkItem = new BookmarkFinder(document).find(bmkName);
                        if (bmkItem != null) {
                            // get the bookmark and select the corresponding item from outline headings
                            boolean found = false;
                            // A bookmark starting inside a heading's [start, end) range selects
                            // that heading first; e.g. a bookmark at 42 within a heading spanning
                            // 40..60 picks the heading. This matches applyHyperlink2, which places
                            // generated bookmarks at a heading's start.
                            for (int i = 0; i < n1.getChildCount(); ++i) {
                                DefaultMutableTreeNode n_ = (DefaultMutableTreeNode) n1.getChildAt(i);
                                DoHyperlink$Item item = (DoHyperlink$Item) n_.getUserObject();
                                if (bmkItem.getStart() >= item.start && bmkItem.getStart() < item.end) {
                                    dlg.selectPlace(item);
                                    found = true;
                                    break;
                                }
                            }

                            // When no heading contains the bookmark, the bookmark entry with
                            // exactly the same name is selected; no match leaves the selection
                            // unchanged.
                            if (!found) {
                                // select the corresponding item from bookmark items
                                for (int i = 0; i < n2.getChildCount(); ++i) {
                                    DefaultMutableTreeNode n_ = (DefaultMutableTreeNode) n2.getChildAt(i);
                                    DoHyperlink$Item item = (DoHyperlink$Item) n_.getUserObject();
                                    if (item.name.equals(bmkName)) {
                                        dlg.selectPlace(item);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (field.getArguments().size() > 0) {
                // Only the first argument is read as the address; further arguments are ignored.
                Field tgtF = field.getArguments().get(0);

                if (tgtF != null) {
                    try {
                        String tgtT = tgtF.getText(ec, false);

                        if (tgtT != null && tgtT.length() > 0) {
                            // The prefix test ignores case, so a target beginning with MAILTO:
                            // also gives link type 2.
                            if (tgtT.regionMatches(true, 0, "mailto:", 0, "mailto:".length())) {
                                dlg.setLinkType(2);
                                dlg.setAddress(tgtT);
                            } else {
                                dlg.setLinkType(0);
                                dlg.setAddress(tgtT);
                            }
                        }
                    } catch (FieldException e1) {
                        Logger.warn(DebugCategory.WRITE, e1.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Returns the complex field whose range covers the offset, or null when there is none or when
     * building it throws; the name is not checked here, so callers compare it with "Hyperlink"
     * themselves.
     */
    private ComplexField findHyperlinkField(int start, ActionContext context,
            EditContext ec) {
        XMLDocument document = ec.getDocument();
        FieldRange fr = ComplexField.getFieldRange(start, document);
        if (fr == null)
            return null;

        try {
            ComplexField field = (ComplexField) Field.create(
                    new FieldReference(fr, document), document, null);

            if (field == null) {
                return null;
            }

            return field;
        } catch (DocumentException e) {
            Logger.error(DebugCategory.WRITE, e.getMessage(), e);
            return null;
        } catch (FieldException e1) {
            Logger.error(DebugCategory.WRITE, e1.getMessage(), e1);
            return null;
        }
    }

    /**
     * Builds the flat list handed to the dialog: a top item with start and end -1, a header, a
     * Vector of heading items, a header and a Vector of bookmark items. The -1 start is what
     * applyHyperlink2 tests to recognise the top entry; heading items have isBookmark false and
     * bookmark items true.
     */
    public Vector buildDialogItems(ActionContext context) {
        EditContext ec = context.getDocumentPane().getCurrentEditor().getEditor();
        XMLDocument document = ec.getDocument();
        Vector items = new Vector();
        items.add(new DoHyperlink$Item(Resources.getString("IDMS_HL_TOP"), -1, -1, false));
        items.add(new GroupHeader(Resources.getString("IDMS_HL_HEADINGS")));

        Vector headings = new Vector();

        TagIterator itr = document.getTagIterator(XML$Tag.PARAGRAPH);
        while (itr.hasCurrent()) {
            // Paragraphs without a style attribute are skipped, as are styled paragraphs whose
            // style is not a heading style.
            Style style = (Style) itr.current().getAttributes().getAttribute(
                    ElementUtil.STYLE, AttributeKey.Option,
                    AttributeValue.True);
            if (style != null) {
                if (ElementUtil.isHeadingStyle(style)) {
                    String text = FieldText.getText(itr.current().getStartOffset(), itr.current().getEndOffset(),
                            ec);
                    // Headings with empty text are left out, so the list never shows a blank
                    // entry; each item keeps the paragraph's start and end offsets.
                    if (text.length() > 0) {
                        headings.add(new DoHyperlink$Item(text, itr.current().getStartOffset(), itr.current().getEndOffset(), false));
                    }
                }
            }

            itr.advance();
        }

        items.add(headings);
        items.add(new GroupHeader(Resources.getString("IDMS_HL_BOOKMARKS")));

        Vector bookmarks = new Vector();
        BookmarkFinder bmkFinder = new BookmarkFinder(document);
        if (bmkFinder != null) {
            Object[] arry = bmkFinder.getBookmarks(0, false);
            if (arry != null) {
                for (int i = 0; i < arry.length; ++i) {
                    BookmarkItem obj = (BookmarkItem) arry[i];
                    // Each bookmark keeps its own name and range, and its isBookmark flag makes
                    // applyHyperlink2 reuse the name instead of creating a bookmark.
                    bookmarks.add(new DoHyperlink$Item(obj.getName(), obj.getStart(), obj.getEnd(),
                            true));
                }
            }
        }

        items.add(bookmarks);

        return items;
    }

    /**
     * Rewrites the selection as a Hyperlink field: run FieldUnlink, pick the address or bookmark,
     * build the instruction, style the linked text, then insert the end marker, separator,
     * instruction and begin marker. The result is selected from the begin marker through the end
     * marker.
     */
    public void applyHyperlink2(HyperlinkDialog dlg, ActionContext context) {
        EditContext ec = context.getDocumentPane().getCurrentEditor().getEditor();
        XMLDocument document = ec.getDocument();

        Position org_start = null;
        Position org_end = null;

        int start, end;

        try {
            // Positions are taken so that the bounds follow edits made by FieldUnlink and by
            // bookmark insertion before the field is built.
            org_start = document.createPosition(ec.getSelectionStart());
            org_end = document.createPosition(ec.getSelectionEnd());
        } catch (DocumentException e) {
            Logger.warn(DebugCategory.WRITE, e.getMessage());
        }

        // Opens an edit at the selection start, which endEdit closes once the field is complete.
        document.beginEdit(org_start.getOffset());

        // The editor's FieldUnlink action runs on the current selection before the new field is
        // built around it.
        ec.getController().getAction("FieldUnlink").actionPerformed(
                new ActionEvent(ec, ActionEvent.ACTION_PERFORMED, "FieldUnlink"));

        String tgt = "";
        String bmk = null;

        // Types 0 and 2 take the typed address as target; type 1 takes a bookmark from the
        // selected place; any other type leaves the target empty.
        if (dlg.getLinkType() == 0
                || dlg.getLinkType() == 2) {
            tgt = dlg.getAddress();
        } else if (dlg.getLinkType() == 1) {
            // The top entry uses "_top", a bookmark entry its own name, and a heading a newly
            // generated name; only the top and heading cases add a bookmark to the document.
            DoHyperlink$Item item = (DoHyperlink$Item) dlg.getSelectedPlace();
            BookmarkFinder bmkFinder = new BookmarkFinder(document);
            boolean apply = false;

            // get a target bookmark
            if (item.start == -1) {
                bmk = topTarget;
                apply = true;						//Top \uc774\uba74 \uc801\uc6a9\ud55c\ub2e4.
            } else if (item.isBookmark)
                bmk = item.name;
            else {
                bmk = newBookmarkName(ec);
                apply = true;						//Bookmark\uac00 \uc5c6\uace0\, \uc0c8\ub85c\uc6b4\uac83\uc774\ub77c\uba74(Bmk \uc5c6\ub294 Heading) \uc801\uc6a9\ud55c\ub2e4.
            }

            if (apply) {
                if (item.start == -1) {
                    // The "_top" bookmark is added as an empty range at offset 0.
                    bmkFinder.addBookmark(ec, bmk, 0, 0);

                    // Selection bounds lying at offset 0 are moved to offset 2, past the bookmark
                    // just added at the document start.
                    if (org_start.getOffset() == 0)
                        try {
                            org_start = document.createPosition(2);
                        } catch (DocumentException e) {
                            Logger.warn(DebugCategory.WRITE, e.getMessage());
                        }

                    if (org_end.getOffset() == 0)
                        try {
                            org_end = document.createPosition(2);
                        } catch (DocumentException e) {
                            Logger.warn(DebugCategory.WRITE, e.getMessage());
                        }

                } else {
                    // A heading's new bookmark is an empty range at the heading paragraph's start.
                    bmkFinder.addBookmark(ec, bmk, item.start, item.start);
                }
            }
        }

        String tgtS, tipS;

        // Example: no address, no tip and bookmark "_top" give instr " Hyperlink \l "_top" " with
        // a trailing space. The address and the tip are escaped.
        tgtS = FieldFormatter.escape(tgt);
        String argument_ = " Hyperlink";

        // An empty address is left out of the instruction rather than written as "".
        if (tgtS.length() > 0) {
            argument_ += " \"" + tgtS + "\"";
        }

        tipS = dlg.getScreenTip();
        // Any non-null tip is written, so an empty tip still yields \o "".
        if (tipS != null) {
            argument_ += " \\o \"" + FieldFormatter.escape(tipS) + "\"";
        }

        if ((bmk) != null) {
            argument_ += " \\l \"" + bmk + "\"";
        }

        String instr = argument_ + " ";

        Style hStyle = document.getStyleSheet().getStyle(
                "Hyperlink");
        Style pStyle = document.getStyleSheet().getStyle(
                "Default Paragraph Font");

        // A missing style is only logged; building continues, and without the Hyperlink style the
        // linked text gets no character style.
        if (hStyle == null || pStyle == null) {
            Logger.error(DebugCategory.WRITE,
                    "[DoHyperlink].applyHyperlink(TFHyperlinkDialog,IWrite) " + "\ubc18\ub4dc\uc2dc \uc788\uc5b4\uc57c \ud560 " + "\uc2a4\ud0c0\uc77c\uc774 \uc5c6\uc74c.", new Throwable());
        }

        //\ub9cc\uc57d \uc544\ubb34 \uc120\ud0dd\uc601\uc5ed\uc774 \uc5c6\uac70\ub098\, \ub9c8\ud0b9\uc601\uc5ed\uc774 \uc5c6\ub2e4\uba74, \uc0c8\ub85c \ub9cc\ub4e4\uc5b4 \uc900\ub2e4.
        Position tmpPos1;
        if (org_start.getOffset() == org_end.getOffset()) {
            String txtToInsert = dlg.getDisplayText();
            
            // With an empty range and no display text nothing is inserted, and the field is built
            // with no result text.
            if( txtToInsert.length() > 0 ) {
                try {
                	int offset = org_start.getOffset();	
                	
                	document.insertString(org_start.getOffset(), txtToInsert, null);       
                	// The start is recreated at the old offset so it sits before the inserted text
                	// rather than after it.
                	org_start = document.createPosition(offset);
                	
                	// Only when both bounds are 0 is the end set to start plus the text length,
                	// e.g. 0 + 4 = 4 for four characters; at other offsets the end Position is
                	// relied on to have moved past the insertion.
                	if(org_start.getOffset() == 0 && org_end.getOffset() == 0)
                		org_end = document.createPosition(org_start.getOffset() + txtToInsert.length());
                } catch (DocumentException e) {
                    Logger.error(DebugCategory.WRITE, e.getMessage(), e);
                }
            }
        }
        // The attributes of the character at the start are copied once, and every marker and the
        // instruction text are built from this copy.
        AttributeMap cc = new AttributeMap(document.getCharacterElement(org_start.getOffset()).getAttributes());

        if(org_start.getOffset() != org_end	.getOffset()) {
	        AttributeMap cc_tmp = new AttributeMap();
	        
	        ElementUtil.setInField(cc_tmp, true);
	
	        if (hStyle != null) {
	        	cc_tmp.addAttribute(ElementUtil.CHARACTER_STYLE, hStyle);
	        }

	        // When the start is an insertion point, the input attributes also get the link
	        // attributes, so text typed there takes the link style.
	        if (PositionUtil.isInsertionPoint(true, org_start.getOffset(), document))
	        	document.getInputAttributes().addAttributes(cc_tmp);
	
	        // Each character element overlapping the range is clipped to it; e.g. a run spanning
	        // 5..15 with the range 8..12 gives s = 8 and e = 12.
	        for (start = org_start.getOffset(), end = org_end.getOffset(); start < end; start = document
	                .getCharacterElement(start).getEndOffset()) {
	            Element elem = document.getCharacterElement(start);
	
	            if (elem instanceof TextRun) {
	                int sss = elem.getStartOffset(), eee = elem.getEndOffset();
	
	                int s = sss < org_start.getOffset() ? org_start
	                        .getOffset() : sss;
	                int e = org_end.getOffset() < eee ? org_end
	                        .getOffset() : eee;
	
	                // Runs already inside a field are left unstyled, so nested fields keep their
	                // own attributes.
	                if (ComplexField.getFieldRange(s, document) == null) {
	                    document.applyAttributes(s, e-s, cc_tmp, false, true, false);
	                }
	            }
	        }
        }
        
        // insert the field end character after the linked text
        FieldMarker fMarker = new FieldMarker();
        fMarker.setType(2);
        AttributeMap attr = new AttributeMap(cc);
        ElementUtil.setFieldCode(attr, true);
        ElementUtil.setInField(attr, true);
        ElementUtil.setFieldMarker(attr, fMarker);
        ElementUtil.setEditable(attr, false);
        attr.addAttribute(ElementUtil.CHARACTER_STYLE, pStyle);

        try {
        	// The end marker goes in first, at the end bound, so the start-side insertions that
        	// follow cannot push it away from the linked text.
        	int offset = (org_end.getOffset()); 
			document.insertString(offset,
					new String(XMLDocument.FIELD_END_CHARS), null);
			tmpPos1 = document.createPosition(offset);
			// An empty range's start moved past the marker inserted at it; it stays before.
			if (org_start.getOffset() > offset) org_start = document.createPosition(offset);
		} catch (DocumentException e0) {
			Logger.error(DebugCategory.WRITE, e0.getMessage(), e0);
			return;
		}
        // The end marker is non-editable, flagged as field code and in field, and uses the default
        // paragraph font style instead of the link style.
        document.applyAttributes(tmpPos1.getOffset(), 1, attr,
				false, false, false);

        // field begin and end characters of fields inside the linked text
        Element elem;
        // Walks the runs between the start and the new end marker; any begin or end marker met
        // there gets the copied attributes plus the instruction-text key on its first character.
        for (start = org_start.getOffset(), end = tmpPos1.getOffset(); start < end; start = elem
                .getEndOffset()) {
            elem = document.getElement(start, XML$Tag.RUN);
            AttributeMap p_attrMap = elem.getAttributes();

            if(ElementUtil.getFieldMarker(p_attrMap) != null)	{
				FieldMarker tmpMarker = ElementUtil.getFieldMarker(p_attrMap);

				if(tmpMarker !=null &&
						(tmpMarker.getType() == 0 || tmpMarker.getType() == 2 ))	{
					attr = new AttributeMap(cc);
					attr.addKey(ElementUtil.INSTRUCTION_TEXT);				
					document.applyAttributes(elem.getStartOffset(), 1, attr, false, false, false);
				}
			}
            
        }

        // No result means nothing lies between the start and the end marker, i.e. the selection
        // was empty and no display text was given.
        boolean noResult = org_start.getOffset() == tmpPos1.getOffset();
        // The separator is inserted only when there is result text; otherwise the instruction sits
        // right before the end marker.
        if (org_start.getOffset() != tmpPos1.getOffset()) {
            // insert the field separator before the linked text
            fMarker = new FieldMarker();
            fMarker.setType(1);
            attr = new AttributeMap(cc);
            ElementUtil.setInField(attr, true);
            ElementUtil.setFieldMarker(attr, fMarker);
            ElementUtil.setEditable(attr, false);
            attr.addAttribute(ElementUtil.CHARACTER_STYLE, pStyle);

            try {
            	 int offset = (org_start.getOffset()); 
            	 document.insertString(org_start.getOffset(), new String(XMLDocument.FIELD_SEPARATOR_CHARS), null);
                 // The start is recreated at the old offset so the instruction is inserted before
                 // the separator.
                 org_start = document.createPosition(offset);
			} catch (DocumentException e0) {
				Logger.error(DebugCategory.WRITE, e0.getMessage(), e0);
			}
			
			document.applyAttributes(org_start.getOffset(), 1, attr, false, false, false);
        }

        // put the instruction of the field
        AttributeMap target = new AttributeMap(cc);
        target.addKey(ElementUtil.INSTRUCTION_TEXT);
        target.addAttribute(ElementUtil.CHARACTER_STYLE, pStyle);
        ElementUtil.setFieldCode(target, true);
        ElementUtil.setInField(target, true);
        ElementUtil.setEditable(target, false);

        Position tmpPos2;
        try {
        	 int offset = (org_start.getOffset()); 
			document.insertString( offset, instr, null);
			// tmpPos2 is recreated at the insertion offset, so it marks the first character of the
			// instruction.
			tmpPos2 = document.createPosition(offset);
		} catch (DocumentException e0) {
			Logger.error(DebugCategory.WRITE, e0.getMessage(), e0);
			return;
		}
		
	    document.applyAttributes(tmpPos2.getOffset(), instr.length(), target,
	    		 false, false, false);

        // insert the field begin character before the instruction
        fMarker = new FieldMarker();
        fMarker.setType(0);
        attr = new AttributeMap(cc);
        ElementUtil.setFieldCode(attr, true);
        ElementUtil.setInField(attr, true);
        ElementUtil.setFieldMarker(attr, fMarker);
        ElementUtil.setEditable(attr, false);
        attr.addAttribute(ElementUtil.CHARACTER_STYLE, pStyle);

        try {
        	 int offset = (tmpPos2.getOffset()); 
			// The begin marker goes in front of the instruction, and tmpPos2 is recreated to point
			// at the marker itself.
			document.insertString(offset, new String(XMLDocument.FIELD_BEGIN_CHARS), null);
			tmpPos2 = document.createPosition(offset);
		} catch (DocumentException e0) {
			Logger.error(DebugCategory.WRITE, e0.getMessage(), e0);
		}
		document.applyAttributes(tmpPos2.getOffset(), 1, attr, false, false	, false);
		
        // When the field has no result text, the caret is moved to its begin and FieldUpdate is
        // run for this field.
        if (noResult) {
        	// The caret is placed on the begin marker, and the shared FieldUpdate action receives
        	// this context before it runs.
        	ec.setCaretPosition(tmpPos2.getOffset());
            Action field_update = ec.getController()
                    .getAction("FieldUpdate");

            ActionEvent e = new ActionEvent(ec, ActionEvent.ACTION_PERFORMED,
                    "FieldUpdate");
            ((FieldUpdateAction) field_update).setActionContext(context);
            ((FieldUpdateAction) field_update).actionPerformed(e, false);
            
        }

        document.endEdit();
        // Selects from the begin marker through the end marker; the + 1 includes the end
        // character, e.g. begin at 10 and end at 30 selects 10..31.
        ec.select(tmpPos2.getOffset(), tmpPos1.getOffset() + 1);
    }

    /**
     * Builds "_Hlt" followed by the counter and increments the counter after each try until the
     * document has no bookmark of that name; because the counter is static, successive names
     * differ even across instances.
     */
    private String newBookmarkName(EditContext ec) {
    	XMLDocument document = ec.getDocument();
        BookmarkFinder bmkFinder = new BookmarkFinder(document);

        String m = null;

        do {
            m = bookmarkPrefix + (bookmarkSeed++);
        } while (bmkFinder.contains(m) == true);

        return m;
    }

    /**
     * Returns 1 (enabled) or 0. It returns 0 when the base state is disabled, the caret sits in a
     * hyperlink element of type 7, the selection type is 7, 9 or 10, or a non-empty selection
     * starts in a run of type 2. It also returns 0 when the controller is read-only, the document
     * is protected, or the editor is in reading mode.
     */
    @Override
    public int getActionState(ActionContext context) {
        // base is checked
        if (!isEnabledState(super.getActionState(context))) {
            return 0;
        }

        // performer is accepted
        EditContext ec = context.getDocumentPane().getCurrentEditor().getEditor();
        Element element = ec.getDocument().getElement(ec.getSelectionStart(),
                XML$Tag.HYPERLINK);
        boolean flag_1 = element != null
                && ElementUtil.getElementType(element.getAttributes()) == 7;
        boolean flag_2 = ec.getSelectionType() == 9
                || ec.getSelectionType() == 10;
        // The run check is made only for non-empty selections whose type is not 9 or 10.
        if (!flag_2 && ec.getSelectionEnd() != ec.getSelectionStart()) {
            element = ec.getDocument().getElement(ec.getSelectionStart(), XML$Tag.RUN);
            flag_2 = element != null
                    && ElementUtil.getElementType(element.getAttributes()) == 2;
        }

        if (!flag_2 && !flag_1 && !ec.getController().isReadOnly()
                && ec.getSelectionType() != 7
                && !((DocumentController) ec.getController())
                        .isProtected()) {
            if (ec.isReadingMode())
                return 0;

            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Prefix of generated bookmark names, e.g. "_Hlt" + 57 gives "_Hlt57".
     */
    private static final String bookmarkPrefix = "_Hlt";
    /**
     * Reserved bookmark name for the document top, written by applyHyperlink2 and matched by
     * initDialog.
     */
    private static final String topTarget = "_top";

    /**
     * The counter starts from a new Object's hash code and then only counts up, shared by every
     * instance.
     */
    private static int bookmarkSeed = new Object().hashCode();
}
