/*
 * Converts Serializable objects to and from byte arrays with Java object streams; the private
 * constructor throws, so the class is used only through its static methods.
 */
package de.solvaren.common.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class SerializationHelper {

    private SerializationHelper() {
        throw new IllegalStateException("Shouldn't be called");
    }

    public static <T extends Serializable> T deserialize(byte[] data,
                                                         Class<T> clazz)
            throws IOException, ClassNotFoundException {
        final ByteArrayInputStream bais = new ByteArrayInputStream(data);
        final ObjectInputStream inReal = new ObjectInputStream(bais);
        // clazz.cast throws ClassCastException when the stored object is not of the requested
        // type.
        return clazz.cast(inReal.readObject());
    }

    public static <T extends Serializable> byte[] serialize(T data) throws IOException {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(data);
        // Closing flushes the object stream, so toByteArray sees every written byte.
        oos.close();
        return baos.toByteArray();
    }
}
