/*
 * Drives the local-book screen end to end under Robolectric. Each test writes files to the
 * emulated external storage, launches the app through AppHost past the guide, opens the screen,
 * and checks what its lists, search box, import button and dialogs show. openLocalBooks sets the
 * shared host field that tap and the screenshots use, so every test calls it first. Any extra
 * files a test needs are written with book before that call, so the screen sees them when it
 * opens. rows turns either list's adapter into plain strings so whole lists can be compared at
 * once, and shelfPaths reads back what an import stored in the database.
 */
package com.vellelor.iReader.local;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.bookshelf.item.FileItem;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.local.LocalBookActivity;
import com.torbedor.iReader.local.fileindex.ColumnGridDialog;
import com.torbedor.iReader.local.fileindex.FileIndexAdapter;
import com.torbedor.iReader.local.fileindex.FileIndexItem;
import com.torbedor.iReader.local.filelocal.FileLocalAdapter;
import com.torbedor.iReader.read.Book.BookItem;
import com.vellelor.iReader.AppHost;
import com.vellelor.iReaderFree.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalBooksTest {
    /**
     * Milliseconds in one day: 24 × 3600 × 1000 = 86,400,000. Book ages are given in multiples of
     * it.
     */
    private static final long DAY = 24L * 3600 * 1000;
    /**
     * Set by openLocalBooks and read by tap and the screenshot calls, so those need openLocalBooks
     * to have run in the same test.
     */
    private AppHost host;
    @Rule
    public TestName name = new TestName();

    /**
     * Writes size copies of the character x to the path under external storage, creating missing
     * folders, then sets the modified time age milliseconds into the past. For example, 2 * DAY
     * makes a file two days old, which is what the date sections in the tests depend on.
     */
    private static void book(String path, int size, long age) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // The result of mkdirs is ignored, so a folder that already exists is fine; without the
        // folder, opening the FileWriter would throw.
        file.getParentFile().mkdirs();
        FileWriter out = new FileWriter(file);
        for (int i = 0; i < size; i++) out.write('x');
        out.close();
        // Set only after closing, since writing would move the modified time back to now.
        file.setLastModified(System.currentTimeMillis() - age);
    }

    /** The shelf, with books on the storage: two in Books, one at the top, a note that is none. */
    private LocalBookActivity openLocalBooks(Intent intent) throws Exception {
        // Marks the guide as done so the launch does not stop on the book-selection guide.
        AppHost.pastGuide();
        // Four files: alpha is two days old with 300 characters, beta is forty days old with 900,
        // zeta is new with 100, and readme.md is one the tests expect neither list to show.
        book("Books/alpha.txt", 300, 2 * DAY);
        book("Books/beta.epub", 900, 40 * DAY);
        book("zeta.txt", 100, 0);
        book("Notes/readme.md", 50, 0);
        host = new AppHost();
        // Screenshots from host.shot go to one folder per test method, named by the TestName rule.
        host.screenDir = new File("target/screens-LocalBooksTest/" + name.getMethodName());
        host.launch();
        // With no intent, the screen is opened the way a user would, by clicking the view whose
        // text equals string qe. Otherwise the given intent is pointed at LocalBookActivity and
        // started from the top activity.
        if (intent == null) {
            find(host.top().getWindow().getDecorView(), AppHost.app().getString(R.string.qe)).performClick();
        } else {
            host.top().startActivity(intent.setClass(host.top(), LocalBookActivity.class));
        }
        // 800 ms of run time lets the activity start and fill its lists before the caller reads
        // them.
        host.run(800);
        return (LocalBookActivity) host.top();
    }

    /**
     * Depth-first search for the first TextView whose whole text equals text; returns null when
     * none matches.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    /**
     * Flattens the adapter into strings: section rows become bracketed titles and book rows their
     * file name. Items that are not FileIndexItem are cast to FileItem, so any other item type
     * would throw.
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof FileIndexItem) {
                FileIndexItem f = (FileIndexItem) item;
                // Titles below 5 print as numbers and all others print as themselves. The date
                // sort therefore yields [1], [2] and [4], while the name sort yields [A], [B] and
                // [Z].
                rows.add(f.isTitle() ? "[" + (f.mTitle < 5 ? String.valueOf((int) f.mTitle) : String.valueOf(f.mTitle)) + "]" : f.mFileName);
            } else {
                FileItem f = (FileItem) item;
                rows.add(f.isLabel() ? "[" + f.mTitle + "]" : f.mFileName);
            }
        }
        return rows;
    }

    /** Taps the row of the list that shows the name. */
    private void tap(ListView list, String name) {
        // The name must be among the rows.
        int position = rows(list).indexOf(name);
        // ListView keeps child views only for visible rows, so the row is scrolled into view and
        // laid out first. Its child index is then its position minus the first visible position;
        // for example, position 5 with row 3 at the top is child 2.
        list.setSelection(position);
        host.run(100);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        host.run(100);
    }

    /**
     * Text of the import button, which the tests compare against string local_import formatted
     * with the number of selected books.
     */
    private static String button(Activity activity) {
        return ((TextView) activity.findViewById(R.id.local_import)).getText().toString();
    }

    /**
     * Collects only the file name of each shelf book, not its folder.
     */
    private static List<String> shelfPaths() {
        List<String> names = new ArrayList<>();
        for (BookItem book : DBAdapter.getInstance().queryShelfBooks()) names.add(new File(book.mFile).getName());
        return names;
    }

    @Test
    public void scanListsBySection_sortsSearchesSelectsAndImports() throws Exception {
        LocalBookActivity local = openLocalBooks(null);
        ListView list = local.findViewById(R.id.local_index_list);
        // Name order puts each book under the upper-case first letter of its name; readme.md does
        // not appear.
        assertEquals(Arrays.asList("[A]", "alpha.txt", "[B]", "beta.epub", "[Z]", "zeta.txt"), rows(list));
        Toolbar toolbar = local.findViewById(R.id.public_title);
        toolbar.getMenu().performIdentifierAction(IMenu.MENU_ID_LOCAL_SORT_DATE, 0);
        // Date order, newest first: zeta (age 0), alpha (2 days), beta (40 days), each under its
        // own numbered section row.
        assertEquals(Arrays.asList("[1]", "zeta.txt", "[2]", "alpha.txt", "[4]", "beta.epub"), rows(list));
        toolbar.getMenu().performIdentifierAction(IMenu.MENU_ID_LOCAL_SORT_SIZE, 0);
        // Size order is largest first (900, 300, 100) and has no section rows.
        assertEquals(Arrays.asList("beta.epub", "alpha.txt", "zeta.txt"), rows(list));
        ((TextView) local.findViewById(R.id.local_search)).setText("eta");
        // The search keeps names that contain eta anywhere, so alpha drops out.
        assertEquals(Arrays.asList("beta.epub", "zeta.txt"), rows(list));
        host.shot(local);

        // Selecting one book sets the button count to 1. Importing it shows the imported-count
        // toast and puts zeta alone on the shelf.
        tap(list, "zeta.txt");
        assertEquals(local.getString(R.string.local_import, 1), button(local));
        local.findViewById(R.id.local_import).performClick();
        host.run(100);
        assertEquals(local.getString(R.string.local_imported_count, 1), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("zeta.txt"), shelfPaths());
        ((TextView) local.findViewById(R.id.local_search)).setText("");
        // With the search cleared, select all counts only alpha and beta, because zeta is already
        // on the shelf. zeta's wn view is invisible and its CO view visible instead.
        local.findViewById(R.id.local_select_all).performClick();
        host.run(100);
        assertEquals(local.getString(R.string.local_import, 2), button(local));
        // The row position is passed straight to getChildAt, which relies on row 0 being the first
        // visible child.
        assertTrue(((android.widget.CheckBox) list.getChildAt(rows(list).indexOf("alpha.txt")).findViewById(R.id.wn)).isChecked());
        View zeta = list.getChildAt(rows(list).indexOf("zeta.txt"));
        assertEquals(View.INVISIBLE, zeta.findViewById(R.id.wn).getVisibility());
        assertEquals(View.VISIBLE, zeta.findViewById(R.id.CO).getVisibility());
        host.shot(local);

        // Leaving returns to the shelf, which shows the imported book by its name without the
        // extension.
        local.onBackPressed();
        host.run(300);
        assertTrue(host.top() instanceof ActivityBookShelf);
        assertNotNull(find(host.top().getWindow().getDecorView(), "zeta"));
    }

    @Test
    public void folderBrowserOpensFolders_selectsAndImports_andMarksTheFolderLeft() throws Exception {
        LocalBookActivity local = openLocalBooks(null);
        ((android.support.v4.view.ViewPager) local.findViewById(R.id.local_pager)).setCurrentItem(1);
        host.run(100);
        ListView list = local.findViewById(R.id.local_folder_list);
        // At the top level the first row is the Today label, which comes from zeta's age of 0. The
        // folders and the loose book follow, and readme.md stays hidden.
        assertEquals("[Today]", rows(list).get(0));
        assertTrue(rows(list).containsAll(Arrays.asList("Books", "Notes", "zeta.txt")));
        assertFalse(rows(list).contains("readme.md"));
        tap(list, "Books");
        // Inside Books, alpha at 2 days falls under This week and beta at 40 days under Earlier.
        assertEquals(Arrays.asList("[This week]", "alpha.txt", "[Earlier]", "beta.epub"), rows(list));
        tap(list, "alpha.txt");
        assertEquals(local.getString(R.string.local_import, 1), button(local));
        local.findViewById(R.id.local_select_all).performClick();
        host.run(100);
        assertEquals(local.getString(R.string.local_import, 2), button(local));
        host.shot(local);
        // After the import both books are on the shelf, nothing in the folder is left to import,
        // and the button shows 0.
        local.findViewById(R.id.local_import).performClick();
        host.run(100);
        assertTrue(shelfPaths().containsAll(Arrays.asList("alpha.txt", "beta.epub")));
        assertEquals(local.getString(R.string.local_import, 0), button(local));
        assertEquals(0, ((FileLocalAdapter) list.getAdapter()).countImportable());

        // The path view leads back up: the adapter reports Books as the folder just left, and the
        // list shows the parent, where Books is a row again.
        local.findViewById(R.id.local_path).performClick();
        assertEquals("Books", ((FileLocalAdapter) list.getAdapter()).getBookName());
        assertTrue(rows(list).contains("Books"));
    }

    @Test
    public void titleTapOpensTheColumnGrid_whichJumpsToTheSection() throws Exception {
        // Thirty extra books, m10 to m39 in More, add an M section long enough to push Z below the
        // first screen.
        for (int i = 10; i < 40; i++) book("More/m" + i + ".txt", 10, 0);
        LocalBookActivity local = openLocalBooks(null);
        ListView list = local.findViewById(R.id.local_index_list);
        // Row 0 is the [A] section title, and tapping it opens the column grid dialog.
        list.performItemClick(list.getChildAt(0), 0, 0);
        host.run(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.kJ);
        // Four columns, with one cell per section letter in list order.
        assertEquals(4, grid.getNumColumns());
        assertEquals(Arrays.asList("A", "B", "M", "Z"), Arrays.asList(grid.getAdapter().getItem(0), grid.getAdapter().getItem(1),
                grid.getAdapter().getItem(2), grid.getAdapter().getItem(3)));
        host.shot(local);
        // Cell 3 is Z: the dialog closes and the list scrolls so the [Z] row is on screen, which
        // means the list has moved off row 0.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        host.run(100);
        assertFalse(dialog.isShowing());
        int z = rows(list).indexOf("[Z]");
        assertTrue(list.getFirstVisiblePosition() > 0 && list.getLastVisiblePosition() >= z);

        // The dialog can also be built directly from an activity and a style, and then shown.
        new ColumnGridDialog(local, R.style.iQ).show();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void searchMarksTheWordInNamesWithSignsAndMarkup() throws Exception {
        // Names containing the signs (, ), +, & and <b>, which must be matched as plain text and
        // shown literally.
        book("c++ (1).txt", 10, 0);
        book("Tom & Jerry <b>.txt", 10, 0);
        LocalBookActivity local = openLocalBooks(null);
        ListView list = local.findViewById(R.id.local_index_list);
        // Each pair is a search term and the name it should find. For example, + first occurs in
        // c++ (1).txt at index 1, and & in Tom & Jerry <b>.txt at index 4.
        for (String[] c : new String[][]{{"(1)", "c++ (1).txt"}, {"+", "c++ (1).txt"}, {"&", "Tom & Jerry <b>.txt"}}) {
            ((TextView) local.findViewById(R.id.local_search)).setText(c[0]);
            host.run(100);
            int position = rows(list).indexOf(c[1]);
            TextView name = list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(com.torbedor.ad.R.id.aR);
            // The shown name must equal the file name exactly, so <b> and & are not treated as
            // markup.
            assertEquals(c[1], name.getText().toString());
            android.text.Spanned text = (android.text.Spanned) name.getText();
            Object[] marks = text.getSpans(0, text.length(), android.text.style.ForegroundColorSpan.class);
            // The first coloured span must start where the term first occurs. With no span at all
            // the value is -1, and the check fails.
            assertEquals(c[1].indexOf(c[0]), marks.length == 0 ? -1 : text.getSpanStart(marks[0]));
        }
        host.shot(local);
    }

    @Test
    public void deselectOthersClearsEveryOtherSelection() throws Exception {
        LocalBookActivity local = openLocalBooks(null);
        FileLocalAdapter adapter = (FileLocalAdapter) ((ListView) local.findViewById(R.id.local_folder_list)).getAdapter();
        // Selects every book and folder row and leaves labels unselected.
        for (FileItem item : adapter.getItems()) item.mSelected = !item.isLabel();
        String keep = adapter.getItems().get(1).getFullPath();
        adapter.deselectOthers(keep);
        // Only the kept path stays selected; every other item, labels included, ends unselected.
        for (FileItem item : adapter.getItems()) assertEquals(item.getFullPath().equals(keep), item.mSelected);
    }
}
