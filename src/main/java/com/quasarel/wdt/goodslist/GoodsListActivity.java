/*
 * Shows one module's products. The toolbar arrives as JSON in an extra, and GetGoodsListAsync
 * fetches page 1 of that module's goods off the main thread. On success the list goes into a
 * GoodsListAdapter; on failure a toast is shown.
 */
package com.quasarel.wdt.goodslist;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.Gson;
import com.quasarel.wdt.adapter.GoodsListAdapter;
import com.quasarel.wdt.dataservice.RequestManager;
import com.quasarel.wdt.dataservice.entity.Toolbar;
import com.quasarel.wdt.dataservice.request.GetGroupGoodsListRequest;
import com.quasarel.wdt.dataservice.response.GoodsListResponse;
import com.quasarel.wdt.publicresource.BaseActivity;
import com.quasarel.wdt.publicresource.util.Config;
import com.quasarel.wdt.publicresource.util.Tools;

/**
 * 模块的全部商品：按 toolbar 的模块从服务器取商品，用 GoodsListAdapter 显示
 */
public class GoodsListActivity extends BaseActivity {

	private Toolbar toolbar;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toolbar = new Gson().fromJson(getIntent().getStringExtra("toolbar"), Toolbar.class);
		listView = new ListView(this);
		setContentView(listView);
		// Started after setContentView, so the list view exists when the reply arrives.
		new GetGoodsListAsync().execute();
	}

	class GetGoodsListAsync extends AsyncTask<Void, Void, GoodsListResponse> {

		@Override
		protected GoodsListResponse doInBackground(Void... params) {
			GetGroupGoodsListRequest request = new GetGroupGoodsListRequest(GoodsListActivity.this);
			// The toolbar's ikey is sent as the module id.
			request.setModuleid(toolbar.getIkey());
			request.setP("1");
			request.setLo(Config.LO_MAINLIST);
			return RequestManager.getInstance().request(request, GoodsListResponse.class);
		}

		@Override
		protected void onPostExecute(GoodsListResponse result) {
			super.onPostExecute(result);
			// A null result means the request itself failed. A ret other than "0" means the server
			// refused, and its txt is shown.
			if (result != null && "0".equals(result.getRet())) {
				listView.setAdapter(new GoodsListAdapter(GoodsListActivity.this,
						result.getGoodslist(), toolbar, Config.LO_MAINLIST));
			} else {
				Tools.showToast(GoodsListActivity.this, result == null ? "加载失败，请稍后重试" : result.getTxt());
			}
		}
	}
}
