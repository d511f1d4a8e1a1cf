/*
 * Shows one book's downloaded items in a RecyclerView and lets the user enter an edit mode to
 * select and delete them. The presenter, created in the constructor, supplies the title, type,
 * book id and data, and pushes results back through refreshData, updateDeleteCount,
 * setAllSelected, showEmptyState and handler messages. The manage bar drives edit mode: visible
 * rows animate their checkboxes in or out, the delete bar slides in or out, and the adapter's edit
 * flag switches when the first visible row's animation ends. Deletions pass through a confirmation
 * dialog before the presenter removes items, while message 201 starts a CartoonDownloadTask behind
 * a cancelable progress dialog and 202 reloads the data.
 */
package com.torbedor.iReader.batch.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.batch.adapter.DownloadAdapter;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.batch.presenter.DownloadDetailPresenter;
import com.torbedor.iReader.batch.ui.view.DeleteView;
import com.torbedor.iReader.batch.ui.view.EmptyView;
import com.torbedor.iReader.batch.ui.view.ManageView;
import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.cartoon.CartoonDownloadTask;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import stat.BatchStatHelper;

import java.util.ArrayList;
import java.util.List;

public class DownloadDetailFragment extends BaseFragment<DownloadDetailPresenter> {
    public static final String TAG = DownloadDetailFragment.class.getSimpleName();
    private ManageView manageView;
    private RecyclerView recyclerView;
    private DeleteView deleteView;
    private EmptyView emptyView;

    private DownloadAdapter adapter;

    /**
     * The most recent task started by message 201, null until then; the progress dialog's cancel
     * callback reads this field when the dialog is cancelled, so it cancels whichever task is
     * stored at that moment.
     */
    private CartoonDownloadTask downloadTask;

