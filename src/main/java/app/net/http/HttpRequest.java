/*
 * Builds OkHttp requests for GET, form POST and file download, logs their URL, parameters and
 * content type, and returns the body text. The blocking paths (get, getWithParams, postForm) end
 * in execute, which makes a one-off client and returns null on failure. postFormAsync ends in
 * enqueue, which uses the instance's client and reports through a StringCallback. download uses a
 * client of its own and writes the body to a file.
 */
package app.net.http;

import com.alibaba.fastjson.JSONArray;

import app.util.log.DebugLog;
import app.util.log.Logger2;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HttpRequest {

    /**
     * Built in the constructor with 5-second connect, read and write timeouts; only enqueue, and
     * so postFormAsync, uses it.
     */
    public OkHttpClient client;

    public HttpRequest(){
        client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5,TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Blocking call. Returns null unless isSuccessful() is true and the body reads, and on any exception,
     * which is only logged.
     */
    public static String execute(Request request){
        String responseResult=null;
        // A new client is built on each call with only the connect timeout set, so read and write
        // timeouts keep OkHttp's defaults.
        OkHttpClient client=new OkHttpClient.Builder().connectTimeout(5,TimeUnit.SECONDS).build();
        try(Response response=client.newCall(request).execute()){
            if(response==null){
                Logger2.log("response=====null");
            }
            // t1 is taken after the response has arrived, so the logged time covers reading the
            // body, not the whole round trip.
            long t1 = System.nanoTime();
            if(response.isSuccessful()){
                responseResult =response.body().string();
            }
            long t2 = System.nanoTime();
            double millis = (t2 - t1) / 1000000.0;
            Headers headers=response.headers();
            StringBuilder stringBuilder=new StringBuilder();
            for(int i=0;i<headers.size();i++){
                stringBuilder.append(headers.name(i)).append(":");
                stringBuilder.append(headers.value(i)).append(",");
            }
            // 打印执行时间
            Logger2.log(String.format("执行时间: [%.1fms]", millis));
        }catch (Exception e) {
            Logger2.log("Get responseResult："+e.getMessage());
            e.printStackTrace();
        }
        return responseResult;
    }

    public static String postForm(String url, Map<String, Object> postData){
        // A null map becomes empty, which gives a POST with an empty form body.
        if(postData == null){
            postData = new HashMap<>();
        }
        Logger2.log("请求链接："+url);
        FormBody.Builder formBuilder=new FormBody.Builder();
        Iterator<String> iterator=postData.keySet().iterator();
        String name = "";
        while (iterator.hasNext()){
            try {
                name = iterator.next();
                // Name and value are URL-encoded here and added with addEncoded, so FormBody does
                // not encode them again; for example "a b" is sent as "a+b". Values are turned
                // into text with toString.
                formBuilder.addEncoded(URLEncoder.encode(name,"UTF-8"), URLEncoder.encode(postData.get(name).toString(),"UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        FormBody formBody=formBuilder.build();
        // 表单请求体
        Request request=new Request.Builder().url(url).post(formBody).build();
        Logger2.log(request.method());
        // Parameters are logged as a one-element JSON array holding the map, for example
        // [{"id":"7"}] for a String value.
        if(postData.size()>0) {
            JSONArray parameters = new JSONArray();
            parameters.add(postData);
            // 打印请求参数
            Logger2.log(String.format("请求参数: %s", parameters.toJSONString()));
        }
        if(request.body().contentType() != null){
            // 打印请求类型
            Logger2.log( String.format("请求类型: %s", request.body().contentType().toString()));
        }
        // Blocks the calling thread until the body is read or a timeout hits; AsyncHttp.postAsync
        // calls this from its own worker thread.
        return execute(request);
    }

    /**
     * The callback is called from onResponse, and with null from onFailure.
     */
    public final void enqueue(Request request, final StringCallback callback){
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response){
                // Stays null for a non-2xx status or when reading the body throws, and the
                // callback then gets null.
                String responseResult=null;
                try{
                    if(response.isSuccessful()){
                        responseResult=response.body().string();
                    }
                    // 打印返回数据
                    Headers headers = response.headers();
                    StringBuilder headerInfo = new StringBuilder();
                    for(int i=0;i<headers.size();i++){
                        headerInfo.append(headers.name(i)).append(":");
                        headerInfo.append(headers.value(i)).append(",");
                    }
                    Logger2.log( String.format("响应头信息: [%s]", headerInfo.toString()));
                    Logger2.log( String.format( "响应结果：%s", responseResult));
                }catch (Exception e){
                    e.printStackTrace();
                }finally{
                    response.close();
                }
                // 打印返回数据
                Logger2.log("responseResult:" + responseResult);
                // Runs on OkHttp's callback thread after the response is closed, so the callback
                // only ever holds the String copy, which may be null.
                callback.onResult(responseResult);
            }
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the error is logged, and the StringCallback is called with null.
                Logger2.logWithTag("Get responseResult：",e.getMessage());
                e.printStackTrace();
                callback.onResult(null);
            }
        });
    }

    /**
     * 网络请求-Get请求
     */
    public String get(String url){
        // An empty map means no query string is added and the URL is requested as given.
        return getWithParams(url, new HashMap<String, Object>());
    }

    /**
     * 网络请求-Get请求，带参数
     */
    public String getWithParams(String url, Map<String, Object> getParams){
        if(getParams.size() > 0){
            StringBuilder urlBuilder=new StringBuilder();
            urlBuilder.append(url);
            if(url.contains("?")){
                urlBuilder.append("&");
            }else{
                urlBuilder.append("?");
            }
            Iterator<String> iterator=getParams.keySet().iterator();
            String key = "";
            while (iterator.hasNext()){
                key = iterator.next();
                urlBuilder.append(key).append("=").append(getParams.get(key).toString()).append("&");
            }
            url = urlBuilder.toString();
        }
        // Request.Builder.url throws IllegalArgumentException for a URL it cannot parse, and since
        // this is outside execute's try, it reaches the caller.
        Request request = new Request.Builder().url(url).get().build();
        // 打印请求地址
        Logger2.log(String.format("请求地址: [%s]", request.url()));
        if(getParams.size() > 0) {
            JSONArray parameters = new JSONArray();
            parameters.add(getParams);
            // 打印请求参数
            Logger2.log(String.format("请求参数: %s", parameters.toJSONString()));
        }
        return execute(request);
    }

    /**
     * 文件下载
     */
    public void download(String url, String filePath, final StringCallback callback){
        // Uses its own client. The callback gets "" once a successful response is copied, and is
        // not called on an HTTP error, a failed copy or a network failure.
        Request request = new Request.Builder().url(url).get().build();
        OkHttpClient client=new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // A non-2xx response is closed and dropped before the file is opened, so nothing
                // is written to filePath.
                if (!response.isSuccessful()) {
                    DebugLog.log("网络请求信息错误");
                    response.close();
                    return;
                }
                // Opening the stream creates or truncates the file, and try-with-resources closes
                // all three streams even when a copy step throws.
                try (FileOutputStream fos = new FileOutputStream(filePath);
                     BufferedOutputStream bos = new BufferedOutputStream(fos);
                     InputStream is = response.body().byteStream()) {
                    // Copies in 1024-byte chunks, flushing after each so every chunk reaches the
                    // file stream.
                    byte[] buff = new byte[1024];
                    int len;
                    while ((len = is.read(buff)) != -1) {
                        bos.write(buff, 0, len);
                        bos.flush();
                    }
                    is.close();
                    fos.close();
                    // The input and file streams are closed first, so the file is complete by the
                    // time the callback gets "".
                    callback.onResult("");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    response.close();
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
                // No file has been opened on this path, so filePath is left untouched.
                DebugLog.log("网络请求信息错误");
            }
        });
    }

    /**
     * 异步提交-表单提交
     */
    public void postFormAsync(String url, Map<String, Object> postData, StringCallback callback){
        if(postData == null){
            postData = new HashMap<>();
        }
        FormBody.Builder formBuilder=new FormBody.Builder();
        Iterator<String> iterator=postData.keySet().iterator();
        String name = "";
        while (iterator.hasNext()){
            name = iterator.next();
            // Unlike postForm, raw names and values go to add, which encodes them itself;
            // pre-encoding them here would encode twice, turning "%" into "%25".
            formBuilder.add(name, postData.get(name).toString());
        }
        FormBody formBody=formBuilder.build();
        // 表单请求体
        Request request=new Request.Builder().url(url).post(formBody).build();
        // 打印请求地址
        Logger2.log(String.format("请求地址: [%s]", request.url()));
        if(postData.size()>0) {
            JSONArray parameters=new JSONArray();
            parameters.add(postData);
            // 打印请求参数
            Logger2.log(String.format("请求参数: %s", parameters.toJSONString()));
        }
        // 打印请求类型
        Logger2.log(String.format("请求类型: %s", request.body().contentType().toString()));
        // Returns at once; the result arrives through callback on an OkHttp thread.
        enqueue(request, callback);
    }
}
