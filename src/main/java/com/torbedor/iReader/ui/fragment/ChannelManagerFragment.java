/*
 * Channel management screen: the user reorders, adds and removes channels between a draggable "my
 * channels" grid and a "more channels" grid, then closes to hand the result back. initData loads
 * the lists from ChannelDataManager's channel map into two adapters. A click that moves a channel
 * runs animateMove and animateLayoutShift together; these set the shared animating flag, and
 * isBusy uses it to block further clicks, edit toggles and closing until the move has been
 * committed to both adapters. closeFragment reports the list and selection to the CloseListener,
 * then saveChannels serializes the lists and stores them through ChannelDataManager.
 */
package com.torbedor.iReader.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookLibrary.model.Channel;
import com.torbedor.iReader.bookLibrary.model.ChannelDataManager;
import com.torbedor.iReader.bookLibrary.model.ChannelListJsonBean;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.adapter.MoreChannelAdapter;
import com.torbedor.iReader.ui.adapter.MyChannelAdapter;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.ChannelManagerPresenter;
import com.torbedor.iReader.ui.view.booklibrary.DraggableGridView;
import com.torbedor.iReader.ui.view.booklibrary.GridSpacing;
import com.torbedor.iReader.ui.view.booklibrary.MoreChannelGridView;
import codec.ChannelJsonCodec;

import java.util.ArrayList;
import java.util.LinkedList;

public class ChannelManagerFragment extends BaseFragment<ChannelManagerPresenter> implements AdapterView.OnItemClickListener {

    /**
     * Argument keys read in onCreateView: the caller's channel list and the selected index within
     * that list.
     */
    public static final String ORIGINAL_CHANNELS_KEY = "original_channels";
    public static final String CURR_SELECTED_KEY = "currSelected";

    private View contentView; // 最外面的View
    private ScrollView scrollView; // 滚动容器
    private ViewGroup topContainer; // 功能操作区
    private ViewGroup bottomContainer; // 频道列表区
    private DraggableGridView myChannelGrid; // 我的频道
    private MoreChannelGridView moreChannelGrid; // 更多频道
    private TextView editButton; // 编辑按钮
    private TextView editHintView; // 编辑提示
    private MyChannelAdapter myChannelAdapter;
    private MoreChannelAdapter moreChannelAdapter;
    private ArrayList<Channel> myChannels;
    private ArrayList<Channel> moreChannels;
    private ArrayList<Channel> activityChannels;
    private String mainChannelId;
    private boolean supportsLayerType;
    /**
     * Set when a move or layout shift starts; cleared only 20 ms after the first pre-draw that
     * follows the adapter update in animateMove.
     */
    private boolean animating; // 动画是否在进行过程中
    private boolean hasPendingChanges;
    private int selectedPosition;
    private ArrayList<Channel> originalChannels;
    private int spareIndex;
    /**
     * Set by any click move or by the grid's drag callback; saveChannels uses it to clear
     * ChannelDataManager.keepDefaultOrder.
     */
    private boolean channelsChanged;
    private CloseListener closeListener; // fragment关闭监听

