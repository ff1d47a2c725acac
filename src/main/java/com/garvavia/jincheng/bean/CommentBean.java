/*
 * Holds one comment record as eight strings through plain accessor pairs: its id, author,
 * contents, the linked news id and title, a time, an IP and a praise count.
 */
package com.garvavia.jincheng.bean;

public class CommentBean {
	private String comment_id;
	private String newsId;
	private String comment_auth;
	private String comment_contents;
	private String newsTitle;
	private String IP;
	public String getComment_id() {
		return comment_id;
	}
	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}
	public String getNewsId() {
		return newsId;
	}
	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}
	public String getComment_auth() {
		return comment_auth;
	}
	public void setComment_auth(String comment_auth) {
		this.comment_auth = comment_auth;
	}
	public String getComment_contents() {
		return comment_contents;
	}
	public void setComment_contents(String comment_contents) {
		this.comment_contents = comment_contents;
	}
	public String getNewsTitle() {
		return newsTitle;
	}
	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}
	/**
	 * This field is declared after earlier methods, which Java allows, and field order does not
	 * affect the accessors.
	 */
	private String commentTime; 
	public String getCommentTime() {
		return commentTime;
	}
	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}
	public String getIP() {
		return IP;
	}
	public void setIP(String iP) {
		IP = iP;
	}
	/**
	 * The praise count is text, so adding to it needs parsing outside this class, and nothing here
	 * checks that it is numeric.
	 */
	private String comment_praise_count;
	public String getComment_praise_count() {
		return comment_praise_count;
	}
	public void setComment_praise_count(String comment_praise_count) {
		this.comment_praise_count = comment_praise_count;
	}
}
