/*
 * Plain holder for one search-list row. type decides how the row is shown and which of word and
 * index matter.
 */
package com.garvavia.jincheng.topnewgrid.bean;

/**
 * 搜索页的一行：type 0 最近搜索标题，1 热搜标题，2 最近搜索词，3 热搜词（index 为名次，从 1 起），4 分隔线
 */
public class KeywordBean {
	private int type;
	private String word;
	/**
	 * Defaults to 0 when unset, which is outside the ranks that start at 1.
	 */
	private int index;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
