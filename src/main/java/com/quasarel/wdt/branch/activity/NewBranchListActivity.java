/*
 * Shows vendors as a plain text list once a location step finishes. onCreate colors the banner,
 * wires the reload and loading views and calls startLocation. The list request starts from the
 * locationEnd override, not from onCreate. GetBranchList shows the loading view and fetches
 * vendors off the main thread. On success it replaces the main area with a new ListView; on
 * failure it shows the reload view, whose click runs the same task again.
 */
package com.quasarel.wdt.branch.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quasarel.wdt.branch.R;
import com.quasarel.wdt.dataservice.BaseLocationActivity;
import com.quasarel.wdt.dataservice.RequestManager;
import com.quasarel.wdt.dataservice.WDTContext;
import com.quasarel.wdt.dataservice.entity.Configs;
import com.quasarel.wdt.dataservice.entity.Vendor;
import com.quasarel.wdt.dataservice.response.VendorListResponse;
import com.quasarel.wdt.publicresource.imageloader.ImageFetcher;

import java.util.ArrayList;
import java.util.List;

public class NewBranchListActivity extends BaseLocationActivity {

	private Context mContext;
	private ImageFetcher mImageFetcher;
	private Configs configs;
	private RelativeLayout branchTitle;

	private RelativeLayout mainOperationArea;
	private LinearLayout reload;
	private View loading;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subbranch_container);
		res = getResources();
		mImageFetcher = ImageFetcher.getInstance(getApplicationContext());
		mContext = this;
		configs = ((WDTContext) getApplicationContext()).getConfigs();
		branchTitle = (RelativeLayout) findViewById(R.id.branch_title);
		branchTitle.setBackgroundColor(configs.getBannerColor());
		mainOperationArea = (RelativeLayout) findViewById(R.id.subbranch_container_main);
		reload = (LinearLayout) findViewById(R.id.subbranch_container_reload);
		// Each click starts a new GetBranchList, and its onPreExecute hides this view again until
		// the outcome is known.
		reload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new GetBranchList().execute();
			}
		});
		loading = findViewById(R.id.subbranch_container_loading);
		// An empty listener makes the loading view clickable, so taps on it are consumed instead
		// of reaching the views beneath while a request runs.
		loading.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		startLocation();

	}

	/**
	 * These request arguments go to doGetVendorList unchanged; nothing here changes them, so every
	 * request asks for page "1" with empty lo and sortType.
	 */
	private String p = "1";
	private String lo = "";
	private String sortType = "";
	private VendorListResponse vendorLists;
	private String location;
	private Resources res;
	private ImageView searchButton;

	class GetBranchList extends AsyncTask<Void, Void, VendorListResponse> {
		/**
		 * 开始执行的方法
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading.setVisibility(View.VISIBLE);
			reload.setVisibility(View.GONE);

		}

		@Override
		protected VendorListResponse doInBackground(Void... params) {
			// Any exception becomes a null result, which onPostExecute treats as failure by
			// showing the reload view.
			try {
				vendorLists = RequestManager.getInstance()
						.doGetVendorList(mContext, location, p, lo, sortType);
				return vendorLists;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(VendorListResponse result) {
			super.onPostExecute(result);

			if (result == null) {
				loading.setVisibility(View.GONE);
				reload.setVisibility(View.VISIBLE);
			} else {
				loading.setVisibility(View.GONE);
				reload.setVisibility(View.GONE);

				// Only ret "0" builds the list; any other code leaves both loading and reload
				// hidden and keeps whatever the main area showed before.
				if (result.getRet().equals("0")) {
					List<String> branches = new ArrayList<String>();
					for (Vendor vendor : result.getVendors()) {
						// Each row is one string with name and address joined by a newline, so
						// simple_list_item_1 shows them on two lines.
						branches.add(vendor.getVendorname() + "\n" + vendor.getAddress());
					}
					ListView branchList = new ListView(mContext);
					branchList.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, branches));
					// Clearing first keeps a single list in the area when the task runs again
					// after a retry or a later location result.
					mainOperationArea.removeAllViews();
					mainOperationArea.addView(branchList);
				}
			}
		}
	}

	@Override
	protected void locationEnd(boolean isLocationOk, String locationInfo) {
		// Both callback arguments are ignored; the coordinates come from the "prefs_str_lon_lat"
		// preference, or an empty string when it is absent.
		location = settings.getString("prefs_str_lon_lat", "");
		new GetBranchList().execute();

	}
}
