package com.zennolio.myt.entity;

/**
 * 订单状态类
 * 
 */
public class Code {
	/**
	 * 待接受的
	 */
	public static final String BILL_WAIT_WASH = "WAIT"; 
	/**
	 * 联网请求返回结果
	 */
	public static String CODEYES = "YES"; 
	/**
	 * 出错了
	 */
	public static String CODEERROR = "ERROR";
	/**
	 * 查询为空
	 */
	public static String CODEDATENULL = "NULL";
	/**
	 * 未处理
	 */
	public static String BILL_PENDING = "PENDING";
	/**
	 * 已接受的
	 */
	public static String BILL_ACCEPT = "ACCEPT"; 
	/**
	 * 需要更改
	 */
	public static String BILL_CHANGE = "CHANGE"; 
	/**
	 * 已拒绝
	 */
	public static String BILL_REFUSE = "REFUSE"; 
	/**
	 * 待洗完成
	 */
	public static String BILL_COMPLETE = "COMPLETE";	 
	/**
	 * 送洗确认人员正在取件中
	 */
	public static String BILL_GETTING = "GETTING";  
	/**
	 * 送洗人员已取件
	 */
	public static String BILL_PICKUP = "PICKUP"; 
	/**
	 * 已入厂
	 */
	public static String BILL_INTO = "INTO"; 
	/**
	 * 已出厂
	 */
	public static final String BILL_OUT_FACTORY = "OUT";
	/**
	 * 入厂
	 */
	public static final String BILL_INTO_FACTORY = "INTO";
	/**
	 * 到店状态
	 */
	public static String BILL_TOSHOP = "TOSHOP";
	/**
	 * 配送中状态
	 */
	public static String BILL_TOSEND = "TOSEND";
	/**
	 * 待洗状态
	 */
	public static final String BILL_END = "END";
	
	/**
	 * 出厂中
	 */
	public static final String WASH_STATUS_OUTFACTORY = "OUTFACTORY";

}
