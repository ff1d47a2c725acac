/*
 * Converts server JSON strings into bean objects and lists, using fastjson except for one Gson
 * parse. Several methods first take a named field from a wrapping object and then parse that
 * field's text. Malformed JSON makes the library call throw to the caller.
 */
package com.garvavia.jincheng.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvavia.jincheng.bean.AboutOurBean;
import com.garvavia.jincheng.bean.AdVideoBean;
import com.garvavia.jincheng.bean.ChannelBean;
import com.garvavia.jincheng.bean.CommentBean;
import com.garvavia.jincheng.bean.LiveChatBean;
import com.garvavia.jincheng.bean.LiveInitBean;
import com.garvavia.jincheng.bean.LiveListBean;
import com.garvavia.jincheng.bean.MainDataBean;
import com.garvavia.jincheng.bean.ProgramBean;
import com.garvavia.jincheng.bean.ProgrammeDetailBean;
import com.garvavia.jincheng.bean.SecondProgramBean;
import com.garvavia.jincheng.bean.VideoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 解析服务器 返回的数据
 */

public class ParseJsonUtils {

	//获取直播下的频道
	public static List<ProgramBean> getProgram(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		String json = jsonObject.getString("menu");
		List<ProgramBean> programBeanList = JSON.parseArray(json, ProgramBean.class);
		//移除已停用的频道
		for (int i = 0; i < programBeanList.size(); i++) {
			ProgramBean program = programBeanList.get(i);
			if (program.getChanlStatus().equals("0")) {
				programBeanList.remove(i);
				i--;
			}
		}
		return programBeanList;
	}

	//获取直播 频道下的二级频道列表
	public static List<SecondProgramBean> getSecondProgram(String result) {
		List<SecondProgramBean> secondProgramBeanList = JSON.parseArray(result, SecondProgramBean.class);
		return secondProgramBeanList;
	}

	//稿件接口  或者 专题接口 或搜索接口
	public static List<MainDataBean> getManuscriptContentData(String result) {
		List<MainDataBean> mainDataBeanList = JSON.parseArray(result, MainDataBean.class);
		return mainDataBeanList;
	}

	//获取直播和图文的 请求数据
	public static MainDataBean getDemondDetailsBean(String result) {
		MainDataBean mainDataBean = JSON.parseObject(result, MainDataBean.class);
		return mainDataBean;
	}

	//获取相关节目列表
	public static List<ProgrammeDetailBean> getAboutProgramList(String result) {
		// The TypeToken keeps the generic element type at runtime. Without it, Gson could not know
		// to build ProgrammeDetailBean elements.
		Gson gson = new Gson();
		List<ProgrammeDetailBean> AboutProgramList = gson.fromJson(result, new TypeToken<ArrayList<ProgrammeDetailBean>>() {
		}.getType());
		return AboutProgramList;
	}

	//获取视频列表
	public static List<VideoBean> getVideoBean(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		String json = jsonObject.getString("vodList");

		List<VideoBean> videoBeanList = JSON.parseArray(json, VideoBean.class);
		System.out.println("" + videoBeanList.size());
		return videoBeanList;
	}


	//获取关于我们String
	public static List<AboutOurBean> getAboutOur(String result) {
		List<AboutOurBean> aboutOurBeanList = JSON.parseArray(result, AboutOurBean.class);
		return aboutOurBeanList;
	}

//-----------------------------直播列表数据解析
	/*
	 * 获取直播列表内容
     */
	public static List<LiveListBean> getLiveData(String result) {
		// The list sits under "data", e.g. {"data":[...]}.
		JSONObject jsonObject = JSON.parseObject(result);
		String json = jsonObject.getString("data");
		List<LiveListBean> liveDataBean=JSON.parseArray(json,LiveListBean.class);
		return liveDataBean;
	}
	/*
	 * 获取直播初始化内容
     */
	public static LiveInitBean getLiveInitData(String result) {
		LiveInitBean liveInitBean=JSON.parseObject(result,LiveInitBean.class);
		return liveInitBean;
	}
	/*
	 * 获取直播聊天内容
     */
	public static LiveChatBean getLiveChatData(String result) {
		// Here "data" holds a single object, parsed into one LiveChatBean rather than a list.
		JSONObject jsonObject = JSON.parseObject(result);
		String date = jsonObject.getString("data");
		LiveChatBean LiveChatBean=JSON.parseObject(date,LiveChatBean.class);

		return LiveChatBean;
	}
	/*
	 * 获取评论内容
     */
	public static List<CommentBean> getComment(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		String date = jsonObject.getString("comments");
		List<CommentBean> mCommentBeanList=JSON.parseArray(date,CommentBean.class);
			return mCommentBeanList;
	}
	/*
	 * 获取直播频道列表
     */
	public static List<ChannelBean> getLiveFrequeence(String result) {
		// Expects nested arrays shaped like [[{"channels":[...]}]]. Only the first inner array's
		// first object is read.
		JSONArray jsonArray = JSON.parseArray(result);
		JSONArray jsonarray=JSON.parseArray(jsonArray.getString(0));
		JSONObject jsonObject = JSON.parseObject( jsonarray.getString(0));
		String date = jsonObject.getString("channels");
		List<ChannelBean> mChannelBeanList=JSON.parseArray(date,ChannelBean.class);
		return mChannelBeanList;
	}

	/*
	 * 获取直播广告列表
     */
	public static List<AdVideoBean> getAdVideoList(String result){
		// Expects {"play_advert":[{"play_type":[...]}]}. An empty play_advert array returns null
		// rather than an empty list, and only the first entry's play_type is parsed.
		List<AdVideoBean> adList = null;
		JSONObject jsObj = JSON.parseObject(result);
		String strJson = jsObj.getString("play_advert");
		JSONArray jsArray = JSON.parseArray(strJson);
		if(jsArray.size() > 0){
			strJson = JSON.parseObject(jsArray.getString(0)).getString("play_type");
			adList = JSON.parseArray(strJson, AdVideoBean.class);
		}
		return adList;
	}
}
