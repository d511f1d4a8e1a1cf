package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.guide.GuideRecord;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.vellelor.iReader.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderTest {

    static String writeBook(String name) {
        StringBuilder text = new StringBuilder();
        for (int c = 1; c <= 3; c++) {
            text.append("Chapter ").append(c).append(" The river\n");
            for (int p = 0; p < 30; p++) {
                text.append("Paragraph ").append(p).append(" of chapter ").append(c)
                        .append(": the road went on along the water, past the mill and the old bridge.\n");
            }
        }
        String path = PATH.getBaseDir() + "books/" + name;
        FILE.writeFile(text.toString().getBytes(), path);
        return path;
    }

    static AppHost openFromShelf() {
        AppHost.backend();
        GuideRecord.saveGuideVersion(Device.APP_UPDATE_VERSION);
        SPHelper.getInstance().setString("iReader_version", Device.APP_UPDATE_VERSION);
        BookItem book = new BookItem();
        book.mName = "The Long Road";
        book.mFile = writeBook("road.txt");
        DBAdapter.getInstance().insertBook(book);
        AppHost host = new AppHost();
        host.screenDir = new File("target/screens-issue8");
        host.launch();
        GridView grid = find(host.top().getWindow().getDecorView(), GridView.class);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        host.run(500);
        return host;
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void shelfOpensReader() {
        AppHost host = openFromShelf();
        Activity reader = host.top();
        assertTrue(reader instanceof Activity_BookBrowser_TXT);
        host.shot(reader);
        View root = find(reader.getWindow().getDecorView(), InsertPageAdContainerFrameLayout.class);
        tap(root, root.getWidth() / 2f, root.getHeight() / 2f);
        host.run(600);
        host.shot(reader);
    }
}
