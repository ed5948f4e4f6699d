/*
 * Shows one to-do or done work item and lets the user sign its PDF form, edit its Word body,
 * browse steps and attachments, and route it to the next step. onCreate requests the detail, and
 * refresh (task 2 or 6) parses it into MOATodoAction and calls SetDetailView. SetDetailView either
 * embeds a web page or starts a form download. Download completions reach onFinish, which posts to
 * mhandler so InitDJView builds the DJContentView and its toolbar, or an external edit intent is
 * launched. Toolbar commands return through OperatedjContentView, and a successful next-step
 * result (request 22) closes this screen with RESULT_OK.
 */
package com.quaralia.mobileoa.actys;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.InjectView;
import butterknife.OnClick;

import com.dianju.showpdf.DJContentView;
import com.quaralia.actionsheet.ActionSheet;
import com.quaralia.frame.R;
import com.quaralia.frame.result.ResultDealer;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.controls.IconClickListener;
import com.quaralia.frame.core.controls.MenuPopup;
import com.quaralia.frame.core.controls.ToastUtil;
import com.quaralia.frame.core.download.DownloadCenter;
import com.quaralia.frame.core.download.DownloadListener;
import com.quaralia.frame.core.log.LogUtil;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.frame.core.ui.MessageUtil;
import com.quaralia.mobileoa.action.DianjuAction;
import com.quaralia.mobileoa.action.MOATodoAction;
import com.quaralia.mobileoa.action.ZwbjAction;
import com.quaralia.mobileoa.action.DownloadAction;
import com.quaralia.mobileoa.frgs.MOATodoOperateMenu;
import com.quaralia.mobileoa.model.MOAMaterialInfoModel;
import com.quaralia.mobileoa.model.MOAOperationModel;
import com.quaralia.mobileoa.model.MOATargetActivityInfoModel;
import com.quaralia.mobileoa.request.AttachUploadTask;
import com.quaralia.mobileoa.utils.AppConfig;
import com.quaralia.webloader.model.EJSModel;
import com.quaralia.webloader.view.EJSFragment;
import com.quaralia.ztb.kbqk.task.ZBGetOutDllClickTask;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

/***
 * 待办详情
 *
 */
