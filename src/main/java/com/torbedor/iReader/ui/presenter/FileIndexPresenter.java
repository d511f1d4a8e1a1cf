package com.torbedor.iReader.ui.presenter;

import android.os.Environment;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.local.LocalBookActivity;
import com.torbedor.iReader.local.fileindex.FileIndexItem;
import com.torbedor.iReader.local.filelocal.FileLocalHelper;
import com.torbedor.iReader.read.Book.BookItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The local books: the scan of the storage for book files, the search in what it found, and
 * the import onto the shelf. In upload mode the screen picks files to send instead.
 */
public class FileIndexPresenter {
    private final LocalBookActivity view;
    private final boolean uploadMode;
    private int sortType;
    private ArrayList<FileIndexItem> found = new ArrayList<>();
    private String keyword = "";

    public FileIndexPresenter(LocalBookActivity view, boolean uploadMode) {
        this.view = view;
        this.uploadMode = uploadMode;
    }

    public boolean isUploadMode() {
        return uploadMode;
    }

    /** The order the list shows now (0 none yet); the scan's list is source 1, the only one. */
    public int getSortType(int sourceType) {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    /** The storage the books are looked for on. */
    public static File getScanRoot() {
        return Environment.getExternalStorageDirectory();
    }

    /** The paths of the books on the shelf. */
    public static Set<String> getShelfPaths() {
        Set<String> paths = new HashSet<>();
        for (BookItem book : DBAdapter.getInstance().queryShelfBooks()) paths.add(book.mFile);
        return paths;
    }

    /** Looks through the storage off the main thread, then shows what it found. */
    public void scan() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<FileIndexItem> items = new ArrayList<>();
                collect(getScanRoot(), items, getShelfPaths());
                APP.getCurrHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        found = items;
                        show();
                    }
                });
            }
        }).start();
    }

    private static void collect(File dir, List<FileIndexItem> into, Set<String> shelf) {
        File[] files = dir.listFiles(FileLocalHelper.BOOKS_AND_FOLDERS);
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, into, shelf);
            } else {
                FileIndexItem item = new FileIndexItem();
                item.updateFile(file);
                item.mBookType = FileLocalHelper.getBookType(file.getName());
                item.mImport = shelf.contains(item.mFilePath);
                // A file on the Wi-Fi send list shows its state there: one sent is not offered again.
                FileIndexItem listed = WifiSendPresenter.find(item.mFilePath);
                if (listed != null) {
                    item.mUploadStatus = listed.mUploadStatus;
                    item.mIsInServer = listed.mIsInServer;
                }
                into.add(item);
            }
        }
    }

    /** Shows only the books whose names hold the keyword. */
    public void search(String keyword) {
        this.keyword = keyword;
        show();
    }

    private void show() {
        ArrayList<FileIndexItem> list = new ArrayList<>();
        for (FileIndexItem item : found) {
            if (item.mFileName.contains(keyword)) list.add(item);
        }
        view.showIndex(list, keyword, found.size());
    }

    /** Puts the books on the shelf; returns how many went on. */
    public int importBooks(List<String> paths) {
        int count = 0;
        for (String path : paths) {
            BookItem book = new BookItem();
            book.mFile = path;
            String name = new File(path).getName();
            book.mName = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
            book.mType = FileLocalHelper.getBookType(name);
            if (DBAdapter.getInstance().insertBook(book) != -1) count++;
        }
        for (FileIndexItem item : found) {
            if (paths.contains(item.mFilePath)) {
                item.mImport = true;
                item.mSelect = false;
            }
        }
        return count;
    }
}
