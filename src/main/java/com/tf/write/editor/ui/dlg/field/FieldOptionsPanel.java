package com.tf.write.editor.ui.dlg.field;

import com.tf.common.abs.ResourcePanel;
import com.tf.common.control.TFSpinControl;
import com.tf.common.i18n.LocaleUtil;
import com.tf.common.util.DialogInfo;
import com.tf.write.model.AttributeKey;
import com.tf.write.model.AttributeMap2;
import com.tf.write.model.AttributeValue;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.EditContext;
import com.tf.write.model.ResolveMode;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.viewer.ui.dlg.BaseDialog;

import java.util.Locale;
import java.util.Vector;

/**
 *  Superclass for all panels used to display user options for fields.
 *
 */
public abstract class FieldOptionsPanel extends ResourcePanel {
    
    /**
     * The namespace for the panels used to display user options.
     */
    public static final String formulaTemplate = 
        "com/tf/write/editor/ui/dlg/field/template/PanFormula.ui";
    public static final String authorTemplate = 
        "com/tf/write/editor/ui/dlg/field/template/PanAuthor.ui";
    public static final String commentsTemplate = 
        "com/tf/write/editor/ui/dlg/field/template/PanComments.ui";
    public static final String docPropertyTemplate = 
        "com/tf/write/editor/ui/dlg/field/template/PanDocProperty.ui";
    public static final String fileNameTemplate = 
        "com/tf/write/editor/ui/dlg/field/template/PanFileName.ui";
    public static final String fileSizeTemplate = 
        "com/tf/write/editor/ui/dlg/field/template/PanFileSize.ui";
    public static final String infoTemplate = 
        "com/tf/write/editor/ui/dlg/field/template/PanInfo.ui";
    public static final String keywordsTemplate = 
        "com/tf/write/editor/ui/dlg/field/template/PanKeywords.ui";
    public static final String lastSavedByTemplate = 
        "com/tf/write/editor/ui/dlg/field/template/PanLastSavedBy.ui";
    public static final String numCharsTemplate = 
        "com/tf/write/editor/ui/dlg/field/template/PanNumChars.ui";
    public static final String numWordsTemplate = 
        "com/tf/write/editor/ui/dlg/field/template/PanNumWords.ui";
    public static final String numPagesTemplate = 
        "com/tf/write/editor/ui/dlg/field/template/PanNumPages.ui";
    public static final String subjectTemplate = 
        "com/tf/write/editor/ui/dlg/field/template/PanSubject.ui";
    public static final String documentTemplate = 
        "com/tf/write/editor/ui/dlg/field/template/PanTemplate.ui";
    public static final String titleTemplate = 
        "com/tf/write/editor/ui/dlg/field/template/PanTitle.ui";
    public static final String pageTemplate = 
        "com/tf/write/editor/ui/dlg/field/template/PanPage.ui";
    public static final String revNumTemplate = 
        "com/tf/write/editor/ui/dlg/field/template/PanRevNum.ui";
    public static final String sectionTemplate = 
        "com/tf/write/editor/ui/dlg/field/template/PanSection.ui";
    public static final String sectionPagesTemplate = 
        "com/tf/write/editor/ui/dlg/field/template/PanSectionPages.ui";
    public static final String tocTemplate = 
        "com/tf/write/editor/ui/dlg/field/template/PanTOC.ui";
    public static final String symbolTemplate = 
        "com/tf/write/editor/ui/dlg/field/template/PanSymbol.ui";
    public static final String createDateTemplate = 
        "com/tf/write/editor/ui/dlg/field/template/PanCreateDate.ui";
    public static final String dateTemplate = 
        "com/tf/write/editor/ui/dlg/field/template/PanDate.ui";
    public static final String editTimeTemplate = 
        "com/tf/write/editor/ui/dlg/field/template/PanEditTime.ui";
    public static final String printDateTemplate = 
        "com/tf/write/editor/ui/dlg/field/template/PanPrintDate.ui";
    public static final String saveDateTemplate = 
        "com/tf/write/editor/ui/dlg/field/template/PanSaveDate.ui";
    public static final String timeTemplate = 
        "com/tf/write/editor/ui/dlg/field/template/PanTime.ui";
    public static final String noteRefTemplate = 
        "com/tf/write/editor/ui/dlg/field/template/PanNoteRef.ui";
    public static final String pageRefTemplate = 
        "com/tf/write/editor/ui/dlg/field/template/PanPageRef.ui";
    public static final String refTemplate = 
        "com/tf/write/editor/ui/dlg/field/template/PanRef.ui";
    public static final String randTemplate = 
        "com/tf/write/editor/ui/dlg/field/template/PanRand.ui";
    public static final String hyperlinkTemplate = 
        "com/tf/write/editor/ui/dlg/field/template/PanHyperlink.ui";

        
    /**
     * A reference to the dialog hosting this panel.
     */
    protected BaseDialog dialog;
  
