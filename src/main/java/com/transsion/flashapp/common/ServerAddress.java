package com.transsion.flashapp.common;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.transsion.itel.launcher.R;

import java.io.IOException;

import server.flashapp.InstantAppServer;

/**
 * Where the instant-app server is: the "flashapp.server" setting (a system property), else the
 * flashapp_server_address string. When that is this machine, the in-process server
 * (stubs/server/flashapp) is started there to answer.
 */
public final class ServerAddress {
	public static final String SETTING = "flashapp.server";

	private ServerAddress() {
	}

	/** The address of a path of the server, such as "/instantApps/api/...". */
	public static synchronized String url(Context context, String path) {
		String address = System.getProperty(SETTING);
		if (TextUtils.isEmpty(address)) {
			address = context.getString(R.string.flashapp_server_address);
		}
		Uri base = Uri.parse(address);
		if ("127.0.0.1".equals(base.getHost()) || "localhost".equals(base.getHost())) {
			try {
				// The process keeps one server: the one already running answers at its own port.
				address = InstantAppServer.start(Math.max(base.getPort(), 0)).getBaseUrl();
			} catch (IOException e) {
				Logger.error("no instant-app server on " + address + ": " + e);
			}
		}
		return address + path;
	}
}
