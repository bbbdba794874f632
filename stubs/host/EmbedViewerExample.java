package host;

import com.tf.com.IEmbedViewer;
import com.tf.write.WriteEmbedViewer;

import java.awt.BorderLayout;
import java.awt.EventQueue;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

/**
 * Plays the embedding host of {@link WriteEmbedViewer} (a program that shows a document preview
 * inside its own window): it puts the viewer in a scroll pane in a frame, opens the file named on
 * the command line, and pages and zooms through the {@link IEmbedViewer} calls from a toolbar.
 */
public final class EmbedViewerExample {

  private EmbedViewerExample() {
  }

  public static void main(String[] args) {
    EventQueue.invokeLater(() -> {
      WriteEmbedViewer viewer = new WriteEmbedViewer();
      IEmbedViewer host = viewer;
      JFrame frame = new JFrame("Embedded viewer: " + args[0]);
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      frame.add(new JScrollPane(viewer), BorderLayout.CENTER);
      host.init();
      host.open(args[0]);
      JLabel pages = new JLabel(host.getLastPage() + " page(s)");
      float[] zoom = { 1f };
      JToolBar bar = new JToolBar();
      bar.add(button("Previous page", host::previousPage));
      bar.add(button("Next page", host::nextPage));
      bar.add(button("Zoom out", () -> host.setZoomFactor(zoom[0] /= 1.25f)));
      bar.add(button("Zoom in", () -> host.setZoomFactor(zoom[0] *= 1.25f)));
      bar.addSeparator();
      bar.add(pages);
      frame.add(bar, BorderLayout.NORTH);
      frame.setSize(800, 700);
      frame.setVisible(true);
    });
  }

  private static JButton button(String text, Runnable call) {
    JButton b = new JButton(text);
    b.addActionListener(e -> call.run());
    return b;
  }
}
