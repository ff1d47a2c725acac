package com.garvavia.jincheng.app;

import android.graphics.Bitmap;

/**
 * 接口地址、请求码和公共变量。所有地址都由 BASE_URL 拼成；BASE_URL 取系统属性 jincheng.server，
 * 没有时指向本机。
 */
public class Configs {

	/** 服务器地址（唯一的地址设置） */
	public static final String BASE_URL = System.getProperty("jincheng.server", "http://127.0.0.1:8080");
	private static final String API = BASE_URL + "/api/";

	// ---------------- 请求码 ----------------
	public static final int aboutOurCode = 1001;
	public static final int noticeDetail = 1002;
	public static final int adCode = 1003;
	public static final int adVideoCode = 1004;
	public static final int aboutProgramCode = 1005;
	public static final int getCommentCode = 1006;
	public static final int submitCommentCode = 1007;
	public static final int programCode = 1008;
	public static final int secondProgramCode = 1009;
	public static final int manuscriptCode = 1010;
	public static final int manuscriptImgCode = 1011;
	public static final int gonggaotCode = 1012;
	public static final int noticeZTCode = 1013;
	public static final int noticeZTCodeMore = 1014;
	public static final int liveCode = 1015;
	public static final int liveRoomCode = 1016;
	public static final int liveChatCode = 1017;
	public static final int zhuantifirstCode = 1018;

	// ---------------- 公共变量 ----------------
	/** 裁剪后待上传的头像路径 */
	public static String filePath = "";
	/** 裁剪后的头像 */
	public static Bitmap bitmap;

	// ---------------- 用户 ----------------
	/** 登录：密码、密码、手机号 */
	public static String urlLogin = API + "login?pwd=%s&password=%s&phone=%s";
	/** 第三方登录：openid、类型、时间、IMEI、签名、昵称、性别 */
	public static String Login_third = API + "loginThird?openid=%s&type=%s&accessTime=%s&IMEI=%s&sign=%s&name=%s&sex=%s";
	/** 注册：手机号、密码、验证码、昵称 */
	public static String urlRegister = API + "register?phone=%s&pwd=%s&code=%s&name=%s";
	public static String Url_IS_PHONE_REGISTERED = API + "isPhoneRegistered?phone=";
	public static String Url_send_identify_code = API + "sendCode?type=register&phone=";
	public static String Url_send_identify_code_forget = API + "sendCode?type=forget&phone=";
	/** 验证码是否正确：手机号、验证码 */
	public static String Url_is_code_right = API + "isCodeRight?phone=%s&code=%s";
	/** 找回密码：手机号、验证码、新密码 */
	public static String Url_MODIFY_PWD = API + "resetPwd?phone=%s&code=%s&pwd=%s";
	/** 修改密码：用户ID、原密码、新密码 */
	public static String urlModifyPwd = API + "modifyPwd?userId=%s&oldPwd=%s&newPwd=%s";
	/** 修改资料：用户ID、昵称、生日、性别 */
	public static String urlUpdatePersonInfo = API + "updateInfo?userId=%s&name=%s&birthday=%s&sex=%s";
	/** 上传头像：用户ID、用户ID、平台、版本、IMEI */
	public static String UpLoadHeadUrl = API + "uploadHead?userId=%s&uid=%s&platform=%s&version=%s&imei=%s";
	/** 签到历史：用户ID */
	public static String Url_signInHistory = API + "signInHistory?userId=%s";
	public static String Version_manager = API + "version";
	public static String Url_feedback = API + "feedback?content=%s";
	public static String aboutOurUrl = API + "aboutUs";

	// ---------------- 积分 ----------------
	/** 签到：用户ID、动作 */
	public static String addSinginUrl = API + "addSignin?userId=%s&action=%s";
	/** 签到记录：用户ID、开始日期、结束日期 */
	public static String getSinginUrl = API + "getSignin?userId=%s&begin=%s&end=%s";
	/** 加积分：用户ID、动作 */
	public static String addJiFenUrl = API + "addJifen?userId=%s&action=%s";
	/** 扣积分：用户ID、类型、活动ID、商品ID、数量或价格、姓名、电话、地址 */
	public static String decreaseJifenUrl = API + "decreaseJifen?userId=%s&type=%s&liveId=%s&goodsId=%s&number=%s&name=%s&phone=%s&address=%s";
	public static String duihuanHistoryUrl = API + "duihuanHistory?userId=%s";
	public static String creditHistoryUrl = API + "creditHistory?userId=%s";
	/** 积分商城页面：用户ID、IMEI */
	public static String jifenShangChengUrl = BASE_URL + "/bvRadioBBS/activity/communityActivity.jspx?communityId=2&userId=%s&IMEI=%s";

