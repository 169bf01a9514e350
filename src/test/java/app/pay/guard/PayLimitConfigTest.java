package app.pay.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.framework.plugin.msg.sdk.model.PayInfo;
import com.evvanor.plugin.app.sdk.AccountActivity;
import com.evvanor.plugin.app.sdk.DalvotorH5PActivity;

import app.sdk.api.ApiClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayLimitConfigTest {

    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    private PayManager pay;

    @Before
    public void setUp() {
        PluginApi.getInstance().pluginApkInit(game);
        PayManager.instance = null;
        pay = PayManager.getInstance();
    }

    private void check(int mode, int type, int realName, String wallow) throws Exception {
        JSONObject config = new JSONObject()
                .put("charge_limit_cfg", new JSONObject().put("mode", mode).put("type", type))
                .put("charge_real_name_cfg", realName);
        if (wallow != null) {
            config.put("wallow_cfg", new JSONObject(wallow));
        }
        pay.handleLimitConfig(game, new PayInfo(), config.toString(), false);
    }

    /** The account centre page the last tap opened: {page_index, open_view}. */
    private int[] openedPage() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), intent.getComponent().getClassName());
        Bundle bundle = intent.getBundleExtra("bundle");
        return new int[]{bundle.getInt("page_index"), bundle.getInt("open_view")};
    }

    @Test
    public void allClearAllowsThePayWithoutADialog() throws Exception {
        check(0, 0, 0, "{\"status\":0}");
        assertTrue(pay.chargeAllowed && pay.realNameAllowed && pay.canPay);
        assertNull(pay.dialog);
    }

    @Test
    public void limitNotSetAsksToSetItAndOpensTheLimitPage() throws Exception {
        check(1, 0, 0, "{}");
        assertTrue(pay.dialog.isShowing());
        assertEquals("请设置每日充值限额", pay.dialog.titleView.getText().toString());
        assertEquals(View.GONE, pay.dialog.closeView.getVisibility());

        pay.dialog.actionView.performClick();
        assertFalse(pay.dialog.isShowing());
        assertEquals(3, openedPage()[0]);
    }

    @Test
    public void limitExceededBlocksThePayWithAClosableDialog() throws Exception {
        pay.chargeAllowed = true;
        check(1, 1, 0, "{}");
        assertFalse(pay.chargeAllowed);
        assertEquals("超过充值限额", pay.dialog.titleView.getText().toString());
        assertEquals(View.VISIBLE, pay.dialog.closeView.getVisibility());
        pay.dialog.closeView.performClick();
        assertFalse(pay.dialog.isShowing());
    }

    @Test
    public void limitChoiceContinuesOrOpensTheLimitPage() throws Exception {
        pay.activity = game;
        ApiClient.instance = null;
        check(2, 0, 0, "{}");
        assertEquals(View.VISIBLE, pay.dialog.actionLayout.getVisibility());
        assertEquals("继续充值", pay.dialog.leftView.getText().toString());
        pay.dialog.leftView.performClick();
        assertTrue(pay.chargeAllowed);
        Intent cashier = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DalvotorH5PActivity.class.getName(), cashier.getComponent().getClassName());

        check(2, 0, 0, "{}");
        pay.dialog.rightView.performClick();
        assertEquals(2, openedPage()[1]);
    }

    @Test
    public void realNameRequiredOpensTheRealNamePage() throws Exception {
        check(0, 0, 1, "{}");
        assertEquals("填写我的实名信息", pay.dialog.actionView.getText().toString());
        pay.dialog.actionView.performClick();
        int[] page = openedPage();
        assertEquals(3, page[0]);
        assertEquals(1, page[1]);
    }

    @Test
    public void realNameChoiceBacksOutOrOpensTheRealNamePage() throws Exception {
        pay.realNameAllowed = true;
        check(0, 0, 2, "{}");
        pay.dialog.leftView.performClick();
        assertFalse(pay.realNameAllowed);

        check(0, 0, 2, "{}");
        pay.dialog.rightView.performClick();
        assertEquals(1, openedPage()[1]);
    }

    @Test
    public void wallowTypesThreeToSixBlockWithTheServerMessage() throws Exception {
        for (int type = 3; type <= 6; type++) {
            pay.canPay = true;
            check(0, 0, 0, "{\"status\":1,\"type\":" + type + ",\"msg\":\"未成年人限制" + type + "\"}");
            assertFalse(pay.canPay);
            assertEquals("未成年人限制" + type, ShadowToast.getTextOfLatestToast());
        }
        check(0, 0, 0, "{\"status\":1,\"type\":2,\"msg\":\"x\"}");
        assertTrue(pay.canPay);
    }

    @Test
    public void missingWallowConfigKeepsTheEarlierOutcome() throws Exception {
        pay.canPay = false;
        check(0, 0, 0, null);
        assertFalse(pay.canPay);
        assertTrue(pay.chargeAllowed && pay.realNameAllowed);
    }
}
