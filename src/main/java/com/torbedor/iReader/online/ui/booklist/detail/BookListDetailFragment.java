/*
 * Shows one book list in full: a header with a cover collage, a blurred backdrop, owner and
 * counts, a paged list of the list's books, and a footer of books that other users suggested.
 * onCreate reads the list id from the arguments, and onCreateView builds the views and starts
 * loading. loadDetail fetches the detail JSON into mResponseData, and bindDetail parses it into
 * mBeanDetail on the main thread. bindData then fills the header and list, while mLoadMoreListener
 * fetches later pages and counts them against mTotalCount until updateFooter adds the footer.
 * Results from child screens reach onActivityResult, which mostly calls refreshData to reset the
 * paging state and fetch again. mBeanDetail is shared by the click handlers, the network callbacks
 * and the save-state code, and is replaced on every parse.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Entrance.BookListCommentNavigator;
import com.torbedor.iReader.Entrance.BookListNavigator;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareListener;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.online.ui.booklist.ActivityBookListAddBook;
import com.torbedor.iReader.online.ui.booklist.ActivityMyBookList;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.BallProgressBar;
import com.torbedor.iReader.ui.extension.view.BookShelfMenuView;
import com.torbedor.iReader.ui.extension.view.CircleImageView;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.general.ListLayoutView;
import com.torbedor.iReader.ui.presenter.BookListDetailPresenter;
import com.torbedor.iReader.ui.view.CustomListView;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.TitleBarLayout;
import com.torbedor.iReader.widget.ImageBlur;
import com.torbedor.net.HttpClient;
import com.torbedor.net.NetCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import theme.ThemeColors;
import trends.PlayTrendsHelper;

/**
 * Implements the head-offset listener so the screen's status bar mode follows whether the
 * collapsing header is closed or open.
 */
public class BookListDetailFragment extends BaseFragment<BookListDetailPresenter> implements CustomListView.OnHeadOffsetChangedListener {

    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_EDIT = 1;
    public static final int TYPE_SHARE = 2;

    /**
     * Intent extra read for request 4361: its string replaces mIsPublic, which shareBookList
     * compares with "public" before allowing a share.
     */
    protected static final String CAN_SHARE_KEY = "canShare";

    /**
     * Static, so every instance shares it. onCreate clears it, and it is set when results for
     * requests 4354 or 4359 come back.
     */
    public static boolean sNeedRefresh = false;

    /**
     * Created on first use in loadDetail. The load-more listener that also uses it is attached
     * only in bindData, which runs after loadDetail, so it is set by the time a later page is
     * asked for.
     */
    protected BookListRequest mRequest;

    /**
     * Inflated once in initViews. updateFooter removes it and adds it back each time it runs, so
     * it is never attached twice.
     */
    protected View mFooterView;
    protected ViewLoadMore mListView;
    protected TextView footerTitleText;
    protected TextView footerHintText;
    protected TextView footerMoreText;
    /**
     * Shown only in the edit host when there are no suggested books, so that host still gets a
     * visible footer.
     */
    protected ViewCenterDrawableTV mEmptyTipView;

    protected View mHeaderView;
    protected BookListDetailAdapter mAdapter;

    private LinearLayout mFooterContainer;
    protected ListLayoutView mReplenishListView;
    protected RelativeLayout replenishMoreView;
    protected TextView placeholderText;
    protected TextView favNumText;
    protected TextView commentNumText;
    protected TextView likeNumText;
    protected TextView shareText;
    protected TextView tagText;

    protected TextView nickText;
    protected TextView levelText;
    protected TextView emptyBooksText;
    protected ViewCenterDrawableTV headerTipView;
    protected TextView emptyHintText;
    protected TextView descText;
    /**
     * Taken from the "bookListId" argument. It is sent with every request, and goToAddBook also
     * parses it as an int.
     */
    protected String mBookListId;
    protected TextView mAuthorText;

    private View mEditModeView;
    private View mDescToggleView;
    private TextView mDescToggleText;
    /**
     * Holds cover slots 0 to 3 for the collage and slot 4 for the blurred backdrop. Tapping it
     * opens or closes the description panel.
     */
    private ViewHeadDetail mHeadDetail;
    private CircleImageView mAvatarView;
    private LinearLayout mDescContainer;
    private BookShelfMenuView mMenuView;
    private TextView mDescText;
    protected View mLoadingView;
    private LinearLayout mOwnerLayout;
    private Button mEditButton;
    private LinearLayout mAddBookLayout;
    private TextView mSubtitleView;

    private BallProgressBar mProgressBar;
    private View mNoBooksView;
    private ViewReplenishContainer mReplenishContainer;
    private TitleBarLayout mTitleBar;
    private Drawable mDivider;
    private int mDividerHeight;
    /**
     * Raw JSON of the last detail response. The network callback stores it, and bindDetail parses
     * it later on the main thread, possibly after an animation has ended.
     */
    private String mResponseData;
    /**
     * True only inside onCreateView when saved state exists. While set, checkNetAndLoad skips the
     * offline check and loadDetail binds the saved bean instead of making a request.
     */
    private boolean mIsRestoring;
    private View mRootView;
    /**
     * Replaced by every parse and by state restore. Click handlers and callbacks read it, and many
     * of them check it for null first.
     */
    protected BeanDetail mBeanDetail;
    private PlayTrendsView mTrendsView;
    private float mDensity;

    protected int mTotalAddBooks;
    protected int mTotalCount;
    /**
     * Next page to ask for. bindData raises it after the first page and appendBooks after each
     * appended page, so the first load-more asks for page 2.
     */
    protected int mPageIndex = 1;
    /**
     * Blocks a second load-more while one is running. Every outcome of the load-more request
     * clears it, either on the UI thread or through the handler.
     */
    protected boolean mIsLoading;
    /**
     * Once false, onBooksLoaded ignores further counts and load-more stops. Only refreshData sets
     * it back to true.
     */
    protected boolean mHasMore = true;
    /**
     * Running total of books bound so far. It is compared with mTotalCount, which is taken from
     * the detail's total book count.
     */
    protected int mLoadedCount = 0;

    /**
     * isBookCountExceeded checks with >=, so a list that already holds exactly 300 books cannot
     * get more.
     */
    public static final int MAX_BOOK_COUNT = 300;//一个书单最大300本书
    /**
     * Only the first cover that arrives is blurred for the backdrop. resetBlurFlag clears this
     * before each refresh so the new data gets a fresh backdrop.
     */
    private boolean mBlurDone = false;
    /**
     * The initial value is replaced in initViews by the header height less 50dp.
     */
    private int mHeadOffset = Util.dipToPixel(APP.getAppContext(), 130);
    /**
     * Checked in onCreateView. onCreate clears it before the view is created.
     */
    private boolean mApplyWindowColor = true;
    /**
     * Set when a detail response arrives while the fragment is animating. onAnimation(false) then
     * binds the response and clears this flag.
     */
    private boolean mHasPendingRefresh = false;
    /**
     * The refresh flag of the deferred response, kept so that the deferred bind still knows
     * whether to hide the progress bar.
     */
    private boolean mPendingRefresh = false;
    /**
     * Last header state reported by onHeadOffsetChanged. onResume applies it again.
     */
    private boolean mStatusBarClosed = true;
    private View mStatusBarView;


    public BookListDetailFragment() {
        // Every instance gets its presenter here, so newInstance is not the only way to create a
        // usable fragment.
        setPresenter(new BookListDetailPresenter(this));
    }

    public BeanDetail getBeanDetail(){
        return mBeanDetail;
    }

