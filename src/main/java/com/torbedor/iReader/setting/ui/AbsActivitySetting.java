/*
 * Base class for settings activities. handleMessage consumes codes 128 and 131, and both hide the
 * progress dialog. On 128, adapter must already be set, because the list is refreshed before
 * onDataLoaded runs.
 */
package com.torbedor.iReader.setting.ui;

import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;

public abstract class AbsActivitySetting extends ActivityBase implements View.OnClickListener, APP.ProgressDialogListener  {
	protected BaseAdapter adapter;
	
	@Override
	public boolean handleMessage(Message msg) {
		boolean handled = true;
		switch (msg.what) {
		case 128:
			getHandler().removeMessages(3);
			hideProgressDialog();
			adapter.notifyDataSetChanged();
			onDataLoaded();
			break;
		case 131:
			hideProgressDialog();
			APP.showToast(R.string.CK);
			break;
		default:
			handled = false;
		}
		// Any code other than 128 and 131 falls through to ActivityBase's handler; the two handled
		// codes return true without calling it.
		return handled || super.handleMessage(msg);
	}
	
	protected abstract void onDataLoaded();
	
	@Override	
	protected void onPause() {
		super.onPause();
		hideProgressDialog(); // in case not dismiss
	}
	
	@Override
	public void finish() {// slide out
		super.finish();
		Util.overridePendingTransition(this, R.anim.W, R.anim.X);
	}
	
}
