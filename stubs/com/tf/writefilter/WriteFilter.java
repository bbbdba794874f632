package com.tf.writefilter;

/**
 * Stand-in for the suite's document filter library: a filter that the embedding host may hand
 * to the viewer. The viewer takes it and uses nothing of it.
 */
public class WriteFilter {
}
