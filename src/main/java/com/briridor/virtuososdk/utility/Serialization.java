/*
 * Converts any Serializable object to a byte array and back with Java object streams, logging each
 * failure and returning null instead of throwing.
 */
package com.briridor.virtuososdk.utility;

import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Java serialization to and from bytes; failures give null.
 */
public final class Serialization {

    public static byte[] serializeObject(Serializable object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            // Closing flushes the object stream's buffered data into the byte array before it is
            // read out.
            out.close();
            return bytes.toByteArray();
        } catch (Exception e) {
            CnCLogger.Log.e("cannot serialize " + object.getClass().getName(), e);
            return null;
        }
    }

    public static Object deserializeObject(byte[] bytes) {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            // The caller must cast the result; null means the bytes could not be read or a class
            // was missing.
            Object object = in.readObject();
            in.close();
            return object;
        } catch (Exception e) {
            CnCLogger.Log.e("cannot deserialize", e);
            return null;
        }
    }
}
