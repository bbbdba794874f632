package com.tf.common.kong.layout;

/**
 * Where a component goes in a {@link KongLayout}: a region and an order within the region.
 * Regions are "V_BEFORE" (above the centre), "V_AFTER" (below), "H_BEFORE" (left) and
 * "H_AFTER" (right). Within a region, lower orders come first (top-to-bottom, left-to-right).
 */
public class LayoutConstraint {

  final String region;

  final float order;

  /** Constructor
   * @param region the region name
   * @param order the order within the region
   */
  public LayoutConstraint(String region, float order) {
    this.region = region;
    this.order = order;
  }
}
