/*
 * Acts as a secondary, non-paying channel named "download" whose account methods do nothing or
 * return null. Its only work is handing the context to DownFileReader.copy during init and,
 * through extendFunc, calling DownFileReader.show when asked for the methodId testOrbitV3.
 */
package com.netease.ntunisdk;

import android.content.Context;
import android.text.TextUtils;

import com.dev.fileread.DownFileReader;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;

import org.json.JSONObject;

public class SdkDownload extends SdkBase {

    public SdkDownload(Context context) {
        super(context);
        setFeature("INNER_MODE_NO_PAY", true);
        setFeature("INNER_MODE_SECOND_CHANNEL", true);
    }

    /**
     * Success is reported to the listener before the copy step runs. A null listener only skips
     * the callback, and a null context only skips the copy.
     */
    public void init(OnFinishInitListener listener){
        if(null != listener){
            listener.finishInit(0);
        }
        if(null != myCtx){
            DownFileReader.copy(myCtx);
        }
    }

    protected String getUniSDKVersion(){
        return getSDKVersion();
    }

    public void login(){}

    @Override
    public void checkOrder(OrderInfo order){}

    public void upLoadUserInfo(){}

    public void logout(){}

    public void openManager(){}

    public String getLoginUid(){
        return null;
    }

    public String getLoginSession(){
        return null;
    }

    public String getChannel() {
        return "download";
    }

    public String getSDKVersion(){
        return "3.11.1";
    }

    @Override
    public void extendFunc(String jsonStr) {
        // A string that is not valid JSON lands in the catch and is only printed; any methodId
        // other than testOrbitV3 is ignored.
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            String methodId = jsonObj.optString("methodId");
            if (TextUtils.equals(methodId, "testOrbitV3")) {
                DownFileReader.show(myCtx, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
