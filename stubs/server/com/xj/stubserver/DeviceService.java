package com.xj.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Operations of the stub backend's Device.svc: getVideoListByUserId(USERID, roletype) gives the user's cameras
 * (seed records "device" whose USERID is the argument; roletype is not used), ordered by PROJECTID, without the owner
 * field.
 */
class DeviceService {
	static void register(StubServer server) {
		server.register("Device.svc", "getVideoListByUserId", (session, args) -> {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (Map<String, String> r : server.records("device")) {
				if (r.get("USERID").equals(args.get("USERID"))) {
					Map<String, String> d = new LinkedHashMap<String, String>(r);
					d.remove("");
					d.remove("USERID");
					list.add(d);
				}
			}
			list.sort((a, b) -> Long.compare(Long.parseLong(a.get("PROJECTID")), Long.parseLong(b.get("PROJECTID"))));
			return list;
		});
	}
}
