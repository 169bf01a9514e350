package app.account.storage2;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows the account name typed into a field in capitals; the field's text keeps the case typed.
 */
public class PasswordMaskTransformation extends ReplacementTransformationMethod {
    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
