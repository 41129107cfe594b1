/*
 * Holds an id and a longitude value, with no accessors.
 */
package com.zennolio.myt.entity;

//图层经纬度
public class MapPointList {
	private Integer id;
	private Double lng;

}
