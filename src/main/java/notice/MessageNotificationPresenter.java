package notice;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.setting.ui.FragmentMessageNotification;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.JsonResult;
import com.torbedor.net.OnHttpEventListener;

import org.json.JSONObject;

/**
 * The message notification page's logic: the author-notice switch is the user's setting on the
 * server, so the switch shows what the server answers.
 */
public class MessageNotificationPresenter extends FragmentPresenter<FragmentMessageNotification> {
    /** The author notices' switch type on the server. */
    public static final int TYPE_AUTHOR_NOTICE = 4;

    public MessageNotificationPresenter(FragmentMessageNotification view) {
        super(view);
    }

    /** Shows the server's state each time the page comes up. */
    @Override
    public void onResume() {
        send("type=" + TYPE_AUTHOR_NOTICE);
    }

    /** Asks the server to turn the switch of the type open or closed. */
    public void changeSwitch(int type, String value) {
        send("type=" + type + "&value=" + value);
    }

    /** The switch follows the answer; without one it goes back to the state known before. */
    private void send(String form) {
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(int event, Object data) {
                if (!mView.isAdded()) return;
                JSONObject body = JsonResult.body(event, data);
                mView.setNoticeStatus(body != null ? body.optString("status") : FragmentMessageNotification.isOpen ? "1" : "0");
            }
        });
        channel.postUrlString(URL.appendURLParam(URL.URL_SETTING_NOTICE), form);
    }
}
