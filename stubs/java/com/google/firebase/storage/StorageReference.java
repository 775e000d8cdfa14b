/*
 * Stand-in for Cloud Storage for Firebase (com.google.firebase.storage), which no registry
 * reachable here serves. It is not that library: it holds only the members this app calls.
 */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An object's place in the bucket. Uploads and look-ups run on the calling thread (the app calls
 * them off the main thread) and hand back finished tasks.
 */
public class StorageReference {
    private final String url;

    StorageReference(String url) {
        this.url = url;
    }

    /** The object at this path under this reference. */
    public StorageReference child(String path) {
        return new StorageReference(url + (url.endsWith("/") ? "" : "/") + path);
    }

    /** Uploads the file at the address (a file Uri) as this object. */
    public Task<Void> putFile(Uri file) {
        try (InputStream in = new FileInputStream(file.getPath())) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                in.transferTo(out);
            }
            int code = status(connection);
            return code == HttpURLConnection.HTTP_OK ? Tasks.forResult(null) : Tasks.forException(new IOException("Upload refused: " + code));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    /** The address where anyone with it can fetch this object; fails when there is no such object. */
    public Task<Uri> getDownloadUrl() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("HEAD");
            return status(connection) == HttpURLConnection.HTTP_OK ? Tasks.forResult(Uri.parse(url)) : Tasks.forException(new IOException("No object at " + url));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    private static int status(HttpURLConnection connection) throws IOException {
        int code = connection.getResponseCode();
        connection.disconnect();
        return code;
    }
}
