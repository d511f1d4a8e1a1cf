/*
 * Shows and edits the user's own book list in an activity. loadData requests the detail,
 * detailCallback parses the JSON into beanDetail, and refreshDetailViews fills the header and the
 * book adapter on the UI thread. Name, description and per-book intro edits go through one
 * WindowBookListEdit under id 900000010 and are sent by saveBookList. Popup menus change the
 * can-add and public settings through updateSettings. The static modified and needRefresh flags
 * and the changeCount parity decide which result finish() hands back to the caller.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.base.ViewInflater;
import com.torbedor.iReader.ui.view.widget.titlebar.ImageMenu;
import com.torbedor.iReader.ui.window.WindowBookListEdit;
import com.torbedor.iReader.Entrance.BookListCommentNavigator;
import com.torbedor.iReader.Entrance.BookListNavigator;
import com.torbedor.iReader.guide.GuideOverlay;
import trends.PlayTrendsHelper;
import com.torbedor.net.HttpClient;
import com.torbedor.net.OnHttpEventListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDetailEdit extends AbsActivityDetail
{
	public static final String EDIT_DETAIL_SHOW_TAG = "editDetailShow";

	/**
	 * Static, so it outlives this activity; it is set true after each successful change made here
	 * and is not cleared in this class.
	 */
	public static boolean modified = false;
	
	/**
	 * Static; reset in onCreate and set in onActivityResult, and when true finish() reports result
	 * 4359 ahead of any visibility change.
	 */
	public static boolean needRefresh = false;
	
	protected TextView favNumText;
	protected TextView commentNumText;
	protected TextView likeNumText;

	private EditText nameEdit;
	private EditText descEdit;
	private ImageMenu menuImage;
	private ImageView publicIcon;
	private TextView submitButton;
	private GuideOverlay guide;
	private LinearLayout tagContainer;
	private String bookListName;
	private PlayTrendsView trendsView;
	private static final int ITEM_WIDTH_100DP = Util.dipToPixel2(APP.getAppContext(),100);

	public enum Status
	{
		STATUS_EDIT, STATUS_NORMAR
	};

	/**
	 * Only resetToNormalStatus assigns it in this class, always back to STATUS_NORMAR.
	 */
	public Status status = Status.STATUS_NORMAR;
	
	/**
	 * Counts successful public/private switches; finish() only cares about its parity, e.g. public
	 * to private to public gives 2, which is even, so no visibility result is sent.
	 */
	private int changeCount = 0;//用于记录书单在当前页面修改状态的次数
	
	/**
	 * Feeds loadData's request; a null string on EVENT_STRING changes nothing, while EVENT_ERROR
	 * clears beanDetail so refreshDetailViews shows the error view.
	 */
	private OnHttpEventListener detailCallback = new OnHttpEventListener()
	{
		@Override
		public void onHttpEvent(int requestWhat, Object obj)
		{
			switch (requestWhat)
			{
			case HttpClient.EVENT_STRING:
				if (null != obj)
				{
					parseDetailJson((String) obj);
					refreshDetailViews();
				}
				break;
			case HttpClient.EVENT_ERROR:
				beanDetail = null;
				refreshDetailViews();
				break;
			}
		}
	};

	@Override
	public boolean handleMessage(Message msg)
	{
		return super.handleMessage(msg);
	}

	/**
	 * Opens the edit window in type 2 to change one book's intro; the complete callback marks the
	 * book's temp fields only if its id is still in beanDetail's book list.
	 */
	public void showAddBookWindow(final BeanDetailBook book)
	{
		setGuestureEnable(false);
		final WindowBookListEdit windowBookListEdit= new WindowBookListEdit(
				this);
		windowBookListEdit.setIntruduce(book.mBookIntruduce);
		windowBookListEdit.setCurrentType(2);
		windowBookListEdit.setIBookListClickListener(new WindowBookListEdit.IBookListClickListener()
		{
			@Override
			public void onClickComplete(WindowBookListEdit.Content content)
			{
				if(windowBookListEdit.getCurrentType() == 2)
				{
					for (AbsBeanDetail item : beanDetail.mDetailBookList)
					{
						if (book.mBookId.equals(item.mBookId))
						{
							book.temp.modified = true;
							book.temp.description=content.description;
						}
					}
					// The current name and description are passed, so saveBookList sends null for
					// both and the only change carried is the book's temp data held in beanDetail.
					saveBookList(beanDetail.mBeanUpdate.mName, beanDetail.mBeanUpdate.mDescription);
				}
			}

			@Override
			public void onClickCancel()
			{
				dismissEditWindow();
			}
		});

		// The same window id is checked by handleBackPressed and looked up again in saveBookList
		// to show filter prompts.
		mControl.show(900000010,windowBookListEdit);
	}


	/**
	 * Re-enables the gesture that was turned off when the window opened; this must pair with every
	 * show so gestures are not left disabled.
	 */
	private void dismissEditWindow()
	{
		setGuestureEnable(true);
		mControl.dissmiss(900000010);
	}

	public void refreshBookList()
	{
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Left empty, so a new intent delivered to a running instance does not reload or change the
	 * shown book list.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
	}

	/**
	 * Enabled and disabled states differ in text color and background as well as in clickability.
	 */
	private void setSubmitEnabled(boolean isEnable)
	{
		if (isEnable)
		{
			submitButton.setEnabled(true);
			submitButton.setTextColor(APP.getResources().getColor(R.color.cg));
			submitButton.setBackgroundResource(R.drawable.cI);
		} else
		{
			submitButton.setEnabled(false);
			submitButton.setTextColor(APP.getResources().getColor(R.color.cw));
			submitButton.setBackgroundResource(R.drawable.cJ);
		}
	}

	/**
	 * Switches the header back to read-only: the text views show, the edit fields hide and the
	 * list is redrawn.
	 */
	public void resetToNormalStatus()
	{
		status = Status.STATUS_NORMAR;
		setSubmitEnabled(true);
		nameText.setVisibility(View.VISIBLE);
		nameEdit.setVisibility(View.GONE);
		descText.setVisibility(View.VISIBLE);
		descEdit.setVisibility(View.GONE);
		updateMenuVisibility();
		mToolbar.setTitle(APP.getString(R.string.fx));
		refreshBookList();
	}

	/**
	 * The extras are read before super.onCreate so bookListId and bookListName are already set
	 * when the inherited setup runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		needRefresh = false;
		Intent intent = getIntent();
		bookListId = intent.getStringExtra("bookListId");
		bookListName = intent.getStringExtra("bookListName");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void bindListeners()
	{
		super.bindListeners();
		tagContainer.setOnClickListener(clickListener);
		nameText.setOnClickListener(clickListener);
		descText.setOnClickListener(clickListener);
		canAddButton.setOnClickListener(clickListener);
		publicIcon.setOnClickListener(clickListener);
		submitButton.setOnClickListener(clickListener);
		// Name input is capped at 15 characters; the 1000 limit below is applied to descText.
		Util.limitInputLength(nameEdit, 15);
		Util.limitInputLength(descText, 1000);
		// On touch down the parent is told not to intercept so the multi-line field can scroll
		// inside the list; on touch up interception is allowed again. Returning false lets the
		// EditText still handle the event.
		descEdit.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					v.getParent().requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_UP:
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}
				return false;
			}
		});
		// When scrolling stops the soft keyboard is hidden.
		listView.setIOnScrollIdleListener(new ViewLoadMore.IOnScrollIdleListener()
		{
			@Override
			public void onScrollIdle()
			{
				UiUtil.hideVirtualKeyboard(
						APP.getAppContext(), listView);
			}
		});

	}

	/**
	 * Inflates the header, binds its views, and attaches it to the list with a null adapter;
	 * refreshDetailViews installs the real adapter once books are parsed.
	 */
	@Override
	protected void initHeaderView()
	{
		super.initHeaderView();
		headerView = View.inflate(APP.getAppContext(),R.layout.aP, null);
		favNumText = (TextView) headerView.findViewById(R.id.dj);
		tagContainer = (LinearLayout) headerView.findViewById(R.id.pj);
		commentNumText = (TextView) headerView.findViewById(R.id.do__3);
		likeNumText = (TextView) headerView.findViewById(R.id.dF);
		tagText = (TextView) headerView.findViewById(R.id.ef);// 标签
		updateTimeText = (TextView) headerView.findViewById(R.id.eo);
		secondaryText = (TextView) headerView.findViewById(R.id.en);
		nameText = (TextView) headerView.findViewById(R.id.dM);// 书单名称
		descText = (TextView) headerView.findViewById(R.id.dD);// 书单描述
		typeLabel = (TextView)headerView.findViewById(R.id.bi);
		dateText = (TextView) headerView.findViewById(R.id.ej);

		submitButton = (TextView) headerView.findViewById(R.id.ax);
		publicIcon = (ImageView) headerView.findViewById(R.id.ee);
		nameEdit = (EditText) headerView.findViewById(R.id.dL);
		descEdit = (EditText) headerView.findViewById(R.id.dB);
		listView.addHeaderView(headerView);
		// Starts with the drawable used for a list that does not allow adding; refreshDetailViews
		// swaps it by mCanAdd.
		setTopDrawable(R.drawable.dL);
		listView.setAdapter(null);

	}

	/**
	 * setCompoundDrawables uses the drawable's own bounds, so they are set to 20dp square first;
	 * the blank text keeps the button showing only the top icon.
	 */
	private void setTopDrawable(int resID)
	{
		Bitmap headerImageBitmap = VolleyLoader.getInstance().get(APP.getAppContext(), resID);
		BitmapDrawable drawable = new BitmapDrawable(headerImageBitmap);
		int width = Util.dipToPixel2(getApplicationContext(), 20);
		drawable.setBounds(0, 0, width, width);
		canAddButton.setGravity(Gravity.CENTER_VERTICAL);
		canAddButton.setText("   ");
		canAddButton.setCompoundDrawables(null, drawable, null, null);

	}

	@Override
	protected void setContentLayout()
	{
		setContentView(R.layout.aO);
	}

	@Override
	protected void loadData()
	{
		// The request object is created once and reused for retries from the error view.
		if (detailRequest == null)
		{
			detailRequest = new BookListRequest();
		}
		detailRequest.requestDetail(bookListId, "true",
				detailCallback);
	}

	/**
	 * Expects a top-level "msg" that is empty and a "body" holding the detail, a "books" array and
	 * an "addition_books" object with "total" and its own "addition_books" array. A non-empty msg
	 * leaves beanDetail null, and any missing key throws JSONException, which also leaves it null.
	 */
	private void parseDetailJson(String jsonData)
	{
		beanDetail = null;
		try
		{
			JSONObject jsonObj = new JSONObject(jsonData);
			String errMsg = jsonObj.getString("msg");
			if ("".equalsIgnoreCase(errMsg))
			{
				jsonObj = jsonObj.getJSONObject("body");
				beanDetail = BookListParser.parseDetail(jsonObj);
				if (beanDetail != null)
				{
					totalBookCount = beanDetail.mBeanUpdate.mTotalBookCount;
					JSONArray bookArray = jsonObj.getJSONArray("books");
					beanDetail.mDetailBookList = BookListParser.parseBooks(bookArray);

					// 解析补书数目总数
					jsonObj = jsonObj.getJSONObject("addition_books");
					beanDetail.mBeanUpdate.mTotalRepNum = jsonObj.optInt("total");

					JSONArray replenishArray = jsonObj
							.getJSONArray("addition_books");
					beanDetail.mReplenishBookList = BookListParser
							.parseReplenish(replenishArray);
				}
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
			beanDetail = null;
		}
	}

	/**
	 * Runs on the UI thread because it is called from the HTTP callback.
	 */
	private void refreshDetailViews()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (beanDetail == null)
				{
					errorView.setVisibility(View.VISIBLE);
				} else
				{
					errorView.setVisibility(View.GONE);
					// Type 2 shows the type label, type 1 hides it, and any other value leaves it
					// as it was.
					if(2 == beanDetail.mType){
						typeLabel.setVisibility(View.VISIBLE);
					}else if(1 == beanDetail.mType){
						typeLabel.setVisibility(View.GONE);
					}
					loadCount += 1;
					// A new adapter is built on every refresh with books; with no books only the
					// count is reset to 0 and the list and adapter are left as they were.
					if (beanDetail.mDetailBookList != null
							&& beanDetail.mDetailBookList.size() > 0)
					{
						showBookCount(beanDetail.mDetailBookList.size());
						listView.setVisibility(View.VISIBLE);
						adapter = new BookListDetailAdapter(null,
								beanDetail.mDetailBookList,ActivityDetailEdit.this,true,bookListId);
						adapter.setBookListType(beanDetail.mType);
						listView.setILoadMoreListener(loadMoreListener);
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					} else
					{
						showBookCount(0);
					}
					
					dateText.setText(BookListUtil.formatDate(beanDetail.mCreateTime+ ""));
					tagText.setText(APP.getString(R.string.gi)+ beanDetail.mTag);
					favNumText.setText(beanDetail.mFavNum + "");
					commentNumText.setText(beanDetail.mCommentNum + "");
					likeNumText.setText(beanDetail.mLikeNum + "");
					nameText.setText(beanDetail.mBeanUpdate.mName);
					String desc = beanDetail.mBeanUpdate.mDescription;
					setDescriptionText(desc);
					// Only "yes", case-insensitively, picks the can-add icon; any other value,
					// including empty, shows the other one.
					if ("yes".equalsIgnoreCase(beanDetail.mBeanUpdate.mCanAdd))
					{
						setTopDrawable(R.drawable.dM);
					} else
					{
						setTopDrawable(R.drawable.dL);
					}
					// Public lists show the toolbar menu view, all others hide it;
					// updateMenuVisibility repeats this rule.
					if ("public".equalsIgnoreCase(beanDetail.mBeanUpdate.mIsPublic))
					{
						if(menuImage!=null && menuImage.getMenuView() != null)
						{
							menuImage.getMenuView().setVisibility(View.VISIBLE);
						}
						publicIcon.setImageResource(R.drawable.dY);
					} else
					{
						if(menuImage!=null && menuImage.getMenuView() != null)
						{
						    menuImage.getMenuView().setVisibility(View.GONE);
						}
						publicIcon.setImageResource(R.drawable.dX);
					}

				}
			}
		});
	}

	/**
	 * An empty description shows a placeholder string in another color, so descText cannot be used
	 * as the source of the real description; showEditWindow reads beanDetail instead.
	 */
	private void setDescriptionText(String desc)
	{
		if (TextUtils.isEmpty(desc))
		{
			descText.setText(APP.getString(R.string.fa));
			descText.setTextColor(APP.getResources().getColor(R.color.cg));
		} else
		{
			descText.setText(desc);
			descText.setTextColor(APP.getResources().getColor(R.color.cl));
		}
		ViewTreeObserver vto = descText.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				// The listener removes itself first, so the setText below, which triggers another
				// layout pass, does not run it again.
				ViewTreeObserver obs = descText.getViewTreeObserver();
				obs.removeGlobalOnLayoutListener(this);
				// 超过三行时截断并以省略号结尾
				if (descText.getLineCount() > 3)
				{
					// Keeps text up to the end of the third line minus one character and appends
					// "..."; if the third line ends at index 120, the first 119 characters plus
					// "..." remain.
					int lineEndIndex = descText.getLayout().getLineEnd(2);
					String text = descText.getText().subSequence(0,
							lineEndIndex - 1)
							+ "...";
					descText.setText(text);
				}
			}
		});
	}

	/**
	 * Does nothing while beanDetail is null.
	 */
	private void updateMenuVisibility()
	{
		if (beanDetail != null)
		{
			if ("public".equalsIgnoreCase(beanDetail.mBeanUpdate.mIsPublic))
			{
				if(menuImage!=null && menuImage.getMenuView() != null)
				{
					menuImage.getMenuView().setVisibility(View.VISIBLE);
				}
			} else
			{
				if(menuImage!=null && menuImage.getMenuView() != null)
				{
				    menuImage.getMenuView().setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	protected void onViewClick(View v)
	{
		if (v == replenishButton)
		{// 补充更多
			// Both the id and the name are needed to open the replenish screen; the name comes
			// from the launching intent.
			if (beanDetail == null||TextUtils.isEmpty(bookListId) || TextUtils.isEmpty(bookListName))
			{
				APP.showToast(R.string.CO);
			} else
			{
				BookListNavigator.startReplenishMore(
						APP.getCurrActivity(),
						beanDetail.mBeanUpdate.mTotalRepNum,bookListId,bookListName,beanDetail.mBeanUpdate.mCanAdd);
			}
		} else if (v == nameText || v == descText)
		{
			showEditWindow();
		} else if (v == tagContainer)
		{
			if(beanDetail == null || TextUtils.isEmpty(bookListId))
			{
				APP.showToast(R.string.CO);
			}else
			{
			BookListCommentNavigator.startBookListComment(this,bookListId,beanDetail.mBeanUpdate.mName,beanDetail.mBeanUpdate.mCanAdd);
			}
		} else if (v == errorView)
		{
			// When getNetType returns -1 a toast is shown instead of retrying the request.
			if (DeviceInfor.getNetType(APP.getAppContext()) == -1)
			{
				APP.showToast(R.string.gq);
			}else
			{
				loadData();
			}
		} else if (v == publicIcon)
		{
			// Each popup gets the close label first and the open label second, matching
			// setCloseText and setOpenText in showPopupMenu.
			showPopupMenu(publicIcon,APP.getString(R.string.fA),APP.getString(R.string.fz));
		} else if (v == canAddButton)
		{
			showPopupMenu(canAddButton,APP.getString(R.string.fh),APP.getString(R.string.fV));
		} else if(v == submitButton)
		{
			// 4358 is the request code onActivityResult matches to mark the list changed and
			// reload it.
			openShare(2, 4358);
		}
	}

	/**
	 * Opens the edit window in type 1 for name and description; nothing happens until the detail
	 * has loaded.
	 */
	private void showEditWindow()
	{
		if (beanDetail != null)
		{
			setGuestureEnable(false);
			final WindowBookListEdit windowBookListEdit= new WindowBookListEdit(this);
			windowBookListEdit.setCurrentType(1);
			if (nameText.getText() != null)
			{
				String bName = nameText.getText().toString();
				windowBookListEdit.setBookListName(bName);
			}
			// The description comes from beanDetail, not descText, because descText may hold the
			// placeholder or a truncated "..." text.
			String bDesc = beanDetail.mBeanUpdate.mDescription;
			if (TextUtils.isEmpty(bDesc))
			{
				windowBookListEdit.setIntruduce("");
			} else
			{
				windowBookListEdit.setIntruduce(bDesc);
			}
			windowBookListEdit.setIBookListClickListener(new WindowBookListEdit.IBookListClickListener()
			{
				@Override
				public void onClickComplete(WindowBookListEdit.Content content)
				{
					
					if(windowBookListEdit.getCurrentType() == 1)
					{
						WindowBookListEdit.BookListContent bookListContent = (WindowBookListEdit.BookListContent) content;
						String bName = bookListContent.name;
						// A name that is blank after trimming only shows a toast, and the window
						// stays open for correction.
						if (TextUtils.isEmpty(bName.trim()))
						{
							APP.showToast(APP.getString(R.string.fT));
						} else
						{
							String bDesc = bookListContent.description;
							saveBookList(bName, bDesc);
						}
					}
					
				}

				@Override
				public void onClickCancel()
				{
					dismissEditWindow();
				}
			});

			mControl.show(900000010,windowBookListEdit);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Marks the list changed so finish() returns 4359, then reloads the detail and rebuilds
		// the toolbar.
		if (requestCode == 4358)
		{
			modified = true;
			needRefresh = true;
			refreshDetail();
			initToolbar();// 刷新toolBar
		}
	}
	/**
	 * Set while an update is outstanding; every reply path clears it so a later save can run.
	 */
	private boolean requestInFlight = false;
	private void saveBookList(final String bookListName, final String description)
	{
		// Repeated taps and overlapping saves are dropped silently.
		if(requestInFlight || BookListUtil.isFastDoubleClick()){
			return;
		}
		if(beanDetail == null){
			APP.showToast(R.string.CO);
			return;
		}
		requestInFlight = true;
		BookListRequest request = new BookListRequest();

		// 只提交有变化的字段，未变化的传 null
		String bName = null;
		String bDesc = null;
		// Only changed fields are sent and unchanged ones stay null; renaming "A" to "B" with the
		// same description sends "B" and null.
		if (!beanDetail.mBeanUpdate.mName.equals(bookListName))
		{
			bName = bookListName;
		}
		if (!beanDetail.mBeanUpdate.mDescription.equals(description))
		{
			bDesc = description;
		}
		request.updateBookList(bName, bDesc, beanDetail,
				new OnHttpEventListener()
				{

					@Override
					public void onHttpEvent(int requestWhat, Object obj)
					{
						switch (requestWhat)
						{
						case HttpClient.EVENT_ERROR:
							requestInFlight = false;
							APP.showToast(APP.getString(R.string.gk));
							break;
						case HttpClient.EVENT_STRING:
							try
							{
								if (obj != null)
								{
									JSONObject jsonObj = new JSONObject((String) obj);
									final int code = jsonObj.getInt("code");
									// Code 0 applies the edit on the UI thread, and
									// requestInFlight is cleared only after that, so a tap in
									// between is still rejected.
									if (code == 0)
									{
										runOnUiThread(new Runnable()
										{
											@Override
											public void run()
											{
												applyBookListEdit(bookListName,description);
												requestInFlight = false;
											}
										});
									}else
									{
										final String msg = jsonObj.getString("msg");
										requestInFlight = false;
										final WindowBookListEdit window =(WindowBookListEdit)mControl.getWindow(900000010);
										runOnUiThread(new Runnable()
										{
											@Override
											public void run()
											{
												// 31213 shows the title prompt, 31214 and 31216 the
												// content prompt, 31215 both, and any other code a
												// toast with the server message.
												if (code == 31213)
												{
													window.getTitlefilterPromptTv().setVisibility(View.VISIBLE);
													window.getTitlefilterPromptTv().setText(msg);
												} else if (code == 31214)
												{
													window.getContentfilterPromptTv().setVisibility(View.VISIBLE);
													window.getContentfilterPromptTv().setText(msg);
												} else if (code == 31215)
												{
													window.getContentfilterPromptTv().setVisibility(View.VISIBLE);
													window.getTitlefilterPromptTv().setVisibility(View.VISIBLE);
													window.getContentfilterPromptTv().setText(msg);
													window.getTitlefilterPromptTv().setText(msg);
												} else if (code == 31216)
												{
													window.getContentfilterPromptTv().setVisibility(View.VISIBLE);
													window.getContentfilterPromptTv().setText(msg);
												} else
												{
													APP.showToast(msg);
												}
											}
										});
										// 编辑窗口保持打开以显示提示
										return;
									}
								}else
								{
									requestInFlight = false;
									APP.showToast(APP.getString(R.string.gk));
								}
								
							} catch (Exception e)
							{
								// A parse failure also closes the window, unlike a rejected code.
								dismissWindowAndEnableGesture();
								requestInFlight = false;
								APP.showToast(APP.getString(R.string.gk));
							}
							break;
						}
						// Reached after errors, null replies and success, so in those cases the
						// window closes and gestures come back.
						dismissWindowAndEnableGesture();
					}
				});

	}
	
	/**
	 * Update mode is on while resetToNormalStatus redraws the list, and the posted runnable turns
	 * it off only on a later pass of the handler, after the current work finishes.
	 */
	private void applyBookListEdit(String bookListName,String description)
	{
		modified = true;
		setAdapterEditMode(true);
		resetToNormalStatus();
		getHandler().post(new Runnable()
		{
			@Override
			public void run()
			{
				setAdapterEditMode(false);
			}
		});
		// beanDetail is updated with the full values, not the null-for-unchanged ones, so the next
		// save compares against what was saved.
		beanDetail.mBeanUpdate.mName = bookListName;
		beanDetail.mBeanUpdate.mDescription = description;
		nameText.setText(bookListName);
		setDescriptionText(description);
		APP.showToast(APP.getString(R.string.gl));
	}

	/**
	 * Back and the navigation icon first close an open edit window; only when none is showing does
	 * the activity finish.
	 */
	private void handleBackPressed()
	{
		if (mControl != null
				&& mControl.isShowing(900000010))
		{
			dismissWindowAndEnableGesture();
		} else
		{
			finish();
		}
	}

	/**
	 * Wrapped in runOnUiThread because it is called from HTTP callbacks.
	 */
	private void dismissWindowAndEnableGesture()
	{
		runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				setGuestureEnable(true);
				mControl.dissmiss(900000010);
			}
		});
	}

	private void setAdapterEditMode(boolean isUpdate)
	{
		if (adapter != null)
		{
			adapter.setUpdateMode(isUpdate);
		}
	}

	/**
	 * Width is the wider label at 12sp plus 15dp padding per side, but never under 100dp; at
	 * density 2 with labels of 60px and 80px that is 80+30=110px, raised to 200px.
	 */
	private void showPopupMenu(final View view,String firstName,String secondName)
	{
		Paint paint = new Paint();
		paint.setTextSize(Util.sp2px(APP.getAppContext(),12.0F));
		float firstNameWidth = paint.measureText(firstName);
		float secondNameWidth = paint.measureText(secondName);
		float width = Math.max(firstNameWidth, secondNameWidth);
		width = Math.max(
				Util.dipToPixel(APP.getAppContext(),15.0F) * 2 + width,
				Util.dipToPixel(APP.getAppContext(),100.0F));
		// The negative offset lifts the popup by the anchor's height, so its top lines up with the
		// anchor's top rather than sitting below it.
		int offY = -view.getMeasuredHeight();
		int layoutID;
		// The night-mode setting picks which popup layout is inflated.
		if(ConfigMgr.getInstance().getGeneralConfig().mEnableNight){
			layoutID = R.layout.aV;
		}else{
			layoutID = R.layout.aU;
		}
		View popView = ViewInflater.inflate(IreaderApplication.getInstance(),layoutID);
		final BookListPopWindow pop = new BookListPopWindow(popView,
				(int)width,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setCloseText(firstName);
		pop.setOpenText(secondName);
		pop.setOnItemClickListener(new BookListPopWindow.OnItemClickListener()
		{
			@Override
			public void onItemClick(View v)
			{
				pop.dismiss();
				if (v == pop.getOpenView())
				{
					if (BookListUtil.isFastDoubleClick()){
						return;
					}
					// The open item sets can-add to "yes" and the close item sets it to ""; a list
					// already in the chosen state sends nothing.
					if (view == canAddButton)
					{
						if (beanDetail == null) {
							APP.showToast(R.string.CO);
						}else if ("yes".equalsIgnoreCase(beanDetail.mBeanUpdate.mCanAdd)) {
						} else
						{
							final String canAdd = beanDetail.mBeanUpdate.mCanAdd;
							// The new value is placed in beanDetail for the request, and the
							// callback first restores the old one, so only a reply with an empty
							// msg leaves the change in place.
							beanDetail.mBeanUpdate.mCanAdd = "yes";
							BookListRequest request = new BookListRequest();
							request.updateSettings(beanDetail, new OnHttpEventListener()
							{
								@Override
								public void onHttpEvent(int requestWhat, Object obj)
								{
									beanDetail.mBeanUpdate.mCanAdd = canAdd;
									switch (requestWhat)
									{
										case HttpClient.EVENT_ERROR:
											APP.showToast(APP.getString(R.string.gk));
											break;
										case HttpClient.EVENT_STRING:
											try
											{
												if (obj != null)
												{
													JSONObject jsonObj = new JSONObject((String) obj);
													String errMsg = jsonObj.getString("msg");
													// A non-empty msg leaves the switch with the old
													// value restored and shows no toast.
													if (!"".equalsIgnoreCase(errMsg))
													{
														break;
													}
													beanDetail.mBeanUpdate.mCanAdd = "yes";
													modified = true;
													APP.showToast(APP.getString(R.string.fR));
													runOnUiThread(new Runnable()
													{
														@Override
														public void run()
														{
															setTopDrawable(R.drawable.dM);
														}
													});
												}else
												{
													APP.showToast(APP.getString(R.string.gk));
												}
											} catch (Exception e)
											{
												APP.showToast(APP.getString(R.string.gk));
											}
											break;
									}
								}
							});
						}
					} else if (view == publicIcon)
					{
						// For the public icon, open sets "public" and close sets "private",
						// following the same restore-then-apply pattern as can-add.
						if (beanDetail == null) {
							APP.showToast(R.string.CO);
						}else if ("public".equalsIgnoreCase(beanDetail.mBeanUpdate.mIsPublic)) {
						} else
						{
							final String isPublic = beanDetail.mBeanUpdate.mIsPublic;
							beanDetail.mBeanUpdate.mIsPublic = "public";
							BookListRequest request = new BookListRequest();
							request.updateSettings(beanDetail,new OnHttpEventListener()
							{
								@Override
								public void onHttpEvent(int requestWhat, Object obj)
								{
									beanDetail.mBeanUpdate.mIsPublic = isPublic;
									switch (requestWhat)
									{
										case HttpClient.EVENT_ERROR:
											APP.showToast(APP.getString(R.string.gk));
											break;
										case HttpClient.EVENT_STRING:
											try
											{
												if (obj != null)
												{
													JSONObject jsonObj = new JSONObject((String) obj);
													String errMsg = jsonObj.getString("msg");
													if (!"".equalsIgnoreCase(errMsg))
													{
														break;
													}
													beanDetail.mBeanUpdate.mIsPublic = "public";
													modified = true;
													// Only visibility switches count toward changeCount;
													// can-add changes do not.
													changeCount+=1;
													APP.showToast(APP.getString(R.string.fQ));
													runOnUiThread(new Runnable()
													{
														@Override
														public void run()
														{
															if(menuImage!=null && menuImage.getMenuView() != null)
															{
																menuImage.getMenuView().setVisibility(View.VISIBLE);
															}
															publicIcon.setImageResource(R.drawable.dY);
														}
													});
												}else
												{
													APP.showToast(APP.getString(R.string.gk));
												}
											} catch (Exception e)
											{
												APP.showToast(APP.getString(R.string.gk));
											}
											break;
									}
								}
							});
						}
					}
				} else if (v == pop.getCloseView())
				{
					if(BookListUtil.isFastDoubleClick()){
						return;
					}
					if (view == canAddButton)
					{
						if (beanDetail == null) {
							APP.showToast(R.string.CO);
						}else if ("".equalsIgnoreCase(beanDetail.mBeanUpdate.mCanAdd)) {
						} else
						{
							final String canAdd = beanDetail.mBeanUpdate.mCanAdd;
							beanDetail.mBeanUpdate.mCanAdd = "";
							BookListRequest request = new BookListRequest();
							request.updateSettings(beanDetail, new OnHttpEventListener()
							{
								@Override
								public void onHttpEvent(int requestWhat, Object obj)
								{
									beanDetail.mBeanUpdate.mCanAdd = canAdd;
									switch (requestWhat)
									{
										case HttpClient.EVENT_ERROR:
											APP.showToast(APP.getString(R.string.gk));
											break;
										case HttpClient.EVENT_STRING:
											try
											{
												if (obj != null)
												{
													JSONObject jsonObj = new JSONObject((String) obj);
													String errMsg = jsonObj.getString("msg");
													if (!"".equalsIgnoreCase(errMsg))
													{
														break;
													}
													beanDetail.mBeanUpdate.mCanAdd = "";
													modified = true;
													APP.showToast(APP.getString(R.string.fS));
													runOnUiThread(new Runnable()
													{
														@Override
														public void run()
														{
															setTopDrawable(R.drawable.dL);
														}
													});
												}else
												{
													APP.showToast(APP.getString(R.string.gk));
												}
											} catch (Exception e)
											{
												APP.showToast(APP.getString(R.string.gk));
											}
											break;
									}
								}
							});
						}
					} else if (view == publicIcon)
					{
						if (beanDetail == null) {
							APP.showToast(R.string.CO);
						}else if ("private".equalsIgnoreCase(beanDetail.mBeanUpdate.mIsPublic)) {
						} else
						{
							final String isPublic = beanDetail.mBeanUpdate.mIsPublic;
							beanDetail.mBeanUpdate.mIsPublic = "private";
							BookListRequest request = new BookListRequest();
							request.updateSettings(beanDetail, new OnHttpEventListener()
							{
								@Override
								public void onHttpEvent(int requestWhat, Object obj)
								{
									beanDetail.mBeanUpdate.mIsPublic = isPublic;
									switch (requestWhat)
									{
										case HttpClient.EVENT_ERROR:
											APP.showToast(APP.getString(R.string.gk));
											break;
										case HttpClient.EVENT_STRING:
											try
											{
												if (obj != null)
												{
													JSONObject jsonObj = new JSONObject((String) obj);
													String errMsg = jsonObj.getString("msg");
													if (!"".equalsIgnoreCase(errMsg))
													{
														break;
													}
													beanDetail.mBeanUpdate.mIsPublic = "private";
													modified = true;
													changeCount+=1;
													APP.showToast(APP.getString(R.string.fU));
													runOnUiThread(new Runnable()
													{
														@Override
														public void run()
														{
															if(menuImage!=null && menuImage.getMenuView() != null)
															{
																menuImage.getMenuView().setVisibility(View.GONE);
															}
															publicIcon.setImageResource(R.drawable.dX);
														}
													});
												}else
												{
													APP.showToast(APP.getString(R.string.gk));
												}
											} catch (Exception e)
											{
												APP.showToast(APP.getString(R.string.gk));
											}
											break;
									}
								}
							});
						}
					}
				}
			}
		});
		// Any exception from showing the popup is ignored, so the menu just does not appear.
		try
		{
			pop.showAsDropDown(view,0, offY);
		}catch(Exception e)
		{
			
		}
	}

	@Override
	protected void onDestroy()
	{
		// Pairs with the register call in assembleToolbar.
		PlayTrendsHelper.unregister(trendsView);
		super.onDestroy();
	}

	public Status getStatus()
	{
		return status;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent ev)
	{
		boolean ret = false;
		// A showing guide takes the back key and is dismissed without the press reaching the other
		// handlers.
		if ( (guide != null) && (guide.isShowing()) && (ev.getKeyCode() == KeyEvent.KEYCODE_BACK) )
		{
			guide.dismiss();
			ret = true;
		} else
		{
			ret = super.dispatchKeyEvent(ev);
		}
		return ret;
	}
	
	@Override
	protected String getPageTag() {
		return "true";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = false;
		switch (keyCode)
		{
		// Back is always consumed here and routed through handleBackPressed.
		case KeyEvent.KEYCODE_BACK:
			result = true;
			handleBackPressed();
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}

		return result;
	}
	/**
	 * needRefresh wins and sends 4359; otherwise an odd changeCount sends 4361 with the current
	 * visibility under CAN_SHARE_KEY, and with neither no result is set here.
	 */
	@Override
	public void finish()
	{
		if(needRefresh){
			setResult(4359);
		}else if(changeCount % 2 == 1 && beanDetail != null )
		{
			Intent intent = new Intent();
			intent.putExtra(BookListDetailFragment.CAN_SHARE_KEY, beanDetail.mBeanUpdate.mIsPublic);
		    setResult(4361, intent);
		}
		super.finish();
	}

	@Override
	public void assembleToolbar() {
		mToolbar.setTitle(R.string.fx);
		// A PlayTrendsView sized from dimension resources is added to the toolbar menu with the
		// theme's color filter, then registered so it receives updates until onDestroy.
		mToolbar.inflateMenu(R.menu.e);
		trendsView=new PlayTrendsView(this);
		trendsView.setViewCustom(getResources().getDimensionPixelSize(R.dimen.aY),
					getResources().getDimensionPixelSize(R.dimen.aX),
					getResources().getDimensionPixelSize(R.dimen.aW));
		trendsView.setApplyTheme(false);
		trendsView.setAnimColor(getResources().getColor(R.color.cz));
		trendsView.setColorFilter(ThemeManager.getInstance().getColor(R.color.gw));
		int padding = (int) getResources().getDimension(R.dimen.iG);
		trendsView.setPadding(padding, padding, padding, padding);
		mToolbar.addMenuView(trendsView);
		PlayTrendsHelper.register(trendsView);
	}

	@Override
	public boolean onToolMenuItemClick(MenuItem item) {
		// A tap that comes too soon after the last one is consumed without running the menu
		// action.
		if(Util.inQuickClick())
		{
			return true;
		}
		onBeforeToolMenuClick();
		return super.onToolMenuItemClick(item);
		
	}

	@Override
	public void onNavigationClick(View v) {
		handleBackPressed();
		
	}

	
}
