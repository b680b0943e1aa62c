package app.image;

import billing.core.q_2;

import java.io.File;

import k4.x_2;

/**
 * Hands back the File it was built with; b does nothing.
 */
public final class FileFetcher implements x_2 {
    public final Object file;

    public FileFetcher(File file) {
        q_2.e(file);
        this.file = file;
    }

    @Override
    public final void b() {
    }

    @Override
    public final Class<File> c() {
        // Runtime class of the stored file, File or a subclass.
        return (Class<File>) file.getClass();
    }

    @Override
    public final int e() {
        return 1;
    }

    @Override
    public final Object get() {
        return file;
    }
}
