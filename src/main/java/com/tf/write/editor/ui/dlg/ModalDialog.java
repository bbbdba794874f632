package com.tf.write.editor.ui.dlg;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import com.tf.common.util.DialogInfo;
import com.tf.write.ActionContext;
import com.tf.write.viewer.ui.dlg.BaseDialog;

/**
 * ModalDialog - 모달 대화상자의 클래스
 *
 */
public class ModalDialog extends BaseDialog {

    public static final int RESULT_NONE = 0;
    public static final int RESULT_OK = 1;
    public static final int RESULT_CANCEL = 2;

    /**
     * Stays RESULT_NONE if the dialog closes without going through closeWithResult().
     */
    private int result = RESULT_NONE;

    /**
     * ModalDialog 생성자
     *
     * @param ctx ActionContext
     * @param autoHide boolean
     * @param uiPath String
     */
    public ModalDialog(ActionContext ctx, boolean autoHide, String uiPath, DialogInfo dialogInfo) {
		super(ctx, autoHide, uiPath, dialogInfo);
	}

	public ModalDialog(Dialog owner, boolean autoHide, String uiPath, DialogInfo dialogInfo) {
		super(owner, autoHide, uiPath, dialogInfo);
	}
    /**
     * 전달된 결과값을 param code로 대화상자를 닫는다.
     * 
     * @param code int
     */
    public void closeWithResult(int code) {
        result = code;
        super.closeDialog();
    }

    /**
     * 특정한 동작을 수행하였을때 호출
     * 
     * @param e ActionEvent
     */
    @Override
    public void actionPerformed(ActionEvent e) {
		String id = getControlName(e.getSource());
		// cancel & close
		if (id.equals("IDC_CANCEL") || id.equals("IDC_CLOSE")) {
			closeWithResult(RESULT_CANCEL);
		} else if (id.equals("IDC_OK")) {
            confirm();
        }
	}

    /**
     * 대화상자를 띄운다.
     * 
     * @return int
     */
    public int showModal() {
        // Setting the dialog modal makes setVisible block until the dialog closes, so result holds
        // the closing code.
        setModal(true);
        setVisible(true);

        return result;
    }

    /**
     * 입력내용에 대한 유효성 검사의 틀만 가진다.
     * 
     * @return boolean
     */
    protected boolean validateInput() {
        // Subclasses override this method. Returning false keeps the dialog open on OK or Enter.
        return true;
    }

    /**
     * 입력내용이 유효하면 OK 결과로 대화상자를 닫는다.
     */
    public void confirm() {
        if (validateInput()) {
            closeWithResult(RESULT_OK);
        }
    }

    /**
     * 문자가 입력되었을때 호출
     * 
     * @param e KeyEvent
     */
    @Override
    public void keyTyped(KeyEvent e) {
        // Enter acts like OK instead of reaching the focused control.
        if (e.getKeyChar() == '\n') {
            confirm();
        } else {
            super.keyTyped(e);
        }
    }
}
