import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Breaks text at spaces into lines no wider than a given width in a given font. A word wider than
 * the width stands on a line of its own.
 */
final class TextWrapper
{
  static String[] wrapText(String text, Font font, int width)
  {
    Vector lines = new Vector();
    String line = "";
    int start = 0;
    while (start < text.length())
    {
      int end = text.indexOf(' ', start);
      if (end == -1) {
        end = text.length();
      }
      String word = text.substring(start, end);
      start = end + 1;
      // Leading, trailing or repeated spaces give empty words, which are skipped, so lines never
      // hold double spaces.
      if (word.length() == 0) {
        continue;
      }
      String joined = line.length() == 0 ? word : line + " " + word;
      // The first word of a line is always taken, so a word wider than width stands alone.
      if ((line.length() > 0) && (font.stringWidth(joined) > width))
      {
        lines.addElement(line);
        line = word;
      }
      else
      {
        line = joined;
      }
    }
    if (line.length() > 0) {
      lines.addElement(line);
    }
    // Empty or all-space text gives an empty array.
    String[] result = new String[lines.size()];
    lines.copyInto(result);
    return result;
  }
}
