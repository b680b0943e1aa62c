package app.image;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import java.io.File;

import com.bumptech.glide.load.engine.Resource;

/**
 * decode wraps the source in a FileFetcher; handles accepts any source.
 */
public final class FileLoader implements ResourceDecoder {
    @Override
    public final Resource decode(Object source, int width, int height, Options options) {
        // source must be a File, or the cast throws.
        return new FileFetcher((File) source);
    }

    @Override
    public final boolean handles(Object source, Options options) {
        return true;
    }
}
