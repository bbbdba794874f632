/*
 * A range whose ends are Swing Positions; the offsets are read on every call, so the range follows
 * edits whenever its Positions do.
 */
package com.tf.write.editor.action.autoformat;

import javax.swing.text.Position;

public class DocumentRange implements Range {

	private Position start = null;
	private Position end = null;
	public DocumentRange(Position astart, Position aend) {
		start = astart;
		end = aend;
	}

	public int getStart() {
		return start.getOffset();
	}

	public int getEnd() {
		return end.getOffset();
	}
	public int getLength() {
		return end.getOffset() - start.getOffset();
	}

}