    /**
     *
     * @param dlg the dialog hosting this panel.
     */
    public FieldOptionsPanel(BaseDialog dlg) {
        // The hosting dialog supplies the edit context through getCurrentModel and the locale and
        // script helpers.
        this.dialog = dlg;
    }

    /**
     * Returns a string with every double quote and backslash escaped
     * with a backslash.
     * @param unformatted the string to be escaped
     * @return the escaped string
     */
    public String escapeQuotes(String unformatted) {
        
        // The capacity is only an estimate. If every character needs escaping the length doubles,
        // and the buffer grows as needed. For example, a"b\ becomes a\"b\\.
        StringBuffer formatted = new StringBuffer((int)(unformatted.length() * 1.5));
        for (int i = 0; i < unformatted.length(); i++) {
            // Backslashes are escaped as well as quotes, so a literal backslash cannot be read as
            // escaping the next character.
            if (unformatted.charAt(i) == '\\' || unformatted.charAt(i) == '\"') {
                formatted.append("\\");
            }
            formatted.append(unformatted.charAt(i));
        }
        return formatted.toString();
    }
    
        
    /**
     * Replaces the panel with the panel resource with the given resource id.
     * 
     * @param panelResource
     * @param dialogInfo
     */  
    @Override
    public void loadLayout(String panelResource, DialogInfo dialogInfo) {
        // The superclass loads first, so getControls returns the controls of the newly loaded
        // template.
        super.loadLayout(panelResource, dialogInfo);
        
        Vector components = getControls();
        
        if (components != null && components.size() > 0) {
            for (int i = 0; i < components.size(); i++) {
                Object component = components.elementAt(i);
                // Only spin controls get a SpinControlKeyListener on their text field; all other
                // controls are left unchanged.
                if (component instanceof TFSpinControl) {
                    ((TFSpinControl)component).textField.addKeyListener(
                            new SpinControlKeyListener(this)
                            );
                }
              
            }
        }
    }
    
    /**
     * Returns the switch text this panel adds to the field instruction. Each switch starts with a
     * space, and an empty string means no switches.
     */
    public abstract String buildSwitches();
    
    /**
     *
     * @return the locales of the element at the current offset.
     */
    Locale[] getDocumentLocales() {
        EditContext context = dialog.getEditContext();
        XMLDocument doc = context.getDocument();
        int offset = context.getCaretPosition();
        Element run = doc.getCharacterElement(offset);
        /* Unless the offset starts the element, look at the position
         * before it.
         */
        if (offset > 0 && offset != run.getStartOffset()) {
            offset--;
        }
        return getLocales(doc.getCharacterElement(offset).getAttributes(),
                             AttributeKey.Option, AttributeValue.True);
    }
    
