/*
 * Maps a document field type to an image resource on the class path and loads it as either a
 * JavaFX Image or an AWT BufferedImage. iconPathFor picks the path, and getFxIcon and getAwtIcon
 * pass it to the matching loader through Optional.map. A null type therefore yields an empty
 * Optional without touching any resource. Neither loader caches, so each call reads the resource
 * again. A missing resource is logged and rethrown as an unchecked RuntimeIoException.
 */
package app.utils.docsview;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;

import javafx.scene.image.Image;

import javax.imageio.ImageIO;

import org.apache.mina.core.RuntimeIoException;
import org.pmw.tinylog.Logger;

import app.utils.document.FieldType;

public abstract class FieldTypeIcons {

	/**
	 * These paths are static and non-final, so iconPathFor returns whatever a field holds at call
	 * time. The static block below sets every one of them.
	 */
	protected static String collectionIconPath = null;
	protected static String objectIconPath = null;
	protected static String arrayIconPath = null;
	protected static String otherIconPath = null;
	protected static String binaryIconPath = null;
	protected static String booleanIconPath = null;
	protected static String codeIconPath = null;
	protected static String codeWithScopeIconPath = null;
	protected static String dateIconPath = null;
	protected static String objectIdIconPath = null;
	protected static String numberIconPath = null;
	protected static String int32IconPath = null;
	protected static String int64IconPath = null;
	protected static String decimal128IconPath = null;
	protected static String dbRefIconPath = null;
	protected static String stringIconPath = null;
	protected static String symbolIconPath = null;
	protected static String timeIconPath = null;
	protected static String regexIconPath = null;
	protected static String minKeyIconPath = null;
	protected static String maxKeyIconPath = null;
	
	static {
		// ClassLoader resource names are resolved from the class-path root and carry no leading
		// slash.
		FieldTypeIcons.collectionIconPath = "t3/utils/fc/connection/16x16/collection.png";
		FieldTypeIcons.otherIconPath = "t3/utils/type-icons/tree-type-other-12.png";
		FieldTypeIcons.objectIconPath = "t3/utils/type-icons/tree-type-object-12.png";
		FieldTypeIcons.arrayIconPath = "t3/utils/type-icons/tree-type-array-12.png";
		FieldTypeIcons.binaryIconPath = "t3/utils/type-icons/tree-type-binary-12.png";
		FieldTypeIcons.booleanIconPath = "t3/utils/type-icons/tree-type-bool-12.png";
		FieldTypeIcons.codeIconPath = "t3/utils/type-icons/tree-type-code-12.png";
		FieldTypeIcons.codeWithScopeIconPath = "t3/utils/type-icons/tree-type-code-plus-12.png";
		FieldTypeIcons.dateIconPath = "t3/utils/type-icons/tree-type-date-12.png";
		FieldTypeIcons.objectIdIconPath = "t3/utils/type-icons/tree-type-id-12.png";
		FieldTypeIcons.numberIconPath = "t3/utils/type-icons/tree-type-number-12.png";
		FieldTypeIcons.int32IconPath = "t3/utils/type-icons/tree-type-int32-12.png";
		FieldTypeIcons.int64IconPath = "t3/utils/type-icons/tree-type-int64-12.png";
		FieldTypeIcons.decimal128IconPath = "t3/utils/type-icons/tree-type-dec128-12.png";
		FieldTypeIcons.dbRefIconPath = "t3/utils/type-icons/tree-type-ref-12.png";
		FieldTypeIcons.stringIconPath = "t3/utils/type-icons/tree-type-string-12.png";
		FieldTypeIcons.symbolIconPath = "t3/utils/type-icons/tree-type-symbol-12.png";
		FieldTypeIcons.timeIconPath = "t3/utils/type-icons/tree-type-time-12.png";
		FieldTypeIcons.regexIconPath = "t3/utils/type-icons/tree-type-regex-12.png";
		FieldTypeIcons.minKeyIconPath = "t3/utils/type-icons/tree-type-minkey-12.png";
		FieldTypeIcons.maxKeyIconPath = "t3/utils/type-icons/tree-type-maxkey-12.png";
	}

