package com.torbedor.net;

public interface HttpEventListener {
    /** event: HttpClient.EVENT_ERROR, EVENT_STRING (data = body) or EVENT_FILE (data = path). */
    void onHttpEvent(HttpClient client, int event, Object data);
}
