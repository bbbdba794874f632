/*
 * Evaluates the expression of a formula field by recursive descent over one string, with a shared
 * cursor pos that each level moves past what it consumes. Precedence comes from the call chain:
 * compare calls sum, which calls product, then power, unary and primary, so a comparison binds
 * loosest and a sign or percent binds tightest. Primary reads parentheses, numbers, bookmark names
 * and function calls, and a function argument may be a table direction whose cell numbers cells
 * adds to the argument list. Each failure throws a FieldException whose message is the error text
 * shown in the field.
 */
package com.tf.write.model.field;

import com.tf.write.model.Element;
import com.tf.write.model.XML$Tag;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The functions of formula (=) fields, and the evaluation of a formula: numbers, bookmarks
 * (the number their text holds), + - * / ^ %, comparisons (= &lt;&gt; &lt; &lt;= &gt; &gt;=)
 * giving 1 or 0, parentheses and function calls.
 */
public final class FormulaFunctions {

  /** The function names, in the order the formula dialog lists them. */
  public static final String[] FUNCTION_NAMES = {"ABS", "AND", "AVERAGE", "COUNT", "DEFINED", "FALSE", "IF", "INT",
      "MAX", "MIN", "MOD", "NOT", "OR", "PRODUCT", "ROUND", "SIGN", "SUM", "TRUE"};

  /**
   * The formula text; never null, as evaluate puts an empty string in place of null.
   */
  private final String s;
  private final ComplexField field;
  /**
   * Index of the next unread character of s.
   */
  private int pos;

  private FormulaFunctions(String s, ComplexField field) {
    this.s = s;
    this.field = field;
  }

  /** Returns whether a function takes arguments between parentheses (all but TRUE and FALSE). */
  public static boolean needsParentheses(String function) {
    return !"TRUE".equalsIgnoreCase(function) && !"FALSE".equalsIgnoreCase(function);
  }

  /**
   * Evaluates a formula.
   *
   * @param formula the expression
   * @param field the field of the formula, whose document holds the bookmarks
   * @throws FieldException with the error text to show, e.g. "!Syntax Error, )"
   */
  static double evaluate(String formula, ComplexField field) {
    FormulaFunctions f = new FormulaFunctions(formula == null ? "" : formula, field);
    double v = f.compare();
    f.skip();
    // Anything left after the top level other than whitespace is an error naming its first
    // character, e.g. "1 2" gives "!Syntax Error, 2".
    if (f.pos < f.s.length()) {
      throw new FieldException("!Syntax Error, " + f.s.charAt(f.pos));
    }
    return v;
  }

