/*
 * Download record mapped to the xUtils database table "download", with accessors for its
 * DownloadState.
 */
package com.transsion.flashapp.download;

import org.xutils.db.annotation.Table;

@Table(name = "download")
public class DownloadInfo {
	public void setState(DownloadState state) {
		throw null;
	}

	public DownloadState getState() {
		throw null;
	}

	@Override
	public boolean equals(Object obj) {
		throw null;
	}
}
