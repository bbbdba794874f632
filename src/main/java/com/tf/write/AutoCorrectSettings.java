package com.tf.write;

import com.tf.common.manager.AppManager;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.SwingUtilities;

/**
 * The editor's settings. The static ones are shared by every editor; the instance ones (the
 * toolbars, rulers and status bar of normal and full screen mode) belong to one editor. Every
 * non-final boolean, int and String field, and the recent file list, is loaded from and saved
 * to settings.properties in the config directory under the field's name.
 */
public class AutoCorrectSettings {

  /** Whether the field dialogs list hidden bookmarks. */
  public static final boolean BOOKMARK_LIST_MODE = false;

  /** The largest length a column spin takes, in twips (22 inches). */
  public static final double SCALE = 31680;

  private static final String FILE_NAME = "settings.properties";

  private static final String RECENT_FILE = "recentFile.";

  /** The built-in characters a line may not end with. */
  private static final String LINE_END_CHARS =
      "([\\{\u2018\u201c\u3008\u300a\u300c\u300e\u3010\u3014\uff04\uff08\uff3b\uff5b\uffe6";

  /** The built-in characters a line may not start with. */
  private static final String LINE_START_CHARS = "!%),.:;?]}\u00b0\u2019\u201d\u2032\u2033\u2103"
      + "\u3009\u300b\u300d\u300f\u3011\u3015\uff01\uff05\uff09\uff0c\uff0e\uff1a\uff1b\uff1f"
      + "\uff3d\uff5d\uffe0";

  private static AutoCorrectSettings instance;

  private static final List<String> recentFiles = new ArrayList<String>();

  /** The zoom of the last document zoomed, used for new documents. */
  public static int zoomPercent = 100;

  /** The number of view states an applet host saved. */
  public static int viewStateCount;

  /** Whether the window was maximized when the settings were saved. */
  public static boolean windowMaximized;

  /** Whether a window saved maximized opens maximized. */
  public static boolean restoreMaximized = true;

  public static boolean fieldShading;

  public static boolean metricRuler = true;

  public static boolean rulerAlignedToPage;

  public static boolean scrollbarOverlay;

  /** The unit lengths are shown in, numbered as {@link com.tf.write.util.UnitConverter}. */
  public static int measurementUnit = 4;

  /** The length of the recent file list, 0 for none. */
  public static int recentFileCount = 4;

  /** The auto-save interval, 0 for no auto save. */
  public static int autoSaveMinutes = 10;

  public static boolean createBackupFile;

  public static boolean showBookmarks;

  public static boolean showAllMarks;

  public static boolean showParagraphMarks;

  public static boolean showTabChars;

  public static boolean showSpaces;

  public static boolean showHiddenText;

  public static boolean showOptionalBreaks;

  public static boolean showOptionalHyphens;

  public static boolean lineHidden;

  /** Whether spelling is checked, and marked, in the background in every open document. */
  public static boolean backgroundSpellCheck = true;

  public static String defaultLineEndChars = LINE_END_CHARS;

  public static String defaultLineStartChars = LINE_START_CHARS;

  /** The line end characters of this session; they start as the default ones. */
  public static String lineEndChars = LINE_END_CHARS;

  /** The line start characters of this session; they start as the default ones. */
  public static String lineStartChars = LINE_START_CHARS;

  private static String defaultDirectory = System.getProperty("user.home");

  private static String lastDirectory = defaultDirectory;

  private static boolean smartQuotesAsType = true;

  private static boolean ordinalNumAsType = true;

  private static boolean fractionNumAsType = true;

  private static boolean dashAsType = true;

  private static boolean boldItalicAsType;

  private static boolean hyperlinkAsType = true;

  private static boolean numListAsType = true;

  private static boolean smartQuotesAutoFormat = true;

  private static boolean ordinalNumAutoFormat = true;

  private static boolean fractionNumAutoFormat = true;

  private static boolean dashAutoFormat = true;

  private static boolean boldItalicAutoFormat;

  private static boolean hyperlinkAutoFormat = true;

  public boolean showStandard = true;

  public boolean showFormatting = true;

  public boolean showOutlining;

  public boolean showDrawing;

  public boolean showTable;

  public boolean showReviewing;

  public boolean showPicture;

  /** Whether the ruler bar is shown. */
  public boolean rulerVisible = true;

