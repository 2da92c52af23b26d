/*
 * Maps one Color2 to another, with helpers that clamp doubles and round them into the 0 to 255
 * range.
 */
package unnamed;

public interface Transformer
{
  Color2 apply(Color2 color);
  
  public static class MathUtils
  {
    // NaN yields the upper bound
    public static double clamp(double value, double min, double max)
    {
      if (value < max) {
        return !(value > min) ? min : value;
      }
      return max;
    }
    
    public static int toRoundedByte(double value)
    {
      // Clamps, then adds 0.5 before truncating: 127.6 gives 128, 300 gives 255 and -4 gives 0.
      return (int)(clamp(value, 0.0D, 255.0D) + 0.5D);
    }
  }
}
