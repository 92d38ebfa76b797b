/*
 * Static pass-through layer over the native protocol classes Protocol and ProtocolSetCmd, each
 * reached through its a() accessor. Methods that return int hand back the library's result code
 * unchanged. Only receiveBleData, setSysEventDefault and writeEmptyJson do more than forward their
 * arguments: the first checks and logs the result code, and the other two supply fixed arguments.
 */
package protocol;

import com.veryfit.multi.nativeprotocol.Protocol;
import com.veryfit.multi.nativeprotocol.ProtocolSetCmd;

import util.HexFormatter;
import log.LogUtil;
import error.ErrorCode;

public class ProtocolApi {

    public static int setSyncHealthOffset(int hrOffset, int bsOffset) {
        return Protocol.a().SetSyncHealthOffset(hrOffset, bsOffset);
    }

    public static int setSysEvent(int LanguageSet, int TimeFormat, int DateFormat, int UnitSet) {
        return Protocol.a().SysEvtSet(LanguageSet, TimeFormat, DateFormat, UnitSet);
    }

    public static void enableCallback() {
        Protocol.a().callBackEnable();
    }

    public static void setNoticeEvent(int evtId, byte[] timeStr, byte[] datestring, byte[] tailString) {
        ProtocolSetCmd.a().ProtocolSetNoticeEvt(evtId, timeStr, datestring, tailString);
    }

    public static void enableLog(boolean enableSave, boolean enabler, byte[] drt) {
        Protocol.a().EnableLog(enableSave, enabler, drt);
    }

    public static void receiveBleData(byte[] recData) {
        int ret = Protocol.a().ReceiveDatafromBle(recData);

        // Any code that ErrorCode.fromCode does not map to SUCCESS is logged with an empty tag.
        // Nothing is returned or thrown, so the caller does not see the result.
        if (ErrorCode.fromCode(ret) != ErrorCode.SUCCESS) {
            LogUtil.logError("", "[] failed, error = " + ErrorCode.fromCode(ret));
        }
    }

    public static void setCallEvent(byte[] callTypeString, byte[] tailString) {
        ProtocolSetCmd.a().ProtocolSetCallEvt(callTypeString, tailString);
    }

    /**
     * Argument order differs from setSysEvent: unit comes first here but is passed last, and time
     * format and date format are both fixed at 0.
     */
    public static int setSysEventDefault(int UnitSet, int language) {
        return setSysEvent(language, 0, 0, UnitSet);
    }

    public static int writeJson(byte[] drt, int length) {
        return Protocol.a().WriteJsonData(drt, length);
    }

    public static void setMode(int mode) {
        Protocol.a().SetMode(mode);
    }

    /**
     * Sends the two-character text "{}" converted by HexFormatter.toBytes; mode is passed as
     * WriteJsonData's second parameter, the one writeJson names length.
     */
    public static int writeEmptyJson(int mode) {
        return Protocol.a().WriteJsonData(HexFormatter.toBytes("{}"), mode);
    }

    public static void setAlarmEnd() {
        ProtocolSetCmd.a().ProtocolSetAlarmEnd();
    }

    public static void stopCallEvent() {
        ProtocolSetCmd.a().ProtocolStopCallEvt();
    }

    public static void cleanAlarm() {
        ProtocolSetCmd.a().ProtooclCleanAlarm();
    }

    public static int startActivitySync() {
        return Protocol.a().startSyncActivityData();
    }

    public static int startConfigSync() {
        return Protocol.a().StartSyncConfigInfo();

    }

    public static int startHealthSync() {
        return Protocol.a().StartSyncHealthData();
    }

    public static int stopActivitySync() {
        return Protocol.a().stopSyncActivityData();
    }

    public static int stopConfigSync() {
        return Protocol.a().StopSyncConfigInfo();
    }

    public static int stopHealthSync() {
        return Protocol.a().StopSyncHealthData();
    }

    public static int completeDataSend() {
        return Protocol.a().tranDataSendComplete();
    }
}
