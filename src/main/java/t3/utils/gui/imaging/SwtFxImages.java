/*
 * Converts pixels between SWT ImageData and JavaFX images in both directions. SWT to JavaFX goes
 * through toRgbaBytes, which uses reflection to read ImageData's private constants and call its
 * private blit routines, producing a tightly packed 4-byte-per-pixel B,G,R,A buffer. toFxImage
 * then writes that buffer into a new or reused WritableImage. JavaFX to SWT reads the image in the
 * same byte layout, moves the alpha bytes into a separate alphaData array and wraps the rest in a
 * 32-bit direct-palette ImageData. Reflected constants and Methods are cached in static fields
 * after their first lookup.
 */
package t3.utils.gui.imaging;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.IntBuffer;
import java.security.AccessController;
import java.security.PrivilegedExceptionAction;

import javafx.scene.image.Image;
import javafx.scene.image.PixelFormat;
import javafx.scene.image.PixelReader;
import javafx.scene.image.PixelWriter;
import javafx.scene.image.WritableImage;
import javafx.scene.image.WritablePixelFormat;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;

/**
 * Utility class to convert between SWT image data and JavaFX images.
 */
public class SwtFxImages {
    /**
     * Cached value of ImageData's private BLIT_SRC constant. blitSrcLoaded marks it valid, because
     * any int, zero included, could be the real value.
     */
    private static int blitSrc;
    private static boolean blitSrcLoaded;

    private static int alphaOpaque;
    private static boolean alphaOpaqueLoaded;

    private static int msbFirst;
    private static boolean msbFirstLoaded;

    private SwtFxImages() {}

    /**
     * Returns img filled with data's pixels when img is at least as large in both dimensions;
     * otherwise returns a new image of exactly data's size. Returns null when the SWT data can't
     * be converted. Example: 100x50 data into a 120x60 img clears a 20x50 strip on the right and a
     * 120x10 strip at the bottom, then copies the pixels to the top-left corner.
     */
    public static WritableImage toFxImage(final ImageData data, WritableImage img) {
        byte[] buffer = toRgbaBytes(data);
        if (buffer == null) {
            return null;
        }

        int width = data.width, height = data.height;
        if (img != null) {
            int w = (int) img.getWidth(), h = (int) img.getHeight();


            // If img is smaller in either dimension the pixels would not fit, so it is dropped and
            // a new image is allocated below.
            if (w < width || h < height) {
                img = null;
            } else if (width < w || height < h) {
                // A zero-filled row is reused for every row of each strip through a scanline
                // stride of 0, so leftover pixels become fully transparent.
                int[] blank = new int[w];
                PixelWriter pxw = img.getPixelWriter();
                WritablePixelFormat<IntBuffer> fmt = PixelFormat.getIntArgbPreInstance();

                if (width < w) {
                    pxw.setPixels(width, 0, w - width, height, fmt, blank, 0, 0);
                }

                if (height < h) {
                    pxw.setPixels(0, height, w, h - height, fmt, blank, 0, 0);
                }
            }
        }

        if (img == null) {
            img = new WritableImage(width, height);
        }
        PixelWriter pw = img.getPixelWriter();
        // The stride width*4 matches the unpadded buffer from toRgbaBytes, and its B,G,R,A byte
        // order matches getByteBgraInstance.
        pw.setPixels(0, 0, width, height, PixelFormat.getByteBgraInstance(), buffer, 0, width * 4);
        return img;
    }

    /**
     * Returns null when img offers no PixelReader. Otherwise it builds a new 32-bit ImageData of
     * the image's size, with fractional width and height truncated.
     */
    public static ImageData toSwtImage(final Image img, ImageData data) {

        PixelReader rd = img.getPixelReader();
        if (rd == null) {
            return null;
        }

        int width = (int) img.getWidth(), height = (int) img.getHeight();
        int stride = width * 4;
        byte[] buffer = new byte[stride * height];
        rd.getPixels(0, 0, width, height, PixelFormat.getByteBgraInstance(), buffer, 0, stride);

        byte[] alphas = new byte[width * height];
        int i = 0, j = 0;
        for (int y = 0; y < height; y++) {
            // i counts pixels and j points at the first byte of the pixel's 4-byte group, where
            // offset 3 is the alpha byte in B,G,R,A order.
            for (int x = 0; x < width; x++, i++, j += 4) {
                byte a = buffer[j + 3];
                // Alpha travels in alphaData instead, so the alpha byte inside each pixel word is
                // cleared.
                buffer[j + 3] = 0;
                alphas[i] = a;
            }
        }

        // Under MSB-first order these masks take red from byte 2, green from byte 1 and blue from
        // byte 0 of each group, which is the same layout toRgbaBytes requests.
        PaletteData palette = new PaletteData(0x0000FF00, 0x00FF0000, 0xFF000000);
        // The stride width*4 is already a multiple of the scanline pad of 4, so rows need no
        // padding.
        ImageData ret = new ImageData(width, height, 32, palette, 4, buffer);
        ret.alphaData = alphas;
        return ret;
    }

