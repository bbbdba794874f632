package com.tf.write.editor.ui.dlg.field;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.common.util.format.FormatException;
import com.tf.write.model.util.FormatConstants;

import java.util.Date;
import java.util.Locale;

/**
 * A date formatted with a given format, shown through toString.
 */
public class FormattedDate {
	
	/** Contains the formatted toString value */
	private String formatted;
	
	/** Contains the format used to format the date */
	private String format;
	
	/**
	 * Create a new formatted date.
	 * @param date the Date being formatted
	 * @param format the String representing the format
	 * @param lIds the locales being formatted with
	 * @param lcidFE the language id passed to the formatter
	 */
	public FormattedDate(Date date, String format, Locale[] lIds, int lcidFE) {
		// The format is kept even when formatting fails.
		this.format = format;
		
		try {
			// The date is passed as its toString text, not as a Date. On a FormatException the
			// error is logged, formatted stays null and toString returns null.
			formatted = FormatConstants.formatDate(format, date.toString(), lIds, lcidFE);
		} catch(FormatException fe) {
			Logger.error(DebugCategory.WRITE, fe.getMessage(), fe);
		}
	}
	
	/**
	 * Return the formatted date to display.
	 * @return The String that is the formatted date
	 */
	@Override
	public String toString() {
		return formatted;
	}
	
	/**
	 * Return the format used to format the date.
	 * @return the String containing the format
	 */
	public String getFormat() {
		return format;
	}
	
}
