package com.tf.common.kong;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.Logger;
import com.tf.common.kong.layout.FloatableComponentFactory;
import com.tf.common.kong.layout.LayoutConstraint;
import com.tf.common.kong.layout.LayoutProperty;
import com.tf.common.manager.AppInfo;
import com.tf.common.manager.AppManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * The base component of an editor. It lives in a {@link KongWindow}, or, in full mode, in a
 * borderless window covering the screen. It keeps the window title, and keeps the floatable
 * components (toolbars) above its centre, remembering their visibility in the saved layout.
 */
public class Kong extends JPanel {

  /** The saved layout, shared by every Kong of the program. */
  private static LayoutProperty layoutProperty;

  /** The frame holding this Kong; set by the frame. */
  KongWindow kongWindow;

  /** True once the floatable components are in place. */
  boolean floatablesReady;

  private JFrame fullWindow;

  private String documentTitle = "";

  private boolean modified;

  private boolean readOnly;

  /** The application type under which the layout was last read, -1 before. */
  private int appType = -1;

  /** Returns the frame holding this Kong, or null outside one. */
  public KongWindow getKongWindow() {
    return kongWindow;
  }

  /** Returns the full screen window while in full mode, null otherwise. */
  public Window getFullWindow() {
    return fullWindow;
  }

  /** Returns the menu bar of the frame, or null. */
  public JMenuBar getJMenuBar() {
    return (kongWindow != null) ? kongWindow.getJMenuBar() : null;
  }

  /**
   * Returns a start parameter of the program. The desktop program takes its parameters as
   * system properties.
   */
  public Object getAppParameter(String name) {
    return System.getProperty(name);
  }

  /**
   * Returns the saved layout, read on first use from layout.properties in the settings
   * directory.
   */
  public LayoutProperty getLayoutProperty() {
    synchronized (Kong.class) {
      if (layoutProperty == null) {
        try {
          layoutProperty = new LayoutProperty(new File(AppManager.getInstance().getConfigDirectory(), "layout.properties"));
        } catch (IOException e) {
          throw new UncheckedIOException(e);
        }
      }
      return layoutProperty;
    }
  }

  private static String layoutKey(int appType, boolean fullWindow, String name) {
    return appType + (fullWindow ? ".full." : ".normal.") + name;
  }

  /**
   * Returns whether the layout shows the named floatable component. Entries are kept per
   * application type and per mode (normal or full window). Later visibility changes of this
   * Kong are saved under the same application type.
   */
  public boolean isVisible(LayoutProperty layout, int appType, boolean fullWindow, String name) {
    this.appType = appType;
    return Boolean.parseBoolean(layout.getProperty(layoutKey(appType, fullWindow, name)));
  }

  /**
   * Shows or hides the named floatable component, and saves the change in the layout once the
   * layout has been read.
   */
  public void setFloatableComponentVisible(String name, boolean visible) {
    for (Component c : getContainer().getComponents()) {
      if (name.equals(c.getName()))
        c.setVisible(visible);
    }
    if (appType >= 0) {
      try {
        getLayoutProperty().setProperty(layoutKey(appType, fullWindow != null, name), String.valueOf(visible));
      } catch (IOException e) {
        Logger.warn(DebugCategory.WRITE, "[Kong] layout not saved: " + e.getMessage(), e);
      }
    }
  }

  /**
   * Returns the floatable components that the editor's mode shows, by name, each with the
   * BooleanSupplier that says whether it belongs on screen; none here.
   */
  protected Map getVisibilityDefinerMap() {
    return Collections.emptyMap();
  }

  /** Shows each floatable component of {@link #getVisibilityDefinerMap} while its definer says so. */
  public void updateModeVisibility() {
    for (Object o : getVisibilityDefinerMap().entrySet()) {
      Map.Entry e = (Map.Entry) o;
      if (e.getValue() instanceof BooleanSupplier) {
        boolean visible = ((BooleanSupplier) e.getValue()).getAsBoolean();
        for (Component c : getContainer().getComponents()) {
          if (e.getKey().equals(c.getName()) && c.isVisible() != visible)
            c.setVisible(visible);
        }
      }
    }
  }

  /**
   * Puts the floatable components of the factory above the centre of the container, in the
   * factory's order. The KongWindow calls it once, when it is first packed.
   */
  protected void initFloatableComponentContainer() {
    floatablesReady = true;
    FloatableComponentFactory factory = getFloatableComponentFactory();
    if (factory == null)
      return;
    JComponent[] components = factory.createComponents();
    for (int i = 0; i < components.length; i++)
      getContainer().add(components[i], new LayoutConstraint("V_BEFORE", i));
  }

  /** Returns the factory of the floatable components; this Kong has none. */
  protected FloatableComponentFactory getFloatableComponentFactory() {
    return null;
  }

  /** Returns the container that holds the floatable components. */
  protected Container getContainer() {
    return this;
  }

  /** Returns the component that gets the focus when the window opens. */
  public JComponent getDefaultFocusOwner() {
    return this;
  }

  /** Sets the title of the document, shown in the window title. */
  public void setDocumentTitle(String title) {
    documentTitle = title;
    showTitle();
  }

  /** Marks the window title with "*" while the document is modified. */
  public void setModified(boolean modified) {
    this.modified = modified;
    showTitle();
  }

  /** Marks the window title while the document is read-only. */
  public void setReadOnly(boolean readOnly) {
    this.readOnly = readOnly;
    showTitle();
  }

  private void showTitle() {
    if (kongWindow != null)
      kongWindow.setTitle((modified ? "*" : "") + documentTitle
          + (readOnly ? " " + AppInfo.getString("@@READONLY@@") : ""));
  }

  /**
   * Enters or leaves full mode. Entering moves this Kong and the frame's menu bar into a
   * borderless window covering the screen of the frame, where Esc leaves full mode; leaving moves
   * them back into the frame. Then onFullModeChanged is called.
   */
  public void setFullMode(boolean full) {
    if (full == (fullWindow != null))
      return;
    if (full) {
      fullWindow = new JFrame(getGraphicsConfiguration());
      fullWindow.setUndecorated(true);
      fullWindow.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
      kongWindow.setContentPane(new JPanel());
      fullWindow.setContentPane(this);
      fullWindow.setJMenuBar(kongWindow.getJMenuBar());
      fullWindow.getRootPane().registerKeyboardAction(e -> setFullMode(false),
          KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
      fullWindow.setBounds(fullWindow.getGraphicsConfiguration().getBounds());
      fullWindow.setVisible(true);
    } else {
      kongWindow.setContentPane(this);
      kongWindow.setJMenuBar(fullWindow.getJMenuBar());
      kongWindow.validate();
      fullWindow.dispose();
      fullWindow = null;
    }
    getDefaultFocusOwner().requestFocusInWindow();
    onFullModeChanged(full);
  }

  /** Called after full mode was entered or left. */
  public void onFullModeChanged(boolean fullMode) {
  }

  /** Called when the window holding this Kong has closed. */
  public void dispose() {
  }
}
