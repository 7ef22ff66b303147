package t3.utils.gui;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

import t3.utils.ui.SwtUtils;

/**
 * The {@code ImageCache} provides centralized access to images used by the different components. Uses SWT ImageRegistry.
 *
 */
public class ImageCache {
    private static final ImageCache INSTANCE = new ImageCache();

    protected final ImageRegistry registry = new ImageRegistry();

    private ImageCache() {
    }

    /**
     * Retrieve an image with javafx.scene.image.Image as data type
     *
     * @param key
     *        Name and location relative to the ImageCache used to initialize the registry
     * @return javafx.scene.image.Image for the image with the key {@code String key}
     */

    public static javafx.scene.image.Image convertImage(String key){
    	return t3.utils.gui.imaging.SwtFxImages.toFxImage(getImage(key).getImageData(), null);
    }

    /**
     * Retrieve an SWT image with the given key from the registry. If an image is found for the scale factor of the host
     * machine, it is used even if is not the 1x size; otherwise the framework will try to figure out which of the existing
     * images is the most similar on the "upper" side (larger) and will scale it
     *
     * @param key
     *        Path within the project that corresponds to the image
     * @return an SWT image corresponding to the given key
     */

    public static Image getImage(String key) {
        // Registry keys omit the extension, so "a.png" and "a.gif" share one entry and removeImage
        // must strip the same way.
        String registryKey = stripExtension(key);
        Image image = INSTANCE.registry.get(registryKey);
        if (null == image) {
            if (isHighDpi()) {
                String scaledKey = getScaledPath(key);
                image = ImageDescriptor.createFromFile(INSTANCE.getClass(), scaledKey).createImage(false);
                if (image != null)
                    INSTANCE.registry.put(registryKey, image);
                else {
                    Logger.warn("Image doesn't exist: " + scaledKey);
                    // No exact file: fall back to the largest integer-scale file not above the
                    // current scale, or the base file with scale 1.
                    Pair scaledFallback = findScaledFallback(key);
                    Logger.warn("Using: " + (String) scaledFallback.getFirst());
                    ImageData imageData = ImageDescriptor.createFromFile(INSTANCE.getClass(), (String) scaledFallback.getFirst()).getImageData();
                    int imageScale = ((Integer) scaledFallback.getSecond()).intValue();
                    if (imageData != null) {
                        // calculate required scale of this image
                        final int widthToAllocate = SwtUtils.scaleX(imageData.width / imageScale); // think 16x16 @ 150% -> 24x24
                        final int scaleForExistingPng = scaleFactor(imageData.width, imageScale); // think 2 for image @2x
                        // scale the found image first
                        if (scaleForExistingPng > 1) {
                            // Upscales only by whole factors; padding below fills any remaining
                            // gap instead of stretching the picture.
                            imageData = imageData.scaledTo(imageData.width * scaleForExistingPng, imageData.height * scaleForExistingPng);
                        }
                        // pad with transparent pixels up to the required size
                        if (widthToAllocate > imageData.width)
                            imageData = padToSize(imageData
                            , widthToAllocate);
                        INSTANCE.registry.put(registryKey, new Image(Display.getDefault(), imageData));
                    } else {
                        Logger.warn("Image doesn't exist: " + (String) scaledFallback.getFirst());
                        // imageData was null for the fallback, so the plain key is loaded with the
                        // default missing-image handling.
                        INSTANCE.registry.put(registryKey, ImageDescriptor.createFromFile(INSTANCE.getClass(), key).createImage());
                    }
                }
            } else {
                if (!imageExists(key))
                    Logger.warn("Image doesn't exist: " + key);
                INSTANCE.registry.put(registryKey, ImageDescriptor.createFromFile(INSTANCE.getClass(), key).createImage());
            }
            image = INSTANCE.registry.get(registryKey);
        }
        return image;
    }

