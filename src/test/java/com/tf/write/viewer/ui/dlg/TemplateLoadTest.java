/*
 * Builds one test case for each pairing of a source file under src/main/java with a template path
 * it names, loads that template as a panel or dialog, and checks that every id the source passes
 * to getControl is present and has the cast type. Template paths come from quoted literals and
 * from String constants of FieldOptionsPanel named in other files. Control ids come from literals
 * or from the source's own String constants.
 */
package com.tf.write.viewer.ui.dlg;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.common.abs.ResourcePanel;
import com.tf.write.resource.ApplicationResource;
import com.tf.write.resource.Resources;
import com.tf.write.resource.SystemResource;
import com.tf.write.resource.WriteActionResource;
import com.tf.write.resource.WriteDialogResource;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * Every template a source file names loads through the loader of BaseDialog (dialogs) or
 * ResourcePanel (panels), and holds each control id that file looks up, of the type it casts it
 * to. The dialogs are built for real, so this needs a display (e.g. Xvfb).
 */
class TemplateLoadTest {

  private static final Path SRC = Paths.get("src/main/java");

  /**
   * Only literal paths under com/tf/write/editor/ui/dlg ending in .ui count; a path built by
   * concatenation is not found.
   */
  private static final Pattern PATH = Pattern.compile("\"(com/tf/write/editor/ui/dlg/[\\w/]+\\.ui)\"");

  /**
   * Captures a String constant's name and literal value, e.g. String X = "a.ui" gives X and a.ui;
   * static or final is not required.
   */
  private static final Pattern CONST = Pattern.compile("String\\s+(\\w+)\\s*=\\s*\"([^\"]*)\"");

  /**
   * Group 1 is an optional cast type, group 2 a literal id and group 3 a constant name; the
   * lookbehind rejects calls on another object such as other.getControl, but this.getControl
   * matches.
   */
  private static final Pattern LOOKUP = Pattern.compile(
      "(?:\\(\\s*([\\w.]+)\\s*\\)\\s*)?(?<![\\w.])(?:this\\.)?getControl\\(\\s*(?:\"([^\"]+)\"|(\\w+))\\s*\\)");

  /** The source files with the templates they load, a FieldOptionsPanel constant counting too. */
  static Stream<Object[]> templates() throws IOException {
    Map<String, String> consts = new HashMap<>();
    List<Path> files;
    try (Stream<Path> s = Files.walk(SRC)) {
      files = s.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList());
    }
    Map<Path, String> text = files.stream().collect(Collectors.toMap(Function.identity(), TemplateLoadTest::read));
    // Pattern.matcher throws NullPointerException if FieldOptionsPanel.java is not at this path.
    Matcher m = CONST.matcher(text.get(SRC.resolve("com/tf/write/editor/ui/dlg/field/FieldOptionsPanel.java")));
    while (m.find()) {
      consts.put("FieldOptionsPanel." + m.group(1), m.group(2));
    }
    List<Object[]> out = new ArrayList<>();
    for (Path f : files) {
      // FieldOptionsPanel itself yields no cases, neither from literal paths nor from its own
      // constants.
      if (f.endsWith("FieldOptionsPanel.java")) {
        continue;
      }
      Matcher p = PATH.matcher(text.get(f));
      while (p.find()) {
        out.add(new Object[] {f.getFileName().toString(), p.group(1), text.get(f)});
      }
      consts.forEach((name, path) -> {
        // A plain substring test, so a mention inside a comment also adds a case, and one file can
        // get the same path twice.
        if (text.get(f).contains(name)) {
          out.add(new Object[] {f.getFileName().toString(), path, text.get(f)});
        }
      });
    }
    return out.stream();
  }

  private static String read(Path p) {
    try {
      return Files.readString(p);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  @Test
  void bundlesLoad() {
    // The && chain stops at the first init that returns false, so later bundles are then left
    // uninitialised.
    assertTrue(WriteActionResource.init() && WriteDialogResource.init() && ApplicationResource.init()
        && SystemResource.init());
    for (KeyStroke[] keys : WriteActionResource.getAccelerators().values()) {
      for (KeyStroke k : keys) {
        assertNotNull(k);
      }
    }
  }

  @ParameterizedTest(name = "{0} {1}")
  @MethodSource("templates")
  void templateHoldsLookedUpControls(String file, String path, String source) throws Exception {
    Function<String, JComponent> lookup;
    // Paths containing /Pan and the two named style templates load as panels; every other path
    // loads as a dialog.
    if (path.contains("/Pan") || path.endsWith("StylePanel.ui") || path.endsWith("DlgStyles.ui")) {
      ResourcePanel panel = new ResourcePanel();
      panel.loadLayout(path, Resources.getDialogInfo());
      lookup = panel::getControl;
    } else {
      BaseDialog dialog = new BaseDialog(null, false, path, Resources.getDialogInfo());
      lookup = dialog::getControl;
      dialog.dispose();
    }
    Map<String, String> consts = new HashMap<>();
    Matcher c = CONST.matcher(source);
    while (c.find()) {
      consts.put(c.group(1), c.group(2));
    }
    List<org.junit.jupiter.api.function.Executable> checks = new ArrayList<>();
    Matcher m = LOOKUP.matcher(source);
    while (m.find()) {
      // A constant not declared in this source resolves to null and is skipped, so ids held in
      // other classes' constants go unchecked.
      String id = m.group(2) != null ? m.group(2) : consts.get(m.group(3));
      if (id == null) {
        continue;
      }
      // A lookup without a cast only has to return some JComponent.
      Class<?> type = m.group(1) == null ? JComponent.class : typeOf(m.group(1), source);
      checks.add(() -> {
        JComponent control = lookup.apply(id);
        assertNotNull(control, id);
        assertTrue(type.isInstance(control), id + " is not a " + type.getSimpleName());
      });
    }
    // assertAll runs every check and reports all missing or mistyped ids together, rather than
    // stopping at the first.
    assertAll(checks);
  }

  /** Resolves a cast type by the imports of the source, or in javax.swing. */
  private static Class<?> typeOf(String name, String source) throws ClassNotFoundException {
    Matcher i = Pattern.compile("import\\s+([\\w.]+\\." + name + ");").matcher(source);
    // A qualified name is used as written; otherwise the import is used, else javax.swing, so an
    // unimported type from the same package throws ClassNotFoundException.
    return Class.forName(name.contains(".") ? name : i.find() ? i.group(1) : "javax.swing." + name);
  }
}
