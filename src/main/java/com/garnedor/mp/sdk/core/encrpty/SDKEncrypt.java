/*
 * Checks the client license code from the SDK options. jiemi Base64-decodes it and decrypts it
 * with an RSA public key embedded here. It expects a package name, optionally followed by '@' and
 * a yyyyMMdd date. It throws an ExceptionEngine API exception when the code is empty or
 * unreadable, when the name differs from this app's package, or when the date has passed.
 */
package com.garnedor.mp.sdk.core.encrpty;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.error.ExceptionEngine;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.utils.AppUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SDKEncrypt {

    /**
     * Returns normally only when every check passes. There is no return value, so callers learn of
     * failure only through the thrown exception.
     */
    public void jiemi() {
        final String clientLicenseCode = SDKInit.getSDKOptions().clientLicenseCode;
        if (TextUtils.isEmpty(clientLicenseCode)) {
            throw ExceptionEngine.getApiException(MPError.AUTHORIZE_CLIENT_LICENSE_CODE_INVALIDE);
        }

        try {
            byte[] data = new byte[0];
            // Below API level 8 the decode is skipped and data stays empty, so the empty-result
            // check below throws.
            if (Build.VERSION.SDK_INT >= 8) {
                // Base64 解码
                data = Base64.decode(clientLicenseCode, Base64.NO_WRAP);
                data = RSAUtils.publicDecrypt(data, RSAUtils.getPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCs4eT3dRA4MxSmBBJuzCKHxpOTBD1Rgxpic3UgoYx03W3sy9bCHkO0QSOAqj1G4GxVMdA3PGAuRdpSduBzS8Pl6aYokVlp+eZWf8I+kzu1+GieMZHP24zbwbS5BsSZ3AvXdUgI+5y8E8GP+lcP967MtsrM9fPb3gdxSrorSFOZXwIDAQAB"));
            }
            String result = new String(data);
            if (TextUtils.isEmpty(result)) {
                throw ExceptionEngine.getApiException(MPError.AUTHORIZE_CLIENT_LICENSE_CODE_INVALIDE);
            }
            // 授权码格式：包名[@yyyyMMdd]
            String[] split = result.split("@");
            String packageName = split[0];
            long time = 0;
            if (split.length > 1) {
                String timesTemp = split[1];
                // Appending 235959 keeps the license valid through 23:59:59 of that day, parsed in
                // the device's default time zone. For example, an eight-digit suffix D becomes
                // D235959.
                timesTemp = timesTemp + "235959";
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                Date parse = format.parse(timesTemp);
                time = parse.getTime();
            }

            // 判断系统包名是否与授权码中的包名一致
            Context context = SDKInit.getContext();
            String mPackageName = AppUtil.getMetaData(context).packageName;
            if (!mPackageName.equals(packageName)) {
                throw ExceptionEngine.getApiException(MPError.AUTHORIZE_CLIENT_LICENSE_CODE_WRONG_APPID);
            }

            // 判断是否过期
            if (split.length > 1) {
                // Because the check uses >=, the code is rejected from that final second onward.
                if (System.currentTimeMillis() >= time) {
                    throw ExceptionEngine.getApiException(MPError.AUTHORIZE_CLIENT_LICENSE_CODE_EXPIRE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            throw ExceptionEngine.getApiException(MPError.AUTHORIZE_CLIENT_LICENSE_CODE_INVALIDE);
        }
    }
}
