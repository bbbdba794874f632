package com.tf.com;

import com.tf.writefilter.WriteFilter;

import java.awt.Dimension;

/**
 * Stand-in for the embedding host's interface (a component-object host that shows a document
 * preview inside another program): the calls the host makes on an embedded page viewer.
 */
public interface IEmbedViewer {

  void init();

  void open(String fullPathName);

  void close();

  void exit();

  void setFilter(WriteFilter filter);

  void setPageIndex(int pageIndex);

  void setMarginsVisible(boolean visible);

  void setZoom(float zoom);

  void setZoomFactor(double zoomFactor);

  Dimension getLayoutSize();

  int getCurrentPage();

  int getLastPage();

  String getLanguage();

  void setScrollSize(int scrollSize);

  void scrollLeft();

  void scrollRight();

  void lineUp();

  void lineDown();

  void scrollPageLeft();

  void scrollPageRight();

  void pageUp();

  void pageDown();

  void previousPage();

  void nextPage();
}
