package com.torbedor.iReader.online.ui.booklist;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Entrance.BookListNavigator;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.guide.GuideRecord;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.online.ui.booklist.detail.BookListDetailFragment;
import com.torbedor.iReader.online.ui.booklist.detail.ViewLoadMore;
import com.vellelor.iReader.AppHost;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookListTest {
    private AppHost host;

    private BookListDetailFragment open(String user, String id) throws Exception {
        AppHost.backend();
        GuideRecord.saveGuideVersion(Device.APP_UPDATE_VERSION);
        SPHelper.getInstance().setString("iReader_version", Device.APP_UPDATE_VERSION);
        if (user != null) Account.getInstance().saveLogin(new org.json.JSONObject().put("user_name", user).put("p1", user + "-s"), "phone");
        host = new AppHost();
        host.screenDir = new File("target/screens-issue9");
        host.launch();
        BookListNavigator.startOnline(host.top(), id);
        host.run(1500);
        return (BookListDetailFragment) ((ActivityOnline) host.top()).getCoverFragmentManager().getTopFragment();
    }

    private View v(BookListDetailFragment f, int id) {
        return f.getView().findViewById(id);
    }

    @Test
    public void detail() throws Exception {
        BookListDetailFragment f = open(null, "101");
        host.shot(host.top());
        ViewLoadMore list = (ViewLoadMore) v(f, R.id.oU);
        assertEquals("Reader One", ((TextView) v(f, R.id.eo)).getText().toString());
        list.setSelection(list.getCount() - 1);
        host.run(1000);
        list.setSelection(list.getCount() - 1);
        host.run(1000);
        list.setSelection(list.getCount() - 1);
        host.run(1000);
        host.shot(host.top());
        assertEquals(25, f.getBeanDetail().mDetailBookList.size());
    }
}