    /**
     * Puts the id under "bookListId", the argument key that onCreate reads.
     */
    @Deprecated
    public static BookListDetailFragment newInstance(final String id) {
        final BookListDetailFragment bookListDetailFragment = new BookListDetailFragment();
        bookListDetailFragment.setPresenter(new BookListDetailPresenter(bookListDetailFragment));
        final Bundle bundle = new Bundle();
        bundle.putString("bookListId", id);
        bookListDetailFragment.setArguments(bundle);
        return bookListDetailFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The pending-bind and restore flags are cleared before super.onCreate, so a recreated
        // instance starts with no deferred bind.
        mHasPendingRefresh = false;
        mPendingRefresh = false;
        mIsRestoring = false;
        super.onCreate(savedInstanceState);
        sNeedRefresh = false;
        final Bundle bundle = getArguments();
        // Missing arguments make the host activity finish, because the screen has no list id to
        // load.
        if (bundle == null) {
            getActivity().finish();
        }
        mBookListId = bundle.getString("bookListId");
        mApplyWindowColor = false;
        mDensity = getActivity().getResources().getDisplayMetrics().density;
        // Set as the list divider in bindData when the list has books, and replaced with null when
        // it is empty.
        mDivider = getActivity().getResources().getDrawable(R.drawable.dA);
        mDividerHeight = Util.dipToPixel(getActivity(), 10);// 设置间距
    }

