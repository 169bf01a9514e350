/*
 * Runs HttpRequest calls off the calling thread and hands the response text to a callback.
 * getAsync and postAsync each start a fresh thread that blocks on the request, while postPooled
 * gives ThreadManager a task that only queues the POST with OkHttp.
 */
package app.net.http;

import com.evvanor.plugin.app.sdk.download.ThreadManager;

import okhttp3.MediaType;

import java.util.Map;

public class AsyncHttp {

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    public static String baseUrl="";
    /**
     * The callback gets the body as a String, or null when the request fails, and runs on the new
     * thread rather than the caller's.
     */
    public static void getAsync(final String url, final ObjectCallback stringCallback){
           Thread thread=new Thread(new Runnable() {
               public void run() {
                   HttpRequest httpRequest=new HttpRequest();
                   String returnString=httpRequest.get(url);
                   stringCallback.onResult(returnString);
               }
           });
           thread.start();
    }

    public static void postAsync(final String url, final Object postData, final StringCallback stringCallback){
        Thread thread=new Thread(new Runnable() {
            public void run() {
                Map<String, Object> map = null;
                if (postData!=null) {
                    // A null postData stays null, and postForm then sends an empty form.
                    map = (Map<String, Object>) postData;
                }
                String returnString = HttpRequest.postForm(url, map);
                stringCallback.onResult(returnString);
            }
        });
        thread.start();
    }

    public static void postPooled(final String url, final Object postData, final StringCallback stringCallback) {
        Runnable postTask = new Runnable() {
            public void run() {
                HttpRequest httpRequest = new HttpRequest();
                // The task only queues the call with OkHttp and returns; the callback later runs
                // on an OkHttp thread, not on the ThreadManager worker.
                httpRequest.postFormAsync(url, (Map<String, Object>) postData, stringCallback);
            }
        };
        ThreadManager.getInstance().addWorkTask(postTask);
    }
}
