package app.channel;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import plugin.message.MessageDispatcher;

/** Requests carry this id as from_id. */
@RunWith(RobolectricTestRunner.class)
public class ChannelIdHelperTest {

    @After
    public void reset() {
        MessageDispatcher.tag = "";
        ChannelIdHelper.cachedChannelId = null;
    }

    @Test
    public void serverTagWinsOverManifestAndCachedIdWinsOverBoth() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("1", ChannelIdHelper.getChannelId(context));

        MessageDispatcher.tag = "88";
        assertEquals("88", ChannelIdHelper.getChannelId(context));

        ChannelIdHelper.cachedChannelId = "5";
        assertEquals("5", ChannelIdHelper.getChannelId(context));
    }
}
