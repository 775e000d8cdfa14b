/*
 * Lets a protobuf NodeAppSipAccounts travel through Java serialization by writing the message as
 * its ByteString and parsing that back on read.
 */
package com.solvonor.android.serializers

import com.google.protobuf.ByteString
import com.norletra.data.vdp.NodeAppSipAccounts

import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

class NodeAppSipAccountsSerializable : Serializable {
    val serialVersionUID: Long = 42

    var sipAccounts: NodeAppSipAccounts? = null

    constructor()

    constructor(sipAccounts: NodeAppSipAccounts) {
        this.sipAccounts = sipAccounts
    }

    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(ois: ObjectInputStream) {

        val obj = ois.readObject()
        // A null in the stream leaves sipAccounts null, which matches writeObject writing null
        // when sipAccounts is unset.
        val byteStringObj: ByteString?
        if (obj != null) {
            // A non-null object that is not a ByteString fails this cast with ClassCastException.
            byteStringObj = obj as ByteString?
            this.sipAccounts = NodeAppSipAccounts.parseFrom(byteStringObj!!)
        }
    }

    @Throws(IOException::class)
    private fun writeObject(oos: ObjectOutputStream) {
        // The safe call writes null for an unset message instead of throwing.
        oos.writeObject(this.sipAccounts?.toByteString())
    }
}
