package com.evvanor.plugin.app.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.evvanor.plugin.app.R;
import com.evvanor.plugin.app.sdk.DalvotorService;
import com.evvanor.plugin.app.sdk.LoginSteps;
import com.evvanor.plugin.app.sdk.WebviewPageActivity;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.sdk.model.InitResult;
import stub.server.FileRoutes;
import stub.server.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticeAdDialogTest {

    @Test
    public void initNoticeShowsItsImageAndOpensItsUrlInTheWebPageOrTheBrowser() throws Exception {
        SdkServer server = SdkServer.start();
        try {
            Activity game = LoginSteps.game();
            String image = FileRoutes.put(server, "notice.png", Files.readAllBytes(Paths.get("src/main/res/drawable/dalvotor_dot_red.png")));
            JSONObject notice = new JSONObject().put("id", "7").put("title", "开服").put("content", "").put("image", image)
                    .put("image_land", image).put("url", "http://notice.example/7").put("url_type", "2");
            DalvotorService.initResponse = InitResult.parse(SdkServer.envelope(server.config.put("init_notice", notice)));

            NoticeAdDialog dialog = new NoticeAdDialog(game, image, "http://notice.example/7", "开服");
            dialog.show();
            ImageView picture = dialog.findViewById(R.id.dalvotor_notice_ad_img);
            LoginSteps.waitFor(() -> picture.getDrawable() != null);
            assertNotNull(picture.getDrawable());
            picture.performClick();
            assertFalse(dialog.isShowing());
            Intent page = shadowOf(game).getNextStartedActivity();
            assertEquals(WebviewPageActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("http://notice.example/7", page.getBundleExtra("bundle").getString("webview_url"));

            DalvotorService.initResponse.initNotice.urlType = "1";
            new NoticeAdDialog(game, image, "http://notice.example/7", "开服").findViewById(R.id.dalvotor_notice_ad_img).performClick();
            Intent browser = shadowOf(game).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("http://notice.example/7", browser.getDataString());
        } finally {
            server.stop();
        }
    }
}
