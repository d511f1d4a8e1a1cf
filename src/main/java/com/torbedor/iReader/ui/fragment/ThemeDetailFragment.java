/*
 * Shows a theme's preview images in a horizontal gallery with one download/apply button, and
 * switches the reader to that theme once its package is on disk. onCreateView reads the title,
 * thumbnail URLs and file path from the arguments, looks up the download record for that path,
 * binds the button and fills the gallery with cached bitmaps or placeholders that asynchronous
 * loads replace later. Download updates arrive through onDownloadChanged, which copies the new
 * state into the held record and refreshes the button; a completed download seen while the page is
 * showing starts applySkin after a short delay. The theme listener saves the chosen skin to the
 * general config on success, or deletes the skin file and resets the record on failure, and
 * isApplying holds back a second automatic apply until one of those callbacks runs.
 */
package com.torbedor.iReader.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.cache.BitmapChecker;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadInfor;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.fileDownload.UI.UIDownloadRoundTextView;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.theme.ITheme;
import com.torbedor.iReader.theme.listener.ThemeSetListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.ThemeDetailPresenter;
import com.torbedor.iReader.ui.view.themeDetail.GalleryRecyclerView;
import com.torbedor.iReader.ui.view.themeDetail.GalleryScrollHelper;
import com.torbedor.iReader.ui.view.themeDetail.PlaceholderDrawable;
import com.torbedor.iReader.ui.view.themeDetail.ThemeGalleryAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/***************
 * 皮肤全屏展示 Fragment
 *
 * */
public class ThemeDetailFragment extends BaseFragment<ThemeDetailPresenter> {

    /**
     * Bundle keys read in onCreateView: TITLE_KEY is the toolbar title, URL_KEY a string ArrayList
     * of thumbnail URLs, FILE_PATH_KEY the path used to look up the download record.
     */
    public static final String TITLE_KEY = "title";
    public static final String URL_KEY = "url";
    public static final String FILE_PATH_KEY = "filePath";

    private GalleryRecyclerView galleryView;
    private ThemeGalleryAdapter adapter;
    private ThemeItemHolder itemHolder;
    /**
     * Download record shared by the holder, the click listener and the theme listener; bindInfo
     * replaces a null record with a built-in default one, so after onCreateView the other code
     * reads it without a null check.
     */
    private FileDownloadInfor downloadInfo;

    private String title = "";  // 标题栏标题
    private ArrayList<String> urls; // 缩略图组
    /**
     * Kept index-aligned with urls so an asynchronous load can replace its own slot by position.
     */
    private ArrayList<Drawable> drawables;  // 图片组资源 如果为0 显示默认图
    private GalleryScrollHelper galleryHelper = null;
    /**
     * Decoded once per fragment and reused for every gallery slot that has no bitmap yet.
     */
    private Drawable placeholderDrawable = new PlaceholderDrawable(Color.parseColor("#F2F2F2"), BitmapFactory.decodeResource(APP.getResources(), R.drawable.nq));

    private String filePath;
    /**
     * Name from the latest applySkin call, read by the success callback to save the selection.
     */
    private String skinName;
    // 正在切换主题 切换完成前不再自动应用
    private volatile boolean isApplying = false;

    /**
     * Goes through createInstance so the presenter is attached before the arguments are set.
     */
    public static ThemeDetailFragment newInstance(Bundle args) {

        ThemeDetailFragment fragment = createInstance();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Pairs a new fragment with a presenter that holds a reference back to it.
     */
    public static ThemeDetailFragment createInstance() {

        ThemeDetailFragment skinDetailFragment = new ThemeDetailFragment();
        ThemeDetailPresenter presenter = new ThemeDetailPresenter(skinDetailFragment);
        skinDetailFragment.setPresenter(presenter);

        return skinDetailFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // Without arguments the title stays empty, urls stays null (the gallery then shows three
        // placeholders) and filePath stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {

            title = bundle.getString(TITLE_KEY);
            urls = bundle.getStringArrayList(URL_KEY);
            filePath = bundle.getString(FILE_PATH_KEY);
        }

        View view = inflater.inflate(R.layout.dE, container, false);
        galleryView = view.findViewById(R.id.uw);
        itemHolder = new ThemeItemHolder();
        itemHolder.bindView(view);

        // When no record comes back for filePath, bindInfo below builds a default record instead.
        downloadInfo = FileDownloadManager.getInstance().getProperty(filePath);
        itemHolder.bindInfo(downloadInfo);

        setupGallery();
        return view;
    }

    @Override
    public void assembleToolbar() {

        mToolbar.setTitle(title);
        mToolbar.setBackgroundDrawable(ThemeUtil.getTitleBarBackground());
        mToolbar.onThemeChanged(true);
    }

    @Override
    public void onNavigationClick(View v) {

        getCoverFragmentManager().finishFragmentWithAnimation(this);
    }


