package com.torbedor.iReader.local.fileindex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.local.filelocal.FileLocalHelper;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.FileIndexPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FileIndexAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private ArrayList<FileIndexItem> fileItems;
    private Handler handler;
    private Activity activity;
    private int sourceType;
    private int selectedCount;
    private FileIndexPresenter presenter;

    @Override
    public Object getItem(int position){
        return getItemAt(position);
    }
    /**
     * @param handler
     *            Handler for sending selection status update message.
     * @param sourceType
     *            display type of this adapter, will be passed as an argument of
     *            updated Selection status.
     */
    public FileIndexAdapter(Activity activity, ArrayList<FileIndexItem> fileItems, Handler handler,
                            int sourceType, FileIndexPresenter presenter) {
        this.activity = activity;
        this.inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fileItems = fileItems;
        this.handler = handler;
        this.sourceType = sourceType;
        selectedCount = 0;
        this.presenter = presenter;
    }

    public void setItems(ArrayList<FileIndexItem> items) {
        selectedCount = 0;
        this.fileItems = items;
        notifyDataSetChanged();
    }

    /**
     * 更新文件的新路径到item中
     */
    public void updateItemPath(FileIndexItem item, String desPath) {
        if (item == null || TextUtils.isEmpty(desPath)) {
            return;
        }
        item.updateFile(new File(desPath));
        notifyDataSetChanged();
    }

    public void removeItem(FileIndexItem item) {
        if (item == null) {
            return;
        } else {
            removeItemAndTitle(item);
            if (item.mSelect) {
                selectedCount--;
                notifySelectionChanged();
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Decrease selected number. This method only change selectedCount and do
     * not adjust selection of items.
     *
     * @param num
     *            number of item to be removed the selection.
     */
    public void decreaseSelectedCount(int num) {
        selectedCount -= num;
        selectedCount = selectedCount <= 0 ? 0 : selectedCount;
        notifySelectionChanged();
    }

    @Override
    public int getCount() {
        return fileItems == null ? 0 : fileItems.size();
    }

    public int getSelectableCount() {
        int selectableCount = 0;
        FileIndexItem tempItem = null;
        if (fileItems == null) {
            return 0;
        } else {
            for (int i = 0, size = fileItems.size(); i < size; i++) {
                tempItem = fileItems.get(i);
                if (!tempItem.isTitle()) {
                    if (presenter.isUploadMode() && (tempItem.mUploadStatus == 0 || tempItem.mUploadStatus == 4)) {
                        selectableCount++;
                    } else if (!presenter.isUploadMode()&& !tempItem.isImport()) {
                        selectableCount++;
                    }
                }
            }
        }
        return selectableCount;
    }

    public FileIndexItem getItemAt(int position) {
        if (fileItems != null && fileItems.size() >= position + 1) {
            return fileItems.get(position);
        }else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (fileItems == null) {
            return 1;
        } else {
            return fileItems.get(position).mUIType;
        }
    }

    private String highlightPattern;
    private String keyword;
    private String[] regexSpecialChars = { "\\", "^", "$", ".", "|", "?", "*", "+", "(", ")", "[", "]", "{", "}" };

    public void setSearchKeyword(String keyWord) {
        if (!TextUtils.isEmpty(keyWord)) {
            // 构建搜索关键字正则
            StringBuilder sBuilder = new StringBuilder();
            for (int i = 0; i < keyWord.length(); i++) {
                String keyChar = keyWord.substring(i, i + 1);
                for (int r = 0; r < regexSpecialChars.length; r++) {
                    if (regexSpecialChars[r].equals(keyChar)) {
                        keyChar = "\\" + keyChar;
                        break;
                    }
                }
                sBuilder.append(keyChar);
            }
            highlightPattern = sBuilder.toString();
        }
        this.keyword = keyWord;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int uiType = getItemViewType(position);
        switch (uiType) {
            case 0: {
                ContentViewHolder holder;
                if (convertView == null) {
                    holder = new ContentViewHolder();
                    convertView = inflater.inflate(R.layout.cI, null);
                    holder.nameText = (TextView) convertView.findViewById(com.torbedor.ad.R.id.aR);
                    holder.iconText = (TextView) convertView.findViewById(R.id.lB);
                    holder.sizeText = (TextView) convertView.findViewById(R.id.nA);
                    holder.dateText = (TextView) convertView.findViewById(R.id.nv);
                    holder.checkBox = (AppCompatCheckBox) convertView.findViewById(R.id.wn);
                    holder.statusText = (TextView) convertView.findViewById(R.id.CO);
                    holder.markView = convertView.findViewById(R.id.nr);
                } else {
                    holder = (ContentViewHolder) convertView.getTag();
                }
                final FileIndexItem fileIndexItem = getItemAt(position);
                holder.fileItem = fileIndexItem;
                if (position == 0) {
                    convertView.findViewById(R.id.jE).setVisibility(View.INVISIBLE);
                } else {
                    convertView.findViewById(R.id.jE).setVisibility(View.VISIBLE);
                }
                convertView.setTag(holder);
                bindIconText(holder.iconText, fileIndexItem);

                if (!TextUtils.isEmpty(keyword) && fileIndexItem.mFileName.contains(keyword)) {
                    try {
                        // 搜索关键词高亮的做法
                        String[] parts = fileIndexItem.mFileName.split(highlightPattern, -1);
                        for (int i = 0; i < parts.length; i++) parts[i] = TextUtils.htmlEncode(parts[i]);
                        String str = TextUtils.join("<font color='#E8554D'>" + TextUtils.htmlEncode(keyword)
                                + "</font>", parts);
                        Spanned sp = Html.fromHtml(str);
                        holder.nameText.setText(sp);
                    } catch (Exception e) {
                        holder.nameText.setText(fileIndexItem.mFileName);
                    }
                } else {
                    holder.nameText.setText(fileIndexItem.mFileName);
                }

                String fileSize=Util.getFileSizeFormatStr(fileIndexItem.mFileSize); //有的文件获取不到大小
                if (fileSize.equals("")) {
                    fileSize = "0B";
                }
                holder.sizeText.setText(fileSize);
                holder.dateText.setText(FileLocalHelper.formatDate(fileIndexItem.mCreateTime));
                if (presenter!=null&&presenter.isUploadMode()) {
                    holder.statusText.setText(R.string.Gu);
                    if (!((fileIndexItem.mUploadStatus == 0) || ((fileIndexItem.mUploadStatus == 4)))) {
                        holder.checkBox.setVisibility(View.INVISIBLE);
                        holder.statusText.setVisibility(View.VISIBLE);
                        convertView.setBackgroundColor(APP.getResources().getColor(R.color.cU));
                        convertView.setOnClickListener(null);
                    } else {
                        holder.checkBox.setVisibility(View.VISIBLE);
                        holder.statusText.setVisibility(View.INVISIBLE);
                        convertView.setBackgroundDrawable(APP.getResources().getDrawable(R.drawable.st));
                        final AppCompatCheckBox checkBox = holder.checkBox;
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                fileIndexItem.mSelect = !fileIndexItem.mSelect;
                                if (fileIndexItem.mSelect) {
                                    selectedCount++;
                                } else {
                                    selectedCount--;
                                }
                                checkBox.setChecked(fileIndexItem.mSelect);
                                notifySelectionChanged();
                            }
                        });
                    }
                } else if (fileIndexItem.isImport()) {//导入到书架的设置不可选
                    holder.checkBox.setVisibility(View.INVISIBLE);
                    holder.statusText.setVisibility(View.VISIBLE);
                } else {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.statusText.setVisibility(View.INVISIBLE);
                }
                if (!fileIndexItem.mIsInServer && fileIndexItem.mUploadStatus != 5) { //文件无上传标记
                    holder.markView.setVisibility(View.INVISIBLE);
                }else {
                    holder.markView.setVisibility(View.VISIBLE);
                }
                holder.checkBox.setChecked(fileIndexItem.mSelect);
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fileIndexItem.mSelect = !fileIndexItem.mSelect;
                        if (fileIndexItem.mSelect) {
                            selectedCount++;
                        } else {
                            selectedCount--;
                        }
                        notifySelectionChanged();
                    }
                });
                break;
            }
            case 1: {
                // Data Title, such as time or letter.
                TitleViewHolder holder;
                if (convertView == null) {
                    holder = new TitleViewHolder();
                    convertView = inflater.inflate(R.layout.cN, null);
                    holder.titleText = (TextView) convertView.findViewById(R.id.jF);
                    convertView.setTag(holder);
                } else {
                    holder = (TitleViewHolder) convertView.getTag();
                }
                final FileIndexItem item = getItemAt(position);
                holder.fileItem = item;
                if (position == 0) {
                    convertView.findViewById(R.id.jE).setVisibility(View.INVISIBLE);
                } else {
                    convertView.findViewById(R.id.jE).setVisibility(View.VISIBLE);
                }
                convertView.setTag(holder);
                String showTitle = "";
                if (item.mTitle <= '\u0004' && item.mTitle >= '\u0001') {
                    showTitle = FileLocalHelper.getTitleName(item.mTitle);
                } else {
                    showTitle = String.valueOf(item.mTitle);
                }
                holder.titleText.setText(showTitle);
                break;
            }
            default:
                break;
        }
        return convertView;
    }

    private void bindIconText(TextView iconText, FileIndexItem fileIndexItem) {
        if (iconText==null||fileIndexItem==null)return;
        String iconStr = "";
        int bgRes = R.drawable.tf;
        switch (fileIndexItem.mBookType) {

            case 2:
                iconStr = APP.getString(R.string.pV);
                break;
            case 3:
                iconStr = APP.getString(R.string.pH);
                break;
            case 4:
                break;
            case 5:
            case 24:
                iconStr = APP.getString(R.string.pN);
                bgRes = R.drawable.tg;
                break;
            case 8:// 占位文件的处理
                iconStr = APP.getString(R.string.pL);
                break;
            case 9:
                iconStr = APP.getString(R.string.pM);
                break;
            case 12:
                iconStr = APP.getString(R.string.pR);
                bgRes = R.drawable.th;
                break;
            case 14:
                iconStr = APP.getString(R.string.pI);
                bgRes = R.drawable.te;
                break;
            case 15:
                iconStr = APP.getString(R.string.pJ);
                bgRes = R.drawable.te;
                break;
            case 16:
                iconStr = APP.getString(R.string.pW);
                bgRes = R.drawable.te;
                break;
            case 17:
                iconStr = APP.getString(R.string.pX);
                bgRes = R.drawable.tg;
                break;
            case 18:
                iconStr = APP.getString(R.string.pY);
                bgRes = R.drawable.tg;
                break;
            case 19: // 云图书占位,文件删除了的云图书
                iconStr = APP.getString(R.string.pO);
                bgRes = R.drawable.tg;
                break;
            case 20:
                iconStr = APP.getString(R.string.pS);
                bgRes = R.drawable.th;
                break;
            case 21:
                iconStr = APP.getString(R.string.pT);
                bgRes = R.drawable.th;
                break;
            case 22:
                iconStr = APP.getString(R.string.pK);
                bgRes = R.drawable.th;
                break;
            case 25:
                iconStr = APP.getString(R.string.pQ);
                break;
            case 29:
                iconStr = APP.getString(R.string.pP);
                bgRes = R.drawable.te;
                break;
            default: //其他非支持格式的文件
                iconStr = APP.getString(R.string.pU);
                bgRes = R.drawable.te;
                break;
        }
        iconText.setText(iconStr);
        iconText.setBackgroundDrawable(APP.getResources().getDrawable(bgRes));

        if (iconStr.length() > 3){
            iconText.setTextSize(TypedValue.COMPLEX_UNIT_PX,APP.getResources().getDimension(R.dimen.gS));
        }else {
            iconText.setTextSize(TypedValue.COMPLEX_UNIT_PX,APP.getResources().getDimension(R.dimen.gR));
        }
    }

    public void removeItemAndTitle(FileIndexItem item) {
        if (fileItems == null || fileItems.size() == 0) {
            return;
        }
        int index = fileItems.indexOf(item);
        if (index >= 0) {
            if (index == fileItems.size()-1) {
                if (index - 1 >= 0) {
                    FileIndexItem tempItem = fileItems.get(index-1);
                    if (tempItem.isTitle()) {
                        fileItems.remove(index);
                        fileItems.remove(index-1);
                    } else {
                        fileItems.remove(index);
                    }
                } else {
                    fileItems.remove(index);
                }
            } else if (index-1 >= 0 && index+1 <= fileItems.size()-1) {
                FileIndexItem tempPre = fileItems.get(index-1);
                FileIndexItem tempNext = fileItems.get(index+1);
                if (tempPre.isTitle() && tempNext.isTitle()) {
                    fileItems.remove(index);
                    fileItems.remove(index-1);
                } else {
                    fileItems.remove(index);
                }
            } else {
                fileItems.remove(index);
            }
        }
    }

    public static class ContentViewHolder {
        public FileIndexItem fileItem;
        public TextView spareText;
        public TextView spareText2;
        //单个 book ui 基本信息
        public TextView nameText;
        public TextView iconText;  //文件类型图标
        public TextView sizeText;
        public TextView dateText;
        public AppCompatCheckBox checkBox; //选中状态
        public TextView statusText; //上传完成标记
        public View markView;
    }

    public static class TitleViewHolder {
        public FileIndexItem fileItem;
        public TextView titleText;
        public CheckBox checkBox;
    }

    public void selectAll() {
        selectedCount = 0;
        if (fileItems != null) {
            int size = fileItems.size();
            if (size <= 0) {
                return;
            }
            for (int i = 0; i < size; i++) {
                FileIndexItem item = fileItems.get(i);

                if((!presenter.isUploadMode()&& item.isImport()) || item.isTitle()
                        || (presenter.isUploadMode() && item.mUploadStatus != 0 && item.mUploadStatus != 4)) {//导入到书架
                    item.mSelect = false;
                }else{
                    item.mSelect = true;
                    selectedCount++;
                }
            }
            notifySelectionChanged();
            notifyDataSetChanged();
        }
    }

    public void recountSelected() {
        selectedCount = 0;
        if (fileItems != null) {
            int size = fileItems.size();
            if (size <= 0) {
                return;
            }
            for (int i = 0; i < size; i++) {
                FileIndexItem item = fileItems.get(i);
                if (item.mSelect && !item.isTitle()) {
                    selectedCount++;
                }
            }
            notifySelectionChanged();
            notifyDataSetChanged();
        }
    }

    public void clearSelection() {

        selectedCount = 0;

        if (fileItems != null) {
            int size = fileItems.size();
            if (size <= 0) {
                return;
            }
            for (int i = 0; i < size; i++) {
                FileIndexItem item = fileItems.get(i);
                if (item.mSelect) {
                    item.mSelect = false;
                }
            }
            notifySelectionChanged();
            notifyDataSetChanged();
        }
    }
    public void clearSelectionSilently() {
        selectedCount = 0;
        if (fileItems != null) {
            int size = fileItems.size();
            if (size <= 0) {
                return;
            }
            for (int i = 0; i < size; i++) {
                FileIndexItem item = fileItems.get(i);
                if (item.mSelect) {
                    item.mSelect = false;
                }
            }
        }
    }
    public ArrayList<FileIndexItem> getItems() {
        return this.fileItems;
    }

    public ArrayList<FileIndexItem> getUploadableSelected() {
        ArrayList<FileIndexItem> list = new ArrayList<FileIndexItem>();
        FileIndexItem item;
        for (int i = 0; i < fileItems.size(); i++) {
            item = fileItems.get(i);
            if (item.mSelect && (item.mUploadStatus == 0 || item.mUploadStatus == 4)) {
                list.add(item);
            }
        }
        return list;
    }

    public void removeTitles() {
        if (fileItems == null) {
            return;
        }
        for (int i = 0; i < fileItems.size();) {
            FileIndexItem item = fileItems.get(i);
            if (item.isTitle()) {
                fileItems.remove(i);
            } else {
                i++;
            }
        }
    }

    private void notifySelectionChanged() {
        if (handler != null) {
            Message msg = new Message();
            msg.what = 8160;
            msg.arg1 = selectedCount;
            msg.arg2 = sourceType;
            handler.sendMessage(msg);
        }
    }

    /**
     * 排序
     * @param which
     */
    public void sortItems(int which) {
        switch (which) {
            case 1:
                if (presenter.getSortType(1) != 1) {
                    removeTitles();
                    final ArrayList<FileIndexItem> sortList = getItems();

                    Comparator<FileIndexItem> nameAscComparator = FileComparators.getComparator(
                            1, true);
                    if (sortList != null && !sortList.isEmpty() && nameAscComparator != null) {
                        Collections.sort(sortList, nameAscComparator);
                        SortOrderStore.getInstance().onSortedByName(sortList);
                    }
                    notifyDataSetChanged();
                } else {
                    return;
                }
                break;
            case 2:
                if (presenter.getSortType(1) != 2) {
                    removeTitles();
                    final ArrayList<FileIndexItem> sortList = getItems();

                    Comparator<FileIndexItem> dateDescComparator = FileComparators.getComparator(
                            2, true);
                    if (sortList != null && !sortList.isEmpty() && dateDescComparator != null) {
                        Collections.sort(sortList, dateDescComparator);
                        SortOrderStore.getInstance().onSortedByTime(sortList);
                    }
                    notifyDataSetChanged();
                } else {
                    return;
                }
                break;

            case 3:
                if (presenter.getSortType(1) != 3) {
                    removeTitles();
                    final ArrayList<FileIndexItem> sortList = getItems();

                    Comparator<FileIndexItem> sizeDescComparator = FileComparators.getComparator(
                            3, true);
                    if (sortList != null) {
                        Collections.sort(sortList, sizeDescComparator);

                    }
                    notifyDataSetChanged();
                } else {
                    return;
                }
                break;

            default:
                break;
        }
        presenter.setSortType(which);
    }
}
