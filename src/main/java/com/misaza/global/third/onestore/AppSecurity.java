/*
 * Holds one process-wide public key, which PurchaseManager sets, and checks a purchase's data and
 * signature against it.
 */
package com.misaza.global.third.onestore;

import android.util.Base64;

import com.misaza.global.utils.Logger;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks ONE store's SHA512withRSA signature of a purchase against the game's public key
 * (ONE_STORE_PUBLIC_KEY).
 */
public class AppSecurity {
    private static final String TAG = "hgsdk.plugin." + AppSecurity.class.getSimpleName();
    private static String sPublicKey;

    /**
     * The key is static, so each call replaces it for every later verifyPurchase in the process.
     */
    static void setPublicKey(String base64PublicKey) {
        sPublicKey = base64PublicKey;
    }

    /**
     * The data is fed as UTF-8 bytes and the signature is Base64-decoded. Any exception while
     * decoding the key or verifying is logged and gives false, so false covers both a bad
     * signature and unusable input.
     */
    public static boolean verifyPurchase(String signedData, String signature) {
        try {
            Signature verifier = Signature.getInstance("SHA512withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(sPublicKey, Base64.DEFAULT))));
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Logger.e(TAG, "verifyPurchase ex:" + e.getMessage());
            return false;
        }
    }
}
