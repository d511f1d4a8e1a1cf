package com.torbedor.iReader.local;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.bookshelf.item.FileItem;
import com.torbedor.iReader.local.fileindex.ColumnAdapter;
import com.torbedor.iReader.local.fileindex.ColumnGridDialog;
import com.torbedor.iReader.local.fileindex.FileIndexAdapter;
import com.torbedor.iReader.local.fileindex.FileIndexItem;
import com.torbedor.iReader.local.filelocal.FileLocalAdapter;
import com.torbedor.iReader.local.filelocal.FileLocalHelper;
import com.torbedor.iReader.local.filelocal.FileLocalListView;
import com.torbedor.iReader.local.filelocal.FileSortComparators;
import com.torbedor.iReader.local.filelocal.LocalBookAdapterViewPager;
import com.torbedor.iReader.local.filelocal.SortedItemsHolder;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.presenter.FileIndexPresenter;
import com.vellelor.iReaderFree.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import callback.LabelCallListener;

/**
 * The local books: page one lists the books a scan of the storage found, page two browses the
 * storage's folders. The selected books go onto the shelf; in upload mode (extra "uploadMode")
 * the screen hands the selected paths back instead (extra "paths").
 */
public class LocalBookActivity extends ActivityBase {
    public static final String EXTRA_UPLOAD_MODE = "uploadMode";
    public static final String EXTRA_PATHS = "paths";
    private FileIndexPresenter presenter;
    private ViewPager pager;
    private EditText search;
    private TextView status;
    private ListView indexList;
    private FileIndexAdapter indexAdapter;
    private TextView pathText;
    private FileLocalListView folderList;
    private FileLocalAdapter folderAdapter;
    private TextView importButton;
    private ColumnGridDialog columnDialog;
    private File folder;
    /** The selected count of each page, as the adapters report it. */
    private final int[] selected = new int[2];

