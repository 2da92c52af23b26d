package unnamed;

public class GcdUtils
{
  public static long gcd(long paramLong1, long paramLong2)
  {
    // Example: gcd(12, 18) returns 6. gcd(a, 0) returns a.
    while (paramLong2 > 0L)
    {
      long l = paramLong2;
      paramLong2 = paramLong1 % paramLong2;
      paramLong1 = l;
    }
    return paramLong1;
  }
}
