/*
 * Loads the book's chapters from the server and keeps them as one list that page checks, counts
 * and downloads all read, turning checked chapters into ChapterDownloadTasks on the shared
 * TaskRunner. Loading waits for a post to the fragment's handler, which also registers this
 * presenter as a runner listener. onTaskChanged marks arrived chapters downloaded and removes the
 * listener once the fragment has no activity. Billing through ChapterBilling happens only when the
 * checked total costs something, and downloads start only after it reports paid.
 */
package com.torbedor.iReader.batch.presenter;

import android.os.Bundle;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.batch.adapter.SelectionPagerAdapter;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.batch.ui.DownloadDetailFragment;
import com.torbedor.iReader.batch.ui.SelectionsFragment;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.JsonResult;
import com.torbedor.net.OnHttpEventListener;
import com.vellelor.iReaderFree.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import billing.ChapterBilling;
import en.BaseTask;
import en.TaskRunner;
import epub.ChapterDownloadTask;

/**
 * The chapter selection of a book (arguments "bookId", "bookName", "reqType"): the chapter list
 * from the server, the checks by page, buying the charged chapters, and their download through
 * the task runner. It starts loading once the page is built.
 */
public class SelectionsPresenter<T extends DownloadData> implements TaskRunner.Listener {
    public static final String KEY_BOOK_ID = "bookId";
    public static final String KEY_BOOK_NAME = "bookName";
    public static final String KEY_REQ_TYPE = "reqType";
    private final SelectionsFragment<T> view;
    /**
     * Replaced whole on each successful load; pages are PAGE_SIZE slices of it.
     */
    private List<T> chapters = new ArrayList<>();

