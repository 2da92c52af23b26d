package unnamed;

import java.util.regex.Pattern;

public class StringUtils2
{
  public static String getSecondChar(String paramString)
  {
    // Throws if the string has fewer than two characters.
    return paramString.substring(1, 2);
  }
  
  public static String getSecondPart(String paramString)
  {
    // "#tag#rest" splits into "", "tag", "rest", so index 1 is the tag. A '#' inside rest splits
    // it further.
    return paramString.split("#")[1];
  }
  
  public static String getThirdPart(String paramString)
  {
    return paramString.split("#")[2];
  }
  
  public static boolean isTaggedFormat(String paramString)
  {
    return Pattern.matches("^#[a-zA-Z]+#.+", paramString);
  }
  
  public static String normalize(String paramString)
  {
    // Each character is mapped by CharConverter, then the whole result is lowercased.
    char[] arrayOfChar = paramString.trim().toCharArray();
    String str = "";
    for (int i = 0;; i++)
    {
      if (i >= arrayOfChar.length) {
        return str.toLowerCase();
      }
      str = str + CharConverter.convert(arrayOfChar[i]);
    }
  }
  
  public static boolean startsWithLetter(String paramString)
  {
    // Only ASCII letters count.
    return Pattern.matches("^[a-zA-Z].*+", paramString);
  }
}
