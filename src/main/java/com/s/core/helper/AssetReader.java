/*
 * Reads a whole asset file as UTF-8 text, or returns null if it cannot be opened or read.
 */
package com.s.core.helper;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class AssetReader {
	public static String readAsset(Context context, String path) {
		try {
			InputStream in = context.getAssets().open(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			// Decoding only after all chunks are joined keeps multi-byte characters that are split
			// across 4 KB reads intact.
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		}
	}
}
