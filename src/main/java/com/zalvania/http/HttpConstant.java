/*
 * Gathers the request and page URLs the app uses as static strings, most of them built by
 * appending a path to the base address. The appending runs once, when the class is first loaded,
 * so the system property has to be set before anything touches HttpConstant; setting it later
 * leaves these values unchanged. Paths are appended with no separator, so a base address must end
 * in a slash, as the default does. Callers such as JsonRunnable and AddFansActivity use these
 * strings exactly as they are.
 */
package com.zalvania.http;

public class HttpConstant {

	// The system property taskInterface.address points the app at another backend, such as the stub server in stubs/.
	private static final String INTERFACEADDRESS = System.getProperty("taskInterface.address", "http://api.service.example/taskInterface/");

	/**
	 * Absolute WeChat OAuth endpoint; unlike most entries it does not depend on the base address.
	 */
	public static String WEIXIN_LOGIN_GET_TOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token";

	/**
	 * Account actions, each a .htm path under user/ on the base address.
	 */
	public static String login = INTERFACEADDRESS + "user/loginApp.htm";
	public static String forgetUserPassword = INTERFACEADDRESS + "user/forgetUserPassword.htm";
	public static String updateUserPassword = INTERFACEADDRESS + "user/updateUserPassword.htm";
	public static String registerUser = INTERFACEADDRESS + "user/registerUser.htm";
	public static String obtainVerificationCode = INTERFACEADDRESS + "user/obtainVerificationCode.htm";
	public static String addFeedBack = INTERFACEADDRESS + "user/addFeedBack.htm";
	public static String loginThree = INTERFACEADDRESS + "user/loginThree.htm";
	public static String checkCode = INTERFACEADDRESS + "user/checkCode.htm";
	
	/**
	 * News, ad and video lookups under news/; createAnonymousNumber is the one user/ path in this
	 * group.
	 */
	public static String findNewsList = INTERFACEADDRESS + "news/findNewsList.htm";
	public static String findHomeAdsList = INTERFACEADDRESS + "news/findHomeAdsList.htm";
	public static String findNewsDetail = INTERFACEADDRESS + "news/findNewsDetail.htm";
	public static String findNewsCategoryList = INTERFACEADDRESS + "news/findNewsCategoryList.htm";
	public static String findGuidAds = INTERFACEADDRESS + "news/findGuidAds.htm";
	public static String createAnonymousNumber = INTERFACEADDRESS + "user/createAnonymousNumber.htm";
	public static String clickAds = INTERFACEADDRESS + "news/clickAds.htm";
	public static String findVideoList = INTERFACEADDRESS + "news/findVideoList.htm";
	public static String findVideoDetail = INTERFACEADDRESS + "news/findVideoDetail.htm";
	
	public static String findTaskList = INTERFACEADDRESS + "task/findTaskList.htm";
	/**
	 * taskDetail points to a .jsp page rather than a .htm action, like the phone/ entries further
	 * down.
	 */
	public static String taskDetail = INTERFACEADDRESS + "phone/taskDetail.jsp";
	public static String findTaskShareUrl = INTERFACEADDRESS + "task/findTaskShareUrl.htm";
	public static String submitTaskAnswer = INTERFACEADDRESS + "task/submitTaskAnswer.htm";
	public static String findTaskAnswerList = INTERFACEADDRESS + "task/findTaskAnswerList.htm";
	
	public static String findUserIncome = INTERFACEADDRESS + "task/findUserIncome.htm"; 
	public static String findUserIncomeOrder = INTERFACEADDRESS + "task/findUserIncomeOrder.htm"; // 有效收益排序
	public static String findUserCurrTotalCoinMoney = INTERFACEADDRESS + "task/findUserCurrTotalCoinMoney.htm";  //转入
	public static String submitUserWithdraw = INTERFACEADDRESS + "task/submitUserWithdraw.htm"; // 提现
	public static String findUserIncomeLogsList = INTERFACEADDRESS + "task/findUserIncomeLogsList.htm"; // 金币收益记录
	public static String findUserWithdrawList = INTERFACEADDRESS + "task/findUserWithdrawList.htm"; // 提现记录
	
	public static String sendUserInvite = INTERFACEADDRESS + "task/sendUserInvite.htm"; // 邀请
	public static String findUserFansList = INTERFACEADDRESS + "task/findUserFansList.htm"; // 粉丝记录
	public static String updatetUserInfo = INTERFACEADDRESS + "user/updatetUserInfo.htm";
	public static String finsUserInfo = INTERFACEADDRESS + "user/finsUserInfo.htm";
	
	public static String findUserIncomeUncheckList = INTERFACEADDRESS + "task/findUserIncomeUncheckList.htm";
	
	public static String insertuserLoginLogs = INTERFACEADDRESS + "user/insertuserLoginLogs.htm";
	
	/**
	 * Server pages under phone/; AddFansActivity uses the download page as the link target of
	 * every share.
	 */
	public static String userImport = INTERFACEADDRESS + "phone/userImport.jsp";
	public static String taskSend = INTERFACEADDRESS + "phone/taskSend.jsp";
	public static String help = INTERFACEADDRESS + "phone/help.jsp";
	public static String aboutUs = INTERFACEADDRESS + "phone/aboutUs.jsp";
	public static String download = INTERFACEADDRESS + "phone/download.jsp";
	/**
	 * Fixed icon address that ignores the base address; AddFansActivity sends it as the image in
	 * QQ and Qzone shares.
	 */
	public static String iconUrl = "http://www.static.example/service/images/web/sysmanager/app_icon.png";
	
	public static String marketType = "1";  // 市场标识

}
