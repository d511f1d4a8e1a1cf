/*
 * Shows a bottom-anchored dialog that draws a book excerpt, an optional idea or review, the title
 * and author, a cover and a QR code into share cards, then hands one card to UIShare. The
 * constructor does all the setup. readArguments copies the Bundle into fields, getPageViews fills
 * four style pages (one for reviews) through fillPage, and the cover is read from cache or
 * downloaded and applied to every page. For underlined ideas, show() first posts the text for a
 * server check and reveals the card only when onIdeaChecked calls show() again. Review shares
 * never show the card and open UIShare at once.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.vellelor.iReaderFree.R;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.BlurBackgroundTarget;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Platform.Share.ShareTabView.ShareTabListener;
import com.torbedor.iReader.Platform.SharePageView;
import com.torbedor.iReader.View.box.NightShadowImageView;
import com.torbedor.iReader.account.AccountParamUtil;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.QRCodeUtil;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.DashTextView;
import com.torbedor.iReader.ui.view.MultiShapeView;
import com.torbedor.iReader.ui.view.StarView;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.widget.ImageBlur;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.HttpClient;
import com.torbedor.net.HttpEventListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

// 分享卡片对话框
public class UIShareCard extends Dialog implements ShareTabView.ShareTabListener {
    /**
     * Keys shared by createShareBundle and readArguments. Title and BookUrl are never read in this
     * class; like the rest of shareArgs, they reach ShareUtil.getReqFromBundle when a share
     * request is built.
     */
    public static final String KEY_TITLE      = "Title";
    public static final String KEY_BOOK_NAME  = "BookName";
    public static final String KEY_BOOK_ID    = "BookId";
    public static final String KEY_DIGEST     = "Digest";
    public static final String KEY_IDEA       = "Idea";
    public static final String KEY_IDEA_TYPE  = "IdeaType";
    public static final String KEY_AUTHOR     = "Author";
    public static final String KEY_BOOK_URL   = "BookUrl";
    public static final String KEY_IMAGE_URL  = "ImageUrl";
    public static final String KEY_IMAGE_PATH = "ImagePath";
    public static final String KEY_VOTE_NUM   = "VoteNum"; // 推荐星数
    public static final String KEY_CHAPTER_ID = "ChapterId";

    /**
     * IDEA draws four swipeable card styles and may run the idea check. COMMENT hides the card
     * frame and shares a single page drawn with style index 2. A null type passed to the
     * constructor is treated as IDEA.
     */
    public static enum ShareContentType {
        SHARE_TYPE_IDEA, SHARE_TYPE_COMMENT
    }

    private static final int DEFAULT_FLAG = 1;

    private Activity          activity;                  // 启动对话框的Activity
    private List<View>        pageViews;                 // ViewPager的页面集合
    /**
     * Reset to true on each applyCoverBitmap pass, and set to false when imagePath cannot be
     * decoded and the default drawable is used instead.
     */
    private boolean           isCoverReady     = true;   // 封面图是否加载成功
    /**
     * Built once by createQrBitmap and reused for every page and for the share page. This works
     * because the URL built in drawQrCode does not depend on the page index.
     */
    private Bitmap            qrBitmap;                  // 二维码图片
    private int               gravity;                   // 对话框位置
    private int               windowAnimations;          // 对话框弹出动画
    private int               themeArrayId;
    private Bundle            shareArgs;                 // 分享用内容存放
    private String            ideaText;                  // 读后感
    /**
     * When set, fillIdeaText shows this instead of the plain ideaText.
     */
    private CharSequence      ideaSpanned;               // 图文混合的读后感
    private String            digest;                    // 书摘内容
    private String            imageUrl;                  // 封面图URL
    /**
     * May be empty in the Bundle; downloadCoverIfNeeded and refreshPageViews then derive a cache
     * path, so later readers see a non-empty value.
     */
    private String            imagePath;                 // 封面图路径
    /**
     * Holds the underlined idea text until the server check passes; only then is it copied into
     * ideaText.
     */
    private String            ideaContent;               // 待校验的划线想法内容
    /**
     * Filled from the request's mImageURL. After a cover download, applyCoverBitmap re-captures
     * the share page and overwrites this file.
     */
    private String            shareImagePath;            // 分享卡片图片的路径
    private boolean           isFromIdea       = false;  // 是否为需要校验的划线想法
    private boolean           isCheckRunning   = false;  // 内容是否正在校验中
    private boolean           isCheckRequested = false;  // 是否已发起内容校验
    private boolean           isNight;                   // 当前APP是否处于夜间模式
    private String            bookId;                    // 书籍id
    private String            bookName;                  // 书籍名字
    private String            author;                    // 书籍作者
    private int               ideaType;                  // 读后感来自划线还是阅读手札
    private FrameLayout       rootFrame;                 // 对话框布局
    private LinearLayout      contentLayout;
    private ShareTabView      tabView;                   // 头部分享小控件
    private TextView          cancelButton;              // 取消按钮
    private TextView          shareButton;               // 分享按钮
    private ViewPager         viewPager;                 // ViewPager控件
    private ShareAdapter      pageAdapter;               // 用于填充viewPager中page内容的Adapter
    /**
     * Off-screen page drawn only for the share image. Each prepareShareRequest call replaces it,
     * and applyCoverBitmap updates whichever one is current.
     */
    private SharePageView     sharePageView;
    private ShareTabListener  shareCallback;
    private ShareContentType  contentType;

    /**
     * Fields are assigned before initView because initView reads contentType and shareArgs. The
     * view tree, the pages and the cover load are all prepared here, before show() is ever called.
     */
    public UIShareCard(Activity act, int arrayId, ShareTabListener tabListener, Bundle bnd, ShareContentType type) {
        super(act, R.style.cK);
        activity = act;
        windowAnimations = R.style.t;
        gravity = Gravity.BOTTOM;
        themeArrayId = arrayId;
        shareCallback = tabListener;
        shareArgs = bnd;
        contentType = type;
        initView(activity);
    }

    /**
     * 组装分享需要的Bundle对象
     *
     * @param title 标题
     * @param bookName 书名
     * @param bookId 书籍id
     * @param chapterId 章节id
     * @param idea 读后感
     * @param digest 摘要
     * @param author 作者
     * @param bookUrl 书籍URL
     * @param imgUrl 封面图URL
     * @param imgPath 封面图存放的本地路径
     * @param voteNum 打分
     * @param ideaType 想法类型（2:划线）
     * @return 分享包
     */
    public static Bundle createShareBundle(String title, String bookName, String bookId, String chapterId,
                                           String idea, String digest, String author, String bookUrl, String imgUrl,
                                           String imgPath, int voteNum, int ideaType) {
        // Every string value except chapterId is turned from null or empty into the empty string.
        // chapterId is stored as given, so readers must allow null, as the share button handler
        // does.
        Bundle bnd = new Bundle();
        bnd.putString(KEY_TITLE, StringUtil.isEmpty(title) ? "" : title);
        bnd.putString(KEY_BOOK_NAME, StringUtil.isEmpty(bookName) ? "" : bookName);
        bnd.putString(KEY_BOOK_ID, StringUtil.isEmpty(bookId) ? "" : bookId);
        bnd.putString(KEY_CHAPTER_ID, chapterId);
        bnd.putString(KEY_IDEA, StringUtil.isEmpty(idea) ? "" : idea);
        bnd.putString(KEY_DIGEST, StringUtil.isEmpty(digest) ? "" : digest);
        bnd.putString(KEY_AUTHOR, StringUtil.isEmpty(author) ? "" : author);
        bnd.putString(KEY_BOOK_URL, StringUtil.isEmpty(bookUrl) ? "" : bookUrl);
        bnd.putString(KEY_IMAGE_URL, StringUtil.isEmpty(imgUrl) ? "" : imgUrl);
        bnd.putString(KEY_IMAGE_PATH, StringUtil.isEmpty(imgPath) ? "" : imgPath);
        bnd.putInt(KEY_VOTE_NUM, voteNum);
        bnd.putInt(KEY_IDEA_TYPE, ideaType);
        return bnd;
    }

    /**
     * Order matters here. contentType must be settled before readArguments, and readArguments must
     * run before getPageViews, because fillPage reads the fields it sets. Review shares keep the
     * inflated tree but hide the root frame, since show() never reveals this dialog for them.
     */
    private void initView(Context context) {
        FrameLayout layout = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.fS, null);
        setContentView(layout);
        rootFrame = layout;
        contentLayout = (LinearLayout) layout.findViewById(R.id.wH);
        tabView = (ShareTabView) layout.findViewById(R.id.wF);
        cancelButton = (TextView) layout.findViewById(R.id.BD);
        shareButton = (TextView) layout.findViewById(R.id.CE);
        viewPager = (ViewPager) layout.findViewById(R.id.wG);
        // There are at most four pages, so a limit of four keeps every style page alive while
        // swiping. The guide code in show() looks up views on the current page directly.
        viewPager.setOffscreenPageLimit(4);

        isNight = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        // The view with id DA is visible only in day mode. The night flag is read once here and
        // reused for every page built by getPageViews.
        layout.findViewById(R.id.DA).setVisibility(isNight ? View.GONE : View.VISIBLE);

        // 如果什么都不指定，默认为想法分享
        if (contentType == null) {
            // Set before readArguments and getPageViews, which both branch on the type.
            contentType = ShareContentType.SHARE_TYPE_IDEA;
        } else if (contentType == ShareContentType.SHARE_TYPE_COMMENT) {
            // 如果是书评，隐藏卡片界面
            rootFrame.setVisibility(View.GONE);
        }

        // 读取分享需要的文本和封面图路径
        readArguments();

        // 绑定控件事件响应
        bindListeners();

        // 准备分享主界面的ViewPager
        pageAdapter = new ShareAdapter(getPageViews());
        viewPager.setAdapter(pageAdapter);
    }

    /**
     * Wires the tab row, the two buttons and the pager. Tabs and pager keep each other in step
     * through scrollToTab and onPageSelected.
     */
    private void bindListeners() {
        // 绑定切换tab的代理
        tabView.setOnTabClickListener(this);

        // 绑定取消按钮点击
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 行为统计：点击“取消分享”按钮
                EventMapData data = new EventMapData();
                // Every click report in this dialog uses the reading page type with the book name
                // and id; only the result type, block and extra fields differ.
                data.page_type = "reading";
                data.page_name = bookName;
                data.page_key = bookId;
                data.cli_res_type = "cancel_share";
                data.block_type = "window";
                data.block_name = "划线主题弹窗";
                Util.clickEvent(data);

                // Dismissing fires the dismiss listener set in show(), which closes the navigation
                // bar again when the host is the reader activity.
                dismiss();
                Share.getInstance().recycle();
            }
        });

        // 绑定分享按钮点击
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 行为统计：点击分享按钮
                EventMapData data = new EventMapData();
                data.page_type = "reading";
                data.page_name = bookName;
                data.page_key = bookId;
                data.cli_res_type = "card_share";
                data.block_type = "window";
                data.block_name = "划线主题弹窗";
                Util.clickEvent(data);

                // isCheckRunning stays true from requestIdeaCheck until any HTTP event arrives, so
                // during the check this button only shows a toast and builds no request.
                if (isCheckRunning) {
                    APP.showToast(R.string.AG);
                } else {
                    final UIShare sh = new UIShare(activity);
                    // prepareShareRequest draws a fresh page for the current style. Unlike the
                    // review path in show(), no on-screen view is passed as the first argument.
                    sh.setShareData(null, prepareShareRequest());
                    sh.show();

                    // 点击各个按钮的事件处理
                    sh.setOnShareListener(new UIShare.ShareListener() {
                        @Override
                        public void onShare(int shareTabId) {
                            EventMapData data = new EventMapData();
                            data.page_type = "reading";
                            data.page_name = bookName;
                            data.page_key = bookId;
                            data.cli_res_type = "share";
                            data.block_type = "window";
                            data.block_name = "分享弹窗";
                            ArrayMap<String, String> ext = new ArrayMap<>();
                            ext.put("share_type", ShareUtil.getShareType(shareTabId));
                            data.ext = ext;
                            Util.clickEvent(data);

                            // Choosing any share target also closes this card dialog, while
                            // cancelling UIShare only logs and leaves the card open.
                            dismiss();
                        }

                        @Override
                        public void onCancel() {
                            // 行为统计：点击操作弹窗上的“取消”按钮
                            EventMapData data = new EventMapData();
                            data.page_type = "reading";
                            data.page_name = bookName;
                            data.page_key = bookId;
                            data.cli_res_type = "cancel_share";
                            data.block_type = "window";
                            data.block_name = "分享弹窗";
                            Util.clickEvent(data);
                        }
                    });

                    ArrayMap<String, String> eventMap = new ArrayMap<>();
                    // BEvent - 划线想法分享
                    String chapId = shareArgs.getString(KEY_CHAPTER_ID);
                    eventMap.put("bid", TextUtils.isEmpty(bookId) ? "" : bookId);
                    eventMap.put("cid", TextUtils.isEmpty(chapId) ? "" : chapId);
                    // The type is pic for reviews. For ideas it is shuzhai when there is no idea
                    // text and xiangfa otherwise, so an underlined idea that failed or has not yet
                    // passed the check counts as shuzhai.
                    if (contentType != null && contentType == ShareContentType.SHARE_TYPE_COMMENT) {
                        eventMap.put("type", "pic");
                    } else {
                        eventMap.put("type", TextUtils.isEmpty(ideaText) ? "shuzhai" : "xiangfa");
                    }
                    // The template id is the pager index: 0 to 3 for ideas and 0 for reviews.
                    eventMap.put("tpl_id", String.valueOf(viewPager.getCurrentItem()));
                    BEvent.event("cpl_share", eventMap);
                }
            }
        });

        // 绑定主体分享界面切换事件
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // 行为统计：滑动切换样式
                EventMapData data = new EventMapData();
                // Reports the style switch with the new index as both id and name suffix; position
                // 2, for example, gives style-2.
                data.page_type = "reading";
                data.page_name = bookName;
                data.page_key = bookId;
                data.cli_res_type = "line_theme";
                data.cli_res_id = String.valueOf(position);
                data.cli_res_name = "style-" + position;
                Util.clickEvent(data);

                // Keeps the tab row on the same index as the pager; scrollToTab covers the
                // opposite direction.
                tabView.selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void readArguments() {
        // Missing keys read as null strings, and ideaType reads as 0 when absent.
        bookId = shareArgs.getString(KEY_BOOK_ID);
        ideaText = shareArgs.getString(KEY_IDEA);
        imagePath = shareArgs.getString(KEY_IMAGE_PATH);
        digest = shareArgs.getString(KEY_DIGEST);
        bookName = shareArgs.getString(KEY_BOOK_NAME);
        imageUrl = shareArgs.getString(KEY_IMAGE_URL);
        author = shareArgs.getString(KEY_AUTHOR);
        ideaType = shareArgs.getInt(KEY_IDEA_TYPE);

        // For idea shares ideaText is always cleared here. Only ideaType 2 keeps the text, in
        // ideaContent, for the server check. Any other idea type drops the idea, so the card shows
        // the digest alone.
        if (ShareContentType.SHARE_TYPE_IDEA == contentType) {
            // 想法分享内容为划线，需要先进行想法校验
            if (2 == ideaType) {
                ideaContent = ideaText;
                isFromIdea = true;
            }

            ideaText = "";
        } else if (ShareContentType.SHARE_TYPE_COMMENT == contentType && !StringUtil.isEmpty(ideaText)) {
            // 对评论做HTML标签解析
            ideaSpanned = ZyEditorHelper.fromHtml(ideaText);
        }
    }

    /**
     * 生成分享请求
     */
    public MessageReqNote prepareShareRequest() {
        // Each call makes a new page, so the request reflects the style currently in view.
        // initLayout gets true as its first flag here and false for the on-screen pages, and the
        // night flag is passed as false.
        sharePageView = new SharePageView(getContext());
        int pageIndex;
        if (contentType == ShareContentType.SHARE_TYPE_COMMENT) {
            // Reviews always use style index 2, matching the single on-screen review page built in
            // getPageViews.
            pageIndex = 2;
        } else {
            pageIndex = viewPager.getCurrentItem();
        }
        sharePageView.initLayout(true, contentType == ShareContentType.SHARE_TYPE_COMMENT, false, pageIndex);

        // 填充页面
        fillPage(sharePageView, false, pageIndex);

        // 为分享用的页面设置封面
        applyCoverBitmap(false, true);

        // Just before this, applyCoverBitmap(false, true) updates only sharePageView; the
        // on-screen pages get their cover through downloadCoverIfNeeded. getReqFromBundle turns
        // the page and shareArgs into the request, and its mImageURL is kept so a later cover
        // download can rewrite that image.
        MessageReqNote noteRequest = ShareUtil.getReqFromBundle(sharePageView, shareArgs);
        // 保留分享卡片图片的路径
        shareImagePath = noteRequest.mImageURL;
        return noteRequest;
    }

    @Override
    public void show() {
        // Review shares never show this dialog. The single page is handed to UIShare together with
        // a freshly built request.
        if (contentType == ShareContentType.SHARE_TYPE_COMMENT) {
            // 若为书评分享，直接弹出分享窗口
            if (pageViews != null && pageViews.size() >= 1) {
                UIShare sh = new UIShare(activity);
                sh.setShareData(pageViews.get(0), prepareShareRequest());
                sh.show();
            }
        } else {
            // 尚未显示时设置窗口属性
            if (!isShowing()) {
                // Window attributes are set only before the first display: full-screen size, the
                // BOTTOM gravity and the animation style from the constructor.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.gravity = gravity;
                getWindow().setAttributes(lp);
                if (windowAnimations != 0) {
                    getWindow().setWindowAnimations(windowAnimations);
                }

                // The guide reads view positions, which are only meaningful after layout. It runs
                // 250 ms after show() and stops if the dialog has been closed in the meantime.
                if (contentType == ShareContentType.SHARE_TYPE_IDEA) {
                    // 首次显示给一定的引导
                    viewPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isShowing()) {
                                return;
                            }
                            // 首次显示时给出引导图
                            if (!SPHelperTemp.getInstance().getBoolean("guideNew13", false)) {
                                // The overlay is built only while the guideNew13 flag is false.
                                // The flag is set right after the overlay is added, so the overlay
                                // appears at most once until that flag is cleared.
                                final FrameLayout root = new FrameLayout(activity);
                                NightShadowImageView img = new NightShadowImageView(activity);
                                img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                img.setImageResource(R.drawable.jH);
                                // The first touch anywhere removes the overlay. Returning false
                                // leaves the touch unconsumed by this listener.
                                root.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        if (root.getParent() != null) {
                                            BookSHUtil.removeFromParent(root);
                                        }
                                        return false;
                                    }
                                });

                                // The guide image is 64dp tall; its height in pixels is reused
                                // below to centre it.
                                FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.WRAP_CONTENT, Util.dipToPixel2(APP.getAppContext(), 64));
                                View v = pageViews.get(viewPager.getCurrentItem()).findViewById(R.id.wE);
                                // v is the wE view of the page in view. The image is simply
                                // centred when the gap worked out from contentLayout's top, the
                                // pager top and v's bottom is under 10dp.
                                if (contentLayout.getTop() - viewPager.getTop() - v.getBottom() < Util.dipToPixel2(
                                        APP.getAppContext(), 10)) {
                                    fl.gravity = Gravity.CENTER;
                                } else {
                                    // Otherwise the top margin centres the image on v. For
                                    // example, with a pager top of 100px, v top 20px, v height
                                    // 300px and 64dp as 192px, the margin is 100 + 20 + 150 - 96 =
                                    // 174px.
                                    fl.topMargin = viewPager.getTop() + v.getTop() + v.getHeight() / 2 - fl.height / 2;
                                    fl.gravity = Gravity.CENTER_HORIZONTAL;
                                }
                                root.addView(img, fl);

                                // The overlay fills the dialog's root frame, so the first touch
                                // anywhere reaches its listener.
                                rootFrame.addView(root, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.MATCH_PARENT));
                                SPHelperTemp.getInstance().setBoolean("guideNew13", true);
                            }
                            // 非划线想法时，首次给出提示
                            if (isShowing() && !isFromIdea && !SPHelperTemp.getInstance().getBoolean("privateNoe", false)) {
                                APP.showToast(R.string.AI);
                                SPHelperTemp.getInstance().setBoolean("privateNoe", true);
                            }
                        }
                    }, 250);
                }
            }

            // Both listeners are set again on every show() call, replacing earlier ones. A cancel
            // is followed by a dismiss, so the navigation bar call can run twice.
            setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // 在阅读器中需再次关闭导航栏
                    if (activity != null && activity instanceof Activity_BookBrowser_TXT) {
                        SystemBarUtil.closeNavigationBar(activity);
                    }
                }
            });

            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // 在阅读器中需再次关闭导航栏
                    if (activity != null && activity instanceof Activity_BookBrowser_TXT) {
                        SystemBarUtil.closeNavigationBar(activity);
                    }
                }
            });

            // 如果从划线进来的内容不为空，且尚未检验过，需要先检验内容
            if (isFromIdea && !TextUtils.isEmpty(ideaContent)) {
                // On the first pass, show() posts the check, shows a progress dialog and returns
                // without showing the card. onIdeaChecked calls show() again on the UI thread;
                // isCheckRequested is then true, so the flow falls through to super.show(). On
                // failure, onCheckFailed clears the flag, so the next show() checks again.
                if (!isCheckRequested) {
                    requestIdeaCheck();
                    APP.showProgressDialog("");
                    return;
                }
                // 已经过了审核，关闭提示框
                APP.hideProgressDialog();
            }
            // Reached on every path that shows the card, so the progress dialog from the check is
            // hidden before the card appears.
            APP.hideProgressDialog();
            // 显示分享界面
            super.show();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The dialog's window gets these events instead of the activity, so each key, touch and
        // trackball event is forwarded to Activity.onUserInteraction.
        notifyUserInteraction();
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        notifyUserInteraction();
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        notifyUserInteraction();
        return super.dispatchTrackballEvent(event);
    }

    private void notifyUserInteraction() {
        activity.onUserInteraction();
    }

    @Override
    public void scrollToTab(int id) {
        // Because of operator precedence this is id minus (current % 4); with indexes 0 to 3 that
        // is just id minus current. The pager then moves one page per call: from 3 to tab 0, step
        // is -3 and the pager visits 2, 1 and 0. Each move fires onPageSelected, so a style report
        // is logged for every page passed.
        int step = id - viewPager.getCurrentItem() % 4;
        for (int i = 0; i < (step > 0 ? step : -step); i++) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + (step > 0 ? 1 : -1));
        }
    }

    // ViewPager的页面
    public List<View> getPageViews() {
        // Built once, on the first call from initView; later calls return the same list. Ideas get
        // four pages with indexes 0 to 3, and reviews get one page drawn as index 2. The cover
        // load starts only after the list is complete, because it returns early on an empty list
        // and updates every page.
        if (pageViews == null) {
            pageViews = new ArrayList<View>();
            int pageNum = 4;
            if (contentType == ShareContentType.SHARE_TYPE_COMMENT) {
                pageNum = 1;
            }
            for (int i = 0; i < pageNum; i++) {
                SharePageView sharePage = new SharePageView(activity);
                int pageIndex = i;
                if (contentType == ShareContentType.SHARE_TYPE_COMMENT) {
                    pageIndex = 2;
                }
                // On-screen pages pass false as the first initLayout flag, whereas the share page
                // in prepareShareRequest passes true.
                sharePage.initLayout(false, contentType == ShareContentType.SHARE_TYPE_COMMENT, isNight, pageIndex);

                // 分享书评样式，去掉顶部内边距
                if (contentType == ShareContentType.SHARE_TYPE_COMMENT) {
                    View shareTop = sharePage.findViewById(R.id.wE);
                    shareTop.setPadding(0, 0, 0, 0);
                }

                fillPage(sharePage, isNight, pageIndex);
                pageViews.add(sharePage);
            }
            // 准备封面图的加载
            downloadCoverIfNeeded();
        }
        return pageViews;
    }

    // 更新分享内容
    private void refreshPageViews(boolean isLoading) {
        // Derives the cover path by the same rule as downloadCoverIfNeeded when none is set yet.
        if (TextUtils.isEmpty(imagePath)) {
            imagePath = PATH.getCacheDir() + (StringUtil.isBlank(imageUrl) ? bookId : imageUrl).hashCode();
        }

        // 重新填充数据
        for (int i = 0; i < pageViews.size(); i++) {
            // Pages are refilled with their list index as the style. This runs only after an idea
            // check, where the index equals the style each page was built with. fillPage does not
            // touch the cover, so the cover images already applied stay.
            SharePageView sharePage = (SharePageView) pageViews.get(i);
            fillPage(sharePage, isNight, i);
        }
    }

    /**
     * 填充分享正面
     *
     * @param isNight 当前是否处于夜间模式
     */
    private void fillPage(SharePageView shareCover, boolean isNight, int position) {

        // Reviews show the star rating and ideas show avatar, name and date. Both branches change
        // digestView visibility, but fillDigest runs afterwards and has the final say: the digest
        // view is shown only when the digest is non-empty.
        if (shareCover == null) {
            return;
        }

        // 分享书评
        if (contentType == ShareContentType.SHARE_TYPE_COMMENT) {
            // 填充打分
            setStarRating(shareCover, shareArgs.getInt(KEY_VOTE_NUM));
        } else {
            // 设置用户信息
            String nickname = (TextUtils.isEmpty(Account.getInstance().getNickName()) ? (TextUtils.isEmpty(Account.getInstance()
                                                                                                        .getUserName()) ? "我"
                                                                                                                        : Account.getInstance()
                                                                                                                                 .getUserName())
                                                                            : Account.getInstance().getNickName());
            // The name falls back from nickname to user name to the literal 我. The suffix reads as
            // an excerpt when there is no idea text and as reading notes otherwise, so it changes
            // after a passed check.
            nickname += (TextUtils.isEmpty(ideaText) ? "的摘录" : "的读书手札");

            fillUserInfo(shareCover, Account.getInstance().getAvatarUrl(), nickname, Util.getDateStr(new Date(
                    Util.getServerTime())));
        }
        // 设置想法
        fillIdeaText(shareCover, position);
        // 设置摘要
        fillDigest(shareCover, digest);
        // 设置书眉
        fillBookInfo(shareCover, bookName, author);
        // 设置二维码
        fillQrCode(shareCover, position);
    }

    /**
     * Returns the cached bitmap whenever one exists and ignores url and pos. On any failure it
     * logs, returns null and tries again on the next call. The code is 50dp square with
     * ErrorCorrectionLevel.L, drawn in the two colours ep and eC.
     */
    private Bitmap createQrBitmap(String url, String logoPath, final int pos) {
        if (qrBitmap == null) {
            try {
                int qrSize = Util.dipToPixel(getContext(), 50);
                int colorPrimary = getContext().getResources().getColor(R.color.ep);

                int colorPrimaryDark = getContext().getResources().getColor(R.color.eC);
                qrBitmap = QRCodeUtil.createQRCode(url, qrSize, qrSize, colorPrimary, colorPrimaryDark, null,
                                        logoPath, ErrorCorrectionLevel.L);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return qrBitmap;
    }

    // 如果分享封面没下载当前需要下载下来
    private void downloadCoverIfNeeded() {
        // Needs the pages to exist, because the result is applied to every page.
        if (pageViews == null || pageViews.size() < 1) {
            return;
        }
        // Without a given path, the cover is cached under the cache dir plus the hash of imageUrl,
        // or of bookId when imageUrl is blank, as the download below is. For example, a hash of
        // 12345 becomes <cacheDir>12345. This needs the one hashed to be non-null.
        if (TextUtils.isEmpty(imagePath)) {
            imagePath = PATH.getCacheDir() + (StringUtil.isBlank(imageUrl) ? bookId : imageUrl).hashCode();
        }
        // A file already at imagePath is applied directly; otherwise the cover is downloaded to
        // that path.
        if (!FILE.isExist(imagePath)) {
            String url = imageUrl;
            if (StringUtil.isBlank(imageUrl)) {
                // 如果url为空
                if (!StringUtil.isBlank(bookId)) {

                    // With no image URL, the cover is fetched by book id from the cover download
                    // endpoint.
                    url = URL.appendURLParam(URL.URL_COVER_DOWNLOAD + bookId);
                }
            }
            // Both handled events call applyCoverBitmap with isDownload true, so the share page is
            // also re-captured if a request has already been built.
            HttpChannel channel = new HttpChannel();
            channel.setHttpEventListener(new HttpEventListener() {

                @Override
                public void onHttpEvent(HttpClient client, int eventId, Object msg) {

                    // An error and a finished download are handled the same way.
                    // applyCoverBitmap falls back to the default image when the file cannot be
                    // decoded.
                    switch (eventId) {
                        case HttpClient.EVENT_ERROR:
                            // 下载出错
                            applyCoverBitmap(true, false);
                            break;
                        case HttpClient.EVENT_FILE:
                            // 下载完成
                            applyCoverBitmap(true, false);
                            break;
                        default:
                            break;
                    }
                }
            });
            channel.downloadFile(url, imagePath);
        } else {
            // 如果封面图存在
            applyCoverBitmap(false, false);
        }
    }

    /**
     * Runs on the UI thread. The cover is decoded from imagePath, with the lX drawable as the
     * fallback. isDownload marks a call that follows a download; isScreenShot limits the update to
     * sharePageView.
     */
    private void applyCoverBitmap(boolean isDownload, boolean isScreenShot) {
        // 如果未下载成功，显示默认图片
        IreaderApplication.getInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Bitmap bitmap = null;
                isCoverReady = true;
                // isCoverReady is reset before each decode, so only the latest attempt decides it.
                bitmap = VolleyLoader.getInstance().get(imagePath, 0, 0);
                if (bitmap == null) {
                    isCoverReady = false;
                    bitmap = VolleyLoader.getInstance().get(getContext(), R.drawable.lX);
                }
                if (!isScreenShot) {
                    // 不是截图分享
                    for (int i = 0, size = pageViews.size(); i < size; i++) {
                        ((MultiShapeView) pageViews.get(i).findViewById(R.id.lE)).setImageBitmap(bitmap);
                        // Every pager page gets the cover, but applyBlurBackground acts only for
                        // index 2 or for reviews.
                        applyBlurBackground(((SharePageView) pageViews.get(i)).getBlurTarget(), imagePath, i);
                    }
                }
                if (sharePageView != null) {
                    ((MultiShapeView) sharePageView.findViewById(R.id.lE)).setImageBitmap(bitmap);
                    // The share page's blur uses the current pager index, which for ideas matches
                    // the style prepareShareRequest drew.
                    applyBlurBackground(sharePageView.getBlurTarget(), imagePath, viewPager.getCurrentItem());
                    // The share page was captured before the cover arrived. After a download, it
                    // is re-captured and saved to shareImagePath, so the shared image includes the
                    // cover.
                    if (isDownload && !TextUtils.isEmpty(shareImagePath)) {
                        Bitmap shareBitmap = BitmapUtil.captureView(sharePageView);
                        BitmapUtil.saveBitmap(shareBitmap, shareImagePath);
                    }
                }
            }
        });
    }

    // 设置打分
    private void setStarRating(SharePageView sharePage, int voteNum) {
        if (sharePage == null) {
            return;
        }

        // Reviews hide the user info row. digestView is made visible here, but fillDigest later
        // hides it again when there is no digest.
        sharePage.userInfoLayout.setVisibility(View.GONE);
        sharePage.digestView.setVisibility(View.VISIBLE);
        ((StarView) sharePage.findViewById(R.id.mt)).setScore(5.0f, voteNum);
    }

    // 设置用户简要信息
    private void fillUserInfo(SharePageView sharePage, String icon, String nickname, String date) {

        if (sharePage == null) {
            return;
        }

        sharePage.digestView.setVisibility(View.GONE);
        sharePage.userInfoLayout.setVisibility(View.VISIBLE);
        // Util.setCover loads the avatar URL into view mA.
        Util.setCover(((MultiShapeView) sharePage.findViewById(R.id.mA)), icon);
        ((TextView) sharePage.findViewById(R.id.mB)).setText(nickname);
        ((TextView) sharePage.findViewById(R.id.mv)).setText(date);

    }

    // 设置想法
    private void fillIdeaText(SharePageView sharePage, int position) {
        if (sharePage == null) {
            return;
        }

        DashTextView textIdeaView = (DashTextView) sharePage.findViewById(R.id.lI);
        // Empty idea text, which includes an underlined idea that has not passed the check, hides
        // the whole idea block.
        if (StringUtil.isEmpty(ideaText)) {
            sharePage.ideaLayout.setVisibility(View.GONE);
        } else {
            if (ideaSpanned == null) {
                textIdeaView.setText(ideaText);
            } else {
                SpannableStringBuilder ssb = SpannableStringBuilder.valueOf(ideaSpanned);
                textIdeaView.setText(ssb);
            }
            // 第四种样式在文本底部留出间距
            if (position == 3) {
                // Style 3 adds 6.6dp of bottom padding. Pages keep their index, so the padding
                // never lands on another style.
                textIdeaView.setPadding(0, 0, 0, Util.dipToPixel(getContext(), 6.6f));
            }
            sharePage.ideaLayout.setVisibility(View.VISIBLE);
        }
    }

    // 设置摘要
    private void fillDigest(SharePageView sharePage, String digest) {

        if (sharePage == null) {
            return;
        }

        if (!TextUtils.isEmpty(digest)) {
            sharePage.digestView.setVisibility(View.VISIBLE);
            sharePage.digestView.setText(digest);
        } else {
            sharePage.digestView.setVisibility(View.GONE);
        }
    }

    // 设置书眉内容
    private void fillBookInfo(SharePageView sharePage, String bookName, String author) {

        if (sharePage == null) {
            return;
        }

        ((TextView) sharePage.findViewById(R.id.lJ)).setText(bookName);
        ((TextView) sharePage.findViewById(R.id.lF)).setText(author);
    }

    // 设置二维码
    private void fillQrCode(SharePageView sharePage, int position) {

        if (sharePage == null) {
            return;
        }

        boolean darkCard = false;
        if (!ConfigMgr.getInstance().getGeneralConfig().mEnableNight && position == 3) {
            darkCard = true;
        }
        drawQrCode(((ImageView) sharePage.findViewById(R.id.mq)), position, darkCard);
    }

    private void drawQrCode(ImageView imageView, int position, boolean darkCard) {
        // The URL is the share base, plus, when bookId is set and not 0, a /share/ path with the
        // book id and query parameters for the user name, fixed flags and the P2 device value.
        // Nothing here depends on position, so every page encodes the same URL.
        StringBuilder urlBuilder = new StringBuilder(URL.URL_SHARE_BASE);
        if (!TextUtils.isEmpty(bookId) && !bookId.equals("0")) {
            urlBuilder.append("/share/").append(bookId).append("?shareUsr=")
                      .append(Account.getInstance().getUserName()).append("&isCode=1&logCa=share_show").append("&p2=")
                      .append(Device.P2);
        }
        String codeUrl = urlBuilder.toString();
        // The logo path is the cache dir plus the URL's hash and _dr; for example, a hash of 42
        // gives <cacheDir>42_dr.
        String logoPath = PATH.getCacheDir() + codeUrl.hashCode() + "_dr";

        // 设置背景颜色和内边距
        int qrPadding = Util.dipToPixel(getContext(), 1);
        // The right padding is one pixel less than the other three sides.
        imageView.setPadding(qrPadding, qrPadding, qrPadding - 1, qrPadding);
        int backgroundColor = getContext().getResources().getColor(R.color.ep);

        imageView.setBackgroundColor(backgroundColor);
        imageView.setImageBitmap(createQrBitmap(codeUrl, logoPath, position));
    }

    private void applyBlurBackground(final BlurBackgroundTarget target, String filePath, final int position) {
        // Only style 2 and review pages carry a blurred cover; the others return at once. A cover
        // that cannot be decoded falls back to the tD drawable before blurring, and the result is
        // set on the UI thread.
        if (position == 2 || contentType == ShareContentType.SHARE_TYPE_COMMENT) {
            Bitmap bm = VolleyLoader.getInstance().get(filePath, 0, 0);
            if (bm == null) {
                bm = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.tD);
            }
            final Bitmap blurBitmap = ImageBlur.blur(bm, 30, 40, 5);
            IreaderApplication.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (target != null && blurBitmap != null) {
                        target.setBlurBitmap(blurBitmap);
                    }
                }
            });
        }
    }

    /**
     * isCheckRequested is set before the request so that show() does not start a second check.
     * isCheckRunning blocks the share button until any response arrives.
     */
    private void requestIdeaCheck() {
        isCheckRunning = true;
        isCheckRequested = true;
        // The idea text and the account parameters are posted together as one URL-encoded form
        // string.
        String url = URL.appendURLParam(URL.URL_SHARE_NOTE_CHECK);
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("content", ideaContent);
        AccountParamUtil.addAccountParams(params);

        PluginRely.IPluginHttpListener listener = new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int id, Object msg, Object... objects) {
                // Cleared on any event id, including those the switch ignores, so the share button
                // unblocks on the first response.
                isCheckRunning = false;
                switch (id) {
                    case HttpClient.EVENT_ERROR:
                        // 请求出错
                        onCheckFailed();
                        break;
                    case HttpClient.EVENT_STRING:
                        // 请求完成
                        if (msg != null && msg instanceof String) {
                            String json = (String) msg;

                            JSONObject jsonObject = JSON.parseObject(json);
                            if (jsonObject != null) {
                                // Code 0 means the request succeeded and body holds the verdict,
                                // which onIdeaChecked treats as passed only when it is 1. Any
                                // other code, a null parse result or a non-string message counts
                                // as a failure.
                                int code = jsonObject.getIntValue("code");
                                if (code == 0) {
                                    int body = jsonObject.getIntValue("body");
                                    onIdeaChecked(body);
                                } else {
                                    onCheckFailed();
                                }
                            } else {
                                onCheckFailed();
                            }
                        } else {
                            onCheckFailed();
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        try {
            // A failure to post is handled the same way as an error response.
            PluginRely.postUrlString(false, url, listener, null, buildQueryString(params));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            onCheckFailed();
        }
    }

    /**
     * Joins entries as key=value pairs separated by &, URL-encoding values only and skipping null
     * or empty keys and values. For example, content "a b" plus an entry with an empty value gives
     * content=a+b, and a map with no usable entries gives the empty string.
     */
    private static String buildQueryString(Map<String, String> param){
        StringBuilder query = new StringBuilder(10);
        for (Map.Entry<String, String> entry : param.entrySet()) {
            if (entry != null) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    query.append(entry.getKey() + "=" + URLEncoder.encode(entry.getValue()) + "&");
                }
            }
        }
        String s = query.toString();
        if (s.length() < 1) {
            return "";
        }
        // Drops the & that follows the last pair.
        return s.substring(0, s.length() - 1);
    }


    /**
     * Runs on the UI thread. A verdict of 1 copies the checked text into ideaText and parses it as
     * HTML; any other value leaves the card without an idea and shows a toast. In both cases the
     * pages are refilled and show() is called again, which now passes the check gate and opens the
     * card.
     */
    private void onIdeaChecked(final int body) {
        IreaderApplication.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean checked = body == 1;

                ideaText = checked ? ideaContent : "";
                if (!StringUtil.isEmpty(ideaText)) {
                    ideaSpanned = ZyEditorHelper.fromHtml(ideaText);
                }

                refreshPageViews(false);
                pageAdapter.notifyDataSetChanged();

                // 如果未通过检测
                if (!checked) {
                    APP.showToast(R.string.AF);
                }

                // 显示分享界面
                show();
            }
        });

    }

    /**
     * Resets isCheckRequested so that a later show() retries the check, hides the progress dialog,
     * and closes the dialog if it is already visible.
     */
    private void onCheckFailed() {
        isCheckRequested = false;
        APP.hideProgressDialog();
        PluginRely.showToast(R.string.AE);
        if (isShowing()) {
            dismiss();
        }
    }
}
