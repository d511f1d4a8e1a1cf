package com.torbedor.iReader.batch.presenter;

import android.os.Message;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.batch.ui.DownloadDetailFragment;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.JsonResult;
import com.torbedor.net.OnHttpEventListener;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import en.BaseTask;
import en.TaskRunner;
import epub.ChapterDownloadTask;

/**
 * The downloaded chapters of a book (arguments as the chapter selection's): which of the
 * server's chapters are in the chapter folder, and deleting them. A comic book's downloads not
 * ended yet are taken out of the queue and fetched at once (message 201). It starts loading once
 * the page is built.
 */
public class DownloadDetailPresenter {
    private final DownloadDetailFragment view;
    private List<DownloadData> chapters = new ArrayList<>();
    private boolean animating;

    public DownloadDetailPresenter(final DownloadDetailFragment view) {
        this.view = view;
        view.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (view.getView() != null) loadData();
            }
        });
    }

    public String getTitle() {
        return view.getArguments().getString(SelectionsPresenter.KEY_BOOK_NAME);
    }

    public int getType() {
        return view.getArguments().getInt(SelectionsPresenter.KEY_REQ_TYPE);
    }

    public String getBookId() {
        return view.getArguments().getString(SelectionsPresenter.KEY_BOOK_ID);
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void loadData() {
        view.showLoading(true);
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(int event, Object data) {
                if (view.getActivity() == null) return;
                view.showLoading(false);
                JSONObject body = JsonResult.body(event, data);
                if (body == null) {
                    view.onLoadError(new IOException(String.valueOf(data)));
                    return;
                }
                chapters = SelectionsPresenter.parseChapters(getBookId(), getType(), body.optJSONArray("chapters"));
                if (getType() != 28 || !fetchUnfinished()) show();
            }
        });
        channel.getUrlString(URL.appendURLParam(URL.URL_BATCH_CHAPTERS + "?bookId=" + getBookId()));
    }

    /** Hands the comic's queued episodes to the screen's episode download; false if none. */
    private boolean fetchUnfinished() {
        ArrayList<DownloadData> unfinished = new ArrayList<>();
        for (ChapterDownloadTask task : ChapterDownloadTask.ofBook(getBookId())) {
            TaskRunner.getInstance().cancel(task);
            unfinished.add(task.chapter);
        }
        if (unfinished.isEmpty()) return false;
        Message msg = view.getHandler().obtainMessage(201, unfinished);
        view.getHandler().sendMessage(msg);
        return true;
    }

    private void show() {
        List<DownloadData> downloaded = new ArrayList<>();
        long size = 0;
        for (DownloadData chapter : chapters) {
            if (!chapter.getFile().exists()) continue;
            downloaded.add(chapter);
            size += chapter.length();
        }
        if (downloaded.isEmpty()) {
            view.showEmptyState();
        } else {
            view.refreshData(downloaded, downloaded.size(), Util.getFileSizeFormatStr(size));
        }
    }

    public void deleteItems(List<DownloadData> items) {
        for (DownloadData item : items) item.delete();
        show();
    }

    public void deleteItem(DownloadData item) {
        deleteItems(Collections.singletonList(item));
    }

    /** From the list: a single chapter to delete. */
    public void confirmDelete(DownloadData item) {
        view.confirmDelete(item);
    }

    /** From the list: the chosen count and whether all are chosen. */
    public void onSelectChanged(int count, boolean all) {
        view.updateDeleteCount(count);
        view.setAllSelected(all);
    }
}
