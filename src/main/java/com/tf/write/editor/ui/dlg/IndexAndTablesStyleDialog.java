package com.tf.write.editor.ui.dlg;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.write.ActionContext;
import com.tf.write.model.DocumentException;
import com.tf.write.model.Element;
import com.tf.write.model.EditContext;
import com.tf.write.model.FragmentInsertAction;
import com.tf.write.model.StyleSheet;
import com.tf.write.model.Style;
import com.tf.write.model.view5.PageView;
import com.tf.write.resource.Resources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.StyleDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 이 클래스는 목차 및 주석 스타일 설정 다이얼로그를 담당한다..
 * 다이얼로그에 속한 모든 입력 컨트롤들의 상태를 관리 및 변경한다.
 * 
 */
public class IndexAndTablesStyleDialog extends BaseDialog implements ListSelectionListener{
  
  /**
   * Never made visible, but showSelectedStyle still writes the selected entry's text here.
   */
  private JTextField styleNameField = null; // 스타일 설명을 보여주는 곳.
  private JList styleList = null; // 스타일 목록들을 보여주는 list.
  private JScrollPane styleScroll = null; // 스타일 리스트의 scroll
  private JPanel previewPanel = null; // Preview Panel
  private EditContext previewEditor = null; // Preview Panel을 위한 Editor

  
  /**
   * Must be non-null whenever the modify button is used, since applyModifiedStyle calls reload on
   * it without a check.
   */
  private TableOfContentsDialog listener = null; // 스타일 변경을 알릴 리스너
  /**
   * Only 1 fills the style list; any other value leaves it empty, so nothing is selected and no
   * preview is drawn.
   */
  private int listType = 0; //리스트 타입
  
  /**
   * 다이얼로그를 오픈한다.
   * 
   * @param parent - 상위 컨텍스트.
   * @param type - 어떤 리스트인지에 대한 타입
   * @param listener - 스타일 변경을 알릴 리스너
   */
  public static void open(ActionContext parent, int type, TableOfContentsDialog listener){
    IndexAndTablesStyleDialog styleDialog = new IndexAndTablesStyleDialog(parent, type, listener);
    styleDialog.display();
  }
  
  /**
   * 다이얼로그를 보여준다.
   */
  private void display(){
    // 실제적으로 보여준다.
    setVisible(true);
  }

  
  /**
   * @param parent - 상위 컨텍스트
   * @param type - 리스트 타입
   * @param listener - 스타일 변경을 알릴 리스너
   */
  public IndexAndTablesStyleDialog(ActionContext parent, int type, TableOfContentsDialog listener){
    // Every control id fetched in initControls and compared in the event handlers must exist in
    // this template.
    super(parent, true, "com/tf/write/editor/ui/dlg/template/DlgIndexAndTablesStyle.ui", Resources.getDialogInfo());
    
    listType = type;
    this.listener = listener;
    initControls();
  }

