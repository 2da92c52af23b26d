/*
 * Callback that receives the new width and height when a size changes.
 */
package unnamed;

public abstract interface SizeListener
{
  public abstract void onSizeChanged(int width, int height);
}
