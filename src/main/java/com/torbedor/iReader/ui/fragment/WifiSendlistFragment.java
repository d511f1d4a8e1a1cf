/*
 * Lists files queued for Wi-Fi upload and updates each row in place as the presenter reports
 * progress and status. The presenter is created in the constructor and drives the screen: setItems
 * switches between the empty view and the list and enables the clear menu item only when there are
 * items, while updateProgress and updateStatus find the attached row whose tag is the item and
 * rewrite its text. The add menu item opens the local-books screen in upload mode and hands the
 * chosen paths to the presenter; the clear item records a click event and asks for confirmation
 * before the presenter empties the list.
 */
package com.torbedor.iReader.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.batch.ui.view.EmptyView;
import com.torbedor.iReader.batch.ui.view.UploadStatusView;
import com.torbedor.iReader.local.LocalBookActivity;
import com.torbedor.iReader.local.fileindex.FileIndexItem;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.adapter.WifiSendAdapter;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.WifiSendPresenter;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.util.List;

/**
 * Wifi传输列表 Fragment
 */

public class WifiSendlistFragment extends BaseFragment<WifiSendPresenter> {
    /** The files to send, chosen on the local-books screen in its upload mode. */
    private static final int REQUEST_FILES = 4353;

    private RecyclerView listView;
    private WifiSendAdapter adapter;
    private EmptyView emptyView;

    /**
     * Set here so the presenter exists before any lifecycle callback or menu click uses it.
     */
    public WifiSendlistFragment() {

        super();
        setPresenter(new WifiSendPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.gG, null);

        listView = view.findViewById(R.id.DP);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));

        emptyView = view.findViewById(R.id.DO);
        emptyView.setText("暂无上传内容");

        return view;
    }

    @Override
    protected void initToolbar(View rootView) {

        super.initToolbar(rootView);

        mToolbar.setTitle("传输列表");
        mToolbar.inflateMenu(R.menu.q);
        mToolbar.getMenu().findItem(R.id.ro).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                // The click event is recorded before the confirmation dialog, so it is logged even
                // when the clear is cancelled.
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("page_type", "upload_list");
                map.put("page_name", "上传列表");
                map.put("cli_res_type", "clear");
                BEvent.clickEvent(map, true, null);

                showClearDialog();
                return true;
            }
        });
        mToolbar.getMenu().findItem(R.id.wifi_send_add).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Intent intent = new Intent(getActivity(), LocalBookActivity.class).putExtra(LocalBookActivity.EXTRA_UPLOAD_MODE, true);
                // Started from the hosting activity, so the result reaches onActivityResult here
                // only if that activity passes it on.
                getActivity().startActivityForResult(intent, REQUEST_FILES);
                return true;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request or a cancelled result is ignored; an OK result must carry data, since
        // it is read without a null check.
        if (requestCode == REQUEST_FILES && resultCode == Activity.RESULT_OK) {
            mPresenter.sendFiles(data.getStringArrayListExtra(LocalBookActivity.EXTRA_PATHS));
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void updateProgress(FileIndexItem item) {

        // Only rows currently attached to the RecyclerView can be found, so updates for items
        // scrolled off screen are dropped.
        View itemView = findItemView(item);
        if (itemView != null && itemView.findViewById(R.id.tc) != null) {
            // Text reads uploaded size, a slash, then total size, both formatted by Util.
            String progress = String.format("%s/%s", Util.getFileSizeFormatStr(item.mUploadSize), Util.getFileSizeFormatStr(item.mTotalSize));
            ((TextView) (itemView.findViewById(R.id.tc))).setText(progress);
        }
    }

    public void updateStatus(FileIndexItem item) {
        View itemView = findItemView(item);
        if (itemView != null && itemView.findViewById(R.id.xE) != null) {
            ((UploadStatusView) itemView.findViewById(R.id.xE)).setStatus(item.mUploadStatus);
        }
        if (itemView != null && itemView.findViewById(R.id.tc) != null) {
            TextView tvPercent = ((TextView) (itemView.findViewById(R.id.tc)));

            // Status 4 shows the failure text, 5 the success text and every other value the
            // waiting text, replacing any progress figure in that view.
            switch (item.mUploadStatus) {
                case 4:
                    tvPercent.setText("传输失败");
                    break;
                case 5:
                    tvPercent.setText("传输成功");
                    break;
                default:
                    tvPercent.setText("等待传输");
                    break;
            }
        }
    }

    public void setItems(List<FileIndexItem> list) {
        // The clear item is enabled only for a non-empty list.
        if (mToolbar.getMenu() != null && mToolbar.getMenu().findItem(R.id.ro) != null) {
            mToolbar.getMenu().findItem(R.id.ro).setEnabled(list != null && list.size() > 0);
        }

        if (list == null || list.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            // Notified even for an empty list so the hidden list drops its old rows.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            // The adapter is built once from the first non-empty list; later calls only notify it,
            // so they show new data only if the presenter changes that same list object.
            if (adapter == null) {
                adapter = new WifiSendAdapter(getActivity(), mPresenter);
                adapter.setData(list);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }


    private View findItemView(FileIndexItem item) {
        if (listView != null) {
            for (int i = 0; i < listView.getChildCount(); i++) {
                View view = listView.getChildAt(i);
                // Compares each row's tag to item by reference, so a row matches only if its tag
                // is this exact object.
                if (view.getTag() == item) {
                    return view;
                }
            }
        }

        return null;
    }

    public void showErrorDialog(String message) {
        String title = getResources().getString(R.string.cj);
        // The host must be an ActivityBase; when it has no dialog controller, no dialog is shown.
        AlertDialogController controller = ((ActivityBase) getActivity()).getAlertDialogController();
        if (controller != null) {
            controller.showDialog(getActivity(), message, title, R.array.ae, false);
            controller.setListenerResult(new IDefaultFooterListener() {
                @Override
                public void onEvent(int which, Object tag) {
                    // Only the confirm button triggers the error confirm handling; other buttons
                    // just close the dialog.
                    if (which == AlertDialogController.EVENT_CONFIRM) {
                        mPresenter.handleErrorConfirm();
                    }
                }
            });
        }
    }

    private void showClearDialog() {
        String title = getResources().getString(R.string.Gx);
        String message = getResources().getString(R.string.Gw);
        // Uses the app-wide dialog, so no dialog controller from the activity is needed here.
        APP.showDialog(title, message, R.array.d, new IDefaultFooterListener() {
            @Override
            public void onEvent(int which, Object tag) {
                // The list is cleared only when the confirm button is pressed.
                if (which == AlertDialogController.EVENT_CONFIRM) {
                    mPresenter.clearUploadList();
                }
            }
        }, null);
    }
}
