/*
 * Builds the Shortcuts page from two parallel resource arrays, where the name and icon at the same
 * index form one row. The row order matters because MainActivity turns a row's position into the
 * page number that chooses the target.
 */
package com.telmebex.iconchanger.fragment;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.telmebex.iconchanger.R;
import com.telmebex.iconchanger.adapter.ShortcutListAdapter;
import com.telmebex.iconchanger.model.SelectionAppObject;

import java.util.ArrayList;

/**
 * The Shortcuts page: Contact, Music, Settings, Message and Call, in the order of
 * ChangeIconActivity's pageId 1-5.
 */
public class ShortcutFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shortcut, container, false);
		String[] names = getResources().getStringArray(R.array.shortcut_names);
		// The loop runs over the names' count, and each name takes the icon at its own index.
		TypedArray icons = getResources().obtainTypedArray(R.array.shortcut_icons);
		ArrayList<SelectionAppObject> list = new ArrayList<>();
		for (int i = 0; i < names.length; i++) {
			SelectionAppObject obj = new SelectionAppObject();
			obj.appname = names[i];
			obj.appicon = icons.getDrawable(i);
			list.add(obj);
		}
		// Recycled only after the loop has taken out every drawable it needs.
		icons.recycle();
		((ListView) view.findViewById(R.id.lvShortcuts)).setAdapter(new ShortcutListAdapter(getActivity(), list));
		return view;
	}
}
