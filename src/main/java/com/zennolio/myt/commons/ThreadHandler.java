package com.zennolio.myt.commons;

/**
 * 线程Handler的通用接口,实现该类通过Dialog方式显示耗时处理进度.
 * 
 * 实现result方法,处理后续跳转页面或View界面绑定操作.
 * 
 *
 */
public interface ThreadHandler {

	/**
	 * @param data
	 *            传入线程计算或返回的数据,一般情况为请求结果.
	 * 
	 */
	void result(Object data);

	/**
	 * @return 返回线程计算结果
	 */
	Object run();

}