    @Override
    public void onAnimation(boolean isAnimating) {
        // Runs the bind that loadDetail deferred during an animation, using the remembered refresh
        // flag. Both flags are then cleared so the same response is bound only once.
        if(isAnimating == false && mHasPendingRefresh){
            bindDetail(mPendingRefresh);
            mHasPendingRefresh = false;
            mPendingRefresh = false;
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Errors while reaching the decor view's first child are swallowed, so the colour change
        // is best-effort.
        if (mApplyWindowColor) {
            try {
                ViewGroup root = (ViewGroup) getActivity().getWindow().getDecorView();
                root.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.cr));
            } catch (Throwable e) {
            }
        }
        // Inflated with no parent. The layout is returned as the fragment's root view.
        mRootView = inflater.inflate(R.layout.aL, null);
        // Restores the saved bean and totals. mIsRestoring must be set before checkNetAndLoad so
        // the saved bean is bound without a request, and it is cleared afterwards so later loads
        // go to the network.
        if (savedInstanceState != null) {
            mIsRestoring = true;
            mBeanDetail = (BeanDetail) savedInstanceState.getSerializable("data");
            mTotalAddBooks = savedInstanceState.getInt("mTotalAddBooks", mTotalAddBooks);
            mTotalCount = savedInstanceState.getInt("mTotalCount", mTotalCount);

        }
        initViews();
        bindListeners();
        checkNetAndLoad();
        mIsRestoring = false;
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the last header state again on each resume, so the status bar matches what the
        // header showed before the pause.
        getCoverFragmentManager().setStatusBarMode(mStatusBarClosed);
        if (mReplenishContainer != null) {
            mReplenishContainer.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mReplenishContainer != null) {
            mReplenishContainer.onPause();
        }
    }

    protected void checkNetAndLoad() {
        // On a fresh open while offline, the tap-to-retry view is shown and the progress bar is
        // made INVISIBLE rather than GONE. Tapping that view goes back to loadDetail through
        // handleClick.
        if (!mIsRestoring && DeviceInfor.getNetType(getActivity()) == -1) {
            showView(mLoadingView);
            setViewGone(mProgressBar, false);
        } else {
            loadDetail(false);
        }
    }

    /**
     * 初始化视图
     */
    protected void initViews() {
        mListView = (ViewLoadMore) mRootView.findViewById(R.id.oU);
        // The footer and its parts are inflated here but added to the list only by updateFooter.
        mFooterView = View.inflate(IreaderApplication.getInstance(), R.layout.aZ, null);
        footerTitleText = (TextView) mFooterView.findViewById(R.id.he);
        mFooterContainer = (LinearLayout) mFooterView.findViewById(R.id.uK);
        mReplenishListView = (ListLayoutView) mFooterView.findViewById(R.id.dU);
        footerHintText = (TextView) mFooterView.findViewById(R.id.hd);
        footerMoreText = (TextView) mFooterView.findViewById(R.id.lo);
        mEditModeView = mFooterView.findViewById(R.id.iM);
        mEmptyTipView = (ViewCenterDrawableTV) mFooterView.findViewById(R.id.uJ);
        footerHintText.setText(APP.getString(R.string.fX));

        mLoadingView = mRootView.findViewById(R.id.df);
        // The edit host drops the footer padding and shows the edit-mode row.
        if (getActivity() instanceof ActivityDetailEdit) {
            mFooterContainer.setPadding(0, 0, 0, 0);
            mEditModeView.setVisibility(View.VISIBLE);
        }

        // Only the online host shows the footer's "more" text.
        if (getActivity() instanceof ActivityOnline) {
            footerMoreText.setVisibility(View.VISIBLE);
        }
        mHeaderView = View.inflate(IreaderApplication.getInstance(), R.layout.aR, null);
        shareText = (TextView) mHeaderView.findViewById(R.id.ed);
        favNumText = (TextView) mHeaderView.findViewById(R.id.dj);
        commentNumText = (TextView) mHeaderView.findViewById(R.id.do__3);
        likeNumText = (TextView) mHeaderView.findViewById(R.id.dF);
        tagText = (TextView) mHeaderView.findViewById(R.id.ef);
        nickText = (TextView) mHeaderView.findViewById(R.id.eo);
        levelText = (TextView) mHeaderView.findViewById(R.id.en);
        descText = (TextView) mHeaderView.findViewById(R.id.dD);
        mDescToggleText = (TextView) mHeaderView.findViewById(R.id.dA);
        mAuthorText = (TextView) mHeaderView.findViewById(R.id.bi);
        mNoBooksView = mHeaderView.findViewById(R.id.ws);
        mAvatarView = (CircleImageView) mHeaderView.findViewById(R.id.bw);
        mMenuView = (BookShelfMenuView) mHeaderView.findViewById(R.id.nc);

        mMenuView.setData(Util.dipToPixel(getActivity(), 75), Util.dipToPixel(getActivity(), 10), VolleyLoader.getInstance().get(getActivity(), R.drawable.dG));

        mDescContainer = (LinearLayout) mHeaderView.findViewById(R.id.kT);
        mHeadDetail = (ViewHeadDetail) mHeaderView.findViewById(R.id.kU);
        mDescText = (TextView) mHeaderView.findViewById(R.id.dz);
        headerTipView = (ViewCenterDrawableTV) mHeaderView.findViewById(R.id.uJ);
        // The header goes in before bindData sets any adapter, so it is always the list's first
        // row.
        mListView.addHeaderView(mHeaderView);
        mDescToggleView = mHeaderView.findViewById(R.id.dC);
        // Depends on mHeadDetail.headHeight, which this line reads before the status-bar height is
        // added below.
        mHeadOffset = (int) (mHeadDetail.headHeight - Util.dipToPixel(getActivity(), 50));


        mTitleBar = (TitleBarLayout) mRootView.findViewById(R.id.ia);
        emptyBooksText = (TextView) mRootView.findViewById(R.id.Ca);
        mTitleBar.getTitleBar().setNavigationIcon(R.drawable.uO);

        mTitleBar.getTitleBar().setTitleTextColor(Color.BLACK);
        mTitleBar.getTitleBar().setColorFilter(Color.BLACK);
        // The title bar follows the fragment's immersive setting, the same value
        // isTranslucentStatus returns.
        mTitleBar.getTitleBar().setImmersive(getIsImmersive());
        mTitleBar.getTitleBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setShadeVisible(true);
        mTitleBar.getTitleBar().setImmersive(getIsImmersive());

        //添加播放框
        mTrendsView = new PlayTrendsView(getActivity());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTrendsView.setLayoutParams(params);
        mTrendsView.setDefaultPadding();
        mTrendsView.setApplyTheme(false);
        mTitleBar.getTitleBar().addCustomView(mTrendsView);
        // Registered here and unregistered in onDestroy, so the view receives play-state updates
        // for as long as the fragment exists.
        PlayTrendsHelper.register(mTrendsView);
        mReplenishContainer = (ViewReplenishContainer) mRootView.findViewById(R.id.uI);
        // Stays hidden until setupOwnerButtons decides, on each bind, whether the viewer is the
        // owner.
        mReplenishContainer.setFragment(this);
        mReplenishContainer.setVisibility(View.GONE);

        mProgressBar = (BallProgressBar) mRootView.findViewById(R.id.pK);

        mStatusBarView =  mRootView.findViewById(R.id.xE);
        mStatusBarView.setBackgroundColor(ThemeColors.getStatusBarColor());

        int statusBarHeight = 0;
        View headView = mHeaderView.findViewById(R.id.kS);
        if(isTranslucentStatus()){
            statusBarHeight = Util.getStatusBarHeight();
            ViewHeadDetail headDetail = (ViewHeadDetail)headView.findViewById(R.id.kU);
            headDetail.getLayoutParams().height += statusBarHeight;
            headDetail.setStatusBarOffset(statusBarHeight);
            mStatusBarView.setVisibility(View.VISIBLE);
            mStatusBarView.getLayoutParams().height =  statusBarHeight;
        }else{
            mStatusBarView.setVisibility(View.GONE);
        }

        mListView.setTitleView(mTitleBar.getTitleBar(), mTitleBar.getTitleTextView());
        // The list receives the title bar and header so that it can drive the collapsing title as
        // it scrolls.
        mListView.setHeadView(headView);
        mListView.setSupportFontStatusColor(ThemeColors.getStatusFontColor());
        mListView.setStatusHeight(statusBarHeight > 0 ? 0 : statusBarHeight);

        mListView.setOnHeadOffsetChangedListener(this);
    }

    /**
     * Adds the count to the running total and ends paging once the total is reached. For example,
     * with mTotalCount 45, pages of 20, 20 and 5 give 20, 40 and then 45, and the third call sets
     * mHasMore to false and adds the footer. The early return means updateFooter runs at most once
     * per load cycle.
     */
    protected void onBooksLoaded(int count) {
        if (!mHasMore) {
            return;
        }
        mLoadedCount += count;
        if (mLoadedCount < mTotalCount) {
            mHasMore = true;
        } else {
            mHasMore = false;
            updateFooter();
        }
    }

    /**
     * Requests page mPageIndex with the filter from getFilterParam. It does nothing while a
     * request is running or after the last page.
     */
    protected ViewLoadMore.ILoadMoreListener mLoadMoreListener = new ViewLoadMore.ILoadMoreListener() {

        @Override
        public void onLoadMore() {
            if (mHasMore && !mIsLoading) {
                mIsLoading = true;
                mRequest.loadMoreBooks(mBookListId, mPageIndex, getFilterParam(), new NetCallback() {
                    @Override
                    public void onResult(int nResult, Object objResult) {
                        switch (nResult) {
                            // A network error shows the list's no-network state and releases the
                            // lock, so a later scroll can try again.
                            case HttpClient.EVENT_ERROR: {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mListView.setNoNet();
                                        mIsLoading = false;
                                    }
                                });
                                break;
                            }
                            case HttpClient.EVENT_STRING: {
                                if (objResult == null) {
                                    onLoadFailed();
                                    return;
                                }
                                try {
                                    JSONObject object = new JSONObject((String) objResult);
                                    JSONArray array = new JSONArray();
                                    String msg = object.getString("msg");
                                    // An empty "msg" means success, and any other value is handled
                                    // as a failure.
                                    if ("".equalsIgnoreCase(msg)) {
                                        array = object.getJSONArray("body");
                                        if (array != null) {
                                            // An empty page means the server has nothing more.
                                            // Paging stops and the footer is added. This break
                                            // leaves the switch.
                                            if (array.length() == 0) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mHasMore = false;
                                                        updateFooter();
                                                        mIsLoading = false;
                                                    }
                                                });
                                                break;
                                            }
                                            final ArrayList<AbsBeanDetail> list = BookListParser.parseBooks(array);
                                            // An unparseable or empty page only releases the lock.
                                            // mHasMore and mPageIndex stay unchanged, so the next
                                            // scroll asks for the same page again.
                                            if (list == null || list.size() <= 0) {
                                                onLoadFailed();
                                            } else {
                                                // appendBooks increments mPageIndex on the handler;
                                                // the count update and the unlock follow it there.
                                                appendBooks(list);
                                                getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Counts the parsed list's size, not the adapter's,
                                                        // and appendBooks adds all of it.
                                                        onBooksLoaded(list.size());
                                                        mIsLoading = false;
                                                    }
                                                });
                                            }
                                        } else {
                                            onLoadFailed();
                                        }
                                    } else {
                                        onLoadFailed();
                                    }
                                } catch (JSONException e) {
                                    onLoadFailed();
                                } catch (NumberFormatException e) {
                                    onLoadFailed();
                                } catch (Exception e) {
                                    onLoadFailed();
                                }
                            }
                            break;
                            default:
                                break;
                        }
                    }
                });
            }
        }
    };

    /**
     * Releases the load-more lock on the UI thread, where the lock is also read. It does not
     * change the page index or mHasMore.
     */
    private void onLoadFailed() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIsLoading = false;
            }
        });
    }

    /**
     * One listener is shared by the header, footer, retry view and title bar. handleClick tells
     * them apart by view identity.
     */
    protected View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleClick(v);
        }
    };

    /**
     * Runs on the handler. If no adapter exists yet, the page is dropped and mPageIndex does not
     * advance.
     */
    protected void appendBooks(final ArrayList<AbsBeanDetail> books) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mAdapter != null) {
                    mAdapter.addBooks(books);
                    mAdapter.notifyDataSetChanged();
                    mPageIndex++;
                }
            }
        });
    }

    /**
     * Called once the main list is exhausted. With suggested books it builds their adapter and
     * footer. With none, the edit host still shows the footer with its empty tip, and other hosts
     * mark the list empty. It does nothing if no detail has been parsed.
     */
    protected void updateFooter() {
        if (mBeanDetail == null) {
            return;
        }
        mListView.removeFooterView(mFooterView);
        if (mBeanDetail.mReplenishBookList != null && mBeanDetail.mReplenishBookList.size() > 0) {
            mReplenishAdapter = new ReplenishAdapter(getActivity(), mBeanDetail.mReplenishBookList, mBookListId,
                    mBeanDetail.mBeanUpdate.mName, mBeanDetail.mBeanUpdate.mCanAdd);
            mReplenishListView.setAdapter(mReplenishAdapter);
            mReplenishAdapter.notifyDataSetChanged();
            // setAdapter replaces the rows, so the "more" row is added once per update.
            if (mBeanDetail.mBeanUpdate.mTotalRepNum > 3) {
                replenishMoreView = addReplenishFooter(mReplenishListView, mBeanDetail.mBeanUpdate.mTotalRepNum);
            }
            // The list is marked as loaded before the footer is added, so it shows the footer
            // instead of an empty state.
            mListView.markContentLoaded();
            mEmptyTipView.setVisibility(View.GONE);
            mListView.addFooterView(mFooterView);
            mListView.setHasAddBooksFootView(true);
        } else {
            if (getActivity() instanceof ActivityDetailEdit) {
                mListView.markContentLoaded();
                mEmptyTipView.setVisibility(View.VISIBLE);
                mListView.addFooterView(mFooterView);
            } else {
                mListView.markEmpty();
            }
        }
    }

    /**
     * Rebuilt on every updateFooter run from the current bean's suggested books.
     */
    protected ReplenishAdapter mReplenishAdapter;

    /**
     * Inflates a 45dp row whose text is built from a string resource and the total. Its click
     * reaches handleClick through replenishMoreView, which opens the full list of suggested books.
     */
    protected RelativeLayout addReplenishFooter(final ViewGroup parent, int total) {
        RelativeLayout footLayout;
        LayoutInflater inflate = LayoutInflater.from(IreaderApplication.getInstance());
        footLayout = (RelativeLayout) inflate.inflate(R.layout.aT, null);
        TextView clickLoadMoreTv = (TextView) footLayout.findViewById(R.id.gg);
        clickLoadMoreTv.setText(IMenu.file2ShelfHTML(APP.getString(R.string.fN), total));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dipToPixel2(getActivity(), 45));
        parent.addView(footLayout, lp);
        footLayout.setOnClickListener(mOnClickListener);
        return footLayout;
    }

    /**
     * Dispatches by comparing the clicked view with the known views. The comment and "more"
     * targets need a parsed bean, a list id and a non-empty list name before they navigate.
     */
    protected void handleClick(View v) {
        if (v == favNumText) {
            favoriteBookList();
        } else if (v == shareText) {
            shareBookList();
        } else if (v == commentNumText) {
            if (mBeanDetail != null && !TextUtils.isEmpty(mBookListId) && !TextUtils.isEmpty(mBeanDetail.mBeanUpdate.mName)) {
                BookListCommentNavigator.startBookListComment(getActivity(), mBookListId, mBeanDetail.mBeanUpdate.mName, mBeanDetail.mBeanUpdate.mCanAdd);
            }
        } else if (v == likeNumText) {
            likeBookList();
        } else if (v == replenishMoreView) {
            if (mBeanDetail != null && !TextUtils.isEmpty(mBookListId) && !TextUtils.isEmpty(mBeanDetail.mBeanUpdate.mName)) {
                BookListNavigator.startReplenishMore(APP.getCurrActivity(), mBeanDetail.mBeanUpdate.mTotalRepNum, mBookListId, mBeanDetail.mBeanUpdate.mName,
                        mBeanDetail.mBeanUpdate.mCanAdd);
            }
        } else if (v == mLoadingView) {
            // The retry view reloads only when a network is present, and otherwise shows a toast.
            if (DeviceInfor.getNetType(getActivity()) == -1) {
                APP.showToast(R.string.gq);
            } else {
                loadDetail(false);
            }
        } else if (v == mHeadDetail) {
            Object value = mMenuView.getTag();
            if (value == null) {
                // 打开
                ArrayMap<String, String> args = new ArrayMap<>();
                // The analytics event carries "1" for opening and "0" for closing.
                args.put("tg", "1");
                BEvent.event("bklistDetail_click", args);
                mMenuView.setTag("true");
                mDescContainer.setVisibility(View.VISIBLE);
                mMenuView.startAnim();
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.l);
                // A tension of 1.5 makes the 250ms animation run slightly past its end before it
                // settles.
                animation.setInterpolator(new OvershootInterpolator(1.5f));
                animation.setDuration(250);
                mDescContainer.startAnimation(animation);
            } else {
                String descOpen = (String) value;
                if ("true".equalsIgnoreCase(descOpen)) {
                    // 关闭
                    ArrayMap<String, String> args = new ArrayMap<>();
                    args.put("tg", "0");
                    BEvent.event("bklistDetail_click", args);
                    // Closing also collapses the inner description and resets its toggle tag, so
                    // reopening the panel always shows it collapsed.
                    mMenuView.setTag("false");
                    mMenuView.endAnim();

                    mDescToggleText.setText(APP.getString(R.string.ft));

                    mDescToggleView.setTag("false");
                    mDescText.setVisibility(View.GONE);
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.K);
                    animation.setInterpolator(new OvershootInterpolator(1.5f));
                    animation.setDuration(250);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The container is hidden only after the close animation ends, posted
                            // through the handler, so the animation stays visible for its full
                            // length.
                            getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    mDescContainer.setVisibility(View.GONE);
                                }
                            });
                        }
                    });
                    mDescContainer.startAnimation(animation);
                } else {
                    // 打开
                    ArrayMap<String, String> args = new ArrayMap<>();
                    args.put("tg", "1");
                    BEvent.event("bklistDetail_click", args);
                    mMenuView.setTag("true");
                    mDescContainer.setVisibility(View.VISIBLE);
                    mMenuView.startAnim();
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.l);
                    animation.setInterpolator(new OvershootInterpolator(1.5f));
                    animation.setDuration(250);
                    mDescContainer.startAnimation(animation);
                }
            }
        } else if (v == mDescToggleView) {
            Object descTag = mDescToggleView.getTag();
            if (descTag == null) {
                mDescToggleText.setText(APP.getString(R.string.gj));

                mDescToggleView.setTag("true");
                mDescText.setVisibility(View.VISIBLE);
                mDescText.setText(mBeanDetail.mBeanUpdate.mDescription);
            } else {
                String descOpen = (String) descTag;
                if ("true".equalsIgnoreCase(descOpen)) {
                    //收起
                    mDescToggleText.setText(APP.getString(R.string.ft));
                    mDescToggleView.setTag("false");
                    mDescText.setVisibility(View.GONE);
                } else {
                    //展开
                    mDescToggleText.setText(APP.getString(R.string.gj));
                    mDescToggleView.setTag("true");
                    mDescText.setVisibility(View.VISIBLE);
                    mDescText.setText(mBeanDetail.mBeanUpdate.mDescription);
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The edit screen (request 4354) tells what it did by its result code.
        switch (requestCode == 4354 ? resultCode : requestCode) {
            case ViewReplenishContainer.REQUEST_SUPPLEMENT:
                mReplenishContainer.handleActivityResult(data);
                break;
            // 4354 and 4359 set the static flag and then fall through into default, which
            // refreshes when online. The break at the end of default keeps them out of 4355.
            case 4354:
            case 4359:
                sNeedRefresh = true;
            default:
                // With no network, default leaves the screen as it is, and sNeedRefresh is still
                // set for the fall-through codes.
                if (DeviceInfor.getNetType(getActivity()) != -1) {
                    resetBlurFlag();
                    refreshData();
                }
                break;

            case 4355:
                if (data != null && mBeanDetail != null) {
                    // Takes the new comment count from the extra, keeping the old value if the
                    // extra is absent. The online host shows a label and the count, and the edit
                    // host shows the bare number.
                    mBeanDetail.mCommentNum = data.getIntExtra("commentCount", mBeanDetail.mCommentNum);
                    if (getActivity() instanceof ActivityOnline) {
                        if (commentNumText != null) {
                            commentNumText.setText(APP.getString(R.string.fn) + " " + mBeanDetail.mCommentNum);
                        }
                    } else if (getActivity() instanceof ActivityDetailEdit) {
                        if (commentNumText != null) {
                            commentNumText.setText(mBeanDetail.mCommentNum + "");
                        }
                    }
                }
                if (DeviceInfor.getNetType(getActivity()) != -1) {
                    resetBlurFlag();
                    refreshData();
                }
                break;
            case LoginActivity.REQUEST_LOGIN:
                // The container learns whether login succeeded before the data is refreshed.
                mReplenishContainer.handleResultSuccess(resultCode == Activity.RESULT_OK);
                if (DeviceInfor.getNetType(getActivity()) != -1) {
                    resetBlurFlag();
                    refreshData();
                }
                break;
            case 4361:
                if (mBeanDetail != null && data != null) {
                    // The new visibility is stored before the refresh, so a share attempted before
                    // the refresh completes already sees it.
                    mBeanDetail.mBeanUpdate.mIsPublic = data.getStringExtra(CAN_SHARE_KEY);
                }
                if (DeviceInfor.getNetType(getActivity()) != -1) {
                    resetBlurFlag();
                    refreshData();
                }
                break;
        }
    }

    /**
     * Resets paging before loadDetail(true), so bindData's increment gives page 2 again and
     * onBooksLoaded counts from zero. A refresh keeps the current screen and skips the full-screen
     * progress bar.
     */
    protected void refreshData() {
        mPageIndex = 1;
        mHasMore = true;
        mLoadedCount = 0;
        mTotalCount = 0;
        mIsLoading = false;
        mListView.resetLoadState();
        // Listeners are attached again because the same views are reused for the new data.
        bindListeners();
        loadDetail(true);
    }

    /**
     * The share event is logged first, even if a later check stops the share. Sharing then needs
     * the feature not blocked, the list not under "check", visibility "public" and at least one
     * book. The first book's cover is the share image. With no parsed bean, only the event fires.
     */
    protected void shareBookList() {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("id", mBookListId);
        map.put("pos", "bklist");
        BEvent.event("share", map);

        if (BookListUtil.isBlocked()) {
            return;
        }

        if (mBeanDetail != null && "check".equalsIgnoreCase(mBeanDetail.mStatus)) {
            APP.showToast(R.string.ge);
            return;
        }

        if (mBeanDetail != null && !"public".equalsIgnoreCase(mBeanDetail.mBeanUpdate.mIsPublic)) {
            APP.showToast(R.string.gu);
            return;
        }

        if (mBeanDetail != null && mBeanDetail.mDetailBookList != null && mBeanDetail.mDetailBookList.size() > 0) {
            BeanDetailBook book = (BeanDetailBook) mBeanDetail.mDetailBookList.get(0);
            if (book != null) {
                // The share URL repeats the list id, once after the base and once as "id", ends
                // with "act=share", and then receives the app's common parameters.
                String url = URL.URL_BOOKLIST_SHARE + mBeanDetail.mBeanUpdate.mId + "&id=" + mBeanDetail.mBeanUpdate.mId + "&act=share";
                JSONObject json = BookListUtil.buildShareJson(mBeanDetail.mBeanUpdate.mName, mBeanDetail.mBeanUpdate.mDescription, URL.appendURLParam(url), book.mBookCoverUrl);
                Share.getInstance().shareWeb(getActivity(), json, new ShareListener());
            } else {
                APP.showToast(APP.getString(R.string.ff));
            }
        } else if (mBeanDetail != null && (mBeanDetail.mDetailBookList == null || mBeanDetail.mDetailBookList.size() == 0)) {
            APP.showToast(APP.getString(R.string.ff));
        }
    }

    /**
     * Needs a parsed bean, because it reads mBeanDetail without a null check. For example, a total
     * of 300 shows a toast and returns true, and 299 returns false.
     */
    protected boolean isBookCountExceeded() {
        if (mBeanDetail.mDetailBookList != null && mBeanDetail.mBeanUpdate.getTotalBookCount() >= MAX_BOOK_COUNT) {
            APP.showToast(R.string.go);
            return true;
        }
        return false;
    }

    /**
     * Stops when the feature is blocked or the list is full. A non-numeric list id is sent as 0.
     * The current list name and total count travel with the intent, and the result returns with
     * the given request code.
     */
    protected void goToAddBook(final int fromWhere, final int requestCode) {
        if (BookListUtil.isBlocked()) {
            return;
        }

        if (isBookCountExceeded()) {
            return;
        }

        Intent addIntent = new Intent(getActivity(), ActivityBookListAddBook.class);
        int id = 0;
        try {
            id = Integer.parseInt(mBookListId);
        } catch (Exception e) {
        }
        addIntent.putExtra("BOOK_LIST_ID", id);
        addIntent.putExtra("FROM_SOURCE", fromWhere);
        addIntent.putExtra("BOOK_LIST_NAME", mBeanDetail.mBeanUpdate.mName);
        addIntent.putExtra("BOOK_LIST_BOOK_COUNT", mBeanDetail.mBeanUpdate.getTotalBookCount());
        startActivityForResult(addIntent, requestCode);
        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.U, R.anim.V);
    }

    /**
     * Fills the header and list from mBeanDetail on the UI thread. The header collage shows up to
     * four covers.
     */
    protected void bindData() {
        getActivity().runOnUiThread(new Runnable() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                // A null bean, for example after a failed parse, leaves the screen as it is.
                if (mBeanDetail == null) {
                    return;
                }
                mLoadingView.setVisibility(View.GONE);
                setupOwnerButtons();
                // Each slot loads its own cover. For example, 7 books load covers 0 to 3 and set
                // the count to 4, and 0 books only clear the collage.
                if (mBeanDetail.mDetailBookList != null) {
                    int count=mBeanDetail.mDetailBookList.size();
                    mHeadDetail.clearBooks();
                    if(count == 0){

                    }else if(count == 1){
                        loadBookCover(0);
                        mHeadDetail.setBookCount(1);
                    }else if(count == 2){
                        loadBookCover(0);
                        loadBookCover(1);
                        mHeadDetail.setBookCount(2);
                    }else if(count == 3){
                        loadBookCover(0);
                        loadBookCover(1);
                        loadBookCover(2);
                        mHeadDetail.setBookCount(3);
                    }else if(count>=4){
                        loadBookCover(0);
                        loadBookCover(1);
                        loadBookCover(2);
                        loadBookCover(3);
                        mHeadDetail.setBookCount(4);
                    }
                }
                // Only "yes" shows the entry for suggesting books, and any other value hides it.
                if ("yes".equalsIgnoreCase(mBeanDetail.mBeanUpdate.mCanAdd)) {
                    mReplenishContainer.setReplenishVisibility(View.VISIBLE);
                } else {
                    mReplenishContainer.setReplenishVisibility(View.GONE);
                }
                mReplenishContainer.setBookListIdAndName(mBookListId, mBeanDetail.mBeanUpdate.mName);

                if (1 == mBeanDetail.mType) {

                }

                // For example, a refresh resets mPageIndex to 1 and this sets it to 2, so the
                // first load-more asks for the second page.
                mPageIndex++;
                if (mBeanDetail.mDetailBookList != null && mBeanDetail.mDetailBookList.size() > 0) {
                    emptyBooksText.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mListView.setDivider(mDivider);
                    mListView.setDividerHeight(mDividerHeight);
                    // A new adapter is built on every bind and the load-more listener is attached
                    // to it here. Books appended later go into this adapter.
                    mAdapter = new BookListDetailAdapter(getCoverFragmentManager(), mBeanDetail.mDetailBookList, getActivity(), false, mBookListId);
                    mListView.setAdapter(mAdapter);
                    mListView.setILoadMoreListener(mLoadMoreListener);
                    // Counts the first page. If it already reaches the total, paging ends and the
                    // footer is added at once.
                    onBooksLoaded(mBeanDetail.mDetailBookList.size());
                    mAdapter.setBookListType(mBeanDetail.mType);
                    mAdapter.notifyDataSetChanged();
                } else {
                    emptyBooksText.setVisibility(View.VISIBLE);
                    mListView.setAdapter(null);
                    // With a total of 0, 0 < 0 fails, so paging ends and updateFooter runs. If the
                    // total is positive but no books came back, paging stays enabled.
                    onBooksLoaded(0);
                    mListView.resetLoadState();
                    mListView.setDivider(null);
                    mNoBooksView.setVisibility(View.VISIBLE);
                }

                nickText.setText(mBeanDetail.mUserNick);
                levelText.setText(" / LV" + mBeanDetail.mUserLevel);
                tagText.setText(APP.getString(R.string.gi) + mBeanDetail.mTag);
                commentNumText.setText(APP.getString(R.string.fn) + " " + mBeanDetail.mCommentNum);
                mTitleBar.getTitleBar().setTitle(mBeanDetail.mBeanUpdate.mName);

                // A list that can no longer be favourited has already been favourited, so it gets
                // the favourited icon. favoriteBookList switches between the same two icons later.
                if (!"true".equalsIgnoreCase(mBeanDetail.mFavAble)) {
                    setTopDrawable(favNumText, R.drawable.cZ);
                }
                if (!"true".equalsIgnoreCase(mBeanDetail.mLikeAble)) {
                    setTopDrawable(likeNumText, R.drawable.dI);
                }

                favNumText.setText(APP.getString(R.string.fi) + " " + mBeanDetail.mFavNum);
                likeNumText.setText(APP.getString(R.string.fw) + " " + mBeanDetail.mLikeNum);


                String desp = mBeanDetail.mBeanUpdate.mDescription;
                if (TextUtils.isEmpty(desp)) {
                    descText.setText(APP.getString(R.string.fq));
                } else {
                    descText.setText(mBeanDetail.mBeanUpdate.mDescription);
                }


                // The toggle appears only when the description, measured on one line, is wider
                // than the screen less 75dp. For example, on a 1080px screen where 75dp is 225px,
                // the limit is 855px, so text measuring 900px shows it.
                if (measureTextWidth(descText) > (DeviceInfor.DisplayWidth() - Util.dipToPixel(getActivity(), 75))) {
                    mDescToggleText.setVisibility(View.VISIBLE);
                    mDescToggleText.setText(APP.getString(R.string.ft));
                    mDescToggleView.setOnClickListener(mOnClickListener);
                } else {
                    mDescToggleText.setVisibility(View.GONE);
                }

                // A placeholder is shown first. The avatar's cache path is stored as a tag so that
                // a late response for another avatar is ignored.
                mAvatarView.setImageResource(R.drawable.ra);
                String path = PATH.getUsrHeadPicPath(mBeanDetail.mAvatarUrl);
                mAvatarView.setTag(R.id.bz, path);
                VolleyLoader.getInstance().get(mBeanDetail.mAvatarUrl, path, new ImageListener() {
                    @Override
                    public void onErrorResponse(ErrorVolley error) {

                    }

                    @Override
                    public void onResponse(final ImageContainer response, boolean isImmediate) {
                        // The bitmap is applied only when it is not empty and its cache key still
                        // matches the tag.
                        if (!BitmapUtil.isEmptyBitmap(response.mBitmap) && response.mCacheKey.equals(mAvatarView.getTag(R.id.bz))) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mAvatarView.setImageBitmap(response.mBitmap);
                                }
                            });
                        }
                    }
                });
            }
        });

    }

    /**
     * Measures the whole text as one line at the view's text size with a default Paint. Wrapping
     * and the view's own typeface are not taken into account.
     */
    public static float measureTextWidth(TextView tv) {
        Paint paint = new Paint();
        float textSize = tv.getTextSize();
        paint.setTextSize(textSize);
        final String text = tv.getText().toString();
        return paint.measureText(text);
    }

    /**
     * setCompoundDrawables draws with the drawable's bounds, so the bounds are set to its
     * intrinsic size first.
     */
    protected void setTopDrawable(TextView textView, int resId) {
        Drawable topDrawable = getResources().getDrawable(resId);
        topDrawable.setBounds(0, 0, topDrawable.getIntrinsicWidth(), topDrawable.getIntrinsicHeight());
        textView.setCompoundDrawables(null, topDrawable, null, null);
    }

    /**
     * Attaching the same listener again has no extra effect, so this is safe to call from both
     * onCreateView and refreshData. The description toggle is wired separately in bindData.
     */
    protected void bindListeners() {
        mLoadingView.setOnClickListener(mOnClickListener);
        favNumText.setOnClickListener(mOnClickListener);
        commentNumText.setOnClickListener(mOnClickListener);
        likeNumText.setOnClickListener(mOnClickListener);
        shareText.setOnClickListener(mOnClickListener);
        mHeadDetail.setOnClickListener(mOnClickListener);
        mHeaderView.findViewById(R.id.kT).setOnClickListener(mOnClickListener);
        mTitleBar.setOnClickListener(mOnClickListener);
    }

    /**
     * The owner, matched by user name, gets the edit and add-book buttons and has the suggestion
     * container hidden. Everyone else sees the container. The buttons are looked up on each bind.
     */
    private void setupOwnerButtons() {
        if (mBeanDetail != null && !TextUtils.isEmpty(mBeanDetail.mUserName) && isOwner()) {
            mOwnerLayout = (LinearLayout) mRootView.findViewById(R.id.hY);
            mEditButton = (Button) mRootView.findViewById(R.id.ds);
            mAddBookLayout = (LinearLayout) mRootView.findViewById(R.id.hX);
            mOwnerLayout.setVisibility(View.VISIBLE);
            mReplenishContainer.setVisibility(View.GONE);

            mEditButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBeanDetail != null && !TextUtils.isEmpty(mBeanDetail.mBeanUpdate.mName)) {
                        ArrayMap<String, String> map = new ArrayMap<>();
                        map.put("bklist", mBookListId);
                        BEvent.event("bklist_edit", map);
                        BookListNavigator.startBookListEdit(getActivity(), mBookListId, mBeanDetail.mBeanUpdate.mName);
                    }
                }
            });

            mAddBookLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request 4359 makes onActivityResult set sNeedRefresh and refresh when a
                    // network is present.
                    goToAddBook(ActivityBookListAddBook.FROM_OWNER, 4359);
                }
            });
        } else {
            mReplenishContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Compares the list owner's user name with the signed-in account's, ignoring case. A missing
     * owner name counts as not the owner.
     */
    private boolean isOwner() {
        if(mBeanDetail != null && mBeanDetail.mUserName != null && mBeanDetail.mUserName.equalsIgnoreCase(Account.getInstance().getUserName())){
            return true;
        }
        return false;
    }

    /**
     * Saves the bean and totals for onCreateView, and the scroll position and header progress for
     * onViewStateRestored. The top offset is 0 when no row is attached.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("data", mBeanDetail);
        outState.putInt("mTotalAddBooks", mTotalAddBooks);
        outState.putInt("mTotalCount", mTotalCount);
        outState.putInt("firstItemPosition",mListView.getFirstVisiblePosition());
        outState.putFloat("progress",mListView.getScrollProgress());
        outState.putInt("firstItemTop",mListView.getChildAt(0) != null ? mListView.getChildAt(0).getTop():0);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState == null) {
            return;
        }
        final int firstItemPosition = savedInstanceState.getInt("firstItemPosition", 0);
        final int firstItemTop = savedInstanceState.getInt("firstItemTop",0);
        final float progress = savedInstanceState.getFloat("progress",0);
        // On API 21 and later, the position is set at once and again after the next layout pass,
        // in case the first call happens before the rows exist.
        if (Build.VERSION.SDK_INT >= 21) {
            mListView.setSelectionFromTop(firstItemPosition, firstItemTop);
            mListView.post(new Runnable() {
                @SuppressLint("NewApi")
                @Override
                public void run() {
                    mListView.setSelectionFromTop(firstItemPosition, firstItemTop);
                }
            });
        }
        // The header progress is restored 100ms later, after the list position has had time to
        // apply.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.setScrollProgress(progress);
            }
        }, 100);
    }

    /**
     * Acts only on a visible view. Passing false makes it INVISIBLE, which keeps its space, and
     * true makes it GONE.
     */
    private void setViewGone(View view, boolean isGone) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            view.setVisibility(isGone ? View.GONE : View.INVISIBLE);
        }
    }

    /**
     * Does nothing if the view is null or already visible.
     */
    private void showView(View view) {
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On restore, the saved bean is bound without a request. Otherwise the detail is fetched, and
     * the result is bound on the main thread, or put off if an animation is running. A refresh
     * does not show the full-screen progress bar. When a first load fails, the tap-to-retry
     * loading view takes the progress bar's place.
     */
    protected void loadDetail(final boolean refresh) {
        if (mRequest == null) {
            mRequest = new BookListRequest();
        }
        // The retry view is hidden on every attempt and shown again only if a first load fails.
        setViewGone(mLoadingView, true);
        if (mIsRestoring) {
            bindDetail(false);
        } else {
            if (!refresh) {
                showView(mProgressBar);
            }
            mRequest.requestDetail(mBookListId, "false", new NetCallback() {
                @Override
                public void onResult(int nResult, Object objResult) {
                    switch (nResult) {
                        case HttpClient.EVENT_STRING:
                            // A null body only hides the progress bar on a first load. The retry
                            // view does not appear.
                            if (objResult == null) {
                                if (!refresh) {
                                    setViewGone(mProgressBar, true);
                                }
                                return;
                            } else {
                                mResponseData = (String) objResult;
                            }
                            // Binding happens on the main looper whatever thread delivered the
                            // callback.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // The refresh flag is stored even when binding runs now, so a
                                    // deferred bind can read it later.
                                    mPendingRefresh = refresh;
                                    if(isAnimating()){
                                        mHasPendingRefresh = true;
                                    }else{
                                        mHasPendingRefresh = false;
                                        bindDetail(mPendingRefresh);
                                    }
                                }
                            });
                            break;
                        default:
                            if (!refresh) {
                                showView(mLoadingView);
                                setViewGone(mProgressBar, false);
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * While restoring, parsing is skipped and the saved bean is bound. Otherwise the progress bar
     * is hidden on first loads, and an empty stored response stops before parsing.
     */
    private void bindDetail(boolean refresh) {
        if (!mIsRestoring) {
            if (!refresh) {
                setViewGone(mProgressBar, true);
            }
            if (StringUtil.isEmpty(mResponseData)) {
                return;
            }
            parseDetailJson(mResponseData);
        }
        bindData();
    }

    /**
     * mBeanDetail is reset before parsing. If msg is not empty, the screen binds an empty bean. A
     * JSONException partway through leaves mBeanDetail partly filled, and later fields such as the
     * replenish list stay unset.
     */
    private void parseDetailJson(String str) {
        mBeanDetail = new BeanDetail();
        try {
            JSONObject object = new JSONObject(str);
            String msg = object.getString("msg");
            if ("".equalsIgnoreCase(msg)) {
                object = object.getJSONObject("body");
                // The parser may return null, in which case bindData shows nothing new.
                mBeanDetail = BookListParser.parseDetail(object);
                if (mBeanDetail != null) {
                    // This total is what onBooksLoaded compares the loaded count with.
                    mTotalCount = mBeanDetail.mBeanUpdate.mTotalBookCount;
                    JSONArray array = object.getJSONArray("books");
                    mBeanDetail.mDetailBookList = BookListParser.parseBooks(array);
                    JSONObject jsonObject = object.getJSONObject("addition_books");
                    // The same "total" field feeds both mTotalRepNum, which the footer's "more"
                    // row uses, and mTotalAddBooks, which is saved with instance state.
                    mBeanDetail.mBeanUpdate.mTotalRepNum = jsonObject.optInt("total");
                    JSONArray replenishArray = jsonObject.getJSONArray("addition_books");
                    mTotalAddBooks = jsonObject.getInt("total");
                    mBeanDetail.mReplenishBookList = BookListParser.parseReplenish(replenishArray);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent with every load-more request. Subclasses can override it to change the filter.
     */
    protected String getFilterParam() {
        return "false";
    }

    /**
     * Acts only while the list is still likable, and there is no unlike path. On code 0 the like
     * count goes up by one, the list is marked as not likable, and the "my book lists" screen is
     * flagged for refresh. Any other code shows the server's message.
     */
    private void likeBookList() {
        if (mBeanDetail == null) {
            return;
        }

        if (BookListUtil.isBlocked()) {
            return;
        }

        if ("true".equalsIgnoreCase(mBeanDetail.mLikeAble)) {
            BookListRequest request = new BookListRequest();
            request.likeBookList(mBookListId, new NetCallback() {
                @Override
                public void onResult(int nResult, Object objResult) {
                    switch (nResult) {
                        case HttpClient.EVENT_STRING:
                            if (objResult == null) {
                                return;
                            }
                            try {
                                JSONObject json = new JSONObject((String) objResult);
                                int code = json.getInt("code");
                                // 0 表示成功
                                if (code == 0) {
                                    mBeanDetail.mLikeAble = "false";
                                    mBeanDetail.mLikeNum = mBeanDetail.mLikeNum + 1;
                                    ActivityMyBookList.sNeedRefresh = true;
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            setTopDrawable(likeNumText, R.drawable.dI);
                                            likeNumText.setText(APP.getString(R.string.fw) + " " + mBeanDetail.mLikeNum);
                                        }
                                    });
                                } else {
                                    String msg = json.getString("msg");
                                    APP.showToast(msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * Toggles the favourite state after these checks: a parsed bean, the feature not blocked, no
     * second tap within 800ms, and the list not under "check". For example, favouriting at 12
     * shows 13 and cancelling then shows 12 again. Codes 31201 and 31202 change nothing and show
     * no toast.
     */
    private void favoriteBookList() {
        if (mBeanDetail == null) {
            return;
        }

        if (BookListUtil.isBlocked()) {
            return;
        }

        if(Util.doubleClickFilter(800))
            return;

        if (mBeanDetail != null && "check".equalsIgnoreCase(mBeanDetail.mStatus)) {
            //审核中
            APP.showToast(R.string.fj);
            return;
        }


        // "true" means the list can still be favourited. Any other value means it is already
        // favourited, so the tap cancels the favourite.
        if (!"true".equalsIgnoreCase(mBeanDetail.mFavAble)) {
            // 取消收藏
            BookListRequest request = new BookListRequest();
            request.cancelFavorite(mBookListId, new NetCallback() {
                @Override
                public void onResult(int nResult, Object objResult) {
                    switch (nResult) {
                        case HttpClient.EVENT_STRING:
                            if (objResult == null) {
                                return;
                            }
                            try {
                                JSONObject json = new JSONObject((String) objResult);
                                int code = json.getInt("code");
                                if (code == 0) {
                                    mBeanDetail.mFavNum = mBeanDetail.mFavNum - 1;
                                    mBeanDetail.mFavAble = "true";
                                    ActivityMyBookList.sNeedRefresh = true;
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            favNumText.setText(APP.getString(R.string.fi) + " " + mBeanDetail.mFavNum);
                                            setTopDrawable(favNumText, R.drawable.cY);
                                            APP.showToast(R.string.fg);
                                        }
                                    });
                                } else if (code == 31201 || code == 31202) {
                                    // 这两个错误码不提示
                                } else {
                                    String msg = json.getString("msg");
                                    APP.showToast(msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            });
        } else {
            BookListRequest request = new BookListRequest();
            request.favoriteBookList(mBookListId, new NetCallback() {

                @Override
                public void onResult(int nResult, Object objResult) {
                    switch (nResult) {
                        case HttpClient.EVENT_STRING:
                            if (objResult == null) {
                                return;
                            }
                            try {
                                JSONObject json = new JSONObject((String) objResult);
                                int code = json.getInt("code");
                                if (code == 0) {
                                    mBeanDetail.mFavNum = mBeanDetail.mFavNum + 1;
                                    mBeanDetail.mFavAble = "false";
                                    ActivityMyBookList.sNeedRefresh = true;
                                    // The count and icon change only after the server answers with
                                    // code 0. The bean is updated before this post, so the UI
                                    // reads the new count.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            favNumText.setText(APP.getString(R.string.fi) + " " + mBeanDetail.mFavNum);
                                            setTopDrawable(favNumText, R.drawable.cZ);
                                            APP.showToast(R.string.eZ);
                                        }
                                    });
                                } else if (code == 31201 || code == 31202) {
                                    // 这两个错误码不提示
                                } else {
                                    String msg = json.getString("msg");
                                    APP.showToast(msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            });
        }
    }

    @Override
    public boolean isTranslucentStatus() {
        return getIsImmersive();
    }

    @Override
    public boolean needsetFitsSystemWindows(){
        return !isTranslucentStatus();
    }

    /**
     * Positions past the end of the book list are ignored. The slot's tag is set to the cover's
     * cache path before any fetch, so a late response is applied only if the slot still expects
     * that path. A cached bitmap is used at once without a request.
     */
    private void loadBookCover(final int position) {
        if ((mBeanDetail != null) && (mBeanDetail.mDetailBookList != null)) {
            int count=mBeanDetail.mDetailBookList.size();
            if (position < count) {
                final BeanDetailBook bean = (BeanDetailBook) mBeanDetail.mDetailBookList.get(position);
                final String path = FileDownloadConfig.getDownloadFullIconPathHashCode(bean.mBookCoverUrl);
                mHeadDetail.setDrawableTag(position, path);
                final Bitmap gridCoverBitmap = VolleyLoader.getInstance().getCachedBitmap(path);
                if (BitmapUtil.isEmptyBitmap(gridCoverBitmap)) {
                    VolleyLoader.getInstance().get(bean.mBookCoverUrl, path, new ImageListener() {
                        @Override
                        public void onErrorResponse(ErrorVolley error) {

                        }
                        @Override
                        public void onResponse(ImageContainer response, boolean isImmediate) {
                            if (BitmapUtil.isEmptyBitmap(response.mBitmap)) {

                            } else {
                                if (response.mCacheKey.equals(mHeadDetail.getDrawableTag(position))) {
                                    setCoverDrawable(position, response.mBitmap, response.mCacheKey);
                                }
                            }
                        }
                    });
                } else {
                    setCoverDrawable(position, gridCoverBitmap, path);
                }
            }


        }
    }


    /**
     * Sets the cover in its slot and, until a blur succeeds, blurs this cover into slot 4 with
     * radius 13. If the blur fails or returns null, the flag stays false and the next cover to
     * arrive tries again.
     */
    private void setCoverDrawable(int position, final Bitmap bitmap, String path) {
        mHeadDetail.setDrawable(position, new BitmapDrawable(bitmap));
        mHeadDetail.invalidate();
        if (!mBlurDone) {
            try{
                Bitmap blurBitmap = ImageBlur.blurImage(getActivity(), path, 13);
                if(null != blurBitmap){
                    mHeadDetail.setDrawable(4, new BitmapDrawable(blurBitmap));
                    // 毛玻璃只做一次
                    mBlurDone = true;
                }
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Called before each refresh so the new first cover produces a new backdrop.
     */
    private void resetBlurFlag(){
        mBlurDone=false;
    }

    /**
     * Stores the state for onResume and applies it at once.
     */
    @Override
    public void onHeadOffsetChanged(boolean isClosed) {
        mStatusBarClosed = isClosed;
        getCoverFragmentManager().setStatusBarMode(isClosed);
    }

    @Override
    public void onDestroy() {
        PlayTrendsHelper.unregister(mTrendsView);
        super.onDestroy();
        // Runs after super.onDestroy and sets closed mode, so the host is not left in the
        // open-header mode when this screen goes away.
        getCoverFragmentManager().setStatusBarMode(true);
    }

    @Override
    public void onNightChanged() {
        // Only the list view is told about night-mode changes.
        mListView.applyNightMode();
    }

    /**
     * JSON key names for the detail payload. The keys match the literals that parseDetailJson
     * uses, and "total" appears under two names.
     */
    class BookListKeys {
        static final String LIKABLE = "likable";
        static final String ID = "id";
        static final String NAME = "name";
        static final String DESCRIPTION = "description";
        static final String TAGS = "tags";
        static final String UPDATE_TIME = "update_time";
        static final String CREATE_TIME = "create_time";
        static final String FAVORITE_ABLE = "favorite_able";
        static final String COMMENT_NUM = "comment_num";
        static final String FAV_NUM = "fav_num";
        static final String LIKE = "like";
        static final String AVATAR = "avatar";
        static final String USER_NICK = "user_nick";
        static final String USER_NAME = "user_name";
        static final String USER_LEVEL = "user_level";
        static final String CAN_ADD = "can_add";
        static final String IS_PUBLIC = "is_public";
        static final String STATUS = "status";
        static final String COUNT = "count";
        static final String BOOKS = "books";
        static final String ADDITION_BOOKS = "addition_books";
        static final String TOTAL_ADDITION = "total";
        static final String TOTAL = "total";
        static final String TYPE = "type";
    }

    /**
     * JSON key names for one book entry in the list.
     */
    class BookItemKeys {
        static final String ID = "id";
        static final String NAME = "name";
        static final String DESCRIPTION = "description";
        static final String FEE_UNIT = "fee_unit";
        static final String AUTHOR = "author";
        static final String COPYRIGHT = "copyright";
        static final String LIKABLE = "likable";
        static final String READABLE = "readable";
        static final String COVER = "cover";
        static final String IS_ISBN = "is_isbn";
        static final String IS_REMOVED = "is_removed";
        static final String BOOK_TYPE = "book_type";
        static final String LIKE = "like";
        static final String CAN_ADD_BOOKSHELF = "can_add_bookshelf";
    }

    /**
     * JSON key names for a comment entry.
     */
    class CommentKeys {
        static final String AUTHOR = "author";
        static final String NAME = "name";
        static final String LIKE_NUM = "like_num";
        static final String NICK_NAME = "nick_name";
        static final String BOOK_ID = "book_id";
        static final String CMNT_ID = "cmnt_id";
    }

    /**
     * Forwards the multi-window state to the suggestion container, if it has been created.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if(mReplenishContainer != null){
            mReplenishContainer.setMultiWindowMode(isInMultiWindowMode);
        }
    }
}