    private static int scaleFactor(final int originalSize, final int assumedScale) {
        // Integer division: 16px @1x at 150% gives 24/16 = 1, so only scales of 2 and above
        // enlarge the image.
        return SwtUtils.scaleX(originalSize / assumedScale) / originalSize;
    }

    /**
     * Pads a square image of even size with transparent pixels
     *
     * @param original
     * @param requestedSize
     * @return
     */
    private static ImageData padToSize(ImageData original, final int requestedSize) {
        if (original == null)
            return null;
        if (original.width != original.height) {
            Logger.error(String.format("We work only with square images, the original is %d X %d", original.width, original.height));
            return original;
        }

        if (original.width >= requestedSize) {
            Logger.error(String.format("Requested size %d is smaller or equal than original %d", requestedSize, original.width));
            return original;
        }

        if (requestedSize % 2 != 0) {
            Logger.error("We support even sizes only, requested %d", requestedSize);
            return original;
        }

        // Equal margins on each side, e.g. 16 into 24 gives 4 pixels per side.
        int halfDiff = (requestedSize - original.width) / 2;
        ImageData padded = new ImageData(requestedSize, requestedSize, original.depth, original.palette);
        // padding index
        int padding_index = padded.palette.isDirect ? padded.palette.getPixel(new RGB(255, 0, 0)) : 0; // the color is irrelevant, since it's transparent
        // use row
        int[] row = new int[padded.width];
        for (int y = 0; y < padded.height; y++) {
            padded.getPixels(0, y, requestedSize, row, 0);
            for (int x = 0; x < row.length; x++) {
                // Pixels outside the centred window become fully transparent; inside they copy
                // colour and alpha from the offset source pixel.
                if (x < halfDiff || x >= halfDiff + original.width || y < halfDiff || y >= halfDiff + original.height) {
                    padded.setPixel(x, y, padding_index);
                    padded.setAlpha(x, y, 0); // transparent
                } else {
                    padded.setPixel(x, y, original.getPixel(x - halfDiff, y - halfDiff));
                    padded.setAlpha(x, y, original.getAlpha(x - halfDiff, y - halfDiff));
                }
            }
        }
        return padded;
    }

    private static String getScaledPath(String path) {
        String scale = getDpiSuffix();
        String scaledKey;
        if (path.contains(".")) {
            String prefix = path.substring(0, path.lastIndexOf('.'));
            String suffix = path.substring(path.lastIndexOf('.'));
            scaledKey = prefix + scale + suffix;
        } else {
            scaledKey = path + scale;
        }
        return scaledKey;
    }

    /**
     * This creates a one tile image with the given {@code color}. On high-DPI displays the size is scaled.
     *
     * @param color
     *        SWT color supposed to be part of the current shell resources
     * @param width
     * @param height
     * @return an image with the given size and color
     */
    public static Image createColorTile(Color color, int width, int height) {
        // when passing width/height we assume they're not scaled, so here we scale them
        if (isHighDpi()) {
            width = SwtUtils.scaleX(width);
            height = SwtUtils.scaleY(height);
        }
        String colorTileKey = "$*//color_tile:" + width + "," + height + "," + color;
        Image tile = INSTANCE.registry.get(colorTileKey);
        if (tile == null) {
            tile = new Image(Display.getCurrent(), width, height);
            // paint the tile with the color (if any)
            if (color != null) {
                GC gc = null;
                try {
                    gc = new GC(tile);
                    gc.setBackground(color);
                    gc.fillRectangle(0, 0, width, height);
                } finally {
                    if (gc != null)
                        gc.dispose();
                }
            } else {
                // no color, we want transparency then
                ImageData imageData = tile.getImageData();
                // With no color, the tile's first pixel value is marked transparent, making the
                // whole new tile transparent.
                imageData.transparentPixel = imageData.getPixel(0, 0);
                tile.dispose();
                tile = new Image(Display.getCurrent(), imageData);
            }
            INSTANCE.registry.put(colorTileKey, tile);
        }
        return tile;
    }

