/*
 * Gives the shared list adapter, for each KBQKModel row, the bidder name, the section name with
 * its number, and the read flag.
 */
package com.quaralia.ztb.kbqk.adapter;

import android.content.Context;

import com.quaralia.ztb.common.adapter.ZTB_CommonList_Adapter;
import com.quaralia.ztb.kbqk.model.KBQKModel;

import java.util.List;

/**
 * 开标情况列表：投标单位，其标段(名称、编号)，未读("IsRead"为"0")的行带红点
 */
public class ZTB_KBQKList_Adapter extends ZTB_CommonList_Adapter {

    public ZTB_KBQKList_Adapter(Context context, List<KBQKModel> mDatas) {
        super(context, mDatas);
    }

    @Override
    protected String[] texts(Object item) {
        // Every item must be a KBQKModel, or the cast throws.
        KBQKModel model = (KBQKModel) item;
        // A null section name or number is printed as "null" by the string concatenation.
        return new String[]{model.DanWeiName, model.BiaoDuanName + "  " + model.BiaoDuanNo, model.IsRead};
    }
}
