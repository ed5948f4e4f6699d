/*
 * Keeps code items, value and text pairs grouped by CodeName, in the local code_items SQLite table
 * and refreshes them from the CRM service. doInBackground fetches the items for codeName and,
 * through saveCodeItems, replaces the cached rows for that name. The static queries read that
 * cache without any network call. Each static method opens the shared database from DbManager and
 * closes it again before returning.
 */
package com.quaralia.cmp.crm.api;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quaralia.cmp.crm.service.CrmServiceHelper;
import com.quaralia.cmp.tripplan.config.DbManager;
import com.quaralia.cmp.tripplan.model.CodeItemsModel;
import com.quaralia.frame.core.net.SoapRequest;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.text.TextUtil;
import com.quaralia.frame.core.xml.XmlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取代码项
 *
 * CodeName 代码项名称
 *
 */

public class CodeItemsTask extends BackgroundTask {
	
	public String codeName;
	
	/**
	 * Returns items of codeName whose ItemValue starts with the given prefix and has exactly
	 * Length characters, sorted by ItemValue. For example, Length 4 with prefix "12" matches
	 * "1203" but not "12" or "12030". Each row becomes a map keyed by its column names.
	 */
	public static List<Map<String, String>> queryItemsByPrefix(int Length, String ItemValue, String codeName) {
		DbManager dbManager = DbManager.getInstance();
		// 打开数据库
		SQLiteDatabase db = dbManager.openDatabase();
		// 查询
		Cursor c = db
				.rawQuery(
						"select ItemValue,ItemText,ItemID,CodeID,CodeName from code_items where length(ItemValue) = " + Length
								+ " and ItemValue like ? and CodeName = ? order by itemvalue",
						new String[] { ItemValue + "%", String.valueOf(codeName) });
		
		List<Map<String, String>> listModels = new ArrayList<>();
		// 解析
		while (c.moveToNext()) {
			Map<String, String> model = new HashMap<>();
			model.put("ItemValue", c.getString(0));
			model.put("ItemText", c.getString(1));
			model.put("ItemID", c.getString(2));
			model.put("CodeID", c.getString(3));
			model.put("CodeName", c.getString(4));
			listModels.add(model);
		}
		
		// 关闭
		c.close();
		dbManager.closeDatabase();
		return listModels;
	}
	
	/**
	 * Returns every cached item of codeName as a CodeItemsModel, sorted by ItemValue, or an empty
	 * list when the cache holds none.
	 */
	public static List<CodeItemsModel> queryCodeItems(String codeName) {
		DbManager dbManager = DbManager.getInstance();
		// 打开数据库
		SQLiteDatabase db = dbManager.openDatabase();
		// 查询
		Cursor c = db.rawQuery("select ItemValue,ItemText,ItemID,CodeID,CodeName from code_items where CodeName = ?"
				+ " order by itemvalue", new String[] { String.valueOf(codeName) });
		
		List<CodeItemsModel> listModels = new ArrayList<>();
		// 解析
		while (c.moveToNext()) {
			CodeItemsModel codeItemsModel = new CodeItemsModel();
			codeItemsModel.ItemValue = (c.getString(0));
			codeItemsModel.ItemText = (c.getString(1));
			codeItemsModel.ItemID = (c.getString(2));
			codeItemsModel.CodeID = (c.getString(3));
			codeItemsModel.CodeName = (c.getString(4));
			listModels.add(codeItemsModel);
		}
		
		// 关闭
		c.close();
		dbManager.closeDatabase();
		return listModels;
	}
	
	/**
	 * Deletes all rows that share the first item's CodeName, then inserts the whole list in one
	 * transaction, so the list must be non-empty. If any statement throws, endTransaction runs
	 * without setTransactionSuccessful and the old rows stay.
	 */
	public static void saveCodeItems(List<CodeItemsModel> codeItems) {
		DbManager dbManager = DbManager.getInstance();
		// 打开数据库
		SQLiteDatabase db = dbManager.openDatabase();
		
		try {
			db.beginTransaction();
			
			// 删除
			db.execSQL("delete from code_items where CodeName=?", new String[] { codeItems.get(0).CodeName });
			
			// 插入
			for (CodeItemsModel o : codeItems) {
				// Values bind by position, so their order must match the column order of
				// code_items.
				db.execSQL("insert into code_items values(?,?,?,?,?)",
						new String[] { o.ItemValue, o.ItemText, o.ItemID, o.CodeID, o.CodeName });
				
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			dbManager.closeDatabase();
		}
	}
	
	@Override
	public Object doInBackground() {
		String nameSpace = CrmServiceHelper.getNamespace();
		String methodName = "Select_CodeItems_By_CodeName";
		String endPoint = CrmServiceHelper.getServiceUrl();
		
		String token = CrmServiceHelper.getToken();
		SoapRequest wsRequest = new SoapRequest(endPoint, methodName,
				nameSpace);
		wsRequest.addParameter("CodeName", codeName);
		wsRequest.addParameter("Token", token);
		
		String result = wsRequest.execute();
		
		if (result == null) {
			return null;
		} else {
			// Returns null when no reply came and "0" when the reply has no CodeItems element.
			// Otherwise it returns "1", even when parsing gives no items and the cache is left as
			// it was.
			if (result.contains("<CodeItems>")) {
				String data = TextUtil.extractTagWithTags(result, "CodeItems");
				List<CodeItemsModel> codeItems = XmlUtil.parseXmlList(data, CodeItemsModel.class);
				if (codeItems != null && codeItems.size() > 0) {
					saveCodeItems(codeItems);
				}
				return "1";
			} else
				return "0";
		}
	}
}
