package com.xj.config;



import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.xj.Backend;
import com.xj.util.Const;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Shared bits of the config tests: the stub backend, its files, QR frames. */
final class Support {
	/** "127.0.0.1:PORT" of the running stub backend. */
	static String host() throws Exception {
		return "127.0.0.1:" + Backend.start();
	}

	static File put(String name, byte[] content) throws Exception {
		File f = new File(Backend.dataDir(), name);
		Files.write(f.toPath(), content);
		return f;
	}

	static void updateJson(String version, String apk) throws Exception {
		// apkurl points at the same stub backend, so a file written with put() under that name is
		// what gets downloaded.
		put("update.json", ("{\"version\":\"" + version + "\",\"description\":\"d\",\"apkurl\":\"http://" + host() + "/" + apk + "\"}").getBytes(StandardCharsets.UTF_8));
	}

	/** The QR code of text as an NV21 preview frame (Y plane = luminance, neutral chroma). */
	static byte[] nv21(String text, int w, int h) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h);
		// NV21 holds w*h luma bytes followed by w*h/2 interleaved chroma bytes. For example,
		// 640x480 gives 307200 + 153600 = 460800.
		byte[] data = new byte[w * h * 3 / 2];
		for (int i = 0; i < data.length; i++) {
			// Byte i is pixel (i % w, i / w). Dark modules become 0 and light ones 255. Chroma 128
			// leaves the frame gray.
			data[i] = i < w * h ? (m.get(i % w, i / w) ? 0 : (byte) 255) : (byte) 128;
		}
		return data;
	}

	/** Like the key field of a real config QR: AES/ECB with Const.DESKEY, upper hex. */
	static String aes(String text) throws Exception {
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The key bytes are the UTF-8 bytes of Const.DESKEY. AES accepts only 16, 24 or 32 bytes,
		// and init throws InvalidKeyException otherwise.
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Const.DESKEY.getBytes(StandardCharsets.UTF_8), "AES"));
		StringBuilder sb = new StringBuilder();
		for (byte b : c.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
			// Each byte becomes two upper-case hex digits. "app-7" pads to one 16-byte block,
			// which gives 32 characters.
			sb.append(String.format("%02X", b));
		}
		return sb.toString();
	}

}
