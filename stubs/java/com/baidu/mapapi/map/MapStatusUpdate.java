// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of the map's centre or zoom, which
// the map stand-in (it draws nothing) takes and does not keep.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
}
