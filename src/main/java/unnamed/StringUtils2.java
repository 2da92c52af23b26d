/*
 * Static helpers for strings split on '#', for tag and letter pattern checks, and for converting
 * text character by character.
 */
package unnamed;

import java.util.regex.Pattern;

public class StringUtils2
{
  public static String getSecondChar(String text)
  {
    return text.substring(1, 2);
  }
  
  public static String getSecondPart(String text)
  {
    // "#abc#def" splits into "", "abc" and "def", giving "abc". Text with fewer parts throws
    // ArrayIndexOutOfBoundsException.
    return text.split("#")[1];
  }
  
  public static String getThirdPart(String text)
  {
    return text.split("#")[2];
  }
  
  public static boolean isTaggedFormat(String text)
  {
    return Pattern.matches("^#[a-zA-Z]+#.+", text);
  }
  
  public static String normalize(String text)
  {
    char[] chars = text.trim().toCharArray();
    String result = "";
    for (int i = 0;; i++)
    {
      if (i >= chars.length) {
        return result.toLowerCase();
      }
      // Each trimmed character passes through CharConverter.convert, and the joined result is
      // lowercased at the end.
      result = result + CharConverter.convert(chars[i]);
    }
  }
  
  public static boolean startsWithLetter(String text)
  {
    return Pattern.matches("^[a-zA-Z].*+", text);
  }
}
