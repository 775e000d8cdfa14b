/*
 * Generic file persistence under the app's files directory: get reads a Java-serialized object,
 * getFromProtobuf parses a file as a protobuf message of the sample's type, save writes either
 * form under a file lock, and delete removes a file. Subclasses override get, save or delete to
 * add caching around these. Read failures other than a missing file are logged or printed and
 * yield null; save failures are printed and never rethrown.
 */
package remotes.data.persist

import android.content.Context
import androidx.annotation.WorkerThread
import com.google.protobuf.Descriptors
import com.google.protobuf.DynamicMessage
import com.google.protobuf.GeneratedMessageLite
import com.google.protobuf.Message
import io.grpc.Status
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.lang.reflect.InvocationTargetException
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException
import timber.log.Timber

open class FileStore<T: Any> {

    /**
     * Calls the generated class's static getDescriptor reflectively; lookup and access errors
     * become IllegalArgumentException, and an error thrown inside the method becomes a gRPC
     * NOT_FOUND status exception.
     */
    private fun getMessageDescriptor(protoClass: Class<*>): Descriptors.Descriptor {
        try {
            val method = protoClass.getMethod("getDescriptor")
            return method.invoke(null) as Descriptors.Descriptor
        } catch (e: NoSuchMethodException) {
            Timber.d("Could not find method getDescriptor in class $protoClass", e);
            throw IllegalArgumentException(e)
        } catch (e: IllegalAccessException) {
            Timber.d("Could not access method getDescriptor in class $protoClass", e);
            throw IllegalArgumentException(e)
        } catch (e: InvocationTargetException) {
            Timber.d("Error invoking method getDescriptor in class $protoClass", e);
            throw Status.NOT_FOUND.asRuntimeException();
        }
    }
    /**
     * Returns false when the file does not exist, otherwise whatever File.delete reports.
     */
    open fun delete(context: Context, fileName: String): Boolean {
        val f = File(context.filesDir.toString() + "/" + fileName)
        return if (f.exists()) {
            f.delete()
        } else {
            false
        }
    }

    @Throws(FileNotFoundException::class)
    open fun get(context: Context, fileName: String): T? {
        try {
            val file = File(context.filesDir.toString() + "/" + fileName)
            if (file.exists()) {
                FileInputStream(file).use { fileIn ->
                    val objectIn = ObjectInputStream(fileIn)
                    return objectIn.readObject() as T
                }
            }
        } catch (e: FileNotFoundException) {
            throw e
        } catch (e: ClassNotFoundException) {
            Timber.w(e)
        } catch (e: IOException) {
            Timber.w(e)
        } catch (e: Throwable) {
            Timber.w(e)
        }
        return null
    }

    @Throws(FileNotFoundException::class)
    fun getFromProtobuf(context: Context, fileName: String, classObj: Class<T>, t: T): T? {
        try {
            (t as? Message)?.let {
                val file = File(context.filesDir.toString() + "/" + fileName)
                if (file.exists()) {
                    val message = FileInputStream(file).use { fis ->
                        DynamicMessage.parseFrom(getMessageDescriptor(t::class.java), BufferedInputStream(fis))
                    }
                    return it.newBuilderForType().mergeFrom(message).build() as T
                }
            }
        } catch (e: FileNotFoundException) {
            throw e
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    @WorkerThread
    open fun save(context: Context, t: T, fileName: String) {
        save(context.filesDir.toString(), fileName, t)
    }

    fun save(filesDir: String, fileName: String, t: T) {
        // Used only as a tag so the log lines of one save call can be matched.
        val rand = System.currentTimeMillis()
        var lock: FileLock? = null
        var stream: FileOutputStream? = null
        try {
            val f = File("$filesDir/$fileName")
            Timber.d("Filestore save ${f.absolutePath}")
            val parent = f.parentFile
            if (parent != null) {
                if (!parent.exists()) {
                    parent.mkdirs()
                }
            }
            // The stream is opened without truncating; the file is emptied once the lock is held.
            val fos = FileOutputStream(f, true)
            stream = fos
            // up to 30 attempts to take the file lock before giving up
            var count = 30
            // Each pass takes one attempt; with 30 attempts and a 10 ms sleep after each failed
            // one, a save waits roughly 300 ms before giving up.
            while (true) {
                count--
                try {
                    // tryLock returns null when another program holds the lock, and throws
                    // OverlappingFileLockException when this process already holds an overlapping
                    // one; both cases wait and retry.
                    lock = fos.channel.tryLock()
                    if (lock == null) {
                        Timber.d("#File Awaiting for the file to be unlocked $fileName count=$count tag: $rand")
                        Thread.sleep(10)
                    } else {
                        // Truncating only now keeps the old content intact until this writer owns
                        // the lock.
                        fos.channel.truncate(0)
                        // Lite protobuf messages are written length-delimited; every other value
                        // uses Java serialization.
                        if (t is GeneratedMessageLite<*, *>) {
                            t.writeDelimitedTo(fos)
                            fos.flush()
                        } else {
                            val objOut = ObjectOutputStream(fos)
                            objOut.writeObject(t)
                            objOut.flush()
                            Timber.d("#File file saved $fileName count=$count tag: $rand")
                        }
                        break
                    }
                } catch (e: OverlappingFileLockException) {
                    Timber.d("OverlappingFileLockException. Waiting... ${f.absolutePath} count=$count tag: $rand")
                    Thread.sleep(10)
                } finally {
                    // Only the lock is released here; the stream stays open for retries and is
                    // closed once saving ends.
                    try {
                        lock?.release()
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                // After the thirtieth failed attempt the loop ends without writing, and the file
                // keeps its previous content.
                if (count == 0) {
                    break
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        } finally {
            // The lock may already be released in the loop; releasing an invalid FileLock has no
            // effect.
            try {
                lock?.release()
            } catch (t: Throwable) {

            }
            try {
                // Closing the stream here covers both a successful write and giving up after the
                // retries.
                stream?.close()
            } catch (t: Throwable) {

            }
        }
    }
}
