package com.tf.write;

import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.Style;
import com.tf.write.model.XMLDocument;

/**
 * Finds the name of the paragraph style of a selection, for the styles pane.
 */
public final class StyleNameResolver {

  private StyleNameResolver() {
  }

  /**
   * Returns the name of the paragraph style shared by every paragraph from start to end, or
   * null when they have different styles.
   */
  public static String getStyleName(int start, int end, EditContext ec) {
    XMLDocument doc = ec.getDocument();
    String name = null;
    int offset = Math.min(start, end);
    do {
      Element paragraph = doc.getParagraphElement(offset);
      Style style = paragraph.getAttributes().getStyle();
      String styleName = (style != null) ? style.getName() : doc.getStyleSheet().getDefaultParagraphStyle().getName();
      if (name != null && !name.equals(styleName))
        return null;
      name = styleName;
      offset = paragraph.getEndOffset();
    } while (offset < Math.max(start, end));
    return name;
  }
}
