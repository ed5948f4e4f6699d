/*
 * Settings list screen. onCreate builds the SetItem list with SettingItemBuilder, shows it through
 * SetListAdapter and forwards each row tap to that item's listener. It also runs an address-book
 * sync progress display: synDataAndShowWaitUI starts the resync and a handler loop, and
 * synPercentReceiver stores progress from "BroadCast_SynPercent_Action" broadcasts in synPercent.
 * The loop advances the ring toward that value until it reaches 100. onDestroy unregisters the
 * receiver and drops pending loop messages.
 */
package com.quaralia.mobileoa.actys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.circleprogressbar.CircleProgressbar;
import com.quaralia.frame.R;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.file.FileSizeUtils;
import com.quaralia.frame.core.ui.MessageUtil;
import com.quaralia.mobileoa.action.AddressBookAction;
import com.quaralia.mobileoa.action.FileSizeFormatter;
import com.quaralia.mobileoa.action.RequestHelper;
import com.quaralia.mobileoa.action.SettingItemBuilder;
import com.quaralia.mobileoa.model.SetItem;
import com.quaralia.mobileoa.utils.AppConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MOASettingActivity extends MOABaseActivity implements AdapterView.OnItemClickListener
{
	@InjectView(R.id.setListView)
	ListView setListView;
	@InjectView(R.id.quitButton)
	TextView quitButton;

	@InjectView(R.id.circleProgressbar)
	CircleProgressbar circleProgressbar;
	@InjectView(R.id.circleProgressbarLayout)
	LinearLayout circleProgressbarLayout;

	/**
	 * The code depends on list positions: index 3 is treated as the sync entry, whose tips show
	 * the sync time, and index 4 as the image cache entry.
	 */
	List<SetItem> itemList;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 设置标题
		getNbBar().setNBTitle("设置");
		setLayout(R.layout.moa_setting);
		setListView.setOnItemClickListener(this);
		// 构造各项设置
		itemList = new SettingItemBuilder(this).build();
		setListView.setAdapter(new SetListAdapter());
		quitButton.setText("退出当前账号(" + AppConfig.getLoginId() + ")");

		circleProgressbar.setNormalBorderColor(Color.LTGRAY);
		circleProgressbar.setFinishedBorderColor(Color.WHITE);

		// 注册广播
		IntentFilter filter = new IntentFilter("BroadCast_SynPercent_Action");
		// Registered here and unregistered in onDestroy, so the pair stays balanced over the
		// activity's lifetime.
		registerReceiver(synPercentReceiver, filter);

		synAction = new AddressBookAction(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// 注销监听同步百分比的广播接收者
		unregisterReceiver(synPercentReceiver);
		// 停止同步进度的循环
		handler.removeMessages(0);
	}

	AddressBookAction synAction;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		SetItem item = itemList.get(position);
		// Each SetItem carries its own click action, so adding a row needs no change here.
		item.listener.click();
	}

	/**
	 * 退出
	 */
	@OnClick(R.id.quitButton)
	public void quitLogin()
	{
		// 注销
		RequestHelper.logout(getActivity());
	}

	class SetListAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return itemList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored in the tag, which avoids repeated
			// findViewById calls.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.moa_setlist_adapter, null);
				holder.titleItem = (TextView) convertView.findViewById(R.id.titleItem);
				holder.ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
				holder.tipsItem = (TextView) convertView.findViewById(R.id.tipsItem);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			SetItem item = itemList.get(position);
			holder.titleItem.setText(item.title);
			holder.tipsItem.setText(item.tips);
			return convertView;
		}
	}

	public class ViewHolder
	{
		public TextView titleItem;
		public ImageView ivArrow;
		public TextView tipsItem;
	}

	/**
	 * Progress as a whole percent written by the receiver and read by the handler loop. The value
	 * is truncated, so 0.456 becomes 45, and a negative value means the sync failed.
	 */
	private int synPercent;

	/**
	 * 接收同步百分比的广播
	 */
	BroadcastReceiver synPercentReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// A missing extra reads as 0, which keeps the loop waiting.
			float percent = intent.getFloatExtra("Percent", 0);
			synPercent = (int) (percent * 100);
		}
	};

	/**
	 * 同步通讯录并显示同步UI
	 */
	public void synDataAndShowWaitUI()
	{
		circleProgressbar.setVisibility(View.VISIBLE);
		circleProgressbarLayout.setVisibility(View.VISIBLE);

		// 同步通讯录数据
		synPercent = 0;
		// synPercent is reset first so a value left from an earlier sync cannot let the ring jump
		// straight to the end.
		synAction.resetAndResync();

		// Starts the loop with a displayed count of 0 carried in msg.obj.
		Message msg = new Message();
		msg.what = 0;
		msg.obj = 0;
		handler.sendMessage(msg);
	}

	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			// msg.obj holds the percent currently displayed, which is carried forward from one
			// message to the next.
			int number = (Integer) msg.obj;
			// 同步失败(进度为负)时收起进度，不提示成功
			if (synPercent < 0)
			{
				circleProgressbar.setVisibility(View.GONE);
				circleProgressbarLayout.setVisibility(View.GONE);
				return;
			}
			// Every 30 ms the count is shown and advanced by 1 only while synPercent is ahead of
			// it; otherwise the same count is re-posted to wait. With synPercent at 50, the ring
			// shows 0 to 49 over about 50 ticks and then holds. The loop ends only at 100, on a
			// negative synPercent, or when onDestroy removes the messages.
			if (number < 100)
			{
				Message subMsg = new Message();
				subMsg.what = 0;
				subMsg.obj = number;
				// 拿到当前同步的进度
				if (synPercent > number)
				{
					circleProgressbar.setPercent(number);
					subMsg.obj = number + 1;
				}
				handler.sendMessageDelayed(subMsg, 30);
			}
			else
			{
				circleProgressbar.setVisibility(View.GONE);
				circleProgressbarLayout.setVisibility(View.GONE);

				MessageUtil.showSuccess(getActivity(), "同步成功");
				// 刷新同步通讯录一栏的最新时间
				if (setListView != null && setListView.getAdapter() != null)
				{
					// The sync row is assumed to be at position 3, and its tips are refreshed from
					// the stored sync time.
					SetItem item = (SetItem) setListView.getAdapter().getItem(3);
					item.tips = ConfigStore.getString("Key_Syn_Time");
					((SetListAdapter) setListView.getAdapter()).notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * 更新缓存-图片缓存数据初始化
	 */
	public void updateCache()
	{
		// 根据路径取缓存文件夹的大小
		long folderSize = (long) FileSizeUtils.getFolderSize(ImageLoader.getInstance().getDiskCache().getDirectory());
		// The folder size is multiplied by 1024 before formatting, and position 4 is assumed to be
		// the cache row.
		itemList.get(4).tips = FileSizeFormatter.formatSize(folderSize * 1024);
		((SetListAdapter) setListView.getAdapter()).notifyDataSetChanged();
	}
}