  private void skip() {
    while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) {
      pos++;
    }
  }

  /**
   * On no match pos stays just past the skipped whitespace.
   */
  private boolean eat(String t) {
    skip();
    if (s.startsWith(t, pos)) {
      pos += t.length();
      return true;
    }
    return false;
  }

  private double compare() {
    double a = sum();
    // The two-character operators are tried first, so "<=" is not read as "<" followed by a
    // failing "=".
    for (String op : new String[] {"<=", ">=", "<>", "=", "<", ">"}) {
      if (eat(op)) {
        double b = sum();
        boolean r = op.equals("<=") ? a <= b : op.equals(">=") ? a >= b : op.equals("<>") ? a != b
            : op.equals("=") ? a == b : op.equals("<") ? a < b : a > b;
        // Only one comparison is read, so in "1<2<3" the "<3" is left unread and evaluate reports
        // it.
        return r ? 1 : 0;
      }
    }
    return a;
  }

  private double sum() {
    double a = product();
    while (true) {
      if (eat("+")) {
        a += product();
      } else if (eat("-")) {
        a -= product();
      } else {
        return a;
      }
    }
  }

  private double product() {
    double a = power();
    while (true) {
      if (eat("*")) {
        a *= power();
      } else if (eat("/")) {
        double b = power();
        // A zero divisor is an error rather than an infinity.
        if (b == 0) {
          throw new FieldException("!Zero Divide");
        }
        a /= b;
      } else {
        return a;
      }
    }
  }

  private double power() {
    double a = unary();
    // The right operand recurses, so ^ groups to the right: 2^3^2 is 2^9 = 512. A leading minus
    // belongs to the base, so -2^2 is (-2)^2 = 4.
    return eat("^") ? Math.pow(a, power()) : a;
  }

  private double unary() {
    if (eat("-")) {
      return -unary();
    }
    eat("+");
    double v = primary();
    // A trailing percent sign divides by 100, so 50% is 0.5.
    return eat("%") ? v / 100 : v;
  }

  private double primary() {
    skip();
    if (eat("(")) {
      double v = compare();
      if (!eat(")")) {
        throw new FieldException("!Syntax Error, " + (pos < s.length() ? s.charAt(pos) : ")"));
      }
      return v;
    }
    int start = pos;
    // Digits and dots are read as one run, so "1.2.3" fails to parse and is reported by its whole
    // text.
    if (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.')) {
      while (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.')) {
        pos++;
      }
      try {
        return Double.parseDouble(s.substring(start, pos));
      } catch (NumberFormatException e) {
        throw new FieldException("!Syntax Error, " + s.substring(start, pos));
      }
    }
    while (pos < s.length() && (Character.isLetterOrDigit(s.charAt(pos)) || s.charAt(pos) == '_')) {
      pos++;
    }
    if (start == pos) {
      throw new FieldException("!Syntax Error, " + (pos < s.length() ? s.charAt(pos) : ""));
    }
    String id = s.substring(start, pos);
    String fn = id.toUpperCase(Locale.ROOT);
    if (!eat("(")) {
      // Without "(" a name is TRUE or FALSE in any case, else a bookmark looked up with its case
      // as written.
      return fn.equals("TRUE") ? 1 : fn.equals("FALSE") ? 0 : bookmark(id);
    }
    // DEFINED evaluates its argument only to learn whether it fails, then rewinds and skips to the
    // matching ")" by counting parentheses, since a failure can leave pos anywhere inside the
    // argument.
    if (fn.equals("DEFINED")) {
      int from = pos;
      double ok;
      try {
        compare();
        ok = 1;
      } catch (FieldException e) {
        ok = 0;
      }
      pos = from;
      int depth = 1;
      while (pos < s.length() && depth > 0) {
        depth += s.charAt(pos) == '(' ? 1 : s.charAt(pos) == ')' ? -1 : 0;
        pos++;
      }
      return ok;
    }
    List<Double> args = new ArrayList<>();
    // Empty parentheses give no arguments, which call treats as zeros.
    if (!eat(")")) {
      do {
        // A table direction is tried first; when it reads nothing, the argument is a full
        // expression.
        List<Double> cells = cells();
        if (cells != null) {
          args.addAll(cells);
        } else {
          args.add(compare());
        }
      } while (eat(","));
      if (!eat(")")) {
        throw new FieldException("!Syntax Error, " + fn);
      }
    }
    return call(fn, args);
  }

  private static double call(String fn, List<Double> a) {
    // Missing arguments count as 0, so IF(1) gives 0 and ROUND(2.346) rounds to a whole number;
    // ROUND(2.346, 1) gives round(23.46) / 10 = 2.3.
    double first = a.isEmpty() ? 0 : a.get(0);
    double second = a.size() > 1 ? a.get(1) : 0;
    switch (fn) {
      case "ABS":
        return Math.abs(first);
      case "AND":
        return first != 0 && second != 0 ? 1 : 0;
      case "OR":
        return first != 0 || second != 0 ? 1 : 0;
      case "NOT":
        return first == 0 ? 1 : 0;
      case "AVERAGE":
        return a.stream().mapToDouble(Double::doubleValue).average().orElse(0);
      case "COUNT":
        return a.size();
      case "IF":
        return first != 0 ? second : a.size() > 2 ? a.get(2) : 0;
      case "INT":
        // The cast truncates toward zero: INT(-2.7) is -2.
        return (long) first;
      case "MAX":
        return a.stream().mapToDouble(Double::doubleValue).max().orElse(0);
      case "MIN":
        return a.stream().mapToDouble(Double::doubleValue).min().orElse(0);
      case "MOD":
        return first % second;
      case "PRODUCT":
        // The product starts at 1, so PRODUCT() is 1, while AVERAGE, MAX and MIN give 0 for no
        // arguments.
        return a.stream().mapToDouble(Double::doubleValue).reduce(1, (x, y) -> x * y);
      case "ROUND":
        double m = Math.pow(10, second);
        return Math.round(first * m) / m;
      case "SIGN":
        return Math.signum(first);
      case "SUM":
        return a.stream().mapToDouble(Double::doubleValue).sum();
      // Names arrive upper-cased from primary; an unknown one is a syntax error naming it.
      default:
        throw new FieldException("!Syntax Error, " + fn);
    }
  }

  /**
   * Reads ABOVE, BELOW, LEFT or RIGHT as an argument: the numbers of the cells of the field's
   * table in that direction from the field's cell; null (nothing read) for another argument.
   */
  private List<Double> cells() {
    skip();
    int end = pos;
    while (end < s.length() && Character.isLetter(s.charAt(end))) {
      end++;
    }
    String dir = s.substring(pos, end).toUpperCase(Locale.ROOT);
    // The word counts as a direction only when the field is in a table cell and a comma or ")"
    // follows; otherwise pos is untouched, so "LEFT+1" reads LEFT as a bookmark.
    Element cell = field.document.getElement(field.getPosition(), XML$Tag.CELL);
    if (cell == null || !List.of("ABOVE", "BELOW", "LEFT", "RIGHT").contains(dir)
        || !s.substring(end).trim().matches("[,)].*")) {
      return null;
    }
    pos = end;
    Element row = cell.getParentElement();
    Element table = row.getParentElement();
    // The row's index in the table and the cell's index in the row locate the field; ABOVE and
    // BELOW take column c of the other rows, skipping rows with fewer cells.
    int r = row.getParentIndex();
    int c = cell.getParentIndex();
    List<Element> in = new ArrayList<>();
    for (int i = 0; i < table.getElementCount(); i++) {
      Element k = table.getElement(i);
      if (dir.equals("ABOVE") ? i < r : dir.equals("BELOW") && i > r) {
        if (c < k.getElementCount()) {
          in.add(k.getElement(c));
        }
      }
    }
    for (int i = 0; i < row.getElementCount(); i++) {
      if (dir.equals("LEFT") ? i < c : dir.equals("RIGHT") && i > c) {
        in.add(row.getElement(i));
      }
    }
    List<Double> v = new ArrayList<>();
    for (Element k : in) {
      // The text stops one short of the cell's end offset; thousands commas are removed so "1,200"
      // counts as 1200.
      String t = FieldText.getText(k.getStartOffset(), k.getEndOffset() - 1, field.document).replace(",", "").trim();
      try {
        v.add(Double.parseDouble(t));
      } catch (NumberFormatException e) {
        // text and empty cells hold no number
      }
    }
    return v;
  }

  /** Returns the number in the text of a bookmark. */
  private double bookmark(String name) {
    int[] b = field.bookmark(name);
    if (b == null) {
      throw new FieldException("!Undefined Bookmark, " + name);
    }
    // All but digits, dots and minus signs are stripped, so "$1,250.50" reads as 1250.5, and text
    // with no digits at all counts as 0.
    String t = FieldText.getText(b[0] + 1, b[1], field.document).replaceAll("[^0-9.\\-]", "");
    try {
      return t.isEmpty() ? 0 : Double.parseDouble(t);
    } catch (NumberFormatException e) {
      throw new FieldException("!Syntax Error, " + name);
    }
  }
}
