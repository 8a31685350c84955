package com.torsazo.sanping.phone;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

/**
 * The host's bitmap decoder: as on a device, a stream that is not a whole image (a cache file still being written)
 * decodes to null. Robolectric's own throws.
 */
@Implements(BitmapFactory.class)
public class DeviceBitmapFactory extends ShadowBitmapFactory {

	@Implementation
	protected static Bitmap decodeStream(InputStream is, Rect outPadding, BitmapFactory.Options opts) {
		try {
			return ShadowBitmapFactory.decodeStream(is, outPadding, opts);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
