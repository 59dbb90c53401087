// Stand-in for Cloud Storage's StorageReference: one object, a file under FirebaseStorage.root.
// The upload and download tasks give the object's metadata where the real ones give a snapshot.
package com.google.firebase.storage;

import android.net.Uri;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Each reference maps straight to a local file, so getDownloadUrl gives a file: Uri where the real
 * service hands out an https download URL.
 */
public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String child = pathString.replaceAll("^/+|/+$", "");
        return new StorageReference(path.isEmpty() ? child : path + "/" + child);
    }

    private File file() {
        return new File(FirebaseStorage.root, path);
    }

    public Task<StorageMetadata> getMetadata() {
        File file = file();
        return file.isFile() ? Tasks.forResult(new StorageMetadata(file)) : notFound();
    }

    public Task<Uri> getDownloadUrl() {
        File file = file();
        return file.isFile() ? Tasks.forResult(Uri.fromFile(file)) : notFound();
    }

    /** Copies the object into destinationFile. */
    public Task<StorageMetadata> getFile(File destinationFile) {
        File file = file();
        if (!file.isFile()) {
            return notFound();
        }
        if (FirebaseStorage.failNextDownload) {
            FirebaseStorage.failNextDownload = false;
            return Tasks.forException(new IOException("The download was dropped"));
        }
        try {
            Files.copy(file.toPath(), destinationFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return Tasks.forResult(new StorageMetadata(file));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<StorageMetadata> putBytes(byte[] bytes) {
        File file = file();
        try {
            // Missing folders are created first, since real object paths need no parent to exist.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), bytes);
            return Tasks.forResult(new StorageMetadata(file));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    private <T> Task<T> notFound() {
        return Tasks.forException(new FirebaseException("Object does not exist at location: " + path));
    }
}