    /**
     * Each lazy getter reads its constant once. If the reflective read throws, the loaded flag
     * stays false and the next call tries again.
     */
    private static int getBlitSrc() throws Exception {
        if (!blitSrcLoaded) {
            blitSrc = readStaticInt("BLIT_SRC");
            blitSrcLoaded = true;
        }
        return blitSrc;
    }

    private static int getAlphaOpaque() throws Exception {
        if (!alphaOpaqueLoaded) {
            alphaOpaque = readStaticInt("ALPHA_OPAQUE");
            alphaOpaqueLoaded = true;
        }
        return alphaOpaque;
    }

    private static int getMsbFirst() throws Exception {
        if (!msbFirstLoaded) {
            msbFirst = readStaticInt("MSB_FIRST");
            msbFirstLoaded = true;
        }
        return msbFirst;
    }

    /**
     * Reads a private static int of ImageData; getInt ignores its object argument for a static
     * field. A missing field surfaces as an exception to the caller.
     */
    private static int readStaticInt(final String name) throws Exception {
        final Class<?> clazz = ImageData.class;
        return AccessController.doPrivileged((PrivilegedExceptionAction<Integer>) () -> {
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            return field.getInt(clazz);
        });
    }

    private static Method blitRgbMethod;
    /**
     * Calls ImageData's private static blit overload that takes direct-palette channel masks. The
     * Method is looked up on first use and cached in blitRgbMethod.
     */
    private static void invokeBlitRgb(final int operation,
                                      final byte[] src, final int srcDepth, final int srcStride, final int srcOrder,
                                      final int srcX, final int srcY, final int srcWidth, final int srcHeight,
                                      final int srcRedMask, final int srcGreenMask, final int srcBlueMask,
                                      final int alphaMode, final byte[] alphaData, final int alphaStride,
                                      final int alphaX, final int alphaY, final byte[] dest,
                                      final int destDepth, final int destStride, final int destOrder,
                                      final int destX, final int destY, final int destWidth, final int destHeight,
                                      final int destRedMask, final int destGreenMask, final int destBlueMask,
                                      final boolean flipX, final boolean flipY) throws Exception {
        final Class<?> clazz = ImageData.class;
        if (blitRgbMethod == null) {
            final Class<?> i = int.class, b = boolean.class, bb = byte[].class;
            // The types must match the overload exactly. The three int entries after the source
            // rectangle are the masks, which tells this overload apart from the palette one.
            final Class<?>[] paramTypes = new Class[] {
                    i, // operation
                    bb, i, i, i, // src/depth/stride/order
                    i, i, i, i, i, i, i, // srcX,Y,w,h;srcRedMask,GreenMask,BlueMask
                    i, bb, i, i, i, // alphaMode,alphaData,alphaStride,alphaX,alphaY
                    bb, i, i, i, // dst/depth/stride/order
                    i, i, i, i, // dstX,Y,w,h
                    i, i, i, // dstRedMask,GreenMask,BlueMask
                    b, b // flipX, flipY
            };
            blitRgbMethod = AccessController.doPrivileged((PrivilegedExceptionAction<Method>) () -> {
                Method m = clazz.getDeclaredMethod("blit", paramTypes);
                m.setAccessible(true);
                return m;
            });

        }
        if (blitRgbMethod != null) {
            blitRgbMethod.invoke(clazz, operation, src, srcDepth, srcStride, srcOrder, srcX, srcY,
                    srcWidth, srcHeight, srcRedMask, srcGreenMask, srcBlueMask,
                    alphaMode, alphaData, alphaStride, alphaX, alphaY,
                    dest, destDepth, destStride, destOrder, destX, destY,
                    destWidth, destHeight, destRedMask, destGreenMask, destBlueMask,
                    flipX, flipY);
        }
    }
    private static Method blitIndexedMethod;
    /**
     * Works like invokeBlitRgb, but for indexed sources: it passes the palette as parallel red,
     * green and blue byte arrays and caches its Method in blitIndexedMethod.
     */
    private static void invokeBlitIndexed(final int operation,
                                          final byte[] src, final int srcDepth, final int srcStride, final int srcOrder,
                                          final int srcX, final int srcY, final int srcWidth, final int srcHeight,
                                          final byte[] red, final byte[] green, final byte[] blue,
                                          final int alphaMode, final byte[] alphaData, final int alphaStride,
                                          final int alphaX, final int alphaY, final byte[] dest,
                                          final int destDepth, final int destStride, final int destOrder,
                                          final int destX, final int destY, final int destWidth, final int destHeight,
                                          final int destRedMask, final int destGreenMask, final int destBlueMask,
                                          final boolean flipX, final boolean flipY) throws Exception {
        final Class<?> clazz = ImageData.class;
        if (blitIndexedMethod == null) {
            final Class<?> i = int.class, b = boolean.class, bb = byte[].class;
            final Class<?>[] paramTypes = new Class[] {
                    i, // operation
                    bb, i, i, i, // src/depth/stride/order
                    i, i, i, i, // srcX,Y,w,h
                    bb, bb, bb, // red, green, blue
                    i, bb, i, i, i, // alphaMode,alphaData,alphaStride,alphaX,alphaY
                    bb, i, i, i, // dst/depth/stride/order
                    i, i, i, i, // dstX,Y,w,h
                    i, i, i, // dstRedMask,GreenMask,BlueMask
                    b, b // flipX, flipY
            };
            blitIndexedMethod = AccessController.doPrivileged((PrivilegedExceptionAction<Method>) () -> {
                Method m = clazz.getDeclaredMethod("blit", paramTypes);
                m.setAccessible(true);
                return m;
            });
        }
        if (blitIndexedMethod != null) {
            blitIndexedMethod.invoke(clazz, operation, src, srcDepth, srcStride, srcOrder, srcX, srcY,
                    srcWidth, srcHeight, red, green, blue,
                    alphaMode, alphaData, alphaStride, alphaX, alphaY,
                    dest, destDepth, destStride, destOrder, destX, destY,
                    destWidth, destHeight, destRedMask, destGreenMask, destBlueMask,
                    flipX, flipY);
        }
    }

