package com.evvanor.framework.plugin.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.evvanor.framework.plugin.msg.commonsdk.model.CommonBackLoginInfo;
import com.evvanor.framework.plugin.msg.commonsdk.model.CommonResultInfo;
import com.evvanor.framework.plugin.msg.model.ApiResult;
import com.evvanor.framework.plugin.msg.sdk.model.PayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The host models cross the process boundary: an Intent extra in, a Bundle "result" out. */
@RunWith(RobolectricTestRunner.class)
public class HostModelParcelTest {

    private static <T extends Parcelable> T throughParcel(Parcelable in, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            in.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void payInfoArrivesAsRequestModelData() {
        PayInfo pay = new PayInfo();
        pay.setUid("u1");
        pay.setAmount(6);
        pay.setRoleId("r9");
        pay.setCallbackURL("http://cb");
        pay.setLanscape(true);
        Intent sent = new Intent("com.evvanor.sdk").putExtra("key_request_model_data", pay);

        Intent received = throughParcel(sent, Intent.CREATOR);
        received.setExtrasClassLoader(PayInfo.class.getClassLoader());
        PayInfo got = (PayInfo) received.getParcelableExtra("key_request_model_data");

        assertEquals("u1", got.getUid());
        assertEquals(6, got.getAmount());
        assertEquals("r9", got.getRoleId());
        assertEquals("http://cb", got.getCallbackURL());
        assertTrue(got.getLanscape());
    }

    @Test
    public void loginInfoFromHostBecomesCurrentLogin() {
        CommonBackLoginInfo login = new CommonBackLoginInfo();
        login.userId = "42";
        login.guid = "g-1";

        CommonBackLoginInfo got = throughParcel(login, CommonBackLoginInfo.CREATOR);

        assertEquals("g-1", got.guid);
        assertEquals("42", CommonBackLoginInfo.getInstance().userId);
    }

    @Test
    public void apiResultTravelsBackInBundle() {
        CommonResultInfo info = new CommonResultInfo();
        info.code = 0;
        info.data = "{\"ok\":1}";
        ApiResult result = new ApiResult();
        result.seq = 7L;
        result.requestCode = 7002;
        result.resultCode = 1001;
        result.resultMsg = info;
        Bundle sent = new Bundle();
        sent.putSerializable("result", result);

        Bundle received = throughParcel(sent, Bundle.CREATOR);
        ApiResult got = (ApiResult) received.getSerializable("result");

        assertEquals(7L, got.seq);
        assertEquals(7002, got.requestCode);
        assertEquals(1001, got.resultCode);
        assertEquals("{\"ok\":1}", ((CommonResultInfo) got.resultMsg).data);
    }
}
