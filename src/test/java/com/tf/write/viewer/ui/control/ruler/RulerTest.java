package com.tf.write.viewer.ui.control.ruler;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.tf.write.event.RulerEvent;
import com.tf.write.event.RulerListener;

import java.awt.event.MouseEvent;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/**
 * Dragging the left-indent marker reports the new indent in twips.
 */
class RulerTest {

  @Test
  void draggingLeftIndentSendsNewIndent() {
    JPanel panel = new JPanel(null);
    Ruler ruler = new Ruler(0, 0, new JPanel(), panel);
    panel.add(ruler);
    ruler.setBounds(0, 0, 800, 24);
    ruler.setLength(12240);
    // WritePanel counts the origin from a vertical ruler's width (24 pixels) left of the ruler.
    ruler.setOrigin(-480);
    RulerRangeModel columns = new RulerRangeModel();
    columns.add(new RulerRange(1440, 9360));
    ruler.setRangeModel(columns, 1);
    ruler.setLeftIndentState(Ruler.ENABLED);

    List<RulerEvent> leftChanges = new ArrayList<>();
    ruler.addRulerListener((RulerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {RulerListener.class}, (proxy, method, args) -> {
          if (method.getName().equals("onLeftMarginChanged")) {
            leftChanges.add((RulerEvent) args[0]);
          }
          return null;
        }));

    // At 100% a pixel is 20 twips: the marker sits at the 1440-twip margin, x 72; drag it 36
    // pixels right.
    mouse(ruler, MouseEvent.MOUSE_PRESSED, 72);
    mouse(ruler, MouseEvent.MOUSE_DRAGGED, 90);
    mouse(ruler, MouseEvent.MOUSE_DRAGGED, 108);
    mouse(ruler, MouseEvent.MOUSE_RELEASED, 108);

    assertEquals(1, leftChanges.size());
    assertEquals(720, leftChanges.get(0).getSource());
  }

  private static void mouse(Ruler ruler, int id, int x) {
    int button = id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1;
    ruler.dispatchEvent(new MouseEvent(ruler, id, System.currentTimeMillis(),
        MouseEvent.BUTTON1_DOWN_MASK, x, 20, 1, false, button));
  }
}
