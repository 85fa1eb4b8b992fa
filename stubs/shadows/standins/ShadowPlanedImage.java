// Stand-in for a captured frame's pixels, which Robolectric's images lack: one RGBA plane, each
// row 8 pixels wider than the image as a device's padded rows are, filled with one opaque colour.
package standins;

import android.media.Image;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(className = "android.media.ImageReader$SurfaceImage")
public class ShadowPlanedImage extends ShadowImageReader.ShadowSurfaceImage {
    @RealObject
    private Image image;

    @Implementation
    protected Image.Plane[] getPlanes() throws ClassNotFoundException {
        int rowStride = (getWidth() + 8) * 4;
        ByteBuffer pixels = ByteBuffer.allocateDirect(rowStride * getHeight());
        while (pixels.hasRemaining()) {
            pixels.put(new byte[] {0x30, 0x60, (byte) 0x90, (byte) 0xFF});
        }
        pixels.rewind();
        Class<?> imageClass = Class.forName("android.media.ImageReader$SurfaceImage");
        Image.Plane plane = ReflectionHelpers.callConstructor(
                Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane").asSubclass(Image.Plane.class),
                ClassParameter.from(imageClass, image), ClassParameter.from(int.class, rowStride),
                ClassParameter.from(int.class, 4), ClassParameter.from(ByteBuffer.class, pixels));
        return new Image.Plane[] {plane};
    }
}
