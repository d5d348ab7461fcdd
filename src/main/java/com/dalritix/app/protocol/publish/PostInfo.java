/*
 * Serializable post being built. PostQueueImpl sets its text, address and coordinates and appends
 * each queued file to sendingArray.
 */
package com.dalritix.app.protocol.publish;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PostInfo implements Serializable {
 
	public String title = "";
	public String content = "";
	public int fid;
	public String addr;
	public String lng;
	public String lat;
	
	public List<FileInfo> sendingArray = new ArrayList<FileInfo>(); 
}
