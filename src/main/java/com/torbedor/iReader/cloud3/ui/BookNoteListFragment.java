/*
 * Shows one book's notes in a list, where each entry is either a highlight or a percent-position
 * idea, and lets the user delete, edit or share a single note or export all of them as text. The
 * presenter's NoteSyncResponse reaches the adapter through setNotes, and the adapter sends row
 * actions to eventListener as numbered types. An edit opens the comment editor and records
 * selectedPosition; the result comes back through onActivityResult or onFragmentResult into
 * applyModifiedNote, which saves and syncs the note at that position. removeNote animates a row
 * out and changes the adapter and the book's note counts only when an animation ends, finishing
 * the fragment once the list is empty.
 */
package com.torbedor.iReader.cloud3.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Share.MessageReqNote;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareEnum;
import com.torbedor.iReader.Platform.Share.ShareStatus;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.Platform.Share.UIShareCard;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cloud3.vo.NoteEventListener;
import com.torbedor.iReader.cloud3.vo.NoteSyncResponse;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.dync.DynamicFragmentFactory;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fragment driven by a BookNotePresenter, whose book, bookId, title and noteResponse fields it
 * reads, and whose deleteNote and release methods it calls.
 */
public class BookNoteListFragment extends BaseFragment<BookNotePresenter> {
    /**
     * Map keys used by reportNoteEvent; the action constants below are sent as values under
     * cliResTypeKey.
     */
    public static final String pageTypeKey = "page_type";
    public static final String pageNameKey = "page_name";
    public static final String pageKeyKey = "page_key";
    public static final String notePageType = "note_list";
    public static final String cliResTypeKey = "cli_res_type";
    public static final String cliResIdKey = "cli_res_id";
    /**
     * Of these actions, this class reports only delete, edit and share.
     */
    public static final String openAction = "open";
    public static final String bookAction = "bk";
    public static final String deleteAction = "delete";
    public static final String editAction = "edit";
    public static final String shareAction = "share";

    protected View rootView;

    private ListView listView;
    private NoteListAdapter adapter;

    /**
     * Length in milliseconds of every removal animation, so the slide-out and the shift-up run for
     * the same time.
     */
    private final static int animDuration = 300;

