/*
 * Holds the metadata of one video resource as a mutable bean: the URLs for its detail page, file,
 * preview, icon and cover, plus its size, checksum, version and three status flags. Every field
 * keeps its Java default (null, 0 or false) until its setter is called, and getters return the
 * stored value unchanged. VsItemAdapter reads the id, title, checksum, detail and file URLs and
 * size to build the detail Intent, the cover URL for image loading, and the new flag for a badge.
 */
package com.transsion.theme.videoshow.model;

public class VideoResource {

	private int resourceId;
	private String title;
	private String detailUrl;
	private String fileUrl;
	private String previewUrl;
	private String iconUrl;
	private String coverUrl;
	/**
	 * Passed on as a long extra named "size" when the detail screen opens.
	 */
	private long size; 
	private String md5;
	private int version; 
	private boolean favorite; 
	/**
	 * VsItemAdapter does not read this flag; its download marker comes from a file-existence check
	 * instead.
	 */
	private boolean downloaded; 
	private boolean newResource; 
	
	
	public String getCoverUrl() {
		return coverUrl;
	}
	
	public String getDetailUrl() {
		return detailUrl;
	}
	public String getIconUrl() {
        return iconUrl;
    }
	
	public String getFileUrl() {
		return fileUrl;
	}
	
	public String getMd5() {
		return md5;
	}

	public int getVersion() {
		return version;
	}

	public String getPreviewUrl() {
		return previewUrl;
	}
	
	public int getResourceId() {
		return resourceId;
	}

	public String getTitle() {
		return title;
	}

	public long getSize() {
		return size;
	}

	public boolean getFavorite() {
		return favorite;
	}
	
	public boolean getNewResource() {
		return newResource;
	}

	public boolean getDownloaded() {
		return downloaded;
	}


	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}
	
	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}
	 public void setIconUrl(String iconUrl) {
	        this.iconUrl = iconUrl;
	    }
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	
	public void setNewResource(boolean newResource) {
		this.newResource = newResource;
	}

	public void setVersion(int version) {
		this.version = version;
	}
	
	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}
	
	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setSize(long size) {
		this.size = size;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}
	
}
