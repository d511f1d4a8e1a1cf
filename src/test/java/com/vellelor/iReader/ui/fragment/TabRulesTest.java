/*
 * Checks rules the tab screens rest on, each on single objects without starting the app. First,
 * the order in which a checkable ItemLineView reports a click. Second, how MyChannelAdapter keeps
 * its changed flag and its selection as channels are removed and moved, and that a parcelled
 * Channel equals the one kept. Third, that ThemeManager keeps the last good skin colors when a new
 * skin file cannot be read.
 */
package com.vellelor.iReader.ui.fragment;

import android.os.Parcel;
import android.view.View;

import com.torbedor.iReader.bookLibrary.model.Channel;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.listener.ThemeSetListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.ui.adapter.MyChannelAdapter;
import com.torbedor.iReader.ui.view.widget.ItemLineView;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the tab screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class TabRulesTest {

    @Test
    public void aRowSwitchReachesBothNamesOfTheCheckedCallback() {
        // The checkable attribute comes through an attribute set, as it would from a layout, so
        // the row is built as a switch row.
        ItemLineView row = new ItemLineView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.checkable, "true").build());
        final List<String> heard = new ArrayList<>();
        row.setOnItemListener(new ItemLineView.ItemLineListener() {
            @Override
            public void onClick(View view) {
                heard.add("click");
            }

            @Override
            public void onItemChecked(View view, boolean isChecked) {
                heard.add("checked " + isChecked);
            }

            @Override
            public void onItemCheckedChanged(View view, boolean isChecked) {
                heard.add("changed " + isChecked);
            }
        });
        // setChecked itself must report nothing. The click must then report the two checked
        // callbacks, both with true, before onClick.
        row.setChecked(true, false);
        row.performClick();
        assertEquals(Arrays.asList("checked true", "changed true", "click"), heard);
    }

    @Test
    public void channelEditsMarkTheListChangedAndTheSelectionStaysWithItsChannel() {
        ArrayList<Channel> list = new ArrayList<>();
        for (String id : new String[]{"1", "2", "3", "4"}) {
            Channel c = new Channel();
            c.id = id;
            list.add(c);
        }
        MyChannelAdapter adapter = new MyChannelAdapter(list);
        // Trace: ids 1 2 3 4 with position 2 (id 3) selected. Removing 0 leaves 2 3 4, and the
        // selection must move to 1 so it still points at 3. Moving 1 to 0 gives 3 2 4, and the
        // selection follows to 0. Selecting 2 (id 4) and then removing it leaves 3 2 with the
        // selection at 1. The adapter edits the caller's list, which the reads of list rely on.
        adapter.setSelectedPosition(2);
        adapter.removeChannel(0);
        assertTrue(adapter.isChanged());
        assertEquals("3", list.get(adapter.getSelectedPosition()).id);
        adapter.move(1, 0);
        assertEquals(Arrays.asList("3", "2", "4"), Arrays.asList(list.get(0).id, list.get(1).id, list.get(2).id));
        assertEquals(0, adapter.getSelectedPosition());
        adapter.setSelectedPosition(2);
        adapter.removeChannel(2);
        assertEquals(1, adapter.getSelectedPosition());

        // The page compares the caller's parcelled copies with the kept list.
        Parcel parcel = Parcel.obtain();
        list.get(0).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // A channel written to a Parcel and read back through CREATOR must equal the kept object,
        // so equality cannot rest on object identity.
        assertEquals(list.get(0), Channel.CREATOR.createFromParcel(parcel));
    }

    @Test
    public void theKeptSkinReturnsOnANewStartAndAnUnreadableOneFails() throws Exception {
        // A skin file with one color entry is written where downloaded skins are unzipped.
        // changeReaderSkinTo("Sea") must load it, so toolbar_bg reads 0xFF102030, which is the
        // written #102030 with full alpha.
        File skin = new File(FileDownloadConfig.getSkinUnzipDstPath("Sea"), "zy.skin");
        skin.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(skin)) {
            out.write("toolbar_bg=#102030\n");
        }
        ConfigMgr.getInstance().getGeneralConfig().changeReaderSkinTo("Sea");
        assertEquals(0xFF102030, ThemeManager.getInstance().getColor(R.color.toolbar_bg));

        // The same file now holds a value that is not a color. setThemeMode must report start and
        // then fail, never success, and the color loaded earlier must stay.
        try (FileWriter out = new FileWriter(skin)) {
            out.write("toolbar_bg=sea blue\n");
        }
        final List<String> heard = new ArrayList<>();
        ThemeManager.getInstance().setThemeMode(4, skin.getPath(), new ThemeSetListener() {
            @Override
            public void onThemeChangeStart() {
                heard.add("start");
            }

            @Override
            public void onThemeChangeSuccess() {
                heard.add("success");
            }

            @Override
            public void onThemeChangeFail() {
                heard.add("fail");
            }
        });
        assertEquals(Arrays.asList("start", "fail"), heard);
        assertEquals(0xFF102030, ThemeManager.getInstance().getColor(R.color.toolbar_bg));
    }
}