	/**
	 * Returns a raw Optional that holds a String path, which is why the callers cast it back.
	 * OBJECT and DOCUMENT share one icon. Any constant without a case falls to the "other" path,
	 * so a non-null type never gives an empty result.
	 */
	static Optional iconPathFor(FieldType type) {
		if (type == null) return Optional.empty();
		switch (type) {
		case COLLECTION:
			return Optional.of(FieldTypeIcons.collectionIconPath);
		case OBJECT:
		case DOCUMENT:
			return Optional.of(FieldTypeIcons.objectIconPath);
		case ARRAY:
			return Optional.of(FieldTypeIcons.arrayIconPath);
		case BOOLEAN:
			return Optional.of(FieldTypeIcons.booleanIconPath);
		case BINARY:
			return Optional.of(FieldTypeIcons.binaryIconPath);
		case CODE:
			return Optional.of(FieldTypeIcons.codeIconPath);
		case CODE_WITH_SCOPE:
			return Optional.of(FieldTypeIcons.codeWithScopeIconPath);
		case DATE:
			return Optional.of(FieldTypeIcons.dateIconPath);
		case OBJECT_ID:
			return Optional.of(FieldTypeIcons.objectIdIconPath);
		case NUMBER_INT:
			return Optional.of(FieldTypeIcons.int32IconPath);
		case NUMBER_LONG:
			return Optional.of(FieldTypeIcons.int64IconPath);
		case NUMBER_DECIMAL:
			return Optional.of(FieldTypeIcons.decimal128IconPath);
		// Only the plain NUMBER type uses the generic number icon; the specific numeric types
		// above each get their own.
		case NUMBER:
			return Optional.of(FieldTypeIcons.numberIconPath);
		case DBREF:
			return Optional.of(FieldTypeIcons.dbRefIconPath);
		case STRING:
			return Optional.of(FieldTypeIcons.stringIconPath);
		case SYMBOL:
			return Optional.of(FieldTypeIcons.symbolIconPath);
		case TIMESTAMP:
			return Optional.of(FieldTypeIcons.timeIconPath);
		case REGEX:
			return Optional.of(FieldTypeIcons.regexIconPath);
		case MIN_KEY:
			return Optional.of(FieldTypeIcons.minKeyIconPath);
		case MAX_KEY:
			return Optional.of(FieldTypeIcons.maxKeyIconPath);
		default:
			return Optional.of(FieldTypeIcons.otherIconPath);
		}
	}
	
	/**
	 * Each present path is loaded at once. A load failure throws; it does not produce an empty
	 * Optional.
	 */
	public static Optional getFxIcon(FieldType type) {
		return iconPathFor(type).map(p -> {
			return FieldTypeIcons.loadFxImage((String) p);
		});
	}
	
	public static Image loadFxImage(String path) {
		// try-with-resources closes the stream on both the success path and the failure path.
		try (InputStream in = FieldTypeIcons.class.getClassLoader().getResourceAsStream(path)) {
			// getResourceAsStream returns null for a missing resource instead of throwing. The
			// null is turned into an IOException so that it reaches the shared log-and-rethrow
			// handler.
			if (in == null) {
	            throw new IOException();
	        }
			return new Image(in);
		} catch (IOException e) {
			Logger.error(e, "Could not load image at resource path '" + path + "'.");
			// Wraps the error in MINA's unchecked RuntimeIoException, so the loader can be called
			// inside the Optional.map lambdas, which cannot throw checked exceptions.
			throw new RuntimeIoException("Could not load image at resource path '" + path + "'.", e);
		}
	}
	
	/**
	 * ImageIO.read returns null when no registered reader accepts the data. Optional.map then
	 * yields an empty Optional rather than throwing.
	 */
	public static Optional getAwtIcon(FieldType type) {
		return iconPathFor(type).map(p -> {
			return FieldTypeIcons.loadAwtImage((String) p);
		});
	}
	
	public static BufferedImage loadAwtImage(String path) {
		try (InputStream in = FieldTypeIcons.class.getClassLoader().getResourceAsStream(path)) {
			if (in == null) {
	            throw new IOException();
	        }
			return ImageIO.read(in);
		} catch (IOException e) {
			Logger.error(e, "Could not load image at resource path '" + path + "'.");
			throw new RuntimeIoException("Could not load image at resource path '" + path + "'.", e);
		}
	}
	
}
