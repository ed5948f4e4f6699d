/*
 * Keeps a local SQLite copy of the region code list and searches it. doInBackground downloads the
 * items of that code category from the SOAP service. When the reply holds a CodeItems element, it
 * parses them and hands them to saveCodeItems, which replaces the code_items table. queryCodeItems
 * later reads that table, and each static method pairs its openDatabase with a closeDatabase call
 * on DbManager.
 */
package com.quaralia.cmp.tripplan.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quaralia.cmp.crm.service.CrmServiceHelper;
import com.quaralia.cmp.kaoqin.webservice.WebServiceConfig;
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

public class CodeItemsRequest extends BackgroundTask
{

    /**
     * 根据名称查询地区代码值
     * 
     * @param level
     *            代码值长度
     * @param prefix
     *            上级代码值前缀
     * @param nameKeyword
     *            名称关键字
     */
    public static List<Map<String, String>> queryCodeItems(int level, String prefix,String nameKeyword)
    {
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        // Rows must have an ItemValue exactly level characters long, start with prefix and contain
        // nameKeyword in ItemText. For example, level 4 with prefix "12" returns the
        // four-character codes under "12". An empty keyword becomes "%%" and matches every name,
        // and results are ordered by ItemValue.
        Cursor cursor = db
                .rawQuery("select ItemValue,ItemText,ItemID,CodeID,CodeName from code_items where length(ItemValue) = " + level
                        + " and ItemValue like ? and ItemText like ? and codename = '地区代码' order by itemvalue",
                        new String[] { prefix + "%", "%" + nameKeyword + "%" });
        List<Map<String, String>> queryList = new ArrayList<Map<String, String>>();
        while (cursor.moveToNext())
        {
            Map<String, String> item = new HashMap<String, String>();
            // Column indexes follow the order of the select list above.
            item.put("ItemValue", cursor.getString(0));
            item.put("ItemText", cursor.getString(1));
            item.put("ItemID", cursor.getString(2));
            item.put("CodeID", cursor.getString(3));
            item.put("CodeName", cursor.getString(4));
            
            queryList.add(item);
        }
        
        cursor.close();
        DbManager.getInstance().closeDatabase();
        return queryList;
    }

    /**
     * 保存代码值
     * 
     * @param list
     */
    public static void saveCodeItems(List<CodeItemsModel> list)
    {
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        try
        {
            // The delete and the inserts run in one transaction. If any statement throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back, so the old rows
            // stay. An empty list leaves the table empty.
            db.beginTransaction();
            {
                db.execSQL("delete from code_items");
                
                for (CodeItemsModel l : list)
                {
                    // The positional insert relies on code_items having exactly these five columns
                    // in this order.
                    db.execSQL("insert into code_items values(?,?,?,?,?)",
                            new String[] { l.ItemValue, l.ItemText, l.ItemID, l.CodeID, l.CodeName });
                }
            }
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
        DbManager.getInstance().closeDatabase();
    }

    @Override
    public Object doInBackground()
    {
        String url = WebServiceConfig.getServiceUrl();

        SoapRequest sr = new SoapRequest(url, "Select_CodeItems_By_CodeName", "http://tempuri.org/");
        sr.addParameter("CodeName", "地区代码");
        sr.addParameter("ValidateData", CrmServiceHelper.getToken());

        String out = sr.execute();
        // Returns true only after the table was replaced. No response, or a reply without
        // CodeItems, returns false and leaves the local rows untouched.
        Boolean obj = false;
        if (out != null)
        {
            if (out.contains("<CodeItems>"))
            {
                String CodeItems = TextUtil.extractTagWithTags(out, "CodeItems");
                List<CodeItemsModel> list = XmlUtil.parseXmlList(CodeItems, CodeItemsModel.class);
                saveCodeItems(list);
                obj = true;
            }
        }
        return obj;
    }

}
