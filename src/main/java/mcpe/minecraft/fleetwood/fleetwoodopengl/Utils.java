/*
 * Helpers that copy Java arrays into direct, native-ordered NIO buffers for OpenGL calls, plus a
 * conversion from degrees to radians.
 */
package mcpe.minecraft.fleetwood.fleetwoodopengl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import mcpe.minecraft.fleetwood.fleetwoodopengl.mymodels.OpenGLUtil;

public class Utils {

    static FloatBuffer toFloatBuffer(float[] values) {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(values.length * OpenGLUtil.BYTES_PER_FLOAT);
        // OpenGL reads the raw bytes in the platform's own layout, so the buffer must use native
        // byte order.
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
        floatBuffer.put(values);
        // put moved the position to the end, and rewinding to 0 lets the reader start at the first
        // value.
        floatBuffer.position(0);

        return floatBuffer;
    }

    static ShortBuffer toShortBuffer(short[] values) {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(values.length * 2);
        byteBuffer.order(ByteOrder.nativeOrder());
        ShortBuffer shortBuffer = byteBuffer.asShortBuffer();
        shortBuffer.put(values);
        shortBuffer.position(0);
        return shortBuffer;
    }

    public static float d2r(float degree) {
        // Example: 90 degrees gives 90 * π / 180 ≈ 1.5708 radians.
        return degree * (float) Math.PI / 180;
    }
}
