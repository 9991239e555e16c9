package app.imaging;

import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;

/**
 * Converts a source of type T into a resource of type Z at the requested size.
 */
public interface ResourceDecoder<T, Z> {

    /**
     * Returns a string ID for the decoder.
     */
    String getId();

    /**
     * Returns a {@link Resource} containing the decoded data.
     *
     * @param source The data to decode.
     * @param width  The width for the desired resource.
     * @param height The height for the desired resource.
     */
    Resource<Z> decode(T source, int width, int height) throws IOException;
}
