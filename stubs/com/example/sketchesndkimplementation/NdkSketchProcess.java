package com.example.sketchesndkimplementation;

import android.graphics.Bitmap;

/**
 * Stand-in for the native (NDK) sketch effects library, which is outside this project. It works
 * in Java on the ARGB_8888 source's pixels, in place: effect 0 turns the picture into a grey pencil
 * sketch, dark where the brightness changes; every other effect number mixes that sketch with the
 * source's colours in a proportion of its own. The gauss variant multiplies a second picture in,
 * and isTexturized 1 multiplies the texture in. Both pictures have the source's size.
 */
public class NdkSketchProcess {

	public void applySketchEffect(Bitmap source, Bitmap texture, int effectNo, int isTexturized) {
		applySketchEffectWithGauss(source, null, texture, effectNo, isTexturized);
	}

	public void applySketchEffectWithGauss(Bitmap source, Bitmap gauss, Bitmap texture,
			int effectNo, int isTexturized) {
		int w = source.getWidth();
		int h = source.getHeight();
		int[] pixels = pixels(source);
		int[] gaussPixels = gauss != null ? pixels(gauss) : null;
		int[] texturePixels = isTexturized == 1 ? pixels(texture) : null;
		int[] result = new int[pixels.length];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int i = y * w + x;
				int next = pixels[Math.min(y + 1, h - 1) * w + Math.min(x + 1, w - 1)];
				int sketch = 255 - Math.min(255, 4 * Math.abs(grey(pixels[i]) - grey(next)));
				int pixel = 0xFF000000;
				for (int shift = 16; shift >= 0; shift -= 8) {
					int c = sketch + (((pixels[i] >> shift) & 0xFF) - sketch) * effectNo / (effectNo + 4);
					if (gaussPixels != null) {
						c = c * ((gaussPixels[i] >> shift) & 0xFF) / 255;
					}
					if (texturePixels != null) {
						c = c * ((texturePixels[i] >> shift) & 0xFF) / 255;
					}
					pixel |= c << shift;
				}
				result[i] = pixel;
			}
		}
		source.setPixels(result, 0, w, 0, 0, w, h);
	}

	private static int[] pixels(Bitmap bitmap) {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return pixels;
	}

	private static int grey(int pixel) {
		return (((pixel >> 16) & 0xFF) * 30 + ((pixel >> 8) & 0xFF) * 59 + (pixel & 0xFF) * 11) / 100;
	}
}
