package com.tf.write.model;

/**
 * When revisions are shown in balloons in the margin rather than inline.
 */
public enum BalloonMode {
  Always, Never, OnlyForCommentsAndFormatting
}
