package app.imaging;

import com.bumptech.glide.load.engine.Resource;

import java.util.Arrays;
import java.util.Collection;

/**
 * A transformation that applies other transformations in sequence.
 *
 * @param <T> The type of {@link Resource} that will be transformed.
 */
public class MultiTransformation<T> implements Transformation2<T> {

    private final Collection<? extends Transformation2<T>> transformations;
    private String cachedId;

    @SafeVarargs
    public MultiTransformation(
            Transformation2<T>... transformations) {
        // An empty argument list is rejected here, before any transform runs.
        if (transformations.length < 1) {
            throw new IllegalArgumentException(
                    "MultiTransformation must contain at least one Transformation");
        }
        // We know we have at least one transformation because we checked above.
        this.transformations = Arrays.asList(transformations);
    }

    @Override
    public Resource<T> transform(Resource<T> resource, int outWidth, int outHeight) {
        Resource<T> previous = resource;
        for (Transformation2<T> transformation : transformations) {
            Resource<T> transformed = transformation.transform(previous, outWidth, outHeight);
            // release intermediate results that are neither the input nor the new output
            if (previous != null && !previous.equals(resource) && !previous.equals(transformed)) {
                previous.recycle();
            }
            previous = transformed;
        }
        return previous;
    }

    @Override
    public String getId() {
        // The id is built once and then reused; it is the step ids joined in order.
        if (cachedId == null) {
            StringBuilder builder = new StringBuilder();
            for (Transformation2<T> transformation : transformations) {
                builder.append(transformation.getId());
            }
            cachedId = builder.toString();
        }
        return cachedId;
    }
}
