package com.dalritix.app.protocol.post;

import com.alibaba.fastjson.JSON;
import com.dalritix.app.MyApplication;
import com.dalritix.app.entry.PostResultInfo;
import com.dalritix.app.utils.IRequest;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.util.EntityUtils;

/**
 * Uploads one file as the multipart part "file" to a server path, on a worker thread through the
 * app's shared HttpClient. The parsed answer goes to the callback on the main thread; when the
 * upload or the parsing fails the error is printed and the callback is not called.
 */
public class FileUpload {

    public void post(final File file, final String uri,
            final CustomMultipartEntity.ProgressListener listener,
            final IRequest<PostResultInfo> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PostResultInfo info = upload(file, uri, listener);
                if (info != null && callback != null) {
                    MyApplication.mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.request(info);
                        }
                    });
                }
            }
        }).start();
    }

    @SuppressWarnings("deprecation")
    private PostResultInfo upload(File file, String uri,
            CustomMultipartEntity.ProgressListener listener) {
        HttpPost httppost = new HttpPost(parseUrl(uri));
        try {
            CustomMultipartEntity mpEntity = new CustomMultipartEntity(listener);
            mpEntity.addPart("file", new FileBody(file));
            httppost.setEntity(mpEntity);
            HttpResponse response = MyApplication.getInstance().getHttpClient().getHttpClient()
                    .execute(httppost);
            return JSON.parseObject(EntityUtils.toString(response.getEntity(), "utf-8"),
                    PostResultInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            httppost.abort();
        }
    }

    protected String parseUrl(String uri) {
        return System.getProperty("dalritix.server", "https://203.0.113.10") + "/index.php?s=/Home" + uri;
    }
}