public class MOATodoDetailActivity extends MOABaseActivity implements ActionSheet.ItemClickListener,
		DownloadListener, TaskCallback.Listener,
		DianjuAction.Listener {
	@InjectView(R.id.btnZwbj)
	ImageButton btnZWBJ;
	@InjectView(R.id.btnOperate)
	ImageButton btnOperate;
	@InjectView(R.id.pdfForm)
	LinearLayout pdfForm;
	@InjectView(R.id.linShouxie)
	LinearLayout linShouxie;
	private EJSFragment fragment;
	private EJSModel ejsModel;
	MOATodoAction moaTodoAction;	
	ZwbjAction zwbjAction;
	DianjuAction dianjuAction;
	MOAOperationModel currentOpeartion;
	/**
	 * Item id from the launching intent; sent with the detail request, both next-step intents and
	 * the attachment list, used as the uploaded body's client id, and used to name the downloaded
	 * .doc file.
	 */
	public String MessageItemGuid = "";
	MOATodoOperateMenu moaTodoOperateMenu;
	MenuPopup moaTodoNextMenu;

	Handler mhandler;
	/**
	 * Defaults to "1"; only "1" gives the to-do title, and the value is passed on to
	 * getTodoDetail.
	 */
	String istodo = "1";
	/**
	 * Semicolon-terminated guids ticked in chooesTargetDialog, rebuilt from empty every time the
	 * dialog opens.
	 */
	String chooseActivityGuids = "";
	/**
	 * Set by SetDetailView and handed to DianjuAction when InitDJView builds the toolbar.
	 */
	String signTag = "";
	/**
	 * Ids returned by DownloadAction.download; onFinish ignores completions whose id matches
	 * neither this nor formdownloadid.
	 */
	long zwbjdownloadid = 0;
	long formdownloadid = 0;
	/**
	 * Must arrive as "1" in the intent for the next-step button to become visible.
	 */
	private String CanHanle = "";
	/**
	 * Menu titles where index 0 is steps and index 1 is attachments, matching the switch in
	 * showOpeartePop.
	 */
	private String[] operateTitles = null;
	/**
	 * Set to "pdf" or "nodes" only when handwriting signing is enabled; otherwise it stays empty,
	 * and it is always forwarded to the next-step screen.
	 */
	private String PdfOrNodes = "";
	private DJContentView djContentView;// 点聚控件

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().setTheme(R.style.ActionSheetStyleIOS7);
		moaTodoAction = new MOATodoAction(this);
		// Removed again in onDestroy; onFinish filters callbacks by download id.
		DownloadCenter.getInstance(this).addListener(this);
		if (getIntent().hasExtra("istodo")) {
			istodo = getIntent().getStringExtra("istodo");
			if (istodo.equals("1")) {
				getNbBar().setNBTitle("待办详情");
			} else {
				getNbBar().setNBTitle("已办详情");
			}
		} else {
			getNbBar().setNBTitle("待办详情");
		}
		if (getIntent().hasExtra("CanHanle")) {
			CanHanle = getIntent().getStringExtra("CanHanle");
		}
		setLayout(R.layout.moa_tododetaillayout);
		// 右侧按钮
		getNbBar().nbRightText.setText("下一步");
		getNbBar().nbRightText.setVisibility(View.GONE);
		// 获取选择的消息
		MessageItemGuid = getIntent().getStringExtra("messageitemguid");
		// Hidden again in refresh once a task result arrives.
		showProgress();
		moaTodoAction.getTodoDetail(MessageItemGuid, istodo);
		// Created in onCreate on the UI thread, so posted codes are handled there: 1 opens the
		// form via InitDJView, 2 launches the editor on MOATodoAction.downloadedPath, and -1
		// reports a failed download.
		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					InitDJView(msg.getData().getString("filepath"));
				} else if (msg.what == 2) {
					try {
						// Any failure to start the edit intent, such as no app able to handle it,
						// shows the install hint.
						startActivity(zwbjAction.getEditIntent(MOATodoAction.downloadedPath));
					} catch (Exception e) {
						ToastUtil.show(getActivity(), "请安装WPS");
					}

				} else if (msg.what == -1) {
					ToastUtil.show(getActivity(), "文件下载失败");
				}
			}
		};
		// The external editor's after-save broadcast drives mSaveReceiver; it is unregistered in
		// onDestroy.
		IntentFilter savefilter = new IntentFilter("cn.wps.moffice.broadcast.AfterSaved");
		registerReceiver(mSaveReceiver, savefilter);
	}

	private void ZB_GetOutDllClickTask(){
		// Task id 8 routes the result to refresh; the use type comes from the page URL and the
		// process instance guid from MOATodoAction.
		ZBGetOutDllClickTask task=new ZBGetOutDllClickTask(8, this);

		task.UseType=getUseType();
		task.ProcessVersionInstanceGuid=MOATodoAction.processVersionInstanceGuid;
		task.start();
	}
	/**
	 * 获取正文编辑及显示方式
	 * */
	private String getUseType(){
		String useType="";
		// Takes the text after the first '?' (the whole URL if there is none), splits it on '&'
		// and keeps the value of the last parameter containing "usetype". For example,
		// "a.aspx?id=1&usetype=2" gives "2", and no match gives "".
		if (MOATodoAction.pageUrl.equals("") != true && MOATodoAction.pageUrl != null) {
			String GoCommand = MOATodoAction.pageUrl.substring(MOATodoAction.pageUrl.indexOf("?") + 1,
					MOATodoAction.pageUrl.length());
			String[] CommandList = GoCommand.split("&");
			for (int i = 0; i < CommandList.length; i++) {
				Log.i("ddd",""+i+":"+CommandList[i]);
				if (CommandList[i].contains("usetype")) {
					// A matching parameter without '=' yields a one-element array, so reading
					// index 1 throws.
					useType=CommandList[i].split("=")[1];
				}

			}
		}
		return useType;
	}
	/**
	 * Acts only when the broadcast's ThirdPartyPackage is this app. It then uploads the file at
	 * MOATodoAction.downloadedPath as attachment type "ZWWord" under MessageItemGuid, and task id
	 * 5 sends the outcome to refresh.
	 */
	private BroadcastReceiver mSaveReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			String packagname = bundle.getString("ThirdPartyPackage");
			if (getPackageName().equals(packagname)) {
				ToastUtil.showWithBackground(MOATodoDetailActivity.this, "保存...");
				// 上传正文
				List<HashMap<String, Object>> attachList = new ArrayList<HashMap<String, Object>>();
				HashMap<String, Object> attach = new HashMap<String, Object>();
				attach.put("attachGuid", "");
				attach.put("path", MOATodoAction.downloadedPath);
				attach.put("name", new File(MOATodoAction.downloadedPath).getName());
				attachList.add(attach);
				AttachUploadTask zw = new AttachUploadTask(5, MOATodoDetailActivity.this);
				zw.attachList = attachList;
				zw.clientGuid = MessageItemGuid;
				zw.attachType = "ZWWord";
				zw.start();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes both registrations made in onCreate.
		unregisterReceiver(mSaveReceiver);
		DownloadCenter.getInstance(this).removeListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 按下的如果是BACK
		// Back releases the form view and clears the reference, so getNodes and
		// onConfigurationChanged then see no view.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (djContentView != null) {
				// 释放资源
				djContentView.disposeResource();
				djContentView.saveFile("");
				djContentView = null;
			}
			// Only the next-step path returns RESULT_OK; leaving by back always reports
			// RESULT_CANCELED.
			setResult(RESULT_CANCELED);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onNBBack() {
		super.onNBBack();
		if (djContentView != null) {
			// 释放资源
			djContentView.disposeResource();
			djContentView.saveFile("");
			djContentView = null;
		}
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onNBRight() {
		super.onNBRight();
		// Names keep operationList order, so the item index passed to onItemClick maps straight
		// back to the same operation.
		String[] operations = new String[moaTodoAction.operationList.size()];
		for (int i = 0; i < moaTodoAction.operationList.size(); i++) {
			operations[i] = moaTodoAction.operationList.get(i).OperationName;
		}
		ActionSheet as = new ActionSheet(getActivity());
		as.setCancelButtonTitle("取消");
		as.addItems(operations);
		as.setItemClickListener(MOATodoDetailActivity.this);
		as.setCancelableOnTouchOutside(true);
		as.showMenu();
	}

	// 当下一步被点击时
	@Override
	public void onItemClick(int itemId) {
		// SplitType "20" lets the user tick several targets first; any other value goes straight
		// to the next-step screen.
		String SplitType = moaTodoAction.operationInfo.SplitType;
		currentOpeartion = moaTodoAction.operationList.get(itemId);
		// With "btnend=1" in the page URL and a "pass" operation, task 8 runs in addition to the
		// routing below, not instead of it.
		if (moaTodoAction.pageUrl.contains("btnend=1") && currentOpeartion.OperationType.equals("pass")) {
			ZB_GetOutDllClickTask();
		}
		if (SplitType.equals("20")) {
			// 多路选择框
			chooesTargetDialog();
		} else {
			Intent intent = new Intent(getActivity(), MOATodoNextStepActivity.class);
			intent.putExtra("operationmodel", currentOpeartion);
			intent.putExtra("messageitemguid", MessageItemGuid);
			intent.putExtra("pdfornodes", PdfOrNodes);
			// Platform type 0 sends empty content; other platforms attach the form node content
			// from getNodes.
			if (AppConfig.getPlatformType() == 0) {
				intent.putExtra("pdfcontent", "");
			} else {
				intent.putExtra("pdfcontent", getNodes());
			}
			intent.putExtra("viewtitle", "事项处理");
			// Request 22: on RESULT_OK, onActivityResult finishes this screen too.
			startActivityForResult(intent, 22);
		}
	}

	/**
	 * 获取内容信息
	 */
	private String getNodes() {
		// Returns "" when no form view exists. On platform 0 it saves the file to
		// MOATodoAction.getPdfSavePath() and still returns "". Otherwise it returns the node
		// content, with any reply starting with "error" replaced by "".
		String content = "";
		if (djContentView != null) {

			if (AppConfig.getPlatformType() == 0) {
				String filepath = MOATodoAction.getPdfSavePath();
				djContentView.saveFile(filepath);
			} else {
				content = djContentView.getNodes();
				// 避免保存内容出错
				if (content.startsWith("error")) {
					content = "";
				}
			}
		}
		return content;
	}

	/**
	 * 多选弹窗
	 */
	public void chooesTargetDialog() {
		// Reset so ticks from an earlier dialog do not carry over; every item starts unticked.
		chooseActivityGuids = "";
		List<MOATargetActivityInfoModel> list = currentOpeartion.TargetActivityList;
		final String[] items = new String[list.size()];
		final boolean[] chooseFlag = new boolean[list.size()];
		for (int i = 0; i < list.size(); i++) {
			items[i] = list.get(i).ActivityName;
			chooseFlag[i] = false;
		}
		new AlertDialog.Builder(this).setCancelable(false).setTitle("多路选择").setMultiChoiceItems(items, chooseFlag,
				new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i, boolean b) {
						// Ticking appends "guid;" and unticking removes that text. For example,
						// tick A, tick B, then untick A leaves "B;".
						if (b) {
							chooseActivityGuids = chooseActivityGuids
									+ currentOpeartion.TargetActivityList.get(i).ActivityGuid + ";";
						} else {
							chooseActivityGuids = chooseActivityGuids.replace(currentOpeartion.TargetActivityList.get(i).ActivityGuid + ";", "");
						}
					}
				}).setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 下一步
						 Intent intent = new Intent(getActivity(), MOATodoNextStepActivity.class);
						 intent.putExtra("operationmodel", currentOpeartion);
						 intent.putExtra("choosetargetguids", chooseActivityGuids);
						 intent.putExtra("messageitemguid", MessageItemGuid);
						 intent.putExtra("pdfornodes", PdfOrNodes);
						if (AppConfig.getPlatformType() == 0) {
							intent.putExtra("pdfcontent", "");
						} else {
							intent.putExtra("pdfcontent", getNodes());
						}
						startActivityForResult(intent, 22);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	@OnClick(R.id.btnOperate)
	public void OperateOnclick() {
		showOpeartePop();
	}

	/**
	 * 底部操作按钮
	 */
	private void showOpeartePop() {
		// The menu is built once, on the first tap, from operateTitles as they stand then; later
		// SetDetailView calls do not rebuild it.
		if (moaTodoOperateMenu == null) {
			moaTodoOperateMenu = new MOATodoOperateMenu(MOATodoDetailActivity.this, btnOperate,
					operateTitles, new IconClickListener() {
						@Override
						public void iconClick(int index) {
							switch (index) {
							// Index 0 opens the steps screen; index 1 exists only when materials
							// were found, and passes them to the attachment list as maps keyed by
							// the attachment field names.
							case 0: {
								Intent zs = new Intent(getActivity(), MOATodoStepActivity.class);
								startActivity(zs);
							}
								break;
							case 1: {
								List<HashMap<String, Object>> attachList = new ArrayList<HashMap<String, Object>>();
								for (MOAMaterialInfoModel item : MOATodoAction.materialList) {
									HashMap<String, Object> itemdata = new HashMap<String, Object>();
									itemdata.put("AttachFileName", item.MaterialInstanceName);
									itemdata.put("AttachDownLoadUrl", item.DownLoadUrl);
									itemdata.put("IsBigFile", item.isBigFile);
									itemdata.put("AttachFileSize", item.AttachLength);
									itemdata.put("attachguid", item.MaterialInstanceGuid);
									attachList.add(itemdata);
								}
								Intent attachlist = new Intent(getActivity(), MOAAttachListActivity.class);
								attachlist.putExtra("attachList", (Serializable) attachList);
								attachlist.putExtra("type", "TODO");
								attachlist.putExtra("attachtype", moaTodoAction.attachType);
								attachlist.putExtra("messageitemguid", MessageItemGuid);
								startActivity(attachlist);
							}
								break;
							}
						};
					});
		}
		moaTodoOperateMenu.showOrDismiss();
	}

	public void SetDetailView() {
		// Does nothing when formFlag is "1". Otherwise it picks a downloaded PDF/AIP form when
		// pdfPath is non-empty, or an embedded web page when it is empty.
		if (!MOATodoAction.formFlag.equals("1")) {
			if (!MOATodoAction.pdfPath.equals("")) {// 此时文件是Pdf类型的，执行点聚控件加载流程、
				pdfForm.setVisibility(View.VISIBLE);
				linShouxie.setVisibility(View.VISIBLE);
				String myurl = AppConfig.getInterfaceAddress() + File.separator + "OAWebService/"
						+ MOATodoAction.pdfPath;
				Log.i("Eric", myurl);
				DownloadAction downloadAction = new DownloadAction(this);
				if (AppConfig.getPlatformType() == 1) {
					// Platform type 1 fetches GW.aip and any other type fetches GW.pdf; the file
					// extension later selects openTempFile or openFile in InitDJView.
					formdownloadid = downloadAction.download(myurl, "GW.aip", "TODO", true);
				} else {
					formdownloadid = downloadAction.download(myurl, "GW.pdf", "TODO", true);
				}
				// 设置是否要手写
				if (moaTodoAction.operationInfo.CanPDFSign.equals("1") && AppConfig.isSignWriteEnabled()) {
					// Reached only when the item's CanPDFSign is "1" and the app enables
					// handwriting; PdfOrNodes then matches how getNodes supplies the content per
					// platform.
					if (AppConfig.getPlatformType() == 0) {
						PdfOrNodes = "pdf";
					} else {
						PdfOrNodes = "nodes";
					}
					signTag = AppConfig.getFullWriteTag();
				} else {
					signTag = "";
				}
			} else {
				fragment = new EJSFragment();
				ejsModel = new EJSModel();
				// An empty pageUrl stays empty rather than becoming the bare service prefix.
				if (moaTodoAction.pageUrl.equals("")) {
					ejsModel.pageUrl = moaTodoAction.pageUrl;
				} else {
					ejsModel.pageUrl = AppConfig.getPhoneServiceUrl() + moaTodoAction.pageUrl;
				}
				Log.i("ddd", "url==" + ejsModel.pageUrl);
				ejsModel.showNavigation = false;
				fragment.model = ejsModel;
				getFragmentManager().beginTransaction().add(R.id.frgContent, fragment).commit();
				pdfForm.setVisibility(View.GONE);
			}
			// The attachment entry is offered only when materials exist; for example, two
			// materials give both titles and none gives steps only.
			if (moaTodoAction.materialList.size() > 0) {
				operateTitles = new String[] { "步骤", "附件" };
			}else {
				operateTitles = new String[] { "步骤" };
			}
			btnOperate.setVisibility(View.VISIBLE);
			// 是否显示正文编辑按钮
			if (MOATodoAction.zwbjFlag.equals("1")) {
				btnZWBJ.setVisibility(View.VISIBLE);
				zwbjAction = new ZwbjAction(this);
			} else {
				btnZWBJ.setVisibility(View.GONE);
			}
			// The next-step button needs at least one operation and CanHanle equal to "1".
			if (moaTodoAction.operationList.size() > 0 && CanHanle.equals("1")) {
				getNbBar().nbRightText.setVisibility(View.VISIBLE);
			} else {
				getNbBar().nbRightText.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 正文办理按钮
	 */
	@OnClick(R.id.btnZwbj)
	public void ZwbjOnclick() {
		// The .doc name makes onFinish post code 2 after recording downloadedPath, which opens the
		// file in the editor.
		String myurl = moaTodoAction.wordUrl;
		zwbjdownloadid = new DownloadAction(getActivity()).download(myurl, MessageItemGuid + ".doc",
				"TODO", true);
	}

	private final int ChoosetTargetRequestCode = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 21 is the pen settings screen opened by toolbar type 7; missing extras fall back to
		// width 3 and color 0.
		if (requestCode == 21) {
			if (resultCode == RESULT_OK) {
				int size = data.getIntExtra("width", 3);
				int color = data.getIntExtra("color", 0);
				dianjuAction.setPenStyle(size, color);
			}
		} else if (requestCode == 22) {
			// 22 is the next-step screen; success closes this screen with RESULT_OK as well.
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public void OperatedjContentView(int type, HashMap<String, Object> datamap) {
		// Dispatches toolbar commands by type code; most act on djContentView.currNodeName and
		// call freshPDF to redraw. Types 4 and 1 require "write_nodename" and "node" in datamap,
		// and type 10 is skipped when datamap is null.
		if (type == 2) {
			djContentView.insertNote(djContentView.currNodeName, 7, 0, 0, 0, 0, 0);
			djContentView.freshPDF();

		} else if (type == 3) {
			djContentView.insertNote(djContentView.currNodeName, 8, 0, 0, 0, 0, 0);
			djContentView.freshPDF();
		} else if (type == 5) {
			djContentView.delNodeText(djContentView.currNodeName);
		} else if (type == 9) {
			djContentView.setValue(djContentView.currNodeName, "");
			djContentView.freshPDF();
		} else if (type == 4) {
			String write_nodename = datamap.get("write_nodename").toString();
			djContentView.activeNode(write_nodename);
			djContentView.setCurrAction(11);
			djContentView.setValue(write_nodename, ":PROP:HWCHARFORMAT:2000,600,600");
		} else if (type == 7) {
			Intent zs = new Intent(getActivity(), MOADJSettingActivity.class);
			startActivityForResult(zs, 21);
		} else if (type == 6) {
			djContentView.setCurrAction(0);
		} else if (type == 1) {
			String copyValue = datamap.get("node").toString();
			djContentView.pasteNodesToArea(djContentView.currNodeName, copyValue);
			djContentView.freshPDF();
		} else if (type == 11) {
			// Places the text note from the current input rectangle: its corners go through
			// getPageXY and the size is their difference. For example, min (1000,500) and max
			// (4000,1500) give width 3000 and height 1000, which are passed as 13000 and 6000.
			if (datamap.containsKey("write_nodename")) {
				String nodename = datamap.get("write_nodename").toString();
				int[] min = djContentView.getPageXY(djContentView.getLuruText().left, djContentView.getLuruText().top);
				int[] max = djContentView.getPageXY(djContentView.getLuruText().right, djContentView.getLuruText().bottom);
				int activeWidth = max[0] - min[0];
				int activeHeight = max[1] - min[1];

				djContentView.insertNote(nodename, 14, djContentView.getCurrPage(), min[0] + 2000, min[1] + 2000, activeWidth + 10000,
						activeHeight + 5000);
				djContentView.setValue(nodename, ":PROP:FACENAME:宋体");
				djContentView.setValue(nodename, ":PROP:FONTSIZE:14");

				List<String> arrEidtNodes = new ArrayList<String>();
				arrEidtNodes.add(nodename);
				djContentView.setEditNodes(arrEidtNodes);
				djContentView.setEditTextNote(dianjuAction.editTextNote);
				djContentView.setCurrAction(11);
				djContentView.activeTextNode(nodename);
			}
			// The keyboard is toggled whether or not a node was inserted.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			djContentView.freshPDF();
		} else if (type == 10) {
			// 写入内容
			if (datamap != null) {
				String write_nodevalue = datamap.get("write_nodevalue").toString();
				djContentView.setValue(djContentView.currNodeName, write_nodevalue);
				djContentView.freshPDF();
			}
		} else if (type == 13) {
			MessageUtil.showMessage(getActivity(), "请点击表单中的具体位置来放置签章");
		} else if (type == 14) {
			// Pages are zero-based, so with 5 pages, index 4 is the last and blocks moving
			// forward.
			if (djContentView.getCurrPage() == djContentView.getPageCount() - 1) {
				MessageUtil.showMessage(MOATodoDetailActivity.this, "已是最后一页");
			} else {
				djContentView.changePage(1);
			}
		} else if (type == 15) {
			if (djContentView.getCurrPage() == 0) {
				MessageUtil.showMessage(MOATodoDetailActivity.this, "已是第一页");
			} else {
				djContentView.changePage(-1);
			}
		}
	}

	/*
	 * 功能：调用该方法初始化点聚控件
	 * 参数：
	 * 	filePath:要操作的文件路径
	 */
	private void InitDJView(String filePath) {
		djContentView = new DJContentView(this.getActivity());
		// An .aip file is opened through openTempFile and anything else through openFile.
		if(filePath.endsWith("aip")){
			djContentView.openTempFile(filePath);
		}else{
			djContentView.openFile(filePath);
		}
		djContentView.setValue("DEL_FORCETYPE_VALUE", "8192");
		 
		// The license is fetched only when a test user name is configured. If that step or adding
		// the view throws, a toast is shown and no toolbar is created.
		try {
		    //判断用户名是否为空，空则不注册，非空则按当前提供的用户名，到互联网服务器上动态获取证书
			if(!AppConfig.getTestUserName().equals("")){
				DJgetLicOnline();
			}
			pdfForm.addView(djContentView);
		
		} catch (Exception e) {
			ToastUtil.show(getActivity(), "PDF文件错误");
			return;
		}

		// Built after the view is attached; it takes signTag from SetDetailView.
		dianjuAction = new DianjuAction(this.getActivity(), djContentView);
		dianjuAction.signTag = signTag;
		linShouxie.addView(dianjuAction.getToolbarView());
	}

	private  void  DJgetLicOnline(){
		// Stays "" when either request fails, so the success log only follows an "ok" reply.
		String regresult = "";
		try {
			// 登录互联网申请证书
			regresult = djContentView.getLicOnline("http://www.dianju.cn:9239", AppConfig.getTestUserName());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			MessageUtil.showMessage(getActivity(), "点聚授权失败!");
		} catch (IOException e) {
			e.printStackTrace();
			MessageUtil.showMessage(getActivity(), "点聚授权失败!");
		} finally {
			if (regresult.equalsIgnoreCase("ok")) {
				LogUtil.print("在线注册成功!");
			}
		}
		//不论注册成功与否都登陆一次
		LogUtil.print("点聚登陆" + djContentView.login(ConfigStore.getConfigValue("MOAConfigKeys_LoginId"), 2, ""));
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Before InitDJView runs there is no view to notify.
		if (djContentView != null) {
			djContentView.setScreeanChange(true);
		}
	}

	
	public void doAfterDownloaded(String filePath) {
		// Maps a path to a handler code as onFinish does, but without setting downloadedPath. An
		// empty path posts -1, and a path with none of the three endings posts code 0, which the
		// handler ignores.
		if (!filePath.equals("")) {
			Message message = new Message();
			if (filePath.endsWith("doc")) {
				message.what = 2;
			} else if(filePath.endsWith("aip")){
				message.what = 1;
			}
			else if(filePath.endsWith("pdf")){
				message.what = 1;
			}
			Bundle bundle = new Bundle();
			bundle.putString("filepath", filePath);
			message.setData(bundle);
			mhandler.sendMessage(message);
		} else {
			mhandler.sendEmptyMessage(-1);
		}
	}

	@Override
	public void onStart(long id, int totalFileSize) {

	}

	@Override
	public void onFinish(long id, String onFinishFileName) {
		// Completions of downloads not started by this screen are ignored.
		if (id != zwbjdownloadid && id != formdownloadid) {
			return;
		}
		Message message = new Message();
		if (onFinishFileName.endsWith("doc")) {
			// Stored before posting, because mhandler's code 2 branch reads downloadedPath to
			// build the edit intent.
			MOATodoAction.downloadedPath = onFinishFileName;
			message.what = 2;
		} else if(onFinishFileName.endsWith("aip")){
			message.what = 1;
		}
		else if(onFinishFileName.endsWith("pdf")){
			message.what = 1;
		}
		Bundle bundle = new Bundle();
		bundle.putString("filepath", onFinishFileName);
		message.setData(bundle);
		mhandler.sendMessage(message);
	}

	@Override
	public void onPanse(long id) {

	}

	@Override
	public void onError(long id, String error) {

	}

	@Override
	public void onPercent(long id, int loadedFileSize, int totalFileSize) {

	}

	/**
	 * 任务返回结果处理
	 */
	@Override
	public void refresh(int taskId, final Object result) {
		// Hidden for every task id, including ones not handled below.
		hideProgress();
		// Parsing happens inside the ResultDealer callback and must precede SetDetailView, which
		// reads the parsed fields.
		if (taskId == 2) {
			new ResultDealer(this, (JsonObject) result, new ResultDealer.DealCallback() {
				@Override
				public void deal() {

					btnOperate.setVisibility(View.VISIBLE);
					moaTodoAction.dealTodoDetail((JsonObject) result);
					SetDetailView();

				}
			}, null, null, null).handle();
		} else if (taskId == 5) {
			// Outcome of the body upload started by mSaveReceiver; a Boolean is expected here.
			Boolean savetag = (Boolean) result;
			if (savetag) {
				ToastUtil.show(getActivity(), "正文编辑修改完成");
			} else {
				ToastUtil.show(getActivity(), "发文原稿上传失败");
			}
		} else if (taskId == 6) {

			new ResultDealer(this, (JsonObject) result, new ResultDealer.DealCallback() {
				@Override
				public void deal() {
					// Hides the operate button first, though SetDetailView shows it again unless
					// formFlag is "1".
					btnOperate.setVisibility(View.GONE);
					moaTodoAction.dealAsyncDetail((JsonObject) result);
					SetDetailView();
				}
			}, null, null, null).handle();
		}else if(taskId==8){
			// Result of the task started by ZB_GetOutDllClickTask; the callback here is empty.
			new ResultDealer(this, (JsonObject) result, new ResultDealer.DealCallback() {
				@Override
				public void deal() {
				}
			}, null, null, null).handle();
		}
	}

}
