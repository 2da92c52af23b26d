package unnamed;

public abstract interface Transformer
{
  public abstract Color2 apply(Color2 paramColor2);
  
  public static class MathUtils
  {
    // NaN yields the upper bound
    public static double clamp(double paramDouble1, double paramDouble2, double paramDouble3)
    {
      if (paramDouble1 < paramDouble3) {
        return !(paramDouble1 > paramDouble2) ? paramDouble2 : paramDouble1;
      }
      return paramDouble3;
    }
    
    public static int toRoundedByte(double paramDouble)
    {
      // Adding 0.5 before truncation rounds half up: 127.5 gives 128, -3 gives 0, 300 gives 255.
      return (int)(clamp(paramDouble, 0.0D, 255.0D) + 0.5D);
    }
  }
}
