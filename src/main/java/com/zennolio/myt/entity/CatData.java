package com.zennolio.myt.entity;

/**
 * 活动详情数据
 */
public class CatData {
}
