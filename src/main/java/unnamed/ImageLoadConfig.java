/*
 * Names the picture kinds; the chosen value becomes the start of ImageLoader's cache name.
 */
package unnamed;

/**
 * The kinds of picture ImageLoader keeps apart.
 */
public class ImageLoadConfig {
	public enum ImageLoadType {
		TYPE_0, TYPE_1
	}
}
