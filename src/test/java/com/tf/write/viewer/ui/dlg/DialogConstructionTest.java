package com.tf.write.viewer.ui.dlg;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.tf.common.abs.ResourcePanel;
import com.tf.write.WriteApp;
import com.tf.write.WriteEditor;
import com.tf.write.editor.ui.dlg.CaptionDialog;
import com.tf.write.editor.ui.dlg.CaptionNumberingDialog;
import com.tf.write.editor.ui.dlg.field.DialogHost;
import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.resource.Resources;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * Each dialog and field panel class in the build is constructed as its action builds it, on the
 * document of a started editor, the caret in a table cell: its template loads and every control it looks up while it is
 * built is there. Dialogs that show themselves while built are closed again. Needs a display.
 */
class DialogConstructionTest {

  private static final String[] DIRS = {"com/tf/write/editor/ui/dlg", "com/tf/write/editor/ui/dlg/field",
      "com/tf/write/viewer/ui/dlg", "com/tf/common/dlg"};

  private static WriteEditor editor;

  private static String oldHome;

  @BeforeAll
  static void startEditor() throws Exception {
    Path dir = Files.createTempDirectory("dialogs");
    oldHome = System.getProperty("user.home");
    System.setProperty("user.home", dir.toString());
    Path file = dir.resolve("dialogs.xml");
    Files.write(file, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
        + "<w:wordDocument xmlns:w=\"http://schemas.microsoft.com/office/word/2003/wordml\"><w:body>"
        + "<w:tbl><w:tblGrid><w:gridCol w:w=\"2000\"/><w:gridCol w:w=\"2000\"/></w:tblGrid><w:tr>"
        + "<w:tc><w:p><w:r><w:t>A</w:t></w:r></w:p></w:tc><w:tc><w:p><w:r><w:t>B</w:t></w:r></w:p></w:tc></w:tr></w:tbl>"
        + "<w:p><w:r><w:t>Some text for the dialogs</w:t></w:r></w:p></w:body></w:wordDocument>")
        .getBytes(StandardCharsets.UTF_8));
    SwingUtilities.invokeAndWait(() -> editor = WriteApp.openWindow(file.toString()));
  }

  @AfterAll
  static void closeEditor() throws Exception {
    SwingUtilities.invokeAndWait(() -> editor.getKongWindow().dispose());
    System.setProperty("user.home", oldHome);
  }

  /** The dialog, panel and window classes of the dialog packages that are in the build. */
  static Stream<String> dialogs() throws IOException {
    return Arrays.stream(DIRS).flatMap(d -> {
      try {
        return Files.list(Paths.get("src/main/java", d));
      } catch (IOException e) {
        throw new IllegalStateException(e);
      }
    }).map(p -> p.toString().substring("src/main/java/".length()))
        .filter(p -> p.endsWith(".java") && !p.contains("$"))
        .map(p -> p.substring(0, p.length() - 5).replace('/', '.'))
        .filter(n -> {
          Class<?> c = load(n);
          return c != null && !Modifier.isAbstract(c.getModifiers()) && c.getDeclaredConstructors().length > 0
              && !isBase(c)
              && (BaseDialog.class.isAssignableFrom(c) || ResourcePanel.class.isAssignableFrom(c)
              || Window.class.isAssignableFrom(c));
        }).sorted();
  }

  /** A base that loads the template it is given (BaseDialog, ModalDialog) rather than its own. */
  private static boolean isBase(Class<?> c) {
    return Arrays.stream(c.getDeclaredConstructors()).allMatch(k -> Arrays.asList(k.getParameterTypes())
        .containsAll(Arrays.asList(String.class, Resources.getDialogInfo().getClass())));
  }

  private static Class<?> load(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      return null;
    }
  }

  @ParameterizedTest(name = "{0}")
  @MethodSource("dialogs")
  void constructs(String name) throws Exception {
    Object[] made = new Object[1];
    Timer closer = new Timer(1500, e -> Arrays.stream(Window.getWindows())
        .filter(w -> w instanceof Dialog && w.isShowing()).forEach(Window::dispose));
    closer.start();
    try {
      SwingUtilities.invokeAndWait(() -> {
        context().setCaretPosition(0);
        made[0] = build(load(name));
      });
    } finally {
      closer.stop();
    }
    assertNotNull(made[0]);
    if (made[0] instanceof Window) {
      SwingUtilities.invokeAndWait(((Window) made[0])::dispose);
    }
  }

  private static EditContext context() {
    return editor.getDocumentPane().getCurrentEditor().getEditor();
  }

  /** Builds the class with the constructor taking the editor, else its shortest one. */
  private static Object build(Class<?> type) {
    Constructor<?> ctor = Arrays.stream(type.getDeclaredConstructors())
        .min(Comparator.comparingInt((Constructor<?> k) -> k.getParameterCount() > 0
            && k.getParameterTypes()[0].isInstance(editor) ? 0 : 1)
            .thenComparingInt(Constructor::getParameterCount)).get();
    ctor.setAccessible(true);
    try {
      return ctor.newInstance(Arrays.stream(ctor.getParameterTypes()).map(t -> argument(type, t)).toArray());
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(type.getName(), e.getCause() != null ? e.getCause() : e);
    }
  }

  /** What the program hands a dialog's constructor: the editor, its window, document and resources. */
  private static Object argument(Class<?> owner, Class<?> type) {
    XMLDocument doc = context().getDocument();
    if (type.isInstance(editor)) {
      return editor;
    } else if (type.isInstance(editor.getKongWindow())) {
      return editor.getKongWindow();
    } else if (type.isInstance(context())) {
      return context();
    } else if (type == Element.class) {
      return doc.getElement(0, XML.Tag.SECTION);
    } else if (type == CaptionLabel.class) {
      return new CaptionLabel("Figure");
    } else if (type.isInstance(doc)) {
      return doc;
    } else if (type == DialogHost.class) {
      return new DialogHost(editor);
    } else if (type.isInstance(Resources.getDialogInfo())) {
      return Resources.getDialogInfo();
    } else if (type == int.class) {
      return 0;
    } else if (type == boolean.class) {
      return false;
    } else if (type == String.class) {
      return "";
    } else if (type == String[].class) {
      return new String[0];
    } else if (type == byte[].class) {
      return "text".getBytes(StandardCharsets.US_ASCII);
    } else if (type == ActionListener.class) {
      return (ActionListener) e -> { };
    } else if (BaseDialog.class.isAssignableFrom(type)) {
      return build(type);
    } else if (type == Dialog.class) {
      // the numbering dialog's owner is the caption dialog that opens it
      return owner == CaptionNumberingDialog.class ? build(CaptionDialog.class) : new Dialog(editor.getKongWindow());
    }
    return null; // a new field or style, as the field host and the style list hand in
  }
}
