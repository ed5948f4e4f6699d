/*
 * Shows one zero report in a WebView and lets the user open its attachments, add feedback, edit it
 * on its record day, or close it. onCreate reads the report model from the launching Intent and
 * derives recordDate, isNullProblem and isClosed. onResume fetches the report body with
 * ReportSelectTask, fills the WebView, the tips view and the attachment count, then calls
 * loadFeedback. loadFeedback fetches the feedback with FeedbackListTask and reloads the WebView
 * with htmlContent followed by the table from buildFeedbackHtml. onClick builds menuItems for the
 * operation block, and onItemClick matches the tapped label back against that same list, so both
 * must change together.
 */
package com.quaralia.cmp.zeroreport.actys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.cmp.zeroreport.dialog.InputDialog;
import com.quaralia.cmp.zeroreport.model.AttachFile;
import com.quaralia.cmp.zeroreport.model.FeedbackItem;
import com.quaralia.cmp.zeroreport.model.ZReport_UserView_Model;
import com.quaralia.cmp.zeroreport.request.AddFeedbackTask;
import com.quaralia.cmp.zeroreport.request.FeedbackListTask;
import com.quaralia.cmp.zeroreport.request.ReportSelectTask;
import com.quaralia.cmp.zeroreport.request.ReportStatusTask;
import com.quaralia.cmp.zeroreport.service.ZReportService;
import com.quaralia.frame.R;
import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.text.TextUtil;
import com.quaralia.frame.core.ui.MessageUtil;
import com.quaralia.frame.core.xml.XmlUtil;
import com.quaralia.mobileoa.actys.MOAAttachListActivity;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.actionsheet.ActionSheet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the attachment and operation blocks and as the item listener
 * for the operations ActionSheet.
 */
