package com.torbedor.iReader.Platform.msg.channel;

import android.content.Context;
import android.net.Uri;

import com.torbedor.iReader.app.URL;
import com.torbedor.net.JsonResult;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Asks the server for the message channels; what comes back is stored in MsgChannelManager and
 * the unread count goes to the callback.
 */
public class MsgChannelSender {
    private static final MsgChannelSender sInstance = new MsgChannelSender();
    private MsgCallback callback;
    private String oldUser = "N";

    public interface MsgCallback {
        void onResult(int msgNum);
    }

    public static MsgChannelSender getInstance() {
        return sInstance;
    }

    /** oldUser: "Y" for an account holder on the first start of a new version, else "N". */
    public void init(Context context, MsgCallback callback, String oldUser) {
        this.callback = callback;
        this.oldUser = oldUser;
    }

    public void request() {
        final MsgCallback cb = callback;
        String url = Uri.parse(URL.appendURLParam(URL.URL_MSG_CHANNEL)).buildUpon()
                .appendQueryParameter("old", oldUser).build().toString();
        JsonResult.get(url, new JsonResult.BodyListener() {
            @Override
            public void onBody(JSONObject body) {
                if (body == null) return;
                JSONObject channels = body.optJSONObject("channels");
                if (channels != null) {
                    for (Iterator<String> it = channels.keys(); it.hasNext(); ) {
                        String key = it.next();
                        MsgChannelManager.getInstance().setChannelValue(key, channels.optString(key));
                    }
                }
                if (cb != null) cb.onResult(body.optInt("msg_num"));
            }
        });
    }
}
