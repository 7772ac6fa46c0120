package com.xj.stubserver;

/** Operations of the stub backend's Device service (placeholder; see StubServer). */
class DeviceService {
	static void register(StubServer server) {
	}
}
