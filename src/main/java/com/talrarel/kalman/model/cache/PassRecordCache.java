/*
 * Reads and writes pass records for a user and a piece of hardware through DatabaseHelper.
 * addPassRecord stores one record. getPassRecord and getDbDataOnPage turn cursor rows into
 * PassRecord objects and drop duplicates; getDbDataOnPage gets its rows through queryDbList, which
 * runs a paged query using PageInfo. getPassRecordMonth turns each row's time into a formatted
 * date string, and every reader closes its cursor before returning.
 */
package com.talrarel.kalman.model.cache;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import com.talrarel.kalman.model.bo.PageInfo;
import com.talrarel.kalman.model.bo.PassRecordInfo.PassRecord;
import com.talrarel.kalman.model.file.DatabaseHelper;
import com.misavan.sdk.util.DateUtils;
import com.misavan.sdk.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;

public class PassRecordCache {
    public void addPassRecord(Context context, PassRecord passRecord) {
        String userId = passRecord.getUserId();
        String type = passRecord.getType();
        String hardEquiId = passRecord.getHardEquiId();
        String tm = passRecord.getTm();
        String ma = passRecord.getMa();
        String mi = passRecord.getMi();
        // Each field is read from the record and passed as its own argument, in the order the
        // helper method takes them.
        DatabaseHelper.getInstance(context).addPassRecord(userId, type,
                hardEquiId, tm, ma, mi);
    }

    public List<PassRecord> getPassRecord(Context context, String userId,
                                          String hardEquiId) {
        Cursor result = DatabaseHelper.getInstance(context).queryPassRecord(
                userId, hardEquiId);
        List<PassRecord> list = new ArrayList<PassRecord>();
        // A null cursor yields an empty list rather than an error.
        if (result != null) {
            while (result.moveToNext()) {
                PassRecord temp = new PassRecord();
                temp.setTm(result.getString(result.getColumnIndex("")));
                temp.setType(result.getString(result.getColumnIndex("type")));
                temp.setMi(result.getString(result.getColumnIndex("")));
                temp.setMa(result.getString(result.getColumnIndex("")));
                list.add(temp);
            }
            result.close();
        }
        System.out.println(list.size() + " listSize");
        List<PassRecord> tempList = new ArrayList<PassRecord>();

        // Keeps the first of any equal records, in cursor order. Equality is whatever
        // PassRecord.equals defines, and each contains check scans the list, so the cost grows
        // with the square of the row count.
        for (PassRecord p : list) {
            if (!tempList.contains(p)) {
                tempList.add(p);
            }
        }

        return tempList;
    }

    public List<PassRecord> getDbDataOnPage(Context context, String userId,
                                            String hardEquiId, int currentPage, int countPage, Handler mHandler) {
        // countPage is passed as the page size: currentPage 2 with countPage 20 starts at row 20.
        PageInfo pageInfo = queryDbList(context, userId, hardEquiId, new PageInfo(currentPage, countPage));
        Cursor result = pageInfo.getResult();
        List<PassRecord> list = new ArrayList<PassRecord>();
        if (result != null) {
            while (result.moveToNext()) {
                PassRecord temp = new PassRecord();
                temp.setTm(result.getString(result.getColumnIndex("")));
                temp.setType(result.getString(result.getColumnIndex("type")));
                temp.setMi(result.getString(result.getColumnIndex("")));
                temp.setMa(result.getString(result.getColumnIndex("")));
                list.add(temp);
            }
            result.close();
        }
        List<PassRecord> tempList = new ArrayList<PassRecord>();

        for (PassRecord p : list) {
            if (!tempList.contains(p)) {
                tempList.add(p);
            }
        }

        return tempList;
    }

    public PageInfo queryDbList(Context mContext, String userId, String hardEquiId, PageInfo pageInfo) {
        // The user id and hardware id are bound to the placeholders, and rows come newest time
        // first, so page 1 holds the latest records.
        String sql = "select type,tm,mi,ma from pass_record_history where userId=? and hardEquiId=? order by tm desc";
        return DatabaseHelper.getInstance(mContext).getListPage(sql, new String[]{userId, hardEquiId}, pageInfo);
    }

    public List<String> getPassRecordMonth(Context context, String userId,
                                           String hardEquiId) {
        Cursor result = DatabaseHelper.getInstance(context).queryPassRecord(
                userId, hardEquiId);
        List<String> list = new ArrayList<String>();
        // Adds one string per row and removes no duplicates: a stored value of 1 becomes 60000 ms
        // before formatting.
        if (result != null) {
            while (result.moveToNext()) {
                // stored time is in minutes; convert to milliseconds
                list.add(DateUtils.format(
                        NumberUtil.parse(result.getString(result.getColumnIndex(""))) * 1000L * 60L, "")
                );
            }
            result.close();
        }

        return list;
    }
}
