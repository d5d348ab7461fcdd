/*
 * One attachment of a post, holding its local path, its type and its server URL path; the
 * two-argument constructor leaves urlPath null.
 */
package com.dalritix.app.protocol.post.entry;

public class FileInfo {
    public PostInfo.FILETYPE  fileType;
    public String filePath;
    public String urlPath;
    
    public FileInfo(String filePath,String urlPath,PostInfo.FILETYPE fileType){
    	this.filePath=filePath;
    	this.urlPath=urlPath; 
    	this.fileType=fileType;
    }
    
    public FileInfo(String filePath,PostInfo.FILETYPE fileType){
    	this.filePath=filePath; 
    	this.fileType=fileType;
    }
}
