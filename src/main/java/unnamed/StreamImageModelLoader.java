/*
 * Glide model loader that turns a StreamImageModel into an InputStream by handing the model to a
 * StreamDataFetcher. Factory.build creates a new loader each time Glide asks for one, and that
 * loader accepts every model.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

public class StreamImageModelLoader
  implements ModelLoader<StreamImageModel, InputStream>
{
  @Override
  @Nullable
  public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull StreamImageModel model, int width, int height, @NonNull Options options)
  {
    // The cache key wraps the model itself, so cache hits depend on the model's equals and
    // hashCode. Width, height and options do not affect the result.
    return new ModelLoader.LoadData<>(new ObjectKey(model), new StreamDataFetcher(model));
  }
  
  @Override
  public boolean handles(@NonNull StreamImageModel model)
  {
    return true;
  }
  
  public static class Factory
    implements ModelLoaderFactory<StreamImageModel, InputStream>
  {
    @Override
    public ModelLoader<StreamImageModel, InputStream> build(MultiModelLoaderFactory multiFactory)
    {
      return new StreamImageModelLoader();
    }
    
    /**
     * The factory holds no resources, so teardown has nothing to release.
     */
    @Override
    public void teardown() {}
  }
}
