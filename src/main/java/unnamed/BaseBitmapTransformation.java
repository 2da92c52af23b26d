/*
 * Adapts a bitmap-level operation to Glide's Transformation contract. transform rejects invalid
 * sizes and turns Target.SIZE_ORIGINAL into the source bitmap's own width or height. It then
 * passes the bitmap and Glide's shared BitmapPool to the subclass's transformBitmap. The result is
 * wrapped in a new pooled resource, unless the subclass returned the same bitmap; in that case the
 * incoming resource is returned as is.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;

/**
 * An {@link Transformation} for {@link Bitmap}s.
 */
public abstract class BaseBitmapTransformation implements Transformation<Bitmap> {

  /**
   * Gets dimensions that are already resolved and positive; returning a bitmap equal to
   * toTransform means nothing changed.
   */
  public abstract Bitmap transformBitmap(Context context, BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight);

  @Override
  public final Resource<Bitmap> transform(
          Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
    if (!Util.isValidDimensions(outWidth, outHeight)) {
      throw new IllegalArgumentException("Cannot apply transformation on width: " + outWidth
              + " or height: " + outHeight
              + " less than or equal to zero and not Target.SIZE_ORIGINAL");
    }

    BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
    Bitmap toTransform = resource.get();
    // Target.SIZE_ORIGINAL keeps the original size
    int targetWidth = outWidth == Target.SIZE_ORIGINAL ? toTransform.getWidth() : outWidth;
    int targetHeight = outHeight == Target.SIZE_ORIGINAL ? toTransform.getHeight() : outHeight;
    Bitmap transformed = transformBitmap(context.getApplicationContext(), bitmapPool, toTransform,
            targetWidth, targetHeight);

    final Resource<Bitmap> result;
    // Reusing the input resource stops the same bitmap from also being owned by a second pooled
    // resource.
    if (toTransform.equals(transformed)) {
      result = resource;
    } else {
      result = BitmapResource.obtain(transformed, bitmapPool);
    }

    return result;
  }

  public void copyDensity(Bitmap source, Bitmap dest) {
    dest.setDensity(source.getDensity());
  }
}
