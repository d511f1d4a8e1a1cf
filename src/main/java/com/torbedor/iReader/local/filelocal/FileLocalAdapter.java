/*
 * Backs a local-file list whose rows are section titles (view type 1) or file and folder entries
 * (view type 0), all kept in one internal list that incoming lists are copied into. getView binds
 * each row through a view holder stored in the row's tag, and FileLocalListView finds title rows
 * by checking that tag's type. Checkbox clicks and the select, recount, clear and remove methods
 * keep selectedCount in step with each item's mSelected flag. They post the count to the handler
 * as message 808 with the count in arg1. sortItems reorders the same list in place and saves the
 * chosen order under "fileSortType".
 */
package com.torbedor.iReader.local.filelocal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.item.FileItem;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FileLocalAdapter extends BaseAdapter {
    /**
     * Setters clear and refill this list rather than keeping the caller's list, but addAll copies
     * references, so the FileItem objects are shared and flag changes such as mSelected are
     * visible to the caller.
     */
    private ArrayList<FileItem> items = new ArrayList<FileItem>();
    private LayoutInflater inflater = null;
    private Activity activity;
    /**
     * The checkbox listener, decreaseSelected, removeItem and the select, recount and clear
     * methods post the new value through notifySelectionChanged (the last three only when the list
     * is non-empty); the list setters and deselectOthers reset it to 0 without posting.
     */
    public int selectedCount;
    /**
     * Receives selection-count messages (skipped when null) and schedules the delayed highlight
     * animation in getView.
     */
    private Handler handler;
    /**
     * A file name, not a path, compared with each row's mFile.getName() in getView to pick the row
     * to highlight.
     */
    private String bookName;


    public Object getItem(int position) {
        return getItemAt(position);
    }


    /**
     * Copies the given items (null gives an empty list) and caches the activity's inflater;
     * selection starts at zero and no refresh is requested.
     */
    public FileLocalAdapter(Activity activity, Handler handler, ArrayList<FileItem> items, String bookName) {
        super();
        this.activity = activity;
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        this.handler = handler;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectedCount = 0;
        this.bookName = bookName;
    }

    /**
     * Same effect as setItemsSilently: replaces the contents and resets the count, but neither
     * refreshes the rows nor posts the count; replaceItems is the variant that redraws.
     */
    public void setItems(ArrayList<FileItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        selectedCount = 0;
    }

    public String getBookName() {
        return this.bookName;
    }

    public void setBookName(String name) {
        bookName = name;
    }

    /**
     * Replaces the contents, resets the count to 0 and refreshes the rows; the handler is not told
     * about the reset.
     */
    public void replaceItems(ArrayList<FileItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        selectedCount = 0;
        notifyDataSetChanged();
    }

    public void setItemsSilently(ArrayList<FileItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        selectedCount = 0;
    }

    /**
     * Appends at the end of the list and refreshes; null is ignored, and selectedCount is not
     * adjusted even if the new item is already selected.
     */
    public void addItem(FileItem i) {
        if (i == null) return;
        if (items == null) {
            items = new ArrayList<FileItem>();
        }
        items.add(i);
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself, not a copy, so sorting or editing it changes the adapter's
     * rows directly; sortItems relies on this.
     */
    public ArrayList<FileItem> getItems() {
        return items;
    }

    /**
     * Subtracts and clamps at zero, e.g. 2 selected minus 3 gives 0, then posts the result.
     */
    public void decreaseSelected(int count) {
        selectedCount = selectedCount - count;
        selectedCount = selectedCount <= 0 ? 0 : selectedCount;
        notifySelectionChanged();
    }

    /**
     * Removes the item together with any label it leaves empty; if the item was selected, the
     * count drops by one and is posted before the rows refresh.
     */
    public void removeItem(FileItem item) {

        if (item == null) return;

        removeItemKeepLabels(item);

        if (item.mSelected) {
            --selectedCount;
            notifySelectionChanged();
        }

        notifyDataSetChanged();
    }

    /**
     * 返回可导入文件数
     */
    public int countImportable() {
        if (items == null) return 0;
        int result = 0;
        FileItem fileItem;
        int count = items.size();
        // Counts only file rows not yet imported: labels, directories and rows with mImport set
        // are skipped, so one label, one folder and two files of which one is imported give 1.
        for (int i = 0; i < count; i++) {
            fileItem = items.get(i);
            if (fileItem.isLabel() || fileItem.isDirectory()) continue;
            //返回not import
            if (fileItem.mImport) continue;
            result++;
        }
        return result;
    }

    /**
     * 删除元素，并删除因此变空的Label。有三种情形：
     * <p>1. 删除尾元素时，若前一个元素是Label，则一并删除；
     * <p>2. 删除非首、非尾元素时，若前后都是Label，则一并删除前一个Label；
     * <p>3. 其余情形仅删除当前元素。
     */
    public void removeItemKeepLabels(FileItem item) {

        if (items == null || items.size() == 0) return;
        // indexOf matches by equals and only the first match is removed; an item not in the list
        // leaves the list unchanged.
        int position = items.indexOf(item);

        if (position >= 0) {
            FileItem prevItem;
            FileItem nextItem;
            //尾元素
            if (position == items.size() - 1) {

                if (position - 1 >= 0) {
                    prevItem = items.get(position - 1);
                    //前一个元素是Label, 则连同Label一同删
                    if (prevItem.isLabel()) {
                        // The higher index goes first so position - 1 still points at the label;
                        // removing the label first would shift the item down. E.g. [Label A, f1,
                        // Label B, f2] minus f2 removes index 3 then 2, leaving [Label A, f1].
                        items.remove(position);
                        items.remove(position - 1);
                    } else {
                        items.remove(position);
                    }
                } else {
                    items.remove(position);
                }

            } else {
                //非首、尾元素
                if ((position - 1 >= 0) && (position + 1 <= items.size() - 1)) {
                    prevItem = items.get(position - 1);
                    nextItem = items.get(position + 1);
                    //两边都是Label
                    if (prevItem.isLabel() && nextItem.isLabel()) {
                        // Same ordering as above: [Label A, f1, Label B, f2] minus f1 removes
                        // index 1 then 0, leaving [Label B, f2].
                        items.remove(position);
                        items.remove(position - 1);
                    } else {
                        items.remove(position);
                    }
                } else {
                    // Reached only when position is 0 and more items follow, so removing the first
                    // item never takes a neighbouring label with it.
                    items.remove(position);
                }
            }
        }
    }

    /**
     * Points the item at a new file through setFile with a null second argument and refreshes; a
     * null item or an empty path is ignored.
     */
    public void setItemPath(FileItem item, String desPath) {
        if (item == null || TextUtils.isEmpty(desPath)) return;

        item.setFile(new File(desPath), null);

        notifyDataSetChanged();
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * A position outside the list throws IndexOutOfBoundsException from ArrayList.get.
     */
    public FileItem getItemAt(int position) {
        return items == null ? null : items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public int getViewTypeCount() {
        return 2;// 文件和标题两种类型
    }

    /**
     * mUIType must be 0 (file or folder row) or 1 (title row) to stay within the two declared view
     * types and match the two branches of getView.
     */
    public int getItemViewType(int position) {
        return items == null ? 1 : items.get(position).mUIType;
    }

    @SuppressLint({"DefaultLocale", "InflateParams"})
    public View getView(int position, View convertView, ViewGroup parent) {

        // Records whether this row was just inflated; the highlight animation below runs only
        // then, so a recycled row that is rebound does not replay it.
        boolean holderFlag = convertView == null;
        TitleViewHolder viewHolderTitle;
        ContentViewHolder viewHolderContent;
        final int uiType = getItemViewType(position);
        switch (uiType) {
            case 1:

                if (convertView == null) {
                    viewHolderTitle = new TitleViewHolder();
                    // Title rows carry a TitleViewHolder as their tag; FileLocalListView locates
                    // the next section title by this tag type, so the holder class must stay on
                    // title rows only.
                    convertView = inflater.inflate(R.layout.cN, null);
                    viewHolderTitle.titleText = (TextView) convertView.findViewById(R.id.jF);
                    viewHolderTitle.divider = convertView.findViewById(R.id.jE);
                    convertView.setTag(viewHolderTitle);
                } else {
                    viewHolderTitle = (TitleViewHolder) convertView.getTag();
                }
                final FileItem titleItem = getItemAt(position);
                viewHolderTitle.item = titleItem;
                convertView.setTag(viewHolderTitle);
                viewHolderTitle.titleText.setText(titleItem.mTitle);

                break;
            case 0:
                if (convertView == null) {
                    viewHolderContent = new ContentViewHolder();
                    convertView = inflater.inflate(R.layout.cH, null);
                    viewHolderContent.nameText = (TextView) convertView.findViewById(com.torbedor.ad.R.id.aR);
                    viewHolderContent.icon = (ImageView) convertView.findViewById(com.torbedor.ad.R.id.R);
                    viewHolderContent.iconText = (TextView) convertView.findViewById(R.id.lB);
                    viewHolderContent.labelText = (TextView) convertView.findViewById(R.id.nA);
                    viewHolderContent.sizeText = (TextView) convertView.findViewById(R.id.nv);
                    viewHolderContent.checkBox = (AppCompatCheckBox) convertView.findViewById(R.id.wn);
                    viewHolderContent.importedView = convertView.findViewById(R.id.CO);
                    viewHolderContent.countText = (TextView) convertView.findViewById(R.id.no);
                    viewHolderContent.selectBox = convertView.findViewById(R.id.jY);
                } else {
                    viewHolderContent = (ContentViewHolder) convertView.getTag();
                }
                final FileItem fileItem = getItemAt(position);
                viewHolderContent.item = fileItem;
                // Also tags freshly inflated content rows, since the inflate branch above does not
                // set the tag.
                convertView.setTag(viewHolderContent);

                // Folders show the image icon and files show a text badge from bindIconText; the
                // unused view is INVISIBLE rather than GONE, so it keeps its space and the row
                // layout does not shift.
                if (fileItem.isDirectory()) {
                    viewHolderContent.iconText.setVisibility(View.INVISIBLE);
                    viewHolderContent.icon.setVisibility(View.VISIBLE);
                } else {
                    viewHolderContent.iconText.setVisibility(View.VISIBLE);
                    viewHolderContent.icon.setVisibility(View.INVISIBLE);
                    bindIconText(viewHolderContent.iconText, fileItem);
                }
                viewHolderContent.nameText.setText(fileItem.mFileName);
                // Highlights the row whose file name equals bookName with the theme colour; every
                // other row is reset to the default colour, which is needed because recycled rows
                // may still carry the highlight.
                if (fileItem.mFile != null && !StringUtil.isEmpty(bookName) && bookName
                        .equals(fileItem.mFile
                                .getName())) {
                    final View root = convertView;
                    // 设置选中书籍字体颜色
                    viewHolderContent.nameText.setTextColor(ThemeManager.getInstance().getColor(R.color.gR));
                    if (holderFlag) {
                        // Posts the animation 500 ms later through the handler, applied to the row
                        // view captured in root.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                root.startAnimation(AnimationUtils.loadAnimation(root
                                        .getContext(), R.anim.Y));
                            }
                        }, 500);
                    }
                } else {
                    viewHolderContent.nameText.setTextColor(activity.getResources().getColor(R.color.cl));
                }
                viewHolderContent.labelText.setVisibility(View.INVISIBLE);

                if (fileItem.isFile()) {

                    viewHolderContent.sizeText.setVisibility(View.VISIBLE);
                    viewHolderContent.countText.setVisibility(View.INVISIBLE);

                    // An empty string from the formatter is shown as 0B.
                    String filesize = Util.getFileSizeFormatStr(fileItem.mFileSize);
                    if (filesize.equals("")) {
                        filesize = "0B";
                    }
                    viewHolderContent.sizeText.setText(filesize);
                    // Imported files show the imported marker in place of the checkbox, so they
                    // cannot be selected from this row.
                    if (fileItem.mImport) {//已导入
                        viewHolderContent.checkBox.setVisibility(View.INVISIBLE);
                        viewHolderContent.importedView.setVisibility(View.VISIBLE);
                    } else {//可导入，未导入
                        viewHolderContent.checkBox.setVisibility(View.VISIBLE);
                        viewHolderContent.importedView.setVisibility(View.INVISIBLE);
                    }

                } else {//文件夹
                    // For folders, mFileSize is shown as a number followed by a string resource,
                    // and a folder never shows a checkbox or the imported marker.
                    viewHolderContent.countText.setVisibility(View.VISIBLE);
                    viewHolderContent.sizeText.setVisibility(View.INVISIBLE);
                    viewHolderContent.countText.setText(
                            String.format("%d %s", fileItem.mFileSize, APP.getString(R.string.pw)));
                    viewHolderContent.checkBox.setVisibility(View.INVISIBLE);
                    viewHolderContent.importedView.setVisibility(View.INVISIBLE);
                }
                // The checkbox state always comes from the item, so recycled rows do not keep
                // another row's tick; a new listener is attached on each bind and captures this
                // row's item.
                viewHolderContent.checkBox.setChecked(fileItem.mSelected);
                viewHolderContent.checkBox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Toggles the item's flag and moves the count by one in the same direction
                        // before posting it; the row is not re-bound because the CheckBox has
                        // already toggled its own checked state on click.
                        fileItem.mSelected = !fileItem.mSelected;
                        if (fileItem.mSelected) {
                            selectedCount++;
                        } else {
                            selectedCount--;
                        }
                        notifySelectionChanged();
                    }
                });
                break;

            default:
                break;
        }
        return convertView;
    }

    /**
     * Rebuilds the selection from scratch: items with canImport() true and mImport false are
     * selected and counted, and every other item is deselected, so three importable files of which
     * one is imported give 2. With an empty list the count is set to 0 and nothing is posted.
     */
    public void selectAllImportable() {
        selectedCount = 0;

        if (items != null && items.size() > 0) {
            FileItem fileItem;
            int count = items.size();
            for (int i = 0; i < count; i++) {
                fileItem = items.get(i);
                //可导入档案，且未被导入
                if (fileItem.canImport() && !fileItem.mImport) {
                    fileItem.mSelected = true;
                    ++selectedCount;
                } else {
                    fileItem.mSelected = false;
                }

            }
            notifySelectionChanged();
            notifyDataSetChanged();

        }
    }

    /**
     * Sends message 808 with the current count in arg1; with a null handler nobody is told.
     */
    private void notifySelectionChanged() {
        if (handler != null) {
            Message msg = new Message();
            msg.what = 808;
            msg.arg1 = selectedCount;
            handler.sendMessage(msg);
        }
    }

    /**
     * 重新计算选取条目数，并通知界面更新
     */
    public void recountSelected() {
        // Counts items that are selected and pass canImport(); unlike selectAllImportable, it does
        // not check mImport and changes no flags.
        selectedCount = 0;

        if (items != null && items.size() > 0) {
            FileItem fileItem;
            int count = items.size();
            for (int i = 0; i < count; i++) {
                fileItem = items.get(i);
                if (fileItem.mSelected && fileItem.canImport()) {
                    ++selectedCount;
                }
            }

            notifySelectionChanged();
            notifyDataSetChanged();

        }
    }

    public void clearSelection() {
        // Clears every flag and resets the count; only when the list is non-empty does it post 0
        // and refresh the rows.
        selectedCount = 0;

        if (items != null && items.size() > 0) {
            FileItem fileItem;
            int count = items.size();
            for (int i = 0; i < count; i++) {
                fileItem = items.get(i);
                if (fileItem.mSelected) {
                    fileItem.mSelected = false;
                }
            }

            notifySelectionChanged();
            notifyDataSetChanged();

        }
    }

    /**
     * Clears the selection of every item but the one at path, and sets the count to zero.
     */
    public void deselectOthers(String path) {
        // Matching uses getFullPath().equals(path), so any item with exactly that path keeps its
        // flag and may stay selected while the count reads 0. Nothing is posted and the rows are
        // not refreshed, so the caller has to notify if the screen should update.
        selectedCount = 0;
        if (items != null && items.size() > 0) {
            FileItem fileItem;
            int count = items.size();
            for (int i = 0; i < count; i++) {
                fileItem = items.get(i);
                if (fileItem.getFullPath().equals(path)) continue;

                if (fileItem.mSelected) {
                    fileItem.mSelected = false;
                }
            }

        }
    }

    public void removeLabels() {
        if (items != null) {
            int i = 0;
            FileItem item;
            // The index advances only when nothing was removed, so runs of adjacent labels are all
            // removed, e.g. [L1, L2, f] becomes [f]. The rows are not refreshed here.
            while (items != null && i < items.size()) {
                item = items.get(i);
                //删除所有Label
                if (item.isLabel()) {
                    items.remove(i);
                } else
                    i++;
            }
        }
    }

    /**
     * 图标显示.
     *
     * @param nameIcon textView
     * @param item     fileIndexItem
     */
    private void bindIconText(TextView nameIcon, FileItem item) {

        // Maps mBookType to badge text and background: type 4 keeps empty text with the initial
        // background, and unlisted types get the pU string on te. Text longer than three
        // characters uses the gS dimension, anything shorter uses gR.
        if (nameIcon != null && item != null) {

            String textStr = "";
            int iconBg = R.drawable.tf;

            switch (item.mBookType) {
                case 2:
                    textStr = APP.getString(R.string.pV);
                    break;
                case 3:
                    textStr = APP.getString(R.string.pH);
                    break;
                case 4:
                    break;
                case 5:
                case 24:

                    textStr = APP.getString(R.string.pN);
                    iconBg = R.drawable.tg;
                    break;
                case 8:
                    textStr = APP.getString(R.string.pL);
                    break;
                case 9:
                    textStr = APP.getString(R.string.pM);
                    break;
                case 12:
                    textStr = APP.getString(R.string.pR);
                    iconBg = R.drawable.th;
                    break;
                case 14:
                    textStr = APP.getString(R.string.pI);
                    iconBg = R.drawable.te;
                    break;
                case 15:
                    textStr = APP.getString(R.string.pJ);
                    iconBg = R.drawable.te;
                    break;
                case 16:
                    textStr = APP.getString(R.string.pW);
                    iconBg = R.drawable.te;
                    break;
                case 17:
                    textStr = APP.getString(R.string.pX);
                    iconBg = R.drawable.tg;
                    break;
                case 18:
                    textStr = APP.getString(R.string.pY);
                    iconBg = R.drawable.tg;
                    break;
                case 19:
                    textStr = APP.getString(R.string.pO);
                    iconBg = R.drawable.tg;
                    break;
                case 20:
                    textStr = APP.getString(R.string.pS);
                    iconBg = R.drawable.th;
                    break;
                case 21:
                    textStr = APP.getString(R.string.pT);
                    iconBg = R.drawable.th;
                    break;
                case 22:
                    textStr = APP.getString(R.string.pK);
                    iconBg = R.drawable.th;
                    break;
                case 25:
                    textStr = APP.getString(R.string.pQ);
                    break;
                case 29:
                    textStr = APP.getString(R.string.pP);
                    iconBg = R.drawable.te;
                    break;

                default:
                    textStr = APP.getString(R.string.pU);
                    iconBg = R.drawable.te;
                    break;

            }
            nameIcon.setText(textStr);
            nameIcon.setBackgroundDrawable(APP.getResources().getDrawable(iconBg));
            if (textStr.length() > 3) {
                nameIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, (APP.getResources().getDimension(R.dimen.gS)));
            } else {
                nameIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, (APP.getResources().getDimension(R.dimen.gR)));
            }

        }
    }

    /**
     * Views of one file or folder row, cached in the row's tag so recycled rows skip the lookups;
     * item is the FileItem last bound, and labelText is hidden on every bind.
     */
    private static class ContentViewHolder {
        private ImageView icon;
        private TextView nameText;
        private TextView countText;
        private TextView sizeText;
        private TextView iconText;
        private TextView labelText;
        private View selectBox;
        private FileItem item;
        private View importedView;
        private AppCompatCheckBox checkBox;
    }

    /**
     * Public so FileLocalListView can recognise title rows by tag type; getView fills only
     * titleText, divider and item.
     */
    public static class TitleViewHolder {
        public CheckBox checkBox;
        public TextView titleText;
        public FileItem item;
        public View divider;
    }

    /**
     * Sorts the internal list in place and saves type under fileSortType, which defaults to 2. A
     * request equal to the stored type returns at once without sorting or saving, so with nothing
     * stored yet a call with 2 does nothing. Types 1 and 3 strip label rows first; type 2 keeps
     * them and passes the sorted list to SortedItemsHolder. Any other value sorts nothing but is
     * still saved.
     */
    public void sortItems(int type) {
        ArrayList<FileItem> fileItems;
        Comparator<FileItem> c;
        switch (type) {
            case 1:

                if (SPHelper.getInstance().getInt("fileSortType",
                        2) == type) {
                    return;
                }
                removeLabels();

                fileItems = getItems();
                c = FileSortComparators.getComparator(1,
                        true);
                if (fileItems != null && !fileItems.isEmpty()) {
                    if (c != null) {
                        Collections.sort(fileItems, c);
                    }
                }
                notifyDataSetChanged();

                break;
            case 2:

                if (SPHelper.getInstance().getInt(
                        "fileSortType",
                        2) == type) {
                    return;
                }

                fileItems = getItems();
                c = FileSortComparators.getComparator(2,
                        true);
                if (fileItems != null && !fileItems.isEmpty()) {
                    if (c != null) {
                        Collections.sort(fileItems, c);

                        SortedItemsHolder.getInstance().setItems(fileItems);

                    }
                }
                notifyDataSetChanged();

                break;
            case 3:

                if (SPHelper.getInstance().getInt("fileSortType",
                        2) == type) {
                    return;
                }

                removeLabels();
                fileItems = getItems();
                c = FileSortComparators.getComparator(3,
                        true);
                if (fileItems != null && !fileItems.isEmpty()) {
                    if (c != null) {
                        Collections.sort(fileItems, c);
                    }
                }
                notifyDataSetChanged();


                break;
        }
        SPHelper.getInstance().setInt("fileSortType", type);
    }
}
