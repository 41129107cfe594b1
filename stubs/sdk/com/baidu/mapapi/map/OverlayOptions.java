// Stand-in for the Baidu map SDK's overlay base (markers, polygons).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
