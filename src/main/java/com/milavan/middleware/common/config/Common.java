/*
 * Holds shared integer codes and Bundle key strings. Consignee codes run from 0, unknown, to 5,
 * and payment codes from 1 to 3. BundleKeyDef gathers the extra keys that the sending and
 * receiving screens must both use.
 */
package com.milavan.middleware.common.config;

public class Common {

	/**
	 * 0 is the fallback code when the receiver type is not known.
	 */
	public static final int CONSIGNEE_UNKNOW = 0; // 未知

	public static final int CONSIGNEE_SELF = 1; // 自己收货

	public static final int CONSIGNEE_OTHER = 2; // 代收货

	public static final int CONSIGNEE_SELF_PICKUP_CABINET = 3; // 自提柜

	public static final int CONSIGNEE_SELF_PICKUP_SITE = 4; // 代理点

	public static final int CONSIGNEE_SELF_PICKUP_YIZHAN = 5; // 驿站

	
	//支付方式
	public static final int PAY_CASH = 1; // 现金
	public static final int PAY_POS = 2; // POS
	public static final int PAY_ALIPAY = 3; // 支付宝
	
	/**
	 * These strings name Bundle entries, so changing one breaks any sender or reader that still
	 * uses the old key.
	 */
	public interface BundleKeyDef {
		String KEY_FRAGMENT = "fragment";
		String KEY_MENU_TITLE = "menu_title";
		String KEY_PROGRESS = "progress";
		String KEY_COUNT = "count";
		String KEY_WILLITEM = "detail_will_item";
		String KEY_QCODE_RESULT = "key_qcode_result";

		/** 任务编号:用以页面跳转 */
		String KEY_TASK_CODE = "task_code";

		/** 验收货物数据：用以携带数据 */
		String KEY_VERIFY_WAYBILL = "key_verify_waybill";

		/** 登录，设备号 */
		String KEY_CNLOGIN_SIN = "key_cnlogin_session";
		/** 运单号，快递公司等信息 */
		String KEY_DISPATCHING_NUM = "key_dispatching_num";
		/** 服务站点的编号 */
		String KEY_STOPOINT_CODE = "stopoint_code";
	}
}
