// Stand-in for Cloud Storage's StorageMetadata: size and update time of a stored file.
package com.google.firebase.storage;

import java.io.File;

public class StorageMetadata {
    private final long sizeBytes;
    private final long updatedTimeMillis;

    StorageMetadata(File file) {
        sizeBytes = file.length();
        updatedTimeMillis = file.lastModified();
    }

    public long getSizeBytes() {
        return sizeBytes;
    }

    public long getUpdatedTimeMillis() {
        return updatedTimeMillis;
    }
}