    /**
     *
     * @param docLocale the document's primary locale.
     * @return an array of three locales in the order US, Korean, Chinese,
     * where <code>docLocale</code> takes the place of the Korean or Chinese
     * locale it matches; any other locale comes first, followed by Korean
     * and Chinese.
     */
    Locale[] orderLocales(Locale docLocale) {
        // Slot 1 always holds a Korean locale and slot 2 a Chinese one. For example, Locale.JAPAN
        // gives [JAPAN, KOREA, CHINESE], and Locale.KOREA gives [US, KOREA, CHINESE].
        Locale[] allLocales = new Locale[3];
        if (LocaleUtil.isKorean(docLocale)) {
            allLocales[0] = Locale.US;
            allLocales[1] = docLocale;
            allLocales[2] = LocaleUtil.CHINESE;
        }
        else if (LocaleUtil.isChinese(docLocale)) {
            allLocales[0] = Locale.US;
            allLocales[1] = Locale.KOREA;
            allLocales[2] = docLocale;
        }
        else {
            allLocales[0] = docLocale;
            allLocales[1] = Locale.KOREA;
            allLocales[2] = LocaleUtil.CHINESE;
        }            
        return allLocales;
    }

    /**
     *
     * @return the locale for the field.
     */
    Locale getFieldLocale() {
        EditContext context = getCurrentModel();
        XMLDocument doc = context.getDocument();
        int offset = context.getCaretPosition();
        Element cboe = doc.getElement(offset, XML.Tag.PARAGRAPH);
        /* Unless the offset starts the element, look at the position
         * before it.
         */
        if (offset > 0 && offset != cboe.getStartOffset()) {
            offset--;
        }
        Element run = doc.getElement(offset, XML.Tag.RUN);
        // The run's script index chooses one entry from the run's locale array.
        return getLocales(run.getAttributes(),
                             AttributeKey.Option, AttributeValue.True)[
            getScriptIndex(run.getAttributes())];
    }
        
    /**
     * @return the script type at the current offset: 1 for far east,
     * 2 for complex script, otherwise 0.
     */
    int getScriptType() {
        EditContext context = dialog.getEditContext();
        XMLDocument doc = context.getDocument();
        int offset = context.getCaretPosition();
        Element cboe = doc.getElement(offset, XML.Tag.PARAGRAPH);
        /* Unless the offset starts the element, look at the position
         * before it.
         */
        if (offset > 0 && offset != cboe.getStartOffset()) {
            offset--;
        }
        Element localeElement = doc.getCharacterElement(offset);
        String scriptName = (String) localeElement.getAttributes().getAttribute(
            SCRIPT_TYPE, AttributeKey.Option, AttributeValue.True);

        // A run without a script attribute counts as default and yields 0.
        if (scriptName == null)
            scriptName = "default";
            
        // Script names are compared ignoring case, and any unknown name also yields 0.
        if (scriptName.equalsIgnoreCase("fareast"))
            return 1;
        else if (scriptName.equalsIgnoreCase("cs"))
            return 2;
        return 0;
    }

    /** The attribute of a run naming its script: "fareast", "cs" or none (w:rFonts w:hint). */
    private static final String SCRIPT_TYPE = "w:rFonts@w:hint";

    /** The languages of a run's scripts (w:lang): default, far east and complex script. */
    private static final String[] LANGUAGES = {"w:lang", "w:lang@w:fareast", "w:lang@w:bidi"};

    /**
     * Returns the locales of the attributes' languages, in the order of LANGUAGES; a missing
     * language is the default locale.
     */
    private static Locale[] getLocales(AttributeMap2 a, ResolveMode mode, AttributeValue flag) {
        Locale[] locales = new Locale[LANGUAGES.length];
        for (int i = 0; i < locales.length; i++) {
            Object v = a.getAttribute(LANGUAGES[i], mode, flag);
            locales[i] = v == null ? Locale.getDefault() : Locale.forLanguageTag(v.toString());
        }
        return locales;
    }

    /** Returns the index into LANGUAGES of the run's script. */
    private static int getScriptIndex(AttributeMap2 a) {
        Object script = a.getAttribute(SCRIPT_TYPE, AttributeKey.Option, AttributeValue.True);
        return "fareast".equals(script) ? 1 : "cs".equals(script) ? 2 : 0;
    }

    /**
     * This is the same edit context the hosting dialog uses, so all helpers read the same document
     * and offset.
     */
    EditContext getCurrentModel() {
        return dialog.getEditContext();
    }
}
