package com.tf.common.abs;

import com.tf.common.util.DialogInfo;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

/**
 * A panel built from a layout template (.ui) on the class path. A template has one control a
 * line: {@code kind id [labelKey|-] [method]}. The kind is label, button, check, radio, toggle,
 * text, area, combo, list, spin, separator, panel, scroll, tabs or page, or the full name of a
 * component class with a public no-argument constructor. The id names the control for lookup
 * ("-" for none); the label key is read from the DialogInfo; the method is the public no-argument
 * method of the dialog that the control runs. A line indented under a panel, scroll, tabs or page
 * line is a child of it: a scroll pane shows its child, a tab pane holds page lines, a page is
 * titled by its label. "title key" names the dialog title; '#' starts a comment line. Each
 * container lays its children out in rows, an input control beside its label; the radio buttons
 * of one container form one group.
 */
public class ResourcePanel extends JPanel {

  /** Client property holding the method a control runs. */
  public static final String ACTION = "ResourcePanel.action";

  /** Client property of the panel holding the title text of the template. */
  public static final String TITLE = "ResourcePanel.title";

  private static final Map<String, String> CLASSES = Map.of(
      "spin", "com.tf.common.control.TFSpinControl");

  private final Map<String, JComponent> controls = new HashMap<>();

  private final Vector<JComponent> order = new Vector<>();

  /**
   * Replaces the content of the panel with the controls of the template.
   *
   * @param path the class path resource of the template
   * @param info the bundle of the labels
   */
  public void loadLayout(String path, DialogInfo info) {
    removeAll();
    controls.clear();
    order.clear();
    setLayout(new GridBagLayout());
    InputStream in = ResourcePanel.class.getClassLoader().getResourceAsStream(path);
    if (in == null) {
      throw new IllegalArgumentException("no template " + path);
    }
    Deque<Container> parents = new ArrayDeque<>();
    Deque<Integer> depths = new ArrayDeque<>();
    Map<Container, ButtonGroup> groups = new HashMap<>();
    parents.push(this);
    depths.push(-1);
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
      for (String line; (line = reader.readLine()) != null;) {
        String text = line.trim();
        if (text.isEmpty() || text.startsWith("#")) {
          continue;
        }
        int depth = line.length() - line.stripLeading().length();
        while (depth <= depths.peek()) {
          parents.pop();
          depths.pop();
        }
        String[] part = text.split("\\s+");
        if (part[0].equals("title")) {
          putClientProperty(TITLE, info.getString(part[1]));
          continue;
        }
        String label = part.length > 2 && !part[2].equals("-") ? info.getString(part[2]) : null;
        JComponent c = create(part[0], label);
        if (!part[1].equals("-")) {
          c.setName(part[1]);
          controls.put(part[1], c);
          order.add(c);
        }
        if (part.length > 3) {
          c.putClientProperty(ACTION, part[3]);
        }
        add(parents.peek(), c, c instanceof AbstractButton || c instanceof JLabel ? null : label);
        if (part[0].equals("radio")) {
          groups.computeIfAbsent(parents.peek(), k -> new ButtonGroup()).add((AbstractButton) c);
        }
        if (c instanceof JPanel || c instanceof JScrollPane || c instanceof JTabbedPane) {
          parents.push(c);
          depths.push(depth);
        }
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    revalidate();
  }

  private static JComponent create(String kind, String label) {
    switch (kind) {
      case "label": return new JLabel(label);
      case "button": return new JButton(label);
      case "check": return new JCheckBox(label);
      case "radio": return new JRadioButton(label);
      case "toggle": return new JToggleButton(label);
      case "text": return new JTextField(12);
      case "area": return new JTextArea(3, 20);
      case "combo": return new JComboBox<Object>();
      case "list": return new JList<Object>();
      case "separator": return new JSeparator();
      case "scroll": return new JScrollPane();
      case "tabs": return new JTabbedPane();
      case "panel": case "page": return new JPanel(new GridBagLayout());
      default:
        try {
          JComponent c = (JComponent) Class.forName(CLASSES.getOrDefault(kind, kind))
              .getDeclaredConstructor().newInstance();
          if (c instanceof AbstractButton) {
            ((AbstractButton) c).setText(label);
          }
          return c;
        } catch (ReflectiveOperationException e) {
          throw new IllegalArgumentException("unknown control kind " + kind, e);
        }
    }
  }

  /**
   * Puts a control into its container: a tab pane takes it as a page titled by the label, a
   * scroll pane shows it, any other container gives it a row of its own, after its label.
   */
  private static void add(Container parent, JComponent c, String label) {
    if (parent instanceof JTabbedPane) {
      ((JTabbedPane) parent).addTab(label, c);
    } else if (parent instanceof JScrollPane) {
      ((JScrollPane) parent).setViewportView(c);
    } else {
      GridBagConstraints g = new GridBagConstraints();
      g.gridy = parent.getComponentCount();
      g.insets = new Insets(2, 4, 2, 4);
      g.anchor = GridBagConstraints.WEST;
      g.fill = GridBagConstraints.HORIZONTAL;
      g.weightx = 1;
      if (label != null) {
        g.gridx = 0;
        g.weightx = 0;
        parent.add(new JLabel(label), g);
        g.gridx = 1;
        g.weightx = 1;
      } else {
        g.gridx = 0;
        g.gridwidth = 2;
      }
      if (c instanceof JScrollPane || c instanceof JTabbedPane || c instanceof JPanel) {
        g.fill = GridBagConstraints.BOTH;
        g.weighty = c instanceof JPanel ? 0 : 1;
      }
      parent.add(c, g);
    }
  }

  /**
   * Returns the control of the template with the given id.
   *
   * @param id the control id, e.g. IDC_LST_FORMAT
   * @return the control, or null when the template has none by that id, or before this panel's
   *     fields are set (JPanel's constructor calls an overridden updateUI)
   */
  public JComponent getControl(String id) {
    return controls == null ? null : controls.get(id);
  }

  /**
   * Returns the controls of the template, in template order.
   */
  public Vector<JComponent> getControls() {
    return order;
  }

  /**
   * Returns the id of a control, e.g. of an event source; "" for anything without one.
   *
   * @param source the control
   * @return its id
   */
  public static String getControlName(Object source) {
    String name = source instanceof Component ? ((Component) source).getName() : null;
    return name == null ? "" : name;
  }
}
