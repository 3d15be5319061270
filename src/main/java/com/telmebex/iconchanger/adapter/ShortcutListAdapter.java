/*
 * Lists saved shortcut entries as rows with their stored name and icon on alternating backgrounds.
 * All row data already sits in the SelectionAppObject entries, so rows are filled directly on the
 * UI thread. Tapping a row hands its position and object to MainActivity.callIntent, so the
 * context must be that activity. ChangeList swaps the backing list and refreshes the view.
 */
package com.telmebex.iconchanger.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmebex.iconchanger.MainActivity;
import com.telmebex.iconchanger.R;
import com.telmebex.iconchanger.model.SelectionAppObject;

import java.util.ArrayList;

public class ShortcutListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	PackageManager pm;
	ArrayList<SelectionAppObject> list;
	private Context mContext;

	public ShortcutListAdapter(Context context, ArrayList<SelectionAppObject> list) {
        inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;

		pm = mContext.getPackageManager();
		this.list = list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_icon_shortcut, null);

			holder = new ViewHolder();

			holder.ivAppIcon = convertView
					.findViewById(R.id.ivlistAppIcon);
			holder.tvAppName = convertView
					.findViewById(R.id.tvlistAppName);
			holder.llAppList = convertView
					.findViewById(R.id.llAppList);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tvAppName.setText(list.get(position).appname);
			holder.ivAppIcon
					.setImageDrawable(list.get(position).appicon);
		// Alternate row backgrounds
		if (position % 2 == 0) {
			holder.llAppList.setBackgroundColor(Color.WHITE);
		} else {
			holder.llAppList.setBackgroundResource(R.drawable.list_patti);
		}
		
		convertView.setOnClickListener(new View.OnClickListener()
		{
			
			// position is captured for each getView call, so a reused row's listener is replaced
			// with one for its current position.
			@Override
			public void onClick(View v)
			{
				((MainActivity)mContext).callIntent(position, list.get(position));
			}
				
		});

		return convertView;
	}
	
	class ViewHolder {
		ImageView ivAppIcon;
		TextView tvAppName;
		LinearLayout llAppList;

	}
	/**
	 * Stores the given list itself rather than a copy, so later changes to it show on the next
	 * refresh.
	 */
	public void ChangeList(ArrayList<SelectionAppObject> searchList)
	{
		this.list=searchList;
		notifyDataSetChanged();
	}
	
}
