/*
 * Glide model loader that accepts every StreamSource. It keys the load by the source object and
 * fetches the InputStream with a StreamFetcher. Its nested Factory builds a new loader on every
 * build call, and teardown does nothing.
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

public class ByteBufferLoader implements ModelLoader<StreamSource, InputStream> {

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(
            @NonNull StreamSource model, int width, int height, @NonNull Options options) {
        // ObjectKey uses StreamSource's equals and hashCode, so equal sources share cache entries.
        return new LoadData<>(
                new ObjectKey(model),
                new StreamFetcher(model));
    }

    @Override
    public boolean handles(@NonNull StreamSource model) {
        return true;
    }

    /**
     * The default factory for {@link ByteBufferLoader}s.
     */
    public static class Factory implements ModelLoaderFactory<StreamSource, InputStream> {

        @Override
        public ModelLoader<StreamSource, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new ByteBufferLoader();
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
