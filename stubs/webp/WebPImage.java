// Stand-in for Fresco's animated WebP image (com.facebook.animated.webp.WebPImage), whose native library does not load under the Robolectric host: reads the same facts from the WebP container.
package webp;

import com.facebook.imagepipeline.common.ImageDecodeOptions;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Offers only size and frame timing, whereas Fresco's WebPImage also decodes frames (getFrame) and
 * has getLoopCount and dispose.
 */
public final class WebPImage {
    private int width;
    private int height;
    private final List<Integer> durations = new ArrayList<>();

    /** The image's size, frames and frame durations, or null when the bytes are no WebP file. */
    public static WebPImage createFromByteArray(byte[] source, ImageDecodeOptions options) {
        ByteBuffer in = ByteBuffer.wrap(source).order(ByteOrder.LITTLE_ENDIAN);
        if (source.length < 12 || !"RIFF".equals(fourCc(in, 0)) || !"WEBP".equals(fourCc(in, 8))) return null;
        WebPImage image = new WebPImage();
        boolean still = false;
        for (int at = 12; at + 8 <= source.length; ) {
            String kind = fourCc(in, at);
            int size = in.getInt(at + 4);
            int data = at + 8;
            if (size < 0 || data + size > source.length) return null;
            if (kind.equals("VP8X") && size >= 10) {
                image.width = int24(in, data + 4) + 1;
                image.height = int24(in, data + 7) + 1;
            } else if (kind.equals("ANMF") && size >= 16) {
                image.durations.add(int24(in, data + 12));
            } else if (kind.equals("VP8 ") && size >= 10 && image.width == 0) {
                image.width = in.getShort(data + 6) & 0x3fff;
                image.height = in.getShort(data + 8) & 0x3fff;
                still = true;
            } else if (kind.equals("VP8L") && size >= 5 && image.width == 0) {
                int bits = in.getInt(data + 1);
                image.width = (bits & 0x3fff) + 1;
                image.height = ((bits >> 14) & 0x3fff) + 1;
                still = true;
            } else if (kind.equals("VP8 ") || kind.equals("VP8L")) {
                still = true;
            }
            at = data + size + (size & 1);
        }
        if (image.durations.isEmpty() && still) image.durations.add(0);
        return image.width > 0 ? image : null;
    }

    private static String fourCc(ByteBuffer in, int at) {
        byte[] name = new byte[4];
        for (int i = 0; i < 4; i++) name[i] = in.get(at + i);
        return new String(name, StandardCharsets.US_ASCII);
    }

    private static int int24(ByteBuffer in, int at) {
        return (in.get(at) & 0xff) | (in.get(at + 1) & 0xff) << 8 | (in.get(at + 2) & 0xff) << 16;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFrameCount() {
        return durations.size();
    }

    public int[] getFrameDurations() {
        int[] result = new int[durations.size()];
        for (int i = 0; i < result.length; i++) result[i] = durations.get(i);
        return result;
    }

    public int getDuration() {
        int total = 0;
        for (int d : durations) total += d;
        return total;
    }
}
