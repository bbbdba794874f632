package com.tf.write.model.field;

import com.tf.write.model.RootView;
import java.util.List;

/**
 * A HYPERLINK field: "address" or \l "bookmark", with \o "screen tip". Its result is the text
 * the link shows, kept when it has one, else the address or the bookmark name.
 */
public class HyperlinkField extends ComplexField {

  @Override
  String evaluate(String kind, List<Field> args, RootView view) {
    String shown = getText();
    if (!shown.isEmpty()) {
      return shown;
    }
    String target = arg(args, 0);
    return target != null ? target : switchArg('l') != null ? switchArg('l') : "";
  }
}
