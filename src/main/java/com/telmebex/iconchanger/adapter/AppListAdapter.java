/*
 * Shows installed apps, given as resolved launcher entries, as rows of name and icon. The rows can
 * be filtered by swapping in a different list. Each row loads its label and icon on a new
 * background thread and posts them back through the context's UI thread, so the context must be an
 * Activity. Tapping a row copies the app's name, package, activity class and icon into the shared
 * Utils.selobj and sets Utils.identityPage to 0. It then asks the context, cast to MainActivity,
 * to continue through callIntent.
 */
package com.telmebex.iconchanger.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmebex.iconchanger.MainActivity;
import com.telmebex.iconchanger.R;
import com.telmebex.iconchanger.model.SelectionAppObject;
import com.telmebex.iconchanger.utils.Utils;

import java.util.ArrayList;

public class AppListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	PackageManager pm;
	ArrayList<ResolveInfo> list;
	private Context mContext;
	/**
	 * The list currently shown: it starts as the same list as list and is replaced by ChangeList,
	 * while list keeps the original.
	 */
	ArrayList<ResolveInfo> searchList;

	public AppListAdapter(Context context, ArrayList<ResolveInfo> list) {
        inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;

		pm = mContext.getPackageManager();
		this.list = list;
		searchList=list;

	}
	@Override
	public int getCount() {
		return searchList.size();
	}

	@Override
	public ResolveInfo getItem(int position) {
		return searchList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row takes its looked-up views from the tag, so findViewById runs only once
		// per row view.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_icon_application, null);

			viewHolder = new ViewHolder();

			viewHolder.ivAppIcon = convertView
					.findViewById(R.id.ivNewIcon);
			viewHolder.tvAppName = convertView
					.findViewById(R.id.tvNewName);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Final copies so the background thread can reach this row's views and its app, read here
		// because the list may change before the thread runs.
		final ViewHolder holder = viewHolder;
		final ResolveInfo info = searchList.get(position);
		holder.info = info;
		// Load label and icon off the UI thread, then post them back
		new Thread(new Runnable() {

			@Override
			public void run() {

				// Loading a label and icon goes through the package manager and can be slow, so it
				// stays off the UI thread; each getView call starts one such thread.
				final String name=info.activityInfo.applicationInfo.loadLabel(pm).toString();
				final Drawable d=info.activityInfo.applicationInfo.loadIcon(pm);
				((Activity)mContext).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// A reused row that shows another app by now keeps that app's label and icon.
						if (holder.info != info)
							return;
						holder.tvAppName.setText(name);
						holder.ivAppIcon
								.setImageDrawable(d);

					}
				});
			}
		}).start();

		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				Utils.identityPage = 0;
				SelectionAppObject obj = new SelectionAppObject();
				// searchList is read at click time, so the position refers to whichever list is
				// shown at that moment.
				obj.appname = searchList.get(position).activityInfo.applicationInfo.loadLabel(pm).toString();
				obj.packname = searchList.get(position).activityInfo.applicationInfo.packageName;
				obj.classname = searchList.get(position).activityInfo.name;
				obj.appicon = searchList.get(position).activityInfo.applicationInfo.loadIcon(pm);
				Utils.selobj = obj;
				((MainActivity) mContext).callIntent();
			}
		});

		if(searchList.get(position).activityInfo.packageName.equalsIgnoreCase("com.vivo.permissionmanager")){
			Log.e("AAA","error");
		}

		return convertView;
	}
	
	class ViewHolder {
		ImageView ivAppIcon;
		TextView tvAppName;
		ResolveInfo info;

	}
	/**
	 * Replaces only the shown list, for example with search results; getCount, getItem and clicks
	 * then use it.
	 */
	public void ChangeList(ArrayList<ResolveInfo> searchList)
	{
		this.searchList=searchList;
		notifyDataSetChanged();
	}
	
}
