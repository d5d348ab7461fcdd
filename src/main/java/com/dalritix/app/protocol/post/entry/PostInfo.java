/*
 * Serializable record of one post: text, city, address, appointment time, coordinates, cardetail,
 * w_id and two FileInfo lists that start empty. FILETYPE marks each attachment IMAGE or AMR.
 */
package com.dalritix.app.protocol.post.entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PostInfo implements Serializable {
	
	public static enum FILETYPE{
		IMAGE,
		AMR
	}
 
	public String content = "";
	public List<FileInfo> successList = new ArrayList<FileInfo>(); 
	public List<FileInfo> sendingArray = new ArrayList<FileInfo>();
	
	public String cityName;
	public String addr;
	public String apointtime;
	public String lng;
	public String lat;
	public String cardetail;
	public String w_id ; 
}