    public static boolean isHighDpi() {
        // 96 DPI is taken as the 100% baseline.
        return (SwtUtils.getDpiX() > 96 || SwtUtils.getDpiY() > 96);
    }

    private static String getDpiSuffix() {
        String scale = "";
        double windowsScaleX = SwtUtils.getScaleX();
        // Scales near 1.5 and near 2 snap to the usual file suffixes; any other value uses one
        // decimal, e.g. 1.25 gives "@1.2x" or "@1.3x" depending on rounding.
        if (windowsScaleX < 1.1) {
            scale = "";
        } else if (windowsScaleX < 1.6 && windowsScaleX > 1.4) {
            scale = "@1.5x";
        } else if (windowsScaleX < 2.37 && windowsScaleX > 1.8) {
            scale = "@2x";
        } else {
            scale = "@" + String.format("%1.1f", windowsScaleX) + "x";
        }
        return scale;
    }

    private static Pair findScaledFallback(String base) {
        String o;
        double scaleX = SwtUtils.getScaleX();
        if (scaleX < 1.0)
            scaleX = 1.0;
        // Scales below 1 are treated as 1, so the loop finds nothing and the base file is used.
        int scale = Double.valueOf(Math.floor(scaleX)).intValue();
        String frag = "";
        Integer imageScale = Integer.valueOf(1);
        String prefix = base;
        String suffix = "";
        if (prefix.contains(".")) {
            prefix = base.substring(0, base.lastIndexOf('.'));
            suffix = base.substring(base.lastIndexOf('.'));
        }
        // Searches downwards from floor(scale) to 2; @1x is never probed and the plain file serves
        // as scale 1.
        for (int index = scale; index > 1; --index) {
            String candidate = prefix + "@" + index + "x" + suffix;
            if (!imageExists(candidate))
                continue;
            frag = candidate;
            imageScale = Integer.valueOf(index);
            break;
        }
        if (frag.isEmpty()) {
            o = base;
            imageScale = Integer.valueOf(1);
        } else {
            o = frag;
        }
        return new Pair(o, imageScale);
    }

    /**
     * Loads the image fully to test it, then disposes it; the result is not cached.
     */
    private static boolean imageExists(String scaledKey) {
        Image probe = ImageDescriptor.createFromFile(INSTANCE.getClass(), scaledKey).createImage(false);
        if (probe == null)
            return false;
        probe.dispose();
        return true;
    }

    /**
     * Creates a composite image with the given {@code base} image and adding the image called {@code name}
     *
     * @param base
     * @param name
     * @return
     */
    public static Image createOverlayImage(Image base, String name) {
        // Without a base image, only the overlay image itself is returned.
        if (base == null)
            return getImage(name);
        String overlayKey = overlayKey(base, name);
        Image overlayImage = INSTANCE.registry.get(overlayKey);
        if (overlayImage == null) {
            DecorationOverlayIcon icon = new DecorationOverlayIcon(base, new ImageDescriptor[] {ImageDescriptor.createFromImage(getImage(name))});
            overlayImage = icon.createImage();
            INSTANCE.registry.put(overlayKey, overlayImage);
        }
        return overlayImage;
    }

    private static String overlayKey(Image base, String name) {
        // Keys use the base Image's toString, so a different Image object yields a new cache entry
        // even for the same picture.
        String baseKey = base.toString();
        String overlayKey = String.format("$%s+%s$", baseKey, name);
        return overlayKey;
    }

    private static String stripExtension(String key) {
        if (key == null)
            return null;
        String result = key;
        if (key.contains(".")) {
            result = key.substring(0, key.lastIndexOf("."));
        } else {
            Logger.warn("No extension in image name " + key);
        }
        return result;
    }

    public static void removeImage(String key) {
        if (StringUtils.isEmpty(key))
            return;
        INSTANCE.registry.remove(stripExtension(key));
    }

}
