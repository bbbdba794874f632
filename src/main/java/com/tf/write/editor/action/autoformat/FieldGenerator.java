/*
 * Builds fields in an XMLDocument. Text is first inserted, or marked as being in a field, and then
 * insertFieldCodes puts the begin marker, the field code text, the separator and the end marker
 * around it. Each of these uses a character style derived by createFieldStyle, and each marker
 * gets its own copy of that style carrying a FieldMarker of its type.
 */
package com.tf.write.editor.action.autoformat;

import com.tf.write.model.AttributeMap;
import com.tf.write.model.AttributeMap2;
import com.tf.write.model.Attributes;
import com.tf.write.model.DocumentException;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.FieldMarker;
import com.tf.write.model.Style;
import com.tf.write.model.XMLDocument;

import java.util.Collection;
import java.util.Iterator;

public class FieldGenerator {

	/**
	 * Pairs a run of text with the attributes it is inserted with; insertField takes a collection
	 * of these.
	 */
	public static class StyledText {
		private String text;
		private AttributeMap2 style;

		public StyledText(String atext, AttributeMap2 astyle) {
			text = atext;
			style = astyle;
		}

		public String getText() {
			return text;
		}

		public AttributeMap2 getStyle() {
			return style;
		}
	}

	/**
	 * Runs are inserted from p, so end is p plus their total length. The field style copies the
	 * first run's attributes, or starts empty when there are no runs.
	 */
	public static void insertField(XMLDocument document, int p, Collection paragraphs, String evaluate) throws DocumentException {
		int start = p;
		int end = p;

		end = insertStyledTexts(document, start, paragraphs);
		Attributes styles = createFieldStyle(document, getFirstStyle(paragraphs));
		insertFieldCodes(document, start, end, evaluate, styles);
	}

	public static void wrapRangeWithField(XMLDocument document, Range range, String evaluate) throws DocumentException {
		int start = range.getStart();
		int end = range.getEnd();

		AttributeMap am = new AttributeMap();
		ElementUtil.setInField(am, true);
		// The existing text is tagged as in-field before the codes go in, so the style read at the
		// range start afterwards carries that tag too.
		document.setCharacterAttributes(start, end - start, am, false);

		insertFieldCodes(document, start, end, evaluate, createFieldStyle(document, getStyleAt(document, range.getStart())));
	}
	// the end code goes in first so that the start offset stays valid for the rest
	private static void insertFieldCodes(XMLDocument document, int start, int end, String evaluate, AttributeMap2 styles) throws DocumentException {
		// Trace with start 10 and end 15: the end marker goes at 15, the separator at 10, the code
		// text at 10 ahead of the separator, and the begin marker at 10 ahead of that. This gives
		// begin, code, separator, the five original characters, end.
		insertChars(document, end, XMLDocument.FIELD_END_CHARS, 2, styles);
		insertChars(document, start, XMLDocument.FIELD_SEPARATOR_CHARS, 1, styles);
		insertString(document, start, evaluate, styles);
		insertChars(document, start, XMLDocument.FIELD_BEGIN_CHARS, 0, styles);
	}

	private static AttributeMap2 getFirstStyle(Collection paragraphs) {
		for (Iterator i = paragraphs.iterator(); i.hasNext();) {
			if (i.hasNext()) {
				return ((StyledText) i.next()).getStyle();
			}
		}
		return new AttributeMap();
	}

	private static AttributeMap2 getStyleAt(XMLDocument document, int p) {
		return document.getCharacterElement(p).getAttributes();
	}
	private static Style getDefaultParagraphFont(XMLDocument document) {
		return document.getStyleSheet().getStyle("Default Paragraph Font");
	}
	/**
	 * The copy keeps the base attributes but is flagged as field code, inside a field and not a
	 * result. It gets the Default Paragraph Font character style and drops FIELD_REMOVED_KEY.
	 */
	private static Attributes createFieldStyle(XMLDocument document, AttributeMap2 baseStyle) {
		AttributeMap styles = null;
		if (baseStyle != null)
			styles = new AttributeMap(baseStyle);
		else
			styles = new AttributeMap();

		ElementUtil.setFieldCode(styles, true);
		ElementUtil.setInField(styles,true);
		ElementUtil.setFieldResult(styles,false);


		styles.addAttribute(ElementUtil.CHARACTER_STYLE, getDefaultParagraphFont(document));

		styles.removeAttribute(ElementUtil.FIELD_REMOVED_KEY);

		return styles;
	}
	/**
	 * The marker types passed are 0 with the begin chars, 1 with the separator and 2 with the end
	 * chars; the returned offset is just past the inserted chars.
	 */
	private static int insertChars(XMLDocument document, int p, char[] chars, int marker, AttributeMap2 styles) throws DocumentException {
		Attributes modifiedStyles = createStyleWithMode(styles, marker);
		document.insertString(p, new String(chars), modifiedStyles);
		return p + chars.length;
	}
	private static Attributes createStyleWithMode(AttributeMap2 styles, int marker) {
		AttributeMap modifiedStyles = new AttributeMap(styles);
		FieldMarker fieldMarker = new FieldMarker();
		fieldMarker.setType(marker);
		ElementUtil.setFieldMarker(modifiedStyles, fieldMarker);
		return modifiedStyles;
	}
	private static int insertString(XMLDocument document, int p, String text, AttributeMap2 styles) throws DocumentException {
		document.insertString(p, text, styles);
		return p + text.length();
	}
	private static int insertStyledTexts(XMLDocument document, int p, Collection runs) throws DocumentException {
		for (Iterator i = runs.iterator(); i.hasNext();) {
			StyledText run = (StyledText) i.next();
			AttributeMap am = new AttributeMap(run.getStyle());
			ElementUtil.setInField(am, true);
			document.insertString(p, run.getText(), am);
			p += run.getText().length();
		}
		return p;
	}

	public static void wrapRangeWithHyperlink(XMLDocument document, Range range, String evaluate) throws DocumentException {
		int start = range.getStart();
		int end = range.getEnd();

		AttributeMap am = new AttributeMap();
		ElementUtil.setInField(am, true);
		Style style = document.getStyleSheet().getStyle("Hyperlink");
		if (style != null) {
			am.addAttribute(ElementUtil.CHARACTER_STYLE, style);
		}
		document.setCharacterAttributes(start, end - start, am, false);

		Attributes styles = createFieldStyle(document, getStyleAt(document, range.getStart()));
		// The code quotes the target, so abc becomes HYPERLINK "abc"; the Hyperlink character
		// style is added only when the style sheet defines it.
		insertFieldCodes(document, start, end, "HYPERLINK \"" + evaluate + "\"", styles);
	}
}
