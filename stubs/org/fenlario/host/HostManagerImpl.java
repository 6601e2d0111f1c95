// Stand-in for the platform's host service with the KVM agent behind it: answers KVMHostAsyncHttpCallMsg on the agent paths of encrypted downloads and backup conversion.
package org.fenlario.host;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.db.Q;
import org.fenlario.header.AbstractService;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.message.Message;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.kvm.KVMHostAsyncHttpCallMsg;
import org.fenlario.kvm.KVMHostAsyncHttpCallReply;
import org.fenlario.kvm.KVMHostVO;
import org.fenlario.storage.backup.BackupStorageManagerImpl;
import org.fenlario.storage.backup.VolumeBackupKvmCommands;
import org.fenlario.storage.backup.VolumeBackupUtils;
import org.fenlario.storage.encrypt.VolumeEncryptedSecretHelper;
import org.fenlario.utils.gson.JSONObjectUtil;
import org.springframework.beans.factory.annotation.Autowired;

import static org.fenlario.core.Platform.operr;

public class HostManagerImpl extends AbstractService {
    @Autowired
    private CloudBus bus;
    @Autowired
    private VolumeEncryptedSecretHelper volumeEncryptedSecretHelper;
    @Autowired
    private BackupStorageManagerImpl backupStorage;

    @Override
    public void handleMessage(Message msg) {
        if (!(msg instanceof KVMHostAsyncHttpCallMsg)) {
            bus.dealWithUnknownMessage(msg);
            return;
        }
        KVMHostAsyncHttpCallMsg kmsg = (KVMHostAsyncHttpCallMsg) msg;
        KVMHostAsyncHttpCallReply reply = new KVMHostAsyncHttpCallReply();
        if (!Q.New(KVMHostVO.class).eq(ResourceVO_.uuid, kmsg.getHostUuid()).isExists()) {
            reply.setError(operr("host[uuid:%s] is not found", kmsg.getHostUuid()));
        } else {
            Map<String, Object> rsp = new HashMap<>();
            try {
                rsp.putAll(agent(kmsg.getHostUuid(), kmsg.getPath(),
                        JSONObjectUtil.toObject(JSONObjectUtil.toJsonString(kmsg.getCommand()), Map.class)));
                rsp.put("success", true);
            } catch (OperationFailureException e) {
                rsp.put("success", false);
                rsp.put("error", e.getErrorCode().getDetails());
            }
            reply.setResponse(JSONObjectUtil.toJsonString(rsp));
        }
        bus.reply(msg, reply);
    }

    // the agent: every command here carries a DEK that must open with this host's key
    private Map<String, Object> agent(String hostUuid, String path, Map<?, ?> cmd) {
        volumeEncryptedSecretHelper.openOnHost(hostUuid, (String) cmd.get("encryptedDek"));
        Map<String, Object> rsp = new HashMap<>();
        if (path.endsWith("/imagestore/encrypteddownload")) {
            if (cmd.get("keyProviderUuid") == null || cmd.get("keyVersion") == null || !"luks".equals(cmd.get("cipher"))) {
                throw operr("no key provider, key version or luks cipher for %s", cmd.get("primaryStorageInstallPath")).toException();
            }
            List<?> exports = (List<?>) cmd.get("backupStorageNbdExportNames");
            if (exports != null && !exports.stream().allMatch(name -> backupStorage.isExported((String) name))) {
                throw operr("NBD exports %s are not served", exports).toException();
            }
            return rsp;
        }
        if (VolumeBackupKvmCommands.CONVERT_VOLUME_BACKUP_PATH.equals(path)) {
            Map<String, String> installPaths = new LinkedHashMap<>();
            for (Object p : (List<?>) cmd.get("installPaths")) {
                String old = (String) p;
                String file = old.substring(old.lastIndexOf('/'));
                String folder = old.substring(0, old.length() - file.length());
                installPaths.put(old, folder.substring(0, folder.length() - VolumeBackupUtils.getBackupChainName(old).length())
                        + cmd.get("targetChainName") + file);
            }
            rsp.put("installPaths", installPaths);
            return rsp;
        }
        throw operr("the agent on host[uuid:%s] has no path %s", hostUuid, path).toException();
    }

    @Override
    public String getId() {
        return bus.makeLocalServiceId("host");
    }
}
