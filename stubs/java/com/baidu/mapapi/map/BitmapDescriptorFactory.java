// Stand-in for the Baidu map SDK's BitmapDescriptorFactory: marker icons from drawable resources.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    /**
     * The resource id is ignored here, while Baidu's factory builds the icon from that drawable.
     */
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor();
    }
}
