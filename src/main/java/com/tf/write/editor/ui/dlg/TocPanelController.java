/*
 * Keeps the table-of-contents options: levels shown, page numbers, right alignment and tab leader.
 * onItemChanged and onSpinChanged copy these options from the owner dialog's controls and return
 * early when a value is unchanged. When autoRefresh is on, any change rebuilds the preview:
 * refreshPreview clears the preview document, inserts the XML from buildTocFragment, and installs
 * a new PageView. insertToc reads the same fields to build a TOC field fragment and inserts it
 * with FieldInsertAction. It then runs the editor's FieldUpdate action with the static
 * FieldSettings.tabLeader set for that update, and does all of this between one beginEdit and
 * endEdit.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.common.control.TFSpinControl;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.common.event.ControlEvent;
import com.tf.common.manager.AppInfo;
import com.tf.write.editor.action.GoToTOC;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.DocumentException;
import com.tf.write.model.Element;
import com.tf.write.model.FieldInsertAction;
import com.tf.write.model.FieldUpdateAction;
import com.tf.write.model.FragmentInsertAction;
import com.tf.write.model.Style;
import com.tf.write.model.StyleSheet;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.Field;
import com.tf.write.model.field.FieldException;
import com.tf.write.model.field.FieldInfo;
import com.tf.write.model.field.FieldRange;
import com.tf.write.model.field.FieldReference;
import com.tf.write.model.field.FieldSettings;
import com.tf.write.model.view5.PageView;
import com.tf.write.resource.Resources;
import com.tf.write.util.UnitConverter;
import com.tf.write.util.XmlEscape;
import com.tf.write.viewer.ui.control.ruler.TabLeader;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.UnsupportedEncodingException;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;

class TocPanelController {

    TableOfContentsDialog owner;

    /**
     * Stays 0 until onSpinChanged sets it, and buildTocFragment writes one preview paragraph for
     * each level.
     */
    int showLevels;

    /**
     * When false, option changes only update the fields; setAutoRefresh(true) then redraws the
     * preview from all of them at once.
     */
    boolean autoRefresh = false;

    boolean showPageNumbers;

    boolean rightAlignPageNumbers;

    /**
     * A combo box index; getTabLeaderName and getTabLeaderCode map it to the preview leader name
     * and the field-update code.
     */
    int tabLeaderIndex;

    public TocPanelController(TableOfContentsDialog owner) {
        this.owner = owner;

    }

    /**
     * Handles state changes of the TOC check boxes and the tab leader combo box.
     * @param ev
     */
    public void onItemChanged(ItemEvent ev) {
        String id = owner.getControlName(ev.getSource());


        if (id.equals("IDC_TOC_CHK_SHOW_PAGE")) {
            boolean selected = owner.isChecked("IDC_TOC_CHK_SHOW_PAGE");
            // The early return skips a redundant refresh when the control reports the state the
            // controller already holds.
            if(selected == showPageNumbers)
                return;
            showPageNumbers = selected;

            // Right alignment and the tab leader only matter when page numbers are shown, so those
            // controls follow this check box.
            owner.setControlEnabled("IDC_TOC_CHK_RIGHT_ALIGN_PAGE", selected);
            owner.setControlEnabled("IDC_TOC_CMB_TAB_LEADER", selected);
            
            owner.getControl("IDC_TOC_LBL_TAB_LEADER").setEnabled(selected);

        } else if (id.equals("IDC_TOC_CHK_RIGHT_ALIGN_PAGE")) {
            boolean selected = owner.isChecked("IDC_TOC_CHK_RIGHT_ALIGN_PAGE");
            if(selected == rightAlignPageNumbers)
                return;
            rightAlignPageNumbers = selected;

            // The leader fills the gap before a right-aligned number, so its combo box and label
            // are enabled only while right alignment is on.
            owner.setControlEnabled("IDC_TOC_CMB_TAB_LEADER", selected);
            owner.getControl("IDC_TOC_LBL_TAB_LEADER").setEnabled(selected);

        } else if (id.equals("IDC_TOC_CMB_TAB_LEADER")) {
            int index = ((JComboBox)owner.getControl("IDC_TOC_CMB_TAB_LEADER")).getSelectedIndex();
            if(index == tabLeaderIndex)
                return;
            tabLeaderIndex = index;
        }

        // This point is reached only after a real change, so the preview refreshes at most once
        // per event.
        if (autoRefresh == true) {
            refreshPreview();
        }
    }

    /**
     * Inserts a TOC field at the caret, optionally replacing an existing one.
     */
    public void insertToc() {

        // The caret offset is taken before GoToTOC runs, so the new field can go back at the
        // user's position when the existing TOC is kept.
        int startOffset = owner.getEditor().getSelectionStart();
        // This edit is closed on each exit: on the cancel return below or at the end of the
        // method.
        owner.getEditor().getDocument().beginEdit(startOffset);

        GoToTOC gotoTOC = new GoToTOC();
        // After this call getFound reports whether a table of contents was located, and the
        // editor's selection is what a YES answer removes.
        gotoTOC.gotoTableOfContents(owner.getActionContext());

        boolean hasTOCField = false;

        if (gotoTOC.getFound()) {

            // The dialog is hidden before the confirmation box appears over the action context's
            // component.
            owner.setVisible(false);

            // try to detect TOC field
            FieldRange range = ComplexField.getFieldRange(startOffset,
                    owner.getEditor().getDocument());

            if (range != null) {
                try {
                    // A FieldRange at startOffset counts as an existing TOC only if the field
                    // built from it is named "TOC" (any case); creation errors are logged and
                    // leave hasTOCField false.
                    if ("TOC".equalsIgnoreCase(Field.create(new FieldReference(range,
                                    owner.getEditor().getDocument()), owner.getEditor().getDocument(), null).getName())) {
                        hasTOCField = true;
                    }

                } catch (DocumentException e) {
                	Logger.debug(DebugCategory.WRITE, e.getMessage(), e);
                } catch (FieldException fnex) {
                	Logger.debug(DebugCategory.WRITE, fnex.getMessage(), fnex);
                }
            }

            int option = JOptionPane.YES_OPTION;

            if (hasTOCField) {
                // In JOptionPane, OK_OPTION and YES_OPTION have the same value, so OK takes the
                // replace branch below.
                option = JOptionPane.showConfirmDialog((Component) owner.getActionContext(),
                                                       Resources.getString("IDMS_REPLACE_TOC"),
                                                       AppInfo.getString("@@TFWRITE@@"),
                                                       JOptionPane.OK_CANCEL_OPTION,
                                                       JOptionPane.QUESTION_MESSAGE);
            } else {
                option = JOptionPane.showConfirmDialog((Component) owner.getActionContext(),
                                                       Resources.getString("IDMS_REPLACE_TOC"),
                                                       AppInfo.getString("@@TFWRITE@@"),
                                                       JOptionPane.YES_NO_CANCEL_OPTION,
                                                       JOptionPane.QUESTION_MESSAGE);
            }

            // YES removes the selection and inserts at its start; NO keeps it and inserts at the
            // original caret offset; CANCEL or closing the box restores the caret, ends the edit
            // and inserts nothing.
            if (option != JOptionPane.YES_OPTION) {

                if (option == JOptionPane.NO_OPTION) {
                    owner.getEditor().setCaretPosition(startOffset);
                } else {
                    owner.getEditor().setCaretPosition(startOffset);
                    owner.getEditor().getDocument().endEdit();
                    return;
                }
            } else {
                try {
                    // A failed removal is only logged, and insertion still goes ahead at the
                    // current selection start.
                    owner.getEditor().getDocument().remove(owner.getEditor().getSelectionStart(),
                                       owner.getEditor().getSelectionEnd() -
                                       owner.getEditor().getSelectionStart());
                } catch (DocumentException e) {
                	Logger.debug(DebugCategory.WRITE, e.getMessage(), e);
                }
                startOffset = owner.getEditor().getSelectionStart();
            }
        }

        // The paragraph holds three runs: the field begin marker, the instruction text and the
        // field end marker.
        StringBuffer sb = new StringBuffer();
        sb.append("<w:p><?StartFragment?>");
        sb.append("<w:r>");
        sb.append("<w:fldChar w:fldCharType=\"begin\"></w:fldChar>");
        sb.append("</w:r>");
        sb.append("<w:r>");
        sb.append("<w:instrText> ");
        sb.append("TOC");
        // With 3 levels, page numbers shown, no right alignment and the outline box unchecked, the
        // instruction reads: TOC \o"1-3" \p " " \z.
        sb.append(" \\o\"1-" + showLevels + "\"");
        if (!showPageNumbers)
            sb.append(" \\n");
        if (!rightAlignPageNumbers)
            sb.append(" \\p \" \"");
        if (owner.isChecked("IDC_TOC_CHK_INCLUDE_OUTLINE"))
            sb.append(" \\u");
        sb.append(" \\z");
        sb.append(" </w:instrText>");
        sb.append("</w:r>");
        sb.append("<w:r>");
        sb.append("<w:fldChar w:fldCharType=\"end\" />");
        sb.append("</w:r>");
        sb.append("<?EndFragment?></w:p>");
        
        FieldInsertAction action = new FieldInsertAction();
        try {
            // UTF-8 is a charset that every Java platform must support.
            action.setFragment(sb.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException ex) {
        }
        ActionEvent ev = new ActionEvent(owner.getEditor(), ActionEvent.ACTION_FIRST,
                                         "InsertRun");

        FieldInfo fi = new FieldInfo();
        // The field is marked as needing an update, and FieldUpdate is run right after the insert.
        fi.setUpdateRequired(true);
        action.setFieldInfo(fi);
        action.actionPerformed(ev);

        // FieldSettings.tabLeader is static, so it is set only around this update; for example,
        // combo index 4 gives code 6.
        FieldSettings.tabLeader = getTabLeaderCode(tabLeaderIndex);

        owner.getEditor().setCaretPosition(startOffset);
        Action fieldAction = owner.getEditor().getController().getAction("FieldUpdate");
        ActionEvent fieldEv = new ActionEvent(owner.getEditor(), ActionEvent.ACTION_FIRST,
                                              "FieldUpdate");

        // The cast relies on the controller's "FieldUpdate" action being a FieldUpdateAction.
        FieldUpdateAction fieldUpdateAction = (FieldUpdateAction)fieldAction;
        fieldUpdateAction.setActionContext(owner.getActionContext());
        fieldUpdateAction.actionPerformed(fieldEv, false);
        // The setting is reset to 1 afterwards, not to the value it held before this method.
        FieldSettings.tabLeader = 1;

        owner.getEditor().getDocument().endEdit();
    }

    /**
     * Handles value changes of the show levels spin control.
     * @param ev
     */
    public void onSpinChanged(ControlEvent ev) {
        Object src = ev.getSource();
        String id = owner.getControlName(src);

        if (id.equals("IDC_TOC_SPN_SHOW_LEVELS")) {
            int show = (int)((TFSpinControl)owner.getControl("IDC_TOC_SPN_SHOW_LEVELS")).getValue();

            // Values outside 1 to 9 are reset to 3 in both the control and the state; for example,
            // 0 or 12 becomes 3.
            if (show < 1 || show > 9) {
                ((TFSpinControl)owner.getControl("IDC_TOC_SPN_SHOW_LEVELS")).setValue(3.0);
                show = 3;
            }

            if(show == showLevels)
                return;
            showLevels = show;
        }

        if (autoRefresh == true) {
            refreshPreview();
        }
    }

    /**
     * Rebuilds the preview document from the current options.
     */
    private void refreshPreview() {
        try {
        	// The preview document is emptied first so that the fragment inserted at offset 0
        	// replaces the old preview.
        	TableOfContentsDialog.getPreview(owner).getDocument().remove(0, TableOfContentsDialog.getPreview(owner).getDocument().getLength());            
        } catch (DocumentException e1) {
            Logger.debug(DebugCategory.WRITE, e1.getMessage(), e1);
        }

        String buf = buildTocFragment();

        // A null fragment means the preview has no style sheet, so the preview is left empty.
        if (buf == null)
            return;
        
        FragmentInsertAction action = new FragmentInsertAction();
        action.setInsertOffset(0);
        try {
			action.setFragment(buf.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			Logger.debug(DebugCategory.WRITE, e.getMessage(), e);
		}
        
        action.actionPerformed(new ActionEvent(TableOfContentsDialog.getPreview(owner), ActionEvent.ACTION_FIRST,
    	"ParaInsertAction"));                

        Element element = TableOfContentsDialog.getPreview(owner).getDocument().getRootElement();

		// The page view takes the preview panel's width and 30 less than its height; it is then
		// installed as the preview's view, and the scroll pane is revalidated and repainted to
		// show it.
		PageView rootView = new PageView(element,
				TableOfContentsDialog.getPreviewPanel(owner).getWidth(), TableOfContentsDialog.getPreviewPanel(owner)
						.getHeight()
						- 30);
        TableOfContentsDialog.getPreview(owner).getTextUI().setView(rootView);
        TableOfContentsDialog.getPrintPreviewScroll(owner).revalidate();
        TableOfContentsDialog.getPrintPreviewScroll(owner).repaint();
    }

    /**
     * Builds the preview fragment for the current options.
     * @return the fragment, or null if the preview has no style sheet.
     */
    private String buildTocFragment() {
        StyleSheet ss = TableOfContentsDialog.getPreview(owner).getDocument().getStyleSheet();
        if (ss == null) {
            // A missing style sheet prints the current stack trace and returns null, which
            // refreshPreview treats as nothing to show.
            Thread.dumpStack();
            return null;
        }

        StringBuffer tocBuf = new StringBuffer("<wx:sect><?StartFragment?>");

        for (int i = 0; i < showLevels; i++) {
            // Level n uses the "toc n" style for the paragraph and the name of the "heading n"
            // style as the entry text, so both styles must exist for each level shown.
            Style tocStyle = ss.getStyle("toc " + String.valueOf(i + 1));
            Style headingStyle = ss.getStyle("heading " + String.valueOf(i + 1));

            tocBuf.append("<w:p>");
            tocBuf.append("<w:pPr>");
            tocBuf.append("<w:pStyle w:val=\"" + tocStyle.getStyleId() + "\" />");
            // The leader name depends only on tabLeaderIndex, so it is the same on every pass.
            String tabLeaderName = getTabLeaderName(tabLeaderIndex);
        // A right tab stop is placed at the preview's text width (the panel's width less the
        // preview page's 9-point margin on each side), converted to twips.
        tocBuf.append("<w:tabs>" + "<w:tab w:val=\"right\" w:leader=\"" + tabLeaderName +"\" w:pos=\"" + UnitConverter.toTwips(0, TableOfContentsDialog.getPreviewPanel(owner).getWidth() - 18) +"\" />" + "</w:tabs>");
            tocBuf.append("</w:pPr>");

            tocBuf.append("<w:r>");
            String headingString = headingStyle.getName();
            tocBuf.append("<w:t>" + XmlEscape.escape(headingString) + " </w:t>");
            tocBuf.append("</w:r>");

            // The tab run comes only when numbers are shown and right-aligned; otherwise the
            // number simply follows the text after a space.
            if (showPageNumbers && rightAlignPageNumbers)
                tocBuf.append("<w:r><w:tab /></w:r>");
            
            if (showPageNumbers) {
                tocBuf.append("<w:r>");
                // Sample page numbers step by 2: levels 1, 2 and 3 show 1, 3 and 5.
                tocBuf.append("<w:t>" + " " + String.valueOf(i * 2 + 1) +
                              "</w:t>");
                tocBuf.append("</w:r>");
            }

            tocBuf.append("</w:p>");
        }

        tocBuf.append("<?EndFragment?></wx:sect>");

        return tocBuf.toString();
    }

    /**
     * @param tabLeaderIndex index selected in the tab leader combo box
     * @return the leader name used in the tab definition
     */
    private String getTabLeaderName(int tabLeaderIndex) {
        // Indices 1 to 3 map to the same index and 4 maps to 6; any other index, 0 included, gets
        // entry 0. getTabLeaderCode uses the same mapping, so the two must change together.
        String tabLeaderName = TabLeader.LEADER_NAMES[0];
        switch(tabLeaderIndex) {   
            case 1:
                tabLeaderName = TabLeader.LEADER_NAMES[1];
                break;
            case 2:
                tabLeaderName = TabLeader.LEADER_NAMES[2];
                break;
            case 3:
                tabLeaderName = TabLeader.LEADER_NAMES[3];
                break;
            case 4:
                tabLeaderName = TabLeader.LEADER_NAMES[6];
                break;
        }
        return tabLeaderName;
    }

    /**
     * @param tabLeaderIndex index selected in the tab leader combo box
     * @return the leader code used while updating the field
     */
    private int getTabLeaderCode(int tabLeaderIndex) {
        // Each code matches the LEADER_NAMES index that getTabLeaderName picks for the same combo
        // box index.
        int code = 0;
        switch(tabLeaderIndex) {
            case 1:
                code = 1;
                break;
            case 2:
                code = 2;
                break;
            case 3:
                code = 3;
                break;
            case 4:
                code = 6;
                break;
        }
        return code;
    }

    public void setAutoRefresh(boolean enabled) {
        autoRefresh = enabled;

        // Turning the option on refreshes at once, so the preview catches up with changes made
        // while it was off.
        if (autoRefresh == true) {
            refreshPreview();
        }
    }

    @Override
    public String toString() {
        return "show page number : " + showPageNumbers + ", right align : " +
                rightAlignPageNumbers + ", leader : " + tabLeaderIndex + ", show level : " +
                showLevels;
    }

    /**
     * Gives other code in the package a way to run the private refreshPreview, whatever
     * autoRefresh is set to.
     */
    static void refresh(TocPanelController controller) {
        controller.refreshPreview();
    }
}