  /**
   * 다이얼로그의 UI 컨트롤 들을 초기화 한다.
   */
  private void initControls(){

    //스타일 네임 필드     
    styleNameField = (JTextField)getControl("IDC_TXT_STYLE");
    //스타일 리스트 필드
    styleList = (JList)getControl("IDC_LST_STYLE");
    //스타일 리스트 위한 스크롤바 
    styleScroll = (JScrollPane)getControl("IDC_SCP_STYLE");
    
    JTextArea txtComment = (JTextArea)getControl("IDC_TXT_COMMENT");
    txtComment.setBorder(SCROLL_BORDER);
    txtComment.setEditable(false);
    txtComment.setOpaque(false);
    txtComment.setAutoscrolls(false);
    txtComment.setLineWrap(true);
    txtComment.setWrapStyleWord(true);
    txtComment.setFocusable(false);
    txtComment.setText(Resources.getString("IDS_IS_LBL_COMMENT"));
   
    //스타일 네임 필드는 보이지 않도록 한다
    styleNameField.setBorder(SCROLL_BORDER);
    styleNameField.setVisible(false);
    
    // 다이얼로그의 BUTTON들의 비활성화
    ((JButton) getControl("IDC_BTN_NEW")).setEnabled(false);
    ((JButton) getControl("IDC_BTN_DELETE")).setEnabled(false);

    styleScroll.setBorder(SCROLL_BORDER);

    // 스타일 리스트용 스크롤 바 설정
    styleScroll.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    styleScroll.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

    JPanel upperPanel = (JPanel) getControl("IDC_PAN_PREVIEW1");
    upperPanel.setBackground(Color.WHITE);
    upperPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
    previewPanel = (JPanel) getControl("IDC_PAN_PREVIEW2");
    previewPanel.setBackground(Color.WHITE);
    // The template panel has no size of its own (and keeps it once the filled list outgrows the
    // packed dialog); the preview editor fills it.
    previewPanel.setPreferredSize(new Dimension(300, 60));
    previewPanel.setMinimumSize(previewPanel.getPreferredSize());
    previewPanel.setLayout(new BorderLayout());
    // Packed before the preview editor is added and before the list is filled, so the preview
    // panel already has a size when the first selection builds a PageView from it.
    pack();

    // Preview Panel 
    previewEditor = new EditContext(null, true);
    previewEditor.setFocusable(false);
    // The preview is read-only and shares the edited document's style sheet, so the pStyle id in
    // the sample resolves to the real style and edits made through StyleDialog show up.
    previewEditor.setEditable(false);
    previewEditor.getDocument().setStyleSheet(
        getEditContext().getDocument().getStyleSheet());
    previewPanel.add(previewEditor);

    
    // 목록의 선택 변경을 감지한다.
    styleList.addListSelectionListener(this);
    
    //스타일 리스트에 항목 채우기 
    fillStyleList();
    
  }
  
  /**
   * 스타일 리스트에 항목 채우기 
   */

  private void fillStyleList(){
    
    StyleSheet styleSheet = getEditContext().getDocument().getStyleSheet();
    Style entry = null;
  
    ArrayList styleItems = new ArrayList();
    
    switch (listType){
      case 1 :
        // Looks up "toc 1" to "toc 9" by name; missing styles are skipped, so the list can hold
        // fewer than nine entries or none.
        for (int loop = 1; loop <= 9; loop++) {
          entry = styleSheet.getStyle("toc " + loop);
          if (entry != null) {
            styleItems.add(new ParagraphEntry(entry));
          }
        }
        break;
      
    }
    
    styleList.setListData(styleItems.toArray());
    if (styleItems.size() > 0){
      // This selection fires valueChanged, which draws the first preview; that relies on the
      // listener being registered before the list is filled.
      styleList.setSelectedIndex(0); // 첫번째 인덱스가 선택되도록 한다.
    }
    
  }

  /* (non-Javadoc)
   * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
   */
  public void valueChanged(ListSelectionEvent e){
    // 어떤 컨트롤이 이 이벤트를 발생시켰는지 구분한다.
    
    String id = getControlName(e.getSource());
    if(id.equals("IDC_LST_STYLE")){
      showSelectedStyle(); // 선택된 스타일을 표제어 네임 박스에 보여준다.
    }
  }

  /* (non-Javadoc)
   * @see com.tf.write.viewer.ui.dlg.BaseDialog#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(ActionEvent e){
    String id = getControlName(e.getSource());
    if(id.equals("IDC_BTN_OK")){
      onOk();
    }else if(id.equals("IDC_BTN_CANCEL")){
      onCancel();
    }else if(id.equals("IDC_BTN_MODIFY")){
      applyModifiedStyle();
    }
  }
  
  /**
   * 스타일 변경 된 것 스타일에 적용한다. 변경된 스타일을 적용하기 위한 리스너를 호출한다.
   */
  private void applyModifiedStyle(){
    // Needs a selected entry; fillStyleList selects the first one whenever the list is not empty.
    ParagraphEntry paraEntry = (ParagraphEntry) styleList.getSelectedValue();
    if (paraEntry == null)
      return;
    Style style = paraEntry.getNode();
    StyleDialog.showDialog(getActionContext(), style);
    updatePreview();
    // Style edits are applied to the shared style sheet at once, so the preview and the listener
    // are refreshed here, and Cancel is relabelled Close because it cannot undo them.
    listener.reload();
    ((JButton) getControl("IDC_BTN_CANCEL")).setText(Resources.getString("IDMS_CLOSE"));
  }

