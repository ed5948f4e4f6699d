/*
 * Settings screen for the middle-platform address and the chat type. initView shows the saved
 * address, or the AppConfig default when none is saved, and checks the radio button matching the
 * chat type. connectTest runs ConnectionTestTask against the typed URL. save writes the trimmed
 * address and the type code under the config keys read elsewhere, then closes the screen.
 */
package com.quaralia.mobileoa.actys;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.InjectView;
import butterknife.OnClick;

import com.quaralia.frame.R;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.controls.ToastUtil;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.task.ConnectionTestTask;
import com.quaralia.mobileoa.utils.AppConfig;

public class MOASetPlatform extends MOABaseActivity
{
	@InjectView(R.id.etPlatformUrl)
	EditText etPlatformUrl;
	@InjectView(R.id.rb_wxx)
	RadioButton rbWxx;
	@InjectView(R.id.rb_hx)
	RadioButton rbHx;
	@InjectView(R.id.rb_no)
	RadioButton rbNo;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setLayout(R.layout.moa_platformset);
		getNbBar().setNBTitle("中间平台配置");
		initView();
	}

	private void initView()
	{
		String saved_platform_address = ConfigStore.getString("MOAConfigKeys_SAVED_PLATFORM_ADDRESS");
		if (TextUtils.isEmpty(saved_platform_address))
		{
			// On first open the default is also persisted, so the stored value matches what is
			// shown even if the user never saves.
			ConfigStore.putString("MOAConfigKeys_SAVED_PLATFORM_ADDRESS", AppConfig.getPlatformAddress());
			etPlatformUrl.setText(AppConfig.getPlatformAddress());
		}
		else
		{
			etPlatformUrl.setText(saved_platform_address);
		}

		// Codes 0, 1 and 2 map to rbNo, rbWxx and rbHx. Any other value leaves no button checked.
		int type = AppConfig.getChatType();
		if (type == 0)
		{
			rbNo.setChecked(true);
		}
		else if (type == 1)
		{
			rbWxx.setChecked(true);
		}
		else if (type == 2)
		{
			rbHx.setChecked(true);
		}
	}

	@OnClick(R.id.btTestConnect)
	public void connectTest()
	{
		if (TextUtils.isEmpty(etPlatformUrl.getText()))
		{
			ToastUtil.show(this, "请输入配置地址");
			return;
		}

		ConnectionTestTask task = new ConnectionTestTask();
		// The URL is sent untrimmed here, whereas save trims it before storing.
		task.serverUrl = etPlatformUrl.getText().toString();
		task.listener = new BackgroundTask.ResultListener()
		{
			@Override
			public void refresh(Object result)
			{
				String res = (String) result;
				// Only the exact string "Success" counts as connected; any other result, including
				// null, shows the failure toast.
				if ("Success".equals(res))
				{
					ToastUtil.show(getActivity(), "连接成功");
				}
				else
				{
					ToastUtil.show(getContext(), "连接失败");
				}
			}
		};
		task.execute();
	}

	@OnClick(R.id.btSave)
	public void save()
	{
		if (TextUtils.isEmpty(etPlatformUrl.getText()))
		{
			ToastUtil.show(getContext(), "请输入配置地址");
			return;
		}
		ConfigStore.putString("MOAConfigKeys_SAVED_PLATFORM_ADDRESS", etPlatformUrl.getText().toString().trim());
		// The codes mirror initView. If no button is checked, no type is written and the
		// previously stored type remains.
		if (rbNo.isChecked())
		{
			ConfigStore.putString("MOAConfigKeys_WXX_TYPE", "0");
		}
		else if (rbWxx.isChecked())
		{
			ConfigStore.putString("MOAConfigKeys_WXX_TYPE", "1");
		}
		else if (rbHx.isChecked())
		{
			ConfigStore.putString("MOAConfigKeys_WXX_TYPE", "2");
		}
		finish();
		ToastUtil.show(getContext(), "保存成功");
	}

}
