/*
 * The span of document offsets that formatRange matches rules over; DocumentRange reports its
 * length as end minus start.
 */
package com.tf.write.editor.action.autoformat;

public interface Range {
	public int getStart();
	public int getEnd();
	public int getLength();
}
