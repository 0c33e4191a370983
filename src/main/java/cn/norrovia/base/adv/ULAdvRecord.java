package cn.norrovia.base.adv;

import cn.norrovia.base.ULLog;

/**
 * The ad objects' record of what they did, written to the log.
 */
public class ULAdvRecord {
    private static final String TAG = ULAdvRecord.class.getSimpleName();
    private static final ULAdvRecord instance = new ULAdvRecord();

    public static ULAdvRecord getInstance() {
        return instance;
    }

    public String getRecordFormat(String... parts) {
        return String.join(" | ", parts);
    }

    public void upDateAdvRecord(String record) {
        ULLog.i(TAG, record);
    }
}
