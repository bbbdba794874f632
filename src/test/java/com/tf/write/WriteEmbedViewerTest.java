package com.tf.write;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.com.IEmbedViewer;

import java.awt.Dimension;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The embeddable viewer driven through the host's calls: it shows a three-page document in a
 * scroll pane, pages between its pages and zooms. Needs a display (run under xvfb-run).
 */
class WriteEmbedViewerTest {

  @Test
  void pagesAndZoomsThroughTheHostCalls(@TempDir Path dir) throws Exception {
    Path file = dir.resolve("pages.xml");
    Files.write(file, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><w:wordDocument"
        + " xmlns:w=\"http://schemas.microsoft.com/office/word/2003/wordml\"><w:body>"
        + "<w:p><w:r><w:t>one</w:t></w:r></w:p><w:p><w:r><w:br w:type=\"page\"/><w:t>two</w:t></w:r></w:p>"
        + "<w:p><w:r><w:br w:type=\"page\"/><w:t>three</w:t></w:r></w:p></w:body></w:wordDocument>")
        .getBytes(StandardCharsets.UTF_8));
    List<Object> seen = new ArrayList<>();
    JFrame[] frame = new JFrame[1];
    try {
      SwingUtilities.invokeAndWait(() -> {
        WriteEmbedViewer viewer = new WriteEmbedViewer();
        IEmbedViewer host = viewer;
        frame[0] = new JFrame();
        frame[0].add(new JScrollPane(viewer));
        frame[0].setSize(700, 500);
        frame[0].setVisible(true);
        host.open(file.toString());
        frame[0].validate();
        JViewport port = (JViewport) viewer.getParent();
        Dimension full = host.getLayoutSize();
        seen.add(host.getLastPage());
        host.nextPage();
        host.nextPage();
        host.nextPage();
        seen.add(viewer.getView().getPageNumber(host.getCurrentPage()));
        seen.add(port.getViewPosition().y > 2 * 500);
        host.previousPage();
        host.previousPage();
        host.previousPage();
        seen.add(viewer.getView().getPageNumber(host.getCurrentPage()));
        seen.add(port.getViewPosition().y);
        host.setZoomFactor(0.5);
        frame[0].validate();
        seen.add(Math.abs(host.getLayoutSize().height - full.height / 2) <= 1);
        host.setZoomFactor(0);
        seen.add(host.getLayoutSize().equals(full));
      });
      // pages, last page after paging past it, scrolled down, first page after paging before
      // it, scrolled back to the top, half height at 50 %, full size again at 0 (100 %)
      assertEquals(List.of(3, 3, true, 1, 0, true, true), seen);
    } finally {
      SwingUtilities.invokeAndWait(() -> frame[0].dispose());
    }
  }
}