    public SelectionsPresenter(final SelectionsFragment<T> view) {
        this.view = view;
        // Posted so the work runs after the view is built; a fragment with no view by then neither
        // loads nor listens.
        view.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (view.getView() == null) return;
                TaskRunner.getInstance().addListener(SelectionsPresenter.this);
                loadData();
            }
        });
    }

    /** Opens the chapter selection of a book over the screen; reqType is the book's type (28 comic). */
    public static void open(ActivityBase activity, String bookId, String bookName, int reqType) {
        SelectionsFragment fragment = new SelectionsFragment();
        Bundle args = new Bundle();
        args.putString(KEY_BOOK_ID, bookId);
        args.putString(KEY_BOOK_NAME, bookName);
        args.putInt(KEY_REQ_TYPE, reqType);
        fragment.setArguments(args);
        activity.getCoverFragmentManager().startFragment(fragment);
    }

    public String getBookId() {
        return view.getArguments().getString(KEY_BOOK_ID);
    }

    public int getReqType() {
        return view.getArguments().getInt(KEY_REQ_TYPE);
    }

    public void loadData() {
        view.showLoadingState(true, false);
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(int event, Object data) {
                // A reply after the fragment left its activity is dropped.
                if (view.getActivity() == null) return;
                JSONObject body = JsonResult.body(event, data);
                if (body == null) {
                    // A null body ends loading with the error state and leaves chapters as they
                    // were.
                    view.showLoadingState(false, true);
                    return;
                }
                chapters = parseChapters(getBookId(), getReqType(), body.optJSONArray("chapters"));
                view.showLoadingState(false, false);
                view.showData(chapters);
                view.updateStatus();
                // The bubble counts every queued task of this book, not only those started from
                // this screen.
                view.setDownloadingCount(countTasks());
            }
        });
        channel.getUrlString(URL.appendURLParam(URL.URL_BATCH_CHAPTERS + "?bookId=" + getBookId()));
    }

    /** The server's chapter list (a comic's for reqType 28); those kept count as downloaded. */
    @SuppressWarnings("unchecked")
    public static <T extends DownloadData> List<T> parseChapters(String bookId, int reqType, JSONArray array) {
        List<T> list = new ArrayList<>();
        // A null array gives an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            DownloadData chapter = new DownloadData();
            chapter.mBookId = bookId;
            // Type 28 makes a comic chapter, which changes the path getFile checks.
            chapter.mCartoon = reqType == 28;
            chapter.mChapterId = json.optInt("id");
            chapter.mName = json.optString("name");
            chapter.mPrice = json.optInt("price");
            chapter.mSize = json.optLong("size");
            // Downloaded is read from the disk at parse time: a file or folder at getFile means
            // downloaded.
            chapter.mDownloaded = chapter.getFile().exists();
            // T is erased, so the cast does not check; callers receive plain DownloadData objects
            // whatever T they name.
            list.add((T) chapter);
        }
        return list;
    }

    private List<T> page(int page) {
        // from is clipped so a page past the end gives an empty sublist: with 41 chapters, page 3
        // is subList(41, 41).
        int from = Math.min(page * SelectionPagerAdapter.PAGE_SIZE, chapters.size());
        return chapters.subList(from, Math.min(from + SelectionPagerAdapter.PAGE_SIZE, chapters.size()));
    }

    /** 1 all of the page's chapters not downloaded are checked, 0 not all, 2 none to check. */
    public int getCheckedStatus(int page) {
        // Only chapters not downloaded count: of 20 on a page with 5 downloaded, 15 checked gives
        // 1, 14 checked gives 0, and all 20 downloaded gives 2.
        int open = 0, checked = 0;
        for (T chapter : page(page)) {
            if (chapter.mDownloaded) continue;
            open++;
            if (chapter.mChecked) checked++;
        }
        return open == 0 ? 2 : checked == open ? 1 : 0;
    }

    public void checkAll(int page, boolean checked) {
        // Downloaded chapters end up unchecked whatever checked is.
        for (T chapter : page(page)) chapter.mChecked = checked && !chapter.mDownloaded;
        view.notifyAllAdapters();
    }

    private List<T> getChecked() {
        List<T> list = new ArrayList<>();
        for (T chapter : chapters) {
            if (chapter.mChecked) list.add(chapter);
        }
        return list;
    }

    /** [0] the chapters checked, [1] those of them that cost. */
    public int[] getHotFixSelectCount() {
        // Counts over the whole book, not one page: 3 checked chapters, one of them priced 5, give
        // {3, 1}.
        int[] counts = new int[2];
        for (T chapter : getChecked()) {
            counts[0]++;
            if (chapter.mPrice > 0) counts[1]++;
        }
        return counts;
    }

    public long getSelectionStorage() {
        long size = 0;
        // Sums the server's mSize values, not bytes on disk.
        for (T chapter : getChecked()) size += chapter.mSize;
        return size;
    }

    /** Charged chapters are bought first; unpaid, nothing downloads. */
    public void clickBuyAndDownload() {
        // The checked list is taken now, so chapters checked while billing runs are not added to
        // it.
        final List<T> checked = getChecked();
        if (checked.isEmpty()) return;
        int price = 0;
        List<Integer> charged = new ArrayList<>();
        for (T chapter : checked) {
            price += chapter.mPrice;
            if (chapter.mPrice > 0) charged.add(chapter.mChapterId);
        }
        // Free chapters add 0 and are not put in charged, so a total of 0 means every checked
        // chapter is free and they download at once.
        if (price == 0) {
            download(checked);
            return;
        }
        // The bill names only the charged ids, but the whole checked list downloads once paid: 3
        // free and 2 charged chapters at 4 each bill those 2 ids for 8, then queue all 5.
        int[] ids = new int[charged.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = charged.get(i);
        ChapterBilling.service.buy(getBookId(), ids, price, new ChapterBilling.Listener() {
            @Override
            public void onResult(boolean paid) {
                if (paid) {
                    download(checked);
                } else {
                    APP.showToast(R.string.batch_unpaid);
                }
            }
        });
    }

    /** Queues the chapters; one whose download was paused goes on. */
    private void download(List<T> list) {
        TaskRunner runner = TaskRunner.getInstance();
        for (T chapter : list) {
            // Unchecked as it is queued, so the next checked list leaves it out.
            chapter.mChecked = false;
            // A task already known for this chapter id is resumed rather than added a second time.
            ChapterDownloadTask task = findTask(chapter.mChapterId);
            if (task == null) {
                runner.add(new ChapterDownloadTask(chapter));
            } else {
                runner.resume(task);
            }
        }
        view.notifyAllAdapters();
    }

    private ChapterDownloadTask findTask(int chapterId) {
        // Matches by chapter id among the tasks ChapterDownloadTask.ofBook returns for this book.
        for (ChapterDownloadTask task : ChapterDownloadTask.ofBook(getBookId())) {
            if (task.chapter.mChapterId == chapterId) return task;
        }
        return null;
    }

    private int countTasks() {
        return ChapterDownloadTask.ofBook(getBookId()).size();
    }

    /** A chapter that arrived counts as downloaded; the bubble shows the downloads left. */
    @Override
    public void onTaskChanged(BaseTask task) {
        // A callback after the fragment lost its activity unregisters this presenter and stops; in
        // this class it is the only place the listener is removed.
        if (view.getActivity() == null) {
            TaskRunner.getInstance().removeListener(this);
            return;
        }
        if (task.getStatus() == BaseTask.STATUS_DONE && task instanceof ChapterDownloadTask) {
            DownloadData done = ((ChapterDownloadTask) task).chapter;
            for (T chapter : chapters) {
                // Matched by both book id and chapter id, so a finished task of another book marks
                // nothing here.
                if (done.mBookId.equals(chapter.mBookId) && done.mChapterId == chapter.mChapterId) chapter.mDownloaded = true;
            }
            view.notifyAllAdapters();
        }
        // Every task change, not only a finished one, refreshes the bubble count.
        view.setDownloadingCount(countTasks());
    }

    /** The download detail of this book. */
    public void jumpDownloadFragment() {
        DownloadDetailFragment fragment = new DownloadDetailFragment();
        // The detail gets a copy of these arguments, so it reads the same bookId, bookName and
        // reqType keys.
        fragment.setArguments(new Bundle(view.getArguments()));
        view.getCoverFragmentManager().startFragment(fragment);
    }
}
