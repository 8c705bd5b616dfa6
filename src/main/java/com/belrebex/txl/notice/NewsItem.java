/*
 * Plain holder filled through setters and read through getters; it does no parsing or checking, so
 * the hot flag, read flag and send time stay strings that callers must convert themselves.
 */
package com.belrebex.txl.notice;

/**
 * One notice: the server's newsTitle, newsURL (image path), isHot ("true"/"false"), isread
 * ("0"/"1"), id, sendTime (epoch milliseconds as text) and content.
 */
public class NewsItem {

	private String id;
	private String title;
	private String imageUrl;
	private String isHot;
	private String read;
	private String sendTime;
	private String content;

	/**
	 * Leaves every field null; each getter returns null until its setter runs.
	 */
	public NewsItem() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getIsHot() {
		return isHot;
	}

	public void setIsHot(String isHot) {
		this.isHot = isHot;
	}

	public String getRead() {
		return read;
	}

	public void setRead(String read) {
		this.read = read;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
