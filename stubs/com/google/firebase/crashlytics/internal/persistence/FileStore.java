// Stand-in for Crashlytics' file store: it holds the directory of its files.
package com.google.firebase.crashlytics.internal.persistence;

import java.io.File;

public class FileStore {
    public final File c;

    public FileStore(File c) {
        this.c = c;
    }
}
