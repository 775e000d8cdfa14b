package com.solvonor.android.utils;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.security.keystore.UserNotAuthenticatedException;

import androidx.annotation.RequiresApi;

import com.solvonor.android.App;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import timber.log.Timber;

/**
 * Tells whether the user has confirmed the device credential (PIN, pattern or password) in the
 * last AUTHENTICATION_VALIDITY_SECONDS, and shows the system screen that asks for it. The answer
 * comes from a keystore key that can only be used that long after the credential was confirmed.
 * A device without a secure lock screen has nothing to confirm, so it counts as authenticated.
 */
@RequiresApi(Build.VERSION_CODES.M)
public class AuthenticationHelper {
    public static final int REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS = 1001;
    private static final int AUTHENTICATION_VALIDITY_SECONDS = 30;
    private static final String KEY_NAME = "settings_authentication_key";
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    private static AuthenticationHelper instance;

    private final KeyguardManager keyguardManager;

    private AuthenticationHelper() {
        keyguardManager = (KeyguardManager) App.getInstance().getSystemService(Context.KEYGUARD_SERVICE);
    }

    public static synchronized AuthenticationHelper getInstance() {
        if (instance == null) {
            instance = new AuthenticationHelper();
        }
        return instance;
    }

    public boolean isAuthenticated() {
        if (!keyguardManager.isKeyguardSecure()) {
            return true;
        }
        try {
            Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            cipher.init(Cipher.ENCRYPT_MODE, getKey());
            cipher.doFinal(new byte[]{0});
            return true;
        } catch (UserNotAuthenticatedException e) {
            return false;
        } catch (Exception e) {
            Timber.w(e);
            return false;
        }
    }

    /** The answer reaches activity.onActivityResult with REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS. */
    public void showAuthenticationScreen(Activity activity) {
        Intent intent = keyguardManager.createConfirmDeviceCredentialIntent(null, null);
        if (intent != null) {
            activity.startActivityForResult(intent, REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS);
        }
    }

    private SecretKey getKey() throws Exception {
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        keyStore.load(null);
        SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME, null);
        if (key != null) {
            return key;
        }
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
        generator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setUserAuthenticationRequired(true)
                .setUserAuthenticationValidityDurationSeconds(AUTHENTICATION_VALIDITY_SECONDS)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .build());
        return generator.generateKey();
    }
}
