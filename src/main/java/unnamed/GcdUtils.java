/*
 * Computes the greatest common divisor by repeated remainders: gcd(12, 18) is 6.
 */
package unnamed;

public class GcdUtils
{
  public static long gcd(long a, long b)
  {
    while (b > 0L)
    {
      long previous = b;
      b = a % b;
      a = previous;
    }
    return a;
  }
}