    /** The shelf's way in: the add-book entry of the local book menu. */
    public static View createShelfEntry(final Activity activity) {
        MenuItem add = IMenu.initLocalBookMenu(false).get(0);
        TextView entry = new TextView(activity);
        entry.setText(add.mName);
        entry.setTextColor(Color.DKGRAY);
        entry.setGravity(Gravity.CENTER_VERTICAL);
        int pad = Util.dipToPixel(activity, 16f);
        entry.setPadding(pad, 0, pad, pad / 2);
        entry.setCompoundDrawablePadding(pad / 2);
        entry.setCompoundDrawablesWithIntrinsicBounds(add.mImageId, 0, 0, 0);
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, LocalBookActivity.class));
            }
        });
        return entry;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_books);
        presenter = new FileIndexPresenter(this, getIntent().getBooleanExtra(EXTRA_UPLOAD_MODE, false));
        View indexPage = View.inflate(this, R.layout.local_index, null);
        View folderPage = View.inflate(this, R.layout.local_folder, null);
        search = indexPage.findViewById(R.id.local_search);
        status = indexPage.findViewById(R.id.local_status);
        indexList = indexPage.findViewById(R.id.local_index_list);
        pathText = folderPage.findViewById(R.id.local_path);
        folderList = folderPage.findViewById(R.id.local_folder_list);
        importButton = findViewById(R.id.local_import);
        indexAdapter = new FileIndexAdapter(this, new ArrayList<FileIndexItem>(), getHandler(), 1, presenter);
        indexList.setAdapter(indexAdapter);
        folderAdapter = new FileLocalAdapter(this, getHandler(), null, null);
        folderList.setAdapter(folderAdapter);
        pager = findViewById(R.id.local_pager);
        pager.setAdapter(new LocalBookAdapterViewPager(Arrays.asList(indexPage, folderPage)));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateBottomBar();
            }
        });
        bindListeners();
        status.setText(R.string.local_scanning);
        presenter.scan();
        openFolder(FileIndexPresenter.getScanRoot(), null);
    }

    private void bindListeners() {
        indexList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileIndexItem item = indexAdapter.getItemAt(position);
                if (item.isTitle()) {
                    showColumns(indexList);
                } else if (!presenter.isUploadMode() && !item.isImport()) {
                    view.findViewById(R.id.wn).performClick();
                }
            }
        });
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileItem item = folderAdapter.getItemAt(position);
                if (item.isDirectory()) {
                    openFolder(item.mFile, null);
                } else if (item.canImport() && !item.mImport) {
                    view.findViewById(R.id.wn).performClick();
                }
            }
        });
        folderList.setListenerLabelCall(new LabelCallListener() {
            @Override
            public void onLabelClick() {
                showColumns(folderList);
            }
        });
        pathText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!folder.equals(FileIndexPresenter.getScanRoot())) openFolder(folder.getParentFile(), folder.getName());
            }
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                presenter.search(s.toString());
            }
        });
        findViewById(R.id.local_select_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager.getCurrentItem() == 0) {
                    if (selected[0] < indexAdapter.getSelectableCount()) indexAdapter.selectAll();
                    else indexAdapter.clearSelection();
                } else if (selected[1] < folderAdapter.countImportable()) {
                    folderAdapter.selectAllImportable();
                } else {
                    folderAdapter.clearSelection();
                }
            }
        });
        importButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                importSelected();
            }
        });
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(R.string.local_title);
        for (MenuItem item : IMenu.initLoaclMenu()) {
            mToolbar.getMenu().add(0, item.mId, 0, item.mName);
        }
    }

    /** The sort menu: the local menu's ids to the lists' sort types (1 name, 2 time, 3 size). */
    @Override
    public boolean onToolMenuItemClick(android.view.MenuItem item) {
        int type = item.getItemId() == IMenu.MENU_ID_LOCAL_SORT_NAME ? 1
                : item.getItemId() == IMenu.MENU_ID_LOCAL_SORT_DATE ? 2 : 3;
        if (pager.getCurrentItem() == 0) {
            indexAdapter.sortItems(type);
        } else {
            folderAdapter.sortItems(type);
            folderList.setSortType(type);
        }
        return true;
    }

    /** The scan's books (those matching the keyword), in the order chosen last, name at first. */
    public void showIndex(ArrayList<FileIndexItem> list, String keyword, int found) {
        int type = presenter.getSortType(1);
        presenter.setSortType(0);
        indexAdapter.setSearchKeyword(keyword);
        indexAdapter.setItems(list);
        indexAdapter.sortItems(type == 0 ? 1 : type);
        indexAdapter.recountSelected();
        status.setText(getString(R.string.local_found, found));
    }

    /** Lists a folder in the stored order; fromChild names the folder just left, to mark it. */
    private void openFolder(File dir, String fromChild) {
        folder = dir;
        Set<String> shelf = FileIndexPresenter.getShelfPaths();
        ArrayList<FileItem> items = new ArrayList<>();
        File[] files = dir.listFiles(FileLocalHelper.BOOKS_AND_FOLDERS);
        for (File file : files == null ? new File[0] : files) {
            FileItem item = new FileItem();
            item.setFile(file, FileLocalHelper.BOOKS_AND_FOLDERS);
            item.mImport = shelf.contains(item.getFullPath());
            items.add(item);
        }
        int type = SPHelper.getInstance().getInt("fileSortType", 2);
        Collections.sort(items, FileSortComparators.getComparator(type, true));
        if (type == 2) SortedItemsHolder.getInstance().setItems(items);
        folderList.setSortType(type);
        folderAdapter.setBookName(fromChild);
        folderAdapter.replaceItems(items);
        pathText.setText(dir.getAbsolutePath());
        selected[1] = 0;
        updateBottomBar();
    }

    /** The column grid of the list's section titles; a tap jumps to the section. */
    private void showColumns(final ListView list) {
        final List<String> titles = new ArrayList<>();
        final List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof FileItem && ((FileItem) item).isLabel()) {
                titles.add(((FileItem) item).mTitle);
            } else if (item instanceof FileIndexItem && ((FileIndexItem) item).isTitle()) {
                char title = ((FileIndexItem) item).mTitle;
                titles.add(title >= '\u0001' && title <= '\u0004' ? FileLocalHelper.getTitleName(title) : String.valueOf(title));
            } else {
                continue;
            }
            positions.add(i);
        }
        columnDialog = new ColumnGridDialog(this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                columnDialog.dismiss();
                list.smoothScrollToPositionFromTop(positions.get(position), 0);
            }
        });
        columnDialog.setAdapter(new ColumnAdapter(this, titles));
        columnDialog.show();
    }

    private void importSelected() {
        ArrayList<String> paths = new ArrayList<>();
        if (pager.getCurrentItem() == 0 && presenter.isUploadMode()) {
            for (FileIndexItem item : indexAdapter.getUploadableSelected()) paths.add(item.mFilePath);
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_PATHS, paths));
            finish();
            return;
        }
        if (pager.getCurrentItem() == 0) {
            for (FileIndexItem item : indexAdapter.getItems()) {
                if (item.mSelect && !item.isTitle() && !item.isImport()) paths.add(item.mFilePath);
            }
        } else {
            for (FileItem item : folderAdapter.getItems()) {
                if (item.mSelected && item.canImport() && !item.mImport) paths.add(item.getFullPath());
            }
        }
        int count = presenter.importBooks(paths);
        for (FileItem item : folderAdapter.getItems()) {
            if (paths.contains(item.getFullPath())) {
                item.mImport = true;
                item.mSelected = false;
            }
        }
        folderAdapter.recountSelected();
        presenter.search(search.getText().toString());
        APP.showToast(getString(R.string.local_imported_count, count));
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 8160 || msg.what == 808) {
            selected[msg.what == 8160 ? 0 : 1] = msg.arg1;
            updateBottomBar();
            return true;
        }
        return super.handleMessage(msg);
    }

    private void updateBottomBar() {
        int count = selected[pager.getCurrentItem()];
        boolean upload = pager.getCurrentItem() == 0 && presenter.isUploadMode();
        importButton.setText(getString(upload ? R.string.local_upload : R.string.local_import, count));
        importButton.setEnabled(count > 0);
    }
}
