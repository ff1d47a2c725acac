/*
 * Carries four text properties whose names start with play_, and the getters and setters pass them
 * through unchanged.
 */
package com.garvavia.jincheng.bean;

public class AdVideoBean {
	private String play_title;
	private String play_path;
	private String play_type_child;
	/**
	 * The time length is kept as text, not a number, and nothing here parses it or checks its
	 * format.
	 */
	private String play_timelong;
	public String getPlay_path() {
		return play_path;
	}
	public void setPlay_path(String play_path) {
		this.play_path = play_path;
	}
	public String getPlay_timelong() {
		return play_timelong;
	}
	public void setPlay_timelong(String play_timelong) {
		this.play_timelong = play_timelong;
	}
	public String getPlay_title() {
		return play_title;
	}
	public void setPlay_title(String play_title) {
		this.play_title = play_title;
	}
	public String getPlay_type_child() {
		return play_type_child;
	}
	public void setPlay_type_child(String play_type_child) {
		this.play_type_child = play_type_child;
	}
}
