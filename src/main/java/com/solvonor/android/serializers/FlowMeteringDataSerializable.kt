/*
 * Lets a protobuf FlowMeteringData travel through Java serialization. writeObject stores the
 * message as a JSON string made by JsonFormat, and readObject parses that string back into a new
 * message through a builder.
 */
package com.solvonor.android.serializers

import com.google.protobuf.util.JsonFormat
import com.norletra.data.FlowMeteringData

import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

class FlowMeteringDataSerializable : Serializable {
    companion object {
        /**
         * A const val in a companion object becomes a static field on the outer class, which is
         * where Java serialization looks for the version.
         */
        private const val serialVersionUID: Long = 42
    }
    var flowMeteringData: FlowMeteringData? = null
    constructor()

    constructor(sipAccounts: FlowMeteringData) {
        this.flowMeteringData = sipAccounts
    }

    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(ois: ObjectInputStream) {

        val obj = ois.readObject()
        // The stream must hold a String here; anything else fails the cast.
        val jsonFM = obj as String
        val fmBuilder = FlowMeteringData.newBuilder()
        // By default the parser rejects unknown JSON fields with an exception.
        JsonFormat.parser().merge(jsonFM, fmBuilder)
        flowMeteringData = fmBuilder.build()
    }

    @Throws(IOException::class)
    private fun writeObject(oos: ObjectOutputStream) {
        oos.writeObject(JsonFormat.printer().print(flowMeteringData))
    }
}
