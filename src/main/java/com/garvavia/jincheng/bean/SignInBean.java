package com.garvavia.jincheng.bean;

import java.util.List;

/**
 * 签到历史：每条记录的签到时间
 */
public class SignInBean {

	private List<DataListBean> dataList;

	public List<DataListBean> getDataList() {
		return dataList;
	}

	public static class DataListBean {
		/** yyyy-MM-dd HH:mm:ss */
		private String createTime;

		public String getCreateTime() {
			return createTime;
		}
	}
}
