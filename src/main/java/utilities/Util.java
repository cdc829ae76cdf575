package utilities;

import java.nio.ByteBuffer;

/**
 * Converts the ints and floats sent between the two phones to and from 4 bytes, big-endian on
 * both ends.
 */
public class Util {

    public static byte[] IntToByteArray(int i) {
        return ByteBuffer.allocate(4).putInt(i).array();
    }

    public static byte[] FloatToByteArray(float f) {
        return ByteBuffer.allocate(4).putFloat(f).array();
    }

    public static int ByteArrayToInt(byte[] b) {
        return ByteBuffer.wrap(b).getInt();
    }

    public static float ByteArrayToFloat(byte[] b) {
        return ByteBuffer.wrap(b).getFloat();
    }
}
