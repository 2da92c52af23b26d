/*
 * Lets Glide load StreamUrl models as InputStreams: the nested factory builds a new loader, which
 * accepts every StreamUrl and pairs a cache key made from the model with a StreamDataFetcher that
 * produces the stream.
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

/**
 * Glide 自定义 ModelLoader
 * 实现 ModelData - DataFetcher<InputStream> 解析成 InputStream
 */
public class StreamModelLoader implements ModelLoader<StreamUrl, InputStream> {
    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull StreamUrl model, int width, int height, @NonNull Options options) {
        /*Glide 标记缓存*/
        ObjectKey objectKey = new ObjectKey(model);
        // ObjectKey compares through the model's equals and hashCode, so equal StreamUrls share
        // one cache entry.
        return new LoadData<>(objectKey, new StreamDataFetcher(model));
    }

    @Override
    public boolean handles(@NonNull StreamUrl model) {
        // Claims every StreamUrl, so no model is left for another loader.
        return true;
    }

    /**
     * 注册 StreamUrl 到 Glide
     */
    public static class StreamModelLoaderFactory implements ModelLoaderFactory<StreamUrl, InputStream> {
        @Override
        public ModelLoader<StreamUrl, InputStream> build(MultiModelLoaderFactory unused) {
            return new StreamModelLoader();
        }

        @Override
        public void teardown() {
            // Nothing to release.
        }
    }
}
