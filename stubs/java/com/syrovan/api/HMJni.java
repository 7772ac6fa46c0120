package com.syrovan.api;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the camera vendor's (华迈) native SDK, held in this process.
 * Which servers and accounts exist: only those registered with
 * {@link #addServer(String, int, String, String, String...)} (address, port, user, password and the
 * serial numbers of the account's devices); the test does this explicitly. connectServer checks
 * the address and the credentials against them. Calls need init() first (counted; uninit undoes
 * one). {@link #openVideos()} lists the "sn/channel" videos open now.
 */
public class HMJni {
	private static class Account {
		String user, password;
		List<String> sns;
	}

	private static class Session {
		Account account;
		boolean listed;
	}

	private static final Map<String, Map<String, Account>> servers = new HashMap<String, Map<String, Account>>();
	private static final Map<Integer, Session> sessions = new HashMap<Integer, Session>();
	private static final Map<Integer, Session> trees = new HashMap<Integer, Session>();
	private static final Map<Integer, String> videos = new HashMap<Integer, String>();
	private static int inits, lastId;

	/** 在服务器上登记一个账号及其设备 */
	public static synchronized void addServer(String ip, int port, String user, String password, String... sns) {
		String addr = ip + ":" + port;
		if (!servers.containsKey(addr)) {
			servers.put(addr, new HashMap<String, Account>());
		}
		Account account = new Account();
		account.user = user;
		account.password = password;
		account.sns = Arrays.asList(sns);
		servers.get(addr).put(user, account);
	}

	public static synchronized Set<String> openVideos() {
		return new HashSet<String>(videos.values());
	}

	public synchronized int init() {
		inits++;
		return HMDefines.HMEC_OK;
	}

	public synchronized int uninit() {
		if (inits > 0) {
			inits--;
		}
		return HMDefines.HMEC_OK;
	}

	/** 返回服务器ID，失败返回-1并在error中给出原因 */
	public synchronized int connectServer(HMDefines.LoginServerInfo info, StringBuilder error) {
		if (inits == 0) {
			error.append("SDK not initialised");
			return -1;
		}
		Map<String, Account> accounts = servers.get(info.ip + ":" + info.port);
		if (accounts == null) {
			error.append("connect to server " + info.ip + ":" + info.port + " failed");
			return -1;
		}
		Account account = accounts.get(info.user);
		if (account == null || !account.password.equals(info.password)) {
			error.append("user name or password is wrong");
			return -1;
		}
		Session session = new Session();
		session.account = account;
		sessions.put(++lastId, session);
		return lastId;
	}

	public synchronized int getDeviceList(int serverId) {
		Session session = sessions.get(serverId);
		if (session == null) {
			return -1;
		}
		session.listed = true;
		return HMDefines.HMEC_OK;
	}

	public synchronized HMDefines.UserInfo getUserInfo(int serverId) {
		Session session = sessions.get(serverId);
		if (session == null) {
			return null;
		}
		HMDefines.UserInfo info = new HMDefines.UserInfo();
		info.name = session.account.user;
		return info;
	}

	public synchronized int getTransferInfo(int serverId) {
		return sessions.containsKey(serverId) ? HMDefines.HMEC_OK : -1;
	}

	/** 设备列表取得后返回设备树ID，否则-1 */
	public synchronized int getTree(int serverId) {
		Session session = sessions.get(serverId);
		if (session == null || !session.listed) {
			return -1;
		}
		trees.put(++lastId, session);
		return lastId;
	}

	public synchronized int disconnectServer(int serverId) {
		Session session = sessions.remove(serverId);
		trees.values().removeIf(t -> t == session);
		return session == null ? -1 : HMDefines.HMEC_OK;
	}

	/** 打开设备树中sn设备的视频（通道0），返回视频ID，失败返回-1 */
	public synchronized int openVideo(int treeId, String sn, HMDefines.OpenVideoParam param, HMDefines.OpenVideoRes res) {
		Session session = trees.get(treeId);
		if (inits == 0 || session == null || !sessions.containsValue(session)
				|| !session.account.sns.contains(sn) || param.channel != 0) {
			return -1;
		}
		res.channel = param.channel;
		res.basetime = System.currentTimeMillis();
		res.imageWidth = 1280;
		res.imageHeight = 720;
		res.videoEncode = HMDefines.VideoEncode.VIDEO_ENCODE_H264;
		res.fps = 25;
		videos.put(++lastId, sn + "/" + param.channel);
		return lastId;
	}

	public synchronized int closeVideo(int videoId) {
		return videos.remove(videoId) == null ? -1 : HMDefines.HMEC_OK;
	}
}
