package com.xj.stubserver;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

/**
 * Operations of the stub backend's Attend.svc (attend, getListById, sign) and Trace.svc (regist).
 * Records are kept in memory per server; sign stores the photo as dataDir/S041/USERID/filename plus a
 * thumbnail tmb_filename (longest side 160 px, same image format), both served by the server's GET.
 */
public class AttendService {
	private static final Map<StubServer, AttendService> STORES = Collections.synchronizedMap(new WeakHashMap<StubServer, AttendService>());
	private final List<Map<String, String>> attends = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final List<Map<String, String>> traces = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private long lastId;

	static void register(StubServer server) {
		AttendService store = new AttendService();
		STORES.put(server, store);
		server.register("Attend.svc", "attend", (session, args) -> {
			store.add(args, session.get("JGID"), "", "");
			return "1";
		});
		server.register("Attend.svc", "getListById", (session, args) -> store.listAfter(args.get("USERID"), Long.parseLong(args.get("ATTENDID"))));
		server.register("Attend.svc", "sign", (session, args) -> {
			String jgid = session.get("JGID"), filename = new File(args.get("filename")).getName();
			File dir = new File(server.getDataDir(), server.setting(jgid, "S041") + "/" + new File(args.get("USERID")).getName());
			dir.mkdirs();
			byte[] photo = Base64.getMimeDecoder().decode(args.get("fileString"));
			Files.write(new File(dir, filename).toPath(), photo);
			thumbnail(photo, new File(dir, "tmb_" + filename));
			return store.add(args, jgid, filename, args.get("remark"));
		});
		server.register("Trace.svc", "regist", (session, args) -> {
			Map<String, String> t = new LinkedHashMap<String, String>(args);
			t.put("tracedate", now());
			store.traces.add(t);
			return "1";
		});
	}

	/** Traces received by Trace.svc regist of that server (JGID, USERID, latitude, longitude, tracedate). */
	public static List<Map<String, String>> traces(StubServer server) {
		return new ArrayList<Map<String, String>>(STORES.get(server).traces);
	}

	private synchronized String add(Map<String, String> args, String jgid, String filename, String remark) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("ATTENDID", String.valueOf(++lastId));
		r.put("USERID", args.get("USERID"));
		r.put("attenddate", now());
		r.put("address", args.get("address"));
		r.put("filename", filename);
		r.put("remark", remark);
		r.put("JGID", args.containsKey("JGID") ? args.get("JGID") : jgid);
		r.put("attendtype", args.get("attendtype"));
		r.put("longitude", args.get("longitude"));
		r.put("latitude", args.get("latitude"));
		attends.add(r);
		return r.get("ATTENDID");
	}

	private List<Map<String, String>> listAfter(String userId, long attendId) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		synchronized (attends) {
			for (Map<String, String> r : attends) {
				if (r.get("USERID").equals(userId) && Long.parseLong(r.get("ATTENDID")) > attendId) {
					Map<String, String> m = new LinkedHashMap<String, String>();
					for (String k : new String[] { "ATTENDID", "USERID", "attenddate", "address", "filename", "remark" }) {
						m.put(k, r.get(k));
					}
					list.add(m);
				}
			}
		}
		return list;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Writes the photo scaled down to 160 px on its longest side; a file ImageIO can't read is copied as it is. */
	private static void thumbnail(byte[] photo, File out) throws Exception {
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(photo));
		String format = img == null ? null : ImageIO.getImageReaders(ImageIO.createImageInputStream(new ByteArrayInputStream(photo))).next().getFormatName();
		if (img == null || !ImageIO.getImageWritersByFormatName(format).hasNext()) {
			Files.write(out.toPath(), photo);
			return;
		}
		double scale = Math.min(1.0, 160.0 / Math.max(img.getWidth(), img.getHeight()));
		int w = Math.max(1, (int) (img.getWidth() * scale)), h = Math.max(1, (int) (img.getHeight() * scale));
		BufferedImage small = new BufferedImage(w, h, img.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		small.getGraphics().drawImage(img.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
		ImageIO.write(small, format, out);
	}
}
