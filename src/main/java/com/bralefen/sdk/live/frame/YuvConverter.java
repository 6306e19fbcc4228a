/*
 * Converts whole frames in five YUV layouts to int pixel arrays of width*height entries, one row
 * at a time. Each method works out where its chroma samples sit for the current row and column,
 * then hands one Y, U and V byte to the shared floating-point yuvToRgb. Pixels are packed as
 * red<<16 | green<<8 | blue, which leaves the top byte zero.
 */
package com.bralefen.sdk.live.frame;

public class YuvConverter {

	private static class RgbColor
	{
	    public int red;
	    public int green;
	    public int blue;
	}
	
	/**
	 * Bytes are masked to 0..255 and chroma is centred on 128; each channel is truncated toward
	 * zero and then clamped, so Y 200 with V 255 gives red 378.75, cut to 378, then 255.
	 */
	private static RgbColor yuvToRgb(byte Y, byte U, byte V)
	{
		RgbColor color = new RgbColor();
		color.red = (int) ((Y & 0xff) + 1.4075 * ((V & 0xff) - 128));
		color.green = (int) ((Y & 0xff) - 0.3455 * ((U & 0xff) - 128) - 0.7169
				* ((V & 0xff) - 128));
		color.blue = (int) ((Y & 0xff) + 1.779 * ((U & 0xff) - 128));
		color.red = color.red < 0 ? 0 : (color.red > 255 ? 255 : color.red);
		color.green = color.green < 0 ? 0 : (color.green > 255 ? 255 : color.green);
		color.blue = color.blue < 0 ? 0 : (color.blue > 255 ? 255 : color.blue);
	    return color;
	}
	
	public static int[] i420ToArgb(byte[] data, int width, int height) {
		int y_size = width * height;
		int u_size = width * height / 4;
		int i_offset = 0;
		int j_offset = 0;
		int k_offset = 0;
		int offset = 0;
		int[] imagePixels = new int[y_size];
		RgbColor color;
		for (int i = 0; i < height; ++i) {
			i_offset = i * width;
			// The U plane follows luma and the V plane follows U, each a quarter the luma size;
			// with width 4 and height 4, row 3 reads U from 18 and V from 22.
			j_offset = y_size + ((i / 2) * (width / 2));
			k_offset = y_size + u_size + ((i / 2) * (width / 2));
			for (int j = 0; j < width; ++j) {
				offset = i_offset + j;
				color = yuvToRgb(data[offset], data[j_offset + j / 2],
						data[k_offset + j / 2]);
				imagePixels[offset] = color.red << 16 | color.green << 8 | color.blue;
			}
		}
		return imagePixels;
	}
	
	public static int[] yv12ToArgb(byte[] data, int width, int height) {
		int y_size = width * height;
		int u_size = width * height / 4;
		int i_offset = 0;
		int j_offset = 0;
		int k_offset = 0;
		int offset = 0;
		int[] imagePixels = new int[y_size];
		RgbColor color;
		for (int i = 0; i < height; ++i) {
			i_offset = i * width;
			j_offset = y_size + ((i / 2) * (width / 2));
			k_offset = y_size + u_size + ((i / 2) * (width / 2));
			for (int j = 0; j < width; ++j) {
				offset = i_offset + j;
				// Uses the same offsets as i420ToArgb, but the plane after luma is taken as V and
				// the next one as U, so the two arguments are swapped.
				color = yuvToRgb(data[offset], data[k_offset + j / 2],
						data[j_offset + j / 2]);
				imagePixels[offset] = color.red << 16 | color.green << 8 | color.blue;
			}
		}
		return imagePixels;
	}
	
	
	public static int[] i422ToArgb(byte[] data, int width, int height) {
			int y_size = width * height;
			int u_size = width * height / 2;
			int i_offset = 0;
			int j_offset = 0;
			int k_offset = 0;
			int offset = 0;
			int[] imagePixels = new int[y_size];
			RgbColor color;
			for (int i = 0; i < height; ++i) {
				i_offset = i * width;
				// Chroma keeps full height and half width, so each row has its own chroma row at
				// i*width/2, and u_size is half the luma size.
				j_offset = y_size + (i * width / 2);
				k_offset = y_size + u_size + (i * width / 2);
				for (int j = 0; j < width; ++j) {
					offset = i_offset + j;
					color = yuvToRgb(data[offset], data[j_offset + j / 2],
							data[k_offset + j / 2]);
					imagePixels[offset] = color.red << 16 | color.green << 8 | color.blue;
				}
			}
			return imagePixels;
	}
	
	/**
	 * Interleaved chroma is indexed by pairs of bytes (U then V), so each two pixel columns share
	 * one pair.
	 */
	public static int[] nv12ToArgb(byte[] data, int width, int height) {
		int y_size = width * height;
		int i_offset = 0;
		int j_offset = 0;
		int offset = 0;
		int[] imagePixels = new int[y_size];
		RgbColor color;
		for (int i = 0; i < height; ++i) {
			i_offset = i * width;
			// Interleaved chroma rows are width bytes long and are shared by two luma rows.
			j_offset = y_size + ((i / 2) * (width));
			for (int j = 0; j < width; ++j) {
				offset = i_offset + j;
				color = yuvToRgb(data[offset], data[j_offset + j / 2 * 2],
						data[j_offset + j / 2 * 2 + 1]);
				imagePixels[offset] = color.red << 16 | color.green << 8 | color.blue;
			}
		}
		return imagePixels;
	}

	public static int[] nv21ToArgb(byte[] data, int width, int height) {
			int y_size = width * height;
			int i_offset = 0;
			int j_offset = 0;
			int offset = 0;
			int[] imagePixels = new int[y_size];
			RgbColor color;
			for (int i = 0; i < height; ++i) {
				i_offset = i * width;
				j_offset = y_size + ((i / 2) * (width));
				for (int j = 0; j < width; ++j) {
					offset = i_offset + j;
					// V comes first in each pair here, so the odd byte is U and the even byte is
					// V.
					color = yuvToRgb(data[offset], data[j_offset + j / 2 * 2 + 1],
							data[j_offset + j / 2 * 2]);
					imagePixels[offset] = color.red << 16 | color.green << 8 | color.blue;
				}
			}
			return imagePixels;
	}
}
