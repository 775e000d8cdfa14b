/*
 * Builds, parses and writes the byte keys stored on NFC tags. A node-app key is type byte 0, eight
 * hub-id bytes, a two-byte node address and an app byte. A scene key is type byte 1 followed by
 * the BigInteger's bytes. toKey turns either back into a node id string or a scene id. writeTag
 * wraps a key in an NDEF message and writes it to an NDEF tag, or formats an unformatted one with
 * it.
 */
package com.solvonor.android.activities.utils

import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.Tag
import android.nfc.tech.Ndef
import android.nfc.tech.NdefFormatable

import androidx.annotation.WorkerThread

import com.solvonor.android.activities.BaseActivity
import com.solvonor.android.localloop.utils.Utils

import java.math.BigInteger
import java.nio.ByteBuffer

import timber.log.Timber

object NfcUtils {


    private fun toNodeId(byteArray: ByteArray): String? {
        val hubIdBytes = byteArray.copyOfRange(1, 9)
        val address = byteArray.copyOfRange(9, 11)
        val appId = byteArray[11]
        // ByteBuffer reads big-endian and signed: bytes 01 02 give 258 and bytes FF FF give -1;
        // appId likewise prints as a signed number.
        val nodeAddress: Short = ByteBuffer.wrap(address).short
        return Utils.convertToHexString(hubIdBytes) + ":" + nodeAddress + ":" + appId
    }

    private fun toSceneId(byteArray: ByteArray): BigInteger? {
        val bytes = byteArray.copyOfRange(1, byteArray.size)
        // BigInteger reads the bytes as two's complement, undoing encodeScene; a one-byte array
        // leaves nothing and throws NumberFormatException.
        return BigInteger(bytes)
    }

    fun encodeNodeAppKey(hubId: String, nodeAddress: Short, appAddress: Byte): ByteArray {
        // Fits in 12 bytes only when the hub id converts to eight bytes; a longer one throws
        // BufferOverflowException.
        return ByteBuffer.allocate(12).put(0.toByte())
                .put(Utils.getBytes(hubId))
                .putShort(nodeAddress)
                .put(appAddress).array()
    }


    fun encodeScene(id: BigInteger): ByteArray {
        // toByteArray gives the shortest two's-complement form, so 300 becomes 01 2C and the key
        // is 01 01 2C.
        val array = id.toByteArray()
        return ByteBuffer.allocate(1 + array.size).put(1.toByte()).put(array).array()
    }


    // the first byte tells the key type: 0 is a node app, 1 is a scene
    fun toKey(byteArray: ByteArray) = when {
        byteArray[0] == 0.toByte() -> toNodeId(byteArray)
        byteArray[0] == 1.toByte() -> toSceneId(byteArray)
        else -> null
    }


    @WorkerThread
    fun writeTag(tag: Tag, activity: BaseActivity, bytes: ByteArray): Boolean {
        try {
            val textRecord = NdefRecord.createExternal("vendor.example", "tgt", ByteArray(0))
            // The key rides in an unknown-type record between the external record and the URI
            // record.
            val rawBytes = NdefRecord(NdefRecord.TNF_UNKNOWN, null, null, bytes)
            val uri = NdefRecord.createUri("https://services.vendor.example")
            val ndefMessage = NdefMessage(textRecord, rawBytes, uri)
            val requiredSize = ndefMessage.toByteArray().size

            val ndef = Ndef.get(tag)
            if (ndef != null) {
                ndef.connect()
                try {
                    Timber.d("rawBytes #nfc card writing: maxSize=${ndef.maxSize} requiredSize=$requiredSize textRecordContent: bytesToWrite:${Utils.toHex(bytes)}}")
                    if (ndef.isWritable) {
                        // Greater or equal, so a message exactly the tag's capacity is accepted.
                        if (ndef.maxSize >= requiredSize) {
                            ndef.writeNdefMessage(ndefMessage)
                            return true
                        } else {
                            Timber.d("#nfc card size is too small maxSize=${ndef.maxSize} requiredSize=$requiredSize")
                            activity.showCroutonIndefinite("#nfc Card size is too small")
                        }
                    } else {
                        Timber.d("#nfc card is not writable")
                    }
                } finally {
                    ndef.close()
                }
            } else {
                // Tags that lack NDEF support but can be formatted are formatted with the message
                // directly, with no size check.
                val formatable: NdefFormatable? = NdefFormatable.get(tag)
                if (formatable != null) {
                    formatable.connect()
                    try {
                        formatable.format(ndefMessage)
                    } finally {
                        formatable.close()
                    }
                    return true
                }
            }
        } catch (ex: Throwable) {
            // Any failure, including I/O errors during connect or write, is logged and reported as
            // false.
            Timber.e(ex)
        }
        return false
    }

}
