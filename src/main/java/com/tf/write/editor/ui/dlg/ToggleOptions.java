package com.tf.write.editor.ui.dlg;

/**
 * Plain holder for three flags and a style byte; no values are checked.
 */
public class ToggleOptions {


    /**
     * Named values for the style field.
     */
    public static final byte STYLE_0 = 0;

    public static final byte STYLE_1 = 1;

    public static final byte STYLE_2 = 2;

    private boolean firstFlag = false;

    private boolean secondFlag = false;

    private boolean thirdFlag = false;

    /**
     * Defaults to STYLE_2. setStyle accepts any byte, not only the three constants.
     */
    private byte style = 2;


    /**
     * @return Returns the thirdFlag.
     */
    public boolean isThirdFlag() {
        return thirdFlag;
    }

    /**
     * @return byte satus data.
     */
    public byte getStyle() {
        return style;
    }

    /**
     * @return Returns the firstFlag.
     */
    public boolean isFirstFlag() {
        return firstFlag;
    }

    /**
     * @return Returns the secondFlag.
     */
    public boolean isSecondFlag() {
        return secondFlag;
    }

    /**
     * @param thirdFlag The thirdFlag to set.
     */
    public void setThirdFlag(boolean thirdFlag) {
        this.thirdFlag = thirdFlag;
    }

    /**
     * @param style The style to set.
     */
    public void setStyle(byte style) {
        this.style = style;
    }

    /**
     * @param firstFlag The firstFlag to set.
     */
    public void setFirstFlag(boolean firstFlag) {
        this.firstFlag = firstFlag;
    }

    /**
     * @param secondFlag The secondFlag to set.
     */
    public void setSecondFlag(boolean secondFlag) {
        this.secondFlag = secondFlag;
    }
}
