package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.evvanor.framework.plugin.PluginApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QrCodeDialogTest {

    private final Activity page = Robolectric.buildActivity(Activity.class).setup().get();

    private QrCodeDialog show(String type) {
        PluginApi.getInstance().pluginApkInit(page);
        QrCodeDialog dialog = new QrCodeDialog(page, "weixin://wxpay/bizpayurl?pr=abc123", type, "6");
        dialog.show();
        return dialog;
    }

    @Test
    public void showsTheCodeOfTheUrlWithTheWeChatLogo() {
        QrCodeDialog dialog = show("2");

        Bitmap code = ((BitmapDrawable) dialog.qrImage.getDrawable()).getBitmap();
        assertEquals(200, code.getWidth());
        // The finder pattern's dark ring at the top left, the quiet zone around it, the logo in the middle.
        assertEquals(Color.BLACK, code.getPixel(10, 10));
        assertEquals(Color.WHITE, code.getPixel(1, 1));
        assertEquals(Color.rgb(0x09, 0xBB, 0x07), code.getPixel(100, 100));
        assertEquals("微信扫码支付", dialog.titleView.getText().toString());
        assertEquals("￥6", dialog.amountView.getText().toString());
    }

    @Test
    public void alipayTypeAndCloseButton() {
        QrCodeDialog dialog = show("1");
        assertEquals("支付宝扫码支付", dialog.titleView.getText().toString());
        Bitmap code = ((BitmapDrawable) dialog.qrImage.getDrawable()).getBitmap();
        assertEquals(Color.rgb(0x16, 0x77, 0xFF), code.getPixel(100, 100));

        dialog.closeButton.performClick();
        assertFalse(dialog.isShowing());
    }
}
