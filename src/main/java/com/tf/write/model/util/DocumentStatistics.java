package com.tf.write.model.util;

import com.tf.write.model.DocumentException;
import com.tf.write.model.DocumentView;
import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.StoryType;
import com.tf.write.model.TextRange;
import com.tf.write.model.ViewElement;
import com.tf.write.model.XML$Tag;
import com.tf.write.model.XMLDocument;
import com.tf.write.util.TaskMonitor;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;

/**
 * The counts of the word count: pages, words, characters, paragraphs and lines of text ranges.
 * Only the paragraphs of the story each range starts in are counted (so the headers of a whole
 * document are left out). A count stops when the monitor's status becomes Integer.MIN_VALUE.
 */
public final class DocumentStatistics {

  private DocumentStatistics() {
  }

  /** Returns the number of pages of the layout. */
  public static int countPages(EditContext ec, TextRange[] stories, TaskMonitor monitor) {
    return ec.getPageLayout().getPageCount();
  }

  /** Returns the number of words: the runs of letters or digits between word breaks. */
  public static int countWords(EditContext ec, TextRange[] stories, TaskMonitor monitor) {
    int n = 0;
    BreakIterator words = BreakIterator.getWordInstance();
    for (String text : texts(ec, stories, monitor)) {
      words.setText(text);
      for (int s = words.first(), e = words.next(); e != BreakIterator.DONE; s = e, e = words.next()) {
        if (text.substring(s, e).codePoints().anyMatch(Character::isLetterOrDigit)) {
          n++;
        }
      }
    }
    return n;
  }

  /** Returns the number of characters other than spaces. */
  public static int countOnlyChars(EditContext ec, TextRange[] stories, TaskMonitor monitor) {
    return count(ec, stories, monitor, true);
  }

  /** Returns the number of characters with spaces, marks and breaks left out. */
  public static int countChars(EditContext ec, TextRange[] stories, TaskMonitor monitor) {
    return count(ec, stories, monitor, false);
  }

  /** Returns the number of paragraphs that have text. */
  public static int countParagraphs(EditContext ec, TextRange[] stories, TaskMonitor monitor) {
    return (int) texts(ec, stories, monitor).stream().filter(t -> !t.isBlank()).count();
  }

  /** Returns the number of laid-out lines of the counted paragraphs. */
  public static int countLines(EditContext ec, TextRange[] stories, TaskMonitor monitor) {
    return lines(ec.getPageLayout(), paragraphs(ec, stories, monitor));
  }

  private static int lines(ViewElement v, List<Element> paragraphs) {
    if (v instanceof DocumentView.Line) {
      return paragraphs.contains(v.getElement()) ? 1 : 0;
    }
    int n = 0;
    for (int i = 0; i < v.getViewCount(); i++) {
      n += lines(v.getView(i), paragraphs);
    }
    return n;
  }

  private static int count(EditContext ec, TextRange[] stories, TaskMonitor monitor, boolean noSpaces) {
    int n = 0;
    for (String text : texts(ec, stories, monitor)) {
      n += (int) text.chars().filter(c -> c >= ' ' && !(noSpaces && Character.isWhitespace(c))).count();
    }
    return n;
  }

  /** Returns the counted paragraphs in document order. */
  private static List<Element> paragraphs(EditContext ec, TextRange[] stories, TaskMonitor monitor) {
    XMLDocument doc = ec.getDocument();
    List<Element> out = new ArrayList<>();
    for (TextRange r : stories) {
      StoryType story = doc.getStoryType(r.getStart());
      for (Element p : doc.getElements(r.getStart(), r.getEnd() - r.getStart(), XML$Tag.PARAGRAPH)) {
        if (monitor.getStatus() == Integer.MIN_VALUE) {
          return out;
        }
        if (doc.getStoryType(p.getStartOffset()) == story) {
          out.add(p);
        }
      }
    }
    return out;
  }

  /** Returns the text of the counted paragraphs, each cut to its range. */
  private static List<String> texts(EditContext ec, TextRange[] stories, TaskMonitor monitor) {
    XMLDocument doc = ec.getDocument();
    List<String> out = new ArrayList<>();
    for (TextRange r : stories) {
      TextRange[] one = {r};
      for (Element p : paragraphs(ec, one, monitor)) {
        int s = Math.max(p.getStartOffset(), r.getStart());
        try {
          out.add(doc.getText(s, Math.min(p.getEndOffset(), r.getEnd()) - s));
        } catch (DocumentException ex) {
          // offsets of the document are valid
        }
      }
    }
    return out;
  }
}