    /**
     * The adapter shares the drawables list, so later edits to that list appear after
     * notifyDataSetChanged; the scroll helper starts with the first item selected.
     */
    private void setupGallery() {

        drawables = new ArrayList<>();
        adapter = new ThemeGalleryAdapter(getActivity(), drawables);
        galleryView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        galleryView.setLayoutManager(layoutManager);
        galleryView.setAdapter(adapter);

        galleryHelper = new GalleryScrollHelper();
        galleryHelper.setSelectedPosition(0);
        galleryHelper.attachToRecyclerView(galleryView);


        loadThumbnails();

    }


    private void loadThumbnails() {

        // With no URLs, three placeholders fill the gallery so it still has items to scroll.
        int len = urls == null ? 0 : urls.size();
        if (len == 0) {

            for (int i = 0; i < 3; i++) {

                drawables.add(placeholderDrawable);
            }
        }
        for (int i = 0; i < len; i++) {

            // 先取缓存 没有则先放默认图再异步加载
            String filePath = FileDownloadConfig.getDownloadFullIconPathHashCode(String.valueOf(urls.get(i)));
            Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(filePath);
            if (!BitmapChecker.isInvalid(bitmap)) {

                // Each pass adds exactly one entry, so add(i, ...) appends and index i keeps
                // matching urls.
                drawables.add(i, new BitmapDrawable(bitmap));
            } else {

                drawables.add(i, placeholderDrawable);
                // Captured as a final copy because the callback cannot use the changing loop
                // variable.
                final int index = i;

                VolleyLoader.getInstance().get(urls.get(i), filePath, new ImageListener() {
                    @Override
                    public void onErrorResponse(ErrorVolley error) {

                    }

                    @Override
                    public void onResponse(ImageContainer response, boolean isImmediate) {

                        if (!BitmapUtil.isInvalid(response.mBitmap)) {
                            // Only a response whose cache key equals this slot's key replaces the
                            // placeholder, so a bitmap for another URL cannot land here.
                            if (response.mCacheKey.equals(filePath)) {

                                drawables.set(index, new BitmapDrawable(response.getBitmap()));
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, 0, 0, Bitmap.Config.ARGB_8888);
            }
        }
        // One notify after the loop shows cached bitmaps and placeholders together; later arrivals
        // notify one by one.
        adapter.notifyDataSetChanged();
    }


    /**
     * Receives download updates for any file; only one whose filePathName matches this record is
     * applied, by swapping in its DOWNLOAD_INFO and letting refresh redraw the button and possibly
     * auto-apply.
     */
    public void onDownloadChanged(FileDownloadInfor info) {

        if (downloadInfo != null && downloadInfo.mDownload_INFO.filePathName.equals(info.mDownload_INFO.filePathName)) {

            downloadInfo.mDownload_INFO = info.mDownload_INFO;
            itemHolder.refresh();
        }
    }


    /**
     * Starts a switch only when name is non-empty and differs from the current reader skin: the
     * name held by string Cn uses mode 0 with no id, any other name mode 4 with id, which the
     * callers here pass as the skin file path. The selection event and feature task 17 are
     * recorded only when a switch starts, while isApplying and skinName are set on every call.
     */
    public void applySkin(String name, String id) {

        isApplying = true;
        skinName = name;

        if (!TextUtils.isEmpty(name) && !ConfigMgr.getInstance().getGeneralConfig().mReaderSkin.equals(name)) {

            if (name.equals(APP.getString(R.string.Cn))) {

                ThemeManager.getInstance().setThemeMode(0, null, themeListener);
            } else {

                ThemeManager.getInstance().setThemeMode(4, id, themeListener);
            }

            HashMap<String, String> eventParam = new HashMap<>();
            eventParam.put("val", name);
            BEvent.event("skin_select", eventParam);
            TaskMgr.getInstance().addFeatureTask(17);
        }
    }

    private ThemeSetListener themeListener = new ThemeSetListener() {

        @Override
        public void onThemeChangeStart() {


        }

        @Override
        public void onThemeChangeSuccess() {

            // The config changes only after success, so the current-skin checks in bindInfo and
            // the click listener see the new name when the button is rebound just below.
            ConfigMgr.getInstance().getGeneralConfig().changeReaderSkinTo(skinName);

            itemHolder.bindInfo(downloadInfo);
            Message msg = Message.obtain();
            msg.what = 910035;
            APP.sendMessage(msg);

            isApplying = false;
        }

        @Override
        public void onThemeChangeFail() {

            // The record is reset and the button rebound only if the unpacked zy.skin file was
            // deleted; otherwise the record stays as it was.
            String path = FileDownloadConfig.getSkinUnzipDstPath(downloadInfo.mShowName) + File.separator + "zy.skin";
            boolean isDeleteSuccess = FILE.delete(path);
            if (isDeleteSuccess) {

                downloadInfo.mDownload_INFO.reset();
                itemHolder.bindInfo(downloadInfo);
                APP.showToast(APP.getString(R.string.Ck));
            }

            // Cleared whether or not the delete worked, so the next completed download can
            // auto-apply again.
            isApplying = false;
        }
    };

    /***************
     * 下载/应用按钮状态持有类
     *
     * */

    private class ThemeItemHolder {

        private UIDownloadRoundTextView button;

        private void bindView(View view) {

            button = view.findViewById(R.id.BT);
            button.setOnClickListener(clickListener);
        }

        /**
         * Reads the downloadInfo field rather than its argument. With no record it builds a
         * default one named by string Cn, marked status 4 at full progress; a theme in status 4
         * that is neither the default nor the current skin and whose zy.skin is missing is set to
         * status 10000 before the button is drawn.
         */
        private void bindInfo(FileDownloadInfor info) {

            String progressTxt = "";
            double progress = 0f;

            if (downloadInfo == null) {

                String showTxt = APP.getString(R.string.Cn);
                downloadInfo = new FileDownloadInfor(2, null, 2304, null,
                        null, showTxt, "", "1.0", null, null,
                        0, showTxt, false, null, APP.getString(R.string.Cl), null);

                downloadInfo.mDownload_INFO.downloadStatus = 4;
                progress = 1f;
            } else {

                progress = downloadInfo.mDownload_INFO.getDownloadProgress();
                progressTxt = DOWNLOAD_INFO.createProgressText(downloadInfo.mDownload_INFO.fileTotalSize, downloadInfo.mDownload_INFO.downloadSize);
            }

            if (!TextUtils.isEmpty(downloadInfo.mShowName) && !downloadInfo.mShowName.equals(ITheme.DEFAULT_SKIN_NAME)
                    && !downloadInfo.mShowName.equals(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin)
                    && downloadInfo.mDownload_INFO.downloadStatus == 4
                    && !FILE.isExist(FileDownloadConfig.getSkinUnzipDstPath(downloadInfo.mShowName) + File.separator + "zy.skin")) {
                downloadInfo.mDownload_INFO.downloadStatus = 10000;
            }

            setDownloadState(downloadInfo.mShowName, progress, progressTxt, downloadInfo.mDownload_INFO.downloadStatus);
        }

        /**
         * The last argument tells the button whether this theme is the reader's current skin.
         */
        private void setDownloadState(String showName, double progress, String progressTxt, int status) {

            button.setDownload(status, progress, progressTxt, showName.equals(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin));
        }

        private void refresh() {

            // Progress is recomputed from total and downloaded sizes rather than read from the
            // record.
            double progress = DOWNLOAD_INFO.createDownloadProgress(downloadInfo.mDownload_INFO.fileTotalSize, downloadInfo.mDownload_INFO.downloadSize);
            String progressTxt = DOWNLOAD_INFO.createProgressText(downloadInfo.mDownload_INFO.fileTotalSize, downloadInfo.mDownload_INFO.downloadSize);

            // A finished download is drawn here too unless it is applied below, which redraws it.
            if (downloadInfo.mDownload_INFO.downloadStatus != 4 || !ThemeDetailFragment.this.isShowing() || isApplying) {

                // Here the current-skin flag also requires zy.skin to exist, unlike
                // setDownloadState.
                button.setDownload(downloadInfo.mDownload_INFO.downloadStatus, progress, progressTxt, downloadInfo.mShowName.equals(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin)
                        && FILE.isExist(FileDownloadConfig.getSkinUnzipDstPath(downloadInfo.mShowName) + File.separator + "zy.skin"));
            }

            if (downloadInfo.mDownload_INFO.downloadStatus == 4) {

                // 下载完成且页面可见、未在切换中时 自动应用该皮肤
                if (ThemeDetailFragment.this.isShowing() && !isApplying) {

                    // Handler() binds to the calling thread's Looper, so refresh must run on a
                    // Looper thread; the 100 ms delay runs applySkin after this update pass, with
                    // the skin file path passed as the id.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            applySkin(downloadInfo.mShowName, FileDownloadConfig.getSkinUnzipDstPath(downloadInfo.mShowName) + File.separator + "zy.skin");
                        }
                    }, 100);
                }
            }
        }

        /**
         * Does nothing when this theme is already the current skin. Otherwise a status-4 theme is
         * applied if it is the Cn-named default or its zy.skin exists; every other case goes to
         * the download manager's changeStatus for this file.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (TextUtils.isEmpty(downloadInfo.mShowName) || !downloadInfo.mShowName.equals(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin)) {

                    if (downloadInfo.mDownload_INFO.downloadStatus == 4
                            && (downloadInfo.mShowName.equals(APP.getString(R.string.Cn))
                            || FILE.isExist(FileDownloadConfig.getSkinUnzipDstPath(downloadInfo.mShowName) + File.separator + "zy.skin"))) {

                        applySkin(downloadInfo.mShowName, FileDownloadConfig.getSkinUnzipDstPath(downloadInfo.mShowName) + File.separator + "zy.skin");
                    } else {

                        FileDownloadManager.getInstance().changeStatus(downloadInfo.mDownload_INFO.filePathName);
                    }
                }
            }
        };
    }
}
