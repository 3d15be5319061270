/*
 * Builds the Apps page from the package manager's launcher activities and filters it as the user
 * types. The full list is queried once, when the view is created. Each edit scans that list,
 * builds a new subset, and hands it to the adapter through ChangeList.
 */
package com.telmebex.iconchanger.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.telmebex.iconchanger.R;
import com.telmebex.iconchanger.adapter.AppListAdapter;

import java.util.ArrayList;

/**
 * The Apps page: every launchable app, filtered by label through the search field.
 */
public class ApplicationFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_application, container, false);
		final PackageManager pm = getActivity().getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// Kept as the unfiltered source that every search scans, rather than the subset shown
		// last.
		final ArrayList<ResolveInfo> list = new ArrayList<>(pm.queryIntentActivities(mainIntent, 0));
		final AppListAdapter adapter = new AppListAdapter(getActivity(), list);
		((ListView) view.findViewById(R.id.lvApps)).setAdapter(adapter);

		((EditText) view.findViewById(R.id.edtSearch)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Both sides are lower-cased, so typing "NOT" matches the label "Notes". An empty
				// query is contained in every label, so clearing the field shows all apps again.
				String text = s.toString().toLowerCase();
				ArrayList<ResolveInfo> shown = new ArrayList<>();
				for (ResolveInfo info : list) {
					// Each keystroke loads the label of every app in the list.
					if (info.activityInfo.applicationInfo.loadLabel(pm).toString().toLowerCase().contains(text)) {
						shown.add(info);
					}
				}
				adapter.ChangeList(shown);
			}
		});
		return view;
	}
}
