/*
 * Serializable promotion record, so it can be passed in intent extras: name, image, content, and
 * start and end times, all as strings.
 */
package com.zennolio.myt.entity;

import java.io.Serializable;

/**
 * 活动
 */
public class Hactivity implements Serializable {
	/**
	 * A fixed serial version keeps previously serialized instances readable.
	 */
	private static final long serialVersionUID = 1L;

	private String activityName;
	private String image;
	private String content;
	private String startTime;
	private String endTime;

	public String getActivityName() {
		return activityName;
	}

	public String getImage() {
		return image;
	}

	public String getContent() {
		return content;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}
}