    /**
     * Adapter position of the note being edited. It is set when the editor opens and read when the
     * result returns, so only the most recent edit is tracked.
     */
    private int selectedPosition;
    /**
     * Handles row actions by type: 1 deletes, 2 edits, 3 shares. Any other type computes resId and
     * then does nothing.
     */
    private NoteEventListener eventListener = new NoteEventListener() {

        @Override
        public void onNoteEvent(LocalIdeaBean idea, int type) {
            // resId becomes cli_res_id in the report. For a highlight it is built from the book id
            // plus start and end positions; any other idea uses its own unique.
            String resId;
            if (idea instanceof BookHighLight) {
                resId = HighLightUniqueHelper.createUnique(mPresenter.noteResponse.bookId, idea.positionS, idea.positionE);
            } else {
                resId = idea.getUnique();
            }
            switch (type) {
                case 1:
                    // The presenter performs the delete, and the event is reported right after the
                    // call, whatever its outcome.
                    mPresenter.deleteNote(idea);
                    reportNoteEvent(BookNoteListFragment.notePageType, mPresenter.book.mBookName, mPresenter.book.mUnique, BookNoteListFragment.deleteAction, resId);
                    break;
                case 2:
                    // The position is saved before the editor opens, because the returned result
                    // carries only the remark and a note-type flag, not which note was edited.
                    selectedPosition = adapter.getPosition(idea);
                    Bundle bundle = new Bundle();
                    // The editor receives the current remark and the note's unique through these
                    // bundle keys.
                    bundle.putInt("supportEntrance", 4);
                    bundle.putInt("maxCount", 500);
                    bundle.putCharSequence("remark", idea.remarkFormat);
                    bundle.putString("unique", idea.unique);
                    // The request code is the RESULT_SAVED that applyModifiedNote checks for.
                    DynamicFragmentFactory.startFragmentForResult(getActivity(), DynamicFragmentFactory.getPluginPrefix("pluginwebdiff_djbookdetail") + "/BookCommentFragmentNew", bundle, BookCommentFragmentNew.RESULT_SAVED, false);
                    reportNoteEvent(BookNoteListFragment.notePageType, mPresenter.book.mBookName, mPresenter.book.mUnique, BookNoteListFragment.editAction, resId);
                    break;
                case 3:
                    // A value of -1 is treated as no connection: a toast is shown, and neither the
                    // share nor its report happens.
                    if (DeviceInfor.getNetTypeImmediately(APP.getAppContext()) == -1) {
                        APP.showToast(R.string.AH);
                        break;
                    }
                    // The cover path is built from the book name only, and the code does not check
                    // that the file exists.
                    String iconPath = PATH.getCoverDir() + mPresenter.book.mBookName + ".jpg";
                    // The share analytics event is sent before sharing. A failure while building
                    // its JSON is swallowed, so the share still goes ahead.
                    try {
                        JSONObject json = new JSONObject();
                        json.put("pos", ShareUtil.getPosCloudnote());
                        BEvent.event("share", json.toString());
                    } catch (Exception e) {

                    }
                    MessageReqNote msg = new MessageReqNote(BookNoteListFragment.this.getString(R.string.AJ),
                            idea.summary, idea.remark, ShareUtil.getPosCloudnote(),
                            ShareUtil.getTypeNote(), "");
                    msg.mIconPath = iconPath;
                    msg.isHideEdit = false;
                    msg.mShareType = UIShareCard.ShareContentType.SHARE_TYPE_IDEA;
                    msg.mBookName = mPresenter.book.mBookName;
                    msg.mBookId = mPresenter.bookId;
                    // Only a highlight with an attached idea passes a note type. For every other
                    // case mNoteType is left unset.
                    if (idea instanceof BookHighLight) {
                        BookHighLight highlight = (BookHighLight) idea;
                        if (highlight.mIdea != null) {
                            msg.mNoteType = highlight.mIdea.noteType;
                        }
                    }
                    // Extra payload: the book's unique as id, and remark set to true when the note
                    // has a non-blank remark.
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("id", String.valueOf(mPresenter.book.mUnique));
                        obj.put("remark", !StringUtil.isBlank(idea.remark)
                        );
                        msg.add(obj.toString());
                    } catch(Exception e) {

                    }
                    // The share event is reported as soon as onShare returns, without waiting for
                    // the share to finish.
                    Share.getInstance().onShare(getActivity(), ShareEnum.NOTE, msg, new ShareStatus());
                    reportNoteEvent(BookNoteListFragment.notePageType, mPresenter.book.mBookName, mPresenter.book.mUnique, BookNoteListFragment.shareAction, resId);
                    break;
            }
        }
    };

    /**
     * The presenter is set in the constructor, so mPresenter exists before onCreateView and before
     * any listener callback uses it.
     */
    public BookNoteListFragment() {
        setPresenter(new BookNotePresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the view and themes the toolbar shadow, then creates the adapter. setNotes
        // depends on that adapter, so it only works after this method has run.
        rootView = inflater.inflate(R.layout.bM, container, false);
        listView = (ListView) rootView.findViewById(R.id.gs);
        View toolbarShadow = rootView.findViewById(R.id.ze);
        toolbarShadow.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(R.drawable.go));
        toolbarShadow.getLayoutParams().height = ThemeManager.getInstance().getDimensionPixelSize(R.dimen.kx);
        initAdapter();
        return rootView;
    }

    /**
     * Both finish and onDestroy call release, so release can run twice when a back press finishes
     * the fragment and it is then destroyed.
     */
    @Override
    public void finish() {
        mPresenter.release();
        super.finish();
    }

    @Override
    public void onDestroy() {
        mPresenter.release();
        super.onDestroy();
    }

    @Override
    public boolean onBackPress() {
        // Finishing first releases the presenter before the base class handles the back press.
        finish();
        return super.onBackPress();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both result paths lead to applyModifiedNote. requestCode is ignored, and only resultCode
        // is checked.
        super.onActivityResult(requestCode, resultCode, data);
        applyModifiedNote(resultCode, data);
    }

    @Override
    protected void onFragmentResult (int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        applyModifiedNote(resultCode, data);
    }

    /**
     * Only a RESULT_SAVED result with a non-empty remark changes the note. An empty remark leaves
     * the entry as it is.
     */
    private void applyModifiedNote (int resultCode, Intent data) {
        if (resultCode == BookCommentFragmentNew.RESULT_SAVED && data != null && data.getExtras() != null) {
            String text = data.getExtras().getString("remark");
            // getBoolean returns false when the key is absent, so a missing flag maps to note type
            // 2, the same as an explicit false.
            boolean noteType = data.getExtras().getBoolean("noteType");
            if (!TextUtils.isEmpty(text)) {
                // This assumes the list has not changed since the edit began, so that
                // selectedPosition still points at the edited note.
                LocalIdeaBean localIdeaBean = (LocalIdeaBean) adapter.getItem(selectedPosition);
                if (localIdeaBean instanceof BookHighLight) {
                    if (((BookHighLight) localIdeaBean).mIdea != null) {
                        ((BookHighLight) localIdeaBean).mIdea.noteType = noteType ? 1 : 2;
                    }
                } else if (localIdeaBean instanceof PercentIdeaBean) {
                    ((PercentIdeaBean) localIdeaBean).noteType = noteType ? 1 : 2;
                }
                // style holds the edit time in milliseconds. buildNotesText sorts and dates
                // entries by it, so an edited note takes the new date and order in exports.
                localIdeaBean.style = System.currentTimeMillis();
                localIdeaBean.remark = text;
                adapter.setItem(selectedPosition, localIdeaBean);
                adapter.notifyDataSetChanged();
                // Scrolls back to the edited row after the refresh.
                this.listView.setSelection(selectedPosition);
                // A highlight refreshes its idea's notesId, looked up by its positions, and is
                // written to the database. Every other idea is cast to PercentIdeaBean and saved
                // through PercentIdeaManager.
                if (localIdeaBean instanceof BookHighLight) {
                    BookHighLight highlight = (BookHighLight) localIdeaBean;
                    if (highlight.mIdea != null) {
                        highlight.mIdea.notesId = DBAdapter.getInstance().queryNoteIdByUnique(highlight.positionS, highlight.positionE);
                    }
                    DBAdapter.getInstance().updateHighLightByPostion(highlight, false);
                } else {
                    PercentIdeaManager.getInstance().update((PercentIdeaBean) localIdeaBean);
                }
                // After saving locally, the edit is synced, tagged with the device brand and model
                // joined together.
                IdeaSyncManager.getInstance().syncIdea(mPresenter.book, localIdeaBean,
                        DeviceInfor.mBrand + DeviceInfor.mModelNumber);
            }
        }
    }

    private void initAdapter() {
        // The adapter starts with null data until setNotes supplies a response. The listener is
        // attached right after it is created.
        adapter = new NoteListAdapter(getContext(), null);
        listView.setAdapter(adapter);
        adapter.setEventListener(eventListener);
    }

    public void removeNote(final LocalIdeaBean idea) {
        // Posted to the handler, so the search and animations run on the UI thread after any
        // pending work.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                int index = 0;
                // Only visible children are searched. A row matches when its holder's bean equals
                // the idea and both positions are equal; if no row matches, index stays 0.
                int size = listView.getChildCount();
                for (int i = 0; i < size; ++i) {
                    Object holder = listView.getChildAt(i).getTag();
                    if (holder instanceof NoteListAdapter.NoteViewHolder) {
                        NoteListAdapter.NoteViewHolder rHolder = (NoteListAdapter.NoteViewHolder) holder;
                        if (rHolder.ideaBean.equals(idea)
                                && rHolder.ideaBean.positionS.equals(idea.positionS)
                                && rHolder.ideaBean.positionE.equals(idea.positionE)) {
                            index = i;
                            break;
                        }
                    }
                }
                View view = listView.getChildAt(index);
                View nextView = listView.getChildAt(index + 1);
                boolean isNeedRemoveLabel = false;
                // A missing next child means the removed row is the last one visible, so it only
                // slides out and its own animation end performs the removal.
                if (nextView == null) {
                    isNeedRemoveLabel = true;
                }
                // The slide-out always starts. When there is a next row, that row's shift-up
                // animation performs the removal instead.
                animateItemRemoval(view, isNeedRemoveLabel, idea);
                if (isNeedRemoveLabel) {
                    return;
                }
                // If the next row is a label with a row under it, the label and that row both move
                // up by the removed row's height; a label last on screen moves up alone. For example, a 120 px row shifts both up by 120 px.
                if (nextView.getTag() instanceof NoteListAdapter.NoteLabelHolder && listView.getChildAt(index + 2) != null) {
                    View nNextView = listView.getChildAt(index + 2);
                    animateRemoveWithLabel(nNextView, nextView, view.getMeasuredHeight(), idea);
                } else {
                    animateRemoveWithLabel(nextView, null, view.getMeasuredHeight(), idea);
                }
            }
        });
    }

    /**
     * Slides the row right by its own measured width, from x 0 to x width, over animDuration.
     */
    private void animateItemRemoval(View view, boolean isNeedRemoveLabel,
                                    final LocalIdeaBean idea) {
        if (view != null) {
            TranslateAnimation translate = new TranslateAnimation(0, view.getMeasuredWidth(), 0,
                    0);
            translate.setInterpolator(getContext(), R.anim.G);
            translate.setDuration(animDuration);
            view.startAnimation(translate);
            // The end listener is attached only for the last visible row. Otherwise the removal
            // waits for animateRemoveWithLabel, so the data changes only once.
            if (isNeedRemoveLabel) {
                translate.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Removes the item, lowers the counts and refreshes. An empty adapter
                        // closes the fragment.
                        adapter.removeItem(idea);
                        decreaseNoteCount(idea);
                        adapter.notifyDataSetChanged();
                        if (adapter.getCount() == 0) {
                            finish();
                        }
                    }
                });
            }
        }
    }

    /**
     * A highlight decrements mNotenums and any other idea decrements mScaleNotenums; only the
     * total is clamped. For example, a total of 0 drops to -1 and is reset to 0.
     */
    private void decreaseNoteCount(final LocalIdeaBean idea) {
        if (idea instanceof BookHighLight) {
            mPresenter.book.mNotenums--;
        } else {
            mPresenter.book.mScaleNotenums--;
        }
        mPresenter.book.mTotalNoteNum--;
        if (mPresenter.book.mTotalNoteNum < 0) {
            mPresenter.book.mTotalNoteNum = 0;
        }
    }


    /**
     * The removal is tied to the lower row's animation.
     */
    private void animateRemoveWithLabel(View view, View holderLabelView, int preViewHei,
                                        final LocalIdeaBean idea) {
        // If view is null, no animation runs and no listener is set, so the idea is not removed
        // from the adapter.
        if (view != null) {
            if (holderLabelView != null) {
                // A negative toY moves the row up. With preViewHei 120 it moves from 0 to -120 px,
                // into the slot left by the removed row.
                TranslateAnimation translate2 = new TranslateAnimation(0, 0, 0, -preViewHei);
                translate2.setInterpolator(getContext(), R.anim.G);
                translate2.setDuration(animDuration);
                holderLabelView.startAnimation(translate2);
            }
            TranslateAnimation translate = new TranslateAnimation(0, 0, 0, -preViewHei);
            translate.setInterpolator(getContext(), R.anim.G);
            translate.setDuration(animDuration);
            view.startAnimation(translate);
            // Only the lower row's animation carries the listener, so the label's animation never
            // triggers a second removal.
            translate.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    adapter.removeItem(idea);
                    decreaseNoteCount(idea);
                    // When the list is empty the fragment finishes without a refresh. Otherwise
                    // the list is redrawn without the removed row.
                    if (adapter.getCount() == 0) {
                        finish();
                    }else {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    private void showExportOptions(final NoteSyncResponse rsp) {
        // The dialog is skipped with a toast when the response is null or both lists are null or
        // empty.
        if (rsp == null || (rsp.bookHighLights == null || rsp.bookHighLights.size() == 0) && (rsp.percentIdeas == null || rsp.percentIdeas.size() == 0)) {
            APP.showToast(R.string.jy);
            return;
        }
        // LinkedHashMap keeps option 5 before option 6. The keys come back as item ids in the
        // click handler.
        Map<Integer, String> optionMap = new LinkedHashMap<Integer, String>();
        optionMap.put(5,
                APP.getResources().getString(R.string.jn));
        optionMap.put(6,
                APP.getResources().getString(R.string.jo));

        // The helper is kept in the field so the click handler can update the selected row.
        mListDialogHelper = new ListDialogHelper(getActivity(), optionMap);
        OnZYItemClickListener listener = new OnZYItemClickListener() {

            @Override
            public void onItemClick(ZYDialog dialog, AdapterView<?> adapterView, View view, int position,
                                    long id) {
                mListDialogHelper.updateView(position);
                // The switch is on the item id (5 or 6), not the list position.
                switch ((int) id) {
                    case 5:
                        exportNoteToFile(rsp);
                        break;

                    case 6:
                        shareNotes(rsp);
                        break;
                }
            }
        };
        mListDialogHelper.buildDialogSys(getActivity(), listener).show();
    }

    private void exportNoteToFile(NoteSyncResponse rsp) {
        FileOutputStream fos = null;
        try {
            // The same emptiness check applies here: with no notes, nothing is written and nothing
            // is shown.
            if (rsp == null || (rsp.bookHighLights == null || rsp.bookHighLights.size() == 0) && (rsp.percentIdeas == null || rsp.percentIdeas.size() == 0)) {

            } else {
                String path = PATH.getNoteBook();
                // Creates the notes folder if it is not there yet.
                if (!FILE.isDirExist(path)) {
                    FILE.createDir(path);
                }
                // The file name comes from the book name, so an export of the same book overwrites
                // the earlier file. A slash in the name becomes _ so the file stays in the folder.
                String name = String.valueOf(rsp.bookName).replace('/', '_') + "-" + APP.getString(R.string.vR);
                path += name + ".txt";
                File file = new File(path);
                // createNewFile returns false for an existing file, and the stream below truncates
                // it anyway, so earlier content is replaced.
                file.createNewFile();
                fos = new FileOutputStream(file);
                // Written as UTF-8 so the Chinese labels in the text are kept.
                fos.write(buildNotesText(rsp).getBytes("UTF-8"));
                // The success dialog shows the full path of the file that was written.
                String tip = String.format(APP.getString(R.string.jl), path);
                APP.showDialog_OK(APP.getString(R.string.jq), tip, null, null);
            }
        } catch (Exception e) {
            // Any failure in creating the folder or file or in writing shows the failure toast.
            // The stream is still closed in finally.
            APP.showToast(R.string.note_export_failed);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void shareNotes(NoteSyncResponse rsp) {
        // rsp is only reached through showExportOptions, which has already rejected a null or
        // empty response.
        String text = buildNotesText(rsp);
        shareText(rsp.bookName + "-" + APP.getString(R.string.vR), text);
    }

    /**
     * Builds CRLF-separated text with four lines per note: the date, the original text, the idea,
     * then a blank line. It returns "" when there are no notes, and if an exception occurs it
     * keeps whatever was appended before it.
     */
    private String buildNotesText(NoteSyncResponse rsp) {
        StringBuilder sb = new StringBuilder();
        try {
            if (rsp == null || (rsp.bookHighLights == null || rsp.bookHighLights.size() == 0) && (rsp.percentIdeas == null || rsp.percentIdeas.size() == 0)) {

            } else {
                // Highlights and percent ideas are merged into one list before sorting, so the two
                // kinds are interleaved by time.
                List<LocalIdeaBean> ideas = new ArrayList<LocalIdeaBean>();
                if (rsp.bookHighLights != null) {
                    ideas.addAll(rsp.bookHighLights);
                }
                if (rsp.percentIdeas != null) {
                    ideas.addAll(rsp.percentIdeas);
                }
                // Sorts by style from newest to oldest. Because the loop then walks backwards, the
                // output runs oldest first.
                Collections.sort(ideas, new Comparator<LocalIdeaBean>() {
                    @Override
                    public int compare(LocalIdeaBean item1, LocalIdeaBean item2) {
                        return Long.compare(item2.style, item1.style);
                    }
                });
                String date;
                // Example: styles 100, 300 and 200 sort to [300, 200, 100], and m starts at 2, so
                // 100 comes out first.
                for (int m = ideas.size() - 1; m >= 0; m--) {
                    final LocalIdeaBean idea = ideas.get(m);
                    String remarkIdea = ZyEditorHelper.fromHtmlOnlyHandleEmot(idea.remark);
                    // Entries with an empty start position are skipped entirely.
                    if (StringUtil.isEmpty(idea.positionS)) {
                        continue;
                    } else {
                        // style is formatted as a calendar day in the device's time zone.
                        date = (String) DateFormat.format("yyyy-MM-dd", idea.style);
                        sb.append(date);
                        sb.append("\r\n");
                        sb.append("原文：");
                        sb.append(idea.summary);
                        sb.append("\r\n");
                        sb.append("想法：");
                        // An empty remark leaves the idea line blank but keeps the line.
                        sb.append(StringUtil.isEmpty(remarkIdea) ? ""
                                : remarkIdea);
                        sb.append("\r\n");
                        sb.append("\r\n");
                    }
                }
            }
        } catch (Exception e) {

        }
        return sb.toString();
    }

    // 分享的方法
    private void shareText(String title, String cont) {
        // Empty content sends nothing and opens no chooser.
        if (!StringUtil.isEmpty(cont)) {
            Intent intent = new Intent(
                    Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, cont);
            if (title != null)
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
            try {
                // The chooser is started from the app's current activity. Any throwable is printed
                // and not shown to the user.
                APP.getCurrActivity().startActivity(
                        Intent.createChooser(intent,
                                APP.getString(R.string.iM)));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void assembleToolbar() {
        // Falls back to a default title when the presenter has none.
        if (TextUtils.isEmpty(mPresenter.title)) {
            mToolbar.setTitle(R.string.oS);
        } else {
            mToolbar.setTitle(mPresenter.title);
        }
        mToolbar.inflateMenu(R.menu.f);
    }

    @Override
    public boolean onToolMenuItemClick(MenuItem item) {
        // Every toolbar menu item opens the export options, whichever item was clicked.
        showExportOptions(mPresenter.noteResponse);
        return super.onToolMenuItemClick(item);
    }

    public static void reportNoteEvent(String pageType, String pageName, String pageKey, String cliResType, String cliResId) {
        // pageType is always put into the map; each other argument is added only when it is
        // non-null.
        ArrayMap<String, String> eventMap = new ArrayMap<>();
        eventMap.put(BookNoteListFragment.pageTypeKey, pageType);
        if ( pageName != null) {
            eventMap.put(BookNoteListFragment.pageNameKey, pageName);
        }
        if ( pageKey != null) {
            eventMap.put(BookNoteListFragment.pageKeyKey, pageKey);
        }
        if ( cliResType != null) {
            eventMap.put(BookNoteListFragment.cliResTypeKey, cliResType);
        }
        if ( cliResId != null) {
            eventMap.put(BookNoteListFragment.cliResIdKey, cliResId);
        }
        PluginRely.clickEvent(eventMap, true, null);
    }

    public void setNotes(NoteSyncResponse rsp) {
        // Replaces the adapter's data with the whole response and redraws the list.
        adapter.setData(rsp);
        adapter.notifyDataSetChanged();
    }
}