  /**
   * OK 버튼을 눌렀을 때 호출.
   */
  private void onOk(){
    // OK and Cancel both just close; changes were already applied by applyModifiedStyle.
    closeDialog();
  }

  /**
   * CANCEL 버튼을 눌렀을 때 호출.
   */
  private void onCancel(){
    closeDialog();
  }
  
  /**
   * 선탣한 스타일을 설명창에 보여준다.
   */
  private void showSelectedStyle(){
    ParagraphEntry paraEntry = (ParagraphEntry) styleList.getSelectedValue();
    // A cleared selection lands here; the stack is dumped and the field and preview are left as
    // they were.
    if (paraEntry == null || (paraEntry != null && paraEntry.getNode() == null)) {
      Thread.dumpStack();
      return;
    }
    styleNameField.setText(paraEntry.getText());
    updatePreview();
  }
  
  private void updatePreview()
  {
    try {
      // The preview document is emptied first so successive samples do not pile up; a failure is
      // logged and insertion goes ahead anyway.
      previewEditor.getDocument().remove(0,
          (previewEditor.getDocument()).getLength());
    } catch (DocumentException e) {
      Logger.debug(DebugCategory.WRITE, e.getMessage(), e);
    }
    
    String sampleXml = buildSampleXml();
    // Null only when nothing usable is selected; the preview then stays empty.
    if(sampleXml == null)
      return;
    
    FragmentInsertAction action = new FragmentInsertAction();
    action.setInsertOffset(0);
    try {
      // UTF-8 is supported on every Java platform; if this ever failed, the action would run with
      // no content set.
      action.setFragment(sampleXml.toString()
          .getBytes("UTF-8"));
    } catch (UnsupportedEncodingException e) {
      Logger.debug(DebugCategory.WRITE, e.getMessage(), e);
    }
    action.actionPerformed(new ActionEvent(previewEditor, ActionEvent.ACTION_PERFORMED, "ParaInsertAction"));
    
    Element sect = previewEditor.getDocument().getRootElement();
    // The view is one pixel smaller than the panel in each direction, e.g. a 300x120 panel gives a
    // 299x119 page view.
    PageView pageView =
        new PageView( sect,
        previewPanel.getWidth()-1,
        previewPanel.getHeight()-1 );
    previewEditor.getTextUI().setView(pageView);
  }

  /**
   * One paragraph with the selected style's id and the text "Sample", wrapped in a section with
   * fragment start and end markers for FragmentInsertAction.
   */
  private String buildSampleXml()
  {
    ParagraphEntry paraEntry = (ParagraphEntry) styleList.getSelectedValue();
    if (paraEntry == null || (paraEntry != null && paraEntry.getNode() == null)) {
      Thread.dumpStack();
      return null;
    }
    StringBuffer sb = new StringBuffer("<wx:sect><?StartFragment?>");
    sb.append("<w:p><w:pPr>");
    sb.append("<w:pStyle w:val=\"" + paraEntry.getNode().getStyleId() + "\" />");
    sb.append("</w:pPr>");
    sb.append("<w:r><w:t>Sample</w:t></w:r>");
    sb.append("</w:p>");
    sb.append("<?EndFragment?></wx:sect>");
    return sb.toString();
  }

}
//end IndexAndTablesStyleDialog.java
