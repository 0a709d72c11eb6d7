/*
 * Business ID codes naming server operations for user, organisation, platform-binding and ad
 * requests, plus a channel version tag. ContactClient passes codes of the same form to
 * Request.setBusinessID.
 */
package com.garnedor.mp.sdk.commonlib.net;

public class CommonBIDConstant {
	public static final String UPDATE_USER_INFO = "J_U_0010";   //修改用户信息
	public static final String GET_TRY_USER = "J_U_0027"; //获取试用用户信息
	/**
	 * Same value as the literal that ContactClient.getLinkManInfo passes, so the two must change
	 * together.
	 */
	public static final String GET_LINKMAN_INFO = "J_U_0007";
	public static final String CHANGE_PWD = "J_U_0011";
	public static final String EIM_REGISTER = "J_U_0026";
	public static final String LOGIN = "J_U_0012";
	public static final String CHECKVERSION = "J_U_0013";
	public static final String GET_COMP_LIST = "J_U_0035";  //获取分级组织的key urlType
	public static final String NOTIFY_HEAD = "J_U_0038";//通知端头像去更新
	public static final String PLAT_BINDING = "J_U_0032"; //平台绑定
	public static final String PLAT_LOGIN = "J_U_0033";//第三方平台免登陆

	public static final String PLAT_BINDING_STATUS = "J_U_0034";//获取平台绑定状态
	public static final String GET_AD = "J_AD_0001";

	public static final String VERSION_DEVICE = "v1";//app渠道
}
