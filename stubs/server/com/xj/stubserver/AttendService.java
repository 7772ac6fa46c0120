package com.xj.stubserver;

/** Operations of the stub backend's Attend service (placeholder; see StubServer). */
class AttendService {
	static void register(StubServer server) {
	}
}
