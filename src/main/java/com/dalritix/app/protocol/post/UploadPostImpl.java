/*
 * Sends multipart POST requests to the server and turns the JSON replies into result objects. Each
 * public method builds a CustomMultipartEntity bound to the caller's progress listener and adds
 * form parts. It then hands the entity to the private post, which runs it on the application's
 * shared HttpClient and reads the whole reply through getResponseData into a UTF-8 string.
 * fastjson maps that string to PostResultInfo for file uploads or to BaseEntry for a post. Any
 * exception in a public method is printed, and the method returns null.
 */
package com.dalritix.app.protocol.post;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dalritix.app.MyApplication;
import com.dalritix.app.entry.BaseEntry;
import com.dalritix.app.entry.PostResultInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.ByteArrayBuffer;

public class UploadPostImpl implements UploadPost {

    /**
     * Starting capacity of the response buffer when the reply declares no content length.
     */
    protected final int BUFFER_SIZE = 4096;

    /**
     * Uploads one image to /File/fileup with the type part set to pic. When imageFile is null no
     * parts are added, yet an empty multipart body is still posted.
     */
    @Override
    public PostResultInfo postPic(File imageFile,
            CustomMultipartEntity.ProgressListener iProgressListener) {

        CustomMultipartEntity mpEntity = new CustomMultipartEntity(
                iProgressListener);
        PostResultInfo postEntry = null;

        try {

            if (imageFile != null) {
                mpEntity.addPart("type", new StringBody("pic"));
                mpEntity.addPart("file", new FileBody(imageFile));
            }

            String jsonStr = post(parseUrl("/File/fileup"), mpEntity);

            postEntry = JSON.parseObject(jsonStr, PostResultInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return postEntry;
    }

    /**
     * Same upload as postPic, but the file is tagged talk; the type part is the only difference
     * between the two.
     */
    @Override
    public PostResultInfo post(File armFile,
            CustomMultipartEntity.ProgressListener iProgressListener) {
        CustomMultipartEntity mpEntity = new CustomMultipartEntity(
                iProgressListener);
        PostResultInfo postEntry = null;

        try {
            if (armFile != null) {
                mpEntity.addPart("type", new StringBody("talk"));
                mpEntity.addPart("file", new FileBody(armFile));
            }

            String jsonStr = post(parseUrl("/File/fileup"), mpEntity);
            postEntry = JSON.parseObject(jsonStr, PostResultInfo.class);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return postEntry;
    }

    /**
     * Publishes a post to /File/up. Only cityName and content are encoded as UTF-8; lng, lat, talk
     * and pic use StringBody's default charset. talk and pic are left out when TextUtils.isEmpty
     * is true, which covers both null and "".
     */
    @Override
    public BaseEntry post(String cityName, String content, String talkList,
            String picList, String lng, String lat,
            CustomMultipartEntity.ProgressListener iProgressListener) {

        CustomMultipartEntity mpEntity = new CustomMultipartEntity(
                iProgressListener);
        BaseEntry baseEntry = null;

        try {
            mpEntity.addPart("cityName", new StringBody(cityName, Charset
                    .forName(HTTP.UTF_8)));
            mpEntity.addPart("content", new StringBody(content, Charset
                    .forName(HTTP.UTF_8)));
            mpEntity.addPart("lng", new StringBody(lng));
            mpEntity.addPart("lat", new StringBody(lat));

            if (!TextUtils.isEmpty(talkList)) {
                mpEntity.addPart("talk", new StringBody(talkList));
            }

            if (!TextUtils.isEmpty(picList)) {
                mpEntity.addPart("pic", new StringBody(picList));
            }

            String jsonStr = post(parseUrl("/File/up"), mpEntity);
            baseEntry = JSON.parseObject(jsonStr, BaseEntry.class);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return baseEntry;
    }

    /**
     * Publishes to /File/up like the overload above. Alongside cityName, content and the optional
     * talk and pic parts, it sends addr as UTF-8 and w_id and apointtime with the default charset.
     */
    @Override
    public BaseEntry post(String cityName, String content, String talkList,
            String picList, String lng, String lat, String addr,
            String apointtime, String wid,
            CustomMultipartEntity.ProgressListener iProgressListener) {
        CustomMultipartEntity mpEntity = new CustomMultipartEntity(
                iProgressListener);
        BaseEntry baseEntry = null;

        try {
            mpEntity.addPart("cityName", new StringBody(cityName, Charset
                    .forName(HTTP.UTF_8)));
            mpEntity.addPart("content", new StringBody(content, Charset
                    .forName(HTTP.UTF_8)));

            if (!TextUtils.isEmpty(talkList)) {
                mpEntity.addPart("talk", new StringBody(talkList));
            }

            if (!TextUtils.isEmpty(picList)) {
                mpEntity.addPart("pic", new StringBody(picList));
            }

            mpEntity.addPart("addr", new StringBody(addr, Charset
                    .forName(HTTP.UTF_8)));
            mpEntity.addPart("w_id", new StringBody(wid));
            mpEntity.addPart("apointtime", new StringBody(apointtime));

            String jsonStr = post(parseUrl("/File/up"), mpEntity);
            baseEntry = JSON.parseObject(jsonStr, BaseEntry.class);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return baseEntry;
    }

    /**
     * Builds a full URL from an action path. The base comes from the system property
     * dalritix.server, or a built-in default when it is unset, so parseUrl("/File/up") gives base
     * + "/index.php?s=/Home/File/up".
     */
    protected String parseUrl(String s) {
        return System.getProperty("dalritix.server", "https://203.0.113.10") + "/index.php?s=/Home" + s;
    }

    /**
     * Blocks the calling thread until the whole reply has been read or the call fails.
     */
    @SuppressWarnings("deprecation")
    private String post(String actionUrl, CustomMultipartEntity mpEntity) {
        HttpClient httpclient = MyApplication.getInstance().getHttpClient()
                .getHttpClient();
        HttpPost httppost = new HttpPost(actionUrl);

        httppost.setEntity(mpEntity);

        // Returned in place of a reply when executing or reading fails. A missing entity also
        // lands here, because getResponseData then returns null and new String throws on a null
        // array; callers then try to parse this text as JSON.
        String result = "网络连接不可用，请检查网络配置";

        try {
            HttpResponse response = httpclient.execute(httppost);// 调用此方法开始上传文件
            HttpEntity responseEntity = response.getEntity();
            byte[] responseBody = getResponseData(responseEntity);
            result = new String(responseBody, "utf-8").toString();

            System.out.println(result);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The request is aborted in every case, after its body has been read, so it does not
            // keep hold of the shared client's connection.
            if (httppost != null)
                httppost.abort();
        }

        return result;
    }

    /**
     * Reads the whole entity into a byte array. Returns null when there is no entity or no content
     * stream. A declared length above Integer.MAX_VALUE is rejected, because the buffer is sized
     * and indexed by int.
     */
    private byte[] getResponseData(HttpEntity entity) throws IOException {
        if (entity == null)
            return null;

        InputStream instream = entity.getContent();
        if (instream == null)
            return null;

        long contentLength = entity.getContentLength();
        if (contentLength > Integer.MAX_VALUE) {
            throw new IllegalArgumentException(
                    "HTTP entity too large to be buffered in memory");
        }

        ByteArrayBuffer buffer;

        try {
            byte[] responseBody;

            // A known length presizes the buffer exactly. getContentLength is negative when the
            // length is unknown; the buffer then starts at BUFFER_SIZE and grows as 4096-byte
            // chunks are appended.
            if (contentLength >= 0)
                buffer = new ByteArrayBuffer((int) contentLength);
            else
                buffer = new ByteArrayBuffer(BUFFER_SIZE);

            try {

                byte[] tmp = new byte[4096];
                int l;
                int count = 0;
                while ((l = instream.read(tmp)) != -1) {
                    // An interrupt stops the read early, and the bytes read so far are returned as
                    // the reply.
                    if (Thread.currentThread().isInterrupted()) {

                        break;
                    }

                    count += l;
                    buffer.append(tmp, 0, l);
                }

            } finally {
                // Closing in finally releases the stream even when read throws.
                instream.close();
            }
            responseBody = buffer.toByteArray();
            return responseBody;
        } catch (OutOfMemoryError e) {
            System.gc();
            throw new IOException("File too large to fit into available memory");
        }
    }
}
