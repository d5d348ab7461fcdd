/*
 * Plain data holder for one post: string fields, three File references and attachment lists, with
 * no logic.
 */
package com.dalritix.app.protocol.post;

import java.io.File;

public class PostQueueInfo {
	public String tid;
	public String uid;
	public String fid;
	public String title;
	public String content;
	public File imageFile;
	public File videoFile;
	public File videoCoverFile;
	public String aidList;
	public String webvideodata;
	public String videoAidList;
	public String pid;
}
