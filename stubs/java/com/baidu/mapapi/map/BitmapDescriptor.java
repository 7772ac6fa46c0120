// Stand-in for the Baidu map SDK's marker image holder (the app only declares a field of it).
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
