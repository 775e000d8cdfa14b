/*
 * Stand-in for Cloud Storage for Firebase (com.google.firebase.storage), which no registry
 * reachable here serves. It is not that library: it holds only the members this app calls, and
 * keeps objects at the storage service of the "firebase.storage.url" setting (default: the cloud
 * stand-in on this machine, https://127.0.0.1:18080/storage/).
 */
package com.google.firebase.storage;

/** The app's storage bucket. */
public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** The bucket's root. */
    public StorageReference getReference() {
        return new StorageReference(System.getProperty("firebase.storage.url", "https://127.0.0.1:18080/storage/"));
    }
}
