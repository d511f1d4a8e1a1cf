package codec;

import com.torbedor.iReader.bookLibrary.model.Channel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel lists to JSON and back. A channel's type is 0 for the user's, 1 for more, 2 for an
 * activity channel.
 */
public class ChannelJsonCodec {

    public static String channelsToJson(List<Channel> list, int type) {
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; list != null && i < list.size(); i++) {
                Channel c = list.get(i);
                array.put(new JSONObject().put("id", c.id).put("name", c.name).put("isEditable", c.isEditable).put("type", type));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return array.toString();
    }

    public static String idsToJson(List<String> ids) {
        return new JSONArray(ids).toString();
    }

    /** The channels of a JSON array; none for null. A channel is editable unless it says not. */
    public static ArrayList<Channel> jsonToChannels(JSONArray array) {
        ArrayList<Channel> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            Channel c = new Channel();
            c.id = o.optString("id");
            c.name = o.optString("name");
            c.isEditable = o.optBoolean("isEditable", true);
            list.add(c);
        }
        return list;
    }
}
