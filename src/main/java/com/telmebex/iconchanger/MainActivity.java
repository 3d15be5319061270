/*
 * Hosts the two-page picker and routes each choice toward ChangeIconActivity. onCreate records in
 * MyUtils.forwidget whether a caller is waiting for a result, and callIntent() reads that flag to
 * choose between a plain start and a start for result. A Shortcuts row first stores its target and
 * page number in Utils, then opens a contact, audio or phone picker, or shows a settings list.
 * onActivityResult stores the picked value in Utils and then calls callIntent(). All hand-over
 * goes through static fields, so they must be set before ChangeIconActivity starts.
 */
package com.telmebex.iconchanger;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.telmebex.iconchanger.adapter.TabsPagerAdapter;
import com.telmebex.iconchanger.model.SelectionAppObject;
import com.telmebex.iconchanger.utils.MyUtils;
import com.telmebex.iconchanger.utils.Utils;

/**
 * Two pages, Apps and Shortcuts. A chosen target goes to ChangeIconActivity through Utils. Started
 * for a result (by WidgetPage), it hands ChangeIconActivity's result back.
 */
public class MainActivity extends AppCompatActivity {
	/**
	 * Request codes that onActivityResult tells apart; REQ_CHANGE marks ChangeIconActivity's own
	 * result.
	 */
	private static final int REQ_CHANGE = 1;
	private static final int REQ_CONTACT = 2;
	private static final int REQ_MUSIC = 3;
	private static final int REQ_NUMBER = 4;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ViewPager pager = findViewById(R.id.pager);
		pager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager(), this));
		// The flag is static and shared, and it is rewritten each time this activity is created,
		// so a later plain launch turns it off again.
		MyUtils.forwidget = getCallingActivity() != null;
	}

	/**
	 * Opens ChangeIconActivity with whatever selection Utils holds at that moment. In the widget
	 * flow its result comes back as REQ_CHANGE and is passed on in onActivityResult.
	 */
	public void callIntent() {
		Intent i = new Intent(this, ChangeIconActivity.class);
		if (MyUtils.forwidget) {
			startActivityForResult(i, REQ_CHANGE);
		} else {
			startActivity(i);
		}
	}

	/**
	 * A Shortcuts page row: position + 1 is ChangeIconActivity's pageId. The row's target is
	 * asked for first.
	 */
	public void callIntent(int position, SelectionAppObject obj) {
		Utils.selobj = obj;
		// For example, the third row (position 2) gives identityPage 3, which shows the settings
		// list instead of a picker.
		Utils.identityPage = position + 1;
		if (Utils.identityPage == 1) {
			startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), REQ_CONTACT);
		} else if (Utils.identityPage == 2) {
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI), REQ_MUSIC);
		} else if (Utils.identityPage == 3) {
			// The tapped item's index selects the matching entry of setting_actions, so the two
			// arrays must keep the same order and length.
			new AlertDialog.Builder(this).setItems(R.array.setting_names, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Utils.SettingAction = getResources().getStringArray(R.array.setting_actions)[which];
					callIntent();
				}
			}).show();
		} else {
			// Every identityPage other than 1 to 3 lands here, so the fourth and fifth rows both
			// pick a phone number.
			startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), REQ_NUMBER);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick opens nothing.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		// The widget flow ends here: ChangeIconActivity's result goes to the caller unchanged, and
		// this activity closes.
		if (requestCode == REQ_CHANGE) {
			setResult(RESULT_OK, data);
			finish();
			return;
		}
		if (requestCode == REQ_CONTACT) {
			// queryColumn gives null when the picked Uri yields no row, and callIntent() still
			// runs with that null stored.
			Utils.ContactID = MyUtils.queryColumn(this, data.getData(), ContactsContract.Contacts._ID);
		} else if (requestCode == REQ_MUSIC) {
			Utils.MusicPath = MyUtils.getRealPathFromURI(this, data.getData());
		} else if (requestCode == REQ_NUMBER) {
			Utils.ContactNo = MyUtils.queryColumn(this, data.getData(), ContactsContract.CommonDataKinds.Phone.NUMBER);
		}
		// Reached for the three picker codes and also for any other request code that returns OK
		// with data.
		callIntent();
	}
}
