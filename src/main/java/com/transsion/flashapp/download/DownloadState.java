package com.transsion.flashapp.download;

/**
 * Where the download of an instant app's package stands.
 */
public enum DownloadState {
	WAITING,
	STARTED,
	FINISHED,
	STOPPED,
	ERROR
}