	// ---------------- 内容 ----------------
	public static String adUrl = API + "ad";
	/** 栏目 */
	public static String programUrl = API + "program";
	/** 二级栏目：栏目ID */
	public static String secondProgramUrl = API + "secondProgram?nodeId=%s";
	/** 稿件：栏目ID、页码、每页条数 */
	public static String manuscriptUrl = API + "manuscript?nodeId=%s&page=%s&pageSize=%s";
	/** 通知：栏目ID、页码、每页条数 */
	public static String notificationUrl = API + "manuscript?nodeId=%s&page=%s&pageSize=%s";
	/** 稿件详情：稿件ID、栏目ID */
	public static String urlGetDiaoBoContent = API + "content?id=%s&nodeId=%s";
	/** 相关节目：节目名 */
	public static String aboutProgramUrl = API + "aboutProgram?name=%s";
	/** 点播广告：稿件ID、栏目ID */
	public static String adVideoUrl = API + "adVideo?id=%s&nodeId=%s";
	/** 直播广告：频道ID */
	public static String adLiveVideoUrl = API + "adVideo?id=%s&nodeId=live";
	public static String urlDiaoBo = API + "dianbo";
	public static String urlAllProgrammes = API + "allProgrammes";
	/** 点播节目列表：节目ID、页码、每页条数 */
	public static String urlDianBoProgrammeList = API + "programmeList?id=%s&page=%s&pageSize=%s";
	public static String urlGetHotKeys = API + "hotKeys";
	public static String urlSearchKeyword = API + "search?keyword=%s";
	/** 拍客：栏目ID、页码、每页条数 */
	public static String paikeUrl = API + "paike?nodeId=%s&page=%s&pageSize=%s";
	/** 封面女神：栏目ID、页码、每页条数 */
	public static String urlCoverGirl = API + "coverGirl?nodeId=%s&page=%s&pageSize=%s";
	public static String ICON_URL = BASE_URL + "/";
	public static String youjinxiUrl = API + "youjinxi";
	public static String hjmdUrl = API + "hjmd";

	// ---------------- 评论、弹幕 ----------------
	/** 评论列表：稿件ID、页码、每页条数 */
	public static String getCommentUrl = API + "comments?id=%s&page=%s&pageSize=%s";
	/** 提交评论：稿件ID、用户ID、标题、内容 */
	public static String submitCommentUrl = API + "submitComment?id=%s&userId=%s&title=%s&content=%s";
	public static String getDanmuUrl = API + "getDanmu?id=";
	/** 发送弹幕：用户ID、稿件或直播ID、内容 */
	public static String danmuUrl = API + "danmu?userId=%s&id=%s&content=%s";
	/** 点播弹幕注册：用户、稿件ID、地址、昵称、头像、等级 */
	public static String danmuRegirstUrl = API + "danmuRegister?user=%s&id=%s&url=%s&name=%s&photo=%s&level=%s";
	/** 直播弹幕注册：用户、直播ID、地址、昵称、头像、等级 */
	public static String danmuRegirstLiveUrl = API + "danmuRegister?user=%s&liveId=%s&url=%s&name=%s&photo=%s&level=%s";

	// ---------------- 直播 ----------------
	public static String LiveUrl = API + "live";
	public static String getChannelUrl = API + "channels";
	/** 节目单：后接频道ID，再接 &curdate=日期 */
	public static String liveTvStationSubUrl = API + "tvProgram?id=";
	/** 进入直播间：用户、直播ID、昵称、头像、设备号、等级 */
	public static String Url_Live_room = API + "liveRoom?user=%s&liveId=%s&name=%s&photo=%s&device=%s&level=%s";
	/** 发送聊天：用户、直播ID、昵称、内容、设备号 */
	public static String Url_Live_send = API + "liveSend?user=%s&liveId=%s&name=%s&content=%s&device=%s";
	/** 打赏：用户ID、直播ID */
	public static String daShaungUrl = API + "dashang?userId=%s&liveId=%s";
}
