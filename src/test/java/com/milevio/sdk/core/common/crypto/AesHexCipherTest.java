package com.milevio.sdk.core.common.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesHexCipherTest {

    @Test
    public void bodyEncryptedWithTimestampKeyDecryptsBack() {
        String key = KeyUtil.deriveEvery6Chars(KeyUtil.md5Hex("1700000000"));
        AesHexCipher cipher = new AesHexCipher();
        String hex = cipher.encryptHexText("{\"uid\":\"7\"}", key);
        assertNotEquals("{\"uid\":\"7\"}", hex);
        assertEquals("{\"uid\":\"7\"}", cipher.decryptHexText(hex, key));
    }
}
