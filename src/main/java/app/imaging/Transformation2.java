package app.imaging;

import com.bumptech.glide.load.engine.Resource;

/**
 * MultiTransformation chains these, giving each step the previous result and the same output size.
 */
public interface Transformation2<T> {

    /**
     * Returns a string ID for this transformation.
     */
    String getId();

    /**
     * Returns a {@link Resource} containing the transformed data.
     *
     * @param source The data to transform.
     * @param outWidth The output width for the resource.
     * @param outHeight The output height for the resource.
     */
    Resource<T> transform(Resource<T> source, int outWidth, int outHeight);
}
