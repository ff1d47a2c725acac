package com.garvavia.jincheng.bean;

import java.util.List;

/**
 * 积分记录（creditHistoryUrl 的回答，由 Gson 解析）：记录列表，每条有事由、积分变化（如 +2、-100）、时间
 */
public class CreditBean {

	private List<DataListBean> dataList;

	public List<DataListBean> getDataList() {
		return dataList;
	}

	public static class DataListBean {

		private String content;
		private String point;
		private String createTime;

		public String getContent() {
			return content;
		}

		public String getPoint() {
			return point;
		}

		public String getCreateTime() {
			return createTime;
		}
	}
}