    private static Method getByteOrderMethod;
    /**
     * Gets data's byte order through ImageData's private getByteOrder, looking up the Method only
     * once.
     */
    private static int getByteOrder(final ImageData data) throws Exception {
        final Class<?> clazz = ImageData.class;
        if (getByteOrderMethod == null) {
            getByteOrderMethod = AccessController.doPrivileged((PrivilegedExceptionAction<Method>) () -> {
                Method m = clazz.getDeclaredMethod("getByteOrder");
                m.setAccessible(true);
                return m;
            });
        }
        // Falls back to MSB_FIRST when the method is unavailable.
        return getByteOrderMethod != null ? ((Integer)getByteOrderMethod.invoke(data)).intValue() :
                getMsbFirst();
    }

    /**
     * Expands data into a w*h*4 byte buffer in B,G,R,A order with no row padding. Returns null for
     * an unsupported depth and palette combination, or when any reflective step throws. Example: a
     * 3x2 image yields 24 bytes in rows of 12.
     */
    private static byte[] toRgbaBytes(final ImageData data) {
        byte[] rgba = null;
        try {
            PaletteData palette = data.palette;
            // Accepts indexed depths 1, 2, 4 and 8, any depth-8 image, and direct depths 16, 24
            // and 32. Any other combination returns null before reflection is used.
            if (!((data.depth == 1 || data.depth == 2 || data.depth == 4 || data.depth == 8) && !palette.isDirect) &&
                    !(data.depth == 8) && !((data.depth == 16 || data.depth == 24 || data.depth == 32) && palette.isDirect))
                return null;

            final int BLIT_SRC = getBlitSrc();
            final int ALPHA_OPAQUE = getAlphaOpaque();
            final int MSB_FIRST = getMsbFirst();

            int w = data.width, h = data.height;
            // ADR is the offset of the alpha byte within each pixel. With MSB-first order the
            // masks put blue in byte 0, green in byte 1 and red in byte 2, which leaves byte 3 for
            // alpha.
            int ADR = 3; int R_MSK=0x0000FF00; int G_MSK=0x00FF0000; int B_MSK=0xFF000000;

            final int byteOrder = getByteOrder(data);
            final byte[] source = data.data;
            final byte[] bytes = new byte[w * h * 4];
            final int bytesPerPixel = 4;
            final int scanLinePad = w * bytesPerPixel;


            if (data.palette.isDirect) {
                // For a direct source the channel masks come from the palette. The blit runs in
                // opaque mode with no alpha data, because alpha is filled in below.
                invokeBlitRgb(BLIT_SRC, source, data.depth, data.bytesPerLine,
                        byteOrder, 0, 0, w, h, data.palette.redMask, data.palette.greenMask, data.palette.blueMask,
                        ALPHA_OPAQUE, null, 0, 0, 0, bytes, 32, scanLinePad, MSB_FIRST,
                        0, 0, w, h, R_MSK, G_MSK, B_MSK, false, false);
            } else {
                // For an indexed source the palette is split into parallel byte arrays, indexed by
                // pixel value.
                RGB[] rgbs = data.palette.getRGBs();
                int length = rgbs.length;
                byte[] red = new byte[length];
                byte[] green = new byte[length];
                byte[] blue = new byte[length];

                for (int i = 0; i < rgbs.length; i++) {
                    RGB rgb = rgbs[i];
                    // A null entry stays 0 in all three arrays, so pixels using it come out black.
                    if (rgb == null) continue;
                    // Components 0 to 255 keep their low 8 bits; 200 is stored as the byte 0xC8.
                    red[i] = (byte) rgb.red;
                    green[i] = (byte) rgb.green;
                    blue[i] = (byte) rgb.blue;
                }
                invokeBlitIndexed(BLIT_SRC, source, data.depth, data.bytesPerLine,
                        byteOrder, 0, 0, w, h, red, green, blue,
                        ALPHA_OPAQUE, null, 0, 0, 0, bytes, 32, scanLinePad, MSB_FIRST,
                        0, 0, w, h, R_MSK, G_MSK, B_MSK, false, false);
            }

            int type = data.getTransparencyType();
            boolean alpha = type != SWT.TRANSPARENCY_NONE;
            // For a one-bit mask, each mask row is bytesPerLine bytes and pixel x sits in byte
            // x>>3 at bit 7-(x&7), most significant first. Example: x=10 tests byte 1 with 0x20. A
            // set bit gives alpha 0xFF and a clear bit gives 0.
            if (type == SWT.TRANSPARENCY_MASK || data.transparentPixel != -1) {
                ImageData mask = data.getTransparencyMask();
                byte[] maskData = mask.data;
                int maskPad = mask.bytesPerLine;
                for (int srcY = 0, y = 0; y < h; y++, srcY += maskPad) {
                    for (int x = 0, offset = y * scanLinePad + ADR; x < w; x++, offset += bytesPerPixel) {
                        bytes[offset] = (maskData[srcY + (x >> 3)] & (1 << (7 - (x & 0x7)))) != 0 ? (byte) 0xFF
                                : 0;
                    }
                }
            } else if (data.alpha != -1) {
                alpha = true;
                byte value = (byte) data.alpha;
                for (int offset = ADR; offset < bytes.length; offset += bytesPerPixel) {
                    bytes[offset] = value;
                }
            } else if (data.alphaData != null) {
                alpha = true;
                byte[] alphaData = new byte[data.alphaData.length];
                System.arraycopy(data.alphaData, 0, alphaData, 0, alphaData.length);
                for (int i = 0, y = 0; y < h; y++) {
                    for (int x = 0, offset = y * scanLinePad + ADR; x < w; x++, offset += bytesPerPixel, i++) {
                        bytes[offset] = alphaData[i];
                    }
                }
            }
            // With no transparency, every alpha byte is forced to 0xFF so the JavaFX image is
            // fully opaque, whatever the blit left there.
            if (!alpha) {
                for (int offset = ADR; offset < bytes.length; offset += bytesPerPixel) {
                    bytes[offset] = (byte) 0xFF;
                }
            }

            // This is reached only when every step succeeded; otherwise rgba stays null and
            // callers receive null.
            rgba = bytes;
        } catch (Exception e) {
            // Conversion failed.
        }
        return rgba;
    }

}