    public DownloadDetailFragment() {
        // The presenter is bound here rather than in onCreateView, so mPresenter is already set
        // when assembleToolbar and onViewCreated run.
        DownloadDetailPresenter presenter = new DownloadDetailPresenter(this);
        setPresenter(presenter);
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dj, container, false);
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(mPresenter.getTitle());
        // Adds 50 dp to the toolbar's existing right padding, keeping the other three sides as
        // they were; the dp value is converted to pixels for the current screen density.
        mToolbar.setPadding(mToolbar.getPaddingLeft(), mToolbar.getPaddingTop(),
                mToolbar.getPaddingRight() + Util.dipToPixel(getActivity(), 50), mToolbar.getPaddingBottom());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.uy);
        manageView = (ManageView) view.findViewById(R.id.qr);
        deleteView = (DeleteView) view.findViewById(R.id.hR);
        emptyView = (EmptyView) findViewById(R.id.iU);

        // The adapter gets the presenter, so row-level actions can reach the presenter without
        // going through this fragment.
        adapter = new DownloadAdapter<>(getActivity(), mPresenter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // Puts the manage bar into manage type before the listener is attached.
        manageView.setIsManageType(true);

        manageView.setActionListener(new ManageView.ManageActionListener() {
            @Override
            public void onSelectAllClick() {

            }

            @Override
            public void onEditClick() {
                enterEditMode();
                // The edit click is reported to BatchStatHelper only when the presenter's type is
                // 28; delete clicks use the same check.
                if (28 == mPresenter.getType()) {
                    BatchStatHelper.statEditClick(mPresenter.getBookId());
                }
            }

            @Override
            public void onDetailClick() {

            }

            @Override
            public void onMoreClick() {

            }

            @Override
            public void onCancelClick() {
                exitEditMode();
            }

            @Override
            public void onSelectAllChanged(boolean isChecked) {
                // The adapter's selection state is updated first; the loop below then sets the
                // checkbox of every on-screen row directly, passing 1 when checked and 0 when not,
                // so visible rows change at once without waiting for a rebind.
                adapter.selectAll(isChecked);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();

                // Positions whose view is not attached return null from findViewByPosition and are
                // skipped.
                for (int i = first; i <= last; i++) {
                    View itemView = layoutManager.findViewByPosition(i);
                    if (itemView != null) {
                        ThreeStateCheckBox checkBox = (ThreeStateCheckBox) itemView.findViewById(R.id.fB);
                        checkBox.setCheckStatus(isChecked ? 1 : 0);
                    }
                }

                // After 200 ms the whole list is rebound from the adapter's state, which also
                // covers rows that were not on screen during the loop above.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                }, 200);
            }
        });

        // The delete bar starts hidden and is only shown by enterEditMode.
        deleteView.setVisibility(View.GONE);

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is taken once here and captured by the dialog listener, so the
                // items deleted are the ones selected when the bar was clicked, even if the
                // selection changes while the dialog is open.
                final List<DownloadData> toDeleteList = adapter.getSelectedItems();
                // With nothing selected the click does nothing: no stat event and no dialog.
                if (toDeleteList.isEmpty()) {
                    return;
                }
                if (28 == mPresenter.getType()) {
                    BatchStatHelper.statDeleteClick(mPresenter.getBookId());
                }

                APP.showDialog(APP.getString(R.string.cj), APP.getString(R.string.lA),
                        R.array.e, new IDefaultFooterListener() {
                            @Override
                            public void onEvent(int whichButton, Object t) {
                                // Only button 11 deletes; button 12 and any other value close the
                                // dialog without action.
                                if (whichButton == 12) {
                                } else if (whichButton == 11) {
                                    mPresenter.deleteItems(toDeleteList);
                                }
                            }
                        }, null);
            }
        });
    }

    /**
     * For each visible row the checkbox is made visible at alpha 0, then the row content shifts
     * right by the R.dimen.ef offset while the checkbox scales and fades from 0 to 1. The checkbox
     * animators start 100 ms after the shift; every animator in the set runs 200 ms.
     */
    private void enterEditMode() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        // Only rows on screen are animated; rows bound later take their look from the adapter's
        // edit flag.
        for (int i = first; i <= last; i++) {
            final View itemView = layoutManager.findViewByPosition(i);
            final int finalI = i;
            if (itemView != null) {
                final ThreeStateCheckBox checkBox = (ThreeStateCheckBox) itemView.findViewById(R.id.fB);
                LinearLayout root = (LinearLayout) itemView.findViewById(R.id.pk);
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setAlpha(0);

                ObjectAnimator animatorX = ObjectAnimator.ofFloat(root, "translationX", 0, getResources().getDimensionPixelSize(R.dimen.ef));
                ObjectAnimator checkBoxAnimatorX = ObjectAnimator.ofFloat(checkBox, "scaleX", 0, 1.0f);
                ObjectAnimator checkBoxAnimatorY = ObjectAnimator.ofFloat(checkBox, "scaleY", 0, 1.0f);
                ObjectAnimator checkBoxAnimatorAlpha = ObjectAnimator.ofFloat(checkBox, "alpha", 0, 1.0f);

                checkBoxAnimatorX.setStartDelay(100);
                checkBoxAnimatorY.setStartDelay(100);
                checkBoxAnimatorAlpha.setStartDelay(100);

                AnimatorSet set = new AnimatorSet();

                set.playTogether(animatorX, checkBoxAnimatorX, checkBoxAnimatorY, checkBoxAnimatorAlpha);
                set.setDuration(200);
                set.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Every row's set marks the presenter as animating at start and clears it
                        // at its own end.
                        mPresenter.setAnimating(true);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // only the first visible item switches the shared state
                        if (finalI == first) {
                            adapter.setEditMode(true);
                            deleteView.setDeleteCount(0);
                        }
                        checkBox.setVisibility(View.VISIBLE);
                        mPresenter.setAnimating(false);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // A cancelled animation still leaves the checkbox visible, so the row is
                        // not left with a hidden checkbox in edit mode.
                        checkBox.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                set.start();

            }
        }
        deleteView.setVisibility(View.VISIBLE);
        // The delete bar is made visible first and then slides up from 53 dp below its resting
        // place to 0 over 200 ms; the end and cancel callbacks keep it visible.
        ObjectAnimator animator = ObjectAnimator.ofFloat(deleteView, "translationY", Util.dipToPixel(IreaderApplication.getInstance(), 53), 0);

        animator.setDuration(200).addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                deleteView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                deleteView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator.start();
    }

    /**
     * Reverses enterEditMode: the checkbox scales and fades from 1 to 0 while the row content
     * slides back from the R.dimen.ef offset to 0, all together over 200 ms with no start delay.
     */
    private void exitEditMode() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        for (int i = first; i <= last; i++) {
            View itemView = layoutManager.findViewByPosition(i);
            final int finalI = i;
            if (itemView != null) {
                final ThreeStateCheckBox checkBox = (ThreeStateCheckBox) itemView.findViewById(R.id.fB);
                LinearLayout root = (LinearLayout) itemView.findViewById(R.id.pk);

                ObjectAnimator checkBoxAnimatorX = ObjectAnimator.ofFloat(checkBox, "scaleX", 1.0f, 0);
                ObjectAnimator checkBoxAnimatorY = ObjectAnimator.ofFloat(checkBox, "scaleY", 1.0f, 0);
                ObjectAnimator checkBoxAnimatorAlpha = ObjectAnimator.ofFloat(checkBox, "alpha", 1.0f, 0);
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(root, "translationX", getResources().getDimensionPixelSize(R.dimen.ef), 0);

                AnimatorSet set = new AnimatorSet();

                set.playTogether(checkBoxAnimatorX, checkBoxAnimatorY, checkBoxAnimatorAlpha, animatorX);

                set.setDuration(200);

                set.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mPresenter.setAnimating(true);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // only the first visible item switches the shared state
                        if (finalI == first) {
                            adapter.setEditMode(false);
                            adapter.refreshSelectState();
                            manageView.resetSelectState();
                        }
                        mPresenter.setAnimating(false);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                set.start();

            }
        }

        // The delete bar slides down 53 dp over 200 ms and becomes GONE only when the slide ends;
        // if cancelled, its visibility is left as it was.
        ObjectAnimator animator = ObjectAnimator.ofFloat(deleteView, "translationY", 0, Util.dipToPixel(IreaderApplication.getInstance(), 53));
        animator.setDuration(200).addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                deleteView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Safe to call before onViewCreated, because nothing happens while either view is still null.
     */
    public void refreshData(List<? extends DownloadData> list, int chapterCount, String size) {
        if (deleteView != null && manageView != null) {
            if (deleteView.getVisibility() == View.VISIBLE && manageView.isAllSelected()) {
                deleteView.setDeleteCount(list.size());
            }
            // Passing isAllSelected keeps select-all in effect for the new data, so newly arrived
            // rows come in selected when select-all is on.
            adapter.setData(list, manageView.isAllSelected());
            adapter.notifyDataSetChanged();
            deleteView.setDeleteCount(adapter.getSelectedCount());
            adapter.refreshSelectState();
            manageView.setChapterCountAndStorageSpace(chapterCount, size, mPresenter.getType());
        }
    }

    public void onLoadError(Exception e) {
    }

    public void setAllSelected(boolean allSelected) {
        manageView.setAllSelected(allSelected);
    }

    public void updateDeleteCount(int count) {
        // Negative counts are ignored and the last shown count stays.
        if (count >= 0) {
            deleteView.setDeleteCount(count);
        }
    }

    /**
     * Asks the same confirmation as the bulk delete, but for one item, which goes to
     * presenter.deleteItem only on button 11.
     */
    public void confirmDelete(final DownloadData item) {
        APP.showDialog(APP.getString(R.string.cj), APP.getString(R.string.lA),
                R.array.e, new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int whichButton, Object t) {
                        if (whichButton == 12) {
                        } else if (whichButton == 11) {
                            mPresenter.deleteItem(item);
                        }
                    }
                }, null);
    }

    /**
     * Hides the list and both bars, shows the empty view and then calls finish().
     */
    public void showEmptyState() {
        deleteView.setVisibility(View.GONE);
        manageView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        finish();
    }

    /**
     * true shows a progress dialog with the R.string.su text; false hides it.
     */
    public void showLoading(boolean isLoading) {
        if (isLoading) {
            showProgressDialog(getString(R.string.su));
        } else {
            hideProgressDialog();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handle = true;
        switch (msg.what) {
            // Replaces the loading dialog with a cancelable progress dialog, then builds a new
            // task from the presenter's book id and the list carried in msg.obj and starts it.
            case 201:
                showLoading(false);
                APP.showProgressDialog(getString(R.string.jU), new APP.ProgressDialogListener() {
                    @Override
                    public void onCancel(Object obj) {
                        if (downloadTask != null)
                            downloadTask.cancel();
                    }
                }, null);
                // msg.obj is cast to a raw ArrayList, so the sender must put an ArrayList there or
                // the cast throws.
                downloadTask = new CartoonDownloadTask(mPresenter.getBookId(), (ArrayList) msg.obj);
                downloadTask.start();
                break;
            // Closes the progress dialog and asks the presenter to load the data again.
            case 202:
                hideProgressDialog();
                mPresenter.loadData();
                break;
            default:
                handle = false;
                break;
        }
        // Short-circuit: super.handleMessage runs only for codes not handled above, and its result
        // is returned for them.
        return handle || super.handleMessage(msg);
    }

    @Override
    public boolean onBackPress() {
        // In edit mode, Back leaves it without the exit animations: it cancels the manage bar's
        // edit, clears its selection, turns off the adapter's edit flag, hides the delete bar at
        // once and consumes the event by returning true.
        if (manageView.isInEditMode()) {
            manageView.cancelEdit();
            manageView.resetSelectState();
            adapter.setEditMode(false);
            deleteView.setVisibility(View.GONE);
            return true;
        }
        return super.onBackPress();
    }
}
