/*
 * Runs crypto operations on FiSec security machines through one vendor FmApi handle. A connect
 * call opens that handle. The pool variant also loads the pool's key number, and the
 * single-address variant is used for connection tests. Then the SM4 encrypt and decrypt, the SM3
 * HMAC and the attached-signature check all run on the same handle. The SM4 and HMAC calls need
 * the key number, which only setClientToken or connect(uuid) sets. Device failures come back as
 * error values that carry the vendor error code, read straight after the failing call. close ends
 * the handle's connection.
 */
package org.fenlario.crypto.securitymachine.thirdparty.fiSec;

import com.fisherman.api.FmApi;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.List;

import org.fenlario.core.Platform;
import org.fenlario.core.db.Q;
import org.fenlario.crypto.securitymachine.AttachVerifyPair;
import org.fenlario.crypto.securitymachine.SecurityMachineClient;
import org.fenlario.crypto.securitymachine.SecurityMachineErrors;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.header.securitymachine.SecurityMachineState;
import org.fenlario.header.securitymachine.SecurityMachineStatus;
import org.fenlario.header.securitymachine.SecurityMachineVO;
import org.fenlario.header.securitymachine.SecurityMachineVO_;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class FiSecClient extends SecurityMachineClient {
    private static final CLogger logger = Utils.getLogger(FiSecClient.class);

    /**
     * Each client instance has one vendor handle. Both connect variants open it, every crypto
     * method uses it, and close shuts it.
     */
    FmApi fmApi = new FmApi();

    /**
     * Key number text from the pool row. It is null until setClientToken runs. Each SM4 and HMAC
     * call parses it with Integer.parseInt, so a null or non-numeric value throws
     * NumberFormatException there.
     */
    private String keyNum = null;

    /**
     * Caps how many pool devices are passed to the vendor connection call. For example, if 5
     * devices are enabled and synced, only the first 3 the query returns are used.
     */
    static final int connectionLimit = 3;


    @Override
    public void close() {
        if (fmApi != null) {
            fmApi.FM_DSVS_CloseConnection();
        }
    }

    /**
     * Looks up the keyNum column of the FiSec pool row whose uuid is poolUuid and stores it for
     * the crypto calls.
     */
    public void setClientToken(String poolUuid) {
        String keyNumValue = Q.New(FiSecSecretResourcePoolVO.class)
                .select(FiSecSecretResourcePoolVO_.keyNum)
                .eq(ResourceVO_.uuid, poolUuid)
                .findValue();

        this.keyNum = keyNumValue;
    }

    @Override
    public ErrorableValue<Boolean> connect(String uuid) {
        // The key number is loaded before the device lookup, so it is replaced even when no device
        // qualifies and the method returns an error.
        setClientToken(uuid);

        // Only devices in this pool that are both Enabled and Synced qualify, and at most
        // connectionLimit of them are used.
        List<FiSecSecurityMachineVO> vos = Q.New(FiSecSecurityMachineVO.class).
                eq(SecurityMachineVO_.secretResourcePoolUuid, uuid).
                eq(SecurityMachineVO_.state, SecurityMachineState.Enabled).
                eq(SecurityMachineVO_.status, SecurityMachineStatus.Synced).
                limit(connectionLimit).
                list();

        if (vos.isEmpty()) {
            String errorText = "there is no available fli security machine in the secretResourcePool[%s]";
            logger.warn(String.format(errorText, uuid));
            return ErrorableValue.ofErrorCode(Platform.operr(errorText, uuid));
        }

        // The management addresses are passed to the vendor in the order the query returned them.
        String[] ips = vos.stream().map(SecurityMachineVO::getManagementIp).toArray(String[]::new);

        // Every address is dialled on the port of the first listed device. A successful connection
        // is still checked below, because the device must also report a good state.
        if (!fmApi.FM_DSVS_Connection(ips, vos.get(0).getPort(), 5)) {
            // The vendor error code is read right after the failed call, before any other handle
            // call can replace it.
            String errorText = String.format("no available fli security machine found, code:%d ", fmApi.FM_DSVS_GetErrorCode());
            logger.warn(errorText);
            return ErrorableValue.ofErrorCode(Platform.err(SecurityMachineErrors.NO_AVAILABLE_MACHINES, errorText));
        }

        // check the state of the connected devices
        if (!fmApi.FM_DSVS_CheckDeviceConnection()) {
            String errorText = String.format("all Server Status Error, code：%d", fmApi.FM_DSVS_GetErrorCode());
            logger.warn(errorText);
            return ErrorableValue.ofErrorCode(Platform.err(SecurityMachineErrors.CLIENT_CONNECT_ERROR, errorText));
        }

        return ErrorableValue.of(true);
    }

    @Override
    public ErrorableValue<Boolean> connect(String ip,int port,String password) {
        String[] ips = new String[1];
        ips[0] = ip;
        if (logger.isTraceEnabled()) {
            logger.trace(String.format("agent connect ip is %s, port is %s", ip, port));
        }

        if (!fmApi.FM_DSVS_Connection(ips, port, 5)) {
            String errorText = String.format("failed to connect SecurityMachine[%s] , code：%d", ip, fmApi.FM_DSVS_GetErrorCode());
            logger.warn(errorText);
            return ErrorableValue.ofErrorCode(Platform.err(SecurityMachineErrors.CLIENT_CONNECT_ERROR, errorText));
        }

        if (!fmApi.FM_DSVS_CheckDeviceConnection()) {
            String errorText = String.format("Server[%s] Status Error , code：%d", ip, fmApi.FM_DSVS_GetErrorCode());
            logger.warn(errorText);
            return ErrorableValue.ofErrorCode(Platform.err(SecurityMachineErrors.CLIENT_CONNECT_ERROR, errorText));
        }

        return ErrorableValue.of(true);
    }

    @Override
    public String getType() {
        return FiSecSecretResourcePoolConstant.SECRET_RESOURCE_POOL_TYPE;
    }

    @Override
    public ErrorableValue<AttachVerifyPair> attachedVerify(String input) {
        if (input == null) {
            logger.warn("attachedVerify input is null");
            return ErrorableValue.ofErrorCode(Platform.operr("attachedVerify input is null"));
        }

        Object[] ret = fmApi.FM_DSVS_VerifyAttachSign(input.getBytes());

        // The code is read before the null check so the failure message can include it.
        int code = fmApi.FM_DSVS_GetErrorCode();

        if (ret == null) {
            String errorText = String.format("attached Verify fail, agent return code: %d", code);
            logger.warn(errorText);
            return ErrorableValue.ofErrorCode(Platform.operr(errorText));
        } else {
            try {
                byte[] certByte = ((X509Certificate) ret[1]).getEncoded();
                return AttachVerifyPair.create((byte[]) ret[0], Base64.getEncoder().encodeToString(certByte).getBytes());
            } catch (CertificateEncodingException e) {
                return ErrorableValue.ofErrorCode(Platform.operr(e.getMessage()));
            }

        }
    }

    @Override
    public ErrorableValue<String> sm4Encrypt(String plain) {
        if (plain == null) {
            logger.warn("sm4Encrypt plain is null");
            return ErrorableValue.ofErrorCode(Platform.operr("sm4Encrypt plain is null"));
        }

        byte[] result = fmApi.FM_DSVS_EncryptSM4(plain.getBytes(), Integer.parseInt(keyNum), mod, padding);

        if (result == null) {
            String errorText = String.format("sm4 encrypt failed, code: %s", fmApi.FM_DSVS_GetErrorCode());
            logger.warn(errorText);
            return ErrorableValue.ofErrorCode(Platform.err(SecurityMachineErrors.CLIENT_SM4_ERROR, errorText));
        }

        // The plaintext and ciphertext are logged only at trace level.
        if (logger.isTraceEnabled()) {
            logger.trace(String.format("converted value on sm4Encrypt: %s -> %s", plain,
                    com.sun.org.apache.xerces.internal.impl.dv.util.Base64.encode(result)));
        }

        return ErrorableValue.of(new String(fisher.man.util.encoders.Base64.encode(result)));
    }

    @Override
    public ErrorableValue<String> sm4Decrypt(String plain) {
        if (plain == null) {
            logger.warn("sm4Decrypt plain is null");
            return ErrorableValue.ofErrorCode(Platform.operr("sm4Decrypt plain is null"));
        }

        byte[] result = fmApi.FM_DSVS_DecryptSM4(fisher.man.util.encoders.Base64.decode(plain.getBytes()), Integer.parseInt(keyNum), mod, padding);
        if (result == null) {
            String errorText = String.format("sm4 decrypt failed, code: %s", fmApi.FM_DSVS_GetErrorCode());
            logger.warn(errorText);
            return ErrorableValue.ofErrorCode(Platform.err(SecurityMachineErrors.CLIENT_SM4_ERROR, errorText));
        }

        if (logger.isTraceEnabled()) {
            logger.trace(String.format("converted value on sm4Decrypt: %s -> %s", plain, new String(result)));
        }

        return ErrorableValue.of(new String(result));
    }

    @Override
    public ErrorableValue<String> hmac(String plain) {
        if (plain == null) {
            logger.warn("hmac plain is null");
            return ErrorableValue.ofErrorCode(Platform.operr("hmac plain is null"));
        }

        byte[] result = fmApi.FM_DSVS_Hmac(plain.getBytes(), Integer.parseInt(keyNum), "SM3");
        if (result == null) {
            String errorText = String.format("hmac encrypt failed, code: %s", fmApi.FM_DSVS_GetErrorCode());
            logger.warn(errorText);
            return ErrorableValue.ofErrorCode(Platform.err(SecurityMachineErrors.CLIENT_HMAC_ERROR, errorText));
        }

        if (logger.isTraceEnabled()) {
            logger.trace(String.format("converted value on hmac: %s -> %s", plain,
                    com.sun.org.apache.xerces.internal.impl.dv.util.Base64.encode(result)));
        }

        return ErrorableValue.of(com.sun.org.apache.xerces.internal.impl.dv.util.Base64.encode(result));
    }

}
