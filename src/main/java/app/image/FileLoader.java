package app.image;

import i4.h_2;
import i4.j;

import java.io.File;

import k4.x_2;

/**
 * b wraps the model in a FileFetcher; a accepts any model.
 */
public final class FileLoader implements j {
    @Override
    public final x_2 b(Object obj, int width, int height, h_2 options) {
        // obj must be a File, or the cast throws.
        return new FileFetcher((File) obj);
    }

    @Override
    public final boolean a(Object obj, h_2 options) {
        return true;
    }
}
