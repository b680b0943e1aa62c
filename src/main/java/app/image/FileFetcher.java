/*
 * A Glide Resource around one File: the constructor rejects null, get returns that File, getSize
 * always reports 1, and recycle leaves the File untouched.
 */
package app.image;

import com.bumptech.glide.util.Preconditions;

import java.io.File;

import com.bumptech.glide.load.engine.Resource;

/**
 * Hands back the File it was built with; recycle does nothing.
 */
public final class FileFetcher implements Resource {
    public final Object file;

    public FileFetcher(File file) {
        Preconditions.checkNotNull(file);
        this.file = file;
    }

    @Override
    public final void recycle() {
    }

    @Override
    public final Class<File> getResourceClass() {
        // Gives the runtime class of the stored object, so a File subclass is reported as itself.
        return (Class<File>) file.getClass();
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public final Object get() {
        return file;
    }
}