  public boolean showStatusBar = true;

  /** Whether the rulers are shown (the ruler command). */
  public boolean showRuler = true;

  public boolean visibleHRuler = true;

  public boolean visibleVRuler = true;

  /** Whether the horizontal scroll bar of a document is shown. */
  public boolean showHorizontalScroll = true;

  /** Whether the vertical scroll bar of a document is shown. */
  public boolean showVerticalScroll = true;

  /** Whether the horizontal scroll bar is shown in full screen mode. */
  public boolean showHorizontalScrollFullMode = true;

  /** Whether the vertical scroll bar is shown in full screen mode. */
  public boolean showVerticalScrollFullMode = true;

  public boolean showStandardFullMode;

  public boolean showFormattingFullMode;

  public boolean showOutliningFullMode;

  public boolean showDrawingFullMode;

  public boolean showTableFullMode;

  public boolean showReviewingFullMode;

  public boolean showPictureFullMode;

  public boolean rulerVisibleFullMode;

  public boolean showStatusBarFullMode;

  public boolean showRulerFullMode;

  public boolean visibleHRulerFullMode;

  public boolean visibleVRulerFullMode;

  /** The picture toolbar's visibility in print preview. */
  public boolean pictureToolbarPageLayout;

  /** The picture toolbar's visibility outside print preview. */
  public boolean pictureToolbarNormalView;

  /** Set when the reviewing toolbar was opened in layout mode. */
  public boolean reviewingToolbarInLayoutMode;

  /** Set when the reviewing toolbar was opened in normal mode. */
  public boolean reviewingToolbarInNormalMode;

  private boolean documentPaneShown;

  /** The view mode of normal mode, 11 for print layout (see WriteEditor.applyViewMode). */
  private int displayMode = 11;

  /** The view mode of full screen mode. */
  private int fsDisplayMode = 11;

  /**
   * @return the settings last loaded, or new ones when none were
   */
  public static synchronized AutoCorrectSettings getInstance() {
    if (instance == null) {
      instance = new AutoCorrectSettings();
    }
    return instance;
  }

