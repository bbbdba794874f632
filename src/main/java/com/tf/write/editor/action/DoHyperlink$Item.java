package com.tf.write.editor.action;

/**
 * A place offered by the hyperlink dialog: the top of the document, a heading or a bookmark, with
 * its offsets (-1 for the top).
 */
class DoHyperlink$Item
{
	final String name;
	final int start;
	final int end;
	final boolean isBookmark;

	DoHyperlink$Item(String name, int start, int end, boolean isBookmark)
	{
		this.name = name;
		this.start = start;
		this.end = end;
		this.isBookmark = isBookmark;
	}

	/** The tree of places shows the name. */
	public String toString()
	{
		return name;
	}
}
