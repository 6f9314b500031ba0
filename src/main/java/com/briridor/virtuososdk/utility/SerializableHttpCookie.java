/*
 * Converts an HttpCookie to a lowercase hex string and back. encode points the transient cookie
 * field at the cookie and serializes this wrapper, and writeObject writes the cookie's fields one
 * by one. decode turns hex pairs back into bytes and deserializes them, and readObject builds a
 * new HttpCookie from the fields. The two methods must keep the same field order and types,
 * because the stream holds no field names.
 */
package com.briridor.virtuososdk.utility;

import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;

/**
 * Turns an HttpCookie into a string for storage and back. The cookie's fields are written with
 * Java serialization and the bytes stored as hex.
 */
public class SerializableHttpCookie implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Transient, so default serialization skips it; writeObject and readObject carry its fields
     * instead.
     */
    public transient HttpCookie cookie;

    public String encode(HttpCookie cookie) {
        this.cookie = cookie;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(this);
            out.close();
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes.toByteArray()) {
                // Each byte becomes two hex digits, high nibble first; masking with 0xf drops sign
                // extension, so byte -1 gives "ff".
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (IOException e) {
            CnCLogger.Log.e("cannot encode cookie", e);
            return null;
        }
    }

    /**
     * @return the cookie, null if the string is not one encode made
     */
    public HttpCookie decode(String encoded) {
        try {
            // Two hex digits make one byte; integer division drops an odd trailing digit.
            byte[] bytes = new byte[encoded.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                // parseInt gives 0 to 255 and the cast wraps values above 127 to negative bytes,
                // reversing encode; a non-hex pair throws and is caught below.
                bytes[i] = (byte) Integer.parseInt(encoded.substring(2 * i, 2 * i + 2), 16);
            }
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            return ((SerializableHttpCookie) in.readObject()).cookie;
        } catch (Exception e) {
            CnCLogger.Log.e("cannot decode cookie", e);
            return null;
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookie.getName());
        out.writeObject(cookie.getValue());
        out.writeObject(cookie.getComment());
        out.writeObject(cookie.getCommentURL());
        out.writeObject(cookie.getDomain());
        out.writeLong(cookie.getMaxAge());
        out.writeObject(cookie.getPath());
        out.writeObject(cookie.getPortlist());
        out.writeInt(cookie.getVersion());
        out.writeBoolean(cookie.getSecure());
        out.writeBoolean(cookie.getDiscard());
        out.writeBoolean(cookie.isHttpOnly());
    }

    /**
     * HttpCookie takes its name only in the constructor, so name and value are read first to build
     * it.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        cookie = new HttpCookie((String) in.readObject(), (String) in.readObject());
        cookie.setComment((String) in.readObject());
        cookie.setCommentURL((String) in.readObject());
        cookie.setDomain((String) in.readObject());
        cookie.setMaxAge(in.readLong());
        cookie.setPath((String) in.readObject());
        cookie.setPortlist((String) in.readObject());
        cookie.setVersion(in.readInt());
        cookie.setSecure(in.readBoolean());
        cookie.setDiscard(in.readBoolean());
        cookie.setHttpOnly(in.readBoolean());
    }
}