  /**
   * Loads the settings from the config directory; missing ones keep their values. These become
   * the shared instance.
   *
   * @param editor the editor loading them
   */
  public void load(Component editor) {
    Properties props = new Properties();
    File file = getFile();
    if (file.exists()) {
      try (InputStream in = new FileInputStream(file)) {
        props.load(in);
      } catch (IOException e) {
        return;
      }
    }
    try {
      for (Field f : getFields()) {
        String value = props.getProperty(f.getName());
        if (value == null) {
          continue;
        }
        if (f.getType() == boolean.class) {
          f.setBoolean(this, Boolean.parseBoolean(value));
        } else if (f.getType() == int.class) {
          f.setInt(this, Integer.parseInt(value));
        } else {
          f.set(this, value);
        }
      }
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
    lineEndChars = defaultLineEndChars;
    lineStartChars = defaultLineStartChars;
    recentFiles.clear();
    for (int i = 0; props.getProperty(RECENT_FILE + i) != null; i++) {
      recentFiles.add(props.getProperty(RECENT_FILE + i));
    }
    synchronized (AutoCorrectSettings.class) {
      instance = this;
    }
  }

  /**
   * Records whether the editor's window is maximized and saves the settings to the config
   * directory.
   *
   * @param editor the editor saving them
   */
  public void save(Component editor) {
    Window window = SwingUtilities.getWindowAncestor(editor);
    if (window instanceof Frame) {
      windowMaximized = (((Frame) window).getExtendedState() & Frame.MAXIMIZED_BOTH)
          == Frame.MAXIMIZED_BOTH;
    }
    Properties props = new Properties();
    try {
      for (Field f : getFields()) {
        Object value = f.get(this);
        if (value != null) {
          props.setProperty(f.getName(), value.toString());
        }
      }
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
    for (int i = 0; i < recentFiles.size(); i++) {
      props.setProperty(RECENT_FILE + i, recentFiles.get(i));
    }
    try (OutputStream out = new FileOutputStream(getFile())) {
      props.store(out, null);
    } catch (IOException e) {
      // the settings stay as they were on disk
    }
  }

  /** @return the fields saved: the non-final boolean, int and String ones */
  private static List<Field> getFields() {
    List<Field> fields = new ArrayList<Field>();
    for (Field f : AutoCorrectSettings.class.getDeclaredFields()) {
      Class<?> type = f.getType();
      if (!Modifier.isFinal(f.getModifiers())
          && (type == boolean.class || type == int.class || type == String.class)) {
        fields.add(f);
      }
    }
    return fields;
  }

  private static File getFile() {
    return new File(AppManager.getInstance().getConfigDirectory(), FILE_NAME);
  }

  /** @return whether the document pane was shown when the settings were saved */
  public boolean isDocumentPaneShown() {
    return documentPaneShown;
  }

  /** @return the view mode of normal mode */
  public int displayMode() {
    return displayMode;
  }

  /** @return the view mode of full screen mode */
  public int fsDisplayMode() {
    return fsDisplayMode;
  }

  /** Sets the view mode of normal mode, or of full screen mode when fullMode is true. */
  public void setDisplayMode(boolean fullMode, int mode) {
    if (fullMode) {
      fsDisplayMode = mode;
    } else {
      displayMode = mode;
    }
  }

  /** @return the directory documents are saved in by default */
  public static String getDefaultDirectory() {
    return defaultDirectory;
  }

  /** @return the directory a document was last opened from */
  public static String getLastDirectory() {
    return lastDirectory;
  }

  public static void setLastDirectory(String directory) {
    lastDirectory = directory;
  }

  /** @return the number of files in the recent file list */
  public static int getRecentFileListSize() {
    return recentFiles.size();
  }

  /**
   * Drops the oldest recent files beyond a count.
   *
   * @param count the number of files kept
   */
  public static void trimRecentFiles(int count) {
    while (recentFiles.size() > Math.max(count, 0)) {
      recentFiles.remove(recentFiles.size() - 1);
    }
  }

  public static boolean isSmartQuotesAsType() {
    return smartQuotesAsType;
  }

  public static void setSmartQuotesAsType(boolean on) {
    smartQuotesAsType = on;
  }

  public static boolean isOrdinalNumAsType() {
    return ordinalNumAsType;
  }

  public static void setOrdinalNumAsType(boolean on) {
    ordinalNumAsType = on;
  }

  public static boolean isFractionNumAsType() {
    return fractionNumAsType;
  }

  public static void setFractionNumAsType(boolean on) {
    fractionNumAsType = on;
  }

  public static boolean isDashAsType() {
    return dashAsType;
  }

  public static void setDashAsType(boolean on) {
    dashAsType = on;
  }

  public static boolean isBoldItalicAsType() {
    return boldItalicAsType;
  }

  public static void setBoldItalicAsType(boolean on) {
    boldItalicAsType = on;
  }

  public static boolean isHyperlinkAsType() {
    return hyperlinkAsType;
  }

  public static void setHyperlinkAsType(boolean on) {
    hyperlinkAsType = on;
  }

  public static boolean isNumListAsType() {
    return numListAsType;
  }

  public static void setNumListAsType(boolean on) {
    numListAsType = on;
  }

  public static boolean isSmartQuotesAutoFormat() {
    return smartQuotesAutoFormat;
  }

  public static void setSmartQuotesAutoFormat(boolean on) {
    smartQuotesAutoFormat = on;
  }

  public static boolean isOrdinalNumAutoFormat() {
    return ordinalNumAutoFormat;
  }

  public static void setOrdinalNumAutoFormat(boolean on) {
    ordinalNumAutoFormat = on;
  }

  public static boolean isFractionNumAutoFormat() {
    return fractionNumAutoFormat;
  }

  public static void setFractionNumAutoFormat(boolean on) {
    fractionNumAutoFormat = on;
  }

  public static boolean isDashAutoFormat() {
    return dashAutoFormat;
  }

  public static void setDashAutoFormat(boolean on) {
    dashAutoFormat = on;
  }

  public static boolean isBoldItalicAutoFormat() {
    return boldItalicAutoFormat;
  }

  public static void setBoldItalicAutoFormat(boolean on) {
    boldItalicAutoFormat = on;
  }

  public static boolean isHyperlinkAutoFormat() {
    return hyperlinkAutoFormat;
  }

  public static void setHyperlinkAutoFormat(boolean on) {
    hyperlinkAutoFormat = on;
  }
}