    /**
     * Arguments are not read here but in onCreateView, so they must be set before the view is
     * created.
     */
    public static ChannelManagerFragment newInstance(Bundle args) {
        ChannelManagerFragment fragment = create();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Pairs the fragment with its presenter; newInstance builds on this.
     */
    public static ChannelManagerFragment create() {
        ChannelManagerFragment fragment = new ChannelManagerFragment();
        ChannelManagerPresenter presenter = new ChannelManagerPresenter(fragment);
        fragment.setPresenter(presenter);
        return fragment;
    }

    @Override
    public boolean needsetFitsSystemWindows() {
        return false;
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(R.string.ij);
        mToolbar.setNavigationIcon(R.drawable.cp);
    }

    @Override
    public boolean isTranslucentStatus() {
        return true;
    }

    @Override
    protected boolean enableGesture() {
        return false;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Bundle data = getArguments();
        if (data != null) {
            selectedPosition = data.getInt(CURR_SELECTED_KEY, 0);
            originalChannels = data.getParcelableArrayList(ORIGINAL_CHANNELS_KEY);
        }

        contentView = inflater.inflate(R.layout.az, null, true);
        scrollView = (ScrollView) contentView.findViewById(R.id.xM);
        topContainer = (ViewGroup) contentView.findViewById(R.id.vj);
        bottomContainer = (ViewGroup) contentView.findViewById(R.id.ve);
        editButton = (TextView) contentView.findViewById(R.id.BY);
        editHintView = (TextView) contentView.findViewById(R.id.BH);
        myChannelGrid = (DraggableGridView) contentView.findViewById(R.id.kI);
        moreChannelGrid = (MoreChannelGridView) contentView.findViewById(R.id.kF);
        myChannelGrid.setMotionEventSplittingEnabled(false);
        myChannelGrid.setMotionEventSplittingEnabled(false);
        initData();
        initListeners();
        /** 执行在显示出来之后 */
        contentView.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) bottomContainer.getLayoutParams();
                rlp.topMargin = topContainer.getHeight();
                bottomContainer.setLayoutParams(rlp);
            }
        });
        return contentView;
    }

    /**
     * The three lists are taken from the shared channel map by key, and the two grids get adapters
     * over the "my" and "more" lists.
     */
    private void initData() {
        myChannels = ChannelDataManager.getInstance().getChannelMap().get("channel_my");
        moreChannels = ChannelDataManager.getInstance().getChannelMap().get("channel_more");
        activityChannels = ChannelDataManager.getInstance().getChannelMap().get("channel_activity");
        mainChannelId = ChannelDataManager.getInstance().getMainChannelId();
        myChannelAdapter = new MyChannelAdapter(myChannels);
        moreChannelAdapter = new MoreChannelAdapter(moreChannels);
        myChannelGrid.setAdapter(myChannelAdapter);
        moreChannelGrid.setAdapter(moreChannelAdapter);

        // When the caller's list differs from the stored one, the selection index is remapped by
        // channel id and the adapter is marked changed. Example: original [A,B,C] with index 2 (C)
        // and stored [A,C] gives index 1; an empty or missing id falls back to 0.
        if (originalChannels != null && !originalChannels.equals(myChannels)) {
            myChannelAdapter.setChanged(true);
            String selectedId = originalChannels.get(selectedPosition).id;
            int myChannelsSize = myChannels == null ? 0 : myChannels.size();
            selectedPosition = 0;
            if (!TextUtils.isEmpty(selectedId)) {
                for (int i = 0; i < myChannelsSize; i++) {
                    if (selectedId.equals(myChannels.get(i).id)) {
                        selectedPosition = i;
                        break;
                    }
                }
            }
        }
        myChannelAdapter.setSelectedPosition(selectedPosition);
        myChannelAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNavigationClick(View v) {
        closeFragment();
    }

    /**
     * Also sets supportsLayerType, which animateLayoutShift checks later.
     */
    private void initListeners() {
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle is ignored while busy, but the click event below is still logged.
                if (!isBusy()) {
                    boolean inDeleteMode = myChannelGrid.isInDeleteMode(); // 是否处于编辑状态中
                    BEvent.event(inDeleteMode ? "channel-done" : "channel-edit");
                    myChannelGrid.setDeleteMode(!inDeleteMode);
                }
                EventMapData map = new EventMapData();
                map.page_type = "all_channel";
                map.cli_res_type = "edit";
                Util.clickEvent(map);
            }
        });
        myChannelGrid.setOnEditStateChangedListener(new DraggableGridView.OnEditStateChangedListener() {
            @Override
            public void onEditStateChanged(boolean isEditMode) {
                updateEditState(isEditMode);
            }
        });
        myChannelGrid.setOnDragHappenedListener(new DraggableGridView.OnDragHappenedListener() {
            @Override
            public void onDragHappened(boolean channelsChanged) {
                ChannelManagerFragment.this.channelsChanged = channelsChanged;
            }

            // The tracking is wrapped so a failure in event logging cannot interrupt a drag.
            @Override
            public void onChannelMoved(int position) {
                try {
                    EventMapData map = new EventMapData();
                    map.page_type = "all_channel";
                    map.cli_res_type = "move";
                    map.cli_res_name = myChannelAdapter.getChannel(position).name;
                    Util.clickEvent(map);
                } catch (Throwable e) {
                }
            }
        });
        myChannelGrid.setOnItemClickListener(this);
        moreChannelGrid.setOnItemClickListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            supportsLayerType = true;
        }
    }

    /**
     * The adapter's delete flag is set first, so the grid's refreshDeleteState works from the new
     * mode.
     */
    private void updateEditState(boolean isEditMode) {
        editButton.setText(isEditMode ? getResources().getString(R.string.ii) : getResources().getString(R.string.ih));
        editHintView.setText(isEditMode ? getResources().getString(R.string.ig) : getResources().getString(R.string.if__2));
        myChannelAdapter.setDeleteMode(isEditMode);
        myChannelGrid.refreshDeleteState();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks within 100 ms of the last one, or during an animation or drag, are dropped.
        if (Util.inQuickClick(100) || isBusy()) {
            return;
        }
        switch (parent.getId()) {
            case R.id.kF: // 更多频道
                moveToMyChannels(parent, view, position);
                try {
                    EventMapData map = new EventMapData();
                    map.page_type = "all_channel";
                    map.cli_res_type = "freq";
                    map.cli_res_name = moreChannelAdapter.getChannel(position).name;
                    map.block_type = "tab";
                    map.block_name = "添加更多频道";
                    Util.clickEvent(map);
                } catch (Throwable e) {
                }
                break;
            case R.id.kI: // 我的频道
                // Only an editable channel in delete mode is moved out. A non-editable channel, or
                // any click outside delete mode, falls through: that channel is selected and the
                // screen closes.
                if (myChannelGrid.isInDeleteMode() && myChannelAdapter.getChannel(position).isEditable) {
                    moveToMoreChannels(parent, view, position);
                    break;
                }
                try {
                    EventMapData map = new EventMapData();
                    map.page_type = "all_channel";
                    map.cli_res_type = "freq";
                    map.cli_res_name = myChannelAdapter.getChannel(position).name;
                    map.block_type = "tab";
                    map.block_name = "切换频道";
                    Util.clickEvent(map);
                } catch (Throwable e) {
                }
                myChannelAdapter.setSelectedPosition(position);
                closeFragment();
                break;
        }
    }

    /**
     * The item's window position is the start point and the next free slot in the more grid is the
     * end point. The item's move and the shift of the bottom container use the same offset and the
     * same 400 ms duration.
     */
    private void moveToMoreChannels(AdapterView<?> parent, final View view, final int position) {
        if (isBusy()) {
            return;
        }
        channelsChanged = true;
        final Channel channel = (Channel) parent.getAdapter().getItem(position);
        view.findViewById(R.id.nO).setVisibility(View.INVISIBLE);
        TextView title = (TextView) view.findViewById(R.id.BG);
        title.setTextColor(APP.getResources().getColor(R.color.cl));
        // Passes this position to the grid's setDrawingTopPosition before invalidating the grid.
        myChannelGrid.setDrawingTopPosition(position);
        myChannelGrid.invalidate();
        int[] initLocation = new int[2];
        int[] endLocation = new int[2];
        view.getLocationInWindow(initLocation);
        computeEndLocation(moreChannelGrid, endLocation);
        animateMove(myChannelGrid, view, position, channel, initLocation, endLocation, getTranslateOffset(true), true);
        animateLayoutShift(getTranslateOffset(true), true);
    }

    /**
     * The nO child's visibility is matched to the current delete mode, so the item arrives in the
     * same state as the other items in my grid.
     */
    private void moveToMyChannels(AdapterView<?> parent, View view, final int position) {
        if (isBusy()) {
            return;
        }
        channelsChanged = true;
        final Channel channel = (Channel) parent.getAdapter().getItem(position);
        view.findViewById(R.id.nO).setVisibility(myChannelGrid.isInDeleteMode() ? View.VISIBLE : View.INVISIBLE);
        view.findViewById(R.id.og).setVisibility(View.INVISIBLE);
        int[] initLocation = new int[2];
        int[] endLocation = new int[2];
        view.getLocationInWindow(initLocation);
        computeEndLocation(myChannelGrid, endLocation);
        animateMove(moreChannelGrid, view, position, channel, initLocation, endLocation, getTranslateOffset(false), false);
        animateLayoutShift(getTranslateOffset(false), false);
    }

    /**
     * Lists change only when the animation ends, so during the run the adapters still hold the old
     * order and positions refer to the source grid.
     */
    private void animateMove(final GridView gridView, final View moveView, final int position, final Channel channel, final int[] initLocation, final int[] endLocation, final int translate, final boolean addToMoreChannel) {
        final AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                // The list update is posted to the handler rather than run inside the animator
                // callback. animating is cleared only after the rebuilt grid reaches a pre-draw,
                // plus 20 ms, so clicks stay blocked until the new layout is in place.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (addToMoreChannel) {
                            myChannelAdapter.removeChannel(position);
                            moreChannelAdapter.addChannel(channel);
                        } else {
                            moreChannelAdapter.removeChannel(position);
                            myChannelAdapter.addChannel(channel);
                        }
                        myChannelAdapter.notifyDataSetChanged();
                        moreChannelAdapter.notifyDataSetChanged();
                        myChannelGrid.setIsToOtherGridAnimating(false);
                        final ViewTreeObserver observer = myChannelGrid.getViewTreeObserver();
                        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                observer.removeOnPreDrawListener(this);
                                getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        animating = false;
                                    }
                                }, 20);
                                return true;
                            }
                        });
                    }
                });

            }

            public void onAnimationStart(Animator animation) {
                myChannelGrid.setIsToOtherGridAnimating(true);
            }
        };
        float fromX = moveView.getTranslationX();
        float fromY = moveView.getTranslationY();
        // The target is the window-coordinate difference between the end slot and the item's
        // current spot. It is then corrected by the layout-shift offset: added when moving to more
        // channels, subtracted when moving to mine.
        float toX = endLocation[0] - initLocation[0];
        float toY = endLocation[1] - initLocation[1];
        /** 根据translate判断要移动的目标位置是在更多频道的上面还是下面 */
        if (addToMoreChannel) {
            toY += translate;
        } else {
            toY -= translate;
        }
        final ObjectAnimator translateX = ObjectAnimator.ofFloat(moveView, "translationX", fromX, toX);
        final ObjectAnimator translateY = ObjectAnimator.ofFloat(moveView, "translationY", fromY, toY);
        translateY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Below API level 18, both views are invalidated on every frame while the item is
                // in the grid's lower band or is moving to my channels.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 && (moveView.getY() > gridView.getHeight() - moveView.getHeight() || !addToMoreChannel)) {
                    moveView.invalidate();
                    gridView.invalidate();
                }
            }
        });
        AnimatorSet moveSet = new AnimatorSet();
        moveSet.playTogether(translateX, translateY);
        int[] itemTargetLocation = new int[2];
        LinkedList<Animator> animators = new LinkedList<>();
        // Every item after the clicked one slides back one slot in a four-column layout, using
        // grid-local x and y. Example: clicked position 2, item 5 goes to slot 4, so x = 0 and y =
        // one row height plus vertical spacing.
        int moveCount = gridView.getCount() - 1 - position;
        for (int i = 0; i < moveCount; i++) {
            int movePosition = position + i + 1; // 需要移动的位置
            final View itemView = gridView.getChildAt(movePosition);
            itemTargetLocation[0] = (((movePosition - 1) % 4) * (gridView.getChildAt(position).getWidth() + GridSpacing.horizontalSpacing));
            itemTargetLocation[1] = (((movePosition - 1) / 4) * (gridView.getChildAt(position).getHeight() + GridSpacing.verticalSpacing));
            final ObjectAnimator itemTranslateX = ObjectAnimator.ofFloat(itemView, "x", itemTargetLocation[0]);
            final ObjectAnimator itemTranslateY = ObjectAnimator.ofFloat(itemView, "y", itemTargetLocation[1]);
            AnimatorSet itemSet = new AnimatorSet();
            itemSet.playTogether(itemTranslateX, itemTranslateY);
            animators.add(itemSet);
        }
        animators.add(moveSet);
        AnimatorSet allSet = new AnimatorSet();
        allSet.addListener(listener);
        allSet.playTogether(animators);
        // The flag is set before start, so isBusy is already true when start() returns.
        animating = true;
        allSet.setInterpolator(new AccelerateDecelerateInterpolator());
        allSet.setDuration(400).start();
    }

    /**
     * A row is added or removed only when the count of my channels crosses a multiple of four.
     * Adding at count 8 (8 % 4 == 0) starts a new row, giving a positive shift of one more-grid
     * row. Removing at count 9 (9 % 4 == 1) empties the last row, giving a negative shift of one
     * my-grid row. Any other count returns 0.
     */
    public int getTranslateOffset(boolean addItemToMoreChannel) {
        int translateY = 0;
        if (!addItemToMoreChannel && myChannelGrid.getCount() % 4 == 0 || addItemToMoreChannel && myChannelGrid.getCount() % 4 == 1) {
            if (addItemToMoreChannel) {
                translateY = -(GridSpacing.verticalSpacing + myChannelGrid.getChildAt(0).getHeight());
            } else {
                translateY = GridSpacing.verticalSpacing + moreChannelGrid.getChildAt(0).getHeight();
            }
        }
        return translateY;
    }

    /**
     * Does nothing for a zero offset. Otherwise it animates the bottom container by the offset on
     * top of its current translation. 100 ms after the end, the translation is replaced by a top
     * margin equal to the top container's height and a translation of 0.
     */
    private void animateLayoutShift(final int offset, final boolean isAddToMoreChannel) {
        if (offset != 0) {
            Animator.AnimatorListener listener = new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    // The hardware layer is used only while channels move to more channels on API
                    // 16 and above, and it is removed at the end.
                    if (supportsLayerType && isAddToMoreChannel) {
                        bottomContainer.setLayerType(View.LAYER_TYPE_NONE, null);
                    }
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) bottomContainer.getLayoutParams();
                            rlp.topMargin = topContainer.getHeight();
                            bottomContainer.setLayoutParams(rlp);
                            bottomContainer.setTranslationY(0);
                        }
                    }, 100);
                }

                public void onAnimationStart(Animator animation) {
                    if (supportsLayerType && isAddToMoreChannel) {
                        bottomContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    }
                    animating = true;
                }
            };
            float currentTranslationY = bottomContainer.getTranslationY();
            bottomContainer.animate().translationY(offset + currentTranslationY).setDuration(400).setListener(listener).start();
        }
    }

    /**
     * Fills endLocation with the window position of the slot after the last item in a four-column
     * grid. An empty grid uses its own origin. Example: with count 6 the last item is in column 1,
     * so the slot is one column to the right. With count 8 the last item ends a row, so the slot
     * is three columns back and one row down.
     */
    public void computeEndLocation(GridView gridView, int[] endLocation) {
        if (gridView.getCount() == 0) {
            gridView.getLocationInWindow(endLocation);
        } else {
            // 得到gridView最后一个item的坐标
            if (gridView.getChildAt(gridView.getCount() - 1) != null) {
                gridView.getChildAt(gridView.getCount() - 1).getLocationInWindow(endLocation);
            }
            /** 判断最后一个Item是否为一行的最后一个，若为一行的最后一个，则返回到下一行的第一个 */
            if (gridView.getCount() % 4 == 0) {
                endLocation[0] -= (gridView.getChildAt(0).getWidth() + GridSpacing.horizontalSpacing) * 3;
                endLocation[1] += (gridView.getChildAt(0).getHeight() + GridSpacing.verticalSpacing);
            } else {
                endLocation[0] += (gridView.getChildAt(0).getWidth() + GridSpacing.horizontalSpacing);
            }
        }
    }

    /**
     * Writes only when the adapter is marked changed, which happens in initData or through adapter
     * calls. If myChannels is null, channelIds is left unset.
     */
    public void saveChannels() {
        if (myChannelAdapter.isChanged()) {
            final ChannelListJsonBean channelListJsonBean = new ChannelListJsonBean();
            if (myChannels == null) {
                channelListJsonBean.userChannels = ChannelJsonCodec.channelsToJson(null, 0);
            } else {
                ArrayList<Channel> userChannels = new ArrayList<Channel>(myChannels);
                channelListJsonBean.userChannels = ChannelJsonCodec.channelsToJson(userChannels, 0);
                ArrayList<String> channelIds = new ArrayList<>();
                for (int i = 0; i < userChannels.size(); i++) {
                    channelIds.add(userChannels.get(i).id);
                }
                channelListJsonBean.channelIds = ChannelJsonCodec.idsToJson(channelIds);
            }
            // The activity channels that also appear in the more list, matched with equals, are
            // stored separately from the full activity list.
            ArrayList<Channel> activityGarbage = new ArrayList<>(activityChannels);
            activityGarbage.retainAll(moreChannels);
            channelListJsonBean.activityChannels = ChannelJsonCodec.channelsToJson(activityChannels, 2);
            channelListJsonBean.activityGarbage = ChannelJsonCodec.channelsToJson(activityGarbage, 2);
            channelListJsonBean.moreChannels = ChannelJsonCodec.channelsToJson(moreChannels, 1);
            // The timestamp is in whole seconds.
            channelListJsonBean.timestamp = System.currentTimeMillis() / 1000;
            // Once keepDefaultOrder is false it stays false here; any move or drag in this session
            // turns it off.
            if (ChannelDataManager.keepDefaultOrder) {
                ChannelDataManager.keepDefaultOrder = !channelsChanged;
            }
            LOG.I("postChannelList", "saveChannels: " + channelListJsonBean.channelIds);
            ChannelDataManager.getInstance().saveChannelList(channelListJsonBean);
        }
    }

    /**
     * Gates the edit button, item clicks, back handling and closing.
     */
    private boolean isBusy() {
        return animating || myChannelGrid.isDragging();
    }

    /**
     * Always consumes back. While in delete mode and idle, it only leaves delete mode. In every
     * other case it calls closeFragment, which does nothing while busy, so back is then swallowed.
     */
    @Override
    public boolean onBackPress() {
        if (myChannelGrid != null && myChannelGrid.isInDeleteMode() && !isBusy()) {
            myChannelGrid.setDeleteMode(false);
        } else {
            closeFragment();
        }
        return true;
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    protected int onCreateAnimation(boolean enter) {
        return enter ? R.style.ji : R.anim.K;
    }

    /**
     * The listener is notified before saving and receives the live myChannels list with the
     * adapter's selection and changed flag.
     */
    public void closeFragment() {
        if (!isBusy()) {
            if (closeListener != null) {
                closeListener.onClose(myChannels, myChannelAdapter.getSelectedPosition(), myChannelAdapter.isChanged());
            }
            saveChannels();
            finish();
        }
    }

    /**
     * Implemented by the host; receives the final channel list, the selected index and whether the
     * list changed.
     */
    public interface CloseListener {
        void onClose(ArrayList<Channel> channels, int position, boolean channelsChanged);
    }
}