public class CMP_ZeroReportLooker_Activity extends MOABaseActivity implements View.OnClickListener,
		ActionSheet.OnItemClickListener {
	
	private RelativeLayout attachBlock;
	private RelativeLayout operationBlock;
	private TextView attachCountView;
	private TextView operationTitle;
	private WebView webView;
	public TextView tipsView;
    public ZReport_UserView_Model report;
	/**
	 * Labels of the current operations menu, rebuilt on each tap of the operation block;
	 * onItemClick reads labels from it by index.
	 */
	List<String> menuItems;
	/**
	 * Read only in onResume, where values 0 and 1 allow the report fetch; an int field starts at
	 * 0, so the fetch runs unless another value is assigned.
	 */
	int pageMode;
	/**
	 * Stays null until ReportSelectTask succeeds, and onClick ignores the attachment block while
	 * it is null.
	 */
	List<AttachFile> attachFiles;
	/**
	 * Report body with the CDATA markers stripped; loadFeedback puts the feedback table after it
	 * to form the whole page.
	 */
	String htmlContent;
	/**
	 * Text of RecordData before the first space, used as the title bar text, in the same-day edit
	 * check and as the attachments' FromTitle.
	 */
	String recordDate;
	/**
	 * Set from the model in onCreate and then overwritten by the server's IsNullProblem tag in
	 * onResume; when true the menu offers neither feedback nor closing.
	 */
	boolean isNullProblem;
	/**
	 * True when Status is "1"; it hides the close action and is set to true after a successful
	 * close.
	 */
	boolean isClosed;
	
	/**
	 * HTML-escapes a value before it goes into the table markup and passes null through;
	 * String.format then prints a null as the text "null".
	 */
	private static String htmlText(String s) {
		return s == null ? null : TextUtils.htmlEncode(s);
	}

	/**
	 * Returns an empty string for an empty list; otherwise it returns a header row followed by two
	 * rows per item, the first with name and date and the second with content.
	 */
	public String buildFeedbackHtml(List<FeedbackItem> feedbacklist){
		
		StringBuilder feedbackShow = new StringBuilder();
		if(feedbacklist.size()>0){
			feedbackShow
					.append(
							"<br/><br/><TABLE style=\"BORDER-LEFT-WIDTH: 0px; BORDER-COLLAPSE: collapse; BORDER-RIGHT-WIDTH: 0px;\" cellSpacing=0 cellPadding=0 align=center border=0 width='100%'>")
					.append("<tr>")
					.append("<TD style=\"BORDER-RIGHT: medium none; BORDER-LEFT: medium none; BORDER-BOTTOM: medium none;background-color: "
							+ "#33A1C9" + ";text-align: center;\" height=40>")
					.append("<font color=white><strong>")
					.append("报 告 反 馈")
					.append("</strong></font>").append("</td>").append(
							"</tr>");

		
			

			for (int i = 0; i < feedbacklist.size(); i++) {
				FeedbackItem feedbackItem = feedbacklist.get(i);
				// Odd indices use the grey palette and even ones the cream palette, so the first
				// item (index 0) is cream, the second grey, the third cream again.
				if(i%2 != 0){//2个颜色，每学到一个循环后需要对当前的颜色进行转换
					feedbackShow.append("<tr>")
							.append("<TD style=\"BORDER-RIGHT: medium none; BORDER-LEFT: medium none; BORDER-BOTTOM: medium none;background-color: "
									+"#DCDCDC"+";\" height=40>")
							.append(String.format("<font color='#3D59AB'>%s&nbsp;&nbsp;%s</font>", htmlText(feedbackItem.userName),htmlText(feedbackItem.feedbackDate)))
							.append("</td>").append("</tr>")
							.append("<tr>")
							.append("<td style=\"BORDER-RIGHT: medium none; BORDER-LEFT: medium none; BORDER-TOP: medium none;background-color: "
									+ "#DCDCDC"
									+ ";\" height=40><font color='#0B1746'>")
							.append(htmlText(feedbackItem.content)).append("</font></td>")
							.append("</tr>");
				}else{
					feedbackShow.append("<tr>")
							.append("<TD style=\"BORDER-RIGHT: medium none; BORDER-LEFT: medium none; BORDER-BOTTOM: medium none;background-color: "
									+ "#FFFAF0"
									+ ";\" height=40>")
							.append(String.format("<font color='#5E2612'>%s&nbsp;&nbsp;%s</font>", htmlText(feedbackItem.userName),htmlText(feedbackItem.feedbackDate))).append(
									"</td>").append("</tr>")
							.append("<tr>")
							.append("<td style=\"BORDER-RIGHT: medium none; BORDER-LEFT: medium none; BORDER-TOP: medium none;background-color: "
									+ "#FFFAF0"
									+ ";\" height=40><font color='#734A12'>")
							.append(htmlText(feedbackItem.content)).append("</font></td>")
							.append("</tr>");
				}
			}

		}
		
		return feedbackShow.toString();
	
	}
	
	/**
	 * Runs asynchronously; the listener reloads the whole page instead of appending, so each call
	 * replaces the previous feedback table, and a null result leaves the page unchanged.
	 */
	public void loadFeedback(){//加载反馈数据
		FeedbackListTask task = new FeedbackListTask();
		task.reportGuid = report.RowGuid;
		task.listener = new BackgroundTask.ResultListener() {
			
			@Override
			public void refresh(Object obj) {
				if (obj != null) {
					List<FeedbackItem> feedbackList =   (List<FeedbackItem>) obj;
					// 添加反馈数据内容
					webView.loadDataWithBaseURL(null, htmlContent + buildFeedbackHtml(feedbackList),  "text/html",   "utf-8",  null);
				}
			}
			
		};
		
		task.execute();
		
	}

	@Override
	public void onClick(View v) {
		if (v == this.operationBlock) {
			
			// Formats today's date the same way as recordDate, so editing is offered only when the
			// report's record day equals the device's current date.
			String todayString = DateUtil.format(new Date(), "yyyy-MM-dd");
			boolean isCurrDate = this.recordDate.equals(todayString);
			
			menuItems = new ArrayList<String>();
			if (isCurrDate) {
				menuItems.add("修改");
			}

			// A null-problem report offers neither feedback nor closing, an open report with
			// problems offers both, and a closed one offers only feedback.
			if (!isNullProblem) {
				menuItems.add("添加反馈");
				if (!isClosed) {
					menuItems.add("办结报告");
				}
			}
			// With no items, as for a null-problem report from an earlier day, no sheet is shown.
			if (menuItems.size() > 0) {
				
				 // Copies the labels into an array, which is the form setItems takes.
				 String[] Items = new String[menuItems.size()];
				 for(int i = 0; i < menuItems.size(); i++)
				 {
					 Items[i] = menuItems.get(i);
				 }
				
				ActionSheet actionSheet = new ActionSheet(getActivity());
				actionSheet.setCancelTitle("取消");
	            //设置子选项
				actionSheet.setItems(Items);
				
	            //设置子选项对应的点击回调
				actionSheet.setOnItemClickListener(this);
				actionSheet.setCancelable(true);
	            //显示出来
				actionSheet.show();

			}

		} else if (v == attachBlock && this.attachFiles != null) {// 报告取回后才有附件列表
			// Builds one string map per attachment, holding its file name, the report GUID as
			// FolderGuid and the download URL from ZReportService.getAttachUrl.
			List<Map<String, String>> attachList = new ArrayList<Map<String, String>>();
			for (AttachFile file : this.attachFiles) {
				Map<String, String> item = new HashMap<String, String>();
				item.put("AttachFileName", file.fileName);
				item.put("FolderGuid", this.report.RowGuid);
				item.put("AttachDownLoadUrl", ZReportService.getAttachUrl(file.attachGuid));
				item.put("IsBigFile", "0");
				item.put("FromTitle", this.recordDate);
				item.put("FromType", "零报告");
				attachList.add(item);
			}
			Intent intent = new Intent(getActivity(), MOAAttachListActivity.class);
			// The cast relies on ArrayList and HashMap being Serializable so the list can travel
			// in the Intent.
			intent.putExtra("attachList", (Serializable) attachList);
			intent.putExtra("type", "ZeroReport");
			startActivity(intent);

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the theme before the layout is inflated, so that the views and the ActionSheet take
		// its style.
		this.setTheme(R.style.ActionSheetStyleIOS7);
		setLayout(R.layout.cmp_zeroreport_looker_activity);

		attachBlock = (RelativeLayout) findViewById(R.id.rlAttachBlock);
		attachBlock.setOnClickListener(this);
		operationBlock = (RelativeLayout) findViewById(R.id.rlOperationBlock);
		operationBlock.setOnClickListener(this);
		// The count badge is looked up inside the attachment block itself.
		attachCountView = (TextView) attachBlock
				.findViewById(R.id.tvAttachTips);
		operationTitle = (TextView) findViewById(R.id.tvOperationTitle);
		operationTitle.setText("操作");

		webView = (WebView) findViewById(R.id.wvWebInfo);// 获取控件
		webView.getSettings().setDefaultTextEncodingName("utf-8");// 在webview上显示中文

		tipsView = (TextView) findViewById(R.id.tvZeroReportTips);

		// 获取当前的报告信息
		this.report = (ZReport_UserView_Model) getIntent().getSerializableExtra(
				"model");
		// Splits at spaces and keeps the first piece, so a "date time" value becomes just the
		// date; with no space the whole string is used.
		String[] dateParts = report.RecordData.split(" ");
		recordDate = dateParts[0];
		this.getNbBar().setNBTitle(recordDate);

		// Only the exact string "1" counts as true, both here and for Status.
		this.isNullProblem = report.IsNullProblem.equals("1");

		this.isClosed = report.Status.equals("1");

	}

	/**
	 * ActionSheet选定对应的Item时返回所选的Item对应在items里的下标
	 * 
	 * @param which
	 */
	@Override
	public void onItemClick(int which) {// 此处的which代表被点击按钮的位置索引，从0开始
		// Dispatches on the label text rather than the index, because the menu's order and length
		// change with the report's state.
		if (menuItems.get(which).equals("修改")) {
			Intent editIntent = new Intent(this,
					CMP_ZReportAddView_Activity.class);
			editIntent.putExtra("model", this.report);

			startActivity(editIntent);
		} else if (menuItems.get(which).equals("添加反馈")) {
			InputDialog.show(this, "反馈", "提交",
					new InputDialog.OnInputListener() {

						@Override
						public void onInput(String str) {
							// Empty input is rejected with a toast; any other text, even
							// whitespace, is sent.
							if (str.equals("")) {
								MessageUtil.showToast(getContext(), "反馈内容不能为空!");
							} else {
								AddFeedbackTask task = new AddFeedbackTask();
								task.reportGuid = report.RowGuid;
								task.content = str;
								task.listener = new BackgroundTask.ResultListener() {

									@Override
									public void refresh(Object obj) {

										// Reloads the feedback whatever the result, so a failed
										// submit just redraws the existing list.
										loadFeedback();

									}

								};
								task.execute();
							}

						}
					});
		} else if (menuItems.get(which).equals("办结报告")) {
			// Asks for confirmation before the status call, because closing removes the close
			// action from later menus.
			new AlertDialog.Builder(this.getContext())
			// 标题
					.setTitle("提示")
					// 内容
					.setMessage("确定办结该报告吗？")
					// 设置确定按钮
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									ReportStatusTask task = new ReportStatusTask();
									task.rowGuid = report.RowGuid;
									task.listener = new BackgroundTask.ResultListener() {

										@Override
										public void refresh(Object obj) {
											// Only a non-null (successful) result marks the report
											// closed locally, so the next menu drops the close
											// action without another fetch.
											if (obj != null) {
												loadFeedback();
												isClosed = true;
												report.Status = "1";
											}
										}

									};
									task.execute();
								}
							})
					// 设置取消按钮
					// 显示
					.setNegativeButton("取消", null).create().show();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.pageMode == 0 || this.pageMode == 1) {
			// An empty RowGuid skips the fetch, leaving the page blank and attachFiles null.
			if (!this.report.RowGuid.equals("")) {
				ReportSelectTask task = new ReportSelectTask();
				task.rowGuid = this.report.RowGuid;

				task.listener = new BackgroundTask.ResultListener() {

					@Override
					public void refresh(Object obj) {
						// A null result, meaning no matching report in the response, leaves the
						// previous page and attachment count as they were.
						if (obj != null) {

							String responseBody = (String) obj;
							String nullProblemStr = TextUtil.extractTag(
									responseBody, "IsNullProblem");

							// The server value replaces the flag from onCreate; a null-problem
							// report shows the tips text instead of the WebView.
							isNullProblem = nullProblemStr.equals("1");
							if (isNullProblem) {
								webView.setVisibility(View.GONE);
								tipsView.setVisibility(View.VISIBLE);
							} else {
								webView.setVisibility(View.VISIBLE);
								tipsView.setVisibility(View.GONE);
							}

							// 获取详细内容

							htmlContent = TextUtil.extractTag(responseBody,
									"Content");
							// Removes the CDATA wrapper so the WebView gets the HTML inside it.
							htmlContent = htmlContent.replace("<![CDATA[", "");
							htmlContent = htmlContent.replace("]]>", "");
							
							// 加载HTML内容
							webView.loadDataWithBaseURL(null, htmlContent,
									"text/html", "utf-8", null);
							
							
							// 获取附件列表
							String attachXml = TextUtil.wrapTag(responseBody,
									"AttachFiles");

							// Parses the AttachFiles section into AttachFile objects; the badge
							// shows only for one or more files, so three files show "3".
							attachFiles = XmlUtil
									.parseXmlList(attachXml, AttachFile.class);
							if (attachFiles.size() > 0) {
								attachCountView.setText(attachFiles.size() + "");
								attachCountView.setVisibility(View.VISIBLE);
							} else {
								attachCountView.setVisibility(View.GONE);
							}

							// Fetches the feedback only after htmlContent is set, since the page
							// loadFeedback builds is htmlContent plus the feedback table.
							loadFeedback();

						}

					}

				};

				task.execute();
			}
		}

	}
}
